/*
 * Runs the in-game side of the game as a state machine over integer states: the loading sequence,
 * stage briefings, scrolling play, the wipe between stages, the story crawl, and the ending,
 * continue and thanks screens. tick() advances the logic and paint() draws the current state. Most
 * state changes are requested with setPendingState and only take effect at the start of the next
 * tick(), where applyPendingState also resets counters and pools. During play, enemies, shots and
 * effects live in fixed-size static pools that other classes fill through the spawn and add
 * methods, and each tick fires scheduled waves, resolves collisions, scrolls the background and
 * moves everything. Scores reach HighScoreStore from the OK and Back commands or from state 8.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public final class GameScreen implements CommandListener {
    /**
     * Screen in use: 0 loading, 1 play, 2 idle, 3 ending image, 4 stage briefing, 5
     * continue-or-exit screen, 6 wipe between stages, 7 story crawl, 10 thanks screen. State 8
     * saves the score once when it is applied and after that only the menu background is painted.
     */
    public static int state;
    /**
     * Request applied at the start of the next tick; -1 means none. As a static int it starts at
     * 0, so the first tick applies state 0, which resets the score, tickCount and the pool counts.
     */
    private static int pendingState;
    MenuScreen menu;
    /**
     * Index into stageTable, stageBounds and stageNames, and, doubled, into messages. It is
     * advanced during the wipe in tick().
     */
    public static int stage = 0;
    /**
     * Enemy pool of at most 50. It is compacted by moving the last entry into a removed slot, so
     * only indexes below entityCount are live.
     */
    static Actor[] entities;
    static int entityCount;
    /**
     * Shots that are checked against entities and against hostile effects, 50 slots.
     */
    static Projectile[] projectiles;
    /**
     * 200 slots. Entries with type below 100 hurt the player and can be shot. Types 100 and up are
     * pickups.
     */
    static Projectile[] effects;
    static int projectileCount, effectCount;
    /**
     * Rebuilt on each collision pass from entities of kind 11 or 12. With 100 slots against an
     * entity cap of 50, it cannot overflow.
     */
    static Actor[] heavyEntities;
    static int heavyCount;
    public static Actor player;
    /**
     * Set true on every loading tick and false when the player exits from the continue screen.
     */
    public static boolean running = false;
    /**
     * Top and bottom of the band the player may move in. Both are copied from stageBounds when a
     * stage is loaded.
     */
    public static int floorY = 0;
    public static int limitY = 208;
    /**
     * Set by clearStage. While it is true, key input is ignored and tick() steers the player off
     * the right edge before starting the wipe.
     */
    public static boolean stageCleared = false;
    /**
     * Wrapped by wrapText at 28 characters, which cuts at fixed widths and can split words across
     * lines.
     */
    private String[] storyLines = wrapText("  During World War II, a number of allies of strategic goods transport, "
            + "with most Soviet submarine transport security. At such a time the enemy of the Soviet Union "
            + "seized the delivery of passwords, in preparation for these strategic materials intercepted "
            + "in the deep sea. The submarine captain heel Husky, received out orders, pledging his life "
            + "to defend the submarines, the safety of the goods to their destinations.", 28);
    public int storyScroll;
    /**
     * One title per stage, drawn in the centre of the briefing.
     */
    public static final String[] stageNames = new String[]{"GO", "Concussion",
            "Dangerous", "Air Attack", "Entrench", "Win"};
    /**
     * At most one direction flag is true at a time, because each press clears the other three.
     */
    private boolean keyUp;
    private boolean keyDown;
    private boolean keyLeft;
    private boolean keyRight;
    Command backCommand;
    Command okCommand;
    /**
     * Read when OK is chosen and set to null after either command.
     */
    TextField nameField;
    private String playerName;
    public static int score;
    public HighScoreStore highScores;
    /**
     * Two briefing lines per stage: index stage*2 goes to the top box and stage*2+1 to the bottom
     * box.
     */
    public static final String[] messages = new String[]{
        "Load all the goods, we must run the naval blockade.",
        "Our enemy fire intensive reinforcement...",
        "Bad day, no reinforcements, it will be entirely up to you.",
        "Reinforcements, Emergency reinforcements!!",
        "Enter dangerous, the enemy appeared in large numbers.",
        "Pledging our lives to defend our goods.",
        "Attention air raid! The enemy's air fleet is coming here. ",
        "Yes Sir!",
        "Advices, the enemy of the heavy weapons around.",
        "Our submarine damaged, I'm afraid of no time.",
        "Cheers for ours win, the motherland is in the present! ",
        "Don't slack off, it's the enemy's last line of defense!"};
    private String[] topLines;
    private String[] bottomLines;
    /**
     * Counts paint calls, not ticks, while the briefing is shown. It is reset to 0 when state 4 is
     * applied.
     */
    int frameCount;
    /**
     * Global frame clock, incremented at the end of every tick. It is reset when states 0 and 6
     * are applied, on story skip, and by the state 4 shortcut to 11. WaveScheduler.fireDue and the
     * blinking animations read it.
     */
    public static int tickCount;
    /**
     * Horizontal start of the first background tile. It moves left by the scroll step and wraps by
     * the image width.
     */
    int bgOffset;
    Image background;
    /**
     * Column 0 of each row is the bank 6 image used as that stage's background. For stage 0 it is
     * 11, the same image the loading tick installs.
     */
    public static final int[][] stageTable;
    /**
     * Per stage {floorY, limitY}.
     */
    public static final int[][] stageBounds;
    int stageIndex;
    /**
     * Per-frame queue of up to 300 sprites, emptied by each drawOverlays.
     */
    private static ClippedSprite[] overlays;
    private static int overlayCount;

    static {
        score = 0;
        tickCount = 0;
        stageTable = new int[][]{{11, 176, 204}, {7, 330, 208}, {10, 355, 208}, {0, 268, 208}, {6, 53, 208}, {2, 240, 208}};
        // For example, stage 3 keeps the player within y 160..208 and stage 4 within 20..188.
        stageBounds = new int[][]{{0, 208}, {0, 208}, {0, 208}, {160, 208}, {20, 188}, {104, 198}};
        overlays = new ClippedSprite[300];
        overlayCount = 0;
    }

    /**
     * Creates the OK and Back commands handled by commandAction, plus the high-score store. Game
     * state itself is set up by the loading state, not here.
     */
    public GameScreen(MenuScreen menu) {
        backCommand = new Command("Back", Command.BACK, 0);
        okCommand = new Command("OK", Command.OK, 0);
        this.menu = menu;
        highScores = new HighScoreStore();
    }

    public static void setPendingState(int newState) {
        pendingState = newState;
    }

    public static void clearStage() {
        GameScreen.stageCleared = true;
    }

    /**
     * With OK, a non-blank name is saved with the current score and control returns to the menu in
     * state 5. A blank name only drops the field and leaves the current screen up. Back always
     * saves the score under "AAA". Exceptions, such as calling getString on a null field, are
     * printed rather than thrown.
     */
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == this.okCommand) {
            try {
                final String name = this.nameField.getString();
                if (name.trim().length() > 0) {
                    Gamelet.display.setCurrent(menu.app);
                    this.playerName = name;
                    this.nameField = null;
                    this.highScores.addScore(GameScreen.score, this.playerName);
                    menu.setNextState(5);
                } else {
                    this.nameField = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (command == this.backCommand) {
            Gamelet.display.setCurrent(menu.app);
            this.playerName = "AAA";
            this.highScores.addScore(GameScreen.score, this.playerName);
            this.nameField = null;
            menu.setNextState(5);
        }
    }

    /**
     * Applies at most one requested state per tick. States 0 and 6 leave the switch to reset
     * tickCount and the three pool counts. State 1 starts looping music and returns without
     * touching tickCount, so play keeps counting from where the wipe stopped. State 4 rewinds the
     * briefing animation. State 8 stores the score as "Player" and sends the menu to state 5.
     */
    private void applyPendingState() {
        if (GameScreen.pendingState < 0) {
            return;
        }
        state = pendingState;
        // Cleared right after being copied, so each request is applied only once.
        pendingState = -1;
        switch (state) {
            case 0:
                GameScreen.score = 0;
                break;
            case 1:
                MenuScreen.music = new SoundPlayer(0);
                MenuScreen.music.playLoop();
            // Case 1 has no break, so it also ends here.
            default:
                return;
            case 4:
                this.frameCount = 0;
                return;
            case 6:
                break;
            case 8:
                this.highScores.addScore(GameScreen.score, "Player");
                menu.setNextState(5);
                return;
        }
        // Reached only from states 0 and 6. Only the counts are zeroed; the pool arrays keep their
        // old references beyond the count.
        tickCount = 0;
        resetArrays();
    }

    /**
     * Draws the current state over the menu background. Several states also request transitions
     * from here, so their timing depends on paint calls as well as ticks.
     */
    public final void paint(final Graphics graphics) {
        menu.fillBackground(graphics, 0);
        try {
            switch (state) {
                case 0: {
                    graphics.setClip(0, 0, 176, 208);
                    graphics.setColor(16777215);
                    // tickCount % 9 cycles through one, two and three dots, three ticks each.
                    if (GameScreen.tickCount % 9 < 3) {
                        graphics.drawString("Loading,Please wait.", 88, 104, 17);
                    } else if (GameScreen.tickCount % 9 < 6) {
                        graphics.drawString("Loading,Please wait..", 88, 104, 17);
                    } else {
                        graphics.drawString("Loading,Please wait...", 88, 104, 17);
                    }
                    // Loading ends after tick 40 and the stage 0 briefing follows. The setup steps
                    // in tick() run at ticks 1 to 4, well before that.
                    if (GameScreen.tickCount > 40) {
                        setPendingState(4);
                        return;
                    }
                    break;
                }
                case 1: {
                    // Sets GameCanvas.paymentMode whenever stage 1 is drawn while
                    // GameCanvas.payCounter equals 10.
                    if (GameScreen.stage == 1 && GameCanvas.payCounter == 10) {
                        GameCanvas.paymentMode = true;
                    }
                    // Layers in order: background, effects, overlays, entities with the player
                    // last, then the HUD on top.
                    graphics.setClip(0, 0, 176, 208);
                    drawBackground(graphics);
                    drawEffects(graphics);
                    drawOverlays(graphics);
                    drawEntities(graphics);
                    drawHud(graphics);
                    return;
                }
                case 2: {
                    return;
                }
                case 3: {
                    menu.spriteSheet.setFrame(0);
                    graphics.drawImage(menu.spriteSheet.currentImage, 0, 0, 20);
                    return;
                }
                case 4: {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 176, 208);
                    graphics.setColor(16777215);
                    // Advances once per paint. The lines below grow 10 px per frame up to 105, so
                    // from frame 11 the top lines reach from x 113 to 8 and the bottom lines from
                    // 63 to 168, closing the two boxes.
                    ++this.frameCount;
                    // Every ninth frame shows the alternate portrait images, which gives a blink.
                    if (this.frameCount % 9 == 0) {
                        graphics.drawImage(SpriteBanks.getImage(4, 3), 8, 150, 20);
                        graphics.drawImage(SpriteBanks.getImage(4, 5), 121, 8, 20);
                    } else {
                        graphics.drawImage(SpriteBanks.getImage(4, 2), 8, 150, 20);
                        graphics.drawImage(SpriteBanks.getImage(4, 4), 121, 8, 20);
                    }
                    graphics.setColor(65280);
                    graphics.drawRect(8, 150, 47, 50);
                    graphics.drawRect(121, 8, 47, 50);
                    graphics.drawLine(113, 8, 113, 58);
                    graphics.drawLine(63, 150, 63, 200);
                    graphics.drawLine(113, 8, 113 - Math.min(10 * this.frameCount, 105), 8);
                    graphics.drawLine(113, 58, 113 - Math.min(10 * this.frameCount, 105), 58);
                    graphics.drawLine(63, 150, 63 + Math.min(10 * this.frameCount, 105), 150);
                    graphics.drawLine(63, 200, 63 + Math.min(10 * this.frameCount, 105), 200);
                    // The messages are wrapped at frame 9, one frame before frameCount >= 10 first
                    // reads them. Because frameCount starts at 0 and rises by one per paint, it
                    // always passes through 9.
                    if (this.frameCount == 9) {
                        this.topLines = wrapText(GameScreen.messages[GameScreen.stage * 2], 18);
                        this.bottomLines = wrapText(GameScreen.messages[GameScreen.stage * 2 + 1], 18);
                    }
                    if (this.frameCount >= 10) {
                        graphics.drawLine(8, 8, 8, 58);
                        graphics.drawLine(168, 200, 168, 150);
                        for (int i = 0; i < this.topLines.length; ++i) {
                            graphics.drawString(this.topLines[i], 10, 10 + i * 14, 20);
                        }
                        for (int i = 0; i < this.bottomLines.length; ++i) {
                            graphics.drawString(this.bottomLines[i], 65, 152 + i * 14, 20);
                        }
                    }
                    graphics.drawString(GameScreen.stageNames[GameScreen.stage], 88, 104, 17);
                    return;
                }
                case 5: {
                    // The villain image changes on every tenth tick.
                    if (GameScreen.tickCount % 10 == 0) {
                        graphics.drawImage(SpriteBanks.getImage(4, 0), 88, 12, 17);
                    } else {
                        graphics.drawImage(SpriteBanks.getImage(4, 1), 88, 12, 17);
                    }
                    graphics.setColor(16711680);
                    graphics.drawRect(53, 12, 71, 95);
                    graphics.drawRect(20, 124, 136, 50);
                    graphics.drawString("You can never win me,", 25, 126, 20);
                    graphics.drawString("Haw-haw!", 25, 149, 20);
                    // These labels match handleKey in state 5: '5', -6 or -5 continue, and -7
                    // exits.
                    GameCanvas.drawLeftText(graphics, "Let's go!", 16711680);
                    GameCanvas.drawRightText(graphics, "Exit", 16711680);
                    return;
                }
                // Black bars close in from top and bottom at 12 px per tick; at tick 9 each bar is
                // 108 px, covering all 208 rows. From tick 10 the height is (20 - tickCount) * 12,
                // which is 120 at tick 10, 108 at tick 11 and 12 at tick 19, so the bars reopen on
                // the new stage.
                case 6: {
                    drawBackground(graphics);
                    drawOverlays(graphics);
                    drawEntities(graphics);
                    drawEffects(graphics);
                    drawHud(graphics);
                    graphics.setColor(0);
                    if (GameScreen.tickCount < 10) {
                        graphics.fillRect(0, 0, 176, GameScreen.tickCount * 12);
                        graphics.fillRect(0, 208 - GameScreen.tickCount * 12, 176, GameScreen.tickCount * 12);
                        return;
                    }
                    graphics.fillRect(0, 0, 176, (10 - (GameScreen.tickCount - 10)) * 12);
                    graphics.fillRect(0, 208 - (10 - (GameScreen.tickCount - 10)) * 12, 176, (10 - (GameScreen.tickCount - 10)) * 12);
                    break;
                }
                case 7: {
                    menu.spriteSheet.setFrame(6);
                    graphics.drawImage(menu.spriteSheet.currentImage, 0, 0, 20);
                    graphics.setColor(16777215);
                    // Lines are 14 px apart and rise 2 px per tick from a start at y 156.
                    for (int length = this.storyLines.length, j = 0; j < length; ++j) {
                        graphics.drawString(this.storyLines[j], 88, 156 - this.storyScroll * 2 + j * 14, 17);
                    }
                    // The crawl ends once the last line is more than 50 px above the top. With 10
                    // lines that line starts at 282, and 282 - 2*storyScroll < -50 first holds at
                    // storyScroll 167.
                    if (156 + (this.storyLines.length - 1) * 14 - this.storyScroll * 2 < -50) {
                        setPendingState(0);
                        GameScreen.tickCount = 0;
                        return;
                    }
                    break;
                }
                case 10: {
                    graphics.setClip(0, 0, 176, 208);
                    graphics.setColor(16777215);
                    graphics.drawString("Thanks for your play!", 88, 104, 17);
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Acts on the pressed and released key codes for the current state. Digit codes are ASCII, so
     * 50, 52, 54, 56 are '2', '4', '6', '8' and 53 is '5'; each direction digit is paired with one
     * negative code. All input is ignored while a cleared stage is sailing out.
     */
    public final void handleKey(final int pressed, final int released) {
        try {
            if (GameScreen.stageCleared) {
                return;
            }
            switch (state) {
                case 0:
                case 2: {
                    return;
                }
                case 1: {
                    // In play, '1' upgrades the weapon and -6 hands control to the menu in state
                    // 1.
                    if (pressed == 49) {
                        player.upgradeWeapon();
                    }
                    switch (pressed) {
                        case -6: {
                            menu.setNextState(1);
                            break;
                        }
                        // Pressing a direction makes it the only one held. Releasing it below
                        // clears just that flag.
                        case -4:
                        case 54: {
                            this.keyRight = true;
                            this.keyLeft = false;
                            this.keyDown = false;
                            this.keyUp = false;
                            break;
                        }
                        case -3:
                        case 52: {
                            this.keyLeft = true;
                            this.keyRight = false;
                            this.keyDown = false;
                            this.keyUp = false;
                            break;
                        }
                        case -2:
                        case 56: {
                            this.keyDown = true;
                            this.keyLeft = false;
                            this.keyUp = false;
                            this.keyRight = false;
                            break;
                        }
                        case -1:
                        case 50: {
                            this.keyUp = true;
                            this.keyLeft = false;
                            this.keyDown = false;
                            this.keyRight = false;
                            break;
                        }
                    }
                    switch (released) {
                        case -4:
                        case 54: {
                            this.keyRight = false;
                            break;
                        }
                        case -3:
                        case 52: {
                            this.keyLeft = false;
                            break;
                        }
                        case -2:
                        case 56: {
                            this.keyDown = false;
                            break;
                        }
                        case -1:
                        case 50: {
                            this.keyUp = false;
                            break;
                        }
                    }
                    // Movement is applied per call, 8 px in the held direction. It happens only if
                    // checkBounds finds the step stays inside the screen width and the stage's
                    // floorY..limitY band.
                    if (checkBounds(0, 8) && this.keyLeft) {
                        player.posX -= 8;
                    }
                    if (checkBounds(1, 8) && this.keyRight) {
                        player.posX += 8;
                    }
                    if (checkBounds(2, 8) && this.keyUp) {
                        player.posY -= 8;
                    }
                    if (checkBounds(3, 8) && this.keyDown) {
                        player.posY += 8;
                        break;
                    }
                    return;
                }
                case 3: {
                    // Only '5', -6 or -5 react here. They request state 8, which saves the score.
                    if (pressed != 53 && pressed != -6 && pressed != -5) {
                        return;
                    }
                    setPendingState(8);
                    break;
                }
                case 4: {
                    if (pressed != 53 && pressed != -6 && pressed != -5) {
                        return;
                    }
                    // Jumps straight into the reopening half of the wipe. Setting state directly
                    // bypasses applyPendingState, so the freshly loaded pools are kept. Starting
                    // at 11 passes the tick-10 stage advance, so play resumes at tick 20.
                    GameScreen.state = 6;
                    GameScreen.tickCount = 11;
                    return;
                }
                // Continuing restarts the current stage: the weapon is downgraded, health is set
                // to 5 and lives to 3, the pools are fresh and the stage's waves are reloaded from
                // index 0. Key -7 ends the run through state 8 instead.
                case 5: {
                    if (pressed == 53 || pressed == -6 || pressed == -5) {
                        setPendingState(1);
                        player.downgradeWeapon();
                        player.health = 5;
                        player.lives = 3;
                        player.setState(0);
                        GameScreen.tickCount = 0;
                        WaveScheduler.index = 0;
                        GameScreen.entities = new Actor[50];
                        GameScreen.entityCount = 0;
                        GameScreen.projectiles = new Projectile[50];
                        GameScreen.projectileCount = 0;
                        GameScreen.effects = new Projectile[200];
                        GameScreen.effectCount = 0;
                        WaveScheduler.load(GameScreen.stage);
                        break;
                    }
                    if (pressed == -7) {
                        setPendingState(8);
                        GameScreen.running = false;
                        break;
                    }
                    return;
                }
                case 7: {
                    if (pressed != 53 && pressed != -6 && pressed != -5) {
                        return;
                    }
                    // Skipping the story goes to loading, with the clock and scroll rewound.
                    setPendingState(0);
                    GameScreen.tickCount = 0;
                    this.storyScroll = 0;
                    break;
                }
                case 10: {
                    if (pressed != 53 && pressed != -6 && pressed != -5) {
                        return;
                    }
                    menu.setNextState(1);
                    break;
                }
                default:
                    return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies any pending state first, so a request from paint, a key or the previous tick takes
     * effect before this tick's logic runs. tickCount is advanced even if the state logic throws.
     */
    public final void tick() {
        try {
            applyPendingState();
            switch (state) {
                case 1: {
                    // The order matters: waves due at this tick spawn first, collisions are tested
                    // on the previous positions, and then the background, entities, effects and
                    // shots move.
                    WaveScheduler.fireDue(GameScreen.tickCount);
                    checkCollisions();
                    scrollBackground();
                    updateEntities();
                    updateEffects();
                    // Stage cleared: the player sails off the right edge before the transition
                    if (GameScreen.stageCleared) {
                        player.posX += 8;
                        // 196 is 20 px past the 176-px screen. The player is parked at x 30 for
                        // the next stage, and the wipe is requested; applying it zeroes tickCount
                        // and the pools.
                        if (player.posX > 196) {
                            player.posX = 30;
                            GameScreen.stageCleared = false;
                            setPendingState(6);
                            break;
                        }
                    }
                    break;
                }
                case 6: {
                    // The first pass counts up from 0. At tick 10, behind fully closed bars, the
                    // next stage is loaded and the briefing (or the ending) is requested. A key in
                    // the briefing comes back here at tick 11, and from tick 20 play resumes.
                    if (GameScreen.tickCount >= 20) {
                        setPendingState(1);
                        break;
                    }
                    if (GameScreen.tickCount == 10) {
                        ++GameScreen.stage;
                        // After the last of the six stages, stage wraps to 0, and the ending
                        // screen 3 is requested instead of a briefing.
                        if (GameScreen.stage >= GameScreen.stageTable.length) {
                            GameScreen.stage = 0;
                            setPendingState(3);
                        } else {
                            setPendingState(4);
                        }
                        this.stageIndex = GameScreen.stage;
                        this.background = SpriteBanks.getImage(6, GameScreen.stageTable[this.stageIndex][0]);
                        GameScreen.floorY = GameScreen.stageBounds[this.stageIndex][0];
                        GameScreen.limitY = GameScreen.stageBounds[this.stageIndex][1];
                        // Centres the player vertically in the new band; for stage 4, (20 + 188) /
                        // 2 = 104.
                        GameScreen.player.posY = (GameScreen.stageBounds[this.stageIndex][0] + GameScreen.stageBounds[this.stageIndex][1]) / 2;
                        WaveScheduler.load(GameScreen.stage);
                        break;
                    }
                    break;
                }
                case 0: {
                    GameScreen.running = true;
                    // Setup runs one step per tick: sprites at tick 1, the stage 0 background at
                    // 2, the player at 3, then empty pools and stage 0 waves at 4. Tick 0 does
                    // nothing here.
                    switch (GameScreen.tickCount) {
                        case 1: {
                            SpriteBanks.init();
                            GameScreen.stage = 0;
                            break;
                        }
                        case 2: {
                            switch (GameScreen.stage) {
                                case 0: {
                                    this.background = SpriteBanks.getImage(6, 11);
                                    break;
                                }
                            }
                            break;
                        }
                        case 3: {
                            GameScreen.player = new Actor(0, 0);
                            break;
                        }
                        case 4: {
                            GameScreen.entities = new Actor[50];
                            GameScreen.entityCount = 0;
                            GameScreen.projectiles = new Projectile[50];
                            GameScreen.projectileCount = 0;
                            GameScreen.effects = new Projectile[200];
                            GameScreen.effectCount = 0;
                            WaveScheduler.load(GameScreen.stage);
                            break;
                        }
                    }
                    break;
                }
                case 7: {
                    ++this.storyScroll;
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ++GameScreen.tickCount;
    }

    /**
     * Tiles the background horizontally from bgOffset in steps of its width, skipping tiles that
     * end left of x 0. For example, width 100 and offset -30 give tiles at -30, 70 and 170. It
     * then adds a stage-specific animated strip and restores the full clip.
     */
    private void drawBackground(final Graphics graphics) {
        graphics.setClip(0, 0, 176, 208);
        final int width = this.background.getWidth();
        for (int i = this.bgOffset; i < 208; i += width) {
            if (width + i > 0) {
                graphics.drawImage(this.background, i, 0, 20);
            }
        }
        switch (GameScreen.stage) {
            case 0:
            case 1: {
                graphics.setClip(0, 0, 176, 4);
                // Unary minus binds before <<, so the strip sits at y 0 or -4, switching every two
                // ticks.
                graphics.drawImage(SpriteBanks.getImage(6, 12), 0, -((GameScreen.tickCount >> 1) % 2) << 2, 20);
                break;
            }
            case 2: {
                graphics.setClip(0, 0, 176, 12);
                if (GameScreen.tickCount % 4 < 2) {
                    graphics.drawImage(SpriteBanks.getImage(6, 4), 0, 0, 20);
                    break;
                }
                graphics.drawImage(SpriteBanks.getImage(6, 5), 0, 0, 20);
                break;
            }
            case 3: {
                // Stage 3 shows a 13-px strip at floorY for two ticks out of every four.
                graphics.setClip(0, GameScreen.floorY, 176, 13);
                if (GameScreen.tickCount % 4 < 2) {
                    graphics.drawImage(SpriteBanks.getImage(6, 1), 0, GameScreen.floorY, 20);
                    break;
                }
                break;
            }
        }
        graphics.setClip(0, 0, 176, 208);
    }

    private void scrollBackground() {
        // Java's % keeps the sign of the left operand, so after wrapping the offset stays within
        // one image width of 0. Without an image the offset is only decremented.
        bgOffset -= EventScheduleTable.scrollStep;
        if (this.background != null) {
            bgOffset %= this.background.getWidth();
        }
    }

    private static void drawEntities(final Graphics graphics) {
        for (int i = 0; i < GameScreen.entityCount; ++i) {
            if (GameScreen.entities[i] != null) {
                GameScreen.entities[i].draw(graphics);
            }
        }
        // The player is drawn after the enemies, so it appears on top of them.
        if (GameScreen.player != null) {
            GameScreen.player.draw(graphics);
        }
    }

    /**
     * Each live entity moves (update) and then acts (behave). A dead one is removed by moving the
     * last entry into slot i, so the moved entry is not processed until the next tick. The player
     * updates after all entities.
     */
    private void updateEntities() {
        for (int i = 0; i < GameScreen.entityCount; ++i) {
            if (GameScreen.entities[i] != null) {
                GameScreen.entities[i].update();
                GameScreen.entities[i].behave();
                if (!GameScreen.entities[i].alive) {
                    removeEntity(i);
                }
            }
        }
        if (GameScreen.player != null) {
            GameScreen.player.update();
        }
    }

    private static void drawEffects(final Graphics graphics) {
        for (int i = 0; i < GameScreen.effectCount; ++i) {
            if (GameScreen.effects[i] != null) {
                GameScreen.effects[i].render();
            }
        }
        for (int i = 0; i < GameScreen.projectileCount; ++i) {
            if (GameScreen.projectiles[i] != null) {
                GameScreen.projectiles[i].render();
            }
        }
    }

    /**
     * Only visible effects and shots advance, but dead ones are removed whether visible or not,
     * using the same swap-with-last removal as entities.
     */
    private void updateEffects() {
        for (int i = 0; i < GameScreen.effectCount; ++i) {
            if (GameScreen.effects[i] != null) {
                if (GameScreen.effects[i].visible) {
                    GameScreen.effects[i].update();
                }
                if (!GameScreen.effects[i].alive) {
                    removeEffect(i);
                }
            }
        }
        for (int i = 0; i < GameScreen.projectileCount; ++i) {
            if (GameScreen.projectiles[i] != null) {
                if (GameScreen.projectiles[i].visible) {
                    GameScreen.projectiles[i].update();
                }
                if (!GameScreen.projectiles[i].alive) {
                    removeProjectile(i);
                }
            }
        }
    }

    /**
     * Lives are drawn as icons along the bottom edge, spaced icon width + 2 px apart, and icons
     * past what fits in 176 px are not drawn. For example, a 14-px icon gives 16-px spacing and at
     * most 11 icons.
     */
    private static void drawHud(final Graphics graphics) {
        graphics.drawImage(SpriteBanks.getImage(1, 0), 58, 5, 17);
        final Image image = SpriteBanks.getImage(1, 5);
        final int width = image.getWidth() + 2;
        final int maxIcons = 176 / width;
        for (int i = 0; i < GameScreen.player.lives; ++i) {
            if (i < maxIcons) {
                graphics.drawImage(image, 2 + width * i, 208 - image.getHeight() - 6, 20);
            }
        }
        final String scoreText = GameScreen.score + "";
        graphics.setColor(255, 128, 0);
        // Right-aligned 2 px from the right edge, measured with GameCanvas.smallFont.
        graphics.drawString(scoreText, 176 - GameCanvas.smallFont.stringWidth(scoreText) - 2, 5, 20);
        // Health values 5, 3-4, 1-2 and 0 each select their own bank 1 image. Any other value
        // draws no gauge.
        switch (GameScreen.player.health) {
            case 0: {
                graphics.drawImage(SpriteBanks.getImage(1, 4), 58, 0, 17);
                return;
            }
            case 1:
            case 2: {
                graphics.drawImage(SpriteBanks.getImage(1, 3), 58, 0, 17);
                return;
            }
            case 3:
            case 4: {
                graphics.drawImage(SpriteBanks.getImage(1, 2), 58, 0, 17);
                return;
            }
            case 5: {
                graphics.drawImage(SpriteBanks.getImage(1, 1), 58, 0, 17);
                break;
            }
        }
    }

    /**
     * Puts a new Actor in the next free slot, passing that slot index and the kind. When 50 are
     * live the request is dropped without notice.
     */
    public static void spawnEntity(final int kind, final int lane) {
        if (GameScreen.entityCount < 50) {
            GameScreen.entities[GameScreen.entityCount] = new Actor(GameScreen.entityCount, kind);
            ++GameScreen.entityCount;
        }
    }

    /**
     * Creates the shot, then initialises it with position, mode, speed and hostile flag. The pool
     * is capped at 50.
     */
    public static void spawnProjectile(final int kind, final int x, final int y, final int mode, final int speed, final boolean hostile) {
        if (GameScreen.projectileCount < 50) {
            GameScreen.projectiles[GameScreen.projectileCount] = new Projectile(GameScreen.projectileCount, kind);
            GameScreen.projectiles[GameScreen.projectileCount].init(GameScreen.projectileCount, kind, x, y, mode, speed, hostile);
            ++GameScreen.projectileCount;
        }
    }

    /**
     * Creates an effect and configures it with its last flag false. The pool is capped at 200.
     */
    public static void spawnEffect(final int kind, final int x, final int posY, final int dx, final int dy) {
        if (GameScreen.effectCount < 200) {
            GameScreen.effects[GameScreen.effectCount] = new Projectile(GameScreen.effectCount, kind);
            GameScreen.effects[GameScreen.effectCount].configure(GameScreen.effectCount, kind, x, posY, dx, dy, false);
            ++GameScreen.effectCount;
        }
    }

    /**
     * Same as spawnEffect, plus setTracking on the new effect.
     */
    public static void spawnFlaggedEffect(final int kind, final int x, final int posY, final int dx, final int dy, final boolean tracking) {
        if (GameScreen.effectCount < 200) {
            GameScreen.effects[GameScreen.effectCount] = new Projectile(GameScreen.effectCount, kind);
            GameScreen.effects[GameScreen.effectCount].configure(GameScreen.effectCount, kind, x, posY, dx, dy, false);
            GameScreen.effects[GameScreen.effectCount].setTracking(tracking);
            ++GameScreen.effectCount;
        }
    }

    /**
     * Stores an already built effect. It is dropped when 200 are live.
     */
    public static void addEffect(final Projectile effect) {
        if (GameScreen.effectCount < 200) {
            GameScreen.effects[GameScreen.effectCount] = effect;
            ++GameScreen.effectCount;
        }
    }

    /**
     * Removes by copying the last live entry into index and shrinking the count. For index
     * entityCount - 1 the entry is copied onto itself. Slots at or past the count can still hold
     * old references, so loops must stay below the count.
     */
    private static void removeEntity(final int index) {
        if (GameScreen.entityCount < 0) {
            return;
        }
        if (index == GameScreen.entityCount) {
            --GameScreen.entityCount;
        } else {
            GameScreen.entities[index] = GameScreen.entities[GameScreen.entityCount - 1];
            --GameScreen.entityCount;
        }
    }

    private static void removeProjectile(final int index) {
        if (GameScreen.projectileCount < 0) {
            return;
        }
        if (index == GameScreen.projectileCount) {
            --GameScreen.projectileCount;
        } else {
            GameScreen.projectiles[index] = GameScreen.projectiles[GameScreen.projectileCount - 1];
            --GameScreen.projectileCount;
        }
    }

    private static void removeEffect(final int index) {
        if (GameScreen.effectCount < 0) {
            return;
        }
        if (index == GameScreen.effectCount) {
            --GameScreen.effectCount;
        } else {
            GameScreen.effects[index] = GameScreen.effects[GameScreen.effectCount - 1];
            --GameScreen.effectCount;
        }
    }

    /**
     * Queues a sprite for the next drawOverlays, loading its image first if it has none. Sprites
     * beyond 300 queued in one frame are dropped.
     */
    public static void addOverlay(final ClippedSprite clippedSprite) {
        if (clippedSprite.image == null) {
            clippedSprite.refreshImage();
        }
        if (GameScreen.overlayCount < 300) {
            ++GameScreen.overlayCount;
            GameScreen.overlays[GameScreen.overlayCount - 1] = clippedSprite;
        }
    }

    /**
     * Draws the queue, then empties it, so each overlay appears for one frame unless it is queued
     * again. It also restores the full-screen clip afterwards.
     */
    private static void drawOverlays(final Graphics graphics) {
        if (GameScreen.overlays != null) {
            for (int i = 0; i < GameScreen.overlayCount; ++i) {
                GameScreen.overlays[i].draw(graphics);
            }
        }
        GameScreen.overlayCount = 0;
        graphics.setClip(0, 0, 176, 208);
    }

    /**
     * Tests whether moving step px toward side (0 left, 1 right, 2 up, 3 down) keeps the player's
     * box inside x 0..176 and y floorY..limitY. The box edges are position minus anchor, plus
     * width or height. For example, posX 10, anchorX 4 and step 8 give 10 - 4 - 8 = -2 < 0, so the
     * left move is refused. Unknown sides return false.
     */
    private static boolean checkBounds(final int side, final int step) {
        switch (side) {
            case 0: {
                if (GameScreen.player.posX - GameScreen.player.anchorX - step < 0) {
                    return false;
                }
                return true;
            }
            case 1: {
                if (GameScreen.player.posX - GameScreen.player.anchorX + GameScreen.player.width + step > 176) {
                    return false;
                }
                return true;
            }
            case 2: {
                if (GameScreen.player.posY - GameScreen.player.anchorY - step < GameScreen.floorY) {
                    return false;
                }
                return true;
            }
            case 3: {
                if (GameScreen.player.posY - GameScreen.player.anchorY + GameScreen.player.height + step > GameScreen.limitY) {
                    return false;
                }
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Resolves all contacts for the tick in four passes: player against entities, player against
     * effects, shots against entities and hostile effects, then heavy entities (kind 11 or 12)
     * against the rest. The player only takes damage while blinkTimer is negative and stateCode is
     * not 10.
     */
    private void checkCollisions() {
        for (int i = 0; i < GameScreen.entityCount; ++i) {
            if (GameScreen.player.collidesWith(GameScreen.entities[i])) {
                if (GameScreen.player.blinkTimer < 0 && GameScreen.player.stateCode != 10) {
                    GameScreen.player.damage(1);
                }
                // The entity is damaged on every contact, even while the player is protected.
                GameScreen.entities[i].damage(1);
            }
        }
        for (int i = 0; i < GameScreen.effectCount; ++i) {
            if (GameScreen.effects[i].state != 10 && GameScreen.player.overlapsRect(GameScreen.effects[i].x - GameScreen.effects[i].leftExtent, GameScreen.effects[i].y - GameScreen.effects[i].topExtent, GameScreen.effects[i].width, GameScreen.effects[i].height)) {
                // Types below 100 trade 1 damage with the player. Type 100 upgrades the weapon,
                // 101 heals 1 and 102 adds a life, and every type from 100 up is used up on touch.
                if (GameScreen.effects[i].type < 100) {
                    GameScreen.effects[i].takeDamage(1);
                    if (GameScreen.player.blinkTimer < 0 && GameScreen.player.stateCode != 10) {
                        GameScreen.player.damage(1);
                    }
                } else {
                    switch (GameScreen.effects[i].type) {
                        case 100: {
                            GameScreen.player.upgradeWeapon();
                            break;
                        }
                        case 101: {
                            GameScreen.player.heal(1);
                            break;
                        }
                        case 102: {
                            ++GameScreen.player.lives;
                            break;
                        }
                    }
                    GameScreen.effects[i].alive = false;
                }
            }
        }
        for (int i = 0; i < GameScreen.projectileCount; ++i) {
            if (GameScreen.projectiles[i].state != 10) {
                for (int j = 0; j < GameScreen.entityCount; ++j) {
                    // A shot hits at most one entity: it is put in state 10 and the search stops.
                    if (GameScreen.entities[j].stateCode != 10 && GameScreen.projectiles[i].overlaps(GameScreen.entities[j].posX - GameScreen.entities[j].extentLeft, GameScreen.entities[j].posY - GameScreen.entities[j].extentUp, GameScreen.entities[j].width, GameScreen.entities[j].height)) {
                        GameScreen.projectiles[i].setState(10);
                        GameScreen.entities[j].damage(1);
                        break;
                    }
                }
            }
            // A shot that is still live then tests the hostile effects, dealing 1 damage to each
            // one it overlaps and taking 1 per overlap.
            if (GameScreen.projectiles[i].state != 10) {
                for (int j = 0; j < GameScreen.effectCount; ++j) {
                    if (GameScreen.effects[j].state != 10 && GameScreen.effects[j].type < 100 && GameScreen.projectiles[i].overlaps(GameScreen.effects[j].x - GameScreen.effects[j].leftExtent, GameScreen.effects[j].y - GameScreen.effects[j].topExtent, GameScreen.effects[j].width, GameScreen.effects[j].height)) {
                        GameScreen.effects[j].takeDamage(1);
                        GameScreen.projectiles[i].takeDamage(1);
                    }
                }
            }
        }
        // Heavy entities are collected first so the next two loops compare against a short list.
        // Kinds 11 and 12 are excluded as targets, so heavy entities never damage each other.
        buildHeavyList();
        for (int k = 0; k < GameScreen.entityCount; ++k) {
            if ((GameScreen.entities[k].kind != 11 && GameScreen.entities[k].kind != 12 && GameScreen.entities[k].stateCode != 10) && collidesWithHeavy(GameScreen.entities[k].posX - GameScreen.entities[k].extentLeft, GameScreen.entities[k].posY - GameScreen.entities[k].extentUp, GameScreen.entities[k].width, GameScreen.entities[k].height)) {
                GameScreen.entities[k].damage(1);
            }
        }
        // Effects of any type, pickups included, take damage from heavy entities.
        for (int l = 0; l < GameScreen.effectCount; ++l) {
            if (GameScreen.effects[l].state != 10 && collidesWithHeavy(GameScreen.effects[l].x - GameScreen.effects[l].leftExtent, GameScreen.effects[l].y - GameScreen.effects[l].topExtent, GameScreen.effects[l].width, GameScreen.effects[l].height)) {
                GameScreen.effects[l].takeDamage(1);
            }
        }
    }

    private static boolean collidesWithHeavy(final int x, final int y, final int width, final int height) {
        if (GameScreen.heavyEntities == null || GameScreen.heavyCount == 0) {
            return false;
        }
        for (int i = 0; i < GameScreen.heavyCount; ++i) {
            if (GameScreen.heavyEntities[i] != null && (GameScreen.heavyEntities[i].kind == 11 || GameScreen.heavyEntities[i].kind == 12) && GameScreen.heavyEntities[i].overlapsRect(x, y, width, height)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Allocates the list on first use and refills it from the live entities on every call.
     */
    private static void buildHeavyList() {
        GameScreen.heavyCount = 0;
        if (GameScreen.heavyEntities == null) {
            GameScreen.heavyEntities = new Actor[100];
        }
        for (int i = 0; i < GameScreen.entityCount; ++i) {
            if (GameScreen.entities[i].kind == 11 || GameScreen.entities[i].kind == 12) {
                GameScreen.heavyEntities[GameScreen.heavyCount] = GameScreen.entities[i];
                ++GameScreen.heavyCount;
            }
        }
    }

    /**
     * Picks a random enemy that is ahead of minX (the shot's x, or the player's x when shot is
     * null) and not past x 176. It skips state 10 and the heavy kinds. Only three random indexes
     * are tried, and they may repeat, so null can be returned even when a valid target exists.
     */
    public static Actor findTarget(final Projectile shot) {
        if (GameScreen.entityCount <= 0) {
            return null;
        }
        final int minX;
        if (shot == null) {
            minX = GameScreen.player.posX;
        } else {
            minX = shot.x;
        }
        int index = MenuScreen.randomInt(0, GameScreen.entityCount - 1);
        int tries = 1;
        do {
            if (GameScreen.entities[index].stateCode != 10 && GameScreen.entities[index].posX <= 176 && GameScreen.entities[index].posX >= minX && GameScreen.entities[index].kind != 12 && GameScreen.entities[index].kind != 11) {
                return GameScreen.entities[index];
            }
            index = MenuScreen.randomInt(0, GameScreen.entityCount - 1);
        } while (++tries <= 3);
        return null;
    }

    private static void resetArrays() {
        GameScreen.entityCount = 0;
        GameScreen.projectileCount = 0;
        GameScreen.effectCount = 0;
    }

    /**
     * Deals 1 damage to every entity, and to every effect not in state 10, that the player's
     * withinRange or withinShotRange check accepts for the given value.
     */
    public static void applyDamage(final int rangeSquared) {
        for (int i = 0; i < GameScreen.entityCount; ++i) {
            if (GameScreen.player.withinRange(GameScreen.entities[i], rangeSquared)) {
                GameScreen.entities[i].damage(1);
            }
        }
        for (int i = 0; i < GameScreen.effectCount; ++i) {
            if (GameScreen.effects[i].state != 10 && GameScreen.player.withinShotRange(GameScreen.effects[i], rangeSquared)) {
                GameScreen.effects[i].takeDamage(1);
            }
        }
    }

    /**
     * Splits text into consecutive chunks of lineLength characters regardless of word boundaries,
     * drops one leading space from each chunk and omits empty chunks. For example, "abcde fgh"
     * with 5 gives "abcde" and "fgh".
     */
    private static String[] wrapText(final String text, final int lineLength) {
        int counted = 1;
        final int size = text.length();
        int lineStart = 0;
        int i = 0;
        // The chunk count is the ceiling of length / lineLength; 9 characters at 5 per line give
        // 2.
        int lineCount = text.length() / lineLength;
        if (text.length() % lineLength > 0) {
            ++lineCount;
        }
        final Vector vector = new Vector();
        for (int j = 0; j < lineCount; ++j) {
            // counted runs one ahead of i, so chunk j ends at index lineLength*(j+1) or at the end
            // of the text, whichever comes first.
            while (i < size && counted <= lineLength * (j + 1)) {
                ++counted;
                ++i;
            }
            String line = text.substring(lineStart, i);
            if (line.indexOf(" ") == 0) {
                line = line.substring(1);
            }
            if (!line.equals("")) {
                vector.addElement(line);
            }
            lineStart = i;
        }
        final String[] array = new String[vector.size()];
        for (int k = 0; k < array.length; ++k) {
            array[k] = (String) vector.elementAt(k);
        }
        return array;
    }
}
