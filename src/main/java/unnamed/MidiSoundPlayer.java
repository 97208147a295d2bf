/*
 * Plays a MIDI track as a scene with no drawing or input. setSource records where the track lives,
 * load builds and prefetches the Player, play starts it, and dispose releases it. The player plays
 * each pass once, and playerUpdate restarts it at end of media according to loopsLeft.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * 背景音乐(mid)播放器
 *
 */
public final class MidiSoundPlayer extends BaseScene implements PlayerListener {
	private Player player;
	// 音量控制器
	private VolumeControl volumeControl;
	// 默认的音量:80
	private static int volume = 80;
	private String fileName;

	public MidiSoundPlayer () {
		super("sound".hashCode());
	}
	/**
	 * -1 repeats forever; a positive value is the number of passes still to play.
	 */
	private int loopsLeft;
	private String packPath;
	private boolean fromEntry = false;
	//设置音乐源文件
	public final void setSource (String pack, String fileName, int loops,
			boolean fromPack) {
		this.packPath = pack;
		this.fileName = fileName;
		// 循环播放
		loopsLeft = -1;
		// Marks the scene as not loaded and selects pack loading, so the next load reads fileName
		// from the pack at packPath.
		initialized = false;
		fromEntry = true;
	}

	public final void dispose () {
		try {
			// 获取播放器的状态
			if (player.getState() == Player.STARTED) {
				player.stop();
			}
			// 关闭播放器
			player.deallocate();
			player.close();
		} catch (Exception e) {
		}
		player = null;
		volumeControl = null;
		Runtime.getRuntime().gc();
	}

	private void rewind () {
		try {
			// 重置播放器
			player.setMediaTime(-1l);
		} catch (Exception e) {
		}

	}
	public final void play () {
		try {
			if (player.getState() != Player.STARTED) {
				// 启动播放器
				player.start();
			}

		} catch (Exception ex) {
		}
	}


	/**
	 * For example, with loopsLeft 2, the first end leaves 1 and replays, and the second leaves 0
	 * and sends event 0 so the owner knows playback finished.
	 */
	public final void playerUpdate (Player player, String event, Object eventData) {
		// 当播放结束时
		if (event.equals(END_OF_MEDIA)) {
			// 无限循环
			if (loopsLeft == -1) {
				// 循环播放
				rewind();
				play();
			} else {
				loopsLeft--;
				if (loopsLeft > 0) {
					rewind();
					play();
				} else {
					// 播放完毕,触发场景结束信息
					sendEvent(0, this);
				}
			}
		}
	}

	public final void onKeyReleased () {
	
	}

	public final void onKeyHeld () {
	
	}

	public final void paint (Graphics g) {
	
	}

	public final void update () {
	
	}

	/**
	 * 从资源包或资源目录读取mid流并创建播放器
	 */
	public final void load () {
		// 初始化播放器的资源
		try {
			DataReader is;
			if (fromEntry) {
				// Reads the track from the pack as a stream entry (type 3); the stream is taken
				// out before dispose clears the manager's cache.
				ResourceManager rm = new ResourceManager();
				rm.addEntry(fileName, fileName, null, (byte) 3);
				rm.load(packPath);
				is = rm.getStream(fileName);
				rm.dispose();
			} else {
				// 读取资源流
				is = ResourceManager.loadStreamDirect(packPath, fileName);
			}

			// 创建播放器
			player = Manager.createPlayer(is, "audio/midi");
			player.addPlayerListener(this);
			// 实现播放器
			player.realize();
			// 预加载
			player.prefetch();
			// 取得播放器的音量控制器
			volumeControl = (VolumeControl) player.getControl("VolumeControl");
			// 设置默认的音量
			volumeControl.setLevel(volume);
			// 默认播放一次
			player.setLoopCount(1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
