/*
 * Stages the dean's office story. For story ids 9, 16 and 21 it places the dean, turns the hero
 * toward him and puts one companion beside the hero, then opens a first line of dialog. When that
 * line closes, handleDialog shows the dean's reply with id 99. Closing the reply advances storyId
 * by one and changes the map. Any other story id sets up nothing beyond the parent class.
 */
package unnamed;

import Easygame.Main.GameAssets;
import javax.microedition.lcdui.Image;

public final class DeanReportScene
  extends StoryScene implements ActionListener, DialogListener {
  private ChaseActor gangYaSprite = GameAssets.gangYaPlayer; private ChaseActor miErSprite;
  private ChaseActor liuTianSprite = GameAssets.liuTianPlayer;
  private Image deanHead;
  private AnimatedSprite deanSprite;

  public DeanReportScene() {
    this.miErSprite = GameAssets.miErPlayer;
    this.deanHead = ResourceManager.loadImage("/npc.pak", "headYuanZhang.png");
    this.deanSprite = new AnimatedSprite(ResourceManager.loadAnimation("/npc.pak", "yuanZhang.sprite", "yuanZhang.png"));
  }


  public final void startStory() {
    super.startStory();
    if (this.storyId == 9) {
      placeSprite(this.deanSprite, 5, 132, 197);
      this.hero.setCurrentSequence(4);
      // The hero stands 20 px below the dean, and the companion 30 px to the hero's right on the
      // same row.
      this.hero.setPosition(this.deanSprite.getPosXValue(), this.deanSprite.getPosYValue() + 20);
      placeSprite(this.gangYaSprite, 4, this.deanSprite.getPosXValue() + 30, this.deanSprite.getPosYValue() + 20);
      showSay(0, "修兰", "院长！", this.masterHeadImage, this, true);

      return;
    }
    if (this.storyId == 16) {
      placeSprite(this.deanSprite, 5, 132, 197);
      this.hero.setCurrentSequence(4);
      // Here the hero stands 30 px below the dean instead of 20, and the companion is placed
      // relative to the hero rather than the dean.
      this.hero.setPosition(this.deanSprite.getPosXValue(), this.deanSprite.getPosYValue() + 30);
      placeSprite(this.miErSprite, 4, this.hero.getPosXValue() + 30, this.hero.getPosYValue());
      showSay(21, "院长", "有什么事吗？", this.deanHead, this, true);

      return;
    }
    if (this.storyId == 21) {
      placeSprite(this.deanSprite, 5, 132, 197);
      this.hero.setCurrentSequence(4);
      this.hero.setPosition(this.deanSprite.getPosXValue(), this.deanSprite.getPosYValue() + 30);
      placeSprite(this.liuTianSprite, 4, this.hero.getPosXValue() + 30, this.hero.getPosYValue());
      showSay(32, "修兰", "院长大人，我们在河边发现这种怪物。", this.masterHeadImage, this, true);

      return;
    }
  }
  public final void handleDialog(int choice, Object source) {
    super.handleDialog(choice, source);
    // Only closes of the shared "Say" dialog are handled; it is scheduled for removal before the
    // next line is shown.
    if (source.equals(this.sceneMaker.sceneLoader.getObject("Say".hashCode()))) {
      this.sceneMaker.sceneLoader.scheduleRemoval("Say".hashCode());
      if (choice == 99) { // 院长说完：9→10，16→17，21→22，神殿里的黑骑士
        this.storyId++;
        MapManager.changeMap(this.sceneMaker.sceneLoader, 7, 3);
      } else {
        showSay(99, "院长", "嗯，我知道了，这件事我会派人去调查的，你们先回去休息吧。", this.deanHead, this, true);
      }
      return;
    }
  }
  public final void handleResult(int id, Object source) {
    super.handleResult(id, source);
  }
}
