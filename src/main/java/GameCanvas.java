/*
 * Runs a side-scrolling fighting game on a MIDP Canvas. A single thread started by the constructor
 * wakes at most once every tickInterval milliseconds: it advances whatever the current screenState
 * needs, applies input through updateState, counts the frame and asks for a repaint, and paint
 * then draws the same screenState. Key callbacks mostly set static flags and bits in inputFlags,
 * which updateState reads on the game thread. Enemies live in twenty parallel per-slot arrays and
 * bullets in five; spawnEnemy and addBullet fill them, updateEnemies moves them, the hit tests in
 * run damage them, and drawEnemy draws them and ends some animation states. Stage, lives and score
 * divided by 100 persist as one byte each in three record stores.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameCanvas extends Canvas implements Runnable, CommandListener {

	/**
	 * Shown only on the final screen -68. Paint loads it from /last.png the first time that screen
	 * is drawn and keeps it afterwards.
	 */
	private Image lastImage;

	/**
	 * Eight frames for enemy type 3, loaded as /z20.png to /z27.png while stage 1 loads. drawEnemy
	 * uses 0 to 2 for walking, 3 and 4 for attacking, 5 when hit, 6 for the corpse and 7 for
	 * standing.
	 */
	private Image[] type3Images = new Image[8];

	/**
	 * Same eight-frame layout for enemy type 4, loaded from /z30.png to /z37.png while stage 2 or
	 * 3 loads. Type 4 frames are drawn 30 px below the sprite's y.
	 */
	private Image[] type4Images = new Image[8];

	// 每一屏出现的敌人数量

	private static int[] hitsStage1 = { 0, 2, 2, 4, 2, 4, 4, 4, 4 };

	/**
	 * hitsStage1 to hitsStage3 give, per stage, how many kills each screen needs before scrolling
	 * resumes. They are indexed by the screen number -map.offsetX / screenWidth, the same index
	 * that picks the wave.
	 */
	private static int[] hitsStage2 = { 0, 2, 2, 4, 4, 2, 4, 3, 3 };

	/**
	 * Index 8 here is the screen whose stage 3 wave spawns the type 8 enemy. Killing that enemy
	 * ends the game through bossDefeated rather than through this count.
	 */
	private static int[] hitsStage3 = { 0, 2, 2, 2, 4, 4, 4, 2, 10 };

	/**
	 * Remaining lives, including the current one. The HUD prints lives - 1, a respawn takes one
	 * while more than one is left, and running out of health with one or fewer sets playerDead.
	 * New games start at 3; continuing loads the value from the "lifenum" store.
	 */
	private int lives;

	/**
	 * Seven boss frames, /b0.png to /b6.png, loaded only once stage 3 has scrolled to 924 px.
	 * drawEnemy's type 8 branch reads them.
	 */
	private Image[] bossImages = new Image[7];

	/**
	 * Damage per hit is attackPower + 1. With the value 1 set by resetLevel, each hitting tick
	 * removes 2 health.
	 */
	private int attackPower;

	/**
	 * Wrapped by wrapText to the screen width minus 4 and shown on the scrolling screen 5 when the
	 * about item is picked.
	 */
	private String[] aboutText = {
			"发行商：某游戏工作室\n"
					+ "客服电话：12345678\n"
					+ "客服邮箱：service@publisher.example" };

	/**
	 * Values used are 0 standing, 1 walking, 2 attacking and 3 hit. drawPlayer returns 2 and 3 to
	 * 0 after their frames, and releasing a direction key sets 0 at once.
	 */
	private int playerState;

	// 0 待机 1-2 行走 3-4 攻击 5 受伤 6 倒地

	private Image[] playerImages = new Image[7];

	/**
	 * Set only when a type 8 enemy dies. When the stage then completes, run shows the end screen 9
	 * instead of the stage-clear screen 15. resetGame and startStage clear it.
	 */
	private boolean bossDefeated;

	/**
	 * While true, holding right beyond x = screenWidth / 2 - 30 scrolls the map instead of moving
	 * the player. It goes false when a screen boundary is reached and a wave spawns, and true
	 * again once enemiesLeft reaches 0.
	 */
	private boolean scrolling;

	/**
	 * Kills still needed on the current screen. It is set from the hitsStage tables when a wave
	 * spawns and decremented on each kill; updateEnemies reopens scrolling when it is exactly 0.
	 */
	private int enemiesLeft;

	/**
	 * Only offsetX is used here. It starts at 0 and drops by 4 per scroll step, so -offsetX is the
	 * distance scrolled in pixels.
	 */
	private TileMap map;

	/**
	 * Picks the drawing order on a shared row in paint. When true, the player is drawn before the
	 * enemies on that row, so enemies cover the player.
	 */
	private boolean enemyNear;

	/**
	 * movingLeft and facingRight act as one facing switch: right and left presses swap them.
	 * drawPlayer and the attack test both take their left-facing path through movingLeft.
	 */
	private boolean movingLeft;

	private boolean facingRight;

	/**
	 * Entry 0 is the HUD panel drawn at the top-left and entry 1 the health pip drawn once per
	 * point of health. Both load from /icon0.png and /icon1.png during the first loading screen.
	 */
	private Image[] hudIcons = new Image[2];

	/**
	 * Set by key 0, and cleared on release and at the end of each updateState pass.
	 */
	private boolean fireHeld;

	/**
	 * Extra per-slot marker passed to spawnEnemy. A slot counts as free only when both spriteType
	 * and this are 0; updateEnemies zeroes both when a corpse expires.
	 */
	private int[] slotFlags = new int[20];

	// 0 待机 1走 2攻击 3受伤 4死亡

	private int[] spriteState = new int[20];

	/**
	 * Paint-rate counters for the player: 0 drives the left walk cycle, 1 the right walk cycle,
	 * and 2 the attack in both directions.
	 */
	private int[] animCounters = new int[6];

	/**
	 * Freezes the tick logic and player movement of screen 8. The back key toggles it and
	 * showNotify or hideNotify set it; paint then draws the pause band instead of the level.
	 */
	private boolean paused = false;

	/**
	 * Flipped on every paint of the title screen, so the arrows around the menu item appear on
	 * every other frame.
	 */
	private boolean blinkToggle;

	/**
	 * Increases by one each tick. The splash screens compare it with 20 and reset it. In play, the
	 * frameCount % 7 == 0 test gates damage, so each source of contact costs at most one health
	 * point per seven ticks.
	 */
	private int frameCount = 0;

	/**
	 * splashImage and transitionImage take turns holding the splash pictures. Each splash step
	 * draws one of them for 20 ticks while the next picture is loaded into the other.
	 */
	private Image splashImage;

	private Image transitionImage;

	/**
	 * True when the title menu was opened from a running game. It adds a return-to-game item at
	 * index 0 and shifts every other item down by one, both in paint and in the key handlers.
	 */
	private boolean inGameMenu;

	/**
	 * Per-slot animation counters for enemies. drawEnemy increments them as frames are drawn, so
	 * they advance per paint, not per tick.
	 */
	private int[] frameTimer = new int[20];

	/**
	 * walkFrameTimer and attackFrameTimer are used only by the mirrored type 4 walk and attack
	 * cycles; the unmirrored type 4 path uses frameTimer.
	 */
	private int[] walkFrameTimer = new int[20];

	private int[] attackFrameTimer = new int[20];

	/**
	 * Per-slot phase of the movement script in updateEnemies; spawnEnemy starts it at 0.
	 */
	private int[] moveStep = new int[20];

	/**
	 * Used only to end the application, through destroyApp and notifyDestroyed, from the exit
	 * screens.
	 */
	private MainMidlet midlet;

	/**
	 * Started once by the constructor. Its run loop never returns and catches every exception, so
	 * a failing tick does not stop the game.
	 */
	private Thread gameThread;

	/**
	 * The layout uses this fixed 176 by 204 size rather than the canvas size, while the loading
	 * bars and splash images are centred with getWidth and getHeight.
	 */
	private int screenWidth;

	private int screenHeight;

	/**
	 * Height of the default font. Rows of the help text are this far apart, and the soft-key
	 * labels sit one font height above the bottom.
	 */
	private int fontHeight;

	// 界面状态

	private static int screenState = 6;

	// 每帧的间隔（毫秒）

	private static int tickInterval = 100;

	/**
	 * Ticks spent on the current loading screen, cleared by setScreen. Screens 0 and 7 use it both
	 * to pace loading and to size their progress bars.
	 */
	private static int stateTimer = 0;

	/**
	 * Bitmask of held keys. # is 0x8 and * is 0x400. Keys 1 to 9 start at 0x20000 and shift left
	 * once per key, so 2 is 0x40000, 4 is 0x100000, 5 is 0x200000, 6 is 0x400000 and 8 is
	 * 0x1000000. Pressing a key clears the bit of its opposite: 1 and 9, 2 and 8, 3 and 7, 4 and
	 * 6.
	 */
	private static int inputFlags = 0;

	/**
	 * Last value from getGameAction, kept between events. If that call throws, the previous action
	 * is applied again.
	 */
	private static int gameAction = 0;

	/**
	 * One-shot flag from key codes -21 and 21, handled and cleared by the next updateState pass.
	 */
	private static boolean backPressed = false;

	/**
	 * One-shot flag from key codes -22 and 22. It is handled only on a pass where no direction
	 * flag is set, because it sits after them in an else-if chain.
	 */
	private static boolean confirmPressed = false;

	/**
	 * Set by key codes -20 and 20, by key 5 and by the FIRE action. updateState clears it after
	 * handling, except on screen 8, where it stays set until release so that holding the key keeps
	 * attacking.
	 */
	private static boolean actionPressed = false;

	/**
	 * upPressed, downPressed, leftPressed and rightPressed are set by key presses. During play
	 * they are set again every tick from inputFlags while the key is held, and updateState clears
	 * them after using them for menu navigation.
	 */
	private static boolean upPressed = false;

	private static boolean downPressed = false;

	private static boolean leftPressed = false;

	private static boolean rightPressed = false;

	/**
	 * Ticks on screen 1. setScreen(1) zeroes it, and after 20 ticks run moves to the title.
	 */
	private static int introTicks = 0;

	/**
	 * Counts ticks after stageComplete is set; at 20, run leaves the level for screen 9 or 15.
	 */
	private static int deathTimer = 0;

	/**
	 * Selected item on the current screen. setScreen resets it to 0, so each screen opens on its
	 * first item.
	 */
	private static int menuIndex = 0;

	// 屏幕左右标题

	private static String leftLabel = "";

	/**
	 * leftLabel and rightLabel are drawn at the bottom of every screen, after the screen itself.
	 * updateSoftKeyLabels sets them whenever setScreen runs.
	 */
	private static String rightLabel = "";

	/**
	 * Title background, loaded on first need and kept afterwards; the splash images, by contrast,
	 * are released when the title first draws.
	 */
	private static Image titleImage;

	// 1 and 5 hold the two-frame strips of enemy types 2 and 6.
	private Image[] stripImages = new Image[7];

	// 玩家

	private static int respawnTimer = 0;

	/**
	 * Top-left x of the player in screen pixels. During play, updateState clamps it to
	 * 0..screenWidth - 25, and resetLevel starts it at 2.
	 */
	private static int playerX;

	/**
	 * Also the draw-order key: paint draws the player on the loop row equal to this value. It is
	 * clamped to 100..screenHeight - 38, which is 100..166 for the fixed height.
	 */
	private static int playerY;

	/**
	 * velocityX and velocityY hold a signed speed of magnitude 3 to 6 that moveHorizontal and
	 * moveVertical build up. Only resetLevel and a respawn zero them, so releasing a key keeps the
	 * last speed.
	 */
	private static int velocityX;

	private static int velocityY;

	/**
	 * Ticks of immunity after a respawn. Contact and bullet hits are skipped while it is positive,
	 * and drawPlayer skips odd values so the player blinks.
	 */
	private static int invulnTimer = 0;

	/**
	 * Counts down one per tick and restarts at 14 after reaching 0.
	 */
	private int frameCycle;

	/**
	 * 0 marks an empty slot. Other values index the size, points and health tables in spawnEnemy
	 * and pick the behaviour in updateEnemies and drawEnemy.
	 */
	private int[] spriteType = new int[20];

	/**
	 * False from the moment of death while the corpse is still shown; updateEnemies frees the slot
	 * 20 ticks later.
	 */
	private boolean[] spriteAlive = new boolean[20];

	/**
	 * Hit points. Each hitting tick subtracts attackPower + 1, and the enemy dies at 0 or below.
	 * The scroll step also moves every slot at or below 0 along with the map.
	 */
	private int[] spriteHealth = new int[20];

	/**
	 * spriteX and spriteY give the top-left of each enemy in screen pixels. Paint draws an enemy
	 * only on the row equal to spriteY, so enemies outside rows 0..screenHeight - 1 are not drawn.
	 */
	private int[] spriteX = new int[20];

	private int[] spriteY = new int[20];

	/**
	 * spriteWidth and spriteHeight come from spawnEnemy's tables and feed the contact test and the
	 * enemyNear check.
	 */
	private int[] spriteWidth = new int[20];

	private int[] spriteHeight = new int[20];

	/**
	 * For the walking and shooting types, 0 means the enemy entered moving left and 1 moving
	 * right. Types 9 and 10 instead count ticks in it to time their shots.
	 */
	private int[] spriteDir = new int[20];

	/**
	 * Ticks spent in the current moveStep phase of updateEnemies, also used to time attacks and
	 * shots.
	 */
	private int[] spriteTimer = new int[20];

	/**
	 * Ticks since death. Corpses are drawn only on even ages, so they blink, and the slot is
	 * cleared once the age reaches 20.
	 */
	private int[] spriteAge = new int[20];

	// 击杀得分

	private int[] spritePoints = new int[20];

	/**
	 * 0 draws the enemy mirrored through drawMirrored, and 1 draws the image as stored. spawnEnemy
	 * sets it, and the movement script turns it to face the player.
	 */
	private int[] spriteFacing = new int[20];

	// 敌人的子弹

	private boolean[] bulletAlive = new boolean[5];

	/**
	 * Index into the bullet hit-size tables; addBullet always stores 0 here.
	 */
	private int[] bulletKind = new int[5];

	/**
	 * bulletX and bulletY give the bullet's top-left; the player test uses half of the bullet size
	 * tables measured from it.
	 */
	private int[] bulletX = new int[5];

	private int[] bulletY = new int[5];

	/**
	 * bulletDx and bulletDy keep the velocity handed to addBullet, such as the vector from
	 * computeVelocity.
	 */
	private int[] bulletDx = new int[5];

	private int[] bulletDy = new int[5];

	/**
	 * Set to 0 whenever a bullet slot is filled.
	 */
	private int[] bulletAge = new int[5];

	/**
	 * Current stage. Stages 1 to 3 have maps in loadMap, nextStage wraps to 1 after 5, and a save
	 * stores the next stage.
	 */
	private static int stage = 1;

	/**
	 * Capped at 99999999 by addScore and saved in hundreds, so the last two digits are lost across
	 * a save.
	 */
	private static int score = 0;

	/**
	 * Player health, restored to 10 at each level start and each respawn. One pip is drawn per
	 * point, and at 0 run starts the respawn countdown.
	 */
	private static int health;

	/**
	 * Set when the map passes 1024 px on stage 1 or 2, or when a type 8 enemy dies. run then
	 * counts 20 ticks in deathTimer before leaving the level.
	 */
	private static boolean stageComplete = false;

	/**
	 * Set when health runs out on the last life. It blocks pausing, attacking and movement, and
	 * after 50 ticks counted in resetTimer, run returns to the title.
	 */
	private static boolean playerDead = false;

	/**
	 * Set to 20 by resetLevel and counted down each tick of play.
	 */
	private static int safeTimer = 0;

	/**
	 * Counted down to 0 each tick of play; resetLevel sets it to 0.
	 */
	private static int cooldown = 0;

	/**
	 * Ticks since game over; at 50, run returns to the title screen.
	 */
	private static int resetTimer = 0;

	/**
	 * Last [vx, vy] from computeVelocity, handed to addBullet when a shooter fires.
	 */
	private static int[] targetVector = new int[2];

	/**
	 * True when the "bnzstage" store exists at start or after a save. It switches the title menu
	 * to the longer layout with a continue item.
	 */
	private boolean saveExists = false;

	/**
	 * Stage that continue starts. saveGame writes stage + 1, so continuing begins at the stage
	 * after the one just cleared; a failed read leaves 0.
	 */
	private byte savedStage;

	// 从存档的关卡继续游戏
	private void startStage(final int stageNumber) {
		// Save data is loaded before resetLevel. resetLevel does not touch lives or score, so the
		// saved values are kept. A boss won earlier in this session must not end the saved stage.
		stage = stageNumber;
		bossDefeated = false;
		loadSaveData();
		resetLevel();
		loadMap();
		// Screen 7 loads the enemy images for this stage over about 22 ticks and then enters play;
		// loadMap must already have set the map.
		setScreen(7);
	}

	/**
	 * Reads the three one-byte saves. Each store is opened without creating it, so a missing store
	 * or a missing record 1 throws a RecordStoreException, and that value falls back to 0.
	 */
	private void loadSaveData() {
		try {
			final RecordStore store = RecordStore.openRecordStore("bnzstage", false);
			// saveGame adds a single record to a freshly created store, so that record has id 1
			// and its byte 0 is the value.
			savedStage = store.getRecord(1)[0];
			store.closeRecordStore();
		} catch (final RecordStoreException e) {
			savedStage = 0;
		}

		byte savedLives;
		try {
			final RecordStore store = RecordStore.openRecordStore("lifenum", false);
			savedLives = store.getRecord(1)[0];
			store.closeRecordStore();
		} catch (final RecordStoreException e) {
			savedLives = 0;
		}
		// With no save this is 0. resetGame sets 3 for a new game, while startStage keeps the
		// loaded value.
		lives = savedLives;

		byte savedScore;
		try {
			final RecordStore store = RecordStore.openRecordStore("score", false);
			savedScore = store.getRecord(1)[0];
			store.closeRecordStore();
		} catch (final RecordStoreException e) {
			savedScore = 0;
		}
		// Scores are stored in hundreds, so a saved byte of 45 restores 4500.
		score = savedScore * 100;
	}

	/**
	 * Writes stage + 1, lives and score / 100 as one byte each. Every store is deleted first,
	 * ignoring the error when it does not exist, then created with a single record, so the value
	 * lands at record 1 where loadSaveData reads it.
	 */
	private void saveGame() {
		// Saving happens on the stage-clear prompt before nextStage runs, so the stored stage is
		// the one the player will play next.
		savedStage = (byte) (stage + 1);
		try {
			RecordStore.deleteRecordStore("bnzstage");
		} catch (final RecordStoreException e) {
		}
		try {
			final RecordStore store = RecordStore.openRecordStore("bnzstage", true);
			final byte[] data = new byte[1];
			data[0] = savedStage;
			store.addRecord(data, 0, data.length);
			store.closeRecordStore();
		} catch (final RecordStoreException e) {
		}
		// Switches the title menu to the layout with the continue item.
		saveExists = true;

		// The cast keeps the low 8 bits, which holds any lives count up to 127.
		final byte livesByte = (byte) lives;
		try {
			RecordStore.deleteRecordStore("lifenum");
		} catch (final RecordStoreException e) {
		}
		try {
			final RecordStore store = RecordStore.openRecordStore("lifenum", true);
			final byte[] data = new byte[1];
			data[0] = livesByte;
			store.addRecord(data, 0, data.length);
			store.closeRecordStore();
		} catch (final RecordStoreException e) {
		}

		// 分数按百分存为一个字节
		final byte scoreByte = (byte) (score / 100);
		// The cast above keeps the low 8 bits of score / 100, so 12700 points stores 127 and reads
		// back as 12700, while 12800 stores -128 and reads back as -12800.
		try {
			RecordStore.deleteRecordStore("score");
		} catch (final RecordStoreException e) {
		}
		try {
			final RecordStore store = RecordStore.openRecordStore("score", true);
			final byte[] data = new byte[1];
			data[0] = scoreByte;
			store.addRecord(data, 0, data.length);
			store.closeRecordStore();
		} catch (final RecordStoreException e) {
		}
	}

	/**
	 * Reports whether a record store of this name exists in the MIDlet suite by scanning
	 * listRecordStores, which returns null when the suite has none.
	 */
	private static boolean hasRecordStore(final String name) {
		final String[] names = RecordStore.listRecordStores();
		if (names != null) {
			for (byte i = 0; i < names.length; i++) {
				if (names[i].equals(name)) {
					return true;
				}
			}
		}
		return false;
	}

	public GameCanvas(final Display display, final MainMidlet midlet) {

		setFullScreenMode(true);
		// Decided before anything loads, so the very first title screen already shows or hides the
		// continue item.
		saveExists = hasRecordStore("bnzstage");
		// Lives and score may already come from the save here; a new game resets them in
		// resetGame.
		loadSaveData();


		try {
			if (splashImage == null) {
				// First splash picture, drawn by screen 6, which is where screenState starts.
				this.splashImage = Image.createImage("/net.png");
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}

		// Created here so that resetLevel can set map.offsetX before loadMap has run; loadMap
		// replaces it per stage.
		map = new TileMap("1.map");

		scrolling = true;

		// Fixed layout size; all game positions and clamps use these values.
		screenWidth = 176;
		screenHeight = 204;

		fontHeight = Font.getDefaultFont().getHeight();

		frameTimer[0] = 0;


		gameThread = null;

		this.midlet = midlet;

		// The thread starts only after the fields it reads are set. From here the splash sequence
		// 6, -70, -71, -72 runs by itself into loading screen 0 and then the title.
		gameThread = new Thread(this);
		gameThread.start();

		updateSoftKeyLabels();
	}

	/**
	 * Draws the current screenState from state updated by the game thread. A few screens also
	 * change state here, such as the splash steps, which load the next picture and call setScreen
	 * once frameCount reaches 20.
	 */
	public final void paint(final Graphics graphics) {

		switch (screenState) {

			// 载入进度条

			case 0:
				// Loading screen 0, shown while run loads the HUD icons, player frames and enemy
				// strips.
				graphics.setColor(0xffffff);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
						Font.STYLE_PLAIN, Font.SIZE_SMALL));

				graphics.setColor(0x808080);
				graphics.drawRect(
						(this.getWidth() - 100) / 2,
						(this.getHeight() - 48) / 2
								+ 48 + 10, 100,
						6);

				graphics.setColor(0xffffff);
				graphics.setColor(0x333333);
				// The bar grows with stateTimer. At 6 it is 1 px wide, and at 22 it is 16 * 99 /
				// 16 + 1 = 100 px, filling the 100 px frame; lower values give a width of 0 or
				// less, which draws nothing.
				graphics.fillRect((this.getWidth() - 100) / 2 + 1,
						(this.getHeight() - 48)
								/ 2 + 48 + 11,
						(stateTimer - 6) * 99 / 16 + 1, 4);

				graphics.setColor(0xffffff);

				break;

			case 2:

				// Entering the title frees both splash pictures and asks for a garbage collection
				// before loading the title image.
				if (splashImage != null) {
					splashImage = null;
				}

				if (transitionImage != null) {
					transitionImage = null;
				}

				System.gc();

				try {
					if (titleImage == null) {
						titleImage = Image.createImage("/title.png");
					}
				} catch (final IOException e) {
					e.printStackTrace();
				}
				graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
						Font.SIZE_SMALL));
				// Title screen: only the selected menu item is drawn, centred above the bottom
				// edge, and left or right steps through the list.
				graphics.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);

				graphics.setColor(0x0707e8);

				// Four menu layouts follow: with or without a save, and opened from the title or
				// from a running game. Their indices must match those used by the confirm and
				// action handlers in updateState.
				if (!saveExists) {
					if (!inGameMenu) {
						switch (menuIndex) {
							case 0:
								graphics.drawString("开始游戏",
										screenWidth >> 1,
										screenHeight - 18, Graphics.HCENTER
										| Graphics.TOP);
								break;

							case 1:
								// The more-games item is drawn in red in every layout.
								graphics.setColor(0xff0000);
								graphics.drawString("更多游戏",
										screenWidth >> 1,
										screenHeight - 18, Graphics.HCENTER
										| Graphics.TOP);
								graphics.setColor(0x0707e8);
								break;

							case 2:
								graphics.drawString("游戏帮助",
										screenWidth >> 1,
										screenHeight - 18, Graphics.HCENTER
										| Graphics.TOP);
								break;

							case 3:
								graphics.drawString("关于游戏", screenWidth >> 1,
										screenHeight - 18, Graphics.HCENTER
										| Graphics.TOP);
								break;

							case 4:
								graphics.drawString("退出游戏",
										screenWidth >> 1,
										screenHeight - 18, Graphics.HCENTER
										| Graphics.TOP);
								break;
						}
					} else {
						switch (menuIndex) {
							case 0:
								graphics.drawString("返回游戏",
										screenWidth >> 1,
										screenHeight - 18, Graphics.HCENTER
										| Graphics.TOP);
								break;

							case 1:
								graphics.drawString("开始游戏",
										screenWidth >> 1,
										screenHeight - 18, Graphics.HCENTER
										| Graphics.TOP);
								break;

							case 2:
								graphics.setColor(0xff0000);
								graphics.drawString("更多游戏",
										screenWidth >> 1,
										screenHeight - 18, Graphics.HCENTER
										| Graphics.TOP);
								graphics.setColor(0x0707e8);
								break;

							case 3:
								graphics.drawString("游戏帮助",
										screenWidth >> 1,
										screenHeight - 18, Graphics.HCENTER
										| Graphics.TOP);
								break;

							case 4:
								graphics.drawString("关于游戏",
										screenWidth >> 1,
										screenHeight - 18, Graphics.HCENTER
										| Graphics.TOP);
								break;

							case 5:
								graphics.drawString("退出游戏",
										screenWidth >> 1,
										screenHeight - 18, Graphics.HCENTER
										| Graphics.TOP);
								break;
						}
					}
				} else {
					if (!inGameMenu) {
						switch (menuIndex) {
							case 0:
								graphics.drawString("开始游戏",
										screenWidth >> 1,
										screenHeight - 18, Graphics.HCENTER
										| Graphics.TOP);
								break;

							case 1:
								graphics.setColor(0xff0000);
								graphics.drawString("更多游戏",
										screenWidth >> 1,
										screenHeight - 18, Graphics.HCENTER
										| Graphics.TOP);
								graphics.setColor(0x0707e8);
								break;

							case 2:
								graphics.drawString("继续游戏",
										screenWidth >> 1,
										screenHeight - 18, Graphics.HCENTER
										| Graphics.TOP);
								break;

							case 3:
								graphics.drawString("游戏帮助",
										screenWidth >> 1,
										screenHeight - 18, Graphics.HCENTER
										| Graphics.TOP);
								break;

							case 4:
								graphics.drawString("关于游戏",
										screenWidth >> 1,
										screenHeight - 18, Graphics.HCENTER
										| Graphics.TOP);
								break;

							case 5:
								graphics.drawString("退出游戏",
										screenWidth >> 1,
										screenHeight - 18, Graphics.HCENTER
										| Graphics.TOP);
								break;
						}
					} else {
						switch (menuIndex) {
							case 0:
								graphics.drawString("返回游戏",
										screenWidth >> 1,
										screenHeight - 18, Graphics.HCENTER
										| Graphics.TOP);
								break;

							case 1:
								graphics.drawString("开始游戏",
										screenWidth >> 1,
										screenHeight - 18, Graphics.HCENTER
										| Graphics.TOP);
								break;

							case 2:
								graphics.setColor(0xff0000);
								graphics.drawString("更多游戏",
										screenWidth >> 1,
										screenHeight - 18, Graphics.HCENTER
										| Graphics.TOP);
								graphics.setColor(0x0707e8);
								break;

							case 3:
								graphics.drawString("继续游戏",
										screenWidth >> 1,
										screenHeight - 18, Graphics.HCENTER
										| Graphics.TOP);
								break;

							case 4:
								graphics.drawString("游戏帮助",
										screenWidth >> 1,
										screenHeight - 18, Graphics.HCENTER
										| Graphics.TOP);
								break;

							case 5:
								graphics.drawString("关于游戏",
										screenWidth >> 1,
										screenHeight - 18, Graphics.HCENTER
										| Graphics.TOP);
								break;

							case 6:
								graphics.drawString("退出游戏",
										screenWidth >> 1,
										screenHeight - 18, Graphics.HCENTER
										| Graphics.TOP);
								break;
						}
					}
				}

				// The arrows share the item's colour, so they turn red with the more-games item,
				// which is index 1 from the title and index 2 from the game.
				if (!inGameMenu && menuIndex == 1 || inGameMenu && menuIndex == 2) {
					graphics.setColor(0xff0000);
				} else {
					graphics.setColor(0x0707e8);
				}

				// Flipping on every paint makes the arrows show on alternate frames.
				blinkToggle = !blinkToggle;
				if (blinkToggle) {
					graphics.drawString("《", 45,
							screenHeight - 18, Graphics.HCENTER
							| Graphics.TOP);
					graphics.drawString("》", screenWidth - 45,
							screenHeight - 18, Graphics.HCENTER
							| Graphics.TOP);
				}

				break;

			case 5:
				graphics.setColor(0x000000);
				graphics.fillRect(0, 0, screenWidth + 1, screenHeight + 1);
				graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
						Font.STYLE_PLAIN, Font.SIZE_SMALL));
				graphics.setColor(0xffffff);

				// About screen 5: lines are drawn lineHeight apart, starting from textScrollY,
				// which the up and down keys move by 16 px.
				for (int i = 0; i < wrappedLines.length; i++) {
					graphics.drawString(wrappedLines[i], 5, textScrollY
							+ (i * lineHeight), 0);
				}

				graphics.drawString("返回", screenWidth - 2,
						screenHeight - 2, Graphics.BOTTOM
						| Graphics.RIGHT);
				break;

			case 6:
				// smallFont is replaced here, but lineHeight was computed from the font at
				// construction and does not change.
				smallFont = Font.getFont(Font.FACE_PROPORTIONAL,
						Font.STYLE_BOLD, Font.SIZE_SMALL);
				graphics.setFont(smallFont);
				graphics.setColor(255, 255, 255);
				graphics.fillRect(0, 0, screenWidth, screenHeight);

				// Each splash step shows its picture for 20 ticks. On the next paint at 20 or
				// more, it loads the next picture and moves to the next step with frameCount
				// reset.
				if (frameCount < 20) {
					graphics.setColor(0x000000);
					graphics.fillRect(0, 0, screenWidth, screenHeight);

					graphics.drawImage(splashImage,
							(this.getWidth() - splashImage.getWidth()) / 2,
							(this.getHeight() - splashImage.getHeight()) / 2,
							0);
				} else if (frameCount < 40) {

					try {
						// Screen -70 shows this picture next.
						transitionImage = Image.createImage("/logo.png");
					} catch (final IOException e) {
						e.printStackTrace();
					}

					frameCount = 0;
					setScreen(-70);
				}

				break;

			case 7:
				// Level loading screen 7, shown while run loads the enemy frames for the stage.
				graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
				graphics.setColor(0xffffff);
				graphics.fillRect(0, 0, screenWidth, screenHeight);

				graphics.setColor(0x000000);

				graphics.setColor(0x808080);
				graphics.drawRect(
						screenWidth / 2 - 50,
						(this.getHeight() - 48) / 2
								+ 48 + 10, 101,
						6);

				graphics.setColor(0xffffff);
				graphics.setColor(0x333333);
				// The width is stateTimer * 99 / 23, so 11 ticks give 47 px and 23, the last value
				// drawn before play starts, gives 99 px inside the 101 px frame.
				graphics.fillRect(
						screenWidth / 2 - 50 + 1,
						(this.getHeight() - 48) / 2
								+ 48 + 11,
						stateTimer * 99 / 23,
						4);

				graphics.setColor(0xffffff);

				break;

			case 8:

				// Play screen 8. Paint order is map, scroll prompt, enemies and player by row,
				// HUD, then the game-over text, so later items cover earlier ones.
				if (!paused) {
					//drawMap
					// Up to 11 copies of the map image are laid side by side from offsetX. Only
					// copies between -screenWidth and 2 × screenWidth are drawn.
					for (int i = 0; i <= 10; i++) {
						if (map.offsetX + mapImage.getWidth() * i >= -screenWidth
								&& map.offsetX + (mapImage.getWidth() * i) <= screenWidth * 2) {
							graphics.drawImage(mapImage, map.offsetX + (mapImage.getWidth() * i), 0,
									0);
						}
					}
					//end drawMap

					if (scrolling) {
						// On even frames the prompt switches to white; on odd frames it keeps
						// whatever colour was set last, which makes it flash.
						if (frameCount % 2 == 0) {
							graphics.setColor(0xffffff);
						}

						graphics.drawString("前进", screenWidth - 55,
								screenHeight / 2, 0);
					}

					// Each row, from top to bottom, draws the enemies and the player whose y
					// equals it. Anything lower on screen is therefore drawn later and overlaps
					// what is above. Enemies with y outside the screen rows are skipped entirely.
					for (int ii = 0; ii < screenHeight; ii++) {
						// enemyNear only decides who goes first when an enemy and the player share
						// a row.
						if (!enemyNear) {
							for (int i = 0; i < 20; i++) {
								if (spriteType[i] != 0) {
									if (spriteY[i] == ii) {
										drawEnemy(i, graphics);
									}
								}
							}

							if (playerY == ii) {
								drawPlayer(graphics);
							}
						} else {
							if (playerY == ii) {
								drawPlayer(graphics);
							}

							for (int i = 0; i < 20; i++) {
								if (spriteType[i] != 0) {
									if (spriteY[i] == ii) {
										drawEnemy(i, graphics);
									}
								}
							}
						}
					}

					//drawHud
					graphics.drawImage(this.hudIcons[0], 0, 0, 0);
					graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
					graphics.setColor(0xffffff);
					// lives includes the current one, so 3 lives show as 2 spare.
					graphics.drawString("" + (lives - 1), 9, 16, 0);
					graphics.setColor(0xff0000);
					graphics.drawString("X", 0, 16, 0);
					graphics.drawString("" + score, screenWidth / 2 + 15, 0, 0);

					graphics.setColor(0x000000);

					// Dark backing for the health pips, which start at x 25 and sit side by side,
					// one icon width apart.
					graphics.fillRect(25, 3, 50, 7);
					for (int i = 0; i < health; i++) {
						// Each pip is placed so that its bottom edge sits at y 9.
						graphics.drawImage(this.hudIcons[1],
								25 + this.hudIcons[1].getWidth() * i,
								10 - this.hudIcons[1].getHeight() - 1,
								0);
					}
					//end drawHud

					if (playerDead) {
						// A grey copy one pixel lower under the white text gives a drop shadow.
						graphics.setColor(0x808080);
						graphics.drawString("游戏结束", screenWidth / 2, screenHeight
								/ 2 + 1, Graphics.HCENTER | Graphics.TOP);
						graphics.setColor(0xffffff);
						graphics.drawString("游戏结束", screenWidth / 2, screenHeight
								/ 2, Graphics.HCENTER | Graphics.TOP);
					} else if (safeTimer <= 0 && stageComplete) {
					}
				}

				else {
					// Paused: the level is not drawn, only a black band across the middle with the
					// resume hint.
					graphics.setColor(0x00, 0x00, 0x00);
					graphics.fillRect(0, screenHeight / 2 - 10, screenWidth, 20);
					graphics.setColor(0xffffff);

					graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
					graphics.drawString("暂停。左软键返回", screenWidth / 2, screenHeight
							/ 2 - 8, Graphics.HCENTER | Graphics.TOP);
				}

				break;

			case 9:
				graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
				graphics.setColor(0x000000);
				graphics.fillRect(0, 0, screenWidth, screenHeight);

				// Screen 9 follows the death of a type 8 enemy, which only stage 3's wave table
				// spawns (wave 14), so the stage 3 text is the one reached in play.
				if (stage < 3) {

					graphics.setColor(0xffffff);
					graphics.drawString("恭喜您任务完成", screenWidth / 2,
							screenHeight / 2 + 1, Graphics.HCENTER
							| Graphics.TOP);
					graphics.setColor(0xffffff);
					graphics.drawString("恭喜您任务完成", screenWidth / 2,
							screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
					graphics.setColor(0xffffff);

					graphics.drawString("进入下一关", 0, screenHeight - 22, 0);

					graphics.setColor(0xffffff);

				} else if (stage == 3) {

					graphics.setColor(0xffffff);
					graphics.drawString("恭喜您完成所有任务", screenWidth / 2,
							2, Graphics.HCENTER | Graphics.TOP);
					graphics.drawString("感谢您参与此游戏", screenWidth / 2, 6 + (2 * Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight()), Graphics.HCENTER
							| Graphics.TOP);
					graphics.setColor(0xffffff);
				}
				break;

			case 10:
				graphics.setColor(0x000000);
				graphics.fillRect(0, 0, screenWidth + 1, screenHeight + 1);
				graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
						Font.STYLE_PLAIN, Font.SIZE_SMALL));
				graphics.setColor(255, 255, 255);
				graphics.drawString("说明", screenWidth / 2, 3, Graphics.HCENTER
						| Graphics.TOP);

				// Help menu: the selected item is drawn red and the other white. The controls item
				// sits at mid-screen and the description item 20 px above it.
				if (menuIndex == 0) {
					graphics.setColor(255, 0, 0);
				} else if (menuIndex == 1) {
					graphics.setColor(255, 255, 255);
				}

				graphics.drawString("--操作说明", screenWidth / 2,
						screenHeight / 2, Graphics.HCENTER | Graphics.TOP);

				if (menuIndex == 1) {
					graphics.setColor(255, 0, 0);
				} else if (menuIndex == 0) {
					graphics.setColor(255, 255, 255);
				}

				graphics.drawString("--游戏描述", screenWidth / 2,
						screenHeight / 2 - 20, Graphics.HCENTER | Graphics.TOP);

				break;

			case 15:
				graphics.setColor(0x000000);
				graphics.fillRect(0, 0, screenWidth + 1, screenHeight + 1);
				graphics.setColor(0xffffff);
				graphics.drawString("任务完成", screenWidth / 2, screenHeight / 2
						- 8, Graphics.HCENTER | Graphics.TOP);
				graphics.drawString("进入下一关", screenWidth / 2, screenHeight / 2
						+ 8, Graphics.HCENTER | Graphics.TOP);
				break;

			case 16:
				graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
						Font.STYLE_PLAIN, Font.SIZE_SMALL));
				graphics.setColor(0x000000);
				graphics.fillRect(0, 0, screenWidth + 1, screenHeight + 1);

				// Only row 0 of this table, the controls text, is drawn, with rows fontHeight
				// apart from y 2.
				String[][] texts = {
						{ "2或上：向上移动", "4或左：向左移动",
								"6或右：向右移动", "8或下：向下移动",
								"5或确认：攻击", "" },
						{ "                 游戏简介", "，", "", "", "捍卫光明，。",
								"" },
						{ "                游戏规则", "。", "", "励,。", "请您小心操作", "祝您好运！" } };

				for (int i = 0; i < texts[0].length; i++) {
					graphics.setColor(0xffffff);
					graphics.drawString(texts[0][i], 2, (fontHeight * i) + 2,
							Graphics.TOP | Graphics.LEFT);
				}

				graphics.setColor(0xffffff);
				graphics.drawString("返回", screenWidth - 2, screenHeight - 2,
						Graphics.BOTTOM | Graphics.RIGHT);

				break;

			case 17:
				// 冒险开始
				graphics.setColor(0x000000);
				graphics.fillRect(0, 0, screenWidth + 1, screenHeight + 1);

				graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
						Font.STYLE_PLAIN, Font.SIZE_SMALL));
				// Story screen 17 draws only row 0 of this table, using the same layout as screen
				// 16.
				String[][] storyTexts = {
						{ "小青跟随白娘子下山寻", "找千年前的恩公，尝尽", "人间百态，人世险恶。",
								"为了拯救爱情，她和白", "素贞水漫金山。", "" },
						{ "                 游戏简介", "", "", "", "捍卫光明，直至胜利。", "" },
						{ "                游戏规则", "", "", "", "请您小心操作", "祝您好运！" } };

				for (int i = 0; i < storyTexts[0].length; i++) {
					graphics.setColor(0xffffff);
					graphics.drawString(storyTexts[0][i], 2,
							(fontHeight * i) + 2, Graphics.TOP | Graphics.LEFT);
				}

				graphics.setColor(0xffffff);
				graphics.drawString("返回", screenWidth - 2, screenHeight - 2,
						Graphics.BOTTOM | Graphics.RIGHT);
				break;

			case -73:

				// Save prompt after a cleared stage. The confirm and action keys save and move on;
				// the back key moves on without saving.
				graphics.setColor(0x000000);
				graphics.fillRect(0, 0, screenWidth, screenHeight);

				graphics.setColor(0xffffff);
				graphics.drawString("是否保存当前", screenWidth >> 1, 40,
						Graphics.HCENTER | Graphics.TOP);
				graphics.drawString("关卡进度？", screenWidth >> 1, 70,
						Graphics.HCENTER | Graphics.TOP);

				graphics.drawString("否", 0, screenHeight, Graphics.BOTTOM
						| Graphics.LEFT);
				graphics.drawString("是", screenWidth, screenHeight,
						Graphics.BOTTOM | Graphics.RIGHT);

				break;

			case -72:

				graphics.setColor(0x000000);
				graphics.fillRect(0, 0, screenWidth, screenHeight);

				if (frameCount < 20) {
					// Screen -72 shows the picture loaded by -71. When done, it drops the splash
					// image and enters loading screen 0.
					graphics.drawImage(
							transitionImage,
							(this.getWidth() - transitionImage.getWidth()) / 2,
							(this.getHeight() - transitionImage.getHeight()) / 2,
							0);
				} else if (frameCount < 40) {
					splashImage = null;
					frameCount = 0;
					setScreen(0);
				}

				break;

			case -71:

				// Screen -71 shows the picture loaded by -70, then loads the next one into
				// transitionImage.
				graphics.setColor(0x000000);
				graphics.fillRect(0, 0, screenWidth, screenHeight);

				if (frameCount < 20) {
					graphics.drawImage(
							splashImage,
							(this.getWidth() - splashImage.getWidth()) / 2,
							(this.getHeight() - splashImage.getHeight()) / 2,
							0);
				} else if (frameCount < 40) {
					try {
						transitionImage = Image.createImage("/cp1.png");
					} catch (final IOException e) {
						e.printStackTrace();
					}

					frameCount = 0;
					setScreen(-72);
				}

				break;

			case -70:

				// Screen -70 shows the picture loaded by screen 6, then loads the next one into
				// splashImage.
				graphics.setColor(0x000000);
				graphics.fillRect(0, 0, screenWidth, screenHeight);

				if (frameCount < 20) {
					graphics.drawImage(
							transitionImage,
							(this.getWidth() - transitionImage.getWidth()) / 2,
							(this.getHeight() - transitionImage.getHeight()) / 2,
							0);
				} else if (frameCount < 40) {
					try {
						splashImage = Image.createImage("/logo3.png");
					} catch (final IOException e) {
						e.printStackTrace();
					}

					frameCount = 0;
					setScreen(-71);
				}

				break;

			case -69:

				// Screen -69 asks whether to leave for the game channel. Confirm or action opens
				// it and exits; back returns to the title.
				graphics.setColor(0x000000);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				graphics.setColor(0xffffff);

				graphics.drawString("是否访问游戏频道", screenWidth >> 1,
						screenHeight >> 1, Graphics.HCENTER
						| Graphics.TOP);
				graphics.drawString("并退出游戏", screenWidth >> 1, screenHeight
						/ 2 + 26, Graphics.HCENTER | Graphics.TOP);
				graphics.drawString("返回", 0, screenHeight, Graphics.BOTTOM
						| Graphics.LEFT);
				graphics.drawString("确定", screenWidth, screenHeight,
						Graphics.BOTTOM | Graphics.RIGHT);

				break;

			case -68:

				graphics.setColor(0x000000);

				graphics.fillRect(0, 0, screenWidth, screenHeight);

				// Loaded on first display and kept for later paints.
				if (lastImage == null) {
					try {
						if (lastImage == null) {
							lastImage = Image.createImage("/last.png");
						}
					} catch (final IOException e) {
						e.printStackTrace();
					}
				}

				// Centred horizontally by the anchor and vertically by the image height.
				graphics.drawImage(lastImage, (screenWidth >> 1),
						(screenHeight - lastImage.getHeight()) / 2,
						Graphics.HCENTER | Graphics.TOP);

				graphics.setColor(0xffffff);
				graphics.drawString("更多精彩游戏", (screenWidth >> 1), (screenHeight
						/ 2) - 26, Graphics.HCENTER | Graphics.TOP);
				graphics.drawString("尽在游戏频道", (screenWidth >> 1), (screenHeight
						>> 1), Graphics.HCENTER | Graphics.TOP);
				graphics.drawString("  ", (screenWidth >> 1), (screenHeight
						/ 2) + 26, Graphics.HCENTER | Graphics.TOP);

				graphics.drawString("退出", 0, screenHeight, Graphics.BOTTOM
						| Graphics.LEFT);
				graphics.drawString("确定", screenWidth, screenHeight,
						Graphics.BOTTOM | Graphics.RIGHT);

				break;

			case -67:

				// Exit confirmation: back leads on to the final screen -68, while confirm and
				// action return to the title.
				graphics.setColor(0x000000);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				graphics.setColor(0xffffff);

				graphics.drawString("确定退出", screenWidth >> 1, screenHeight >> 1,
						Graphics.HCENTER | Graphics.TOP);
				graphics.drawString("是", 0, screenHeight, Graphics.BOTTOM
						| Graphics.LEFT);
				graphics.drawString("否", screenWidth, screenHeight,
						Graphics.BOTTOM | Graphics.RIGHT);

				break;

			default:
				break;
		}

		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		graphics.setColor(0xffffff);

		// Soft-key labels are drawn last on every screen, on top of whatever the screen drew.
		graphics.drawString(leftLabel, 0, screenHeight - fontHeight,
				Graphics.TOP | Graphics.LEFT);
		graphics.drawString(rightLabel, screenWidth - 35, screenHeight
				- fontHeight, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 *
	 *主方法
	 */
	public final void run() {

		// Time of the last tick; starting at 0 makes the first pass run at once.
		long lastTick = 0L;

		try {
			while (true) {

				// Yielding on every spin lets other threads run between ticks, since the loop
				// polls the clock rather than sleeping.
				Thread.yield();

				try {

					// A tick runs only when tickInterval ms have passed since the previous one,
					// and every path sets that to 100, so ticks are at least 100 ms apart.
					if (System.currentTimeMillis() - lastTick >= tickInterval) {

						lastTick = System.currentTimeMillis();

						switch (screenState) {

							// 载入资源
							case 0:
								// Loading screen 0 spreads its work over ticks: nothing on tick 0,
								// the HUD icons from tick 1, and at tick 22 the player frames and
								// enemy strips, followed by the move to the title.
								try {
									if (stateTimer == 0) {

									} else if ((stateTimer > 0 && stateTimer < 22)) {
										// The null checks make the icons load once; the later
										// ticks of this range only pass time.
										for (int i = 0; i < hudIcons.length; i++) {
											if (hudIcons[i] == null) {
												hudIcons[i] = Image.createImage("/icon" + i + ".png");
											}
										}

									} else {
										for (int i = 0; i < playerImages.length; i++) {
											playerImages[i] = Image.createImage("/p" + i + ".png");
										}

										if (stripImages[1] == null) {
											stripImages[1] = Image.createImage("/z1.png");
										}
										if (stripImages[5] == null) {
											stripImages[5] = Image.createImage("/z5.png");
										}

										// The stateTimer++ below still runs after setScreen, so
										// the title starts with stateTimer at 1.
										setScreen(2);
									}

									// An exception from a failed image load skips this increment,
									// so the same step is retried every tick until it succeeds.
									stateTimer++;
								} catch (Exception e) {

								}
								break;

							case 1:
								// Screen 1 waits 20 ticks and then shows the title.
								if (++introTicks >= 20) {
									setScreen(2);
								}
								break;

							//加载关卡
							case 7:
								try {

									// Stage loading screen 7: the images load on tick 1, the
									// remaining ticks up to 22 only pace the progress bar, and
									// tick 23 starts play.
									if (stateTimer == 0) {

									} else if ((stateTimer > 0 && stateTimer < 23)) {

										// Stage 1 uses type 3 enemies and stages 2 and 3 use type
										// 4, so only the needed set is loaded.
										if (stage == 1) {
											for (int i = 0; i < type3Images.length; i++) {
												if (type3Images[i] == null) {
													type3Images[i] = Image.createImage("/z2" + i + ".png");
												}
											}

										} else if (stage == 2) {
											// Stage 2 drops the type 3 frames before loading type
											// 4.
											for (int i = 0; i < type3Images.length; i++) {
												if (type3Images[i] != null) {
													type3Images[i] = null;
												}
											}

											System.gc();

											for (int i = 0; i < type4Images.length; i++) {
												if (type4Images[i] == null) {
													type4Images[i] = Image.createImage("/z3" + i + ".png");
												}
											}
										} else if (stage == 3) {

											for (int i = 0; i < type4Images.length; i++) {
												if (type4Images[i] == null) {
													type4Images[i] = Image.createImage("/z3" + i + ".png");
												}
											}

										}
									} else {
										// From here play begins, and both paint and run switch to
										// their screen 8 branches.
										setScreen(8);
									}

									stateTimer++;
								} catch (Exception e) {

								}

								break;

							// 游戏进行中

							case 8:

								if (!paused) {
									// Stages 1 and 2 end once the map has scrolled 1024 px, which
									// is 256 steps of 4 px; stage 3 ends only through the boss.
									if (!((stage == 2) && -map.offsetX >= 1024)) {

									} else {
										stageComplete = true;
									}

									if (!(stage == 1 && -map.offsetX >= 1024)) {
									} else {
										stageComplete = true;
									}

									// 第三关接近boss时载入boss图片

									if (!(stage == 3 && -map.offsetX >= 924)) {
									} else {
										// -offsetX only takes multiples of 4, and 924 is one, so
										// the boss images load on ticks when the map sits exactly
										// at 924. The null checks stop them loading twice.
										if (-map.offsetX <= 925) {

											// Collects garbage before loading the seven boss
											// frames.
											System.gc();
											try {
												for (int i = 0; i < bossImages.length; i++) {
													if (bossImages[i] == null) {
														bossImages[i] = Image.createImage("/b" + i + ".png");
													}
												}
											} catch (Exception e) {

											}
										}
									}

									// A respawn waits 11 ticks at 0 health. With a spare life it
									// restores full health with 10 ticks of immunity; otherwise
									// the game is over.
									if (health <= 0) {
										if (++respawnTimer > 10) {
											respawnTimer = 0;
											if (lives > 1) {
												lives--;
												velocityX = 0;
												velocityY = 0;
												invulnTimer = 10;
												health = 10;
											} else {
												playerDead = true;
											}
										}
									}

									if (invulnTimer > 0) {
										invulnTimer--;
									}

									if (safeTimer > 0) {
										safeTimer--;
									}

									if (cooldown > 0) {
										cooldown--;
									}

									// Attack hit test, run on every tick while playerState is 2,
									// so a held attack key hurts an enemy in range on each tick.
									// For example, a type 3 enemy starts at 16 health and falls
									// after 8 hitting ticks at the default damage of 2.
									if (playerState == 2) {
										// 玩家攻击判定

										int[] hitWidths = { 0, 1, 21, 21, 21, 4, 6, 4, 8, 4, 4, 6 };
										// Both tables are indexed by enemy type, widening the
										// overlap test for larger types.
										int[] hitHeights = { 0, 1, 29, 28, 28, 4, 6, 4, 8, 4, 4, 6 };

										if (facingRight) {

											// 碰撞逻辑向右
											for (int i = 0; i < 20; i++) {
												if (spriteType[i] != 0) {
													if (spriteAlive[i]) {
														// The right-facing hit box spans playerX + 4 to +
														// 27. Its vertical reach depends on the target type
														// via hitHeights, and the vertical gap must also be
														// under 14 px.
														if ((playerX + 4 < spriteX[i]
																+ hitWidths[spriteType[i]])
																&& (playerX + 4 + 23 > spriteX[i])
																&& (playerY < spriteY[i] + hitHeights[spriteType[i]])
																&& (playerY + 26 > spriteY[i]) && Math.abs(spriteY[i] - playerY) < 14) {
															// Health can drop below 0; any value at or below 0
															// counts as a kill.
															spriteHealth[i] -= attackPower + 1;

															if (spriteHealth[i] > 0) {
																// State 3 shows the hit frame and stops that enemy's
																// movement until drawEnemy or the recovery rule
																// resets it.
																spriteState[i] = 3;
															}
															else if (spriteHealth[i] <= 0) {
																spriteState[i] = 4;
																// Each kill counts down the screen's quota; at 0,
																// updateEnemies lets the map scroll again.
																enemiesLeft--;
																spriteAlive[i] = false;
																addScore(spritePoints[i]);

																// Type 8 is the boss, and its death finishes the
																// whole game rather than just the screen.
																if (spriteType[i] == 8) {
																	stageComplete = true;
																	bossDefeated = true;
																}
															}
														}
													}
												}
											}

										} else if (movingLeft) {

											// 碰撞逻辑向左

											for (int i = 0; i < 20; i++) {
												if (spriteType[i] != 0) {
													if (spriteAlive[i]) {

														// The left-facing box reaches 20 px left of playerX,
														// and the target must start to the left of the
														// player.
														if ((playerX - 20 < spriteX[i]
																+ hitWidths[spriteType[i]])
																&& (playerX > spriteX[i])
																&& playerY < spriteY[i] + hitHeights[spriteType[i]]
																&& (playerY + 26 > spriteY[i])
																&& Math.abs(spriteY[i] - playerY) < 17) {
															spriteHealth[i] -= attackPower + 1;

															// 敌人受伤
															if (spriteHealth[i] > 0) {
																spriteState[i] = 3;
															}

															else if (spriteHealth[i] <= 0) {
																spriteState[i] = 4;
																enemiesLeft--;
																spriteAlive[i] = false;
																addScore(spritePoints[i]);
																if (spriteType[i] == 8) {
																	stageComplete = true;
																	bossDefeated = true;
																}
															}
														}
													}
												}
											}
										}
									}

									// Each pass overwrites enemyNear, so the value left is the
									// test for slot 9: whether the player's lower edge at playerY
									// + 43 lies below that slot's lower edge.
									for (int i = 0; i < 10; i++) {
										if (playerY + 43 > spriteY[i] + spriteHeight[i]) {
											enemyNear = true;
										} else {
											enemyNear = false;
										}
									}
									// 更新敌人行为
									updateEnemies();

									// 敌人攻击玩家的碰撞逻辑

									if (health > 0) {
										// Contact damage: an enemy in attack state 2 whose box
										// overlaps the player's band (x from playerX to playerX +
										// 29, y from playerY + 9 to playerY + 16) puts the player
										// in the hit state. It costs one health on ticks where
										// frameCount is a multiple of 7.
										for (int i = 0; i < 10; i++) {
											if (invulnTimer <= 0) {
												if (spriteState[i] == 2) {
													if (playerX < spriteX[i] + spriteWidth[i]) {
														if ((playerX + 29) > spriteX[i]) {
															if (playerY + 9 < spriteY[i] + spriteHeight[i]) {
																if (playerY + 9 + 7 > spriteY[i]) {
																	playerState = 3;
																	if (frameCount % 7 == 0) {
																		health--;
																	}
																}
															}
														}
													}
												}
											}
										}

										// 敌人子弹碰撞逻辑

										int[] bulletWidths = { 4, 22, 7, 16, 29, 4, 6, 4, 8, 4, 4, 6 };
										// Bullet boxes use half of these sizes. With kind 0, the 4
										// by 4 entry gives a 2 by 2 box.
										int[] bulletHeights = { 4, 22, 2, 7, 16, 4, 6, 4, 8, 4, 4, 6 };

										for (int i = 0; i < 5; i++) {

											if (invulnTimer <= 0) {
												if (bulletAlive[i]) {
													if (playerX < bulletX[i] + bulletWidths[bulletKind[i]] / 2) {
														if ((playerX + 20) > bulletX[i]) {
															if (playerY + 9 < bulletY[i] + bulletHeights[bulletKind[i]] / 2) {
																if (playerY + 9 + 7 > bulletY[i]) {
																	// The bullet is removed on touch even on ticks where
																	// the frameCount % 7 gate withholds the damage.
																	bulletAlive[i] = false;
																	playerState = 3;
																	if (frameCount % 7 == 0) {
																		health--;
																	}
																}
															}
														}
													}
												}
											}
										}
									}

									frameCycle--;
									if (frameCycle <= 0) {
										frameCycle = 14;
									}

									// Completion is handled only while the player is alive; after
									// game over, the other branch counts toward the return to the
									// title.
									if (!playerDead) {
										if (stageComplete) {
											//游戏胜利逻辑
											if (++deathTimer >= 20) {
												System.gc();
												if (bossDefeated) {
													inGameMenu = false;
													setScreen(9);
												} else {
													setScreen(15);
												}
											}
										}
									} else {
										// Game over returns to the title after 50 ticks, with
										// inGameMenu cleared so the title shows its new-game
										// layout.
										if (++resetTimer >= 50) {
											inGameMenu = false;
											setScreen(2);
										}
									}
								}

								break;

							default:
								break;
						}

						// Input and movement are applied on every tick, whatever the screen, after
						// the screen's own step.
						updateState();

						frameCount++;

						// repaint only queues a paint; the platform calls paint later, and it
						// reads the state left by this tick.
						repaint();

						System.gc();
					}
				} catch (Exception e) {

				}
			}

		} catch (final Exception e) {

		}
	}

	public final void commandAction(final Command command,
	                                final Displayable displayable) {
	}

	/**
	 * Advances the stage, wrapping from 5 back to 1, and clears the level. Callers must call
	 * loadMap afterwards to replace the map and background.
	 */
	private void nextStage() {
		if (++stage > 5) {
			stage = 1;
		}
		resetLevel();
	}

	/**
	 * Puts a bullet into the first free slot of the five; when all five are live, the shot is
	 * dropped.
	 */
	private void addBullet(int type, final int x, final int y, final int dx,
	                       final int dy) {

		for (int i = 0; i < 5; i++) {
			if (!bulletAlive[i]) {
				bulletAlive[i] = true;
				bulletKind[i] = 0;
				bulletX[i] = x;
				bulletY[i] = y;
				bulletDx[i] = dx;
				bulletDy[i] = dy;
				bulletAge[i] = 0;
				return;
			}
		}
	}

	/**
	 * Fills the first slot whose spriteType and slotFlags are both 0 with an enemy of the given
	 * type, taking size, kill points and health from the tables below. With no free slot, no enemy
	 * is created. Positions are in screen space, so a negative x, or an x beyond the width, starts
	 * the enemy off screen.
	 */
	private void spawnEnemy(int type, int x, int y, int slotFlag, int flag,
	                        int facing) {

		// The tables are indexed by type. Type 3, for example, is 45 by 10 px, worth 300 points,
		// with 16 health.
		int[] widths = { 0, 70, 26, 45, 28, 60, 24, 54, 73, 88, 200, 22, 100, 65,
				103 };
		int[] heights = { 0, 51, 29, 10, 25, 26, 24, 54, 29, 88, 52, 95, 27, 62, 42,
				58 };
		int[] points = { 0, 100, 200, 300, 300, 400, 400, 400, 500, 500, 1000, 1000,
				10000, 10000, 10000 };
		int[] healths = { 0, 6, 16, 16, 26, 26, 12, 60, 130, 100, 15, 15, 300, 300,
				300 };

		// 找寻空槽位的下标
		for (int i = 0; i < 20; i++) {
			if (spriteType[i] == 0 && slotFlags[i] == 0) {
				spriteType[i] = type;
				spriteAlive[i] = true;
				spriteAge[i] = 0;
				spriteWidth[i] = widths[type];
				spriteHeight[i] = heights[type];
				spriteDir[i] = 0;
				spriteTimer[i] = 0;
				moveStep[i] = 0;
				spriteHealth[i] = 1;
				spritePoints[i] = points[type];
				spriteX[i] = x;
				spriteY[i] = y;
				spriteHealth[i] = healths[type];
				slotFlags[i] = slotFlag;
				// New enemies start standing; the walking types switch to state 1 on their first
				// tick of movement.
				spriteState[i] = 0;
				spriteFacing[i] = facing;

				// For types 1 to 7, the starting side decides direction. An x at or beyond
				// screenWidth / 2 (88 px) walks left (dir 0), an x at or below 0 walks right (dir
				// 1), and an x from 1 to 87 keeps dir 0. Other types, including the boss type 8,
				// keep dir 0.
				switch (type) {
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
						if (spriteX[i] >= (screenWidth / 2)) {
							spriteDir[i] = 0;
							moveStep[i] = 0;
						} else if (spriteX[i] <= 0) {
							spriteDir[i] = 1;
							moveStep[i] = 0;
						}
						break;
					default:
						break;
				}

				return;
			}
		}
	}

	/**
	 * Applies one tick of input. The first else-if chain handles one action flag, in the priority
	 * order right, left, up or down, confirm, back, action; confirm and back return at once. The
	 * later blocks handle menu navigation and clear the direction flags. The final block turns
	 * held keys into player movement on screen 8 and sets the direction flags again for the next
	 * tick.
	 */
	private void updateState() {

		// 游戏玩家移动事件逻辑
		if (rightPressed) {
			// Pressing right while facing left only turns the player; from standing it starts the
			// walk cycle.
			if (movingLeft) {
				facingRight = true;
				movingLeft = false;
			} else if (playerState == 0) {
				playerState = 1;
			}

			// The player walks while left of 58 px or while the screen is locked; otherwise the
			// map moves 4 px and the player stays put.
			if (!scrolling || playerX < (screenWidth / 2) - 30) {
				moveHorizontal(3);
			} else {
				map.offsetX -= 4;

				// 地图移动敌人随之移动

				for (int i = 0; i < 20; i++) {
					// Only slots at 0 health or below, dead or emptied, move with the map; living
					// enemies keep their screen position.
					if (spriteHealth[i] <= 0) {
						spriteX[i] -= 4;
					}
				}

				// Scrolling stops on each whole screen. 176 is 44 steps of 4 px, so this holds at
				// offsets -176, -352 and so on.
				if (-map.offsetX % screenWidth == 0) {
					scrolling = false;
					int[] waves = null;

					// 每一屏对应的敌人波次

					switch (stage) {
						case 1:
							// Wave numbers for each screen of the stage; each number picks a spawn
							// pattern in the switch below.
							waves = new int[] { 0, 1, 3, 7, 6, 7, 7, 7, 0, 0, 0 };
							break;

						case 2:
							waves = new int[] { 0, 2, 2, 13, 17, 2, 19, 11, 12, 0 };
							break;

						case 3:
							waves = new int[] { 0, 2, 2, 2, 17, 17, 17, 2, 14, 0 };
							break;

						case 4:
							waves = new int[0];
							break;

						case 5:
							waves = new int[0];
							break;
					}

					// 根据地图长度 产生当前波的怪物
					if (!scrolling) {

						// The map scrolls 4 px per step and 176 is 44 × 4, so scrolling stops
						// exactly on multiples of the screen width. For example, at offsetX -352
						// the wave index is 2. Index 0 is never used, because the first step moves
						// the map before this check runs.
						switch (waves[-map.offsetX / screenWidth]) {
							case 1:
								spawnEnemy(3, -100, screenHeight / 2, 0, 0, 1);
								spawnEnemy(3, screenWidth + 15, screenHeight / 2 + 40, 0, 0, 0);
								break;

							case 2:

								spawnEnemy(4, -100, screenHeight / 2, 0, 0, 1);
								spawnEnemy(4, screenWidth + 15, screenHeight / 2, 0, 0, 0);
								break;

							case 3:
								spawnEnemy(3, -100, screenHeight / 2, 0, 0, 1);
								spawnEnemy(3, screenWidth + 15, screenHeight / 2 + 30, 0, 0, 0);
								break;

							case 4:

								spawnEnemy(3, screenWidth + 20, screenHeight / 2,
										1, 0, 0);
								spawnEnemy(3, -30, screenHeight / 2 + 25, 0, 0, 1);
								spawnEnemy(3, -150, screenHeight / 2, 0, 0, 1);
								spawnEnemy(3, -140, screenHeight / 2 - 45, 0, 0, 1);
								break;

							case 5:

								spawnEnemy(3, -100, screenHeight / 2, 0, 0, 1);
								spawnEnemy(3, screenWidth + 15, screenHeight / 2 + 40, 0, 0, 0);
								break;
							case 6:

								spawnEnemy(3, -100, screenHeight / 2, 0, 0, 1);
								spawnEnemy(3, screenWidth + 15, screenHeight / 2 + 40, 0, 0, 0);
								break;
							case 7:

								spawnEnemy(3, screenWidth + 20, screenHeight / 2,
										1, 0, 0);
								spawnEnemy(3, -30, screenHeight / 2 + 25, 0, 0, 1);
								spawnEnemy(3, screenWidth + 135, screenHeight / 2,
										4, 0, 0);
								spawnEnemy(3, -180, screenHeight / 2, 0, 0, 1);
								break;

							case 8:
								spawnEnemy(3, screenWidth + 20, screenHeight / 2,
										1, 0, 0);
								spawnEnemy(3, -30, screenHeight / 2 + 25, 0, 0, 1);
								spawnEnemy(2, screenWidth + 155, screenHeight / 2,
										4, 0, 0);
								spawnEnemy(2, -190, screenHeight / 2, 0, 0, 1);
								break;

							case 9:
								spawnEnemy(3, screenWidth + 20, screenHeight / 2,
										1, 0, 0);
								spawnEnemy(3, -30, screenHeight / 2 + 25, 0, 0, 1);
								spawnEnemy(2, screenWidth + 155, screenHeight / 2,
										4, 0, 0);
								spawnEnemy(2, -190, screenHeight / 2, 0, 0, 1);
								break;
							case 10:
								spawnEnemy(3, screenWidth + 20, screenHeight / 2,
										1, 0, 0);
								spawnEnemy(3, -30, screenHeight / 2 + 25, 0, 0, 1);
								spawnEnemy(2, screenWidth + 155, screenHeight / 2,
										4, 0, 0);
								spawnEnemy(2, -190, screenHeight / 2, 0, 0, 1);
								break;

							case 11:
								spawnEnemy(4, -150, screenHeight / 2 + 30, 1, 0,
										1);
								spawnEnemy(4, -140, screenHeight / 2 + 30, 4, 0,
										1);
								spawnEnemy(4, -40, screenHeight / 2 + 40, 4, 0, 1);
								break;

							case 12:
								spawnEnemy(4, screenWidth + 100, screenHeight / 2
										+ 30, 1, 0, 0);
								spawnEnemy(4, -100, screenHeight / 2 + 30, 0, 0, 1);
								spawnEnemy(4, -400, screenHeight / 2 + 30, 0, 0, 1);
								break;
							case 13:
								spawnEnemy(4, -50, screenHeight / 2 + 30, 1, 0, 1);
								spawnEnemy(4, -40, screenHeight / 2 + 30, 0, 0, 1);
								spawnEnemy(4, -70, screenHeight / 2 + 30, 1, 0, 1);
								spawnEnemy(4, -70, screenHeight / 2 + 30, 0, 0, 1);
								break;
							case 14:
								// Wave 14 brings the type 8 boss in from 120 px past the right
								// edge, together with four type 4 enemies.
								spawnEnemy(8, screenWidth + 120, screenHeight / 2,
										0, 0, 0);
								spawnEnemy(4, screenWidth + 120, screenHeight / 2
										+ 30, 1, 0, 0);
								spawnEnemy(4, -430, screenHeight / 2 + 30, 0, 0, 1);
								spawnEnemy(4,
										screenWidth + 355, screenHeight / 2 + 30, 4,
										0, 0);
								spawnEnemy(4, -190, screenHeight / 2 + 30, 0, 0, 1);
								break;

							case 16:
								spawnEnemy(4, screenWidth + 20, screenHeight / 2,
										1, 0, 0);
								spawnEnemy(4, -30, screenHeight / 2, 0, 0, 1);
								break;

							case 17:
								spawnEnemy(4, screenWidth + 20, screenHeight / 2
										+ 30, 1, 0, 0);
								spawnEnemy(4, -30, screenHeight / 2 + 30, 0, 0, 1);
								spawnEnemy(4,
										screenWidth + 155, screenHeight / 2 + 30, 4,
										0, 0);
								spawnEnemy(4, -190, screenHeight / 2 + 30, 0, 0, 1);
								break;
							case 18:
								spawnEnemy(4, screenWidth + 20, screenHeight / 2
										+ 30, 1, 0, 0);
								spawnEnemy(4, -150, screenHeight / 2 + 30, 1, 0,
										1);
								spawnEnemy(4, -140, screenHeight / 2 + 30, 0, 0,
										1);
								spawnEnemy(4,
										screenWidth + 20, screenHeight / 2 + 30, 0,
										0, 0);
								spawnEnemy(4, -30, screenHeight / 2 + 25, 0, 0, 1);
								break;
							case 19:
								spawnEnemy(4, screenWidth + 20, screenHeight / 2
										+ 30, 0, 0, 0);
								spawnEnemy(4, -30, screenHeight / 2 + 30, 0, 0, 1);
								spawnEnemy(4, -30, screenHeight / 2 + 30, 0, 0, 1);
								spawnEnemy(4,
										screenWidth + 180, screenHeight / 2 + 30, 0,
										0, 0);
								break;
						}

						// The kill quota comes from the same screen index as the wave. For
						// example, stage 1 at offset -352 picks index 2: wave 3 with its two type
						// 3 enemies, and a quota of 2.
						if (stage == 1) {
							enemiesLeft = hitsStage1[-map.offsetX
									/ screenWidth];
						} else if (stage == 2) {
							enemiesLeft = hitsStage2[-map.offsetX
									/ screenWidth];
						} else if (stage == 3) {
							enemiesLeft = hitsStage3[-map.offsetX
									/ screenWidth];

						}
					}

				}
			}
		} else if (leftPressed) {
			// Left only turns the player here; the left step itself happens in the movement block
			// at the end of this pass.
			if (facingRight) {
				facingRight = false;
				movingLeft = true;
			} else if (playerState == 0) {
				playerState = 1;
			}
		} else if (upPressed | downPressed) {
			// Up or down starts the walk cycle from standing.
			if (playerState == 0) {
				playerState = 1;
			}
		} else if (confirmPressed) {

			// Confirm acts on the current screen. It is reached only on a pass with no direction
			// flag set, and the flag is cleared with an early return at the end.
			switch (screenState) {

				case -73:

					// Saves first, while stage still names the cleared stage. saveGame stores
					// stage + 1, and nextStage then advances to that same stage.
					saveGame();
					nextStage();
					loadMap();
					setScreen(7);

					break;

				case -69:
				case -68:

					try {
						// Asks the platform to handle the request and then closes the application;
						// a failure in either call is ignored, and the other still runs.
						MainMidlet.instance.platformRequest("   ");

					} catch (final Exception e) {
					}

					try {
						midlet.destroyApp(false);
						midlet.notifyDestroyed();
					} catch (final Exception e) {
					}

					break;

				case -67:

					setScreen(2);

					break;

				case 8:

					// During play, confirm opens the title menu as an in-game menu; item 0 there
					// returns to screen 8 with the level unchanged.
					if (!playerDead) {

						if (paused) {
							paused = false;
						}

						inGameMenu = true;

						try {
							if (titleImage == null) {
								titleImage = Image.createImage("/title.png");
							}
						} catch (final IOException e) {
							e.printStackTrace();
						}

						setScreen(2);

					}

					break;

				case 9:
					if (paused) {
						paused = false;
					}

					inGameMenu = false;
					try {
						if (titleImage == null) {
							titleImage = Image.createImage("/title.png");
						}
					} catch (final IOException e) {
						e.printStackTrace();
					}

					setScreen(2);

					break;

				case 10:
					if (menuIndex == 0) {
						setScreen(16);
					} else if (menuIndex == 1) {

						setScreen(17);
					}

					break;

				case 15:

					// Set directly rather than through setScreen, so menuIndex and the soft-key
					// labels keep their old values.
					screenState = -73;

					break;

				case 2:
					// The menu indices here must match the four layouts drawn by paint on screen
					// 2.
					if (!saveExists) {

						if (!inGameMenu) {
							switch (menuIndex) {
								case 0:
									// New game: reset stage, score and lives, build the stage 1
									// map, then load its images on screen 7.
									resetGame();
									loadMap();
									setScreen(7);
									break;

								case 1:
									setScreen(-69);
									break;

								case 2:
									setScreen(10);
									break;

								case 3:
									// The about text is wrapped once, when the screen opens, and
									// scrolled from y 1.
									textScrollY = 1;
									wrappedLines = wrapText(aboutText[0],
											screenWidth - 4,
											Font.getFont(Font.FACE_PROPORTIONAL,
													Font.STYLE_PLAIN,
													Font.SIZE_SMALL),
											'\n');
									setScreen(5);
									break;
								case 4:
									setScreen(-67);
								default:
									break;
							}
						} else {

							switch (menuIndex) {
								case 0:
									setScreen(8);
									break;

								case 1:
									resetGame();
									loadMap();
									setScreen(7);
									break;

								case 2:
									setScreen(-69);
									break;

								case 3:
									setScreen(10);
									break;

								case 4:
									textScrollY = 1;
									wrappedLines = wrapText(aboutText[0],
											screenWidth - 4,
											Font.getFont(Font.FACE_PROPORTIONAL,
													Font.STYLE_PLAIN,
													Font.SIZE_SMALL),
											'\n');
									setScreen(5);
									break;
								case 5:
									setScreen(-67);
								default:
									break;
							}
						}

						break;

					} else {

						if (!inGameMenu) {
							switch (menuIndex) {
								case 0:
									resetGame();
									loadMap();
									setScreen(7);
									break;

								case 1:
									setScreen(-69);
									break;

								case 2:
									// Continue uses savedStage, which was read at start or written
									// by the last save.
									startStage(savedStage);
									break;

								case 3:
									setScreen(10);
									break;

								case 4:
									textScrollY = 1;
									wrappedLines = wrapText(aboutText[0],
											screenWidth - 4,
											Font.getFont(Font.FACE_PROPORTIONAL,
													Font.STYLE_PLAIN,
													Font.SIZE_SMALL),
											'\n');
									setScreen(5);
									break;
								case 5:
									setScreen(-67);
								default:
									break;
							}
						} else {
							switch (menuIndex) {
								case 0:
									setScreen(8);
									break;

								case 1:
									resetGame();
									loadMap();
									setScreen(7);
									break;

								case 2:
									setScreen(-69);
									break;

								case 3:
									startStage(savedStage);
									break;

								case 4:
									setScreen(10);
									break;

								case 5:
									textScrollY = 1;
									wrappedLines = wrapText(aboutText[0],
											screenWidth - 4,
											Font.getFont(Font.FACE_PROPORTIONAL,
													Font.STYLE_PLAIN,
													Font.SIZE_SMALL),
											'\n');
									setScreen(5);
									break;
								case 6:
									setScreen(-67);
								default:
									break;
							}
						}

						break;

					}

				default:

					break;
			}
			// Clearing the flag here makes confirm act once per press, and the return skips
			// navigation and movement for this tick.
			confirmPressed = false;
			return;
		} else if (backPressed) {
			// Back acts on the current screen and is cleared once handled.
			switch (screenState) {
				case 4:
				case 5:

				case 10:
					setScreen(2);
					break;

				case 16:
				case 17:
					setScreen(10);
					break;

				case -69:

					setScreen(2);

					break;

				case 8:

					if (!playerDead) {
						// Back toggles pause during play, but not after game over.
						paused = !paused;
					}

					break;

				case -67:

					setScreen(-68);

					break;

				case -68:

					try {
						midlet.destroyApp(false);
						midlet.notifyDestroyed();
					} catch (final Exception e) {
					}

					break;

				case -73:

					// Back on the save prompt moves on to the next stage without saving.
					nextStage();
					loadMap();
					setScreen(7);

					break;
			}
			backPressed = false;
			return;
		} else if (actionPressed) {
			// Action mirrors confirm on most screens; during play it starts the attack state.
			switch (screenState) {

				case -69:
				case -68:

					try {
						MainMidlet.instance.platformRequest("   ");

					} catch (final Exception e) {
					}

					try {
						midlet.destroyApp(false);
						midlet.notifyDestroyed();
					} catch (final Exception e) {
					}

					break;

				case 8:

					if (!playerDead && !paused) {
						// The attack lasts three paints in drawPlayer. Since the flag stays set on
						// screen 8, holding the key starts a new attack on each tick.
						playerState = 2;
					}

					break;

				case 9:
					if (paused) {
						paused = false;
					}

					inGameMenu = false;
					try {
						if (titleImage == null) {
							titleImage = Image.createImage("/title.png");
						}
					} catch (final IOException e) {
						e.printStackTrace();
					}

					setScreen(2);

					break;
				case -67:

					setScreen(2);

					break;

				case 10:

					if (menuIndex == 0) {
						setScreen(16);
					} else if (menuIndex == 1) {

						setScreen(17);
					}

					break;

				case -73:

					saveGame();
					nextStage();
					loadMap();
					setScreen(7);

					break;

				case 15:
					screenState = -73;
					break;

				case 2:
					if (!saveExists) {

						if (!inGameMenu) {
							switch (menuIndex) {

								case 0:
									resetGame();
									loadMap();
									setScreen(7);
									break;

								case 1:
									setScreen(-69);
									break;

								case 2:
									setScreen(10);
									break;

								case 3:
									textScrollY = 1;
									wrappedLines = wrapText(aboutText[0],
											screenWidth - 4,
											Font.getFont(Font.FACE_PROPORTIONAL,
													Font.STYLE_PLAIN,
													Font.SIZE_SMALL),
											'\n');
									setScreen(5);
									break;
								case 4:
									setScreen(-67);
								default:
									break;
							}
						} else {

							switch (menuIndex) {
								case 0:
									setScreen(8);
									break;

								case 1:
									resetGame();
									loadMap();
									setScreen(7);
									break;

								case 2:
									setScreen(-69);
									break;

								case 3:
									setScreen(10);
									break;

								case 4:
									textScrollY = 1;
									wrappedLines = wrapText(aboutText[0],
											screenWidth - 4,
											Font.getFont(Font.FACE_PROPORTIONAL,
													Font.STYLE_PLAIN,
													Font.SIZE_SMALL),
											'\n');
									setScreen(5);
									break;
								case 5:
									setScreen(-67);
								default:
									break;
							}
						}

						break;

					} else {

						if (!inGameMenu) {
							switch (menuIndex) {
								case 0:
									resetGame();
									loadMap();
									setScreen(7);
									break;

								case 1:
									setScreen(-69);
									break;

								case 2:
									startStage(savedStage);
									break;

								case 3:
									setScreen(10);
									break;

								case 4:
									textScrollY = 1;
									wrappedLines = wrapText(aboutText[0],
											screenWidth - 4,
											Font.getFont(Font.FACE_PROPORTIONAL,
													Font.STYLE_PLAIN,
													Font.SIZE_SMALL),
											'\n');
									setScreen(5);
									break;
								case 5:
									setScreen(-67);
								default:
									break;
							}
						} else {
							switch (menuIndex) {
								case 0:
									setScreen(8);
									break;

								case 1:
									resetGame();
									loadMap();
									setScreen(7);
									break;

								case 2:
									setScreen(-69);
									break;

								case 3:
									startStage(savedStage);
									break;

								case 4:
									setScreen(10);
									break;

								case 5:
									textScrollY = 1;
									wrappedLines = wrapText(aboutText[0],
											screenWidth - 4,
											Font.getFont(Font.FACE_PROPORTIONAL,
													Font.STYLE_PLAIN,
													Font.SIZE_SMALL),
											'\n');
									setScreen(5);
									break;
								case 6:
									setScreen(-67);
								default:
									break;
							}
						}

						break;

					}

				default:

					break;
			}

			// During play the flag is left for keyReleased to clear, so a held key keeps
			// attacking.
			if (screenState != 8) {
				actionPressed = false;
			}

		}

		// 方向键菜单导航
		if (upPressed) {

			// Up and down only matter on menu screens here; their movement effect is in the last
			// block.
			switch (screenState) {

				case 3:
					if (menuIndex > 0) {
						menuIndex--;
					}

					break;

				case 4:

				case 9:
					if (menuIndex > 0) {
						menuIndex--;
					}

					break;

				case 5:

					// Scrolling up stops once the value reaches 26 or more. Opening at 1 allows
					// two steps, to 17 and then 33.
					if (textScrollY < 26) {
						textScrollY += 16;
					}

					break;

				case 10:
					if (menuIndex == 0) {
						menuIndex = 1;
					} else if (menuIndex == 1) {
						menuIndex = 0;
					}

					break;

			}
			upPressed = false;
		}
		if (downPressed) {
			switch (screenState) {

				case 3:
					if (menuIndex < 3) {
						menuIndex++;
					}

					break;

				case 4:
					// On screen 4, down cycles 0, 1, 2 and back to 0.
					if (menuIndex == 2) {
						menuIndex = 0;
					} else if (menuIndex < 3) {
						menuIndex++;
					}

					break;

				case 5:
					// Scrolling down stops once the last line sits about one line above the
					// bottom. For example, with lineHeight 14 and 20 lines, screenHeight / 14 is
					// 14, and the limit is -(20 - 13) * 14 = -98.
					if (textScrollY > -(wrappedLines.length - (screenHeight
							/ lineHeight - 1))
							* lineHeight) {
						textScrollY -= 16;
					}

					break;

				case 9:
					if (menuIndex == 2) {
						menuIndex = 0;
					} else if (menuIndex < 3) {
						menuIndex++;
					}

					break;

				case 10:
					if (menuIndex == 0) {
						menuIndex = 1;
					} else if (menuIndex == 1) {
						menuIndex = 0;
					}

					break;

			}
			downPressed = false;
		}
		if (leftPressed) {

			switch (screenState) {

				case 10:
					if (menuIndex == 0) {
						menuIndex = 1;
					} else if (menuIndex == 1) {
						menuIndex = 0;
					}

					break;

				case 2:

					// Left wraps from the first item to the last item of the current layout: 4, 5
					// or 6, depending on the save and in-game flags.
					if (!saveExists) {

						if (!inGameMenu) {
							if (menuIndex == 0) {
								menuIndex = 4;
							} else if (menuIndex >= 0) {
								menuIndex--;
							}
						} else {
							if (menuIndex == 0) {
								menuIndex = 5;
							} else if (menuIndex >= 0) {
								menuIndex--;
							}

						}

					} else {

						if (!inGameMenu) {
							if (menuIndex == 0) {
								menuIndex = 5;
							} else if (menuIndex >= 0) {
								menuIndex--;
							}
						} else {
							if (menuIndex == 0) {
								menuIndex = 6;
							} else if (menuIndex >= 0) {
								menuIndex--;
							}
						}

					}

					break;

				case 15:

					if (menuIndex == 0) {
						menuIndex = 4;
					} else if (menuIndex >= 0) {
						menuIndex--;
					}

					break;

			}

			leftPressed = false;

		}

		if (rightPressed) {
			switch (screenState) {

				case 10:
					if (menuIndex == 0) {
						menuIndex = 1;
					} else if (menuIndex == 1) {
						menuIndex = 0;
					}

					break;

				case 2:

					if (!saveExists) {

						// Right wraps from the last item back to 0 in each layout.
						if (!inGameMenu) {
							if (menuIndex == 4) {
								menuIndex = 0;
							} else if (menuIndex < 5) {
								menuIndex++;
							}
						} else {
							if (menuIndex == 5) {
								menuIndex = 0;
							} else if (menuIndex < 5) {
								menuIndex++;
							}

						}

					} else {

						if (!inGameMenu) {
							if (menuIndex == 5) {
								menuIndex = 0;
							} else if (menuIndex < 5) {
								menuIndex++;
							}
						} else {
							if (menuIndex == 6) {
								menuIndex = 0;
							} else if (menuIndex < 6) {
								menuIndex++;
							}

						}

					}

					break;

				case 15:

					if (menuIndex == 4) {
						menuIndex = 0;
					} else if (menuIndex < 5) {
						menuIndex++;
					}

					break;

			}

			rightPressed = false;

		}

		switch (screenState) {

			case 8:

				// Movement runs only in live, unpaused play. Having no health, or holding a
				// diagonal key (1, 3, 7 or 9), blocks every step on that tick.
				if (!playerDead && !paused) {

					// 按住斜向键时不移动
					if (health > 0
							&& 0 == (inputFlags & 0x20000)
							&& 0 == (inputFlags & 0x80000)
							&& 0 == (inputFlags & 0x800000)
							&& 0 == (inputFlags & 0x2000000)) {

						// Up, left and down move the player at once and set their flags again for
						// the next tick.
						if (0 != (inputFlags & 0x40000)) {
							moveVertical(-3);
							upPressed = true;
						}
						if (0 != (inputFlags & 0x100000)) {
							moveHorizontal(-3);
							leftPressed = true;
						}

						// Right only sets the flag here. The step, or the map scroll, is done by
						// the rightPressed branch at the start of the next pass.
						if (0 != (inputFlags & 0x400000)) {
							rightPressed = true;
						}

						if (0 != (inputFlags & 0x1000000)) {
							moveVertical(3);
							downPressed = true;
						}

					}

					// Keeps the player on screen: x within 0 to 151 and y within 100 to 166 for
					// the fixed 176 by 204 size.
					if (playerX < 0) {
						playerX = 0;
					}
					if (playerX > screenWidth - 25) {
						playerX = screenWidth - 25;
					}
					if (playerY < 100) {
						playerY = 100;
					}
					if (playerY >= (screenHeight - 38)) {
						playerY = screenHeight - 38;
					}

				}

				break;

			default:
				break;
		}

		if (fireHeld && !playerDead) {
			fireHeld = false;
		}
	}

	/**
	 * Accelerates the player horizontally. A new direction starts at speed 3 and holding it adds 1
	 * per call up to 6, so a held left moves 3, 4, 5, 6, 6 px per tick. Reversing snaps straight
	 * to 3 in the new direction.
	 */
	private static void moveHorizontal(final int direction) {

		if (direction < 0) {
			if (velocityX >= 0) {
				velocityX = -3;
			} else if (velocityX > (-6)) {
				velocityX--;
			}
		}
		if (direction > 0) {
			if (velocityX <= 0) {
				velocityX = 3;
			} else if (velocityX < 6) {
				velocityX++;
			}
		}

		playerX += velocityX;
	}

	/**
	 * Same acceleration rules vertically: 3 px on the first tick in a direction, then one more per
	 * tick up to 6.
	 */
	private static void moveVertical(final int direction) {

		if (direction < 0) {
			if (velocityY >= 0) {
				velocityY = -3;
			} else if (velocityY > (-6)) {
				velocityY--;
			}
		}

		if (direction > 0) {
			if (velocityY <= 0) {
				velocityY = 3;
			} else if (velocityY < 6) {
				velocityY++;
			}
		}
		playerY += velocityY;
	}

	// 游戏返回菜单重置信息

	private void resetGame() {

		// Starts a new game from stage 1 with 3 lives and no score, then clears the level; callers
		// follow with loadMap.
		stage = 1;

		score = 0;

		lives = 3;
		bossDefeated = false;
		health = 10;
		resetLevel();
	}

	private void resetLevel() {

		// Clears per-level state but leaves stage, lives and score alone, so a continued or next
		// stage keeps them.
		enemiesLeft = 0;
		// Starting true, the player is drawn ahead of enemies sharing a row until run recomputes
		// the flag.
		enemyNear = true;
		// The map returns to its start; loadMap may replace map afterwards.
		map.offsetX = 0;
		// Scrolling starts open, so holding right past the middle moves the level toward the first
		// screen boundary and its wave.
		scrolling = true;
		facingRight = true;
		movingLeft = false;
		attackPower = 1;
		blinkToggle = false;
		health = 10;
		playerDead = false;
		stageComplete = false;
		respawnTimer = 0;
		playerX = 2;
		// The player starts at the left edge, halfway down: (2, 102) for the fixed size.
		playerY = screenHeight / 2;
		velocityX = 0;
		velocityY = 0;
		frameCount = 0;
		deathTimer = 0;
		safeTimer = 20;
		cooldown = 0;
		resetTimer = 0;

		// 子弹清空

		for (int i = 0; i < 5; i++) {
			bulletAlive[i] = false;
		}

		frameCycle = 0;

		// 敌人清空

		for (int i = 0; i < 20; i++) {

			// Emptying all 20 slots and their slot flags makes every slot free for spawnEnemy.
			spriteType[i] = 0;
			spriteAlive[i] = false;
			spriteAge[i] = 0;
			slotFlags[i] = 0;
			// The contact test reads spriteState of every slot, so an attack left here would
			// go on hurting the player in the next game or stage.
			spriteState[i] = 0;
		}
	}

	private void setScreen(final int screen) {
		// Every screen change resets the selection, the loading counter and the tick interval
		// before the screen-specific setup.
		screenState = screen;
		menuIndex = 0;
		stateTimer = 0;
		tickInterval = 100;

		switch (screen) {
			case 1:
				introTicks = 0;
				break;

			case 2:

				System.gc();

				break;

			case 8:
				tickInterval = 100;
				break;

		}

		// The labels follow the new screen.
		updateSoftKeyLabels();
	}

	/**
	 * Turns key codes into flags for the game thread. Number keys are checked before
	 * getGameAction, so keys 2, 4, 5, 6 and 8 always take their own branches; other keys are
	 * mapped through getGameAction.
	 */
	public final void keyPressed(final int event) {

		// These codes set the one-shot confirm, back and action flags.
		if (event == -22 || event == 22) {
			confirmPressed = true;
			return;
		}
		if (event == -21 || event == 21) {
			backPressed = true;
			return;
		}
		if (event == -20 || event == 20) {
			actionPressed = true;
			return;
		}
		if (event == Canvas.KEY_POUND) {
			inputFlags |= 8;
			return;
		}
		if (event == Canvas.KEY_STAR) {
			inputFlags |= 1024;
			return;
		}
		if (event == Canvas.KEY_NUM0) {
			fireHeld = true;
			return;
		}
		if (event == Canvas.KEY_NUM1) {
			inputFlags |= 131072;
			// Holding 1 clears the bit of key 9, so opposite diagonals are never both held in
			// inputFlags; the other number keys follow the same rule.
			inputFlags &= -33554433;
			return;
		}
		if (event == Canvas.KEY_NUM2) {
			inputFlags |= 262144;
			inputFlags &= -16777217;
			upPressed = true;
			return;
		}
		if (event == Canvas.KEY_NUM3) {
			inputFlags |= 524288;
			inputFlags &= -8388609;
			return;
		}
		if (event == Canvas.KEY_NUM4) {
			inputFlags |= 1048576;
			inputFlags &= -4194305;

			leftPressed = true;
			return;
		}
		if (event == Canvas.KEY_NUM5) {
			inputFlags |= 2097152;
			actionPressed = true;
			return;
		}
		if (event == Canvas.KEY_NUM6) {

			inputFlags |= 4194304;
			inputFlags &= -1048577;
			rightPressed = true;
			return;
		}
		if (event == Canvas.KEY_NUM7) {
			inputFlags |= 8388608;
			inputFlags &= -524289;
			return;
		}
		if (event == Canvas.KEY_NUM8) {
			inputFlags |= 16777216;
			inputFlags &= -262145;
			downPressed = true;
			return;
		}
		if (event == Canvas.KEY_NUM9) {
			inputFlags |= 33554432;
			inputFlags &= -131073;
			return;
		}
		// Any other key goes through the game-action mapping. If getGameAction throws, gameAction
		// keeps its last value and that action is applied again.
		try {
			gameAction = getGameAction(event);
		} catch (final Exception e) {
		}
		switch (gameAction) {
			case UP:
				inputFlags |= 262144;
				inputFlags &= -16777217;
				upPressed = true;
				break;
			case DOWN:
				inputFlags |= 16777216;
				inputFlags &= -262145;
				downPressed = true;
				break;
			case LEFT:
				inputFlags |= 1048576;
				inputFlags &= -4194305;
				leftPressed = true;
				break;
			case RIGHT:
				inputFlags |= 4194304;
				inputFlags &= -1048577;
				rightPressed = true;
				break;
			case FIRE:
				inputFlags |= 2097152;
				actionPressed = true;
				break;
			default:
				break;
		}

	}

	/**
	 * Clears the held bit for each key. Releasing a direction also sets playerState to 0, which
	 * ends an attack or walk at once.
	 */
	public final void keyReleased(final int event) {
		if (event == Canvas.KEY_POUND) {
			inputFlags &= -9;
			return;
		}
		if (event == Canvas.KEY_STAR) {
			inputFlags &= -1025;
			return;
		}
		if (event == Canvas.KEY_NUM0) {
			// Key 0 sets no press bit, but its release clears bit 0x10000 as well as fireHeld.
			inputFlags &= -65537;
			fireHeld = false;
			return;
		}
		if (event == Canvas.KEY_NUM1) {
			inputFlags &= -131073;
			return;
		}
		if (event == Canvas.KEY_NUM2) {
			inputFlags &= -262145;
			upPressed = false;
			playerState = 0;
			return;
		}
		if (event == Canvas.KEY_NUM3) {
			inputFlags &= -524289;
			return;
		}
		if (event == Canvas.KEY_NUM4) {
			inputFlags &= -1048577;
			leftPressed = false;
			playerState = 0;
			return;
		}
		if (event == Canvas.KEY_NUM5) {
			inputFlags &= -2097153;
			actionPressed = false;
			return;
		}
		if (event == Canvas.KEY_NUM6) {
			inputFlags &= -4194305;
			rightPressed = false;
			playerState = 0;
			return;
		}
		if (event == Canvas.KEY_NUM7) {
			inputFlags &= -8388609;
			return;
		}
		if (event == Canvas.KEY_NUM8) {
			inputFlags &= -16777217;
			downPressed = false;
			playerState = 0;
			return;
		}
		if (event == Canvas.KEY_NUM9) {
			inputFlags &= -33554433;
			return;
		}
		try {
			gameAction = getGameAction(event);
		} catch (final Exception e) {
			// If the mapping fails on release, every held bit is dropped, and the previous
			// gameAction is then released too.
			inputFlags = 0;
		}
		switch (gameAction) {
			case UP:
				inputFlags &= -262145;
				upPressed = false;
				playerState = 0;
				break;
			case DOWN:
				inputFlags &= -16777217;
				downPressed = false;
				playerState = 0;
				break;
			case LEFT:
				inputFlags &= -1048577;
				leftPressed = false;
				playerState = 0;
				break;
			case RIGHT:
				inputFlags &= -4194305;
				rightPressed = false;
				playerState = 0;
				break;
			case FIRE:
				inputFlags &= -2097153;
				actionPressed = false;
				break;
			default:
				break;
		}

	}

	/**
	 * Chooses soft-key labels by screen. Screens 3, 4, 9 and 15 keep the previous left label.
	 * Screen 10 and screens 18 to 20 get a left label, and screens 3, 4, 10 and 21 to 26 get a
	 * right one; every other case is blanked.
	 */
	private static void updateSoftKeyLabels() {
		switch (screenState) {
			case 3:
			case 4:
			case 9:
			case 15:
				break;
			case 8:
				leftLabel = "";
				break;
			case 10:
				leftLabel = "返回";
				break;
			case 16:
			case 17:
				leftLabel = "";
				break;
			case 18:
			case 19:
			case 20:
				leftLabel = "确定";
				break;
			default:
				leftLabel = "";
		}

		switch (screenState) {
			case 3:
			case 4:
			case 10:
				rightLabel = "确定";
				break;
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
				rightLabel = "确定";
				break;
			default:
				rightLabel = "";
		}
	}

	/**
	 * Aims a shot from start toward target. The axis with the larger distance gets speed 9, and
	 * the other gets 9 scaled by the distance ratio, truncated; equal distances give 9 on both.
	 * For example, from (100, 100) to (10, 130) the result is (-9, 3).
	 */
	private static int[] computeVelocity(final int startX,
	                                     final int startY, final int targetX,
	                                     final int targetY, final int speed) {

		int vx = 0;
		int vy = 0;

		// Each division happens only in a branch where its divisor is the strictly larger
		// distance, so it is never 0. A target on the start point falls to the last branch and
		// gets (9, 9).
		if (Math.abs(startX - targetX) > Math.abs(startY - targetY)) {

			vx = targetX < startX ? -9 : 9;

			vy = targetY < startY ? -(Math.abs(startY - targetY) * 9 / Math
					.abs(startX - targetX)) : Math.abs(startY - targetY) * 9
					/ Math.abs(startX - targetX);
		}

		else if (Math.abs(startX - targetX) < Math.abs(startY - targetY)) {

			vy = targetY < startY ? -9 : 9;

			vx = targetX < startX ? -(Math.abs(startX - targetX) * 9 / Math
					.abs(startY - targetY)) : Math.abs(startX - targetX) * 9
					/ Math.abs(startY - targetY);
		} else {

			vy = targetY < startY ? -9 : 9;

			vx = targetX < startX ? -9 : 9;

		}

		return new int[] { vx, vy };

	}

	/**
	 * Draws the player for the current state, advancing the per-paint animation counters. It also
	 * ends states 2 and 3, so the attack and hit frames depend on paint being called.
	 */
	private void drawPlayer(final Graphics graphics) {

		if (health > 0) {
			// Odd invulnTimer values skip drawing, which makes the player blink after a respawn.
			if ((invulnTimer & 1) == 0) {

				if (facingRight) {
					if (playerState == 0) {
						graphics.drawImage(playerImages[0], playerX, playerY, 0);

					}

					else if (playerState == 1) {
						// Walk cycle over four paints: frames 0, 1, 2, 1, then the counter
						// restarts.
						animCounters[1]++;
						if (animCounters[1] < 2) {
							graphics.drawImage(playerImages[0], playerX, playerY, 0);
						}

						else if (animCounters[1] < 3) {
							graphics.drawImage(playerImages[1], playerX, playerY, 0);
						} else if (animCounters[1] < 4) {
							graphics.drawImage(playerImages[2], playerX, playerY, 0);
						} else {
							graphics.drawImage(playerImages[1], playerX, playerY, 0);
							animCounters[1] = 0;
						}
					} else if (playerState == 2) {

						// Attack over three paints: frames 3 and 4, then standing, which also
						// returns playerState to 0.
						animCounters[2]++;

						if (animCounters[2] < 2) {
							graphics.drawImage(playerImages[3], playerX, playerY, 0);
						} else if (animCounters[2] < 3) {
							graphics.drawImage(playerImages[4], playerX, playerY, 0);
						} else {
							graphics.drawImage(playerImages[0], playerX, playerY, 0);
							animCounters[2] = 0;
							playerState = 0;
						}
					} else if (playerState == 3) {

						graphics.drawImage(playerImages[5], playerX, playerY, 0);

						playerState = 0;
					}
				}

				else if (movingLeft) {
					if (playerState == 0) {
						drawMirrored(graphics, playerImages[0], playerX, playerY, 0);

					}

					else if (playerState == 1) {
						animCounters[0]++;

						if (animCounters[0] < 2) {
							drawMirrored(graphics, playerImages[0], playerX, playerY, 0);
						}

						else if (animCounters[0] < 3) {
							drawMirrored(graphics, playerImages[1], playerX, playerY, 0);
						} else if (animCounters[0] < 4) {
							drawMirrored(graphics, playerImages[2], playerX, playerY, 0);
						} else {
							drawMirrored(graphics, playerImages[1], playerX, playerY, 0);
							animCounters[0] = 0;
						}
					} else if (playerState == 2) {
						animCounters[2]++;

						if (animCounters[2] < 2) {
							// Left attack frames are shifted 40 px left so the mirrored strike
							// reaches to the left.
							drawMirrored(graphics, playerImages[3], playerX - 40, playerY, 0);
						} else if (animCounters[2] < 3) {
							drawMirrored(graphics, playerImages[4], playerX - 40, playerY, 0);
						} else {
							drawMirrored(graphics, playerImages[0], playerX, playerY, 0);
							animCounters[2] = 0;
							playerState = 0;
						}
					} else if (playerState == 3) {
						// Facing left, the hit state uses frame 6 lowered 33 px, the same picture
						// as the knocked-down pose.
						drawMirrored(graphics, playerImages[6], playerX, playerY
								+ 33, 0);
						playerState = 0;
					}
				}

			}
		} else {
			// With no health, the knocked-down frame blinks on even frames until a respawn or game
			// over.
			if (frameCount % 2 == 0) {

				if (facingRight) {
					graphics.drawImage(playerImages[6], playerX, playerY
							+ 33, 0);

				} else if (movingLeft) {
					drawMirrored(graphics, playerImages[6], playerX, playerY
							+ 33, 0);
				}

			}
		}

	}

	/**
	 * Draws slot i by type, facing and state. Living enemies animate through per-slot counters,
	 * and some states end here; dead ones show a blinking corpse.
	 */
	private void drawEnemy(final int i, final Graphics graphics) {
		if (spriteType[i] != 0) {
			if (spriteAlive[i]) {

				switch (this.spriteType[i]) {

					case 1:
					case 5:

						break;

					case 2:
						if (spriteFacing[i] == 0) {
							// Types 2 and 6 keep two frames side by side in one strip. The clip is
							// half the strip wide at the sprite, and shifting the strip left by
							// half its width shows the other frame.
							graphics.setClip(spriteX[i], spriteY[i], stripImages[1]
									.getWidth()
									/ 2, stripImages[1].getHeight());

							frameTimer[i]++;

							// Frame timing: paint 1 uses the shifted strip, paints 2 and 3 the
							// unshifted one, and paint 4 the shifted one again before restarting.
							if (frameTimer[i] < 2) {
								drawMirrored(graphics, stripImages[1], spriteX[i]
										- stripImages[1].getWidth() / 2, spriteY[i], 0);
							} else if (frameTimer[i] < 4) {
								drawMirrored(graphics, stripImages[1], spriteX[i],
										spriteY[i], 0);
							} else {
								drawMirrored(graphics, stripImages[1], spriteX[i]
										- stripImages[1].getWidth() / 2, spriteY[i], 0);
								frameTimer[i] = 0;
							}

							// The clip is reset to the fixed screen size after each strip draw, so
							// later drawing is not cut.
							graphics.setClip(0, 0, screenWidth, screenHeight);
						}

						else if (spriteFacing[i] == 1) {
							graphics.setClip(spriteX[i], spriteY[i], stripImages[1]
									.getWidth()
									/ 2, stripImages[1].getHeight());

							frameTimer[i]++;

							if (frameTimer[i] < 2) {
								graphics.drawImage(stripImages[1], spriteX[i],
										spriteY[i], 0);
							} else if (frameTimer[i] < 4) {
								graphics.drawImage(stripImages[1], spriteX[i]
										- stripImages[1].getWidth() / 2, spriteY[i], 0);
							} else {
								graphics.drawImage(stripImages[1], spriteX[i],
										spriteY[i], 0);
								frameTimer[i] = 0;
							}

							graphics.setClip(0, 0, screenWidth, screenHeight);

						}

						break;

					case 3:

						if (spriteFacing[i] == 0) {
							// Type 3 frame use: 7 standing, 0 to 2 walking, 3 and 4 attacking, 5
							// hit, 6 down.
							if (spriteState[i] == 0) {
								drawMirrored(graphics, type3Images[7], spriteX[i], spriteY[i],
										0);
							} else if (spriteState[i] == 1) {
								frameTimer[i]++;
								// Walking uses two paints per frame: frame 0 on paints 1 and 2,
								// frame 1 on 3 and 4, frame 2 on 5 and 6, then frame 1 on the
								// seventh before restarting.
								if (frameTimer[i] < 3) {
									drawMirrored(graphics, type3Images[0], spriteX[i],
											spriteY[i], 0);
								} else if (frameTimer[i] < 5) {
									drawMirrored(graphics, type3Images[1], spriteX[i],
											spriteY[i], 0);
								} else if (frameTimer[i] < 7) {
									drawMirrored(graphics, type3Images[2], spriteX[i],
											spriteY[i], 0);
								} else {
									drawMirrored(graphics, type3Images[1], spriteX[i],
											spriteY[i], 0);
									frameTimer[i] = 0;
								}
							}

							else if (spriteState[i] == 2) {
								frameTimer[i]++;
								if (frameTimer[i] < 3) {
									drawMirrored(graphics, type3Images[3], spriteX[i],
											spriteY[i], 0);
								} else if (frameTimer[i] < 5) {
									drawMirrored(graphics, type3Images[4], spriteX[i],
											spriteY[i], 0);
								} else {
									// Finishing the attack frames sets the state back to 0, which
									// ends the enemy's contact damage until the movement script
									// sets 2 again.
									drawMirrored(graphics, type3Images[7], spriteX[i],
											spriteY[i], 0);
									frameTimer[i] = 0;
									spriteState[i] = 0;
								}
							} else if (spriteState[i] == 3) {
								// The hit frame shows for one paint; then the enemy is standing
								// again and its movement resumes.
								drawMirrored(graphics, type3Images[5], spriteX[i],
										spriteY[i], 0);
								spriteState[i] = 0;

							} else if (spriteState[i] == 4) {
								drawMirrored(graphics, type3Images[6], spriteX[i],
										spriteY[i], 0);
							}
						} else if (spriteFacing[i] == 1) {
							if (spriteState[i] == 0) {
								graphics
										.drawImage(type3Images[7], spriteX[i], spriteY[i], 0);
							} else if (spriteState[i] == 1) {
								frameTimer[i]++;
								if (frameTimer[i] < 3) {
									graphics.drawImage(type3Images[0], spriteX[i],
											spriteY[i], 0);
								} else if (frameTimer[i] < 5) {
									graphics.drawImage(type3Images[1], spriteX[i],
											spriteY[i], 0);
								} else if (frameTimer[i] < 7) {
									graphics.drawImage(type3Images[2], spriteX[i],
											spriteY[i], 0);
								} else {
									graphics.drawImage(type3Images[1], spriteX[i],
											spriteY[i], 0);
									frameTimer[i] = 0;
								}
							}

							else if (spriteState[i] == 2)

							{
								frameTimer[i]++;
								// Facing right, the attack runs on shorter timing: frame 3 for one
								// paint, frame 4 for one, then standing on the third.
								if (frameTimer[i] < 2) {
									graphics.drawImage(type3Images[3], spriteX[i],
											spriteY[i], 0);
								} else if (frameTimer[i] < 3) {
									graphics.drawImage(type3Images[4], spriteX[i],
											spriteY[i], 0);
								} else {
									graphics.drawImage(type3Images[7], spriteX[i],
											spriteY[i], 0);
									frameTimer[i] = 0;
									spriteState[i] = 0;
								}
							} else if (spriteState[i] == 3) {
								graphics.drawImage(type3Images[5], spriteX[i],
										spriteY[i], 0);
								spriteState[i] = 0;
							} else if (spriteState[i] == 4) {
								graphics.drawImage(type3Images[6], spriteX[i],
										spriteY[i], 0);
							}

						}

						break;

					case 4:

						if (spriteFacing[i] == 0) {
							if (spriteState[i] == 0) {
								// Type 4 frames are drawn 30 px below the sprite's y.
								drawMirrored(graphics, type4Images[7], spriteX[i],
										spriteY[i] + 30, 0);
							} else if (spriteState[i] == 1) {
								// Mirrored type 4 walking and attacking use their own counters,
								// walkFrameTimer and attackFrameTimer.
								walkFrameTimer[i]++;
								if (walkFrameTimer[i] < 3) {
									drawMirrored(graphics, type4Images[0], spriteX[i],
											spriteY[i] + 30, 0);
								} else if (walkFrameTimer[i] < 5) {
									drawMirrored(graphics, type4Images[1], spriteX[i],
											spriteY[i] + 30, 0);
								} else if (walkFrameTimer[i] < 7) {
									drawMirrored(graphics, type4Images[2], spriteX[i],
											spriteY[i] + 30, 0);
								} else {
									drawMirrored(graphics, type4Images[1], spriteX[i],
											spriteY[i] + 30, 0);
									walkFrameTimer[i] = 0;
								}
							} else if (spriteState[i] == 2) {
								attackFrameTimer[i]++;
								if (attackFrameTimer[i] < 3) {
									drawMirrored(graphics, type4Images[3], spriteX[i],
											spriteY[i] + 30, 0);
								} else if (attackFrameTimer[i] < 5) {
									drawMirrored(graphics, type4Images[4], spriteX[i],
											spriteY[i] + 30, 0);
								} else {
									drawMirrored(graphics, type4Images[7], spriteX[i],
											spriteY[i] + 30, 0);
									attackFrameTimer[i] = 0;
									spriteState[i] = 0;
								}
							} else if (spriteState[i] == 3) {
								drawMirrored(graphics, type4Images[5], spriteX[i],
										spriteY[i] + 30, 0);
								spriteState[i] = 0;

							}

							else if (spriteState[i] == 4) {
								drawMirrored(graphics, type4Images[6], spriteX[i],
										spriteY[i] + 30, 0);
							}

						} else if (spriteFacing[i] == 1) {
							if (spriteState[i] == 0) {
								graphics.drawImage(type4Images[7], spriteX[i],
										spriteY[i] + 30, 0);
							} else if (spriteState[i] == 1) {
								frameTimer[i]++;
								if (frameTimer[i] < 3) {
									graphics.drawImage(type4Images[0], spriteX[i],
											spriteY[i] + 30, 0);
								} else if (frameTimer[i] < 5) {
									graphics.drawImage(type4Images[1], spriteX[i],
											spriteY[i] + 30, 0);
								} else if (frameTimer[i] < 7) {
									graphics.drawImage(type4Images[2], spriteX[i],
											spriteY[i] + 30, 0);
								} else {
									graphics.drawImage(type4Images[1], spriteX[i],
											spriteY[i] + 30, 0);
									frameTimer[i] = 0;
								}
							} else if (spriteState[i] == 2)

							{
								frameTimer[i]++;
								if (frameTimer[i] < 2) {
									graphics.drawImage(type4Images[3], spriteX[i],
											spriteY[i] + 30, 0);
								} else if (frameTimer[i] < 3) {
									graphics.drawImage(type4Images[4], spriteX[i],
											spriteY[i] + 30, 0);
								} else {
									graphics.drawImage(type4Images[7], spriteX[i],
											spriteY[i] + 30, 0);
									frameTimer[i] = 0;
									spriteState[i] = 0;
								}
							} else if (spriteState[i] == 3) {
								graphics.drawImage(type4Images[5], spriteX[i],
										spriteY[i] + 30, 0);
								spriteState[i] = 0;
							}

							else if (spriteState[i] == 4) {
								graphics.drawImage(type4Images[6], spriteX[i],
										spriteY[i] + 30, 0);
							}

						}

						break;

					case 6:
						if (spriteFacing[i] == 0) {
							graphics.setClip(spriteX[i], spriteY[i] + 20, stripImages[5]
									.getWidth()
									/ 2, stripImages[5].getHeight());

							frameTimer[i]++;

							if (frameTimer[i] < 2) {
								drawMirrored(graphics, stripImages[5], spriteX[i]
										- stripImages[5].getWidth() / 2, spriteY[i] + 20,
										0);
							} else if (frameTimer[i] < 4) {
								drawMirrored(graphics, stripImages[5], spriteX[i],
										spriteY[i] + 20, 0);
							} else {
								drawMirrored(graphics, stripImages[5], spriteX[i]
										- stripImages[5].getWidth() / 2, spriteY[i] + 20,
										0);
								frameTimer[i] = 0;
							}

							graphics.setClip(0, 0, screenWidth, screenHeight);
						}

						else if (spriteFacing[i] == 1) {
							graphics.setClip(spriteX[i], spriteY[i], stripImages[5]
									.getWidth()
									/ 2, stripImages[5].getHeight());

							frameTimer[i]++;

							if (frameTimer[i] < 2) {
								graphics.drawImage(stripImages[5], spriteX[i],
										spriteY[i], 0);
							} else if (frameTimer[i] < 4) {
								graphics.drawImage(stripImages[5], spriteX[i]
										- stripImages[5].getWidth() / 2, spriteY[i], 0);
							} else {
								graphics.drawImage(stripImages[5], spriteX[i],
										spriteY[i], 0);
								frameTimer[i] = 0;
							}

							graphics.setClip(0, 0, screenWidth, screenHeight);

						}

						break;

					case 8:

						if (spriteFacing[i] == 0) {
							if (spriteState[i] == 0) {
								// The boss uses frame 0 for standing, 0 to 2 for walking, 3 and 4
								// for attacking, and 5 and 6 when hit.
								drawMirrored(graphics, bossImages[0], spriteX[i], spriteY[i],
										0);
							} else if (spriteState[i] == 1) {
								frameTimer[i]++;
								if (frameTimer[i] < 3) {
									drawMirrored(graphics, bossImages[0], spriteX[i],
											spriteY[i], 0);
								} else if (frameTimer[i] < 5) {
									drawMirrored(graphics, bossImages[1], spriteX[i],
											spriteY[i], 0);
								} else if (frameTimer[i] < 7) {
									drawMirrored(graphics, bossImages[2], spriteX[i],
											spriteY[i], 0);
								} else {
									drawMirrored(graphics, bossImages[1], spriteX[i],
											spriteY[i], 0);
									frameTimer[i] = 0;
								}
							} else if (spriteState[i] == 2) {
								frameTimer[i]++;
								if (frameTimer[i] < 2) {
									drawMirrored(graphics, bossImages[3], spriteX[i],
											spriteY[i], 0);
								} else if (frameTimer[i] < 3) {
									drawMirrored(graphics, bossImages[4], spriteX[i],
											spriteY[i], 0);
								} else {
									drawMirrored(graphics, bossImages[0], spriteX[i],
											spriteY[i], 0);
									frameTimer[i] = 0;
									spriteState[i] = 0;
								}

							}

							else if (spriteState[i] == 3) {
								// While hurt, the boss is drawn from bossImages[5] and then
								// bossImages[6] lowered 23 px. After the seventh paint it returns to
								// state 0.
								frameTimer[i]++;
								if (frameTimer[i] < 3) {
									drawMirrored(graphics, bossImages[5], spriteX[i],
											spriteY[i], 0);
									// During the first two hit paints the boss is pushed 10 px per
									// paint, rightward here while mirrored and leftward in the
									// unmirrored branch, 20 px in all.
									spriteX[i] += 10;
								} else if (frameTimer[i] < 7) {
									drawMirrored(graphics, bossImages[6], spriteX[i],
											spriteY[i] + 23, 0);
								} else {
									spriteState[i] = 0;
									drawMirrored(graphics, bossImages[6], spriteX[i],
											spriteY[i] + 23, 0);
									frameTimer[i] = 0;

								}

							}
						}

						else if (spriteFacing[i] == 1) {
							if (spriteState[i] == 0) {
								graphics
										.drawImage(bossImages[0], spriteX[i], spriteY[i], 0);
							} else if (spriteState[i] == 1) {
								frameTimer[i]++;

								if (frameTimer[i] < 3) {
									graphics.drawImage(bossImages[0], spriteX[i],
											spriteY[i], 0);
								} else if (frameTimer[i] < 5) {
									graphics.drawImage(bossImages[1], spriteX[i],
											spriteY[i], 0);
								} else if (frameTimer[i] < 7) {
									graphics.drawImage(bossImages[2], spriteX[i],
											spriteY[i], 0);
								} else {
									graphics.drawImage(bossImages[1], spriteX[i],
											spriteY[i], 0);
									frameTimer[i] = 0;
								}
							} else if (spriteState[i] == 2) {
								frameTimer[i]++;
								if (frameTimer[i] < 2) {
									graphics.drawImage(bossImages[3], spriteX[i],
											spriteY[i], 0);
								} else if (frameTimer[i] < 3) {
									graphics.drawImage(bossImages[4], spriteX[i],
											spriteY[i], 0);
								} else {
									graphics.drawImage(bossImages[0], spriteX[i],
											spriteY[i], 0);
									frameTimer[i] = 0;
									spriteState[i] = 0;
								}

							}

							else if (spriteState[i] == 3) {
								frameTimer[i]++;
								if (frameTimer[i] < 3) {
									graphics.drawImage(bossImages[5], spriteX[i],
											spriteY[i], 0);
									spriteX[i] -= 10;
								} else if (frameTimer[i] < 7) {
									graphics.drawImage(bossImages[6], spriteX[i],
											spriteY[i] + 23, 0);
								} else {
									spriteState[i] = 0;
									graphics.drawImage(bossImages[6], spriteX[i],
											spriteY[i] + 23, 0);
									frameTimer[i] = 0;

								}

							}

						}
						break;

					default:
						break;
				}

			} else {
				switch (this.spriteType[i]) {
					case 1:

						break;

					case 2:
						// Dead types 2 and 6 draw the strip lowered by half its height inside the
						// clip, on even ages only.
						if (spriteAge[i] < 25) {
							if (spriteAge[i] % 2 == 0) {
								if (spriteFacing[i] == 0) {
									graphics.setClip(spriteX[i], spriteY[i], stripImages[1]
											.getWidth()
											/ 2, stripImages[1].getHeight());
									drawMirrored(graphics, stripImages[1], spriteX[i]
											- stripImages[1].getWidth() / 2, spriteY[i]
											+ stripImages[1].getHeight() / 2, 0);
									graphics.setClip(0, 0, screenWidth, screenHeight);
								}

								else if (spriteFacing[i] == 1) {
									graphics.setClip(spriteX[i], spriteY[i], stripImages[1]
											.getWidth()
											/ 2, stripImages[1].getHeight());
									graphics.drawImage(stripImages[1], spriteX[i],
											spriteY[i] + stripImages[1].getHeight() / 2, 0);
									graphics.setClip(0, 0, screenWidth, screenHeight);
								}
							}

						}

						break;

					case 3:
						// Corpses of types 3 and 4 show the down frame 20 px lower on even ages,
						// so they blink until the slot clears at age 20.
						if (spriteAge[i] % 2 == 0) {
							if (spriteFacing[i] == 0) {
								drawMirrored(graphics, type3Images[6], spriteX[i], spriteY[i]
										+ 20, 0);
							} else if (spriteFacing[i] == 1) {
								graphics.drawImage(type3Images[6], spriteX[i],
										spriteY[i] + 20, 0);
							}

						}

						break;
					case 4:
						if (spriteAge[i] % 2 == 0) {
							if (spriteFacing[i] == 0) {
								drawMirrored(graphics, type4Images[6], spriteX[i], spriteY[i]
										+ 20, 0);
							} else if (spriteFacing[i] == 1) {
								graphics.drawImage(type4Images[6], spriteX[i],
										spriteY[i] + 20, 0);
							}

						}

						break;

					case 5:

						break;

					case 6:
						if (spriteAge[i] < 25) {
							if (spriteAge[i] % 2 == 0) {
								if (spriteFacing[i] == 0) {
									graphics.setClip(spriteX[i], spriteY[i], stripImages[5]
											.getWidth()
											/ 2, stripImages[5].getHeight());
									drawMirrored(graphics, stripImages[5], spriteX[i],
											spriteY[i] + stripImages[5].getHeight() / 2, 0);
									graphics.setClip(0, 0, screenWidth, screenHeight);
								}

								else if (spriteFacing[i] == 1) {
									graphics.setClip(spriteX[i], spriteY[i], stripImages[5]
											.getWidth()
											/ 2, stripImages[5].getHeight());
									graphics.drawImage(stripImages[5], spriteX[i],
											spriteY[i] + stripImages[5].getHeight() / 2, 0);
									graphics.setClip(0, 0, screenWidth, screenHeight);
								}
							}

						}
						break;

					default:
						break;
				}
			}
		}
	}

	// 更新敌人
	private void updateEnemies() {

		// Once the screen's quota is met, the map may scroll again. enemiesLeft is exactly 0 only
		// when the kills match the count set when the wave spawned.
		if (enemiesLeft == 0) {
			scrolling = true;
		}

		// Only slots 0 to 9 are moved and aged here, and the contact test also reads slots 0 to 9,
		// while spawnEnemy can fill slots up to 19.
		for (int i = 0; i < 10; i++) {
			if (spriteType[i] != 0) {
				if (!spriteAlive[i]) {
					spriteAge[i]++;
					// After 20 ticks the corpse's slot is freed for spawnEnemy.
					if (spriteAge[i] >= 20) {
						spriteType[i] = 0;
						slotFlags[i] = 0;
					}

					// A dead type 2 drops 7 px on each of its first two dead ticks.
					if (spriteType[i] == 2 && spriteAge[i] < 3) {
						spriteY[i] += 7;
					}

				} else {
					switch (spriteType[i]) {

						case 1:
							// Hurt (3) and dead (4) enemies skip their script, so a hit pauses the
							// enemy until its state returns to 0.
							if (!(spriteDir[i] == 0)
									|| spriteState[i] == 4 || spriteState[i] == 3) {
							} else {
								// Walker script: phase 0 walks 2 px per tick to the middle, phase
								// 1 chases and attacks, and phase 2 rests and drifts before
								// chasing again.
								switch (this.moveStep[i]) {
									case 0:

										spriteState[i] = 1;

										spriteX[i] -= 2;

										// Entering from the right, the walk stops at 88 px for the
										// fixed width.
										if (spriteX[i] <= (screenWidth / 2)) {
											moveStep[i] = 1;
											spriteState[i] = 0;
										}

										break;

									case 1:

										if (spriteFacing[i] == 0) {

											// Facing left, the attack range is under 20 px
											// horizontally and 5 px vertically from the sprite's
											// x. Facing right, it is measured from x + 55 and must
											// be under 10 px.
											if ((Math.abs(spriteX[i] - playerX)) < 20
													&& (Math.abs(spriteY[i] - playerY)) < 5) {
												spriteState[i] = 2;
												// More than 7 attack ticks in range, 8 in all, send
												// the enemy to the rest phase.
												spriteTimer[i] += 1;
												if (spriteTimer[i] > 7) {
													moveStep[i] = 2;
												}
											} else {
												spriteState[i] = 1;

												// If the player is on the other side, the enemy only
												// turns this tick; otherwise it steps 1 px toward
												// the player.
												if (spriteX[i] < playerX) {
													spriteFacing[i] = 1;
												} else {
													spriteX[i]--;
												}
											}
										} else if (spriteFacing[i] == 1) {

											if ((Math.abs((spriteX[i] + 55) - playerX)) < 10
													&& (Math.abs(spriteY[i] - playerY)) < 5) {
												spriteState[i] = 2;
												spriteTimer[i] += 1;
												if (spriteTimer[i] > 7) {
													moveStep[i] = 2;
												}
											} else {
												spriteState[i] = 1;

												if (spriteX[i] > playerX) {

													spriteFacing[i] = 0;

												} else {
													spriteX[i]++;
												}
											}
										}

										// The vertical chase never stops: at equal y the enemy
										// steps down 1 px, so it wobbles around the player's row.
										if (spriteY[i] > playerY) {
											spriteY[i]--;
										} else {

											spriteY[i]++;
										}
										break;

									case 2:
										// Rest phase: the timer continues from the attack count,
										// so from 8 the enemy stands until tick 29, drifts left 1
										// px per tick for ticks 30 to 49 and down for 50 to 79,
										// then returns to phase 1 with the timer at 0. Both
										// facings drift left.
										if (spriteFacing[i] == 0) {
											spriteTimer[i]++;
											if (spriteTimer[i] < 30) {
												spriteState[i] = 0;
											} else if (spriteTimer[i] < 50) {
												spriteState[i] = 1;
												spriteX[i]--;
											} else if (spriteTimer[i] < 80) {
												spriteState[i] = 1;
												spriteY[i]++;
											} else {
												spriteTimer[i] = 0;
												moveStep[i] = 1;
											}
										} else if (spriteFacing[i] == 1) {
											spriteTimer[i]++;
											if (spriteTimer[i] < 30) {
												spriteState[i] = 0;
											} else if (spriteTimer[i] < 50) {
												spriteState[i] = 1;
												spriteX[i]--;
											} else if (spriteTimer[i] < 80) {
												spriteState[i] = 1;
												spriteY[i]++;
											} else {
												spriteTimer[i] = 0;
												moveStep[i] = 1;
											}
										}

										break;
								}
							}

							if (!(spriteDir[i] == 1)
									|| spriteState[i] == 4 || spriteState[i] == 3) {
							} else {
								switch (this.moveStep[i]) {
									case 0:

										spriteState[i] = 1;

										spriteX[i] += 2;

										if (spriteX[i] > (screenWidth / 2)) {
											moveStep[i] = 1;
											spriteState[i] = 0;
										}

										break;

									case 1:

										if (spriteFacing[i] == 0) {

											if ((Math.abs(spriteX[i] - playerX)) < 20
													&& (Math.abs(spriteY[i] - playerY)) < 5) {
												spriteState[i] = 2;
												spriteTimer[i] += 1;
												if (spriteTimer[i] > 7) {
													moveStep[i] = 2;
												}
											} else {
												spriteState[i] = 1;

												if (spriteX[i] < playerX) {
													spriteFacing[i] = 1;
												} else {
													spriteX[i]--;
												}
											}

										} else if (spriteFacing[i] == 1) {

											if ((Math.abs((spriteX[i] + 55) - playerX)) < 10
													&& (Math.abs(spriteY[i] - playerY)) < 5) {
												spriteState[i] = 2;
												spriteTimer[i] += 1;
												if (spriteTimer[i] > 7) {
													moveStep[i] = 2;
												}
											} else {
												spriteState[i] = 1;

												if (spriteX[i] > playerX) {
													spriteFacing[i] = 0;

												} else {
													spriteX[i]++;
												}
											}
										}

										if (spriteY[i] > playerY) {
											spriteY[i]--;
										} else {
											spriteY[i]++;
										}
										break;

									case 2:
										if (spriteFacing[i] == 0) {
											spriteTimer[i]++;
											if (spriteTimer[i] < 30) {
												spriteState[i] = 0;
											} else if (spriteTimer[i] < 50) {
												spriteState[i] = 1;
												spriteX[i]--;
											} else if (spriteTimer[i] < 80) {
												spriteState[i] = 1;
												spriteY[i]++;
											} else {
												spriteTimer[i] = 0;
												moveStep[i] = 1;
											}
										} else if (spriteFacing[i] == 1) {
											spriteTimer[i]++;
											if (spriteTimer[i] < 30) {
												spriteState[i] = 0;
											} else if (spriteTimer[i] < 50) {
												spriteState[i] = 1;
												spriteX[i]--;
											} else if (spriteTimer[i] < 80) {
												spriteState[i] = 1;
												spriteY[i]++;
											} else {
												spriteTimer[i] = 0;
												moveStep[i] = 1;
											}
										}

										break;
								}
							}

							break;

						case 2:
							// Shooter script for types 2 and 6: enter to the middle, wait and
							// fire, drop 2 px per tick for 6 ticks, cross to the other side, turn
							// and start over.
							if (spriteDir[i] == 0) {
								switch (this.moveStep[i]) {
									case 0:

										spriteX[i] -= 2;
										// Entry from the right moves 2 px per tick; entry from the
										// left, below, moves 1 px per tick.
										if (spriteX[i] <= screenWidth / 2) {
											moveStep[i] = 1;
										}

										break;

									case 1:
										spriteTimer[i]++;
										// Type 2 waits 60 ticks before dropping when it entered
										// from the right, and 40 when it entered from the left.
										if (spriteTimer[i] > 60) {
											moveStep[i] = 2;
											spriteTimer[i] = 0;
										}
										break;

									case 2:
										spriteTimer[i]++;
										// Timer values 1 to 6 move the enemy 12 px down in all;
										// the seventh tick starts the crossing.
										if (spriteTimer[i] < 7) {
											spriteY[i] += 2;
										} else {
											moveStep[i] = 3;
											spriteTimer[i] = 0;
										}
										break;

									case 3:
										spriteFacing[i] = 1;
										spriteX[i] += 2;
										// The crossing ends past 121 px (screenWidth - 55). Phase
										// 4 turns back, and phase 0 then walks left to the middle
										// again.
										if (spriteX[i] > (screenWidth - 55)) {
											moveStep[i] = 4;
										}
										break;

									case 4:
										spriteFacing[i] = 0;
										moveStep[i] = 0;
										break;
								}
							}

							else if (spriteDir[i] == 1) {
								switch (this.moveStep[i]) {
									case 0:

										spriteX[i]++;
										if (spriteX[i] > screenWidth / 2) {
											moveStep[i] = 1;
										}

										break;

									case 1:
										spriteTimer[i]++;
										if (spriteTimer[i] > 40) {
											moveStep[i] = 2;
											spriteTimer[i] = 0;
										}
										break;

									case 2:
										spriteTimer[i]++;
										if (spriteTimer[i] < 7) {
											spriteY[i] += 2;
										} else {
											moveStep[i] = 3;
											spriteTimer[i] = 0;
										}
										break;

									case 3:
										spriteFacing[i] = 0;
										spriteX[i] -= 2;
										if (spriteX[i] < 8) {
											moveStep[i] = 4;
										}
										break;

									case 4:
										spriteFacing[i] = 1;
										moveStep[i] = 0;
										break;
								}
							}

							// A shot is fired on each wait tick where the timer is a multiple of
							// 20, including the tick the wait begins with the timer still 0, so
							// entering from the right gives shots at 0, 20, 40 and 60. The bullet
							// is aimed at the player's position at that moment and starts 7 px
							// below the sprite's y.
							if (moveStep[i] == 1) {
								if (spriteTimer[i] % 20 == 0) {

									targetVector = computeVelocity(spriteX[i], spriteY[i],
											playerX, playerY, 1);
									addBullet(0, spriteX[i], spriteY[i] + 7,
											targetVector[0], targetVector[1]);
								}
							}
							break;

						case 3:
							if (spriteDir[i] == 0) {
								// This break leaves the switch for this slot, so a hurt or dead
								// type 3 enemy does nothing this tick.
								if (spriteState[i] == 4 || spriteState[i] == 3) {
									break;
								} else {

									switch (this.moveStep[i]) {
										case 0:

											spriteState[i] = 1;

											spriteX[i] -= 2;

											if (spriteX[i] <= (screenWidth / 2)) {
												moveStep[i] = 1;
												spriteState[i] = 0;
											}

											break;

										case 1:

											if (spriteFacing[i] == 0) {

												if ((Math.abs(spriteX[i] - playerX)) < 20
														&& (Math.abs(spriteY[i] - playerY)) < 5) {
													spriteState[i] = 2;
													spriteTimer[i] += 1;
													if (spriteTimer[i] > 7) {
														moveStep[i] = 2;
													}
												} else {
													spriteState[i] = 1;

													if (spriteX[i] < playerX) {
														spriteFacing[i] = 1;
													} else {
														spriteX[i]--;
													}
												}

											} else if (spriteFacing[i] == 1) {

												if ((Math
														.abs((spriteX[i] + 55) - playerX)) < 10
														&& (Math.abs(spriteY[i] - playerY)) < 5) {
													spriteState[i] = 2;
													spriteTimer[i] += 1;
													if (spriteTimer[i] > 7) {
														moveStep[i] = 2;
													}
												} else {
													spriteState[i] = 1;

													if (spriteX[i] > playerX) {
														spriteFacing[i] = 0;

													} else {
														spriteX[i]++;
													}
												}

											}

											if (spriteY[i] > playerY) {
												spriteY[i]--;
											} else {
												spriteY[i]++;
											}
											break;

										case 2:
											if (spriteFacing[i] == 0) {
												spriteTimer[i]++;
												if (spriteTimer[i] < 30) {
													spriteState[i] = 0;
												} else if (spriteTimer[i] < 50) {
													spriteState[i] = 1;
													spriteX[i]--;
												} else if (spriteTimer[i] < 80) {
													spriteState[i] = 1;
													spriteY[i]++;
												} else {
													spriteTimer[i] = 0;
													moveStep[i] = 1;
												}
											} else if (spriteFacing[i] == 1) {
												spriteTimer[i]++;
												if (spriteTimer[i] < 30) {
													spriteState[i] = 0;
												} else if (spriteTimer[i] < 50) {
													spriteState[i] = 1;
													spriteX[i]--;
												} else if (spriteTimer[i] < 80) {
													spriteState[i] = 1;
													spriteY[i]++;
												} else {
													spriteTimer[i] = 0;
													moveStep[i] = 1;
												}
											}

											break;
									}

								}

							}

							// The same script for enemies that entered from the left; only the
							// block matching the slot's dir runs.
							if (spriteDir[i] == 1) {
								if (spriteState[i] != 4 && spriteState[i] != 3) {
									switch (this.moveStep[i]) {
										case 0:

											spriteState[i] = 1;

											spriteX[i] += 2;

											if (spriteX[i] > (screenWidth / 2)) {
												moveStep[i] = 1;
												spriteState[i] = 0;
											}

											break;

										case 1:

											if (spriteFacing[i] == 0) {

												if ((Math.abs(spriteX[i] - playerX)) < 20
														&& (Math.abs(spriteY[i] - playerY)) < 5) {
													spriteState[i] = 2;
													spriteTimer[i] += 1;
													if (spriteTimer[i] > 7) {
														moveStep[i] = 2;
													}
												} else {
													spriteState[i] = 1;

													if (spriteX[i] < playerX) {
														spriteFacing[i] = 1;
													} else {
														spriteX[i]--;
													}
												}

											} else if (spriteFacing[i] == 1) {

												if ((Math
														.abs((spriteX[i] + 55) - playerX)) < 10
														&& (Math.abs(spriteY[i] - playerY)) < 5) {
													spriteState[i] = 2;
													spriteTimer[i] += 1;
													if (spriteTimer[i] > 7) {
														moveStep[i] = 2;
													}
												} else {
													spriteState[i] = 1;

													if (spriteX[i] > playerX) {
														spriteFacing[i] = 0;

													} else {
														spriteX[i]++;
													}
												}
											}

											if (spriteY[i] > playerY) {
												spriteY[i]--;
											} else {
												spriteY[i]++;
											}
											break;

										case 2:
											if (spriteFacing[i] == 0) {
												spriteTimer[i]++;
												if (spriteTimer[i] < 30) {
													spriteState[i] = 0;
												} else if (spriteTimer[i] < 50) {
													spriteState[i] = 1;
													spriteX[i]--;
												} else if (spriteTimer[i] < 80) {
													spriteState[i] = 1;
													spriteY[i]++;
												} else {
													spriteTimer[i] = 0;
													moveStep[i] = 1;
												}
											} else if (spriteFacing[i] == 1) {
												spriteTimer[i]++;
												if (spriteTimer[i] < 30) {
													spriteState[i] = 0;
												} else if (spriteTimer[i] < 50) {
													spriteState[i] = 1;
													spriteX[i]--;
												} else if (spriteTimer[i] < 80) {
													spriteState[i] = 1;
													spriteY[i]++;
												} else {
													spriteTimer[i] = 0;
													moveStep[i] = 1;
												}
											}

											break;
									}

								}

							}

							break;

						case 4:
							if (spriteDir[i] == 0) {
								if (spriteState[i] == 4 || spriteState[i] == 3) {
									break;
								} else {

									switch (this.moveStep[i]) {
										case 0:

											spriteState[i] = 1;

											spriteX[i] -= 2;

											if (spriteX[i] <= (screenWidth / 2)) {
												moveStep[i] = 1;
												spriteState[i] = 0;
											}

											break;

										case 1:

											if (spriteFacing[i] == 0) {

												if ((Math.abs(spriteX[i] - playerX)) < 20
														&& (Math.abs(spriteY[i] - playerY)) < 5) {
													spriteState[i] = 2;
													spriteTimer[i] += 1;
													if (spriteTimer[i] > 7) {
														moveStep[i] = 2;
													}
												} else {
													spriteState[i] = 1;

													if (spriteX[i] < playerX) {
														spriteFacing[i] = 1;
													} else {
														spriteX[i]--;
													}
												}

											} else if (spriteFacing[i] == 1) {

												if ((Math
														.abs((spriteX[i] + 55) - playerX)) < 10
														&& (Math.abs(spriteY[i] - playerY)) < 5) {
													spriteState[i] = 2;
													spriteTimer[i] += 1;
													if (spriteTimer[i] > 7) {
														moveStep[i] = 2;
													}
												} else {
													spriteState[i] = 1;

													if (spriteX[i] > playerX) {
														spriteFacing[i] = 0;

													} else {
														spriteX[i]++;
													}
												}

											}

											if (spriteY[i] > playerY) {
												spriteY[i]--;
											} else {
												spriteY[i]++;
											}
											break;

										case 2:
											if (spriteFacing[i] == 0) {
												spriteTimer[i]++;
												if (spriteTimer[i] < 30) {
													spriteState[i] = 0;
												} else if (spriteTimer[i] < 50) {
													spriteState[i] = 1;
													spriteX[i]--;
												} else if (spriteTimer[i] < 80) {
													spriteState[i] = 1;
													spriteY[i]++;
												} else {
													spriteTimer[i] = 0;
													moveStep[i] = 1;
												}
											} else if (spriteFacing[i] == 1) {
												spriteTimer[i]++;
												if (spriteTimer[i] < 30) {
													spriteState[i] = 0;
												} else if (spriteTimer[i] < 50) {
													spriteState[i] = 1;
													spriteX[i]--;
												} else if (spriteTimer[i] < 80) {
													spriteState[i] = 1;
													spriteY[i]++;
												} else {
													spriteTimer[i] = 0;
													moveStep[i] = 1;
												}
											}

											break;
									}

								}

							}

							if (spriteDir[i] == 1) {
								if (spriteState[i] != 4 && spriteState[i] != 3) {
									switch (this.moveStep[i]) {
										case 0:

											spriteState[i] = 1;

											spriteX[i] += 2;

											if (spriteX[i] > (screenWidth / 2)) {
												moveStep[i] = 1;
												spriteState[i] = 0;
											}

											break;

										case 1:

											if (spriteFacing[i] == 0) {

												if ((Math.abs(spriteX[i] - playerX)) < 20
														&& (Math.abs(spriteY[i] - playerY)) < 5) {
													spriteState[i] = 2;
													spriteTimer[i] += 1;
													if (spriteTimer[i] > 7) {
														moveStep[i] = 2;
													}
												} else {
													spriteState[i] = 1;

													if (spriteX[i] < playerX) {
														spriteFacing[i] = 1;
													} else {
														spriteX[i]--;
													}
												}

											} else if (spriteFacing[i] == 1) {

												if ((Math
														.abs((spriteX[i] + 55) - playerX)) < 10
														&& (Math.abs(spriteY[i] - playerY)) < 5) {
													spriteState[i] = 2;
													spriteTimer[i] += 1;
													if (spriteTimer[i] > 7) {
														moveStep[i] = 2;
													}
												} else {
													spriteState[i] = 1;

													if (spriteX[i] > playerX) {
														spriteFacing[i] = 0;

													} else {
														spriteX[i]++;
													}
												}

											}

											if (spriteY[i] > playerY) {
												spriteY[i]--;
											} else {
												spriteY[i]++;
											}
											break;

										case 2:
											if (spriteFacing[i] == 0) {
												spriteTimer[i]++;
												if (spriteTimer[i] < 30) {
													spriteState[i] = 0;
												} else if (spriteTimer[i] < 50) {
													spriteState[i] = 1;
													spriteX[i]--;
												} else if (spriteTimer[i] < 80) {
													spriteState[i] = 1;
													spriteY[i]++;
												} else {
													spriteTimer[i] = 0;
													moveStep[i] = 1;
												}
											} else if (spriteFacing[i] == 1) {
												spriteTimer[i]++;
												if (spriteTimer[i] < 30) {
													spriteState[i] = 0;
												} else if (spriteTimer[i] < 50) {
													spriteState[i] = 1;
													spriteX[i]--;
												} else if (spriteTimer[i] < 80) {
													spriteState[i] = 1;
													spriteY[i]++;
												} else {
													spriteTimer[i] = 0;
													moveStep[i] = 1;
												}
											}

											break;
									}

								}

							}

							break;
						case 5:
							if (spriteDir[i] == 0) {
								if (spriteState[i] == 4 || spriteState[i] == 3) {
									break;
								} else {

									switch (this.moveStep[i]) {
										case 0:

											spriteState[i] = 1;

											spriteX[i] -= 2;

											if (spriteX[i] <= (screenWidth / 2)) {
												moveStep[i] = 1;
												spriteState[i] = 0;
											}

											break;

										case 1:

											if (spriteFacing[i] == 0) {

												if ((Math.abs(spriteX[i] - playerX)) < 20
														&& (Math.abs(spriteY[i] - playerY)) < 5) {
													spriteState[i] = 2;
													spriteTimer[i] += 1;
													if (spriteTimer[i] > 7) {
														moveStep[i] = 2;
													}
												} else {
													spriteState[i] = 1;

													if (spriteX[i] < playerX) {
														spriteFacing[i] = 1;
													} else {
														spriteX[i]--;
													}
												}

											} else if (spriteFacing[i] == 1) {

												// Type 5 facing right has a wider reach here, under
												// 25 px.
												if ((Math
														.abs((spriteX[i] + 55) - playerX)) < 25
														&& (Math.abs(spriteY[i] - playerY)) < 5) {
													spriteState[i] = 2;
													spriteTimer[i] += 1;
													if (spriteTimer[i] > 7) {
														moveStep[i] = 2;
													}
												} else {
													spriteState[i] = 1;

													if (spriteX[i] > playerX) {
														spriteFacing[i] = 0;

													} else {
														spriteX[i]++;
													}
												}

											}

											if (spriteY[i] > playerY) {
												spriteY[i]--;
											} else {
												spriteY[i]++;
											}
											break;

										case 2:
											if (spriteFacing[i] == 0) {
												spriteTimer[i]++;
												if (spriteTimer[i] < 30) {
													spriteState[i] = 0;
												} else if (spriteTimer[i] < 50) {
													spriteState[i] = 1;
													spriteX[i]--;
												} else if (spriteTimer[i] < 80) {
													spriteState[i] = 1;
													spriteY[i]++;
												} else {
													spriteTimer[i] = 0;
													moveStep[i] = 1;
												}
											} else if (spriteFacing[i] == 1) {
												spriteTimer[i]++;
												if (spriteTimer[i] < 30) {
													spriteState[i] = 0;
												} else if (spriteTimer[i] < 50) {
													spriteState[i] = 1;
													spriteX[i]--;
												} else if (spriteTimer[i] < 80) {
													spriteState[i] = 1;
													spriteY[i]++;
												} else {
													spriteTimer[i] = 0;
													moveStep[i] = 1;
												}
											}

											break;
									}

								}

							}

							if (spriteDir[i] == 1) {
								if (spriteState[i] != 4 && spriteState[i] != 3) {
									switch (this.moveStep[i]) {
										case 0:

											spriteState[i] = 1;

											spriteX[i] += 2;

											if (spriteX[i] > (screenWidth / 2)) {
												moveStep[i] = 1;
												spriteState[i] = 0;
											}

											break;

										case 1:

											if (spriteFacing[i] == 0) {

												if ((Math.abs(spriteX[i] - playerX)) < 20
														&& (Math.abs(spriteY[i] - playerY)) < 5) {
													spriteState[i] = 2;
													spriteTimer[i] += 1;
													if (spriteTimer[i] > 7) {
														moveStep[i] = 2;
													}
												} else {
													spriteState[i] = 1;

													if (spriteX[i] < playerX) {
														spriteFacing[i] = 1;
													} else {
														spriteX[i]--;
													}
												}

											} else if (spriteFacing[i] == 1) {

												if ((Math
														.abs((spriteX[i] + 55) - playerX)) < 10
														&& (Math.abs(spriteY[i] - playerY)) < 5) {
													spriteState[i] = 2;
													spriteTimer[i] += 1;
													if (spriteTimer[i] > 7) {
														moveStep[i] = 2;
													}
												} else {
													spriteState[i] = 1;

													if (spriteX[i] > playerX) {
														spriteFacing[i] = 0;

													} else {
														spriteX[i]++;
													}
												}

											}

											if (spriteY[i] > playerY) {
												spriteY[i]--;
											} else {
												spriteY[i]++;
											}
											break;

										case 2:
											if (spriteFacing[i] == 0) {
												spriteTimer[i]++;
												if (spriteTimer[i] < 30) {
													spriteState[i] = 0;
												} else if (spriteTimer[i] < 50) {
													spriteState[i] = 1;
													spriteX[i]--;
												} else if (spriteTimer[i] < 80) {
													spriteState[i] = 1;
													spriteY[i]++;
												} else {
													spriteTimer[i] = 0;
													moveStep[i] = 1;
												}
											} else if (spriteFacing[i] == 1) {
												spriteTimer[i]++;
												if (spriteTimer[i] < 30) {
													spriteState[i] = 0;
												} else if (spriteTimer[i] < 50) {
													spriteState[i] = 1;
													spriteX[i]--;
												} else if (spriteTimer[i] < 80) {
													spriteState[i] = 1;
													spriteY[i]++;
												} else {
													spriteTimer[i] = 0;
													moveStep[i] = 1;
												}
											}

											break;
									}

								}

							}

							break;

						case 6:
							if (spriteDir[i] == 0) {
								switch (this.moveStep[i]) {
									case 0:

										spriteX[i] -= 2;
										if (spriteX[i] <= screenWidth / 2) {
											moveStep[i] = 1;
										}

										break;

									case 1:
										spriteTimer[i]++;
										if (spriteTimer[i] > 60) {
											moveStep[i] = 2;
											spriteTimer[i] = 0;
										}
										break;

									case 2:
										spriteTimer[i]++;
										if (spriteTimer[i] < 7) {
											spriteY[i] += 2;
										} else {
											moveStep[i] = 3;
											spriteTimer[i] = 0;
										}
										break;

									case 3:
										spriteFacing[i] = 1;
										spriteX[i] += 2;
										if (spriteX[i] > (screenWidth - 55)) {
											moveStep[i] = 4;
										}
										break;

									case 4:
										spriteFacing[i] = 0;
										moveStep[i] = 0;
										break;
								}
							}

							else if (spriteDir[i] == 1) {
								switch (this.moveStep[i]) {
									case 0:

										spriteX[i]++;
										if (spriteX[i] > screenWidth / 2) {
											moveStep[i] = 1;
										}

										break;

									case 1:
										spriteTimer[i]++;
										// Type 6 waits 60 ticks when it entered from the right and
										// 30 from the left, and fires every 15 wait ticks.
										if (spriteTimer[i] > 30) {
											moveStep[i] = 2;
											spriteTimer[i] = 0;
										}
										break;

									case 2:
										spriteTimer[i]++;
										if (spriteTimer[i] < 7) {
											spriteY[i] += 2;
										} else {
											moveStep[i] = 3;
											spriteTimer[i] = 0;
										}
										break;

									case 3:
										spriteFacing[i] = 0;
										spriteX[i] -= 2;
										if (spriteX[i] < 8) {
											moveStep[i] = 4;
										}
										break;

									case 4:
										spriteFacing[i] = 1;
										moveStep[i] = 0;
										break;
								}
							}

							if (moveStep[i] == 1) {
								if (spriteTimer[i] % 15 == 0) {

									targetVector = computeVelocity(spriteX[i], spriteY[i],
											playerX, playerY, 1);
									addBullet(0, spriteX[i], spriteY[i] + 7,
											targetVector[0], targetVector[1]);
								}
							}
							break;

						case 7:

						case 8:

							// Types 7 and 8 use the walker script with 2 px steps, wider reach and
							// 14 attack ticks before resting. The rest timer then continues from
							// 14, so the standing part below 10 is passed over: ticks 15 to 19
							// drift left 2 px, ticks 20 to 24 move down, then the chase resumes.
							if (spriteDir[i] == 0) {
								if (spriteState[i] != 4 && spriteState[i] != 3) {
									switch (this.moveStep[i]) {
										case 0:

											spriteState[i] = 1;

											spriteX[i] -= 2;

											if (spriteX[i] <= (screenWidth / 2)) {
												moveStep[i] = 1;
												spriteState[i] = 0;
											}

											break;

										case 1:

											if (spriteFacing[i] == 0) {

												if ((Math.abs(spriteX[i] - playerX)) < 30
														&& (Math.abs(spriteY[i] - playerY)) < 10) {
													spriteState[i] = 2;
													spriteTimer[i] += 1;
													if (spriteTimer[i] > 13) {
														moveStep[i] = 2;
													}
												} else {
													spriteState[i] = 1;

													if (spriteX[i] < playerX) {
														spriteFacing[i] = 1;
													} else {
														spriteX[i] -= 2;
													}
												}
											} else if (spriteFacing[i] == 1) {

												if ((Math.abs((spriteX[i] + 55) - playerX)) < 20
														&& (Math.abs(spriteY[i] - playerY)) < 25) {
													spriteState[i] = 2;
													spriteTimer[i] += 1;
													if (spriteTimer[i] > 13) {
														moveStep[i] = 2;
													}
												} else {
													spriteState[i] = 1;

													if (spriteX[i] > playerX) {

														spriteFacing[i] = 0;

													} else {
														spriteX[i] += 2;
													}
												}
											}

											if (spriteY[i] > playerY) {
												spriteY[i]--;
											} else {

												spriteY[i]++;
											}
											break;

										case 2:
											if (spriteFacing[i] == 0) {
												spriteTimer[i]++;
												if (spriteTimer[i] < 10) {
													spriteState[i] = 0;
												} else if (spriteTimer[i] < 20) {
													spriteState[i] = 1;
													spriteX[i] -= 2;
												} else if (spriteTimer[i] < 25) {
													spriteState[i] = 1;
													spriteY[i]++;
												} else {
													spriteTimer[i] = 0;
													moveStep[i] = 1;
												}
											} else if (spriteFacing[i] == 1) {
												spriteTimer[i]++;
												if (spriteTimer[i] < 10) {
													spriteState[i] = 0;
												} else if (spriteTimer[i] < 20) {
													spriteState[i] = 1;
													spriteX[i] -= 2;
												} else if (spriteTimer[i] < 25) {
													spriteState[i] = 1;
													spriteY[i]++;
												} else {
													spriteTimer[i] = 0;
													moveStep[i] = 1;
												}
											}

											break;
									}
								}
							}

							else if (spriteDir[i] == 1) {
								if (spriteState[i] != 4 && spriteState[i] != 3) {
									switch (this.moveStep[i]) {
										case 0:

											spriteState[i] = 1;

											spriteX[i] += 2;

											if (spriteX[i] > (screenWidth / 2)) {
												moveStep[i] = 1;
												spriteState[i] = 0;
											}

											break;

										case 1:

											if (spriteFacing[i] == 0) {

												if ((Math.abs(spriteX[i] - playerX)) < 30
														&& (Math.abs(spriteY[i] - playerY)) < 25) {
													// From the left side, the attack state is set only
													// when the timer is a multiple of 3, though the
													// timer still counts every tick in range.
													if (spriteTimer[i] % 3 == 0) {
														spriteState[i] = 2;
													}
													spriteTimer[i] += 1;
													if (spriteTimer[i] > 13) {
														moveStep[i] = 2;
													}
												} else {
													spriteState[i] = 1;

													if (spriteX[i] < playerX) {
														spriteFacing[i] = 1;
													} else {
														spriteX[i] -= 2;
													}
												}
											} else if (spriteFacing[i] == 1) {

												if ((Math.abs((spriteX[i] + 55) - playerX)) < 20
														&& (Math.abs(spriteY[i] - playerY)) < 25) {
													if (spriteTimer[i] % 3 == 0) {
														spriteState[i] = 2;
													}
													spriteTimer[i] += 1;
													if (spriteTimer[i] > 13) {
														moveStep[i] = 2;
													}
												} else {
													spriteState[i] = 1;

													if (spriteX[i] > playerX) {

														spriteFacing[i] = 0;

													} else {
														spriteX[i] += 2;
													}
												}
											}

											if (spriteY[i] > playerY) {
												spriteY[i]--;
											} else {

												spriteY[i]++;
											}
											break;

										case 2:
											if (spriteFacing[i] == 0) {
												spriteTimer[i]++;
												if (spriteTimer[i] < 10) {
													spriteState[i] = 0;
												} else if (spriteTimer[i] < 20) {
													spriteState[i] = 1;
													spriteX[i] -= 2;
												} else if (spriteTimer[i] < 25) {
													spriteState[i] = 1;
													spriteY[i]++;
												} else {
													spriteTimer[i] = 0;
													moveStep[i] = 1;
												}
											} else if (spriteFacing[i] == 1) {
												spriteTimer[i]++;
												if (spriteTimer[i] < 10) {
													spriteState[i] = 0;
												} else if (spriteTimer[i] < 20) {
													spriteState[i] = 1;
													spriteX[i] -= 2;
												} else if (spriteTimer[i] < 25) {
													spriteState[i] = 1;
													spriteY[i]++;
												} else {
													spriteTimer[i] = 0;
													moveStep[i] = 1;
												}
											}

											break;
									}

								}
							}

							// 受伤后间隔恢复攻击状态
							if (spriteState[i] == 3) {
								if (frameCount % 7 == 0) {
									spriteState[i] = 2;
								}
							}
							break;

						case 9:

							// Types 9 and 10 patrol a loop: left 1 px per tick to the middle, up
							// to y 100, down until the strip image fits above the bottom, right to
							// the edge, and repeat.
							switch (this.moveStep[i]) {
								case 0:
									spriteX[i]--;

									if (spriteX[i] <= (screenWidth / 2)) {
										moveStep[i] = 1;
									}

									break;

								case 1:

									spriteY[i]--;
									if (spriteY[i] <= 100) {
										moveStep[i] = 2;
									}

									break;

								case 2:

									spriteY[i]++;
									if (spriteY[i] >= (screenHeight - stripImages[8]
											.getHeight())) {
										moveStep[i] = 3;
									}

									break;

								case 3:
									spriteX[i]++;

									if (spriteX[i] > (screenWidth - stripImages[8]
											.getWidth()
											/ 3)) {
										moveStep[i] = 0;
									}
									break;

							}

							// dir counts ticks here. Every 10th tick fires a bullet straight left
							// at 5 px per tick, 17 px below the sprite's y.
							spriteDir[i]++;

							if (spriteDir[i] % 10 == 0) {
								addBullet(0, spriteX[i], spriteY[i] + 17, -5, 0);
							}

							break;

						case 10:

							switch (this.moveStep[i]) {
								case 0:
									spriteX[i]--;

									if (spriteX[i] <= (screenWidth / 2)) {
										moveStep[i] = 1;
									}

									break;

								case 1:

									spriteY[i]--;
									if (spriteY[i] <= 100) {
										moveStep[i] = 2;
									}

									break;

								case 2:

									spriteY[i]++;
									if (spriteY[i] >= (screenHeight - stripImages[9]
											.getHeight())) {
										moveStep[i] = 3;
									}

									break;

								case 3:
									spriteX[i]++;

									if (spriteX[i] > (screenWidth - stripImages[9]
											.getWidth()
											/ 3)) {
										moveStep[i] = 0;
									}
									break;

							}

							spriteDir[i]++;

							// Type 10 fires only during the first 300 ticks of each 1500-tick
							// cycle, every 10th tick, 77 px below its y.
							if (spriteDir[i] < 300) {
								if (spriteDir[i] % 10 == 0) {
									addBullet(0, spriteX[i], spriteY[i] + 77, -5, 0);
								}
							} else {
								if (spriteDir[i] >= 1500) {
									spriteDir[i] = 0;
								}
							}

							break;

					}
				}
			}
		}
	}

	/**
	 * Replaces map with the stage's TileMap and loads its background picture. A failed picture
	 * load is ignored and leaves the previous mapImage; stages other than 1 to 3 change nothing.
	 */
	private void loadMap() {
		if (stage == 1) {
			map = new TileMap(stage + ".map");
			try {
				mapImage = Image.createImage("/map1.png");
			} catch (Exception e) {
			}
		} else if (stage == 2) {
			map = new TileMap(stage + ".map");
			try {
				mapImage = Image.createImage("/map2.png");
			} catch (Exception e) {
			}
		} else if (stage == 3) {
			map = new TileMap(stage + ".map");
			try {
				mapImage = Image.createImage("/map3.png");
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Adds kill points, capped at 99999999 so the score never exceeds 8 digits.
	 */
	private static void addScore(final int points) {
		score += points;

		if (score > 99999999) {
			score = 99999999;
		}
	}

	/**
	 * Splits a string into lines at newlines and wherever the next character would make the line
	 * wider than width pixels. A line always keeps at least one character, so a single wide
	 * character cannot stall the loop.
	 */
	private static String[] wrapText(final String string, final int width,
	                                 final Font font, final char filterChar) {
		final Vector lines = new Vector();
		int lastIndex = 0;
		final int size = string.length();

		while (lastIndex < size) {
			// A newline at the start of a line yields an empty line.
			if (string.charAt(lastIndex) == '\n') {
				lines.addElement("");
				lastIndex++;
			} else {
				boolean requestLineBreak = false;

				// Grows the candidate line one character at a time from lastIndex.
				for (int i = 1; lastIndex + i < size; i++) {
					if (string.charAt(lastIndex + i) == '\n') {
						lines.addElement(string.substring(lastIndex, lastIndex + i));
						// Skips the newline itself; a newline as the last character ends the text
						// without adding an empty line.
						lastIndex += i + 1;
						requestLineBreak = true;
						break;
					}

					// If adding character i overflows, the line ends before it and that character
					// starts the next line. For example, if "abc" fits and "abcd" does not, "abc"
					// is emitted and the next line starts at "d".
					if (font.charsWidth(string.toCharArray(), lastIndex, i + 1) > width) {
						lines.addElement(string.substring(lastIndex, lastIndex + i));
						lastIndex += i;
						requestLineBreak = true;
						break;
					}

				}

				// Reaching the end without a break emits the rest as the last line.
				if (!requestLineBreak) {
					lines.addElement(string.substring(lastIndex));
					break;
				}
			}
		}

		final String[] result = new String[lines.size()];

		for (int i = 0; i < result.length; i++) {
			result[i] = (String) lines.elementAt(i);
		}

		return result;
	}

	/**
	 * Lines of the about text, set before screen 5 opens and read by its paint and its down-scroll
	 * limit.
	 */
	private String[] wrappedLines;

	/**
	 * Vertical position of the first about line; opening the about screen sets it to 1.
	 */
	private int textScrollY = 26;

	private Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/**
	 * Line spacing for the about text: font height plus 1 px, computed once.
	 */
	private int lineHeight = smallFont.getHeight() + 1;

	/**
	 * Background picture tiled across the level by paint, set by loadMap.
	 */
	private Image mapImage;

	/**
	 * Coming back to the canvas during play leaves the game paused, so the player resumes with the
	 * back key.
	 */
	protected final void showNotify() {
		if (screenState == 8) {
			paused = true;
		}
	}

	/**
	 * Hiding the canvas during play pauses it, so the level's logic stops while it is hidden.
	 */
	protected final void hideNotify() {
		if (screenState == 8) {
			paused = true;
		}
	}

	// 水平翻转绘制
	private static void drawMirrored(final Graphics graphics, final Image image,
	                                 final int x, final int y, final int anchor) {
		// The anchor argument is not read; images are always placed by their top-left corner.
		graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_MIRROR,
				x, y, 0);
	}
}
