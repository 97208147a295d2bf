package unnamed;

import Easygame.Main.GameAssets;
import javax.microedition.lcdui.Graphics;

public abstract class BattleScene extends BaseScene implements ActionListener {
  public static boolean autoBattleAllowed = false; protected static boolean autoBattle = false;

  protected BattleScene(int id) {
    super(id);
  }
  public void startStory() {}
  public void paint(Graphics graphics) {
    graphics.drawImage(Assets.cursorImage, GameAssets.centerX - (Assets.cursorImage.getWidth() >> 1), GameAssets.centerY - (Assets.cursorImage.getHeight() >> 1), 20);
    if (autoBattle) {
      GameAssets.drawOutlinedText(graphics, "自动", KeyMap.screenWidth, 0, 15269877, 198, 24);
    }
  }


  public void update() {
    // the 0 key toggles auto battle once it has been unlocked
    if (KeyMap.isKeyDown(KeyMap.key0) && autoBattleAllowed) autoBattle = !autoBattle;
  }

  public void onShow() {}

  public void onHide() {}

  public void dispose() {}
}
