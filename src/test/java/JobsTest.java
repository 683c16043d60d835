/*
 * Plays the game end to end through Phone: each test starts a MIDlet, sends key codes to its
 * canvas and waits with until for the menu's or GameScreen's state code, reading fields by
 * reflection. Menu codes used: 7 sound question, 0 title, 1 menu, 16 in a game, 32 options, 5 high
 * scores, 6 pause; game codes: 7 story, 0 loading, 4 intro, 6 curtain, 1 play, 5 game over. The
 * phone field holds the one running MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/* One test a job of shared/jobs.md, each played through the game as it runs in MicroEmulator. */
public class JobsTest {
	private Phone phone;

	/**
	 * Stops any earlier phone first, so its MIDlet is gone before the next launches and a restart
	 * with fresh false finds the record stores it left.
	 */
	private Phone start(boolean fresh) throws Exception {
		if (phone != null)
			phone.stop();
		return phone = Phone.start(fresh);
	}

	/**
	 * Runs even after a failed test; Phone.stop also fails the test if the game printed a stack
	 * trace.
	 */
	@After
	public void stop() throws Exception {
		if (phone != null)
			phone.stop();
	}

	/* kills the player until the game over screen shows */
	private void loseAllLives(final Phone p) throws Exception {
		// A damage of 5 takes the full health of 5, so each call costs one life; while stateCode
		// is 10, after a lost life, the loop only waits.
		p.until("game over", () -> {
			if (p.integer(p.player(), "stateCode") != 10)
				p.call(p.player(), "damage", Integer.valueOf(5));
			return p.gameState() == 5;
		});
	}

	/* J1 */
	@Test
	public void startAsksForSoundThenShowsTheTitle() throws Exception {
		final Phone p = start(true);
		assertSame(p.canvas(), p.display().getCurrent());
		assertTrue(p.display().isFullScreenMode());
		// Right soft answers Off and leaves volume 0; the second run answers On with left soft and
		// gets 255.
		p.key(Phone.RIGHT_SOFT);
		p.until("the title", () -> p.menuState() == 0);
		assertEquals(0, p.integer("SoundPlayer", "volume"));

		final Phone q = start(true);
		q.key(Phone.LEFT_SOFT);
		q.until("the title", () -> q.menuState() == 0);
		assertEquals(255, q.integer("SoundPlayer", "volume"));
	}

	/* J2 */
	@Test
	public void menuMovesWithWrapAroundAndSelects() throws Exception {
		final Phone p = start(true);
		// toMenu leaves the cursor on item 1. UP goes to 0 and '2', also up, wraps to 6, the last
		// of seven items; '8' wraps down to 0, two DOWNs reach 2 and '5' selects it.
		p.toMenu(true);
		assertEquals(1, p.integer(p.menu(), "menuIndex"));
		p.key(Phone.UP);
		p.key('2');
		assertEquals(6, p.integer(p.menu(), "menuIndex"));
		p.key('8');
		p.key(Phone.DOWN);
		p.key(Phone.DOWN);
		assertEquals(2, p.integer(p.menu(), "menuIndex"));
		p.key('5');
		p.until("the options", () -> p.menuState() == 32);
	}

	/* J3 */
	@Test
	public void newGameGoesFromStoryThroughLoadingAndIntroToPlay() throws Exception {
		final Phone p = start(true);
		p.toMenu(true);
		p.select(0);
		p.until("the story", () -> p.menuState() == 16 && p.gameState() == 7);
		p.key(Phone.FIRE);
		// Loading passes on its own to the stage 0 intro; FIRE starts the curtain, which passes to
		// play with 3 lives and health 5.
		p.until("loading", () -> p.gameState() == 0);
		p.until("the stage intro", () -> p.gameState() == 4);
		assertEquals(0, p.integer("GameScreen", "stage"));
		p.key(Phone.FIRE);
		p.until("the curtain", () -> p.gameState() == 6);
		p.until("play", () -> p.gameState() == 1);
		assertEquals(3, p.integer(p.player(), "lives"));
		assertEquals(5, p.integer(p.player(), "health"));
	}

	/* J4 */
	@Test
	public void playMovesFiresSpawnsWavesAndScoresHits() throws Exception {
		final Phone p = start(true);
		p.toMenu(true);
		p.play();
		final Object player = p.player();
		int x = p.integer(player, "posX"), scroll = p.integer(p.get(p.menu(), "game"), "bgOffset");
		p.hold(Phone.RIGHT, 3);
		assertTrue(p.integer(player, "posX") > x);
		assertTrue(p.integer(p.get(p.menu(), "game"), "bgOffset") != scroll);
		p.key('1');
		assertEquals(1, p.integer(player, "weaponLevel"));
		p.until("the first wave", () -> p.entity(1) != null);
		final Object enemy = p.entity(1);
		//steer onto the enemy's row and let the submarine's own fire hit it
		p.until("a hit that scores", () -> {
			// Each pass steps the submarine one frame toward the enemy's row, until their posY
			// differ by at most 4, and waits for a hit that scores.
			int dy = p.integer(enemy, "posY") - p.integer(player, "posY");
			if (dy < -4 || dy > 4)
				p.hold(dy < 0 ? Phone.UP : Phone.DOWN, 1);
			return p.integer("GameScreen", "score") > 0;
		});
	}

	/* J5 */
	@Test
	public void clearingEveryStageLeadsToVictoryAndHighScores() throws Exception {
		final Phone p = start(true);
		p.toMenu(true);
		p.play();
		int lives = p.integer(p.player(), "lives");
		p.clearStage();
		assertEquals(1, p.integer("GameScreen", "stage"));
		assertEquals(lives + 1, p.integer(p.player(), "lives"));
		// A fresh start leaves payCounter at 10, so the stage 1 intro leads to the purchase
		// prompt; with paid set, left soft buys.
		p.key(Phone.FIRE);
		p.until("the purchase prompt", () -> p.get("GameCanvas", "paymentMode") == Boolean.TRUE);
		p.set("SmsBilling", "paid", Boolean.TRUE);
		p.key(Phone.LEFT_SOFT);
		// After stage 5, the last, clearStage waits for game state 3 instead of an intro, so no
		// FIRE follows it.
		for (int stage = 1; stage < 6; stage++) {
			p.until("play", () -> p.gameState() == 1);
			p.clearStage();
			if (stage < 5)
				p.key(Phone.FIRE);
		}
		int score = p.integer("GameScreen", "score");
		assertTrue(score > 0);
		p.key(Phone.FIRE);
		p.until("the high scores", () -> p.menuState() == 5);
		assertEquals(score, ((int[]) p.call(p.get(p.get(p.menu(), "game"), "highScores"), "getScores"))[0]);
	}

	/* J6 */
	@Test
	public void gameOverReplaysTheStageOrRecordsTheScore() throws Exception {
		final Phone p = start(true);
		p.toMenu(true);
		p.play();
		loseAllLives(p);
		p.key(Phone.LEFT_SOFT);
		p.until("the stage again", () -> p.gameState() == 1);
		assertEquals(3, p.integer(p.player(), "lives"));
		assertEquals(5, p.integer(p.player(), "health"));
		// Right soft at the second game over records the score and leaves GameScreen.running
		// false.
		loseAllLives(p);
		p.key(Phone.RIGHT_SOFT);
		p.until("the high scores", () -> p.menuState() == 5);
		assertEquals(Boolean.FALSE, p.get("GameScreen", "running"));
	}

	/* J7 */
	@Test
	public void leavingPlayForTheMenuAndContinuing() throws Exception {
		final Phone p = start(true);
		p.toMenu(true);
		// Item 1 is under the cursor after toMenu; FIRE on it before any game changes nothing.
		p.key(Phone.FIRE);
		Phone.frames(3);
		assertEquals("Continue does nothing before a game", 1, p.menuState());
		p.play();
		p.key(Phone.LEFT_SOFT);
		p.until("the menu", () -> p.menuState() == 1);
		// tickCount standing still for three frames shows the game is stopped while the menu
		// shows.
		final int tick = p.integer("GameScreen", "tickCount");
		Phone.frames(3);
		assertEquals(tick, p.integer("GameScreen", "tickCount"));
		p.key(Phone.FIRE);
		p.until("play again", () -> p.menuState() == 16 && p.integer("GameScreen", "tickCount") > tick);
		assertEquals(1, p.gameState());
	}

	/* J8 */
	@Test
	public void optionsToggleTheSound() throws Exception {
		final Phone p = start(true);
		p.toMenu(true);
		p.select(2);
		p.until("the options", () -> p.menuState() == 32);
		p.key(Phone.FIRE);
		assertEquals(0, p.integer("SoundPlayer", "volume"));
		p.key(Phone.LEFT_SOFT);
		assertEquals(255, p.integer("SoundPlayer", "volume"));
		p.key(Phone.RIGHT_SOFT);
		p.until("the menu", () -> p.menuState() == 1);
	}

	/* J9 */
	@Test
	public void highScoresAreKeptAcrossRuns() throws Exception {
		Phone p = start(true);
		p.toMenu(true);
		p.play();
		for (int i = 0; i < 5; i++)
			p.key('1');	//past the top weapon level a press scores 50
		loseAllLives(p);
		p.key(Phone.RIGHT_SOFT);
		p.until("the high scores", () -> p.menuState() == 5);
		final int score = p.integer("GameScreen", "score");
		assertTrue(score >= 50);

		// A restart with fresh false keeps the record stores, so item 3 shows the first run's
		// score on top.
		final Phone q = start(false);
		q.toMenu(true);
		q.select(3);
		q.until("the high scores", () -> q.menuState() == 5);
		assertEquals(score, ((int[]) q.call(q.get(q.get(q.menu(), "game"), "highScores"), "getScores"))[0]);
		q.key(Phone.RIGHT_SOFT);
		q.until("the menu", () -> q.menuState() == 1);
	}

	/* J10 */
	@Test
	public void helpAndAboutShowFormsThatReturnToTheGame() throws Exception {
		final Phone p = start(true);
		p.toMenu(true);
		String[] titles = {"Help", "About"};
		for (int i = 0; i < 2; i++) {
			p.select(4 + i);
			p.until("the form", () -> p.display().getCurrent() instanceof Form);
			Form form = (Form) p.display().getCurrent();
			assertEquals(titles[i], form.getTitle());
			// commandAction with the menu's okCommand acts as OK pressed on the form.
			p.display().commandAction((javax.microedition.lcdui.Command) p.get(p.menu(), "okCommand"), form);
			p.until("the game canvas", () -> p.display().getCurrent() == p.canvas());
		}
	}

	/* J11 */
	@Test
	public void hidingTheCanvasDuringPlayPauses() throws Exception {
		final Phone p = start(true);
		p.toMenu(true);
		p.play();
		final Display display = Display.getDisplay(p.midlet);
		// Showing another Form hides the canvas, and hideNotify turns play (menu state 16) into
		// pause (6).
		display.setCurrent(new Form("Incoming call"));
		p.until("the pause screen", () -> p.menuState() == 6);
		display.setCurrent((javax.microedition.lcdui.Displayable) p.canvas());
		p.key(Phone.LEFT_SOFT);
		p.until("play again", () -> p.menuState() == 16);
		assertEquals(1, p.gameState());
		display.setCurrent(new Form("Incoming call"));
		p.until("the pause screen", () -> p.menuState() == 6);
		display.setCurrent((javax.microedition.lcdui.Displayable) p.canvas());
		p.key(Phone.RIGHT_SOFT);
		p.until("the menu", () -> p.menuState() == 1);
	}

	/* J12 */
	@Test
	public void exitEndsTheMidlet() throws Exception {
		final Phone p = start(true);
		p.toMenu(true);
		p.select(6);
		p.until("the MIDlet destroyed", () -> p.get("Gamelet", "instance") == null);
	}

	/* J13 */
	@Test
	public void purchaseGateStopsTheSecondStageUntilPaid() throws Exception {
		final Phone p = start(true);
		assertEquals(10, p.integer("GameCanvas", "payCounter"));
		p.toMenu(true);
		p.play();
		p.clearStage();
		p.key(Phone.FIRE);
		// While paymentMode is on, the frame loop skips changeState, so tickCount stays put and
		// the refused left soft keeps the prompt.
		p.until("the purchase prompt", () -> p.get("GameCanvas", "paymentMode") == Boolean.TRUE);
		final int tick = p.integer("GameScreen", "tickCount");
		p.key(Phone.LEFT_SOFT);
		Phone.frames(3);
		assertEquals("unpaid: the prompt stays", Boolean.TRUE, p.get("GameCanvas", "paymentMode"));
		assertEquals(tick, p.integer("GameScreen", "tickCount"));
		// Right soft clears paymentMode and opens the menu; Continue brings the prompt back, since
		// the game is still unbought.
		p.key(Phone.RIGHT_SOFT);
		p.until("the menu", () -> p.menuState() == 1);
		assertEquals(Boolean.FALSE, p.get("GameCanvas", "paymentMode"));
		p.key(Phone.FIRE);
		p.until("the prompt again", () -> p.get("GameCanvas", "paymentMode") == Boolean.TRUE);

		p.set("SmsBilling", "paid", Boolean.TRUE);
		// A paid buy sets payCounter to 0, ends paymentMode and saves the record, which the
		// restart without a wipe loads back.
		p.key(Phone.LEFT_SOFT);
		p.until("play on", () -> p.integer("GameScreen", "tickCount") > tick + 3);
		assertEquals(0, p.integer("GameCanvas", "payCounter"));
		final Phone q = start(false);
		assertEquals("kept across a restart", 0, q.integer("GameCanvas", "payCounter"));
	}

	/* J14 */
	@Test
	public void soundPlaysTheClickAndTheMusicUnlessOff() throws Exception {
		final Phone p = start(true);
		p.toMenu(true);
		p.key(Phone.DOWN);
		// A cursor move makes the menu's clickSound current; a media time above 0 shows its Player
		// ran.
		final Object click = p.get(p.menu(), "clickSound");
		assertSame(click, p.get("SoundPlayer", "current"));
		p.until("the click played", () -> ((Player) p.get(click, "player")).getMediaTime() > 0);
		p.play();
		p.until("the music", () -> p.get(p.get("MenuScreen", "music"), "player") != null);
		assertEquals(Player.STARTED, ((Player) p.get(p.get("MenuScreen", "music"), "player")).getState());

		final Phone q = start(true);
		// With sound Off, no click is current and play creates no music Player.
		q.toMenu(false);
		q.key(Phone.DOWN);
		assertNull(q.get("SoundPlayer", "current"));
		q.play();
		Phone.frames(10);
		assertNull(q.get(q.get("MenuScreen", "music"), "player"));
	}
}
