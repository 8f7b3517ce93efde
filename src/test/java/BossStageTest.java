import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Job 9: stage 3 loads the boss at 924 px, spawns it at 1408 px, and its death ends the game; a
 * later 继续游戏 plays the saved stage to its own end.
 */
public class BossStageTest {

	@Test
	public void killingTheBossCompletesAllMissions() throws Exception {
		Phone.startNewGame();
		Phone.clearStage();
		Phone.press(Phone.RIGHT_SOFT);
		// Save stage 2, then go on from it to stage 3 without saving.
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForScreen(8);
		Phone.clearStage();
		Phone.press(Phone.RIGHT_SOFT);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitForScreen(8);
		assertEquals(3, Phone.getInt("stage"));

		Phone.scrollTo(928);
		for (final Image image : (Image[]) Phone.get("bossImages")) {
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

		// 继续游戏 then plays the saved stage 2 to its own end, 任务完成.
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.SELECT);
		Phone.waitForScreen(8);
		assertEquals(2, Phone.getInt("stage"));
		Phone.clearStage();
	}
}
