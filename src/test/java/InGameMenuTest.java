import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 6: the right soft key opens the in-game menu, which resumes or restarts the game. */
public class InGameMenuTest {

	@Test
	public void inGameMenuResumesTheSameGameOrRestarts() throws Exception {
		Phone.startNewGame();
		Phone.walkRightTo(40);
		final int x = Phone.getInt("playerX");

		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(2, Phone.screen());
		assertTrue(Phone.getBoolean("inGameMenu"));
		// The left soft key does nothing on the menu.
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(2, Phone.screen());
		assertEquals(0, Phone.getInt("menuIndex"));

		// 返回游戏
		Phone.press(Phone.SELECT);
		assertEquals(8, Phone.screen());
		assertEquals(x, Phone.getInt("playerX"));

		// 开始游戏 starts over, and an enemy left mid-attack goes with the old game.
		Phone.scrollTo(176);
		final int attacker = Phone.slotsOfType(3).get(0);
		Phone.placeInReach(attacker, 16);
		Phone.press(Phone.RIGHT_SOFT);
		// The menu holds the game still, so the enemy stays in its attack state.
		Phone.ints("spriteState")[attacker] = 2;
		Phone.press(Phone.RIGHT);
		assertEquals(1, Phone.getInt("menuIndex"));
		Phone.press(Phone.SELECT);
		Phone.waitForScreen(7);
		Phone.waitForScreen(8);
		assertEquals(2, Phone.getInt("playerX"));
		assertEquals(3, Phone.getInt("lives"));
		Phone.walkRightTo(40);
		Thread.sleep(1000);
		assertEquals(10, Phone.getInt("health"));
	}
}
