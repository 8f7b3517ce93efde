import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job 4: walking right scrolls the map, a wave stops it, fights cost and score. */
public class PlayTest {

	@Test
	public void walkScrollFightAndGetHurt() throws Exception {
		Phone.startNewGame();

		// Past x 58 the map scrolls 4 px a step while the player stays put.
		final List<Integer> offsets = new ArrayList<Integer>();
		Phone.holdUntil(Phone.RIGHT, "three scroll steps", new Phone.Condition() {
			public boolean holds() {
				final int offset = Phone.map().offsetX;
				if (offsets.isEmpty() || offsets.get(offsets.size() - 1) != offset) {
					offsets.add(offset);
				}
				return offset <= -12;
			}
		});
		assertEquals(0, (int) offsets.get(0));
		assertEquals(-4, (int) offsets.get(1));
		assertEquals(-8, (int) offsets.get(2));
		assertTrue(Phone.getInt("playerX") >= 58);

		// At 176 px the first wave spawns and the map waits for it.
		Phone.scrollTo(176);
		assertFalse(Phone.getBoolean("scrolling"));
		assertEquals(-176, Phone.map().offsetX);
		assertEquals(2, Phone.getInt("enemiesLeft"));
		final List<Integer> enemies = Phone.slotsOfType(3);
		assertEquals(2, enemies.size());
		Phone.press(Phone.RIGHT);
		assertEquals(-176, Phone.map().offsetX);

		// An enemy attacking from the right takes health.
		final int attacker = enemies.get(0);
		Phone.placeInReach(attacker, 16);
		Phone.ints("spriteFacing")[attacker] = 0;
		Phone.ints("moveStep")[attacker] = 1;
		Phone.waitFor("a hit on the player", 3000, new Phone.Condition() {
			public boolean holds() throws Exception {
				return Phone.getInt("health") < 10;
			}
		});

		// Two kills: 300 points each, and the map scrolls again.
		for (final int enemy : enemies) {
			Phone.placeInReach(enemy, 2);
			Phone.press('5');
			assertFalse(Phone.getBooleans("spriteAlive")[enemy]);
		}
		assertEquals(600, Phone.getInt("score"));
		assertEquals(0, Phone.getInt("enemiesLeft"));
		Phone.press(Phone.RIGHT);
		assertTrue(Phone.getBoolean("scrolling"));
	}
}
