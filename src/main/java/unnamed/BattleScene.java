/*
 * Base for battle scenes: paints the background image centred on screen and, while auto battle is
 * on, an outlined label at the top-right corner.
 */
package unnamed;

import Easygame.Main.GameAssets;
import javax.microedition.lcdui.Graphics;

public abstract class BattleScene extends BaseScene implements ActionListener {
  /**
   * Both flags are static, so the auto battle setting carries over from one battle scene to the
   * next.
   */
  public static boolean autoBattleAllowed = false; protected static boolean autoBattle = false;

  protected BattleScene(int id) {
    super(id);
  }
  public void startStory() {}
  public void paint(Graphics graphics) {
    // Each half-size offset (>> 1) puts the image's centre on the screen centre.
    graphics.drawImage(Assets.backgroundImage, GameAssets.centerX - (Assets.backgroundImage.getWidth() >> 1), GameAssets.centerY - (Assets.backgroundImage.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
    if (autoBattle) {
      GameAssets.drawOutlinedText(graphics, "自动", KeyMap.screenWidth, 0, 15269877, 198, Graphics.TOP | Graphics.RIGHT);
    }
  }


  public void update() {
    // the 0 key toggles auto battle once it has been unlocked
    if (KeyMap.isKeyDown(KeyMap.key0) && autoBattleAllowed) autoBattle = !autoBattle;
  }

  public void onKeyHeld() {}

  public void onKeyReleased() {}

  public void dispose() {}
}
