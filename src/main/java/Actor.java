/*
 * Holds one ship of the game, either kind 0 (the ship with lives and weapon levels) or one of the
 * enemy kinds, in a single class that branches on kind everywhere. The constructor picks the
 * images, health and start position for the kind. behave moves the actor and ends by calling
 * checkOffscreen. update runs blinking, the destruction sequence and the flash, then calls attack
 * and queues the body and wing sprites through GameScreen.addOverlay. draw paints the extras:
 * bounds, the kind 6 line, the beam and the flash. Much of the state is shared through GameScreen
 * statics (tickCount, player, floorY, limitY, score), and stateCode 10 marks a destroyed actor,
 * entered through damage calling setState(10).
 */
import javax.microedition.lcdui.Graphics;

/**
 * Every per-kind rule lives in switch statements on kind, so adding a kind means touching the
 * constructor, behave, attack, update's overlay switch and awardPoints together.
 */
public final class Actor
{

    /**
     * Centre of the actor; the body sprite's top-left is posX - anchorX, posY - anchorY, and the
     * collision box spans extentLeft/extentRight and extentUp/extentDown around this point.
     */
    int posX;
    int posY;

    /**
     * Per-tick velocity used by the random-wander kinds (7 to 10, 13, 14, 23); it is re-rolled
     * only on some ticks and applied on every tick.
     */
    int speedX;
    int speedY;

    /**
     * Starts at 3 for kind 0 and 0 otherwise; damage decrements it on every death, and for kind 0
     * a value below zero after the explosion ends the run.
     */
    int lives;

      /**
       * Selects every per-kind branch; constructor cases exist for 0 to 14 and 21 to 23.
       */
      int kind;


    /**
     * When true, draw outlines the collision box in green (65280 is 0x00FF00).
     */
    boolean showBounds;

    /**
     * Image bank index passed to SpriteBanks.getImage and to the body sprite; 0 by default, 6 for
     * kinds 11 and 12, and 3 once setState swaps in the explosion strip.
     */
    int imageSet;

    /**
     * Image indices inside imageSet; frame indexes into this array while the actor is alive.
     */
    int[] frames;


    /**
     * One-shot request, consumed in attack for kind 0: when set, four type 3 projectiles are
     * spawned on the next tick and the flag is cleared.
     */
    public boolean exploding;


    /**
     * Hit points; damage moves the actor to state 10 once this reaches zero or less.
     */
    int health;

    /**
     * Vertical step of the kind 4 bobbing motion (4 or -4 from the constructor, 0 while paused).
     */
    private int stepY;
    /**
     * Holds stepY during kind 4's pause: saved at tick phase 25 and restored at phase 5.
     */
    private int savedStepY;

    /**
     * Index into frames while alive; in state 10 it instead counts ticks since destruction and
     * drives the explosion timing.
     */
    int frame;

    /**
     * Toggles 0,0,1,1 with tickCount and selects the 15-pixel source column of each wing image.
     */
    int wingFrame;
    /**
     * Cleared on alternate ticks while blinkTimer runs, and from frame 3 of the destruction
     * sequence; hidden actors are not queued as overlays.
     */
    boolean visible;

    /**
     * While set, update restarts blinkTimer at 0x7fffff (8,388,607) whenever it runs out.
     */
    boolean invulnerable;
    /**
     * Controls wing drawing for enemies; kind 5 also uses it as its direction flag (true while
     * moving left), so its wings show only on leftward passes.
     */
    boolean winged;
    boolean flashing;
    boolean beaming;


    /**
     * Offset from the top-left of the image to posX/posY; the constructor sets it to half the
     * image size.
     */
    int anchorX;
    int anchorY;
    int width;
    int height;
    /**
     * Collision half-sizes on each side of the centre; for an odd width such as 41, extentLeft is
     * 20 and extentRight is 21.
     */
    int extentLeft;
    int extentUp;
    int extentRight;
    int extentDown;

    /**
     * Kind 0 fire power from 0 upward; attack adds shots at levels 1, 2 and 3, and upgradeWeapon
     * stops raising it at 4.
     */
    private int weaponLevel;

    ClippedSprite body;
    ClippedSprite wingLeft;
    ClippedSprite wingRight;
    /**
     * Projectile types chosen by bulletType; kind 7 always uses entry 5 (type 2), and kind 6's
     * destruction burst uses bulletTypes[bulletType].
     */
    public static final int[] bulletTypes = {
        5, 8, 12, 14, 15, 2
    };
    /**
     * Set for kinds 4, 5, 7, 13 and 14; such actors are never removed by checkOffscreen, explode
     * for 22 frames with debris, and on death grant a life and clear the stage.
     */
    private boolean shooter;

    /**
     * Set false to have the actor removed; cleared when the explosion finishes or when a
     * non-shooter leaves past the left edge.
     */
    boolean alive;
    /**
     * Ticks of blinking left; -1 means not blinking. Each tick while it is at zero or more, update
     * flips visible and decrements it.
     */
    int blinkTimer;
    /**
     * Ticks since the flash started; the flash stops once this passes 30.
     */
    int flashTimer;
    /**
     * 0 for normal, 3 for kind 5's open pose, 10 for destroyed; most checks only test for 10.
     */
    int stateCode;
    /**
     * Enemy chosen by GameScreen.findTarget for kind 0, refreshed in attack every 10 ticks or when
     * it dies.
     */
    Actor target;
    /**
     * Index into bulletTypes, random at construction; kinds 6, 13 and 14 fix it at 5.
     */
    int bulletType;


    /**
     * The slot argument is not read here. Fields are reset first, then the kind switch picks
     * images, health and shooter status. Image size comes from the first frame, so frames must be
     * filled before the size and anchor lines run.
     */
    public Actor(int slot, int kind)
    {
        showBounds = false;
        imageSet = 0;
        alive = true;
        stepY = 0;
        savedStepY = 0;
        wingFrame = 0;
        visible = true;
        invulnerable = false;
        winged = true;
        flashing = false;
        beaming = false;
        bulletType = 0;
        shooter = false;
        flashTimer = 0;
        this.kind = kind;
        frame = 0;
        stateCode = 0;
        health = 1;
        lives = 0;
        imageSet = 0;
        blinkTimer = -1;

        // Drawn before the kind switch so that kinds 6, 13 and 14 can overwrite it with 5.
        bulletType = MenuScreen.randomInt(0, bulletTypes.length - 1);
        switch (kind)
        {
        case 0: // '\0'
            frames = new int[1];
            frames[0] = 36;
            weaponLevel = 0;
            // Kind 0 keeps this start point because the second switch's case 0 leaves the position
            // alone.
            posX = 88;
            posY = 104;
            health = 5;
            lives = 3;
            blinkTimer = 0;
            break;

        case 1: // '\001'
            frames = new int[1];
            frames[0] = 33;
            health = 2;
            break;

        case 2: // '\002'
            frames = new int[1];
            frames[0] = 34;
            break;

        case 3: // '\003'
            health = 3;
            frames = new int[1];
            frames[0] = 35;
            break;

        case 4: // '\004'
            frames = new int[2];
            frames[0] = 31;
            frames[1] = 32;
            health = 50;
            shooter = true;
            break;

        case 5: // '\005'
            frames = new int[3];
            frames[0] = 2;
            frames[1] = 3;
            frames[2] = 7;
            health = 80;
            shooter = true;
            break;

        case 6: // '\006'
            frames = new int[1];
            frames[0] = 28 + MenuScreen.randomInt(0, 2);
            shooter = false;
            bulletType = 5;
            break;

        case 7: // '\007'
            frames = new int[3];
            frames[0] = 4;
            frames[1] = 5;
            frames[2] = 6;
            health = 100;
            shooter = true;
            break;

        case 8: // '\b'
            frames = new int[3];
            frames[0] = 22;
            frames[1] = 23;
            frames[2] = 21;
            shooter = false;
            break;

        case 9: // '\t'
            frames = new int[3];
            frames[0] = 1;
            frames[1] = 24;
            frames[2] = 25;
            shooter = false;
            break;

        case 10: // '\n'
            frames = new int[2];
            frames[0] = 26;
            frames[1] = 27;
            shooter = false;
            break;

        case 11: // '\013'
            frames = new int[1];
            frames[0] = 8;
            imageSet = 6;
            health = 20;
            shooter = false;
            break;

        case 12: // '\f'
            frames = new int[1];
            frames[0] = 9;
            imageSet = 6;
            shooter = false;
            health = 20;
            break;

        case 13: // '\r'
            frames = new int[2];
            frames[0] = 0;
            frames[1] = 9;
            health = 5;
            shooter = true;
            // The earlier health of 5 is overwritten, so kind 13 starts with 100.
            health = 100;
            bulletType = 5;
            break;

        case 14: // '\016'
            frames = new int[3];
            frames[0] = 18;
            frames[1] = 18;
            frames[2] = 8;
            health = 5;
            shooter = true;
            health = 100;
            bulletType = 5;
            break;

        case 21: // '\025'
            frames = new int[3];
            frames[0] = 10;
            frames[1] = 11;
            frames[2] = 12;
            health = 2;
            break;

        case 22: // '\026'
            frames = new int[3];
            frames[0] = 15;
            frames[1] = 16;
            frames[2] = 17;
            health = 10;
            break;

        case 23: // '\027'
            frames = new int[2];
            frames[0] = 19;
            frames[1] = 20;
            health = 2;
            shooter = false;
            break;
        }
        // Width and height come from the first frame, so every frame of a kind is assumed to share
        // that size for drawing and collision.
        width = SpriteBanks.getImage(imageSet, frames[0]).getWidth();
        height = SpriteBanks.getImage(imageSet, frames[0]).getHeight();
        // Halving with >>1 centres the anchor; a 41x22 image gives anchor (20, 11), extentRight 21
        // and extentDown 11.
        anchorX = width >> 1;
        anchorY = height >> 1;
        extentLeft = anchorX;
        extentUp = anchorY;
        extentRight = width - anchorX;
        extentDown = height - anchorY;
        switch (kind)
        {
        default:
            // Places the actor just right of x 176: its left edge sits 10 pixels beyond it. A
            // 40-pixel-wide sprite gets posX 176 + 20 + 10 = 206. The y is random between
            // floorY+20 and limitY-20.
            posX = 176 + width / 2 + 10;
            posY = MenuScreen.randomInt(GameScreen.floorY + 20, GameScreen.limitY - 20);
            break;

        case 0: // '\0'
            break;

        case 4: // '\004'
        case 5: // '\005'
            posX = 176 + width / 2 + 10;
            // Kinds 4 and 5 start at either the floorY end moving with stepY 4 or the limitY end
            // with stepY -4; kind 5 ignores stepY in behave.
            if (MenuScreen.randomInt(0, 1) == 0)
            {
                stepY = 4;
                posY = GameScreen.floorY + height;
            } else
            {
                posY = GameScreen.limitY - height;
                stepY = -4;
            }
            break;

        case 6: // '\006'
            posX = 176 + width / 2 + 10;
            // The lower bound takes the larger of floorY and 104, then adds 40.
            posY = MenuScreen.randomInt(Math.max(GameScreen.floorY, 104) + 40, GameScreen.limitY - 20);
            break;

        case 7: // '\007'
        case 8: // '\b'
        case 9: // '\t'
        case 10: // '\n'
            posX = 176 + width / 2 + 10;
            // Kinds 7 to 10 spawn between one height from the top and one height above max(floorY,
            // 104).
            posY = MenuScreen.randomInt(height, Math.max(GameScreen.floorY, 104) - height);
            break;

        case 11: // '\013'
        case 12: // '\f'
            posX = 176 + width / 2 + 10;
            posY = GameScreen.floorY;
            break;

        case 13: // '\r'
            posX = 176 + width / 2 + 10;
            posY = (GameScreen.floorY + GameScreen.limitY) / 2;
            break;

        case 21: // '\025'
            posX = 176 + width / 2 + 10;
            // Kind 21 sits 27 pixels above limitY, shifted down by its half height.
            posY = (GameScreen.limitY - 27) + anchorY;
            break;

        case 22: // '\026'
            posX = 176 + width / 2 + 10;
            posY = GameScreen.limitY - 23;
            break;
        }
        // Every actor starts aimed at GameScreen.player; only kind 0 changes it later, in attack.
        target = GameScreen.player;
        body = new ClippedSprite();
        // The body sprite must exist before the first update, which only refreshes its parameters.
        body.setParams(imageSet, frames[frame], posX - anchorX, posY - anchorY, 0, 0, width, height);
        wingLeft = new ClippedSprite();
        wingRight = new ClippedSprite();
    }

    /**
     * Paints only the primitives the overlay sprites do not cover; the body and wings are queued
     * by update instead.
     */
    public final void draw(Graphics g)
    {
        if (showBounds)
        {
            g.setColor(65280);
            g.drawRect(posX - extentLeft, posY - extentUp, extentLeft + extentRight, extentUp + extentDown);
        }
        switch (kind)
        {
        default:
            break;

        case 6: // '\006'
            g.setColor(0);
            // Kind 6 gets a black line from its lower edge down to limitY.
            g.drawLine(posX, posY + height / 2, posX, GameScreen.limitY);
            break;
        }
        if (beaming)
        {
            // Eight pairs of horizontal lines from x 0 to the actor's left edge, centred on posY +
            // 8. i=1 sits 7 pixels out with colour 0x1111FF; i=15 sits on the centre with
            // 0xFFFFFF, so the brightest lines are drawn last in the middle.
            for (int i = 1; i < 16; i += 2)
            {
                g.setColor(255 + 0x111100 * i);
                g.drawLine(0, (posY - (15 - i) / 2) + 8, posX - extentLeft, (posY - (15 - i) / 2) + 8);
                g.drawLine(0, (posY + (15 - i) / 2) + 8, posX - extentLeft, (posY + (15 - i) / 2) + 8);
            }

        }
        if (flashing)
        {
            // The radius grows 10, 15, 20, 25 and stays at 30 from flashTimer 4; equal arc and
            // size make fillRoundRect draw a circle, recoloured at random on every draw.
            int radius = Math.min(flashTimer * 5 + 10, 30);
            g.setColor(MenuScreen.randomInt(0, 0xffffff));
            g.fillRoundRect(posX - radius, posY - radius, 2 * radius, 2 * radius, 2 * radius, 2 * radius);
        }
    }

    /**
     * Per-tick state advance: blinking, destruction sequence, flash damage, wing animation, then
     * attack, then the sprite parameters and overlays. attack runs before the body is updated, so
     * shots spawn from this tick's position.
     */
    public final void update()
    {
        // Once the countdown passes below zero, visibility is forced back on each tick.
        if (blinkTimer >= 0)
        {
            visible = !visible;
            blinkTimer--;
        } else
        {
            visible = true;
            if (invulnerable)
            {
                blinkTimer = 0x7fffff;
            }
        }
        // State 10: frame counts ticks since destruction, starting at 0 from setState.
        if (stateCode == 10)
        {
            frame++;
            // From the third tick the actor is hidden and its end is decided by kind.
            if (frame >= 3)
            {
                visible = false;
                if (kind == 0)
                {
                    // For kind 0, lives is already decremented by damage. With 3 lives the fourth
                    // death leaves -1, and 25 ticks into that explosion GameScreen gets pending
                    // state 5; otherwise the ship respawns at once through setState(0).
                    if (lives < 0)
                    {
                        if (frame == 25)
                        {
                            GameScreen.setPendingState(5);
                        }
                    } else
                    {
                        setState(0);
                    }
                } else
                if (shooter)
                {
                    // Shooters keep exploding until frame 22, then award a life, clear the stage
                    // and remove themselves.
                    if (frame >= 22)
                    {
                        GameScreen.player.lives++;
                        GameScreen.clearStage();
                        alive = false;
                    }
                } else
                if (kind < 4)
                {
                    // Kinds 1 and 2 may drop effect 100 or 101 (even odds between the two) when
                    // the draw is below 5 or 10 respectively; kind 3 never drops.
                    int i = MenuScreen.randomInt(0, 100);
                    if (kind == 1 && i < 5)
                    {
                        if (MenuScreen.randomInt(0, 1) == 0)
                        {
                            GameScreen.spawnEffect(101, posX, posY, 0, 0);
                        } else
                        {
                            GameScreen.spawnEffect(100, posX, posY, 0, 0);
                        }
                    }
                    if (kind == 2 && i < 10)
                    {
                        if (MenuScreen.randomInt(0, 1) == 0)
                        {
                            GameScreen.spawnEffect(101, posX, posY, 0, 0);
                        } else
                        {
                            GameScreen.spawnEffect(100, posX, posY, 0, 0);
                        }
                    }
                    alive = false;
                } else
                {
                    alive = false;
                }
            }
            if (shooter)
            {
                // While a shooter is exploding, each tick spawns an explosion projectile that
                // cycles by frame % 5 through the centre and the four box corners, e.g. frame 6
                // gives the lower-right corner.
                Projectile explosion = new Projectile(0, 0);
                switch (frame % 5)
                {
                case 0: // '\0'
                    explosion.init(0, 0, posX, posY, 0, 0, false);
                    break;

                case 1: // '\001'
                    explosion.init(0, 0, posX + extentRight, posY + extentDown, 0, 0, false);
                    break;

                case 2: // '\002'
                    explosion.init(0, 0, posX - extentLeft, posY - extentUp, 0, 0, false);
                    break;

                case 3: // '\003'
                    explosion.init(0, 0, posX - extentLeft, posY + extentDown, 0, 0, false);
                    break;

                case 4: // '\004'
                    explosion.init(0, 0, posX + extentRight, posY - extentUp, 0, 0, false);
                    break;

                default:
                    break;
                }
                explosion.setState(10);
                GameScreen.addEffect(explosion);
            }
        }
        // The flash lasts until flashTimer exceeds 30. Each tick it calls GameScreen.applyDamage
        // with the radius squared, which is 30*30 = 900 from flashTimer 2 onward.
        if (flashing)
        {
            flashTimer++;
            if (flashTimer > 30)
            {
                flashing = false;
            }
            int radius = Math.min(flashTimer * 5 + 20, 30);
            GameScreen.applyDamage(radius * radius);
        }
        // Wing column 0 on ticks 0 and 1 of each group of four, column 1 on ticks 2 and 3.
        if (GameScreen.tickCount % 4 < 2)
        {
            wingFrame = 0;
        } else
        {
            wingFrame = 1;
        }
        attack();
        if (stateCode != 10)
        {
            // The bounds check keeps frame within frames, e.g. if a kind sets a frame index its
            // array lacks.
            if (frame < frames.length)
            {
                body.setParams(imageSet, frames[frame], posX - anchorX, posY - anchorY, 0, 0, width, height);
            }
        } else
        if (frame <= 5)
        {
            // While destroyed, the body steps through a horizontal strip: source x is frame*width
            // (0, 50, ..., 250 for the 50-pixel explosion), and it stops being refreshed after
            // frame 5.
            body.setParams(imageSet, frames[0], posX - anchorX, posY - anchorY, frame * width, 0, width, height);
        }
        switch (kind)
        {
        case 0: // '\0'
            // Kind 0's wings sit 30 and 15 pixels left of its body; the right wing reads column 45
            // or 30, the mirror of the left's 0 or 15.
            wingLeft.setParams(3, 0, (posX - anchorX) - 30, posY - 2, wingFrame * 15, 0, 15, 15);
            wingRight.setParams(3, 0, (posX - anchorX) - 15, posY - 5, 45 - wingFrame * 15, 0, 15, 15);
            if (visible)
            {
                // Body is queued before the wings; wings are left out while exploding.
                GameScreen.addOverlay(body);
                if (stateCode != 10)
                {
                    GameScreen.addOverlay(wingLeft);
                    GameScreen.addOverlay(wingRight);
                }
            }
            break;

        case 6: // '\006'
            if (visible)
            {
                GameScreen.addOverlay(body);
            }
            break;

        case 13: // '\r'
        case 14: // '\016'
        case 15: // '\017'
        case 16: // '\020'
        case 17: // '\021'
        case 18: // '\022'
        case 19: // '\023'
        case 20: // '\024'
        default:
            // Enemies not listed elsewhere, including kind 5, carry wings on their right side,
            // placed width and width+15 from the body's left edge.
            if (winged && visible)
            {
                wingLeft.setParams(3, 0, (posX - anchorX) + width + 15, posY - 2, wingFrame * 15, 0, 15, 15);
                wingRight.setParams(3, 0, (posX - anchorX) + width, posY - 5, 45 - wingFrame * 15, 0, 15, 15);
            }
            if (visible)
            {
                GameScreen.addOverlay(body);
                if (stateCode != 10 && winged)
                {
                    GameScreen.addOverlay(wingLeft);
                    GameScreen.addOverlay(wingRight);
                }
            }
            break;

        case 7: // '\007'
        case 8: // '\b'
        case 9: // '\t'
        case 10: // '\n'
        case 21: // '\025'
        case 22: // '\026'
            if (visible)
            {
                GameScreen.addOverlay(body);
            }
            break;

        case 11: // '\013'
        case 12: // '\f'
            if (visible)
            {
                GameScreen.addOverlay(body);
            }
            break;
        }
        if (kind == 0)
        {
            if (visible)
            {
                wingLeft.setParams(3, 0, (posX - anchorX) - 30, posY - 2, wingFrame * 15, 0, 15, 15);
                wingRight.setParams(3, 0, (posX - anchorX) - 15, posY - 5, 45 - wingFrame * 15, 0, 15, 15);
            }
        } else
        if (visible)
        {
            wingLeft.setParams(3, 0, (posX - anchorX) + width + 15, posY - 2, wingFrame * 15, 0, 15, 15);
            wingRight.setParams(3, 0, (posX - anchorX) + width, posY - 5, 45 - wingFrame * 15, 0, 15, 15);
            return;
        }
    }

    /**
     * Axis-aligned box test using both actors' extents. Touching edges count as a hit because only
     * strict gaps return false. A null other or one in state 10 never collides, but this actor's
     * own state is not checked.
     */
    public final boolean collidesWith(Actor other)
    {
        if (other == null)
        {
            return false;
        }
        if (other.stateCode == 10)
        {
            return false;
        }
        if (other.posX + other.extentRight < posX - extentLeft || other.posX - other.extentLeft > posX + extentRight || other.posY + other.extentDown < posY - extentUp || other.posY - other.extentUp > posY + extentDown)
        {
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * Compares squared distance so no square root is needed. Other 3 px right and 4 px down gives
     * 9+16 = 25, which passes for rangeSquared 25. Offsets beyond about 46,340 overflow int.
     */
    public final boolean withinRange(Actor other, int rangeSquared)
    {
        if (other == null)
        {
            return false;
        }
        if (other.stateCode == 10)
        {
            return false;
        }
        if ((other.posX - posX) * (other.posX - posX) + (other.posY - posY) * (other.posY - posY) > rangeSquared)
        {
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * Same squared-distance test as withinRange, against a projectile's x, y and state.
     */
    public final boolean withinShotRange(Projectile shot, int rangeSquared)
    {
        if (shot == null)
        {
            return false;
        }
        if (shot.state == 10)
        {
            return false;
        }
        if ((shot.x - posX) * (shot.x - posX) + (shot.y - posY) * (shot.y - posY) > rangeSquared)
        {
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * Box test of a rectangle given by its top-left and size against this actor's collision box;
     * touching edges count as overlap.
     */
    public final boolean overlapsRect(int x, int y, int rectWidth, int rectHeight)
    {
        if (x + rectWidth < posX - extentLeft || x > posX + extentRight || y + rectHeight < posY - extentUp || y > posY + extentDown)
        {
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * Per-kind movement and animation frame choice for one tick, followed by the offscreen check.
     * Kinds without their own case slide left 4 pixels per tick, while kind 0 and kinds 15 to 18
     * are not moved here.
     */
    public final void behave()
    {
        switch (kind)
        {
        default:
            posX -= 4;
            break;

        case 0: // '\0'
        case 15: // '\017'
        case 16: // '\020'
        case 17: // '\021'
        case 18: // '\022'
            break;

        case 3: // '\003'
            // Kind 3 advances only on ticks 16 to 29 of every 30, so 14 moves per cycle.
            if (GameScreen.tickCount % 30 > 15)
            {
                posX -= 4;
            }
            break;

        case 4: // '\004'
            // Kind 4 slides in until its right edge is at or inside x 176, then bobs vertically.
            if (posX + extentRight > 176)
            {
                posX -= 4;
            } else
            {
                int i = GameScreen.tickCount % 30;
                // Motion stops at phase 25 and resumes with the saved step at phase 5, a 10-tick
                // pause from 25 through 4.
                if (i == 25)
                {
                    savedStepY = stepY;
                    stepY = 0;
                }
                if (i == 5)
                {
                    stepY = savedStepY;
                    savedStepY = 0;
                }
                posY += stepY;
                // Crossing either bound reverses the step and undoes the move, so the next tick
                // heads back.
                if (posY <= 5 || posY >= (GameScreen.limitY - height) + 10)
                {
                    stepY = -stepY;
                    posY += stepY;
                }
            }
            break;

        case 5: // '\005'
            // The modulus is re-drawn each tick from 20 to 30, so the open pose (state 3) comes at
            // irregular intervals.
            if (GameScreen.tickCount % MenuScreen.randomInt(20, 30) == 0 && stateCode != 10)
            {
                setState(3);
            }
            // Below 10 health the closed pose alternates frames 0 and 2 every two ticks.
            if (stateCode == 0 && health < 10)
            {
                if (GameScreen.tickCount % 4 < 2)
                {
                    frame = 0;
                } else
                {
                    frame = 2;
                }
            }
            // Kind 5 sweeps left until wholly past x 0, then flips winged and mirrors y through
            // 208 - posY, e.g. 50 becomes 158. It then sweeps right until its left edge passes 176
            // and flips again.
            if (winged)
            {
                if (posX + extentRight < 0)
                {
                    winged = false;
                    posY = 208 - posY;
                } else
                {
                    posX -= 4;
                }
            } else
            if (posX - extentLeft > 176)
            {
                winged = true;
                posY = 208 - posY;
            } else
            {
                posX += 4;
            }
            break;

        case 6: // '\006'
            // Kinds 6, 11, 12, 21 and 22 move with the scenery at EventScheduleTable.scrollStep
            // rather than at a fixed 4.
            posX -= EventScheduleTable.scrollStep;
            break;

        case 7: // '\007'
            if (stateCode != 10)
            {
                // Kind 7 enters to x 156; after that the frame pair depends on health (1/2 at 10
                // or below, else 1/0).
                if (posX > 156)
                {
                    posX -= 4;
                } else
                if (health <= 10)
                {
                    if (GameScreen.tickCount % 4 < 2)
                    {
                        frame = 1;
                    } else
                    {
                        frame = 2;
                    }
                } else
                if (GameScreen.tickCount % 4 < 2)
                {
                    frame = 1;
                } else
                {
                    frame = 0;
                }
                // Within each 30-tick cycle kind 7 drops one shot at phase 4 and seven more, one
                // per tick, from 15 px to its left over phases 20 to 26.
                switch (GameScreen.tickCount % 30)
                {
                case 4: // '\004'
                    GameScreen.spawnFlaggedEffect(bulletTypes[5], posX, posY, 0, 6, false);
                    break;

                case 20: // '\024'
                case 21: // '\025'
                case 22: // '\026'
                case 23: // '\027'
                case 24: // '\030'
                case 25: // '\031'
                case 26: // '\032'
                    GameScreen.spawnFlaggedEffect(bulletTypes[5], posX - 15, posY, 0, 6, false);
                    break;

                case 5: // '\005'
                case 6: // '\006'
                case 7: // '\007'
                case 8: // '\b'
                case 9: // '\t'
                case 10: // '\n'
                case 11: // '\013'
                case 12: // '\f'
                case 13: // '\r'
                case 14: // '\016'
                case 15: // '\017'
                case 16: // '\020'
                case 17: // '\021'
                case 18: // '\022'
                case 19: // '\023'
                default:
                    break;
                }
                // Moves 4 toward the ship kind 0 while more than one width away horizontally;
                // while still entering, this adds to the 4-pixel step above.
                if (posX - GameScreen.player.posX > width)
                {
                    posX -= 4;
                } else
                if (posX - GameScreen.player.posX < -width)
                {
                    posX += 4;
                } else
                {
                    // Near the ship, a new horizontal speed is rolled every six ticks. A draw of 0
                    // gives 4 and 1 gives -4, while 2 is left as is and, being positive, gives
                    // speed 2. A move whose six-step look-ahead would cross x 176 or 0 gives speed
                    // 0.
                    if (GameScreen.tickCount % 6 == 4)
                    {
                        int moveX = MenuScreen.randomInt(0, 2);
                        if (moveX == 0)
                        {
                            moveX = 4;
                        } else
                        if (moveX == 1)
                        {
                            moveX = -4;
                        }
                        if (moveX > 0)
                        {
                            if (posX + moveX * 6 + extentLeft < 176)
                            {
                                speedX = moveX;
                            } else
                            {
                                speedX = 0;
                            }
                        } else
                        if (moveX < 0)
                        {
                            if (posX + moveX * 6 - extentLeft > 0)
                            {
                                speedX = moveX;
                            } else
                            {
                                speedX = 0;
                            }
                        }
                    }
                    posX += speedX;
                }
                // Same six-step look-ahead vertically, with the lower bound kept at floorY -
                // height.
                if (GameScreen.tickCount % 6 == 0)
                {
                    int moveY = MenuScreen.randomInt(0, 2);
                    if (moveY == 0)
                    {
                        moveY = 4;
                    } else
                    if (moveY == 1)
                    {
                        moveY = -4;
                    }
                    if (moveY > 0)
                    {
                        if (posY + moveY * 6 + extentDown < GameScreen.floorY - height)
                        {
                            speedY = moveY;
                        } else
                        {
                            speedY = 0;
                        }
                    } else
                    if (moveY < 0)
                    {
                        if (posY + moveY * 6 - extentUp > 0)
                        {
                            speedY = moveY;
                        } else
                        {
                            speedY = 0;
                        }
                    }
                }
                posY += speedY;
            }
            break;

        case 8: // '\b'
            if (stateCode != 10)
            {
                // Kind 8 cycles frames 1, 2, 1, 0 at phases 2, 4, 6 and 8 of 20, firing a type 12
                // shot with velocity (-6, 6) on frame 2.
                int j = GameScreen.tickCount % 20;
                if (j == 2)
                {
                    frame = 1;
                } else
                if (j == 4)
                {
                    frame = 2;
                    GameScreen.spawnFlaggedEffect(12, posX, posY, -6, 6, false);
                } else
                if (j == 6)
                {
                    frame = 1;
                } else
                if (j == 8)
                {
                    frame = 0;
                }
                posX -= 4;
                if (GameScreen.tickCount % 6 == 0)
                {
                    int moveY = MenuScreen.randomInt(0, 2);
                    if (moveY == 0)
                    {
                        moveY = 4;
                    } else
                    if (moveY == 1)
                    {
                        moveY = -4;
                    }
                    if (moveY > 0)
                    {
                        // Kinds 8, 9, 10 and 23 bound their downward wander by floorY itself, not
                        // floorY - height as kind 7 does.
                        if (posY + moveY * 6 + extentDown < GameScreen.floorY)
                        {
                            speedY = moveY;
                        } else
                        {
                            speedY = 0;
                        }
                    } else
                    if (moveY < 0)
                    {
                        if (posY + moveY * 6 - extentUp > 0)
                        {
                            speedY = moveY;
                        } else
                        {
                            speedY = 0;
                        }
                    }
                }
                posY += speedY;
            }
            break;

        case 9: // '\t'
            if (stateCode != 10)
            {
                if (posX > 156)
                {
                    posX -= 4;
                } else
                if (GameScreen.tickCount % 4 < 2)
                {
                    frame = 1;
                } else
                {
                    frame = 2;
                }
                int phase = GameScreen.tickCount % 20;
                if (phase == 4)
                {
                    GameScreen.spawnFlaggedEffect(8, posX, posY, 0, 6, false);
                }
                // Tracks the ship horizontally, stopping once within 4 pixels either side.
                if (posX - GameScreen.player.posX > 4)
                {
                    posX -= 4;
                } else
                if (posX - GameScreen.player.posX < -4)
                {
                    posX += 4;
                }
                if (GameScreen.tickCount % 6 == 0)
                {
                    int moveY = MenuScreen.randomInt(0, 2);
                    if (moveY == 0)
                    {
                        moveY = 4;
                    } else
                    if (moveY == 1)
                    {
                        moveY = -4;
                    }
                    if (moveY > 0)
                    {
                        if (posY + moveY * 6 + extentDown < GameScreen.floorY)
                        {
                            speedY = moveY;
                        } else
                        {
                            speedY = 0;
                        }
                    } else
                    if (moveY < 0)
                    {
                        if (posY + moveY * 6 - extentUp > 0)
                        {
                            speedY = moveY;
                        } else
                        {
                            speedY = 0;
                        }
                    }
                }
                posY += speedY;
            }
            break;

        case 10: // '\n'
        case 23: // '\027'
            if (stateCode != 10)
            {
                if (posX > 156)
                {
                    posX -= 4;
                } else
                if (GameScreen.tickCount % 4 < 2)
                {
                    frame = 1;
                } else
                {
                    frame = 0;
                }
                int phase = GameScreen.tickCount % 20;
                if (phase == 4)
                {
                    // Phase 4 of every 20 ticks drops a type 8 shot straight down (0, 6).
                    GameScreen.spawnFlaggedEffect(8, posX, posY, 0, 6, false);
                }
                if (posX - GameScreen.player.posX > 4)
                {
                    posX -= 4;
                } else
                if (posX - GameScreen.player.posX < -4)
                {
                    posX += 4;
                }
                if (GameScreen.tickCount % 6 == 0)
                {
                    int moveY = MenuScreen.randomInt(0, 2);
                    if (moveY == 0)
                    {
                        moveY = 4;
                    } else
                    if (moveY == 1)
                    {
                        moveY = -4;
                    }
                    if (moveY > 0)
                    {
                        if (posY + moveY * 6 + extentDown < GameScreen.floorY)
                        {
                            speedY = moveY;
                        } else
                        {
                            speedY = 0;
                        }
                    } else
                    if (moveY < 0)
                    {
                        if (posY + moveY * 6 - extentUp > 0)
                        {
                            speedY = moveY;
                        } else
                        {
                            speedY = 0;
                        }
                    }
                }
                posY += speedY;
            }
            break;

        case 11: // '\013'
            posX -= EventScheduleTable.scrollStep;
            break;

        case 12: // '\f'
            posX -= EventScheduleTable.scrollStep;
            break;

        case 13: // '\r'
            if (stateCode != 10)
            {
                // Kind 13 enters until posX is 176 - width or less.
                if (posX > 176 - width)
                {
                    posX -= 4;
                } else
                {
                    int phase = GameScreen.tickCount % 40;
                    // On even phases 0 to 16 of every 40 ticks it holds still and fires nine type
                    // 15 shots, one per table pair. Phase 0 uses cos 50 and sin 87, giving
                    // (6*50/100, -6*87/100) = (3, -5) because int division truncates toward zero.
                    if (phase < 17)
                    {
                        speedY = 0;
                        if (phase % 2 == 0)
                        {
                            GameScreen.spawnFlaggedEffect(15, posX, posY, (6 * cosTable[phase / 2]) / 100, (-6 * sinTable[phase / 2]) / 100, false);
                        }
                    } else
                    {
                        if (GameScreen.tickCount % 6 == 0)
                        {
                            // Near the top bound (within a height of floorY/2) it is forced down
                            // and near limitY forced up; otherwise a draw of 2 goes down, 1 up,
                            // anything else holds.
                            if (posY - GameScreen.floorY / 2 < height * 1)
                            {
                                speedY = 4;
                            } else
                            if (GameScreen.limitY - posY < height * 1)
                            {
                                speedY = -4;
                            } else
                            {
                                int choice = MenuScreen.randomInt(0, 3);
                                if (choice == 2)
                                {
                                    speedY = 4;
                                } else
                                if (choice == 1)
                                {
                                    speedY = -4;
                                } else
                                {
                                    speedY = 0;
                                }
                            }
                        }
                        // Reverses instead of moving if the next step would push half the height
                        // past limitY or above floorY.
                        if (posY + speedY + height / 2 > GameScreen.limitY || posY + speedY - height / 2 < GameScreen.floorY)
                        {
                            speedY = -speedY;
                        }
                        posY += speedY;
                    }
                }
            }
            break;

        case 14: // '\016'
            if (stateCode != 10)
            {
                if (posX > 176 - width / 2)
                {
                    posX -= 4;
                } else
                {
                    // Kind 14 runs a 70-tick cycle. sinTable[8 - k] is the negative of
                    // sinTable[k], so its fan is kind 13's mirrored vertically: phase 0 gives (3,
                    // 5).
                    int phase = GameScreen.tickCount % 70;
                    if (phase < 17)
                    {
                        speedY = 0;
                        if (phase % 2 == 0)
                        {
                            GameScreen.spawnFlaggedEffect(15, posX, posY, (6 * cosTable[phase / 2]) / 100, (-6 * sinTable[8 - phase / 2]) / 100, false);
                        }
                    } else
                    {
                        // During phases 21 to 39 the beam is drawn and deals 1 damage per tick to
                        // the ship when that ship is to the left and within 8 + its extentDown of
                        // posY.
                        if (phase < 40 && phase > 20)
                        {
                            beaming = true;
                            int playerX = GameScreen.player.posX;
                            int playerY = GameScreen.player.posY;
                            if (playerX < posX && Math.abs(playerY - posY) < 8 + GameScreen.player.extentDown)
                            {
                                GameScreen.player.damage(1);
                            }
                        } else
                        {
                            beaming = false;
                        }
                        if (GameScreen.tickCount % 6 == 0)
                        {
                            if (posY - GameScreen.floorY / 2 < height * 1)
                            {
                                speedY = 4;
                            } else
                            if (GameScreen.limitY - posY < height * 1)
                            {
                                speedY = -4;
                            } else
                            {
                                int choice = MenuScreen.randomInt(0, 3);
                                if (choice == 2)
                                {
                                    speedY = 4;
                                } else
                                if (choice == 1)
                                {
                                    speedY = -4;
                                } else
                                {
                                    speedY = 0;
                                }
                            }
                        }
                        if (posY + speedY + height / 2 > GameScreen.limitY || posY + speedY - height / 2 < GameScreen.floorY)
                        {
                            speedY = -speedY;
                        }
                        posY += speedY;
                    }
                }
            }
            break;

        case 21: // '\025'
            posX -= EventScheduleTable.scrollStep;
            // Kind 21 picks frame 0 when the ship is more than 20 px to its left, 2 when more than
            // 20 px to its right, and 1 in between; attack uses the frame as the shot direction.
            int toPlayerX = posX - GameScreen.player.posX;
            if (stateCode != 10)
            {
                if (toPlayerX > 20)
                {
                    frame = 0;
                } else
                if (toPlayerX < -20)
                {
                    frame = 2;
                } else
                {
                    frame = 1;
                }
            }
            break;

        case 22: // '\026'
            posX -= EventScheduleTable.scrollStep;
            if (stateCode != 10)
            {
                // Kind 22 shows frame 1 for phases 0 to 3 of 80, frame 2 for 4 to 24, and frame 0
                // otherwise; its shot comes on phase 3.
                if (GameScreen.tickCount % 80 >= 0 && GameScreen.tickCount % 80 <= 3)
                {
                    frame = 1;
                } else
                if (GameScreen.tickCount % 80 > 3 && GameScreen.tickCount % 80 <= 24)
                {
                    frame = 2;
                } else
                {
                    frame = 0;
                }
            }
            break;
        }
        checkOffscreen();
    }

    /**
     * Spawns this tick's shots for the kind through GameScreen.spawnEffect, spawnFlaggedEffect or
     * spawnProjectile, with velocities given as (dx, dy). Kinds 8 to 20 fire nothing here; some of
     * them fire from behave instead.
     */
    private void attack()
    {
        switch (kind)
        {
        case 1: // '\001'
        case 2: // '\002'
        case 3: // '\003'
            if (stateCode != 10 && GameScreen.tickCount % 24 == 0)
            {
                // Kinds 1 to 3 fire one type 5 shot left at speed 6 every 24 ticks.
                GameScreen.spawnEffect(5, posX, posY, -6, 0);
            }
            break;

        case 4: // '\004'
            if (stateCode != 10 && GameScreen.tickCount % 30 == 0)
            {
                // Kind 4 fires four type 12 shots every 30 ticks, fanned left above and below at
                // (-4, ±6) and (-6, ±4).
                GameScreen.spawnEffect(12, posX, posY, -4, 6);
                GameScreen.spawnEffect(12, posX, posY, -4, -6);
                GameScreen.spawnEffect(12, posX, posY, -6, 4);
                GameScreen.spawnEffect(12, posX, posY, -6, -4);
            }
            break;

        case 5: // '\005'
            if (stateCode != 10)
            {
                int i = GameScreen.tickCount % 25;
                // Frame 1 only occurs in the open pose, so kind 5's four-shot spread fires at
                // phase 4 of 25 when open and then closes it.
                if (i == 4 && frame == 1)
                {
                    GameScreen.spawnEffect(1, posX, posY, -4, 6);
                    GameScreen.spawnEffect(1, posX, posY, -4, -6);
                    GameScreen.spawnEffect(1, posX, posY, -6, 4);
                    GameScreen.spawnEffect(1, posX, posY, -6, -4);
                    setState(0);
                } else
                if (i > 15)
                {
                    int toPlayerX = GameScreen.player.posX - posX;
                    int toPlayerY = GameScreen.player.posY - posY;
                    int shotDx = 0;
                    int shotDy = 0;
                    // Each axis becomes -6, 0 or 6 toward the ship, with 0 inside 4 pixels. Ship
                    // at (40, 100) and self at (150, 100) give (-6, 0); the shot goes out at
                    // phases 16 and 18.
                    if (Math.abs(toPlayerX) < 4)
                    {
                        shotDx = 0;
                    } else
                    if (toPlayerX < 0)
                    {
                        shotDx = -6;
                    } else
                    {
                        shotDx = 6;
                    }
                    if (Math.abs(toPlayerY) < 4)
                    {
                        shotDy = 0;
                    } else
                    if (toPlayerY < 0)
                    {
                        shotDy = -6;
                    } else
                    {
                        shotDy = 6;
                    }
                    if (i == 16 || i == 18)
                    {
                        GameScreen.spawnEffect(2, posX, posY, shotDx, shotDy);
                    }
                }
            }
            break;

        case 6: // '\006'
            // frame becomes 1 on the first update after setState(10), so kind 6 releases its four
            // diagonal shots exactly once, as it is destroyed.
            if (stateCode == 10 && frame == 1)
            {
                GameScreen.spawnEffect(bulletTypes[bulletType], posX, posY, -3, -3);
                GameScreen.spawnEffect(bulletTypes[bulletType], posX, posY, 3, -3);
                GameScreen.spawnEffect(bulletTypes[bulletType], posX, posY, -3, 3);
                GameScreen.spawnEffect(bulletTypes[bulletType], posX, posY, 3, 3);
            }
            break;

        case 7: // '\007'
            if (stateCode != 10 && GameScreen.tickCount % 15 == 0)
            {
                GameScreen.spawnFlaggedEffect(bulletTypes[5], posX, posY, -6, 6, false);
                GameScreen.spawnFlaggedEffect(bulletTypes[5], posX, posY, -6, 3, false);
            }
            break;

        case 21: // '\025'
            if (stateCode != 10 && GameScreen.tickCount % 32 == 0)
            {
                switch (frame)
                {
                case 0: // '\0'
                    // Subtracting scrollStep from the x speed offsets the shot by the scenery's
                    // motion; with scrollStep 2, frame 0 fires (-6, -4).
                    GameScreen.spawnEffect(2, posX, posY, -4 + -EventScheduleTable.scrollStep, -4);
                    break;

                case 1: // '\001'
                    GameScreen.spawnEffect(2, posX, posY, -EventScheduleTable.scrollStep, -6);
                    break;

                case 2: // '\002'
                    GameScreen.spawnEffect(2, posX, posY, 4 + -EventScheduleTable.scrollStep, -4);
                    break;
                }
            }
            break;

        case 22: // '\026'
            if (stateCode != 10 && GameScreen.tickCount % 80 == 3)
            {
                GameScreen.spawnFlaggedEffect(13, posX, posY, -EventScheduleTable.scrollStep, -4, false);
            }
            break;

        case 0: // '\0'
            if (stateCode != 10)
            {
                // Every 8 ticks the base pair (type 0 ahead, type 10 above) fires, with one extra
                // of each at levels 1 and 2; at level 3 a type 3 shot also goes out every 16
                // ticks.
                if (GameScreen.tickCount % 8 == 0)
                {
                    GameScreen.spawnProjectile(0, posX + 20, posY, 1, 6, false);
                    GameScreen.spawnProjectile(10, posX, posY - 10, 1, 6, false);
                    if (weaponLevel >= 1)
                    {
                        GameScreen.spawnProjectile(0, posX + 20, posY + 8, 1, 6, false);
                    }
                    if (weaponLevel >= 2)
                    {
                        GameScreen.spawnProjectile(10, posX - 8, posY - 10, 1, 6, false);
                    }
                }
                if (weaponLevel >= 3 && GameScreen.tickCount % 16 == 0)
                {
                    GameScreen.spawnProjectile(3, posX + 20, posY, 1, 3, true);
                }
            }
            // The target is re-chosen every 10 ticks, or sooner when it is null, in state 10 or no
            // longer alive.
            if (target == null || GameScreen.tickCount % 10 == 0)
            {
                target = GameScreen.findTarget(null);
            } else
            if (target.stateCode == 10 || !target.alive)
            {
                target = GameScreen.findTarget(null);
            }
            if (exploding)
            {
                GameScreen.spawnProjectile(3, posX, posY, -2, 4, false);
                GameScreen.spawnProjectile(3, posX, posY, -3, 3, false);
                GameScreen.spawnProjectile(3, posX, posY, 4, 4, false);
                GameScreen.spawnProjectile(3, posX, posY, 5, 3, false);
                exploding = false;
            }
            break;

        case 8: // '\b'
        case 9: // '\t'
        case 10: // '\n'
        case 11: // '\013'
        case 12: // '\f'
        case 13: // '\r'
        case 14: // '\016'
        case 15: // '\017'
        case 16: // '\020'
        case 17: // '\021'
        case 18: // '\022'
        case 19: // '\023'
        case 20: // '\024'
        default:
            break;
        }
    }

    /**
     * Only non-shooters are retired, once their centre is more than a width left of x 0.
     */
    private void checkOffscreen()
    {
        if (!shooter && posX < -width)
        {
            alive = false;
        }
    }

    /**
     * Entering state 10 always swaps in the 50x40 explosion strip (image set 3, frame 2) and
     * awards points; the collision extents are left as they were. For other states only kinds 0
     * and 5 get pose changes, and the remaining kinds are also switched to the explosion image.
     */
    public final void setState(int newState)
    {
        stateCode = newState;
        if (newState == 10)
        {
            imageSet = 3;
            frames = new int[1];
            frame = 0;
            frames[0] = 2;
            width = 50;
            height = 40;
            anchorX = 25;
            anchorY = 20;
            awardPoints();
        } else
        {
            switch (kind)
            {
            default:
                imageSet = 3;
                frames = new int[1];
                frames[0] = 2;
                width = 50;
                height = 40;
                anchorX = 25;
                anchorY = 20;
                break;

            case 0: // '\0'
                switch (newState)
                {
                case 0: // '\0'
                    // Respawn for kind 0: 20 ticks of blinking, full health, weapon level reset to
                    // 0, and the ship placed at x 88 midway between floorY and limitY with a fixed
                    // 41x22 box.
                    blinkTimer = 20;
                    health = 5;
                    imageSet = 0;
                    frames = new int[1];
                    frames[0] = 36;
                    frame = 0;
                    width = 41;
                    height = 22;
                    anchorX = 20;
                    anchorY = 11;
                    extentLeft = 20;
                    extentUp = 7;
                    extentRight = 20;
                    extentDown = 10;
                    weaponLevel = 0;
                    posX = 88;
                    posY = (GameScreen.floorY + GameScreen.limitY) / 2;
                    health = 5;
                    break;

                case 10: // '\n'
                    if (lives >= 0)
                    {
                        health = 5;
                        lives--;
                        imageSet = 3;
                        frames = new int[1];
                        frames[0] = 2;
                        width = 50;
                        height = 40;
                        anchorX = 25;
                        anchorY = 20;
                    }
                    break;
                }
                break;

            case 5: // '\005'
                switch (newState)
                {
                case 0: // '\0'
                    frame = 0;
                    // Kind 5's closed pose is 63x32 and its open pose 63x39; only the left and
                    // upper extents are updated, so the right and lower ones keep their
                    // constructor values.
                    width = 63;
                    height = 32;
                    anchorX = 32;
                    anchorY = 16;
                    extentLeft = 32;
                    extentUp = 16;
                    break;

                case 3: // '\003'
                    frame = 1;
                    width = 63;
                    height = 39;
                    anchorX = 32;
                    anchorY = 19;
                    extentLeft = 32;
                    extentUp = 19;
                    break;

                case 1: // '\001'
                case 2: // '\002'
                default:
                    break;
                }
                break;
            }
        }
    }

    /**
     * Ignored while destroyed. Health above 5 is capped and turned into 50 points: health 4 healed
     * by 3 ends at 5 with +50.
     */
    public final void heal(int amount)
    {
        if (stateCode != 10)
        {
            health += amount;
            if (health > 5)
            {
                health = 5;
                GameScreen.score += 50;
            }
        }
    }

    /**
     * No lower bound is applied; any level below 1 leaves only the base pair of shots in attack.
     */
    public final void downgradeWeapon()
    {
        weaponLevel--;
    }

    /**
     * Raises the level up to 4; each further upgrade scores 50 points instead.
     */
    public final void upgradeWeapon()
    {
        if (weaponLevel < 4)
        {
            weaponLevel++;
        } else
        {
            GameScreen.score += 50;
        }
    }

    /**
     * Ignored while destroyed, so an exploding actor takes no further hits. At zero or less health
     * it enters state 10 and then loses a life, which is what counts down kind 0's lives.
     */
    public final void damage(int amount)
    {
        if (stateCode != 10)
        {
            health -= amount;
            if (health <= 0)
            {
                setState(10);
                lives--;
            }
        }
    }

    /**
     * Called once per destruction from setState(10). Kinds 4, 5 and 7 score 1000, kinds 13 and 14
     * score 2000, and the listed others score 50 to 150.
     */
    private void awardPoints()
    {
        switch (kind)
        {
        case 4: // '\004'
        case 5: // '\005'
        case 7: // '\007'
            GameScreen.score += 1000;
            break;

        case 2: // '\002'
        case 6: // '\006'
        case 10: // '\n'
            GameScreen.score += 50;
            break;

        case 1: // '\001'
        case 8: // '\b'
        case 9: // '\t'
            GameScreen.score += 100;
            break;

        case 3: // '\003'
        case 23: // '\027'
            GameScreen.score += 150;
            break;

        case 13: // '\r'
        case 14: // '\016'
            GameScreen.score += 2000;
            break;

        case 11: // '\013'
        case 12: // '\f'
        case 15: // '\017'
        case 16: // '\020'
        case 17: // '\021'
        case 18: // '\022'
        case 19: // '\023'
        case 20: // '\024'
        case 21: // '\025'
        case 22: // '\026'
        default:
            break;
        }
    }

    /**
     * Paired with sinTable by index 0 to 8 and scaled by 100; kinds 13 and 14 multiply by 6 and
     * divide by 100 to get shot velocities. Each pair's squares sum to about 10000 (50² + 87² =
     * 10069), so the shot speed stays near 6.
     */
    public static final int[] cosTable = {
        50, 0, -50, -87, -100, -87, -50, 0, 50
    };
    public static final int[] sinTable = {
        87, 100, 87, 50, 0, -50, -87, -100, -87
    };
}
