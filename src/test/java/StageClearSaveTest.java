/*
 * Clears stage 1 and answers the save prompt with SELECT, then clears stage 2 and answers with the
 * left soft key. Each time it checks the stage and the first record of each record store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 7: a cleared stage offers to save; yes saves and goes on, no goes on without saving. */
public class StageClearSaveTest {

	@Test
	public void clearedStagesSaveOrGoOn() throws Exception {
		Phone.startNewGame();
		Phone.set("score", 2350);
		Phone.set("lives", 2);

		Phone.clearStage();
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(-73, Phone.screen());
		Phone.press(Phone.SELECT);
		Phone.waitForScreen(8);
		assertEquals(2, Phone.getInt("stage"));
		assertEquals(2, Phone.record("bnzstage"));
		assertEquals(2, Phone.record("lifenum"));
		// The score record holds whole hundreds, so 2350 is stored as 23.
		assertEquals(23, Phone.record("score"));
		assertTrue(Phone.getBoolean("saveExists"));

		Phone.clearStage();
		Phone.press('5');
		assertEquals(-73, Phone.screen());
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitForScreen(8);
		assertEquals(3, Phone.getInt("stage"));
		// Declining leaves the saved stage at 2 while play moves on to stage 3.
		assertEquals(2, Phone.record("bnzstage"));
	}
}
