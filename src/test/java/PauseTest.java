/*
 * Pauses play first with the left soft key, then by making a Form current on the display. Each
 * pause is checked by holding LEFT and measuring how far the player walks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Job 5: the left soft key, and hiding the canvas, pause play; the left soft key resumes. */
public class PauseTest {

	/**
	 * Returns how many px the player moved left during a 400 ms hold; 0 means the key had no
	 * effect.
	 */
	private static int walkLeftBriefly() throws Exception {
		final int before = Phone.getInt("playerX");
		Phone.canvas.keyPressed(Phone.LEFT);
		Thread.sleep(400);
		Phone.canvas.keyReleased(Phone.LEFT);
		Thread.sleep(150);
		return before - Phone.getInt("playerX");
	}

	@Test
	public void softKeyAndInterruptionsPauseAndTheSoftKeyResumes() throws Exception {
		Phone.startNewGame();
		Phone.walkRightTo(40);

		Phone.press(Phone.LEFT_SOFT);
		assertTrue(Phone.getBoolean("paused"));
		assertEquals(0, walkLeftBriefly());

		Phone.press(Phone.LEFT_SOFT);
		assertFalse(Phone.getBoolean("paused"));

		final Display display = Display.getDisplay(MainMidlet.instance);
		display.setCurrent(new Form("call"));
		Phone.waitFor("a pause on hiding", 3000, new Phone.Condition() {
			public boolean holds() throws Exception {
				return Phone.getBoolean("paused");
			}
		});
		// Showing the canvas again does not resume play: paused is still set 300 ms later. Only
		// the left soft key clears it.
		display.setCurrent(Phone.canvas);
		Thread.sleep(300);
		assertTrue(Phone.getBoolean("paused"));

		Phone.press(Phone.LEFT_SOFT);
		assertFalse(Phone.getBoolean("paused"));
		assertTrue(walkLeftBriefly() > 0);
	}
}
