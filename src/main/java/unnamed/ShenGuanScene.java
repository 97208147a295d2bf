/*
 * Plays the temple scene for storyId 8. In it, 娜娜 asks the priest about the hero and walks up to
 * him, the hero and 钢牙 walk off, and 娜娜 then reports to the priest before the map changes. Lines
 * chain through handleDialog via the "Say" object, and handleDialog also matches the moved actors
 * once playMoveSteps has walked them. dialogStage separates 娜娜's first arrival beside the hero
 * from her later one at the priest. Actors are loaded in the constructor, and startStory adds them
 * to sceneMaker.actors only for story 8.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ShenGuanScene extends StoryScene implements ActionListener, DialogListener {
  private AnimatedSprite shenGuanSprite;
  private Image shenGuanHead;
  private ChaseActor naNaSprite;
  private ChaseActor gangYaSprite;
  
  // 1 until the hero is clicked, 2 once 娜娜 has walked up to the priest
  private byte dialogStage;
  
  public ShenGuanScene() {
    // The priest sprite and head image come from /npc.pak, while 娜娜 and 钢牙 are the party's map
    // actors 1 and 4.
    shenGuanSprite = new AnimatedSprite(ResourceManager.loadAnimation("/npc.pak", "shenGuan.sprite", "shenGuan.png"));
    shenGuanHead = ResourceManager.loadImage("/npc.pak", "headShenGuan.png");
    naNaSprite = PartyRoster.getMapActor(1);
    gangYaSprite = PartyRoster.getMapActor(4);
    dialogStage = 1;
  }
  
  public final void startStory() {
    super.startStory();
    
    // Focus moves to 娜娜 for every storyId, but actors are added and dialog started only for 8.
    sceneMaker.focus = naNaSprite;
    if(storyId == 8) {
      sceneMaker.actors.add(shenGuanSprite);
      shenGuanSprite.setPosition(170, 168);
      shenGuanSprite.setCurrentSequence(5);
      sceneMaker.actors.add(naNaSprite);
      naNaSprite.setPosition(170, 200);
      naNaSprite.setCurrentSequence(4);
      sceneMaker.actors.add(gangYaSprite);
      gangYaSprite.setPosition(196, 288);
      gangYaSprite.setCurrentSequence(4);
      sceneMaker.actors.add(hero);
      hero.setPosition(154, 288);
      hero.setCurrentSequence(4);

      showSay(0, "娜娜", "神官大人，请问我的同学不会有事吧。", naNaHeadImage, this, true);
    }
  }
  
  public final void handleResult(int dialog, Object o) {
    super.handleResult(dialog, o);
  }

  public final void handleDialog(int type, Object o) {
    super.handleDialog(type, o);
    if(o.equals(naNaSprite) && dialogStage == 1) {
      showSay(3, "娜娜", "身体好些了吗？", naNaHeadImage, this, true);
    } else if(o.equals(hero)) {
      // This branch runs after case 9 has walked the hero off. With the story 8 positions, 娜娜 then
      // walks from her spot beside the hero to (170, 208), 40 below the priest at (170, 168).
      int[][] steps = new int[2][];
      steps[0] = new int[] {naNaSprite.getPosXValue(), naNaSprite.getPosYValue(), 0};
      steps[1] = new int[] {shenGuanSprite.getPosXValue(), shenGuanSprite.getPosYValue() + 40, 0};
      playMoveSteps(naNaSprite, this, steps, (byte)4, (byte)4, 2);
      dialogStage = 2;
    } else if(o.equals(naNaSprite) && dialogStage == 2) {
      showSay(10, "神官", "说吧，这是怎么会事？", shenGuanHead, this, true);
    }

    if(o.equals(sceneMaker.sceneLoader.getObject("Say".hashCode()))) {
      sceneMaker.sceneLoader.scheduleRemoval("Say".hashCode());
      switch(type) {
      case 0:
        showSay(1, "神官", "放心吧，我的孩子，他不会有事的。", shenGuanHead, this, true);
        break;
      case 1:
        showSay(2, "娜娜", "这我就放心了。", naNaHeadImage, this, true);
        break;
      case 2:
        // With the story 8 positions, 娜娜 walks from (170, 200) to (154, 258), 30 above the hero at
        // (154, 288).
        int[][] stepsA = new int[2][];
        stepsA[0] = new int[] {naNaSprite.getPosXValue(), naNaSprite.getPosYValue(), 0};
        stepsA[1] = new int[] {hero.getPosXValue(), hero.getPosYValue() - 30, 0};
        playMoveSteps(naNaSprite, this, stepsA, (byte)5, (byte)5, 2);
        break;
      case 3:
        showSay(4, "修兰", "好多了。不过院长那应该知道这事了，哎~~~~", masterHeadImage, this, true);
        break;
      case 4:
        showSay(5, "钢牙", "是啊，这下完了，院长会发火的。", gangYaHeadImage, this, true);
        break;
      case 5:
        showSay(6, "娜娜", "嗯，如果我们认错的话，院长应该不会处罚我们的。", naNaHeadImage, this, true);
        break;
      case 6:
        showSay(7, "修兰", "那我们就先回去吧。谢谢您，神官。", masterHeadImage, this, true);
        break;
      case 7:
        showSay(8, "神官", "这是应该的，对了娜娜，你等一下，我帮你再检查一下。", shenGuanHead, this, true);
        break;
      case 8:
        showSay(9, "娜娜", "好的神官。那你们先回去吧，记着帮我说好话哦。", naNaHeadImage, this, true);
        break;
      case 9:
        // The hero and 钢牙 walk straight down to y 440 at the same moment. The hero's arrival
        // matches the hero branch above, but no branch tests for 钢牙.
        int[][] stepsB = new int[2][];
        stepsB[0] = new int[] {hero.getPosXValue(), hero.getPosYValue(), 0};
        stepsB[1] = new int[] {hero.getPosXValue(), 440, 0};
        playMoveSteps(hero, this, stepsB, (byte)5, (byte)5, 2);
        int[][] stepsC = new int[2][];
        stepsC[0] = new int[] {gangYaSprite.getPosXValue(), gangYaSprite.getPosYValue(), 0};
        stepsC[1] = new int[] {gangYaSprite.getPosXValue(), 440, 0};
        playMoveSteps(gangYaSprite, this, stepsC, (byte)5, (byte)5, 2);
        break;
      case 10:
        showSay(11, "娜娜", "父亲，我们在树林里打猎，结果出现一只十分古怪的野兽。", naNaHeadImage, this, true);
        break;
      case 11:
        showSay(12, "神官", "有什么古怪的？", shenGuanHead, this, true);
        break;
      case 12:
        showSay(13, "娜娜", "那只野兽有黑暗的力量。", naNaHeadImage, this, true);
        break;
      case 13:
        showSay(14, "神官", "黑暗力量？你确定？", shenGuanHead, this, true);
        break;
      case 14:
        showSay(15, "娜娜", "不会有错的，我的父亲。", naNaHeadImage, this, true);
        break;
      case 15:
        showSay(16, "神官", "黑暗力量，难道是魔化催生？不可能啊，紫血族都被赶到了冰源里了。行了，你先下去吧。", shenGuanHead, this, true);
        break;
      case 16:
        showSay(17, "娜娜", "还以一件事，父亲，修兰之前身上流出了紫色的血液。", naNaHeadImage, this, true);
        break;
      case 17:
        showSay(18, "神官", "什么？那刚刚……，我明白了，这件事先别告诉任何人，要是有什么情况马上通知我，知道吗？（难道修兰是紫血的后人，那从他身上…）", shenGuanHead, this, true);
        break;
      case 18:
        showSay(19, "娜娜", "明白。", naNaHeadImage, this, true);
        break;
      case 19:
        showSay(20, "神官", "只要你做的好，圣女这位子一定是你的。", shenGuanHead, this, true);
        break;
      case 20:
        showSay(21, "娜娜", "女儿一定会做好一切的。", naNaHeadImage, this, true);
        break;
      case 21:
        // storyId is set to 9 before map 14, entry 3 loads, and nothing in this scene reads it
        // afterwards.
        storyId = 9;
        MapManager.changeMap(sceneMaker.sceneLoader, 14, 3);
        break;
      }
    }
  }
}
