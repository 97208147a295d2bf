/*
 * Title menu with six entries. update cycles selectedIndex from 0 to 5 with the up and down keys,
 * and fire or the left soft key sends that index as an event once loading has finished. The
 * constructor starts a thread whose run loads character heads and number images and then sets
 * loaded. paint draws the animated background, the icon for the selected entry, and arrows above
 * and below it that bob with blinkCounter.
 */
package unnamed;

import Easygame.Main.GameAssets;
import javax.microedition.lcdui.Graphics;

public final class TitleScene extends BaseScene implements SceneListener, Runnable {
  private AnimatedSprite background;
  private ImageSheet menuIcons;
  private int blinkCounter;
  private int selectedIndex;
  private int centerX;
  private int centerY;
  private boolean loaded;

  public TitleScene() {
    super("GameStart".hashCode());
    this.blinkCounter = 0;
    this.selectedIndex = 0;
    // The thread starts before the remaining fields are set; run touches only loaded and
    // GameAssets.
    this.loaded = false; new Thread(this).start();
    this.centerX = KeyMap.screenWidth >> 1;
    this.centerY = KeyMap.screenHeight * 3 >> 2;
    this.background = GameScreen.globalData.getAnimation("jieMian");
    this.menuIcons = (ImageSheet)GameScreen.globalData.get("mainTuBiao");
  }
  public final void load() {
    GameAssets.playMusic(this.sceneLoader, this, "beginBGM.mid");
  }

  public final void paint(Graphics graphics) {
    // blinkCounter runs from 0 to 7 and wraps. The background advances every other frame, and the
    // arrows shift by blinkCounter >> 1, from 0 to 3 px.
    if (this.blinkCounter > 6) { this.blinkCounter = 0; } else { this.blinkCounter++; }

    this.background.draw(graphics);
    if (this.blinkCounter % 2 == 0) this.background.nextFrame();

    this.menuIcons.drawRegion(graphics, this.selectedIndex, this.centerX - (this.menuIcons.getRegionWidth() >> 1), this.centerY - (this.menuIcons.getRegionHeight() >> 1), 0);
    GameAssets.jianTouIcons.drawRegion(graphics, 0, this.centerX - 8, this.centerY - this.menuIcons.getRegionHeight() - (this.blinkCounter >> 1), 0);
    GameAssets.jianTouIcons.drawRegion(graphics, 1, this.centerX - 8, this.centerY + (this.menuIcons.getRegionHeight() >> 1) + 2 + (this.blinkCounter >> 1), 0);
  }

  public final void update() {
    if (KeyMap.isKeyDown(KeyMap.keyDown)) {
      this.selectedIndex++;
      if (this.selectedIndex > 5) this.selectedIndex = 0;
    }
    if (KeyMap.isKeyDown(KeyMap.keyUp)) {
      this.selectedIndex--;
      if (this.selectedIndex < 0) this.selectedIndex = 5;
    }
    if ((KeyMap.isKeyDown(KeyMap.keyFire) || KeyMap.isKeyDown(KeyMap.keySoftLeft)) && this.loaded) {
      sendEvent(this.selectedIndex, this);
    }
  }

  public final void onKeyHeld() {}

  public final void onKeyReleased() {}

  /**
   * Removes the shared menu images from globalData and stops the music.
   */
  public final void dispose() {
    GameScreen.globalData.remove("mainTuBiao");
    GameScreen.globalData.remove("jieMian");
    GameAssets.stopSound(this.sceneLoader);
  }


  // loads the game data in the background while the title screen is shown
  public final void run() {
    while (true) {
      if (this.loaded)
        return;  GameAssets.loadCharacterHeads();

      GameAssets.loadNumberImages();
      // loaded becomes true only after both loads, so selection is ignored until then; the loop
      // body runs once.
      this.loaded = !this.loaded;
    }
  }


  public final void onMessage(Object message) {
    // Music starts when the object registered as "sound" reports back.
    if (message.equals(this.sceneLoader.getObject("sound".hashCode()))) {
      ((MidiSoundPlayer)this.sceneLoader.getObject("sound".hashCode())).play();
    }
  }
}
