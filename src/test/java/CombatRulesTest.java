/*
 * Each test begins on a fresh stage 1. It then writes the running game's fields through Phone and
 * waits for the 100 ms tick to react. Zero health drains lives until game over returns to the
 * menu. Scrolling to set screen offsets spawns a fixed wave size. Attacks lower sprite health in
 * steps of two, and each kill scores 300 points.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Rules behind play: spending lives, the wave table, hit damage and kill points. */
public class CombatRulesTest {

	@Before
	public void playStageOne() throws Exception {
		// Phone.canvas is static, so only the first test to run launches the emulator; later tests
		// reuse it on whatever screen it was left.
		if (Phone.canvas == null) {
			Phone.start();
		}
		if (Phone.screen() == 8) {
			// 开始游戏 on the in-game menu
			Phone.press(Phone.RIGHT_SOFT);
			Phone.press(Phone.RIGHT);
		}
		Phone.press(Phone.SELECT);
		Phone.waitForScreen(8);
	}

	@Test
	public void elevenTicksAtNoHealthSpendALifeAndTheLastEndsTheGame() throws Exception {
		Phone.set("health", 0);
		// After 600 ms, about six ticks, lives are still 3, so the life must be spent within the
		// following 2 s.
		Thread.sleep(600);
		assertEquals(3, Phone.getInt("lives"));
		Phone.waitFor("a life spent", 2000, new Phone.Condition() {
			public boolean holds() throws Exception {
				return Phone.getInt("lives") == 2;
			}
		});
		assertEquals(10, Phone.getInt("health"));
		assertTrue(Phone.getInt("invulnTimer") > 0);

		// With one life left, the next drain sets playerDead and leaves lives at 1. Play then
		// returns to the menu with inGameMenu cleared.
		Phone.set("lives", 1);
		Phone.set("health", 0);
		Phone.waitFor("game over", 3000, new Phone.Condition() {
			public boolean holds() throws Exception {
				return Phone.getBoolean("playerDead");
			}
		});
		assertEquals(1, Phone.getInt("lives"));
		Phone.waitFor("the menu", 8000, new Phone.Condition() {
			public boolean holds() throws Exception {
				return Phone.screen() == 2;
			}
		});
		assertFalse(Phone.getBoolean("inGameMenu"));
	}

	private static void clearSprites() throws Exception {
		// Empties slots 0 to 19 and zeroes enemiesLeft, so the next scroll's wave is counted from
		// nothing. Forcing scrolling on keeps an earlier wave from holding the map.
		for (int i = 0; i < 20; i++) {
			Phone.ints("spriteType")[i] = 0;
			Phone.ints("slotFlags")[i] = 0;
		}
		Phone.set("enemiesLeft", 0);
		Phone.set("scrolling", true);
	}

	@Test
	public void eachScreenSpawnsItsWaveAndCountsItsKills() throws Exception {
		final int[] screens = { 3, 4 };
		final int[] sizes = { 4, 2 };
		for (int i = 0; i < screens.length; i++) {
			clearSprites();
			// Screen n starts at 176 * n px. Screen 3 sets offsetX to -528 and spawns 4 type-3
			// enemies; screen 4 sets -704 and spawns 2.
			Phone.scrollTo(176 * screens[i]);
			assertEquals(-176 * screens[i], Phone.map().offsetX);
			assertEquals(sizes[i], Phone.slotsOfType(3).size());
			assertEquals(sizes[i], Phone.getInt("enemiesLeft"));
		}
	}

	@Test
	public void hitsTakeTwoHealthATickAndAKillScoresOnce() throws Exception {
		Phone.scrollTo(176);
		final List<Integer> enemies = Phone.slotsOfType(3);
		final int first = enemies.get(0);
		Phone.placeInReach(first, 16);
		Phone.press(Phone.SELECT);
		final int health = Phone.ints("spriteHealth")[first];
		// One 250 ms press on 16 health must lower it by a nonzero even amount without killing.
		assertTrue(health > 0 && health < 16 && health % 2 == 0);

		// With health 1 and SELECT held 600 ms, the enemy dies. The score rises by 300 exactly
		// once, and enemiesLeft goes from 2 to 1.
		Phone.placeInReach(first, 1);
		Phone.canvas.keyPressed(Phone.SELECT);
		Thread.sleep(600);
		Phone.canvas.keyReleased(Phone.SELECT);
		assertFalse(Phone.getBooleans("spriteAlive")[first]);
		assertEquals(300, Phone.getInt("score"));
		assertEquals(1, Phone.getInt("enemiesLeft"));

		// Facing left, the reach lies left of the player.
		Phone.press(Phone.LEFT);
		final int second = enemies.get(1);
		// The second enemy is placed 10 px to the player's left at the same height. Its kill
		// brings the score to 600 and enemiesLeft to 0.
		Phone.ints("spriteX")[second] = Phone.getInt("playerX") - 10;
		Phone.ints("spriteY")[second] = Phone.getInt("playerY");
		Phone.ints("spriteHealth")[second] = 1;
		Phone.press(Phone.SELECT);
		assertFalse(Phone.getBooleans("spriteAlive")[second]);
		assertEquals(600, Phone.getInt("score"));
		assertEquals(0, Phone.getInt("enemiesLeft"));
	}
}
