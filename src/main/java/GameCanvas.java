import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/*
 * The canvas that Gamelet shows: it runs the game loop, hands the keys and the painting to
 * MenuScreen, and holds the purchase prompt that stops play until the game is bought.
 */
public final class GameCanvas extends Canvas implements Runnable {
	static final int NO_KEY = 268435455;	//the key value of a frame with no key
	static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	static int lineHeight = smallFont.getHeight();

	static int payCounter = 10;		//10 until the game is bought, 0 after
	static int remaining;
	static boolean paymentMode;		//set by GameScreen when play reaches the second stage unbought

	int lastKeyReleased = NO_KEY;
	MenuScreen menu;
	SaveStore saveStore;
	private boolean running = true;
	private int pressedKey = NO_KEY, releasedKey = NO_KEY;	//the keys that came since the last frame
	private boolean payFailed;		//the last purchase was refused

	public GameCanvas() {
		setFullScreenMode(true);
		saveStore = new SaveStore(this);
		if (saveStore.hasRecords())
			saveStore.loadRecord();
		menu = new MenuScreen(this);
		menu.loadResources();
		menu.initGame();
		// The first screen is state 7, the sound question, which the tests wait for on start.
		menu.setNextState(7);
	}

	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			//each key is read by one frame only, and a key that comes while a frame is painted waits for the next
			synchronized (this) {
				menu.keyCode = pressedKey;
				lastKeyReleased = releasedKey;
				pressedKey = releasedKey = NO_KEY;
			}
			// While the purchase prompt shows, the game does not advance; only paintPurchase
			// reacts to keys.
			if (!paymentMode)
				menu.changeState();
			repaint();
			serviceRepaints();
			// Cleared only after serviceRepaints, since paintPurchase reads menu.keyCode during
			// the paint.
			menu.keyCode = lastKeyReleased = NO_KEY;
			// Frames start every 80 ms: a frame that took 30 ms sleeps 50, and one over 80 ms
			// still sleeps 1 ms.
			long wait = 80 - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 0 ? wait : 1);
			} catch (InterruptedException e) {
			}
		}
		Gamelet midlet = Gamelet.instance;
		midlet.destroyApp(true);
		midlet.notifyDestroyed();
	}

	public final void stop() {
		running = false;
	}

	protected void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 208, getWidth(), getHeight() - 208);	//the screen below the 176x208 game
		if (paymentMode)
			paintPurchase(g);
		else
			menu.paint(g);
	}

	private void paintPurchase(Graphics g) {
		switch (menu.keyCode) {
			case -6:
			case -5:
			case 53:
				// -6 and -5 are the left soft key and fire, and 53 is the '5' key. A refused buy
				// keeps the prompt up with the retry line.
				payFailed = !SmsBilling.buy();
				if (!payFailed) {
					// 0 marks the game bought, and saving it keeps it bought across a restart.
					payCounter = 0;
					paymentMode = false;
					saveStore.saveRecord();
				}
				break;
			case -7:
				// Exit drops the prompt and any refusal and goes to the menu, state 1, unbought.
				paymentMode = payFailed = false;
				menu.setNextState(1);
				break;
		}
		menu.fillBackground(g, 0);
		g.setFont(smallFont);
		g.setColor(0xFFFFFF);
		g.drawString("Buy the full game to go on?", 88, 80, Graphics.TOP | Graphics.HCENTER);
		if (payFailed)
			g.drawString("Not paid, try again.", 88, 80 + lineHeight + 2, Graphics.TOP | Graphics.HCENTER);
		drawLeftText(g, "Buy", 0xFFFFFF);
		drawRightText(g, "Exit", 0xFFFFFF);
	}

	protected synchronized void keyPressed(int keyCode) {
		pressedKey = keyCode;
	}

	protected synchronized void keyReleased(int keyCode) {
		releasedKey = keyCode;
	}

	protected void hideNotify() {
		//hidden during play (a call, another screen): pause the game
		if (menu.state == 16)
			menu.setNextState(6);
	}

	static void drawLeftText(Graphics g, String text, int color) {
		g.setColor(color);
		g.drawString(text, 2, 206, Graphics.BOTTOM | Graphics.LEFT);
	}

	static void drawRightText(Graphics g, String text, int color) {
		g.setColor(color);
		g.drawString(text, 174, 206, Graphics.BOTTOM | Graphics.RIGHT);
	}
}
