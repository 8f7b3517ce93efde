/*
 * Opens screen 5 from the title menu and checks the wrapped lines: each must fit in 172 px of the
 * small proportional font, and together they must rebuild the first about text without its
 * newlines. Then it tests the scroll bounds and the left soft key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Test;

/** Job 11: about shows the publisher text wrapped to the screen; up/down scroll, left soft back. */
public class AboutTest {

	@Test
	public void aboutWrapsScrollsAndGoesBack() throws Exception {
		Phone.start();
		// Two LEFT presses step back from item 0, wrapping past the first item, before SELECT
		// opens it.
		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.SELECT);
		assertEquals(5, Phone.screen());

		final String[] lines = (String[]) Phone.get("wrappedLines");
		final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		final StringBuffer text = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			assertTrue(font.stringWidth(lines[i]) <= 172);
			text.append(lines[i]);
		}
		assertEquals(((String[]) Phone.get("aboutText"))[0].replace("\n", ""), text.toString());
		assertEquals("发行商：某游戏工作室", lines[0]);

		// Scrolling starts at 1. Two UP presses reach 33, and a third leaves it at 33, so 33 is
		// the bound.
		assertEquals(1, Phone.getInt("textScrollY"));
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		assertEquals(33, Phone.getInt("textScrollY"));
		Phone.press(Phone.UP);
		assertEquals(33, Phone.getInt("textScrollY"));

		Phone.press(Phone.LEFT_SOFT);
		assertEquals(2, Phone.screen());
	}
}
