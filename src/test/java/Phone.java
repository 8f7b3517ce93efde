import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Test helper: starts the game in MicroEmulator in-process, as the phone does, presses its keys
 * as a player does and reads what the game holds.
 */
final class Phone {

	static final int LEFT_SOFT = -21;
	static final int RIGHT_SOFT = -22;
	static final int SELECT = -5;
	static final int UP = -1;
	static final int DOWN = -2;
	static final int LEFT = -3;
	static final int RIGHT = -4;

	interface Condition {
		boolean holds() throws Exception;
	}

	/** Every screen seen from the launch to the title menu, in order. */
	static final List<Integer> screensSeen = new ArrayList<Integer>();

	static GameCanvas canvas;

	private Phone() {
	}

	/** Launches the MIDlet and returns once the title menu shows. */
	static GameCanvas start() throws Exception {
		final Thread phone = new Thread() {
			public void run() {
				Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
						"--device", "phone/device.xml", "MainMidlet" });
			}
		};
		phone.setDaemon(true);
		phone.start();
		waitFor("the game canvas", 30000, new Condition() {
			public boolean holds() {
				return MainMidlet.instance != null
						&& Display.getDisplay(MainMidlet.instance).getCurrent() instanceof GameCanvas;
			}
		});
		canvas = (GameCanvas) Display.getDisplay(MainMidlet.instance).getCurrent();
		waitFor("the title menu", 30000, new Condition() {
			public boolean holds() throws Exception {
				final int screen = screen();
				if (screensSeen.isEmpty() || screensSeen.get(screensSeen.size() - 1) != screen) {
					screensSeen.add(screen);
				}
				return screen == 2;
			}
		});
		return canvas;
	}

	/** Starts the game, chooses 开始游戏 on the title menu and waits for play. */
	static GameCanvas startNewGame() throws Exception {
		start();
		press(SELECT);
		waitForScreen(8);
		return canvas;
	}

	static void waitFor(final String what, final long millis, final Condition condition)
			throws Exception {
		final long end = System.currentTimeMillis() + millis;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				fail("waited in vain for " + what);
			}
			Thread.sleep(10);
		}
	}

	static void waitForScreen(final int screen) throws Exception {
		waitFor("screen " + screen, 10000, new Condition() {
			public boolean holds() throws Exception {
				return screen() == screen;
			}
		});
	}

	/** Presses a key long enough for the game's 100 ms tick to see it. */
	static void press(final int key) throws Exception {
		canvas.keyPressed(key);
		Thread.sleep(250);
		canvas.keyReleased(key);
		Thread.sleep(150);
	}

	/** Holds a key down until the condition holds. */
	static void holdUntil(final int key, final String what, final Condition condition)
			throws Exception {
		canvas.keyPressed(key);
		try {
			waitFor(what, 15000, condition);
		} finally {
			canvas.keyReleased(key);
		}
		Thread.sleep(150);
	}

	/** Walks right until the player stands at x or further. */
	static void walkRightTo(final int x) throws Exception {
		holdUntil(RIGHT, "a walk to x " + x, new Condition() {
			public boolean holds() throws Exception {
				return getInt("playerX") >= x;
			}
		});
	}

	/** Walks right past the scroll line until the map has scrolled that far. */
	static void scrollTo(final int pixels) throws Exception {
		map().offsetX = -(pixels - 4);
		holdUntil(RIGHT, "the map at " + pixels + " px", new Condition() {
			public boolean holds() {
				return -map().offsetX >= pixels;
			}
		});
	}

	/** Scrolls to the end of stage 1 or 2 and waits for 任务完成. */
	static void clearStage() throws Exception {
		set("scrolling", true);
		set("enemiesLeft", 0);
		scrollTo(1024);
		waitForScreen(15);
	}

	/** Puts a live enemy in reach of the player's attack, with the given health. */
	static void placeInReach(final int slot, final int health) throws Exception {
		ints("spriteX")[slot] = getInt("playerX") + 5;
		ints("spriteY")[slot] = getInt("playerY");
		ints("spriteHealth")[slot] = health;
	}

	static int screen() throws Exception {
		return getInt("screenState");
	}

	static TileMap map() {
		try {
			return (TileMap) get("map");
		} catch (final Exception e) {
			throw new AssertionError(e);
		}
	}

	static Object get(final String name) throws Exception {
		return field(name).get(canvas);
	}

	static int getInt(final String name) throws Exception {
		return field(name).getInt(canvas);
	}

	static boolean getBoolean(final String name) throws Exception {
		return field(name).getBoolean(canvas);
	}

	static int[] ints(final String name) throws Exception {
		return (int[]) get(name);
	}

	static boolean[] getBooleans(final String name) throws Exception {
		return (boolean[]) get(name);
	}

	static void set(final String name, final Object value) throws Exception {
		field(name).set(canvas, value);
	}

	/** Calls one of the game's own methods, static or not. */
	static Object call(final String name, final Class<?>[] types, final Object... args)
			throws Exception {
		final Method method = GameCanvas.class.getDeclaredMethod(name, types);
		method.setAccessible(true);
		return method.invoke(canvas, args);
	}

	/** The first record of a record store. */
	static byte record(final String store) throws Exception {
		final RecordStore rs = RecordStore.openRecordStore(store, false);
		try {
			return rs.getRecord(1)[0];
		} finally {
			rs.closeRecordStore();
		}
	}

	/** Slots holding a sprite of the given type. */
	static List<Integer> slotsOfType(final int type) throws Exception {
		final List<Integer> slots = new ArrayList<Integer>();
		final int[] types = ints("spriteType");
		for (int i = 0; i < types.length; i++) {
			if (types[i] == type) {
				slots.add(i);
			}
		}
		return slots;
	}

	private static Field field(final String name) throws Exception {
		final Field field = GameCanvas.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
