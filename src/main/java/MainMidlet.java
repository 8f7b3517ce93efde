/*
 * Builds one game canvas in the constructor, exposes this MIDlet through a static field, and shows
 * the canvas whenever the application starts.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet {

	private static Display display;
	private GameCanvas gameScreen;
	public static MainMidlet instance;
	public MainMidlet() {
		display = Display.getDisplay(this);
		gameScreen = new GameCanvas(display,this);
		instance = this;
	}

	protected void pauseApp() {
	}

	protected void startApp() {
		// Runs on launch and after each resume, so the same canvas is shown again.
		Display.getDisplay(this).setCurrent(gameScreen);
	}

	protected void destroyApp(boolean unconditional) {
	}

}
