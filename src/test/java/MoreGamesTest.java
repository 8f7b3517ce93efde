/*
 * A listener records the text of every MicroEmulator message. The test then opens 更多游戏 twice.
 * Backing out with the left soft key must leave no message. Confirming with the right soft key
 * must produce a message mentioning a URL and clear the MIDlet's context.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** Job 12: 更多游戏 asks first; yes hands the link to the phone and exits, back returns. */
public class MoreGamesTest {

	@Test
	public void moreGamesOpensTheLinkAndExits() throws Exception {
		final List<String> messages = new ArrayList<String>();
		Message.addListener(new MessageListener() {
			public void showMessage(final int level, final String title, final String text,
					final Throwable throwable) {
				messages.add(text);
			}
		});
		Phone.start();
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.SELECT);
		assertEquals(-69, Phone.screen());
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(2, Phone.screen());
		assertTrue(messages.isEmpty());

		Phone.press(Phone.RIGHT);
		Phone.press(Phone.SELECT);
		Phone.press(Phone.RIGHT_SOFT);
		// The message comes after the key press, so the check polls for up to 3 s instead of
		// reading the list once.
		Phone.waitFor("the link request", 3000, new Phone.Condition() {
			public boolean holds() {
				return !messages.isEmpty();
			}
		});
		assertTrue(messages.get(0).indexOf("URL") >= 0);
		assertNull(MIDletBridge.getMIDletContext(MainMidlet.instance));
	}
}
