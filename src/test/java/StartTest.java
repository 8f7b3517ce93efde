import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job 1: launching the MIDlet runs the splashes and the loading bar into the title menu. */
public class StartTest {

	@Test
	public void splashesAndLoadingLeadToTheTitleMenu() throws Exception {
		Phone.start();

		// net.png (6), logo.png (-70), logo3.png (-71), cp1.png (-72), loading bar (0), menu (2)
		assertEquals(Arrays.asList(6, -70, -71, -72, 0, 2), Phone.screensSeen);
		assertEquals(0, Phone.getInt("menuIndex"));
		for (final Image image : (Image[]) Phone.get("playerImages")) {
			assertNotNull(image);
		}
		assertNotNull(((Image[]) Phone.get("hudIcons"))[1]);
	}
}
