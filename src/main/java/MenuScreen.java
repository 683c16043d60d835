/*
 * Drives a state machine for everything outside gameplay: the title, main menu, high scores,
 * pause, sound prompt, options, help-text and version screens, with state 16 handing each frame to
 * a GameScreen. paint draws the current state and reads keyCode. Handlers only call setNextState,
 * and the switch takes effect when changeState runs, which also resets the frame counters and runs
 * per-state setup. The Help and About menu items instead fill a shared Form and show it, and the
 * static listener sends the display back to the canvas. loadResources and initGame must run before
 * painting, since the screens draw from spriteSheet and the scores and game states use game.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * 功能：所有非游戏对象的界面代码都包含在这个类中。
 *
 * 设计：采用一个状态机来控制整个游戏的流程。
 */

public final class MenuScreen {
	// 这两个变量控制整个游戏的状态
	protected int state;
	/**
	 * nextState holds a pending transition, where -1 means none; changeState leaves state alone
	 * until it is set to 0 or more.
	 */
	protected int nextState;

	/**
	 * Saved by changeState just before switching; the pause screen returns to it on confirm.
	 */
	protected int prevState;			//前一个状态
	protected int frame;			//帧计数器
	protected int subFrame;			//reset on every state change

    /**
     * Index into menuItems, from 0 to 6; the wrap helpers keep it in range, and it is set to 1
     * (Continue) on entering state 1 or 20.
     */
    private int menuIndex;		//the index of the selected item in the main menu
    public GameCanvas app;

	GameScreen game;                 //the game engine object;
	/**
	 * Static and created in the constructor, so randomInt needs a MenuScreen to have been built
	 * first.
	 */
	private static Random random;    //used by randomInt()

    /**
     * Scratch space for the help text in state 33, overwritten by split on each paint.
     */
    private String[] lines = null;
	private int lineCount = 0;


	ImageCache spriteSheet;			//游戏精灵表
	int tick = 0;					//incremented on every paint
	public int keyCode;

	/**
	 * Vertical shift of the state 33 text, stepped by 10; changeState does not reset it, so the
	 * position survives leaving and re-entering that screen.
	 */
	int scrollOffset;	//used to scroll the text in the information area

	/**
	 * Loaded lazily by the title and menu screens and cleared on entering the game state, so it is
	 * reloaded on the next return to those screens.
	 */
	Image background;

    //the entries of the main menu
    private static final String[] menuItems = {
        "Start", "Continue", "Options", "High Scores", "Help", "About",  "Exit"
    };

	/**
	 * Created on first use by showHelp or showAbout, then emptied and retitled on each later use.
	 */
	Form form;					//shared by the help and about screens

    Command okCommand;
    /**
     * Any command on the help or about form, including OK, switches the display back to the game
     * canvas.
     */
    private static CommandListener returnListener = new CommandListener() {
		public final void commandAction(Command command, Displayable displayable) {
			Gamelet.display.setCurrent(Gamelet.instance.canvas);
		}
	};


	SoundPlayer clickSound;

	static SoundPlayer music;

    public MenuScreen(GameCanvas app) {
    	this.app = app;
    	this.state = -1;
    	this.nextState = -1;
		this.prevState = -1;

    	random = new Random(System.currentTimeMillis());
		random.setSeed(System.currentTimeMillis());
	}


	/**
	 * Returns a value in [min, max] inclusive: the absolute value of nextInt is reduced modulo the
	 * range width, then shifted. For example, min 3 and max 5 give width 3 and a result of 3, 4 or
	 * 5. Requires max >= min.
	 */
	public static int randomInt(int min, int max) {
		return Math.abs(MenuScreen.random.nextInt()) % (max - min + 1) + min;
	}

    public final void initGame() {
        game = new GameScreen(this);

    }

    /**
     * Must run before paint, since most screens draw frames from spriteSheet and the menu plays
     * clickSound.
     */
    public final void loadResources() {

		music = new SoundPlayer(0);
		clickSound = new SoundPlayer(101);
		spriteSheet = new ImageCache('m', 16, 16);
    }


	/**
	 * Steps value up within [0, max). Past the end it wraps to 0 when treatmentAsList is true, or
	 * sticks at max - 1 otherwise. With max 7, 6 becomes 0 as a list, or stays 6.
	 */
	private static int wrapIncrement(int value, int max, boolean treatmentAsList) {
		value++;
		if (value >= max)
			value = treatmentAsList ? 0 : max - 1;
		return value;
	}

	/**
	 * Mirror of wrapIncrement: below 0 it wraps to max - 1 as a list or clamps at 0, so with max
	 * 7, 0 becomes 6 or stays 0.
	 */
	private static int wrapDecrement(int value, int max, boolean treatmentAsList) {
		value--;
		if (value < 0)
			value = treatmentAsList ? max - 1 : 0;
		return value;
	}

    /**
     * Applies the pending state, if any, so transitions requested while painting take effect only
     * at this call. The old state becomes prevState, frame and subFrame restart at 0, and any
     * playing sound is stopped before the per-state setup below.
     */
    public final void changeState() {
    	if (nextState < 0)
			return;

		prevState = state;
		state = nextState;
		nextState = -1;
		frame = subFrame = 0;
		SoundPlayer.stopCurrent();
		//在这个函数中进行不同状态的初始化
    	switch (state) {
			//标题画面
    		case 0:
    			tick = 0;
				break;
    		//游戏菜单
    		case 1:
				menuIndex = 1;
				break;
    		//游戏
    		case 16:
    			// Drops the cached title image while playing; the title and menu reload it on
    			// demand.
    			background = null;
    			break;
    		case 20:
				menuIndex = 1;
    			break;
    	}
    }

    public final void setNextState(int stateId) {
    	nextState = stateId;
    }

	/**
	 * Fills the whole 176 by 208 area that every screen is laid out for.
	 */
	public final void fillBackground(Graphics g, int color) {
		g.setColor(color);
		g.fillRect(0, 0, 176, 208);
	}


    /**
     * Key handling happens inside drawing: a confirm or back key only requests a new state, so the
     * rest of this paint still draws the current screen.
     */
    public final void paint(Graphics g) {
		tick++;
		g.setFont(GameCanvas.smallFont);
        switch (state) {
        case 0:
			//any key leaves the title screen
			if (keyCode != GameCanvas.NO_KEY)
				setNextState(1);
            fillBackground(g, 0xFF00);
			spriteSheet.setFrame(5);
            g.drawImage(spriteSheet.currentImage, 0, 0, Graphics.LEFT | Graphics.TOP);

			if (background == null) {
				try {
                    background = Image.createImage("/other/4.png");
				} catch (IOException e) {

				}
			}
			g.drawImage(background, 4, 9, 0);
			// The mask below keeps frame cycling from 0 to 7, so the prompt shows on four paints
			// out of every eight and blinks. Black copies offset one pixel each way outline the
			// white text.
			if (frame < 4) {
				g.setColor(0);
				g.drawString("Press any key", 88 - 1, 80, Graphics.TOP | Graphics.HCENTER);
				g.drawString("Press any key", 88 + 1, 80, Graphics.TOP | Graphics.HCENTER);
				g.drawString("Press any key", 88, 80 + 1, Graphics.TOP | Graphics.HCENTER);
				g.drawString("Press any key", 88, 80 - 1, Graphics.TOP | Graphics.HCENTER);
				g.setColor(0xFFFFFF);
				g.drawString("Press any key", 88, 80, Graphics.TOP | Graphics.HCENTER);
			}
			frame++;
			frame &= 7;
            break;
        case 1:
            paintMenu(g);
			break;
        case 5:
    		switch (keyCode) {
    			case -7:
				case -6:
            	case -5:
            	case 53:
            		setNextState(1);
    			break;
    		}
            paintScores(g);
			break;
		case 6:
			paintPause(g);
			break;
		case 7:
			paintSound(g);
            break;
        case 16:
			// Each paint in the game state passes in the key, advances game logic by one step,
			// then draws, so game speed follows the paint rate.
			game.handleKey(keyCode, app.lastKeyReleased);
    		//游戏逻辑处理
			game.tick();
			game.paint(g);
			break;
        case 32:
            //选项：声音开关
            switch (keyCode) {
                case -7:
                    setNextState(1);
                    break;
                case -6:
                case -5:
                case 53:
                    // Toggles between silent (0) and full (255).
                    if (SoundPlayer.volume == 0) {
                        SoundPlayer.volume = 255;
                        break;
                    }
                    SoundPlayer.volume = 0;
                    break;
            }
            spriteSheet.setFrame(6);
            g.drawImage(spriteSheet.currentImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            spriteSheet.setFrame(11);
            g.drawImage(spriteSheet.currentImage, 21, 8, Graphics.LEFT | Graphics.TOP);
            // Only a 14 by 15 window is visible. Drawn at x 95, frame 8 shows its first 14
            // columns; drawn at x 81, it shows columns 14 to 27. This gives the switch two looks,
            // one per volume.
            g.setClip(95, 82, 14, 15);
            if (SoundPlayer.volume == 0) {
                spriteSheet.setFrame(8);
                g.drawImage(spriteSheet.currentImage, 81, 82, Graphics.LEFT | Graphics.TOP);
            } else {
                spriteSheet.setFrame(8);
                g.drawImage(spriteSheet.currentImage, 95, 82, Graphics.LEFT | Graphics.TOP);
            }
            // Restores the full-screen clip so later drawing is not cut off.
            g.setClip(0, 0, 176, 208);
            break;
        case 33:

            //implementation of the help function
            //first we must process the keys
            switch (keyCode) {
                case -7:
                    setNextState(1);
                    break;
                case -2:
                case 52:
                    //scroll up text
                    if (scrollOffset > -397)
                        scrollOffset -= 10;
                    break;
                case -1:
                case 50:
                    //scroll down text
                    if (scrollOffset < 8)
                        scrollOffset += 10;
                    break;
            }

			g.setColor(25,128,128);
			g.fillRect(0,0,176,208);

			drawOutlinedText(g, "Help", 88, 10 + scrollOffset,
			0, 0xFF, 0xFF, 0xFF, 0, 0);
            g.setColor(0xFFFF00);

            String text = "按键规则|左软键：确定|右软键：取消，返回菜单|（游戏中）|中键：确定|左软键：菜单|数字键2,4,6,8:|方向控制";
			String separator = "|";
            // Both text blocks are split again on every paint; afterwards, lines and lineCount
            // hold only the latest block.
            lines = split(text, separator);

			int j = 0;
			//the variable represents the number of lines.
            lineCount = lines.length;
            int oldY = 0;
            for (j = 0; j < lineCount; ++j) {
                g.drawString(lines[j], 88, 20 + 8 + (GameCanvas.lineHeight + 2) * j + scrollOffset, Graphics.TOP | Graphics.HCENTER);
                // Keeps the y of the last line so the second block starts one line below it and
                // scrolls with it.
                oldY = 20 + 8 + (GameCanvas.lineHeight + 2) * j + scrollOffset;
            }

			text = "游戏关于|银河猎手|中国地区独家发行|银河猎手是星河网|旗下知名手机游戏|品牌|星河网(Nasdaq: XHNT)|是中国手机娱乐先|锋门户和中国领先的|2.5G无线增值服务|提供商|www.xinghe.example|客服电话：010-55501234|service@xinghe.example| |乐游天地LEYOU|精品认证|www.leyou.example|手机访问http://wap.leyou.example|体验更多精彩！";
            lines = split(text, separator);

            lineCount = lines.length;
            int y = oldY + (GameCanvas.lineHeight + 2);

            for (j = 0; j < lineCount; ++j) {
                g.drawString(lines[j], 88, y + (GameCanvas.lineHeight + 2) * j, Graphics.TOP | Graphics.HCENTER);
            }
            break;
        case 34:
            switch (keyCode) {
                case -7:
                    setNextState(1);
                    break;
            }
			spriteSheet.setFrame(6);
            g.drawImage(spriteSheet.currentImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			spriteSheet.setFrame(13);
			g.drawImage(spriteSheet.currentImage, 21, 8, Graphics.LEFT | Graphics.TOP);

			g.setColor(0xFFFFFF);
            g.drawString("Version 1.0", 88, 104, Graphics.TOP | Graphics.HCENTER);

            break;
		}
    }

	/**
	 * Draws the top five entries of game.highScores, so getScores must return at least five
	 * values. Each row sits 17 pixels below the previous one. Row i gets 5 - i copies of frame 2
	 * as markers, 2 pixels lower than the text: row 0 has five, row 4 has one.
	 */
	private void paintScores(Graphics g) {
		spriteSheet.setFrame(6);
		g.drawImage(spriteSheet.currentImage, 0, 0, Graphics.LEFT | Graphics.TOP);
		spriteSheet.setFrame(9);
		g.drawImage(spriteSheet.currentImage, 88, 10, Graphics.TOP | Graphics.HCENTER);

		g.setColor(255,255,255);
		int[] scores = game.highScores.getScores();
		spriteSheet.setFrame(2);
		int markerWidth = spriteSheet.currentImage.getWidth();
		for(int i = 0; i < 5; ++i) {
			for(int l = 0; l < 5 - i; ++l) {
				g.drawImage(spriteSheet.currentImage, 20 + l * markerWidth, 60 + i * 17 + 2, Graphics.LEFT | Graphics.TOP);
			}
            g.drawString(new StringBuffer("Score: ").append(scores[i]).toString(), 90, 60 + i * 17 , Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Confirm keys act on the highlighted item, and the up and down keys move the highlight,
     * wrapping at both ends; the screen is then redrawn with the new selection.
     */
    private void paintMenu(Graphics g) {
        switch (keyCode) {
        case -6:
        case -5:
        case 53: // '5'
            //process the key presses
			switch (menuIndex) {
				case 0: // Start
					setNextState(0x10);
					// Start and Continue both request state 16 but set a different pending state
					// on GameScreen; Start also clears its tick count.
					GameScreen.setPendingState(7);
					GameScreen.tickCount = 0;
					break;
				case 1: // Continue
					// Continue does nothing unless GameScreen reports a game in progress.
					if (GameScreen.running) {
						setNextState(0x10);
						GameScreen.setPendingState(1);
					}
					break;
				case 2: // Options
                    setNextState(32);
					break;
				case 3: // High Scores
					//进入排名状态
                    setNextState(5);
					break;
				case 4: // Help
					showHelp();
					break;
				case 5: // About
					showAbout();
					break;
				case 6: // Exit
					app.stop();
					break;
			}
			break;
		case -2:
        case 56:
			menuIndex = wrapIncrement(menuIndex, menuItems.length, true);
			clickSound.playOnce();
			break;
		case -1:
		case 50:
			menuIndex = wrapDecrement(menuIndex, menuItems.length, true);
			clickSound.playOnce();
			break;
		}
		fillBackground(g, 0);
		frame++;
		frame &= 3;

		spriteSheet.setFrame(6);
		g.drawImage(spriteSheet.currentImage, 0, 0, Graphics.LEFT | Graphics.TOP);

		if (background == null) {
			try {
				background = Image.createImage("/other/4.png");
			} catch (IOException e) {
			}
		}
		g.drawImage(background, 4, 9, 0);

		int ascent;
		ascent = GameCanvas.smallFont.getHeight() + 2;
		//draw menu item
		g.setColor(0xFFFFFF);
		for (int j = 0; j < menuItems.length; j++)
			g.drawString(menuItems[j], 70, 70 + j * ascent, Graphics.TOP | Graphics.LEFT);

		//bar
		g.setColor(0x11DD11);
		// The top of item j's text is at 70 + j * ascent, so the bar at 78 runs 8 pixels below the
		// top of the selected item. The two round marks and four short diagonals are centred on x
		// 150, where the bar crosses the vertical line.
		int y_axis = 78 + menuIndex * ascent;
		g.drawLine(0, y_axis, 176, y_axis);
		g.drawLine(150,0,150,208);
		g.drawRoundRect(140, y_axis - 10, 20, 20, 20, 20);
		g.drawRoundRect(145, y_axis - 5, 10, 10, 10, 10);
		g.drawLine(140, y_axis - 10, 143, y_axis - 10 + 3);
		g.drawLine(160, y_axis - 10 + 20, 157, y_axis - 10 + 17);
		g.drawLine(140, y_axis - 10 + 20, 143, y_axis - 10 + 17);
		g.drawLine(160, y_axis - 10, 157, y_axis - 10 + 3);
	}

    /**
     * Rebuilds the shared form with the help text, attaches the OK command and shows it instead of
     * the canvas. The menu state stays unchanged, so returnListener lands back on the menu.
     */
    private void showHelp() {
		if (this.form == null) {
			form = new Form("Help");
		} else {
			form.deleteAll();
			form.setTitle("Help");
		}
		if (this.okCommand == null) {
			okCommand = new Command("OK", Command.BACK, 0);
		}
        form.setCommandListener(returnListener);
		form.append("Description：\nDuring World War II, a number of allies of strategic goods transport, with most Soviet submarine transport security. At such a time the enemy of the Soviet Union seized the delivery of passwords, in preparation for these strategic materials intercepted in the deep sea. The submarine captain heel Husky, received out orders, pledging his life to defend the submarines, the safety of the goods to their destinations.\n");
		form.append("Rules：\nYou have only three lives, and each life maximum under enemy 3 times’ attack! When you run out of life, the game will be over.\n");
		form.append("Keys：\nLeft soft key：OK\nRight soft key：Cancel,return to the menu (in game)\nCentral key：OK\nLeft Soft Key: menu\nNumber keys 2,4,6,8: direction control");
		form.addCommand(okCommand);
		Gamelet.display.setCurrent(form);
	}

    /**
     * Same flow as showHelp, with the about text; the form and the command are reused between the
     * two.
     */
    private void showAbout() {
		if (this.form == null) {
			form = new Form("About");
		} else {
			form.deleteAll();
			form.setTitle("About");
		}
		if (this.okCommand == null) {
			okCommand = new Command("OK", Command.BACK, 0);
		}


        form.setCommandListener(returnListener);
		form.append("Mobifun is a professional company which deals in mobile games and other mobile products, you can find the best and cheapest games here which can make your game experience much more wonderful, each game is selected carefully by our professional staffs in order to make you satisfied. \n");
		form.append("If you have any questions or suggestions, please login our website\n");
		form.append("www.mobifun.example\n");
		form.append("to find the answers or email us at\n");
		form.append("support@mobifun.example,\n");
		form.append("We will be always there and waiting for you!\n");
		form.addCommand(okCommand);
        Gamelet.display.setCurrent(form);
	}

	/**
	 * Back goes to the menu; confirm resumes prevState, which is the state that was current when
	 * the pause screen was entered.
	 */
	private void paintPause(Graphics g) {
		switch (keyCode) {
			case -7:
				setNextState(1);
				break;
			case -6:
			case -5:
			case 53: // '5'
				setNextState(prevState);
				break;
		}
		g.setColor(0xFFFFE1);
		g.fillRect(0, 90, 176, 16);
		g.fillRect(0, 191, 176, 16);
		g.setColor(0);
		g.drawString("PAUSE", 88, 91, Graphics.TOP | Graphics.HCENTER);
		GameCanvas.drawLeftText(g, "Continue", 0);
		GameCanvas.drawRightText(g, "Exit", 0);
	}

	/**
	 * Confirm turns sound fully on and back turns it off; either way the next state is the title
	 * screen.
	 */
	private void paintSound(Graphics g)
    {
		fillBackground(g, 0);
		switch (this.keyCode) {
		case -7:
			SoundPlayer.volume = 0;
			setNextState(0);
			break;
		case -6:
		case -5:
		case 53:
			SoundPlayer.volume = 255;
			setNextState(0);
			break;
		default:
			break;
		}
		g.setColor(0xFFFFFF);
		g.drawString("Do you want to enable sound?", 88, 91, Graphics.TOP | Graphics.HCENTER);
		GameCanvas.drawLeftText(g, "On", 0xFFFFFF);
		GameCanvas.drawRightText(g, "Off", 0xFFFFFF);
	}

	/**
	 * Draws the text eight times, once at each one-pixel offset around (x, y), in the outline
	 * colour, then once at (x, y) in the fill colour, giving a one-pixel border.
	 */
	private static void drawOutlinedText(Graphics g, String text, int x, int y, int outlineR, int outlineG, int outlineB, int fillR, int fillG, int fillB) {
		g.setColor(outlineR, outlineG, outlineB);
		g.drawString(text, x - 1, y - 1, Graphics.TOP | Graphics.HCENTER);
		g.drawString(text, x, y - 1, Graphics.TOP | Graphics.HCENTER);
		g.drawString(text, x + 1, y - 1, Graphics.TOP | Graphics.HCENTER);
		g.drawString(text, x - 1, y, Graphics.TOP | Graphics.HCENTER);
		g.drawString(text, x + 1, y, Graphics.TOP | Graphics.HCENTER);
		g.drawString(text, x - 1, y + 1, Graphics.TOP | Graphics.HCENTER);
		g.drawString(text, x, y + 1, Graphics.TOP | Graphics.HCENTER);
		g.drawString(text, x + 1, y + 1, Graphics.TOP | Graphics.HCENTER);
		g.setColor(fillR, fillG, fillB);
		g.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
	}

    /**
     * Cuts original at each occurrence of separator, so "a|b|c" yields "a", "b", "c". The loop
     * adds each piece before a separator and moves offset past it. The tail after the last
     * separator is added afterwards, so text with no separator comes back as a single element.
     */
    private static String[] split(String original, String separator) {
        Vector nodes = new Vector();
        int offset = 0; //作为起始查找的游标
        int index = original.indexOf(separator);
        //循环到结尾
        while (index < original.length() && index != -1) { //寻找不到就会返回-1
            nodes.addElement(original.substring(offset, index));
            offset = index + separator.length();
            index = original.indexOf(separator, offset);
        }
        //最后的子串位置没有遍历到
        nodes.addElement(original.substring(offset + 1 - separator.length()));
        String[] array = new String[nodes.size()];
        for (int i = 0; i < nodes.size(); ++i) {
            array[i] = (String)nodes.elementAt(i);
        }
        return array;
    }
}
