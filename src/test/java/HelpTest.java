import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 10: help offers controls and story; arrows toggle, select opens, left soft goes back. */
public class HelpTest {

	@Test
	public void helpTogglesAndOpensControlsAndStory() throws Exception {
		Phone.start();
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.SELECT);
		assertEquals(10, Phone.screen());
		assertEquals(0, Phone.getInt("menuIndex"));

		Phone.press(Phone.DOWN);
		assertEquals(1, Phone.getInt("menuIndex"));
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(17, Phone.screen());
		// The right soft key does nothing on the story.
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(17, Phone.screen());
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(10, Phone.screen());

		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		assertEquals(0, Phone.getInt("menuIndex"));
		Phone.press(Phone.SELECT);
		assertEquals(16, Phone.screen());
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(2, Phone.screen());
	}
}
