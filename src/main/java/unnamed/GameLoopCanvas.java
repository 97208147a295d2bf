/*
 * Runs its own thread that repaints about every 64 ms while not paused, and waits on this object's
 * monitor while paused. The constructor starts the thread with paused true, so nothing draws until
 * resume() clears the flag and notifies. hide() only sets the flag for the next pass, and stop()
 * ends the loop and joins until onStop has run.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**************************************************************
 * 游戏主循环画面
 **************************************************************/
public abstract class GameLoopCanvas extends GameCanvas implements Runnable{
	/**
	 * 循环线程
	 */
	private Thread loopThread;
	
	private boolean running = true;
	private boolean paused = true;
	private GameScreen manager = null;
	public GameLoopCanvas(GameScreen manager) {
		super(false);
		this.manager = manager;
		loopThread = new Thread(this);
		loopThread.start();
	}
	public abstract void onStop();
	//重新显示此画面时执行该方法
	public void resume() {
		this.manager.showDisplayable(this);
		if(paused) {
			try {
				synchronized(this) {
					paused = false; // 线程还没进入等待时，让它不再等待
					notify();
				}
			} catch(Exception e) {
			}
		}
	}
	/**
	 * 绘制画面
	 * （必须的）
	 */
	public abstract void drawFrame(Graphics g);
	//结束循环线程，等它执行完onStop
	public void stop() {
		synchronized(this) {
			running = false;
			paused = false;
			notify();
		}
		try {
			loopThread.join();
		} catch (InterruptedException e) {
		}
	}
	public void hide() {
		// Checked on the next loop pass, where the thread clears keys, shows the manager's canvas
		// and waits, so no notify is needed here.
		paused = true;
	}
	//实现接口Runnable的run方法
	/**
	 * 使用wait和notify实现同步
	 */
	public void run() {
		while(running) {
			//同步块
			synchronized(this) {
				if(paused) {
					try {
						//如若为true，则等待
						
						KeyMap.pressedKeys = 0;
						// Keys held when the pause starts are cleared so they do not act after
						// resume.
						manager.showCanvas();
						//进入等待池等待，直到被其他线程唤醒，继续运行。
						wait();
					} catch (Exception e) {
					}
				}
				// Also cleared once wait returns, so the loop goes on to draw.
				paused = false;
			}
			
			//开始游戏的驱动
			long start = System.currentTimeMillis();
			//刷新
			repaint();
			serviceRepaints();
			//延迟等待
			
			long now = System.currentTimeMillis();
			try {
				//如果处理循环时间在64ms内
				if(now - start < 64) {
					Thread.sleep(64 - (now - start));
				} else {
					Thread.sleep(10);
				}
			} catch (InterruptedException e) {
			}
		}
		// Runs on the loop thread, so join in stop() returns only after onStop has finished.
		onStop();
		manager.showCanvas();
	}
	
	public void paint(Graphics g) {
		//绘制画面
		drawFrame(g);
	}
	
}
