/*
 * Presses the '5' key on the title menu, then waits through screen 7 into play on screen 8. It
 * checks stage 1's lives, health, score and map offset, the 176 px map image and every type-3
 * image.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job 3: 开始游戏 loads stage 1 and starts play with 3 lives, health 10 and no score. */
public class NewGameTest {

	@Test
	public void startGameLoadsStageOneAndPlays() throws Exception {
		Phone.start();
		Phone.press('5');
		Phone.waitForScreen(7);
		Phone.waitForScreen(8);

		assertEquals(1, Phone.getInt("stage"));
		assertEquals(3, Phone.getInt("lives"));
		assertEquals(10, Phone.getInt("health"));
		assertEquals(0, Phone.getInt("score"));
		assertEquals(0, Phone.map().offsetX);
		assertEquals(176, ((Image) Phone.get("mapImage")).getWidth());
		for (final Image image : (Image[]) Phone.get("type3Images")) {
			assertNotNull(image);
		}
	}
}
