import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job 9: stage 3 loads the boss at 924 px, spawns it at 1408 px, and its death ends the game. */
public class BossStageTest {

	@Test
	public void killingTheBossCompletesAllMissions() throws Exception {
		Phone.startNewGame();
		Phone.clearStage();
		Phone.press(Phone.RIGHT_SOFT);
		// Go on from stage 2 instead of 1, without saving.
		Phone.set("stage", 2);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitForScreen(8);
		assertEquals(3, Phone.getInt("stage"));

		Phone.scrollTo(928);
		for (final Image image : (Image[]) Phone.get("bImages")) {
			assertNotNull(image);
		}

		Phone.scrollTo(1408);
		assertFalse(Phone.getBoolean("scrolling"));
		final List<Integer> bosses = Phone.slotsOfType(8);
		assertEquals(1, bosses.size());

		Phone.placeInReach(bosses.get(0), 2);
		Phone.press(Phone.SELECT);
		assertTrue(Phone.getBoolean("bossDefeated"));
		Phone.waitForScreen(9);
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(2, Phone.screen());
		assertFalse(Phone.getBoolean("inGameMenu"));
	}
}
