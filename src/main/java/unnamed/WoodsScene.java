/*
 * Runs scripted forest events on maps 4, 5 and 6: arrival setup, a monster encounter, a
 * black-knight farewell and battle results. startStory picks one setup in this order: a position
 * saved before a map change, then a forced battle for story -7, then the black-knight scene when
 * XiuLanScene's sub-stage is 18. If none applies, it sets map bounds, a one-time intro and
 * butterflies. handleDialog advances dialogue chains by the id each closed speech panel carries,
 * and dialogStep lets it react to the hero finishing a scripted move. handleWarEvent closes a
 * matched battle, updates story and quest state, then reactivates the scene.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class WoodsScene extends StoryScene implements ActionListener, DialogListener {

   /**
    * Map id saved when quest 11's battle is won; non-zero tells the next startStory to restore
    * savedX/savedY, and because 0 means nothing saved, a map with id 0 could not be restored this
    * way.
    */
   public static int returnMapId = 0;
   private static int savedX = 0;
   private static int savedY = 0;
   /**
    * Far edge checked by dialog case 10 on both axes: 416 on map 4, 448 on maps 5 and 6, and 0 on
    * other maps or when startStory takes an earlier branch.
    */
   private int mapLimit = 0;
   private int spareCounter = 0;
   private AnimatedSprite moHuSprite;
   /**
    * Static, set just before a scripted monster battle is triggered and read and cleared by
    * handleWarEvent to give that battle its own loss handling.
    */
   private static boolean battleFlag = false;
   /**
    * Static, so the map-5 intro plays once per program run rather than once per scene object.
    */
   public static boolean introShown = false;
   /**
    * Encounter stage: -1 idle, 0 after dialog 6, 2 after the flight of case 11; a hero callback at
    * 0 or 2 moves it to 1 or 3 and speaks the next line.
    */
   private int dialogStep;
   private Image heiQiShiHead;
   private AnimatedSprite blackKnightSprite;
   private Butterfly firstButterfly;
   private Butterfly secondButterfly;
   private Butterfly thirdButterfly;
   private Butterfly fourthButterfly;


   public WoodsScene() {
      this.moHuSprite = new AnimatedSprite(ResourceManager.loadAnimation(HudLayout.npcPackPath, "moHu.sprite", "moHu.png"));
      this.dialogStep = -1;
   }

   public final void startStory() {
      super.startStory();
      // Returning from quest 11's battle: face sequence 5, centre on the hero at the saved point,
      // and clear the saved state so it is used once.
      if(returnMapId != 0) {
         hero.setCurrentSequence(5);
         sceneMaker.centerOn(hero, savedX, savedY);
         returnMapId = 0;
         savedX = 0;
         savedY = 0;
      } else if(storyId == -7) {
         checkBattleTrigger(-1, -1);
      } else if(XiuLanScene.getSubStage() == 18) {
         // A separate loader reads the knight's sprite and head from /npc.pak in one load; the
         // knight stands 20 px left of the hero and the chain 13 to 16 begins.
         ResourceManager loader = new ResourceManager();
         loader.addEntry("sprHQS", "heiQiShi.sprite", "heiQiShi.png", (byte)2);
         loader.addEntry("headHQS", "headHeiQiShi.png", null, (byte)1);
         loader.load("/npc.pak");
         this.heiQiShiHead = loader.getImage("headHQS");
         this.blackKnightSprite = loader.getAnimation("sprHQS");
         this.sceneMaker.actors.add(this.blackKnightSprite);
         this.blackKnightSprite.setPosition(this.hero.getPosXValue() - 20, this.hero.getPosYValue());
         this.showSay(13, "黑骑士", "选择者，回家的路不需要我再指给你了吧？", this.heiQiShiHead, this, false);
      } else {
         switch(MapManager.currentMapId) {
         case 4:
            this.mapLimit = 416;
            break;
         case 5:
         case 6:
            this.mapLimit = 448;
         }

         // Intro on map 5 in task 3, stage 3: with no companions the hero speaks alone (id 100
         // only reactivates the scene), otherwise the team spawns and the chain 1, 2, 99 runs.
         if(QuestManager.currentTask == 3 && QuestManager.getStage() == 3 && !introShown && MapManager.currentMapId == 5) {
            introShown = true;
            if(PartyRoster.getPartySize() == 0) {
               this.showSay(100, "修兰", "嗯?刚才好像有什么东西……算了,还是先回去交任务吧!", this.masterHeadImage, this, false);
            } else {
               this.spawnTeam(PartyRoster.getPartySize());
               this.showSay(1, "修兰", "嗯?怎么有一只很大很大的动物跳了过去?", this.masterHeadImage, this, false);
            }
         }

         // Fixed butterflies per map, three on map 4 and four on maps 5 and 6, all with last
         // arguments 5 and 15; fourthButterfly stays null on map 4.
         if(MapManager.currentMapId == 4) {
            this.firstButterfly = new Butterfly(155, 50, 49, 28, 5, 15, this.sceneMaker);
            this.sceneMaker.actors.add(this.firstButterfly);
            this.secondButterfly = new Butterfly(244, 388, 24, 20, 5, 15, this.sceneMaker);
            this.sceneMaker.actors.add(this.secondButterfly);
            this.thirdButterfly = new Butterfly(210, 150, 25, 25, 5, 15, this.sceneMaker);
            this.sceneMaker.actors.add(this.thirdButterfly);
         } else if(MapManager.currentMapId == 5) {
            this.firstButterfly = new Butterfly(34, 240, 44, 46, 5, 15, this.sceneMaker);
            this.sceneMaker.actors.add(this.firstButterfly);
            this.secondButterfly = new Butterfly(160, 225, 62, 29, 5, 15, this.sceneMaker);
            this.sceneMaker.actors.add(this.secondButterfly);
            this.thirdButterfly = new Butterfly(355, 3, 27, 25, 5, 15, this.sceneMaker);
            this.sceneMaker.actors.add(this.thirdButterfly);
            this.fourthButterfly = new Butterfly(291, 280, 31, 31, 5, 15, this.sceneMaker);
            this.sceneMaker.actors.add(this.fourthButterfly);
         } else if(MapManager.currentMapId == 6) {
            this.firstButterfly = new Butterfly(112, 18, 46, 26, 5, 15, this.sceneMaker);
            this.sceneMaker.actors.add(this.firstButterfly);
            this.secondButterfly = new Butterfly(357, 213, 36, 37, 5, 15, this.sceneMaker);
            this.sceneMaker.actors.add(this.secondButterfly);
            this.thirdButterfly = new Butterfly(175, 51, 29, 23, 5, 15, this.sceneMaker);
            this.sceneMaker.actors.add(this.thirdButterfly);
            this.fourthButterfly = new Butterfly(35, 145, 27, 57, 5, 15, this.sceneMaker);
            this.sceneMaker.actors.add(this.fourthButterfly);
         }

      }
   }

   public final void handleDialog(int eventId, Object source) {
      super.handleDialog(eventId, source);
      int actorIndex;
      int[][] path;
      // A hero callback marks the end of a scripted hero move; dialogStep picks the line that
      // follows, and other steps ignore it.
      if(source.equals(this.hero)) {
         if(this.dialogStep == 0) {
            this.dialogStep = 1;
            this.showSay(7, "修兰", new StringBuffer().append(PartyRoster.actorNames[0]).append(",小心..快过来!").toString(), this.masterHeadImage, this, true);
         } else if(this.dialogStep == 2) {
            this.dialogStep = 3;
            this.showSay(12, "魔虎", "吼…吼…", null, this, true);
         }
      }

      if(source.equals(null)) {
         this.sceneMaker.actors.add(this.moHuSprite);
         this.moHuSprite.setCurrentSequence(0);
         int spriteX = 0;
         int spriteY = 0;
         switch(((int[])null)[1]) {
         case 4:
         case 5:
            spriteX = this.hero.getPosXValue();
            if(this.hero.getPosXValue() < ((int[])null)[0]) {
               ((ChaseActor)null).setCurrentSequence(6);
               spriteY = ((int[])null)[1];
            } else {
               ((ChaseActor)null).setCurrentSequence(7);
               spriteY = ((int[])null)[1];
            }
            break;
         case 6:
            if(((int[])null)[0] - 40 > 20) {
               spriteX = ((int[])null)[0] - 40;
               spriteY = ((int[])null)[1];
            } else {
               spriteX = ((int[])null)[0];
               if(((int[])null)[1] + 40 > this.mapLimit - 20) {
                  spriteY = ((int[])null)[1] - 40;
               } else {
                  spriteY = ((int[])null)[1] + 40;
               }
            }
            break;
         case 7:
            if(((int[])null)[1] + 40 > this.mapLimit - 20) {
               spriteY = ((int[])null)[1] - 40;
            } else {
               spriteY = ((int[])null)[1] + 40;
            }

            spriteX = ((int[])null)[1];
         }

         this.moHuSprite.setPosition(spriteX, spriteY);
         path = new int[2][3];
         path[0][0] = this.hero.getPosXValue();
         path[0][1] = this.hero.getPosYValue();
         path[0][2] = 0;
         switch(this.hero.getCurrentSequence()) {
         case 4:
         case 5:
            if(((int[])null)[1] == 6) {
               path[1][0] = ((int[])null)[0] - 10;
            } else {
               path[1][0] = ((int[])null)[0] + 10;
            }

            path[1][1] = this.hero.getPosYValue();
            break;
         case 6:
         case 7:
            path[1][0] = this.hero.getPosXValue();
            if(((int[])null)[1] == 4) {
               path[1][1] = ((int[])null)[1] + 10;
            } else {
               path[1][1] = ((int[])null)[1] - 10;
            }
         }

         path[1][2] = 0;
         playMoveSteps(this.hero, this, path, (byte)this.hero.getCurrentSequence(), (byte)((int[])null)[1], 4);
         this.showSay(6, PartyRoster.actorNames[0], "啊.......", this.getHeadImage(0), this, false);
      }

      // The panel's id selects the next step, and its removal is scheduled first.
      if(source.equals(this.sceneMaker.sceneLoader.getObject("Say".hashCode()))) {
         this.sceneMaker.sceneLoader.scheduleRemoval("Say".hashCode());
         int direction;
         switch(eventId) {
         case 1:
            actorIndex = PartyRoster.pickRandom(new int[]{-1});
            this.showSay(2, PartyRoster.actorNames[actorIndex], "你眼花了吧?", this.getHeadImage(actorIndex), this, true);
            return;
         case 2:
            this.showSay(99, "修兰", "快走,我们先回村子再说..", this.masterHeadImage, this, false);
            return;
         case 3:
            this.showSay(4, "修兰", "是啊,我们休息一下吧.", this.masterHeadImage, this, false);
            return;
         case 4:
            this.showSay(5, PartyRoster.actorNames[0], "我去那边看一下.", this.getHeadImage(0), this, false);
            return;
         case 5:
            path = new int[2][3];
            path[0][0] = ((int[])null)[0];
            path[0][1] = ((int[])null)[1];
            path[0][2] = 0;
            path[1][0] = ((int[])null)[0];
            path[1][1] = ((int[])null)[1];
            path[1][2] = 0;
            playMoveSteps(null, this, path, (byte)((int[])null)[0], (byte)((int[])null)[1], 2);
            return;
         case 6:
            this.dialogStep = 0;
            return;
         case 7:
            // Set before the trigger so handleWarEvent treats this fight as the scripted one.
            battleFlag = true;
            this.checkBattleTrigger(16, MapManager.currentMapId);
            return;
         case 8:
            this.showSay(9, "", "沙…沙…", null, this, false);
            return;
         case 9:
            this.showSay(10, "修兰", "什么东西,出来……", this.masterHeadImage, this, true);
            return;
         case 10:
            // The monster appears 30 px ahead of the hero; within 40 px of an edge it goes behind
            // instead and the hero turns. Example: sequence 4 at y = 30 gives 30 - 40 = -10 <= 0,
            // so the monster goes to y = 60 and the hero turns to 5.
            this.sceneMaker.actors.add(this.moHuSprite);
            switch(this.hero.getCurrentSequence()) {
            case 4:
               if(this.hero.getPosYValue() - 40 <= 0) {
                  this.moHuSprite.setPosition(this.hero.getPosXValue(), this.hero.getPosYValue() + 30);
                  this.hero.setCurrentSequence(5);
               } else {
                  this.moHuSprite.setPosition(this.hero.getPosXValue(), this.hero.getPosYValue() - 30);
               }
               break;
            case 5:
               // The far edges use mapLimit for y and x alike; with mapLimit 0 these checks pass
               // for any non-negative position, so the monster goes behind.
               if(this.hero.getPosYValue() + 40 >= this.mapLimit) {
                  this.moHuSprite.setPosition(this.hero.getPosXValue(), this.hero.getPosYValue() - 30);
                  this.hero.setCurrentSequence(4);
               } else {
                  this.moHuSprite.setPosition(this.hero.getPosXValue(), this.hero.getPosYValue() + 30);
               }
               break;
            case 6:
               if(this.hero.getPosXValue() - 40 <= 0) {
                  this.moHuSprite.setPosition(this.hero.getPosXValue() + 30, this.hero.getPosYValue());
                  this.hero.setCurrentSequence(7);
               } else {
                  this.moHuSprite.setPosition(this.hero.getPosXValue() - 30, this.hero.getPosYValue());
               }
               break;
            case 7:
               if(this.hero.getPosXValue() + 40 >= this.mapLimit) {
                  this.moHuSprite.setPosition(this.hero.getPosXValue() - 30, this.hero.getPosYValue());
                  this.hero.setCurrentSequence(6);
               } else {
                  this.moHuSprite.setPosition(this.hero.getPosXValue() + 30, this.hero.getPosYValue());
               }
            }

            // busy-wait about one second before the battle starts
            long startTime;
            for(startTime = System.currentTimeMillis(); System.currentTimeMillis() - startTime <= 1000L; ) {
               ;
            }

            battleFlag = true;
            this.sceneMaker.focus = this.moHuSprite;
            this.checkBattleTrigger(16, MapManager.currentMapId);
            return;
         case 11:
            // Reached from a scripted loss with no companions: the hero flees half a screen plus
            // 30 px away from the monster, then dialogStep 2 waits for the move to end.
            int monsterX = this.moHuSprite.getPosXValue();
            int monsterY = this.moHuSprite.getPosYValue();
            int quadrant;
            path = new int[2][3];
            path[0][0] = this.hero.getPosXValue();
            path[0][1] = this.hero.getPosYValue();
            path[0][2] = 0;
            // which side of the hero the monster stands on
            if(monsterX > this.hero.getPosXValue()) {
               if(monsterY > this.hero.getPosYValue()) {
                  quadrant = 4;
               } else {
                  quadrant = 1;
               }
            } else if(monsterY > this.hero.getPosYValue()) {
               quadrant = 3;
            } else {
               quadrant = 2;
            }

            // Each quadrant keeps a facing that already leads away (5 raises y, 4 lowers y, 7
            // raises x, 6 lowers x), else runs along x. Example: quadrant 1 on sequence 4 runs
            // left by screenWidth/2 + 30, 150 px on a 240-wide screen.
            switch(quadrant) {
            case 1:
               if(this.hero.getCurrentSequence() != 6) {
                  if(this.hero.getCurrentSequence() == 5) {
                     path[1][0] = this.hero.getPosXValue();
                     path[1][1] = this.hero.getPosYValue() + KeyMap.screenHeight / 2 + 30;
                     direction = 5;
                  } else {
                     path[1][0] = this.hero.getPosXValue() - KeyMap.screenWidth / 2 - 30;
                     path[1][1] = this.hero.getPosYValue();
                     direction = 6;
                  }
               } else {
                  path[1][0] = this.hero.getPosXValue() - KeyMap.screenWidth / 2 - 30;
                  path[1][1] = this.hero.getPosYValue();
                  direction = 6;
               }
               break;
            case 2:
               if(this.hero.getCurrentSequence() == 7) {
                  path[1][0] = this.hero.getPosXValue() + KeyMap.screenWidth / 2 + 30;
                  path[1][1] = this.hero.getPosYValue();
                  direction = 7;
               } else if(this.hero.getCurrentSequence() == 5) {
                  path[1][0] = this.hero.getPosXValue();
                  path[1][1] = this.hero.getPosYValue() + KeyMap.screenHeight / 2 + 30;
                  direction = 5;
               } else {
                  path[1][0] = this.hero.getPosXValue() + KeyMap.screenWidth / 2 + 30;
                  path[1][1] = this.hero.getPosYValue();
                  direction = 7;
               }
               break;
            case 3:
               if(this.hero.getCurrentSequence() == 7) {
                  path[1][0] = this.hero.getPosXValue() + KeyMap.screenWidth / 2 + 30;
                  path[1][1] = this.hero.getPosYValue();
                  direction = 7;
               } else if(this.hero.getCurrentSequence() == 4) {
                  path[1][0] = this.hero.getPosXValue();
                  path[1][1] = this.hero.getPosYValue() - KeyMap.screenHeight / 2 - 30;
                  direction = 4;
               } else {
                  path[1][0] = this.hero.getPosXValue() + KeyMap.screenWidth / 2 + 30;
                  path[1][1] = this.hero.getPosYValue();
                  direction = 7;
               }
               break;
            default:
               if(this.hero.getCurrentSequence() == 6) {
                  path[1][0] = this.hero.getPosXValue() - KeyMap.screenWidth / 2 - 30;
                  path[1][1] = this.hero.getPosYValue();
                  direction = 6;
               } else if(this.hero.getCurrentSequence() == 4) {
                  path[1][0] = this.hero.getPosXValue();
                  path[1][1] = this.hero.getPosYValue() - KeyMap.screenHeight / 2 - 30;
                  direction = 4;
               } else {
                  path[1][0] = this.hero.getPosXValue() - KeyMap.screenWidth / 2 - 30;
                  path[1][1] = this.hero.getPosYValue();
                  direction = 6;
               }
            }

            path[1][2] = 0;
            playMoveSteps(this.hero, this, path, (byte)direction, (byte)direction, 4);
            this.dialogStep = 2;
            return;
         case 12:
            // The growl after the flight hands event 4 to onMapEvent.
            this.onMapEvent(4);
            return;
         case 13:
            this.showSay(14, "修兰", "……", this.masterHeadImage, this, false);
            return;
         case 14:
            this.showSay(15, "黑骑士", "哎……", this.heiQiShiHead, this, false);
            return;
         case 15:
            // The effect plays at the knight's position before he leaves the actor list, marking
            // where he vanished.
            this.playEffect(Easygame.Main.GameAssets.guangHuanSprite, this.blackKnightSprite.getPosXValue(), this.blackKnightSprite.getPosYValue(), 1);
            this.sceneMaker.actors.remove(this.blackKnightSprite);
            this.showSay(16, "修兰", "先回去问个清楚。", this.masterHeadImage, this, false);
            return;
         case 16:
            // Set before leaving so a later arrival no longer meets startStory's sub-stage 18
            // check.
            XiuLanScene.setSubStage((byte)19);
            MapManager.changeMap(this.sceneMaker.sceneLoader, 3, 0);
            return;
         case 99:
            // No return: case 99 clears the spawned sprites and falls through to case 100, which
            // reactivates the scene.
            this.removeSprites();
         case 100:
            this.sceneMaker.pendingActive = true;
            return;
         default:
            return;
         }
      }
   }

   public final void handleWarEvent(int resultCode, int arg, Object source, Object tag) {
      // Only the war scene stored under its name is handled; its removal is scheduled first.
      if(tag.equals(this.sceneMaker.sceneLoader.getObject("WarScene".hashCode()))) {
         this.sceneMaker.sceneLoader.scheduleRemoval("WarScene".hashCode());
         switch(resultCode) {
         case -1:
            // A -1 result in story -7, -6 or -5: -7 and -6 become -6, -5 stays, the hero is fully
            // restored and map 3 loads.
            if(storyId == -7 || storyId == -6 || storyId == -5) {
               if(storyId == -7 || storyId == -6) {
                  storyId = -6;
               }

               if(storyId == -5) {
                  storyId = -5;
               }

               Easygame.Main.GameMain.hero.setMp(Easygame.Main.GameMain.hero.getMaxMp());
               Easygame.Main.GameMain.hero.setHp(Easygame.Main.GameMain.hero.getMaxHp());
               MapManager.changeMap(this.sceneMaker.sceneLoader, 3, 0);
            } else if(battleFlag) {
               battleFlag = false;
               if(PartyRoster.getPartySize() < 1) {
                  this.showSay(11, "修兰", "不行,太强了.得想办法……", this.masterHeadImage, this, true);
               } else {
                  Easygame.Main.GameMain.hero.setMp(Easygame.Main.GameMain.hero.getMaxMp());
                  Easygame.Main.GameMain.hero.setHp(Easygame.Main.GameMain.hero.getMaxHp());
                  Monster member = PartyRoster.getCompanion(0);
                  member.setMp(member.getMaxMp());
                  member.setHp(member.getMaxHp());
                  PartyRoster.setFriendship(0, 1);
                  MapManager.changeMap(this.sceneMaker.sceneLoader, 7, 3);
               }
            } else {
               this.recoverFromDefeat();
               MapManager.changeMap(this.sceneMaker.sceneLoader, 7, 3);
            }
            break;
         case 1:
            // A 1 result in story -7 moves it to -5, and loot is collected for each 1 result.
            if(storyId == -7) {
               storyId = -5;
            }

            this.collectBattleLoot();
            // Task 11, stage 3, storyId 0: the hint changes, storyId 1 keeps this from repeating,
            // and map and position are saved for startStory to restore.
            if(QuestManager.taskStarted && QuestManager.currentTask == 11 && QuestManager.getStage() == 3 && storyId == 0) {
               QuestManager.taskHints[11] = "任务完成，找村长拿契约。";
               storyId = 1;
               returnMapId = MapManager.currentMapId;
               savedX = this.hero.getPosXValue();
               savedY = this.hero.getPosYValue();
               MapManager.changeMap(this.sceneMaker.sceneLoader, 7, 3);
            }

            if(QuestManager.taskStarted && QuestManager.currentTask == 12 && QuestManager.getStage() == 2) {
               int[][] required = QuestManager.getTaskArray(1);
               int[][] collected = QuestManager.getTaskArray(2);
               // Each required row must equal the collected row on its first three columns;
               // collected needs at least as many rows, and an empty required array counts as a
               // match.
               int allMatch = 1;
               for(int index = 0; index < required.length; index++) {
                  if(required[index][0] != collected[index][0] || required[index][1] != collected[index][1] || required[index][2] != collected[index][2]) {
                     allMatch = 0;
                     break;
                  }
               }

               if(allMatch != 0) {
                  QuestManager.taskHints[12] = "将货物送给村长。";
               }
            }
         }

         // Runs for any result code once the war scene matched, even after a map change was
         // requested.
         this.sceneMaker.pendingActive = true;
         this.hero.setCurrentFrame(0);
      }
   }
}
