/*
 * Shows a story background with text wrapped to fit it, scrolling upward inside a clipped window.
 * The scene moves on when the last line passes the top of the image or when key 5 is pressed. load
 * plays music, centres the image, wraps the text, starts the text at the image's bottom edge, and
 * starts a thread that loads NPC sprites once. setText must come before load, because wrapping
 * reads the text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IntroStoryScene extends BaseScene implements SceneListener, Runnable {
	private Image background;
	private String text;
	/**
	 * Negative, so the text moves up two pixels per paint.
	 */
	private int scrollSpeed = -2;
	private int textY;
	private int nextSceneId;
	private boolean finished;
	private ObjectList lines;
	private int imageX;
	private int imageY;

	public IntroStoryScene() {
		super("GameStory".hashCode());
	}

	public IntroStoryScene(int nextSceneId) {
		super("GameStory".hashCode());
		this.finished = false;
		this.nextSceneId = nextSceneId;
	}

	public final void load() {
		Easygame.Main.GameAssets.playMusic(this.sceneLoader, this, "mainBGM.mid");
		this.background = GameScreen.globalData.getImage("storyBG");
		int[] position = Easygame.Main.GameAssets.centerPosition(this.background);
		this.imageX = position[0];
		this.imageY = position[1];
		// Text wraps at the image width minus 32, and lines are drawn 20 pixels in from the left.
		this.lines = RecordStoreHelper.wrapText(this.text, this.background.getWidth() - 32);
		// Starts the text at the image's bottom edge, below the clip window, so lines enter from
		// below.
		this.textY = this.imageY + this.background.getHeight();
		(new Thread(this)).start();
	}

	public final void paint(Graphics graphics) {
		this.textY += this.scrollSpeed;
		graphics.setColor(0);
		graphics.fillRect(0, 0, KeyMap.screenWidth, KeyMap.screenHeight);
		graphics.drawImage(this.background, this.imageX, this.imageY, 0);
		graphics.setColor(16643706);
		// Anchor 33 is HCENTER|BOTTOM.
		graphics.drawString("数字５跳过", KeyMap.screenWidth >> 1, this.imageY + this.background.getHeight() + KeyMap.lineHeight, 33);
		// Only lines inside this band of the image are visible.
		graphics.setClip(this.imageX, this.imageY + 65, this.background.getWidth(), 103);
		int lineCount = this.lines.size();

		for(int i = 0; i < lineCount; ++i) {
			// Each line sits lineHeight + 6 pixels below the one before it.
			int lineY = this.textY + i * (KeyMap.lineHeight + 6);
			Easygame.Main.GameAssets.drawOutlinedText(graphics, (String)this.lines.get(i), this.imageX + 20, lineY, 0, 16777215, 0);
			// Leave once the last line has scrolled past the top of the image
			if(i == lineCount - 1 && lineY <= this.imageY) {
				// The condition stays true on later frames, so sendEvent is reached on each paint
				// after that.
				this.sendEvent(this.nextSceneId, this);
			}
		}

		// Resets the clip so that later drawing is not confined to the text band.
		graphics.setClip(0, 0, KeyMap.screenWidth, KeyMap.screenHeight);
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final void update() {
		if(KeyMap.isKeyDown(KeyMap.key5)) {
			this.sendEvent(this.nextSceneId, this);
		}

	}

	public final void onKeyHeld() {
	}

	public final void onKeyReleased() {
	}

	public final void dispose() {
		this.text = null;
		GameScreen.globalData.remove("storyBG");
		this.lines.clear();
		this.lines = null;
	}

	/**
	 * The loop body sets finished, so loadNpcSprites runs once.
	 */
	public final void run() {
		while(!this.finished) {
			Easygame.Main.GameAssets.loadNpcSprites();
			this.finished = true;
		}

	}

	public final void onMessage(Object message) {
		if(message.equals(this.sceneLoader.getObject("sound".hashCode()))) {
			((MidiSoundPlayer)this.sceneLoader.getObject("sound".hashCode())).play();
		}

	}
}
