/**
 * A moving shot or effect: init or configure sets its type-specific frames, box size, extents and
 * velocity, update advances it one tick, render queues its sprite layers on GameScreen's overlay
 * list, and overlaps and takeDamage handle hits. State 10 is the ending phase, in which movement
 * stops, a short animation from image set 3 plays, and the object is then marked not alive. It
 * also dies on leaving the 176x208 area or once travelled reaches 30000. Hostile objects can pick
 * a target through GameScreen.findTarget and steer vertically toward it.
 */
public final class Projectile
{
    int type;
    int mode;
    public int x;
    public int y;
    public int dx;
    public int dy;
    /**
     * Adds dx*dx+dy*dy on each moving tick rather than a distance; update ends the object at
     * 30000.
     */
    public int travelled = 0;
    public int width;
    public int height;
    /**
     * Hit points removed by takeDamage: 1 by default, 3 for type 0 through init, 100000 for type
     * 13 through configure.
     */
    int life;
    int state;
    /**
     * Distances from (x, y) to each edge of the hit box that overlaps and the off-screen checks
     * use.
     */
    public int leftExtent;
    public int rightExtent;
    public int topExtent;
    public int bottomExtent;
    /**
     * Sprite bank index: 2 by default, 5 for types 100 to 102.
     */
    public int imageSet;
    /**
     * For types below 100 frameIndex picks an entry of frames, for types 100 and up it picks a
     * cell in a horizontal strip, and in state 10 it counts the end animation.
     */
    public int[] frames;
    public int frameIndex;
    public boolean visible;
    public boolean alive;
    /**
     * Reusable draw commands that render refills each frame; effectLayer draws a second image from
     * set 3 next to the body.
     */
    ClippedSprite bodyLayer;
    ClippedSprite effectLayer;
    /**
     * Position of the effect layer relative to (x, y).
     */
    private int offsetX;
    private int offsetY;
    /**
     * Alternates between 1 and 0 every two ticks to choose one of two 15-pixel cells of the effect
     * image.
     */
    private int flip;
    /**
     * Chosen by GameScreen.findTarget and chosen again once its stateCode is 10.
     */
    private Actor target;
    private Projectile leader;
    /**
     * When true, a step that would come within half the height of GameScreen.floorY starts the
     * ending instead of moving.
     */
    boolean tracksPlayer;
    boolean hostile;
    
    /**
     * Entering state 10 swaps in the single frame 2 and resets frameIndex for the end animation
     * that update then steps; other states only store the value.
     */
    public final void setState(final int state) {
        this.state = state;
        switch (state) {
        	case 10: {
        		this.frames = new int[1];
        		this.frames[0] = 2;
        		this.frameIndex = 0;
        		break;
        	}
        }
    }
    
    /**
     * Sets the defaults that init and configure may leave in place: one life, image set 2,
     * visible, alive and tracking on.
     */
    public Projectile(final int slot, int type) {
        this.life = 1;
        this.imageSet = 2;
        this.visible = true;
        this.alive = true;
        this.tracksPlayer = true;
        this.hostile = false;
        this.type = type;
        this.bodyLayer = new ClippedSprite();
        this.effectLayer = new ClippedSprite();
    }
    
    public final void setTracking(final boolean tracksPlayer) {
        this.tracksPlayer = tracksPlayer;
    }
    
	/**
	 * Types 0, 2, 3 and 10 get fixed frames and box sizes; type 0 takes its velocity from speed
	 * and mode, type 3 takes dx from speed, and types 2 and 10 have fixed velocities. Any other
	 * type keeps the frames and size it had before.
	 */
	public final void init(final int slot, final int type, final int x, final int y, final int mode, final int speed, final boolean hostile) {
		this.travelled = 0;
		this.type = type;
		this.x = x;
		this.y = y;
		this.state = 0;
		this.mode = mode;
		this.hostile = hostile;
        switch (type) {
            case 0: {
            	this.frames = new int[1];
            	this.frames[0] = 4;
            	this.width = 14;
            	this.height = 6;
            	this.leftExtent = 7;
            	this.rightExtent = 7;
            	this.topExtent = 3;
            	this.bottomExtent = 3;
            	this.life = 3;
                // Mode sets the direction of type 0: 0 moves left, 1 right, 2 up, and 3 down at a
                // third of the speed, so speed 7 gives dy 2 by integer division.
                switch (this.mode) {
                	case 0: {
                		this.dx = -speed;
                		this.dy = 0;
                		this.offsetX = this.rightExtent;
                		this.offsetY = 1;
                		break;
                	}
                	case 1: {
                		this.dx = speed;
                		this.dy = 0;
                		this.offsetX = -this.leftExtent - 15;
                		this.offsetY = 6;
                		break;
                	}
                	case 2: {
                		this.dx = 0;
                		this.dy = -speed;
                		break;
                	}
                	case 3: {
                		this.dx = 0;
                		this.dy = speed / 3;
                		break;
                	}
                }
                break;
            }
            case 2: {
            	this.frames = new int[1];
            	this.frames[0] = 2;
            	this.width = 9;
            	this.height = 9;
            	this.leftExtent = 5;
            	this.rightExtent = 4;
            	this.topExtent = 5;
            	this.bottomExtent = 4;
                this.tracksPlayer = false;
                this.dy = 2;
                this.dx = 0;
                break;
            }
            case 3: {
            	this.frames = new int[1];
            	this.frames[0] = 3;
            	this.width = 9;
            	this.height = 9;
            	this.leftExtent = 5;
            	this.rightExtent = 4;
            	this.topExtent = 5;
            	this.bottomExtent = 4;
                this.tracksPlayer = true;
                this.dx = speed;
                // Any mode other than 1 sets dy to mode - 1, so mode 0 drifts up by 1 and mode 2
                // down by 1; mode 1 keeps the previous dy.
                if (mode != 1) {
                    this.dy = mode - 1;
                    break;
                }
                break;
            }
            case 10: {
            	this.frames = new int[1];
            	this.frames[0] = 10;
            	this.width = 6;
            	this.height = 14;
            	this.leftExtent = 3;
            	this.rightExtent = 3;
            	this.topExtent = 7;
            	this.bottomExtent = 7;
                this.tracksPlayer = false;
                this.dy = -4;
                this.dx = 0;
                break;
            }
        }
        // Mode 0 replaces the offset chosen above: for type 0 the pair (rightExtent 7, 1) becomes
        // (width/2 = 7, 0).
        switch (this.mode) {
            case 0: {
                this.offsetX = this.width / 2;
                this.offsetY = 0;
                break;
            }
        }
	}
    
	/**
	 * Like init, except that the velocity is passed in directly and types 13 and 15 and the
	 * default case take their size from the sprite image. mode is not assigned here, so the offset
	 * switch at the end uses the mode the object already had.
	 */
	public final void configure(final int slot, final int type, final int x, final int y, final int dx, final int dy, final boolean hostile) {
        this.travelled = 0;
        this.type = type;
        this.x = x;
        this.y = y;
        this.state = 0;
        this.dx = dx;
        this.dy = dy;
        this.hostile = hostile;
        switch (type) {
            case 0: {
                this.frames = new int[1];
                this.frames[0] = 4;
                this.width = 14;
                this.height = 6;
                this.leftExtent = 7;
                this.rightExtent = 7;
                this.topExtent = 3;
                this.bottomExtent = 3;
                break;
            }
            case 13: {
                this.frames = new int[1];
                this.frames[0] = 13;
                this.tracksPlayer = false;
                this.life = 100000;
                this.width = SpriteBanks.getImage(this.imageSet, this.frames[0]).getWidth();
                this.height = SpriteBanks.getImage(this.imageSet, this.frames[0]).getHeight();
                // For odd sizes the extra pixel goes to the right and bottom: a 9-wide image gives
                // leftExtent 4 and rightExtent 5.
                this.leftExtent = this.width / 2;
                this.rightExtent = this.width - this.leftExtent;
                this.topExtent = this.height / 2;
                this.bottomExtent = this.height - this.topExtent;
                break;
            }
            case 15: {
                this.frames = new int[1];
                this.frames[0] = type;
                // The hit box for type 15 is half as wide as its image.
                this.width = SpriteBanks.getImage(this.imageSet, this.frames[0]).getWidth() / 2;
                this.height = SpriteBanks.getImage(this.imageSet, this.frames[0]).getHeight();
                this.leftExtent = this.width / 2;
                this.rightExtent = this.width - this.leftExtent;
                this.topExtent = this.height / 2;
                this.bottomExtent = this.height - this.topExtent;
                break;
            }
            // Types 100 to 102 use bank 5 with a fixed 21x26 cell and differ only in their base
            // frame.
            case 100: {
                this.imageSet = 5;
                this.frames = new int[1];
                this.frames[0] = 3;
                this.width = 21;
                this.height = 26;
                this.leftExtent = this.width / 2;
                this.rightExtent = this.width - this.leftExtent;
                this.topExtent = this.height / 2;
                this.bottomExtent = this.height - this.topExtent;
                break;
            }
            case 101: {
                this.imageSet = 5;
                this.frames = new int[1];
                this.frames[0] = 2;
                this.width = 21;
                this.height = 26;
                this.leftExtent = this.width / 2;
                this.rightExtent = this.width - this.leftExtent;
                this.topExtent = this.height / 2;
                this.bottomExtent = this.height - this.topExtent;
                break;
            }
            case 102: {
                this.imageSet = 5;
                this.frames = new int[1];
                this.frames[0] = 0;
                this.width = 21;
                this.height = 26;
                this.leftExtent = this.width / 2;
                this.rightExtent = this.width - this.leftExtent;
                this.topExtent = this.height / 2;
                this.bottomExtent = this.height - this.topExtent;
                break;
            }
            default: {
                this.frames = new int[1];
                this.frames[0] = type;
                this.width = SpriteBanks.getImage(this.imageSet, this.frames[0]).getWidth();
                this.height = SpriteBanks.getImage(this.imageSet, this.frames[0]).getHeight();
                this.leftExtent = this.width / 2;
                this.rightExtent = this.width - this.leftExtent;
                this.topExtent = this.height / 2;
                this.bottomExtent = this.height - this.topExtent;
                break;
            }
        }
        switch (this.mode) {
            case 0: {
                this.offsetX = this.width / 2;
                this.offsetY = 0;
                break;
            }
        }
    }
    
    /**
     * In flight an object may pick a target, steer, move, and check the floor and the limits; in
     * state 10 only the end animation advances.
     */
    public final void update() {
        if (this.state != 10) {
            if (this.hostile) {
                if (this.target == null) {
                    // A hostile object with no target asks for one only on ticks where
                    // randomInt(0, 1) returns 0.
                    if (MenuScreen.randomInt(0, 1) == 0) {
                        this.target = GameScreen.findTarget(this);
                    }
                }
                else if (this.target.stateCode == 10) {
                    this.target = GameScreen.findTarget(this);
                }
            }
            // Steering runs only on even ticks. Toward a target, dy becomes 4 or -4 once the
            // vertical gap is at least 4, and inside that gap dy stays as it was.
            if (GameScreen.tickCount % 2 == 0) {
                if (this.target != null) {
                    final int toTarget = this.target.posY - this.y;
                    if (toTarget >= 4) {
                        this.dy = 4;
                    }
                    else if (toTarget <= -4) {
                        this.dy = -4;
                    }
                }
                else if (this.leader != null) {
                    final int toLeaderX = this.leader.x - this.x;
                    final int toLeaderY = this.leader.y - this.y;
                    if (toLeaderX > 0) {
                        this.dx += 2;
                    }
			else if (this.dx > 2) {
                        this.dx -= 2;
                    }
			if (toLeaderY > 0) {
                        this.dy += 2;
                    }
			else {
                        this.dy -= 2;
                    }
                }
            }
            this.x += this.dx;
            // Example: height 6, floorY 100, y 95 and dy 2 give nextY 97 and a gap of 3, which is
            // not above 3, so the object enters state 10 without moving.
            if (this.tracksPlayer) {
                final int nextY = this.y + this.dy;
                if (Math.abs(nextY - GameScreen.floorY) > this.height / 2) {
				this.y = nextY;
                }
                else {
				this.setState(10);
                }
            }
            else {
                this.y += this.dy;
            }
            // Going below GameScreen.limitY also starts the ending, checked after the move.
            if (this.y > GameScreen.limitY) {
			this.setState(10);
            }
            // A shot with dx 7 and dy 0 adds 49 per tick, so it reaches 30000 after 613 ticks.
            this.travelled += this.dx * this.dx + this.dy * this.dy;
            if (this.x + this.rightExtent < 0 || this.y + this.bottomExtent < 0 || this.x - this.leftExtent > 176 || this.y - this.topExtent > 208) {
                this.alive = false;
            }
        }
        else {
            // Dies once frameIndex reaches 3.
            ++this.frameIndex;
            if (this.frameIndex >= 3) {
                this.alive = false;
            }
        }
        // Runs in both phases and returns before flip and the type-100 wobble are updated.
        if (this.x + this.rightExtent < 0 || this.x - this.leftExtent > 176 || this.y + this.bottomExtent < 0 || this.y - this.topExtent > 208 || this.travelled >= 30000) {
            this.alive = false;
            return;
        }
        if (GameScreen.tickCount % 4 < 2) {
            this.flip = 1;
        }
	else {
            this.flip = 0;
        }
        // Types 100 and up drift one pixel left each tick, plus a random step from randomInt(-1,
        // 1) on each axis, and on odd ticks cycle frameIndex through 0 to 3.
        if (this.type >= 100) {
            --this.x;
            this.x -= MenuScreen.randomInt(-1, 1);
            this.y -= MenuScreen.randomInt(-1, 1);
            if (GameScreen.tickCount % 2 == 1) {
                ++this.frameIndex;
                this.frameIndex %= 4;
            }
        }
    }
    
    /**
     * Refills both layers from the current state and queues them with GameScreen.addOverlay; in
     * flight the body is centred on (x, y).
     */
    public final void render() {
        if (this.state != 10) {
            if (this.type < 100) {
                this.bodyLayer.setParams(this.imageSet, this.frames[this.frameIndex], this.x - this.width / 2, this.y - this.height / 2, 0, 0, this.width, this.height);
            }
            else {
                // Crops cell frameIndex from a horizontal strip: frameIndex 2 with width 21 starts
                // at x 42.
                this.bodyLayer.setParams(this.imageSet, this.frames[0], this.x - this.width / 2, this.y - this.height / 2, this.width * this.frameIndex, 0, this.width, this.height);
            }
        }
        else {
            // The end animation is a 50x40 cell from bank 3 centred on (x, y), moving 50 pixels
            // along the strip per frameIndex.
            this.bodyLayer.setParams(3, this.frames[0], this.x - 25, this.y - 20, this.frameIndex * 50, 0, 50, 40);
        }
        // Type 10 draws its effect 7 pixels below and uses flip to choose the vertical cell; other
        // types draw it at the offset, 5 pixels higher unless moving right.
        if (this.type == 10) {
            this.effectLayer.setParams(3, 1, this.x - 8, this.y + 7, 0, this.flip * 15, 15, 15);
        }
        else if (this.dx > 0) {
            this.effectLayer.setParams(3, 0, this.x + this.offsetX, this.y - this.offsetY, this.flip * 15, 0, 15, 15);
        }
	else {
            this.effectLayer.setParams(3, 0, this.x + this.offsetX, this.y - this.offsetY - 5, this.flip * 15, 0, 15, 15);
        }
        if (this.visible) {
            GameScreen.addOverlay(this.bodyLayer);
            if (this.state != 10) {
                // The effect layer is shown only in flight, for types below 100 other than 2, 3,
                // 13 and 15.
                if (this.type != 15 && this.type != 2 && this.type != 3 && this.type < 100 && this.type != 13) {
				GameScreen.addOverlay(this.effectLayer);
                }
            }
        }
    }
    
    /**
     * Inclusive rectangle test against the box from x - leftExtent to x + rightExtent and y -
     * topExtent to y + bottomExtent, so edges that only touch count as overlapping.
     */
    public final boolean overlaps(final int left, final int top, final int rectWidth, final int rectHeight) {
        if (left + rectWidth >= this.x - this.leftExtent && left <= this.x + this.rightExtent && top + rectHeight >= this.y - this.topExtent && top <= this.y + this.bottomExtent) {
            return true;
        }
        return false;
    }
    
    /**
     * Has no effect in state 10. Type 0 from init, with life 3, survives two hits of 1 and starts
     * its ending on the third.
     */
    public final void takeDamage(final int amount) {
        if (this.state != 10) {
            this.life -= amount;
            if (this.life <= 0) {
                this.setState(10);
            }
        }
    }
}
