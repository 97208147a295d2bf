/*
 * Runs the priest's temple scene. startStory places the priest sprite, then picks one opening
 * dialogue from the story id, the XiuLanScene sub-stage, and quest and party state. Each showSay
 * or say call passes the id of the next step with this as listener, and handleDialog branches on
 * the id it gets back, so every dialogue runs as a chain of ids. Chains end by changing map,
 * walking the hero off, adding a party member, or setting sceneMaker.pendingActive. onMapEvent
 * turns map triggers into the basement descent, the return to the academy, or a blocked step.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ShenGuanDialog extends StoryScene implements DialogListener {
   private AnimatedSprite shenGuanSprite;
   private AnimatedSprite shenPanZhangSprite;
   private Image headShenGuanImage;

   public ShenGuanDialog() {
      // The priest's portrait is loaded once here and reused by say, the collision greeting and
      // every priest line in handleDialog.
      this.headShenGuanImage = ResourceManager.loadImage("/npc.pak", "headShenGuan.png");
   }

   public final void startStory() {
      super.startStory();
      // Only an action flag of 0 is raised to 1 on entering the scene; any other value is kept.
      if(Easygame.Main.GameAssets.xiuLanNpc.getActionFlag() == 0) {
         Easygame.Main.GameAssets.xiuLanNpc.setActionFlag((byte) 1);
      }

      this.shenGuanSprite = new AnimatedSprite(ResourceManager.loadAnimation("/npc.pak", "shenGuan.sprite", "shenGuan.png"));
      this.sceneMaker.actors.add(this.shenGuanSprite);
      // Later placements are offsets from this spot, for example storyId 51 puts the other sprite
      // 40 below it at (184, 235).
      this.shenGuanSprite.setCurrentSequence(5);
      this.shenGuanSprite.setPosition(184, 195);
      // This runs before the branch below, so a sub-stage of 26 reaches the sub-stage 30 branch in
      // this same call unless storyId is 51 or 32.
      if(XiuLanScene.getSubStage() == 26) XiuLanScene.setSubStage((byte)30); // 从精灵之殿回来，去神殿
      // The story id is checked first, so stories 51 and 32 win over any sub-stage or quest state.
      if(this.storyId == 51) {
         this.shenPanZhangSprite = ResourceManager.loadAnimation("/npc.pak", "shenPanZhang.sprite", "shenPanZhang.png");
         this.sceneMaker.actors.add(this.shenPanZhangSprite);
         this.shenPanZhangSprite.setPosition(this.shenGuanSprite.getPosXValue(), this.shenGuanSprite.getPosYValue() + 40);
         // The hero is taken off the stage so only the priest and the visitor appear in this
         // conversation.
         this.sceneMaker.actors.remove(this.hero);
         this.say(0, "审判长大人，请问有什么事吗？ ", this);
      } else if(this.storyId == 32) {
         this.sceneMaker.actors.remove(this.hero);
         this.npcSprite1 = Easygame.Main.GameAssets.naNaPlayer;
         this.sceneMaker.actors.add(this.npcSprite1);
         this.npcSprite1.setPosition(this.shenGuanSprite.getPosXValue(), this.shenGuanSprite.getPosYValue() + 40);
         this.npcSprite1.setCurrentSequence(4);
         this.sceneMaker.centerOn(this.npcSprite1, this.npcSprite1.getPosXValue(), this.npcSprite1.getPosYValue());
         this.showNaNaSay(0, "父亲这就是我在森林里找到的东西。", this);
      } else if(XiuLanScene.getSubStage() == 30) {
         this.npcSprite1 = Easygame.Main.GameAssets.naNaPlayer;
         this.sceneMaker.actors.add(this.npcSprite1);
         this.npcSprite1.setPosition(184, 150);
         // The hero stands 40 below Nana, at (184, 190).
         this.hero.setPosition(this.npcSprite1.getPosXValue(), this.npcSprite1.getPosYValue() + 40);
         this.showNaNaSay(26, "修兰哥哥，你来这有什么事吗？对了，为什么这几天都找不到你？", this);
      } else {
         int memberCount;
         // The conditions short-circuit, so memberCount is only assigned once every earlier check
         // has passed, and it must be above zero with member 1 in the party.
         if(QuestManager.taskStarted && QuestManager.currentTask == 16 && QuestManager.getStage() == 3 && Easygame.Main.GameMain.templeFirst && MapManager.savedMapId == 27 && (memberCount = PartyRoster.getPartySize()) > 0 && PartyRoster.isInParty(1)) {
            ThiefEncounterScene.buildPath(memberCount, this.shenGuanSprite.getCurrentSequence(), this.shenGuanSprite.getPosXValue(), this.shenGuanSprite.getPosYValue());
            this.spawnTeam(memberCount);
            // Only counts 1 to 3 set the hero's sequence and camera; for example a count of 2
            // centers at (184 - 27, 195 + 22) = (157, 217), while larger counts leave the hero
            // unchanged.
            switch(memberCount) {
            case 1:
               this.hero.setCurrentSequence(6);
               this.sceneMaker.centerOn(this.hero, this.shenGuanSprite.getPosXValue() + 23, this.shenGuanSprite.getPosYValue() + 18);
               break;
            case 2:
               this.hero.setCurrentSequence(7);
               this.sceneMaker.centerOn(this.hero, this.shenGuanSprite.getPosXValue() - 27, this.shenGuanSprite.getPosYValue() + 22);
               break;
            case 3:
               this.hero.setCurrentSequence(4);
               this.sceneMaker.centerOn(this.hero, this.shenGuanSprite.getPosXValue() - 12, this.shenGuanSprite.getPosYValue() + 30);
            }

            // With friendship of 70 or less no dialogue starts in this branch.
            if(PartyRoster.getFriendship(1) > 70) {
               this.showSay(21, "修兰", "伯父，今天我们在墓园里………………", this.masterHeadImage, this, true);
            }
         }

         // This is a separate if, not an else, but it needs stage 4 with templeFirst false, so it
         // cannot match together with the stage 3 block above.
         if(QuestManager.taskStarted && QuestManager.currentTask == 16 && QuestManager.getStage() == 4 && !Easygame.Main.GameMain.templeFirst && MapManager.savedMapId == 13) {
            this.sceneMaker.actors.remove(this.hero);
            this.npcSprite1 = Easygame.Main.GameAssets.naNaPlayer;
            this.sceneMaker.actors.add(this.npcSprite1);
            this.sceneMaker.focus = this.npcSprite1;
            this.sceneMaker.centerOn(this.npcSprite1, this.shenGuanSprite.getPosXValue(), this.shenGuanSprite.getPosYValue() + 35);
            this.npcSprite1.setCurrentSequence(4);
            // If member 1 is in the party with friendship above 70, no line is shown here.
            if(PartyRoster.isInParty(1)) {
               if(PartyRoster.getFriendship(1) <= 70) {
                  this.showSay(23, "娜娜", "父亲，今天的事……", this.naNaHeadImage, this, true);
               }
            } else {
               this.showSay(25, "娜娜", "父亲，今天我偷听到……", this.naNaHeadImage, this, true);
            }
         }
      }

   }

   public final void handleDialog(int dialogId, Object source) {
      super.handleDialog(dialogId, source);
      // Only the box stored under the "Say" hash triggers the next step, and it is scheduled for
      // removal before the next line opens.
      if(source.equals(this.sceneMaker.sceneLoader.getObject("Say".hashCode()))) {
         this.sceneMaker.sceneLoader.scheduleRemoval("Say".hashCode());
         switch(this.storyId) {
         case 32:
            switch(dialogId) {
            case 0:
               this.say(1, "嗯，符文石里的力量？做的好，娜娜，我们要盯紧一点那个修兰。", this);
               return;
            case 1:
               this.showNaNaSay(2, "是，父亲。", this);
               return;
            case 2:
               // The story id moves on before the map change, so this chain does not replay if the
               // scene starts again.
               this.storyId = 33;
               MapManager.changeMap(this.sceneMaker.sceneLoader, 3, 8);
            default:
               return;
            }
         case 51:
            switch(dialogId) {
            case 0:
               this.showSay(1, "审判长", "最近你所报告上来的事，上面很重视。发生了这么多的事，如果调查清楚的话，神殿的声望将会达到一个史无前例的高度，到时候神权将临架于皇权之上。", null, this, false);
               return;
            case 1:
               this.say(2, "是的，大人", this);
               return;
            case 2:
               this.showSay(3, "审判长", "好好的干，以后这个位子就是你的。", null, this, false);
               return;
            case 3:
               this.say(4, "多谢大人。", this);
               return;
            case 4:
               this.storyId = 52;
               MapManager.changeMap(this.sceneMaker.sceneLoader, 30, 1);
            default:
               return;
            }
         default:
            // Any other story id shares one id space, for example the opening at 21 goes to 22,
            // then 98.
            switch(dialogId) {
            default:
               return;
            case 16:
               this.showSay(17, "修兰", "算了，我们先应该回去报告院长。", this.masterHeadImage, this, false);
               return;
            case 17:
               this.showSay(18, "娜娜", "我已经向神官说了这事，你放心吧。", this.naNaHeadImage, this, true);
               return;
            case 18:
               this.showSay(19, "修兰", "不过，我还是要报告给学院。", this.masterHeadImage, this, false);
               return;
            case 19:
               this.removeSprites();
               // The hero walks straight down from where he stands to 30 below the center given by
               // getCenterY(0), keeping his x.
               this.playMoveSteps(this.hero, this, new int[][]{{this.hero.getPosXValue(), this.hero.getPosYValue(), 0}, {this.hero.getPosXValue(), this.sceneMaker.getCenterY(0) + 30, 0}}, (byte)5, (byte)5, 2);
               return;
            case 20:
               // Id 20 begins the chain 16, 17, 18, 19, which ends with the hero walking off.
               this.showSay(16, "娜娜", "这是我们神殿的特殊法术……", this.naNaHeadImage, this, true);
               return;
            case 21:
               this.showSay(22, "神官", "嗯，伯父?嗯，原来你知道了，不过算了，年青人，你勇敢的保护了我的女儿，我十分高兴，这事我们会调查的。愿光明与你同在。", this.headShenGuanImage, this, true);
               return;
            case 22:
               this.showSay(98, "修兰", "那我先下去了。", this.masterHeadImage, this, false);
               return;
            case 23:
               // Ids 23 and 25 both lead to 24, then to 97, which returns to the academy through
               // map event 2.
               this.showSay(24, "神官", "嗯，看起来是有点问题，而且那个选择者，你要给我盯住他，如果我猜的没有错的话。审判长的位置很快就是我的啦，当然，下一届的圣女，一定就是我的乖女儿啦。", this.headShenGuanImage, this, true);
               return;
            case 24:
               this.showSay(97, "娜娜", "真的啊，好啊。", this.naNaHeadImage, this, false);
               return;
            case 25:
               this.showSay(24, "神官", "什么，到底是什么人知道了你和我的身份，看起来真是不简单。而且那个选择者，你要给我盯住他，如果我猜的没有错的话。审判长的位置很快就是我的啦，当然，下一届的圣女，一定就是我的乖女儿啦。", this.headShenGuanImage, this, true);
               return;
            case 26:
               this.showSay(27, "修兰", "哼！我今天来的目地是让神殿从这世上消失？", this.masterHeadImage, this, false);
               return;
            case 27:
            // Ids 27 and 28 show the same reply.
            case 28:
               this.showSay(29, "娜娜", "为什么？修兰哥哥？", this.naNaHeadImage, this, false);
               return;
            case 29:
               this.showSay(30, "修兰", "为什么？这是记忆精石，你自己看吧。", this.masterHeadImage, this, false);
               return;
            case 30:
               this.showSay(31, "娜娜", "…………", this.naNaHeadImage, this, false);
               return;
            case 31:
               this.showSay(32, "娜娜", "…………", this.naNaHeadImage, this, false);
               return;
            case 32:
               this.showSay(33, "娜娜", "…………", this.naNaHeadImage, this, false);
               return;
            case 33:
               this.showSay(34, "娜娜", "原来神殿是这个样子的，这个圣女我不做了，我帮你，修兰哥哥。", this.naNaHeadImage, this, false);
               return;
            case 34:
               this.showSay(35, "修兰", "……", this.masterHeadImage, this, false);
               return;
            case 35:
               this.showSay(36, "娜娜", "这边来，修兰哥哥。", this.naNaHeadImage, this, false);
               // Member 1 joins as Nana's last line opens, and id 36 then removes her sprite.
               PartyRoster.joinParty(1);
               return;
            case 36:
               // Sub-stage 31 is what lets map event 1 lead down to the basement.
               XiuLanScene.setSubStage((byte)31);
               this.sceneMaker.actors.remove(this.npcSprite1);
               break;
            case 97:
               this.removeSprites();
               this.onMapEvent(2);
               return;
            case 98:
               // After event 2, control continues into the steps of 99.
               this.removeSprites();
               this.onMapEvent(2);
            case 99:
               this.sceneMaker.pendingActive = true;
               this.sceneMaker.actors.remove(null);
               return;
            // Id 100 ends the greeting and the blocked-stairs line by only setting pendingActive.
            case 100:
               this.sceneMaker.pendingActive = true;
               return;
            }

            this.sceneMaker.pendingActive = true;
         }
      }

   }

   /**
    * Shows a priest line under the priest's name and portrait, passing false as the last showSay
    * argument.
    */
   private void say(int dialogId, String dialog, DialogListener callback) {
      this.showSay(dialogId, "神官", dialog, this.headShenGuanImage, callback, false);
   }

   public final void resolveCollision(Entity entity) {
      super.resolveCollision(entity);
      // Touching the priest shows the one-line greeting, which ends at id 100.
      if(entity.equals(this.shenGuanSprite)) {
         this.showSay(100, "神官", "神与你同在.", this.headShenGuanImage, this, true);
      }

   }

   public final void onMapEvent(int eventId) {
      // Event 1 leads down only in sub-stage 31, which moves to 33 before the default handling
      // runs.
      if(eventId == 1 && XiuLanScene.getSubStage() == 31) { // 娜娜带路，下到神殿地下室
         XiuLanScene.setSubStage((byte)33);
         super.onMapEvent(eventId);
      } else if(eventId == 2) { // 回学院
         MapManager.changeMap(this.sceneMaker.sceneLoader, 7, 2);
      } else if(eventId == 1) {
         if(this.hero.getPosXValue() <= 64) {
            this.hero.setPosition(this.hero.getPosXValue(), this.hero.getPosYValue() + 5);
         } else {
            this.hero.setPosition(this.hero.getPosXValue() + 5, this.hero.getPosYValue());
         }

         this.showSay(100, "修兰", "这下面是什么地方啊?还是先别去了吧。", this.masterHeadImage, this, true);
      } else {
         super.onMapEvent(eventId);
      }
   }
}
