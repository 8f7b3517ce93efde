/*
 * Starts the phone once for the whole class and reaches into the canvas by reflection. It flips
 * saveExists and inGameMenu to see where LEFT and RIGHT wrap the menu index. It runs wrapText with
 * the small proportional font, and round-trips saveGame and loadSaveData.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

/** Rules behind the menus and the texts: the menu wrap bounds, wrapText and the save format. */
public class MenuAndTextRulesTest {

	@BeforeClass
	public static void startOnTheTitleMenu() throws Exception {
		Phone.start();
	}

	@Test
	public void eachMenuLayoutWrapsAtItsOwnLastItem() throws Exception {
		// Each pair is saveExists, inGameMenu, and each flag set adds one item, so the last index
		// is 4, 5, 5 or 6. LEFT from 0 lands on it, and RIGHT wraps back to 0 for the next layout.
		final boolean[][] layouts = { { false, false }, { false, true }, { true, false }, { true, true } };
		final int[] lastItems = { 4, 5, 5, 6 };
		for (int i = 0; i < layouts.length; i++) {
			Phone.set("saveExists", layouts[i][0]);
			Phone.set("inGameMenu", layouts[i][1]);
			Phone.press(Phone.LEFT);
			assertEquals("layout " + i, lastItems[i], Phone.getInt("menuIndex"));
			Phone.press(Phone.RIGHT);
			assertEquals("layout " + i, 0, Phone.getInt("menuIndex"));
		}
		// Puts the shared canvas back to the no-save title layout.
		Phone.set("saveExists", false);
		Phone.set("inGameMenu", false);
	}

	private static String[] wrap(final String text, final int width) throws Exception {
		final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// '\n' is passed as the separator, so lines break on it as well as on width.
		return (String[]) Phone.call("wrapText",
				new Class<?>[] { String.class, int.class, Font.class, char.class },
				text, width, font, '\n');
	}

	@Test
	public void wrapTextKeepsEmptyLinesAndBreaksBeforeTheOverflowingCharacter() throws Exception {
		// Two adjacent separators give an empty line instead of being merged.
		assertArrayEquals(new String[] { "ab", "", "cd" }, wrap("ab\n\ncd", 172));

		final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		final int threeWide = font.stringWidth("一二三");
		// At exactly three characters' width, a line holds three. One pixel less and only two fit,
		// so each break falls before the overflowing character.
		assertArrayEquals(new String[] { "一二三", "四五" }, wrap("一二三四五", threeWide));
		assertArrayEquals(new String[] { "一二", "三四", "五" }, wrap("一二三四五", threeWide - 1));
	}

	@Test
	public void saveKeepsTheNextStageLivesAndWholeHundreds() throws Exception {
		Phone.call("loadSaveData", new Class<?>[0]);
		assertEquals(0, ((Byte) Phone.get("savedStage")).intValue());
		assertEquals(0, Phone.getInt("lives"));
		assertEquals(0, Phone.getInt("score"));

		Phone.set("stage", 2);
		Phone.set("lives", 3);
		Phone.set("score", 12799);
		// saveGame stores stage + 1 as the next stage and keeps only whole hundreds of the score,
		// so 12799 reloads as 12700.
		Phone.call("saveGame", new Class<?>[0]);
		Phone.call("loadSaveData", new Class<?>[0]);
		assertEquals(3, ((Byte) Phone.get("savedStage")).intValue());
		assertEquals(3, Phone.getInt("lives"));
		assertEquals(12700, Phone.getInt("score"));
	}
}
