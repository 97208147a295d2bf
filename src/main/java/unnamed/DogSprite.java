/*
 * Animated sprite that wanders inside a rectangle on a TileMapView. chooseTarget randomly picks
 * either a walk or an idle spell. A walk is a path from the current spot to a random point in the
 * rectangle, with a random pause there. An idle spell lasts a few animation loops. update picks
 * again when the path finishes or the idle count runs out, and chaseTarget either moves the sprite
 * or plays the idle frames. A step or idle frame that touches the owner's focus entity, or that
 * the map blocks, forces a new choice, and nothing runs while the owner is inactive.
 */
package unnamed;

// 动态精灵
public class DogSprite extends ChaseActor {
    private int rangeX;
    private int rangeY;
    private int rangeWidth;
    private int rangeHeight;
    private int minWait;
    private int maxWait;
    /**
     * A value of 2 means standing idle; any other value from chooseTarget means walking a path.
     */
    private int state;
    private boolean roaming = false;
    private TileMapView owner;
    /**
     * Remaining idle animation loops; chaseTarget decrements it each time the frame wraps back to
     * 0.
     */
    private int waitTimer = 0;
    /**
     * Loaded once by the static initializer and shared by every dog built with the public
     * constructor; stays null if loading throws.
     */
    private static AnimatedSprite sprite;
    // 每帧移动的像素，VillagerSprite 的行人可以调快
    public int speed = 1;

    static {
        try {
            sprite = ResourceManager.loadAnimationDirect("/moive", "dog.sprite", "dog.png");
        } catch (Exception e) {
            System.out.println("小狗不能初始化!");
        }
    }

    public DogSprite(int x, int y, int width, int height, int minWait, int maxWait, TileMapView owner) {
        this(sprite, x, y, width, height, 20, 40, owner);
    }

    // 用给定的精灵在矩形内游走（VillagerSprite）
    protected DogSprite(AnimatedSprite look, int x, int y, int width, int height, int minWait, int maxWait, TileMapView owner) {
        super(look);
        this.actionType = 2;
        this.rangeX = x;
        this.rangeY = y;
        this.rangeWidth = width;
        this.rangeHeight = height;
        this.minWait = minWait;
        this.maxWait = maxWait;

        // Starts at the rectangle's top-left corner before the first target is chosen.
        this.setPosition(this.rangeX, this.rangeY);
        setCurrentSequence(4);
        roaming = true;

        this.owner = owner;
        this.chooseTarget();
    }

    private void chooseTarget() {
        // A roll of 2 means idle. Any other roll builds a three-point path: the current position,
        // then the random target with a pause between minWait and maxWait, then the target again
        // with no pause.
        this.state = MathUtil.randomInt(0, 3);
        if (state != 2) {
            this.clearPath();
            this.initPath();
            int tx = MathUtil.randomInt(this.rangeX, this.rangeX + this.rangeWidth);
            int ty = MathUtil.randomInt(this.rangeY, this.rangeY + this.rangeHeight);
            this.motion.add(new Waypoint(this.getPosXValue(), this.getPosYValue(),
                    speed, speed, this.getCurrentSequence()));
            this.motion.add(new Waypoint(tx,ty,speed,speed,
                    this.getCurrentSequence(),
                    MathUtil.randomInt(this.minWait, this.maxWait)));
            this.motion.add(new Waypoint(tx, ty,speed,speed,
                    this.getCurrentSequence(), 0));
            this.getPath().send();
        } else {
            // Idle count drawn from randomInt(1, 3), measured in full animation loops.
            this.waitTimer = MathUtil.randomInt(1, 3);
        }
    }

    public final void update() {
        if (owner != null) {
            // Returning here also skips super.update, so the sprite freezes while the map owner is
            // inactive or not pending-active.
            if (!owner.active || !owner.pendingActive) {
                return;
            }
        }
        if (roaming) {
            if (this.state != 2) {
                // 如果不是呆在原地不动
                if (this.motion != null && this.motion.getState() == 1) {
                    // A path still under way returns early without calling super.update; a
                    // finished path, or one whose elapsed time is still 0, leads to a new choice.
                    if (this.motion.getElapsed() != 0 && this.motion.getElapsed() < this.motion.getDuration()) {
                        return;
                    }
                    chooseTarget();
                }
            } else {
                if (this.waitTimer <= 0) {
                    this.chooseTarget();
                } else {
                    chaseTarget();
                }
            }
        }
        super.update();
    }

    public final void chaseTarget() {
        if (state != 2) {
            final int oldX = this.getPosXValue();
            final int oldY = this.getPosYValue();
            final int x = this.motion.getX();
            final int y = this.motion.getY();

            // Horizontal movement wins over vertical when picking the facing sequence; no movement
            // leaves the sequence unchanged.
            if (x < this.posX) {
                setCurrentSequence(6);
            } else if (x > this.posX) {
                setCurrentSequence(7);
            } else if (y < this.posY) {
                setCurrentSequence(4);
            } else if (y > this.posY) {
                setCurrentSequence(5);
            }

            this.setPosition(x, y);
            if (!roaming) return;

            if (this.collidesWith(this.owner.focus) ||
                    this.owner.isBlocked(this)) {
                this.setPosition(oldX, oldY);
                this.chooseTarget();
            }
        } else {
            if (this.collidesWith(this.owner.focus) || this.owner.isBlocked(this)) {
                this.chooseTarget();
            } else {
                // Walking sequences 4 to 7 map to idle sequences 0 to 3, e.g. 6 becomes 2.
                if (this.getCurrentSequence() >= 4) {
                    this.setCurrentSequence(this.getCurrentSequence() - 4);
                }
                this.nextFrame();
                // With waitTimer 3 the idle pose plays three full cycles before update makes a new
                // choice.
                if (this.getCurrentFrame() == 0) {
                    this.waitTimer--;
                }
            }
        }
    }

}
