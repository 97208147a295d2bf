/*
 * Runs the start-up splash as a three-stage state machine driven by paint and update. Stage 0
 * centres the company image until showDuration (2000 ms) has passed since load. Stage 1 fills the
 * screen and plays the game logo animation once. Stage 2 asks whether to turn music on and waits
 * for a soft key. While this runs, a background thread started by load calls loadUiSprites once.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoScene extends BaseScene implements Runnable, DialogListener{

	private Image companyLogoImage;
	private long showDuration = 2000L;
	private AnimatedSprite gameLogoSprite;
	
	private long startTime = 0L;
	private int stage = 0;
	public LogoScene() {
		super("CompanyLogo".hashCode());
	}

	/**
	 * Read and flipped by run's loop; load resets it to false before starting the thread.
	 */
	private boolean stopped;
	public final void load() {
 		ResourceManager rm = new ResourceManager();
		rm.addEntry("laKooLogo", "lakoo-big.png", null, (byte) 1);
		rm.addEntry("easyLogo", "logo.sprite", "logo.png", (byte) 2);
		rm.load("/gameData.pak");
		companyLogoImage = rm.getImage("laKooLogo");
		gameLogoSprite = rm.getAnimation("easyLogo");
		stopped = false;
		gameLogoSprite.setPosition(KeyMap.screenWidth >> 1, KeyMap.screenHeight >> 1);
		(new Thread(this)).start();
		// The timer starts after the thread has been started, so the loading time is not taken
		// from the 2000 ms display.
		startTime = System.currentTimeMillis();
		stage = 0;
	}

	public final void paint(Graphics g) {
		switch(stage){
		case 0: 
			g.drawImage(companyLogoImage, (KeyMap.screenWidth >> 1) - (companyLogoImage.getWidth() >> 1),
					(KeyMap.screenHeight >> 1) - (companyLogoImage.getHeight() >> 1),
					0);
			if((System.currentTimeMillis() - startTime) > showDuration){
				startTime = 0; 
				// Stage 1 sets no colour of its own before its fillRect, so the colour 0 set here
				// is the one it fills with.
				g.setColor(0);
				stage = 1;
			}
			break;
		case 1:
			g.fillRect(0, 0, KeyMap.screenWidth, KeyMap.screenHeight);
			gameLogoSprite.draw(g);
			gameLogoSprite.nextFrame();
			// The animation is treated as finished when its frame wraps back to 0 after advancing,
			// so it plays only once.
			if(gameLogoSprite.getCurrentFrame() == 0) stage = 2;
			break;
		case 2:
			g.setColor(0);
			g.fillRect(0, 0, KeyMap.screenWidth, KeyMap.screenHeight);
			Easygame.Main.GameAssets.drawOutlinedText(g, "是否开启音乐", KeyMap.screenWidth >> 1,
					KeyMap.screenHeight >> 1, 15269877, 198, Graphics.HCENTER | Graphics.TOP);
			Easygame.Main.GameAssets.drawOutlinedText(g, "开启", 0, KeyMap.screenHeight, 15269877, 198, Graphics.LEFT | Graphics.BOTTOM);
			Easygame.Main.GameAssets.drawOutlinedText(g, "关闭", KeyMap.screenWidth, KeyMap.screenHeight, 15269877, 198, Graphics.RIGHT | Graphics.BOTTOM);
			break;
		}
	}

	
	
	public final void update() {
		if(stage == 2){
			// The left soft key sends action 0 and the right one sends -1. Keys are only checked
			// in stage 2, so presses during the logos are ignored.
			if(KeyMap.isKeyDown(KeyMap.keySoftLeft)) sendAction(0, this);
			else if(KeyMap.isKeyDown(KeyMap.keySoftRight)) sendAction(-1, this);
		}
	}

	public final void onKeyHeld() {

	}

	public final void onKeyReleased() {

	}

	public final void dispose() {
		// Releases the logo animation and drops the image reference. load has to run again before
		// painting.
		gameLogoSprite.release();
		companyLogoImage = null;
	}

	public final void handleDialog(int id, Object source) {

	}



	public final void handleResult(int id, Object source) {

	}



	public final void handleWarEvent(int id, int arg, Object source, Object detail) {

	}
	public final void run() {
        while(!stopped) {
    		Easygame.Main.GameAssets.loadUiSprites();
            // Flipping the flag ends the loop after one pass, so loadUiSprites runs exactly once
            // per load.
            stopped = !stopped;
        }
	}
}
