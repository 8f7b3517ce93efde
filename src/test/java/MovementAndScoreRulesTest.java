/*
 * Calls the canvas's own computeVelocity, moveHorizontal, moveVertical and addScore by reflection
 * on the shared canvas, and checks their numbers on small worked inputs.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The rules of aiming, walking speed and the score cap, called as the game calls them. */
public class MovementAndScoreRulesTest {

	private static final Class<?>[] FIVE_INTS = { int.class, int.class, int.class, int.class, int.class };
	private static final Class<?>[] ONE_INT = { int.class };

	/**
	 * The fifth argument is fixed at 1. The result is {vx, vy} from the first point toward the
	 * second.
	 */
	private static int[] velocity(final int fromX, final int fromY, final int toX, final int toY)
			throws Exception {
		return (int[]) Phone.call("computeVelocity", FIVE_INTS, fromX, fromY, toX, toY, 1);
	}

	@Test
	public void theLongerAxisGetsNineAndTheOtherIsScaled() throws Exception {
		// Here dx is -90 and dy -30, so x gets -9 and y gets -9 * 30 / 90 = -3. In the second case
		// dy 40 is longer: y gets 9, and x gets 9 * 10 / 40, truncated to 2.
		assertArrayEquals(new int[] { -9, -3 }, velocity(100, 50, 10, 20));
		assertArrayEquals(new int[] { 2, 9 }, velocity(0, 0, 10, 40));
	}

	@Test
	public void equalDistancesGiveNineOnBothAxes() throws Exception {
		// Zero or equal distances give 9 on both axes, with sign taken from the direction; a zero
		// distance still gives +9.
		assertArrayEquals(new int[] { 9, 9 }, velocity(5, 5, 5, 5));
		assertArrayEquals(new int[] { -9, 9 }, velocity(20, 0, 0, 20));
	}

	@Test
	public void walkingSpeedsUpFromThreeToSixAndRestartsAtThreeOnATurn() throws Exception {
		Phone.set("playerX", 0);
		Phone.set("velocityX", 0);
		// Each step the same way adds 1 to the speed, capped at 6, so x moves 3+4+5+6+6 = 24.
		// Reversing restarts at -3 and gives 21.
		final int[] expected = { 3, 4, 5, 6, 6 };
		for (final int speed : expected) {
			Phone.call("moveHorizontal", ONE_INT, 3);
			assertEquals(speed, Phone.getInt("velocityX"));
		}
		assertEquals(24, Phone.getInt("playerX"));
		Phone.call("moveHorizontal", ONE_INT, -3);
		assertEquals(-3, Phone.getInt("velocityX"));
		assertEquals(21, Phone.getInt("playerX"));

		// Vertically, speed 5 goes to 6 and stays there: 100+6+6 = 112, then -3 gives 109.
		Phone.set("playerY", 100);
		Phone.set("velocityY", 5);
		Phone.call("moveVertical", ONE_INT, 3);
		Phone.call("moveVertical", ONE_INT, 3);
		assertEquals(6, Phone.getInt("velocityY"));
		Phone.call("moveVertical", ONE_INT, -3);
		assertEquals(-3, Phone.getInt("velocityY"));
		assertEquals(109, Phone.getInt("playerY"));
	}

	@Test
	public void theScoreStopsAt99999999() throws Exception {
		// 99999000 + 500 stays under the cap. Adding 10000 would give 100009500, so the score is
		// clamped to 99999999.
		Phone.set("score", 99999000);
		Phone.call("addScore", ONE_INT, 500);
		assertEquals(99999500, Phone.getInt("score"));
		Phone.call("addScore", ONE_INT, 10000);
		assertEquals(99999999, Phone.getInt("score"));
	}
}
