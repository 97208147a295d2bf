/*
 * Animates a sprite that walks along a Path. Each update moves the sprite to the path's current
 * point and turns it to face the way it moved. It animates while the path is moving, holds frame 0
 * while it is stopped, and then steps the path. When the path finishes, the sprite takes the
 * path's end sequence, the path is reset, and the listener is sent dialog id 1001. The four dir
 * fields hold sequence indexes, by default down 0, left 1, right 2 and up 3.
 */
package unnamed;

/**
 * 带路经的精灵对象。
 */
public class ChaseActor extends AnimatedSprite
{
	/**
	 * 部件路经对象。
	 */
	protected Path motion;
	/**
	 * 跟随。
	 */
	private boolean chasing = false;
	protected int dirUp = 3;
	protected int dirDown = 0;
	protected int dirLeft = 1;
	protected int dirRight = 2;
	/**
     * 动画移动结束的特殊动画启动的监听对象。
     */
    private DialogListener listener = null;
    public ChaseActor(AnimatedSprite sprite)
    {
		super(sprite);
    }
    
    /**
     * Replaces any existing path with a new Path(1). update does nothing until this or the
     * constructor's superclass supplies a path.
     */
    public final void initPath()
    {
    	this.motion = null;
    	this.motion = new Path(1);
    }
    
    public final Path getPath()
    {
    	return this.motion;
    }
    
    public final void clearPath()
    {
    	this.motion = null;
    }
    
    public final void release()
	{
		super.release();
		if (this.motion != null) {
			this.motion.release();
		}
		this.motion = null;
	}
    
    public final void setListener(DialogListener listener)
    {
    	this.listener = listener;
    }
    
    /**
     * Direction codes: 0 sets the up sequence, 1 down, 2 left and 3 right. Any other code is
     * ignored.
     */
    public final void setDirection(byte dir, int sequence)
    {
    	if (dir == 1) {
            this.dirDown = sequence;
        }

        if (dir == 0) {
            this.dirUp = sequence;
        }
        if (dir == 2) {
            this.dirLeft = sequence;
        }
        if (dir == 3) {
            this.dirRight = sequence;
        } 
    }
    
    /**
     * Horizontal movement wins over vertical. With the path at (10,5) and the sprite at (12,9),
     * the sprite faces left even though it also moves up. If the point is unchanged, the sequence
     * stays as it was.
     */
    public void chaseTarget()
    {
		int x=this.motion.getX();
		int y=this.motion.getY();

		if (x < posX) {
			setCurrentSequence(dirLeft);
		} else if (x > posX) {
			setCurrentSequence(dirRight);
		} else if (y < posY) {
			setCurrentSequence(dirUp);
		} else if (y > posY) {
			setCurrentSequence(dirDown);
		}

		setPosition(x, y);
    }
    
    public void update()
    {
    	super.update();
    	if (this.motion == null) {
			return;
		}
    	try {
			// While the path state is 1, the sprite is neither moved nor animated.
			if(this.motion.getState()==1){
				return;
			}
			chaseTarget();
			if (!this.motion.isStopped()) {
				nextFrame();
			}else {
				setCurrentFrame(0);
			}

			// The path steps after the sprite is placed, so the position shown this frame is the
			// point from before the step.
			this.motion.step();
			if (this.motion.isFinished()) { // 动画播放行走完成
				setCurrentSequence(this.motion.getEndSequence());
				this.motion.reset();

				if (this.listener != null) {
					this.listener.handleDialog(1001, this);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
    }
}
