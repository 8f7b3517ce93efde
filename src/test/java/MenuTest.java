import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Job 2: left and right cycle through the title menu and wrap at both ends. */
public class MenuTest {

	@Test
	public void itemsCycleAndWrapWithoutAContinueItem() throws Exception {
		Phone.start();
		assertFalse(Phone.getBoolean("saveExists"));

		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT);
		assertEquals(2, Phone.getInt("menuIndex"));
		// With no save, item 2 is 游戏帮助, not 继续游戏.
		Phone.press(Phone.SELECT);
		assertEquals(10, Phone.screen());
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(2, Phone.screen());

		Phone.press(Phone.LEFT);
		assertEquals(4, Phone.getInt("menuIndex"));
		Phone.press(Phone.RIGHT);
		assertEquals(0, Phone.getInt("menuIndex"));
	}
}
