import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 8: once a save exists, 继续游戏 starts the saved stage with the saved lives and score. */
public class ContinueTest {

	@Test
	public void continueRestoresTheSavedStageLivesAndScore() throws Exception {
		Phone.startNewGame();
		Phone.set("score", 1280);
		Phone.set("lives", 2);
		Phone.clearStage();
		Phone.press(Phone.RIGHT_SOFT);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForScreen(8);

		Phone.set("score", 9999);
		Phone.set("lives", 1);
		Phone.press(Phone.RIGHT_SOFT);
		// In-game layout with a save: 返回游戏, 开始游戏, 更多游戏, 继续游戏, ...
		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT);
		assertEquals(3, Phone.getInt("menuIndex"));
		Phone.press(Phone.SELECT);
		Phone.waitForScreen(7);
		Phone.waitForScreen(8);

		assertEquals(2, Phone.getInt("stage"));
		assertEquals(2, Phone.getInt("lives"));
		assertEquals(1200, Phone.getInt("score"));
		assertEquals(0, Phone.map().offsetX);
	}
}
