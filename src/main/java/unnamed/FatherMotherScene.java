/*
 * Runs a scripted scene in which the two parents and the hero talk and walk, then changes map.
 * startStory loads portraits and sprites, shows a tip panel, takes the hero off stage, places the
 * father and walks the mother in. handleDialog then drives the script. An actor source combined
 * with the current scriptPhase starts the next spoken line. A closed speech panel arrives with the
 * id its showSay was given, and that id picks the following line or move.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class FatherMotherScene extends StoryScene implements ActionListener, DialogListener {

   private Image fatherHead = null;
   private Image motherHead = null;
   private AnimatedSprite fatherSprite;
   private ChaseActor motherSprite;
   /**
    * Script stage: 1 during the conversation and 2 once case 11 sends mother and hero away; it
    * lets handleDialog tell the mother's first arrival from her second.
    */
   private byte scriptPhase = 1;

   public final void startStory() {
      super.startStory();
      this.sceneMaker.pendingActive = false;
      this.fatherHead = ResourceManager.loadImage("/npc.pak", "headFather.png");
      this.motherHead = ResourceManager.loadImage("/npc.pak", "headMother.png");
      this.fatherSprite = ResourceManager.loadAnimation("/npc.pak", "playerFather.sprite", "faAndMoAndVHead.png");
      this.motherSprite = new ChaseActor(ResourceManager.loadAnimation("/npc.pak", "playerMother.sprite", "faAndMoAndVHead.png"));
      TipPanel tip = new TipPanel();
      tip.setTip("八年以后……");
      this.sceneMaker.sceneLoader.addObject(tip);
      tip.setListener(this);
      // The hero is off stage until dialog case 3 adds him back.
      this.sceneMaker.actors.remove(this.hero);
      this.sceneMaker.focus = this.fatherSprite;
      this.sceneMaker.actors.add(this.fatherSprite);
      this.fatherSprite.setPosition(186, 164);
      this.sceneMaker.actors.add(this.motherSprite);
      // This replaces the father focus set above, so the view follows the mother from (195,309) up
      // to (195,194).
      this.sceneMaker.focus = this.motherSprite;
      int[][] path = new int[][]{{195, 309, 0}, {195, 194, 0}};
      this.playMoveSteps(this.motherSprite, this, path, (byte)4, (byte)4, 2);
   }

   public final void handleDialog(int eventId, Object source) {
      super.handleDialog(eventId, source);
      // Actor sources are matched with the phase first; any other source falls through to the
      // speech-panel branch.
      if(source.equals(this.motherSprite) && this.scriptPhase == 1) {
         this.showSay(0, "父亲", "修兰呢？", this.fatherHead, this, true);
      } else if(source.equals(this.hero) && this.scriptPhase == 1) {
         this.motherSprite.setCurrentSequence(4);
         this.showSay(4, "母亲", "告诉妈妈，为什么打要人？", this.motherHead, this, true);
      } else if(source.equals(this.motherSprite) && this.scriptPhase == 2) {
         this.showSay(12, "父亲", "哎……！", this.fatherHead, this, true);
      } else if(source.equals(this.sceneMaker.sceneLoader.getObject("Say".hashCode()))) {
         this.sceneMaker.sceneLoader.scheduleRemoval("Say".hashCode());
         int[][] path;
         switch(eventId) {
         case 0:
            this.showSay(1, "母亲", "怎么了，发这么大的火？", this.motherHead, this, true);
            return;
         case 1:
            this.showSay(2, "父亲", "太不象话了，他把村长侄子的手给打折了。", this.fatherHead, this, true);
            return;
         case 2:
            this.showSay(3, "母亲", "啊？修兰你过来！", this.motherHead, this, true);
            return;
         case 3:
            this.motherSprite.setCurrentSequence(5);
            this.hero.setPosition(198, 360);
            this.sceneMaker.actors.add(this.hero);
            this.sceneMaker.focus = this.hero;
            path = new int[][]{{198, 309, 0}, {198, 220, 0}, {218, 220, 0}, {218, 168, 0}, {208, 168, 0}};
            this.playMoveSteps(this.hero, this, path, (byte)4, (byte)6, 2);
            return;
         case 4:
            this.showSay(5, "修兰", "他…他们说我是野种，是捡回来的，说我是一个没有人要小孩，呜……呜……", this.masterHeadImage, this, true);
            return;
         case 5:
            this.showSay(6, "父亲", "…………", this.fatherHead, this, true);
            return;
         case 6:
            this.showSay(7, "母亲", "…………", this.motherHead, this, true);
            return;
         case 7:
            this.showSay(8, "父亲", "那你也不该动手打人啊，你知不知道你把他打成了什么样子了？！", this.fatherHead, this, true);
            return;
         case 8:
            this.showSay(9, "母亲", "行了，你怎么不看看修兰的伤，走，妈妈先带你去看一下。", this.motherHead, this, true);
            return;
         case 9:
            this.showSay(10, "父亲", "你……", this.fatherHead, this, true);
            return;
         case 10:
            this.showSay(11, "母亲", "走！", this.motherHead, this, true);
            return;
         case 11:
            this.sceneMaker.focus = this.motherSprite;
            // Both exits start from each actor's current position, so they work wherever earlier
            // moves left them.
            path = new int[][]{{this.motherSprite.getPosXValue(), this.motherSprite.getPosYValue(), 0}, {183, 340, 0}};
            this.playMoveSteps(this.motherSprite, this, path, (byte)4, (byte)4, 2);
            path = new int[][]{{this.hero.getPosXValue(), this.hero.getPosYValue(), 0}, {193, 360, 0}};
            this.playMoveSteps(this.hero, this, path, (byte)4, (byte)4, 2);
            // In phase 2 only the mother's arrival has a branch; the hero's arrival matches none.
            this.scriptPhase = 2;
            return;
         case 12:
            storyId = -12;
            MapManager.changeMap(this.sceneMaker.sceneLoader, 1, 1);
            return;
         default:
            return;
         }
      }
   }
}
