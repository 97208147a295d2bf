/*
 * Moves a butterfly sprite around a rectangle of its map. Each path runs from the current spot to
 * a random point in the area, waits there, and is rebuilt once spent. The constructor builds the
 * first path, and update, called each tick, steps the path and moves the sprite. All instances
 * share one sprite that is loaded once.
 */
package unnamed;

public final class Butterfly extends AnimatedSprite {
	private boolean active = false; 
	private static AnimatedSprite butterflySprite;//蝴蝶;
	private Path queue;//移动指令队列
	private int areaX;
	private int areaY;
	private int areaWidth;
	private int areaHeight;
	private int minWait;
	private int maxWait;
	private TileMapView owner;
	static {
		try {
			// If loading fails, the shared sprite stays null and the constructor still passes it
			// to the superclass.
			butterflySprite=ResourceManager.loadAnimationDirect("/moive", "butterfly.sprite", "butterfly.png");
		} catch (Exception ignored) {
			System.out.println("蝴蝶不能初始化!");
		}
	}
	/**
	 * 创建一个新蝴蝶
	 * @param x 区域x坐标
	 * @param y 区域y坐标
	 * @param width 宽度
	 * @param height 高度
	 * @param minWait 未使用
	 * @param maxWait 未使用
	 * @param owner 所在地图
	 */
	public Butterfly(int x,int y,int width,int height,int minWait,int maxWait,TileMapView owner)
	{
		super(butterflySprite);
		this.areaX=x;
		this.areaY=y;	
		this.areaWidth=width;
		this.areaHeight=height;//区域大小
		// The minWait and maxWait arguments are ignored, so each pause is drawn between 5 and 15.
		this.minWait=5;
		this.maxWait=15;
		active = true;
		this.owner=owner;
			
		// 设置初始坐标
		this.setPosition(this.areaX, this.areaY);
		// 设定计时器
 		actionType = 1;
 		//生成第一段路径
		rebuild();
	}
	/**
	 * 重建路径
	 * 当前路径走完后，生成一条新的路径
	 */
	private void rebuild() {
		// 丢弃旧路径，建一条新的
		queue=null;
		queue = new Path(0);
		// 目的地是随机的
		int destx = MathUtil.randomInt(areaX, areaX + areaWidth);
		int desty = MathUtil.randomInt(areaY, areaY + areaHeight);
		// 添加命令从当前到目标位置
		queue.add(new Waypoint(getPosXValue(), getPosYValue(), 1, 1,
				this.getCurrentSequence()));		
		queue.add(new Waypoint(destx,desty, 1, 1,
				this.getCurrentSequence(),MathUtil.randomInt(minWait, maxWait)));		
		queue.add(new Waypoint(destx,desty, 1, 1,
				this.getCurrentSequence(),0));		
		// 开始沿路径移动
		queue.send();
	}

	/**
	 * 更新活动
	 */
	public final void update() {
	 		// Nothing moves while the owning map is inactive or not pending active; with no owner
	 		// the check is skipped.
	 		if(owner!=null&&(!this.owner.active||!this.owner.pendingActive))
		 		return;
	 			// 移动到
		 if ((active)&&(queue!=null)&&(queue.getState() == 1)) {
			 // A new path starts only when the timer has not started or its full duration has
			 // passed; otherwise this tick ends here.
			 if((queue.getElapsed()==0)||(queue.getElapsed() >=queue.getDuration())){
				rebuild();}
			 else
				 return;

		}
		if (queue == null)
			return;
		try {
			int posX = queue.getX();
			int posY = queue.getY();
			// 更新精灵(序列)
			if (posX < this.posX)
				setCurrentSequence(6);// 左
			else if (posX > this.posX)
				setCurrentSequence(7);// 右
			else if (posY < this.posY)
				setCurrentSequence(4);// 上
			else if (posY > this.posY)
				setCurrentSequence(5);// 下
			setPosition(posX, posY);
			if(!queue.isFinished())
				nextFrame();// 动画
			else
				setCurrentFrame(0);
			// 指令队列前进
			queue.step();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
