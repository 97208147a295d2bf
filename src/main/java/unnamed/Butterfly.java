package unnamed;

public final class Butterfly extends AnimatedSprite {
	private boolean active = false; 
	private static AnimatedSprite butterflySprite;//蝴蝶;
	private Path queue;//移动指令队列
	private int x;
	private int y;
	private int width2;
	private int height2;
	private int minDamage;
	private int maxDamage;
	private TileMapView player;
	static {
		try {
			butterflySprite=ResourceManager.loadAnimationDirect("/moive", "butterfly.sprite", "butterfly.png");
		} catch (Exception ignored) {
			System.out.println("蝴蝶不能初始化!");
		}
	}
	/**
	 * 创建一个新蝴蝶
	 * @param x 区域x坐标
	 * @param y 区域y坐标
	 * @param width2 宽度
	 * @param height2 高度
	 * @param mindamage 未使用
	 * @param maxdamage 未使用
	 * @param player 所在地图
	 */
	public Butterfly(int x,int y,int width2,int height2,int mindamage,int maxdamage,TileMapView player)
	{
		super(butterflySprite);
		this.x=x;
		this.y=y;	
		this.width2=width2;
		this.height2=height2;//区域大小
		minDamage=5;
		maxDamage=15;
		active = true;
		this.player=player;
			
		// 设置初始坐标
		this.setPosition(this.x, this.y);
		// 设定计时器
 		actionType = 1;
 		//开始跟单类
		rebuild();
	}
	/**
	 * 订单的重建
	 * 当飞行物结束的路径完成,然后生成一个新的路径
	 */
	private void rebuild() {
		// 已建立,设置一个新的订单
		queue=null;
		queue = new Path(0);
		// 目的地是随机的
		int destx = MathUtil.randomInt(x, x + width2);
		int desty = MathUtil.randomInt(y, y + height2);
		// 添加命令从当前到目标位置
		queue.add(new Attack(getPosXValue(), getPosYValue(), 1, 1,
				this.getCurrentSequence()));		
		queue.add(new Attack(destx,desty, 1, 1,
				this.getCurrentSequence(),MathUtil.randomInt(minDamage, maxDamage)));		
		queue.add(new Attack(destx,desty, 1, 1,
				this.getCurrentSequence(),0));		
		// 开始订单
		queue.send();
	}

	/**
	 * 更新活动
	 */
	public final void update() {
	 		if(player!=null&&(!this.player.active||!this.player.pendingActive))
		 		return;
	 			// 移动到
		 if ((active)&&(queue!=null)&&(queue.getState() == 1)) {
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
