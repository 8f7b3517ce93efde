import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 13: 退出游戏 asks; right soft returns to the menu, left soft shows the last screen and exits. */
public class ExitTest {

	@Test
	public void exitAsksThenShowsTheLastScreenAndExits() throws Exception {
		Phone.start();
		Phone.press(Phone.LEFT);
		Phone.press(Phone.SELECT);
		assertEquals(-67, Phone.screen());
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(2, Phone.screen());

		Phone.press(Phone.LEFT);
		Phone.press('5');
		assertEquals(-67, Phone.screen());
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(-68, Phone.screen());
		assertNotNull(Phone.get("lastImage"));
		assertNotNull(MIDletBridge.getMIDletContext(MainMidlet.instance));
		Phone.press(Phone.LEFT_SOFT);
		assertNull(MIDletBridge.getMIDletContext(MainMidlet.instance));
	}
}
