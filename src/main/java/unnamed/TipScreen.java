/*
 * Loading screen that fills the screen black, draws the loading animation at the centre and shows
 * one random tip three quarters of the way down. resume picks the tip. hide prints memory figures,
 * draws a last frame and then hides. onStop drops the sprite, after which drawFrame draws nothing.
 */
package unnamed;

import Easygame.Main.GameAssets;
import Easygame.Main.GameMain;
import javax.microedition.lcdui.Graphics;

public final class TipScreen extends GameLoopCanvas {
  private String[] tips;
  private int tipIndex;

  public TipScreen(GameMain game) {
    super(game);
    this.backdrop = GameAssets.loadingSprite;
    this.tipIndex = 0;
    setFullScreenMode(true);
    this.backdrop.setPosition(KeyMap.screenWidth >> 1, KeyMap.screenHeight >> 1);
    this.graphics = game.getDrawGraphics();
    this.tips = new String[8];


    this.tips[0] = "5键开始与NPC交谈。";
    this.tips[1] = "确认键切换谈话内容。";
    this.tips[2] = "左软键呼叫主菜单。";
    this.tips[3] = "0键开启自动战斗。";
    this.tips[4] = "0键解除自动战斗。";
    this.tips[5] = "点券可开启自动战斗。";
    this.tips[5] = "点券可解除技能限制。";
    this.tips[6] = "点券可购买特殊道具。";
    this.tips[7] = "点券可兑换成金币。";
  }
  private Graphics graphics; private AnimatedSprite backdrop;
  public final void onStop() {
    this.backdrop = null;
  }


  public final void resume() {
    // The tip index must stay below tips.length, so the upper bound given to randomInt is used as
    // an exclusive limit.
    this.tipIndex = MathUtil.randomInt(0, this.tips.length);
    super.resume();
  }
  public final void hide() {
    System.out.println("总内存：" + Runtime.getRuntime().totalMemory());
    System.out.println("剩余内存：" + Runtime.getRuntime().freeMemory());


    drawFrame(this.graphics);
    super.hide();
  }

  public final void drawFrame(Graphics graphics) {
    if (this.backdrop == null)
      return;
    graphics.setColor(0);
    graphics.fillRect(0, 0, KeyMap.screenWidth, KeyMap.screenHeight);
    this.backdrop.draw(graphics);
    this.backdrop.nextFrame();
    graphics.setColor(13948118);
    // Anchor 17 is HCENTER | TOP, so the tip is centred horizontally with its top at three
    // quarters of the screen height.
    graphics.drawString(this.tips[this.tipIndex], KeyMap.screenWidth >> 1, KeyMap.screenHeight - (KeyMap.screenHeight >> 2), 17);
  }
}
