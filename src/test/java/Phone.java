import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/*
 * The built game as a user has it: the MIDlet started by MicroEmulator's headless phone, keys sent to
 * its display, and the game's classes and statics read through the MIDlet's own class loader.
 */
final class Phone {
	/**
	 * Key codes as the canvas receives them; NO_KEY must equal GameCanvas.NO_KEY or hold never
	 * stops waiting.
	 */
	static final int NO_KEY = 268435455, LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
	static final File HOME = new File("target/phone");	//the phone's record stores

	static final StringBuffer printed = new StringBuffer();	//what the game and the phone printed as errors

	static {
		// Set before any start so MicroEmulator's file record stores go under target/phone.
		System.setProperty("user.home", HOME.getAbsolutePath());
		final PrintStream err = System.err;
		// Errors still reach the console and are also kept for stop() to search.
		System.setErr(new PrintStream(new OutputStream() {
			public void write(int b) {
				err.write(b);
				printed.append((char) b);
			}
		}, true));
		Logger.addAppender(new LoggerAppender() {
			public void append(LoggingEvent event) {
				// A throwable the emulator logs counts as a stack trace too, through the
				// tab-and-at line added here.
				if (event.getThrowable() != null)
					printed.append(event.getMessage() + ": " + event.getThrowable() + "\n\tat the phone\n");
			}
		});
	}

	final MIDlet midlet;
	final ClassLoader loader;

	private Phone(MIDlet midlet) {
		this.midlet = midlet;
		// The game's classes come from the emulator's loader; the same names loaded elsewhere
		// would be other classes with their own statics.
		this.loader = midlet.getClass().getClassLoader();
	}

	/* starts the game as the phone does; a fresh phone has no record stores left from earlier runs */
	static Phone start(boolean fresh) throws Exception {
		if (fresh)
			delete(HOME);
		// Only errors of this run count.
		printed.setLength(0);
		Headless.main(new String[] {"--rms", "file", "--quiet", "--appclasspath", "target/classes", "Gamelet"});
		final Phone phone = new Phone(MIDletBridge.getCurrentMIDlet());
		phone.until("the sound question", () -> phone.menuState() == 7);
		return phone;
	}

	private static void delete(File file) {
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			delete(files[i]);
		file.delete();
	}

	/* ends the game as menu Exit does, waits for the MIDlet to be destroyed, and fails if the game printed an exception */
	void stop() throws Exception {
		// Ends the game loop, which destroys the MIDlet itself.
		call(canvas(), "stop");
		until("the MIDlet destroyed", () -> get("Gamelet", "instance") == null);
		// Waits until the emulator has left this MIDlet, so the next start finds its own.
		until("the phone's launcher", () -> MIDletBridge.getCurrentMIDlet() != midlet);
		assertEquals("a stack trace printed (see the output)", -1, printed.indexOf("\tat "));
	}

	/* answers the sound question with On (or Off) and leaves the title for the menu */
	void toMenu(boolean sound) throws Exception {
		key(sound ? LEFT_SOFT : RIGHT_SOFT);
		until("the title", () -> menuState() == 0);
		key(FIRE);
		until("the menu", () -> menuState() == 1);
	}

	/* moves the menu cursor down to an item and selects it */
	void select(int item) throws Exception {
		while (integer(menu(), "menuIndex") != item)
			key(DOWN);
		key(FIRE);
	}

	/* from the menu, a new game up to play on the first stage */
	void play() throws Exception {
		select(0);
		until("the story", () -> gameState() == 7);
		key(FIRE);
		until("the stage intro", () -> gameState() == 4);
		key(FIRE);
		until("play", () -> gameState() == 1);
	}

	Object player() throws Exception {
		return get("GameScreen", "player");
	}

	/* brings the stage's boss on at once and destroys it as a hit does, then waits for the next stage's intro */
	void clearStage() throws Exception {
		final int stage = integer("GameScreen", "stage"), last = integer("WaveScheduler", "count") - 1;
		final Object boss = ((Object[]) get("WaveScheduler", "entries"))[last];
		set(boss, "time", Integer.valueOf(0));
		set("WaveScheduler", "index", Integer.valueOf(last));
		final Object[] found = new Object[1];
		until("the boss", () -> (found[0] = entity(integer(boss, "kind"))) != null);
		call(found[0], "damage", Integer.valueOf(1000));
		// After stage 5 the game goes to victory (3), otherwise to the next intro (4).
		until("the next stage", () -> gameState() == (stage == 5 ? 3 : 4));
	}

	/* the first enemy on screen of a kind, or null */
	Object entity(int kind) throws Exception {
		Object[] entities = (Object[]) get("GameScreen", "entities");
		for (int i = 0; i < integer("GameScreen", "entityCount"); i++)
			if (entities[i] != null && integer(entities[i], "kind") == kind)
				return entities[i];
		return null;
	}

	DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	/* a short tap: pressed and released, then read by the game's next frame */
	void key(int code) throws Exception {
		hold(code, 0);
	}

	/* the key pressed into the canvas, held for some frames, released, and waited for until a frame has read it */
	void hold(int code, int frames) throws Exception {
		final Object canvas = canvas();
		call(canvas, "keyPressed", Integer.valueOf(code));
		frames(frames);
		call(canvas, "keyReleased", Integer.valueOf(code));
		until("the key read", () -> {
			synchronized (canvas) {
				// All three clear only after a frame took the key and finished painting; the
				// canvas lock keeps the game from changing them mid-check.
				return integer(canvas, "releasedKey") == NO_KEY && integer(canvas, "lastKeyReleased") == NO_KEY
						&& integer(menu(), "keyCode") == NO_KEY;
			}
		});
	}

	static void frames(int count) throws InterruptedException {
		// One 80 ms frame each, plus 20 ms: 3 frames sleep 260 ms.
		Thread.sleep(80L * count + 20);
	}

	void until(String what, Callable<Boolean> condition) throws Exception {
		// Gives up after 30 seconds, checking every 10 ms.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			Thread.sleep(10);
		}
	}

	Object canvas() throws Exception {
		return get(midlet, "canvas");
	}

	Object menu() throws Exception {
		return get(canvas(), "menu");
	}

	int menuState() throws Exception {
		return integer(menu(), "state");
	}

	int gameState() throws Exception {
		return integer("GameScreen", "state");
	}

	int integer(Object owner, String name) throws Exception {
		return ((Integer) get(owner, name)).intValue();
	}

	/* a field of an object, or a static field of a class named by a String */
	Object get(Object owner, String name) throws Exception {
		return field(owner, name).get(owner instanceof String ? null : owner);
	}

	void set(Object owner, String name, Object value) throws Exception {
		field(owner, name).set(owner instanceof String ? null : owner, value);
	}

	private Field field(Object owner, String name) throws Exception {
		// Only fields the class itself declares, not inherited ones.
		Class type = owner instanceof String ? loader.loadClass((String) owner) : owner.getClass();
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/* calls a method by name on an object, or a static method of a class named by a String */
	Object call(Object owner, String name, Object... args) throws Exception {
		Class type = owner instanceof String ? loader.loadClass((String) owner) : owner.getClass();
		Method[] methods = type.getDeclaredMethods();
		for (int i = 0; i < methods.length; i++)
			if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == args.length) {
				methods[i].setAccessible(true);
				return methods[i].invoke(owner instanceof String ? null : owner, args);
			}
		throw new NoSuchMethodException(name);
	}
}
