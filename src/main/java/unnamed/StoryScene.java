/*
 * Runs the shared behaviour of story map scenes. startStory places the hero and shows the map
 * name, updateMovement turns key presses into 4-pixel steps and counts steps toward a random
 * encounter, checkBattleTrigger opens a WarScene, and handleWarEvent closes it and applies the
 * defeat or victory result. The static follower slots, storyId and entrySequence are shared by
 * every instance, so they outlive a map change. Overlays such as menus, tips, dialogue and battle
 * are registered in sceneLoader under the hashCode of a name string, and results come back through
 * the listener methods. setMapInfo must run before startStory, which reads the entry index and map
 * name.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import Easygame.Main.GameAssets;
import Easygame.Main.GameMain;

/**
 * Implements the listener interfaces so that each window it opens can report back to this
 * instance, and the matching is done by comparing the source with the registered object.
 */
public class StoryScene
        extends SceneHandler
        implements SceneListener, ActionListener, DialogListener {

  public static GameMain mainGame;
  /**
   * Written as one byte in the save record; the values -5 and -6 make checkBattleTrigger pass -1
   * instead of 1 as the last argument to Assets.startBattle.
   */
  public static int storyId = -14;
  private String mapName;
  private int mapId;
  /**
   * Static follower slots 1..4, filled by setSpriteSlot or spawnTeam and taken off the actor list
   * by removeSprites; being static, they stay set across scene instances.
   */
  public static ChaseActor npcSprite4;
  public static ChaseActor npcSprite3;
  public static ChaseActor npcSprite1;
  public static ChaseActor npcSprite2;
  public ChaseActor hero;
  /**
   * Head portraits are fetched from GameMain.globalData once, when the instance is created.
   */
  protected Image masterHeadImage = (Image) GameMain.globalData.get("masterHead");
  protected Image gangYaHeadImage = (Image) GameMain.globalData.get("gangYaHead");
  protected Image liuTianHeadImage = (Image) GameMain.globalData.get("liuTianHead");
  protected Image miErHeadImage = (Image) GameMain.globalData.get("miErHead");
  protected Image naNaHeadImage = (Image) GameMain.globalData.get("naNaHead");
  /**
   * effectLoops counts passes through frame 0 of the current effect, and updateWalk removes the
   * effect once it reaches effectLoopLimit, which playEffect sets.
   */
  private byte effectLoops = 0;
  private byte effectLoopLimit = 0;
  private AnimatedSprite effect = null;
  /**
   * Static so the hero's facing, stored by onMapEvent just before a map change, can be used by the
   * next scene's startStory.
   */
  protected static int entrySequence;
  /**
   * -1 means restore the hero from GameMain.stateValues; any other value is passed to
   * sceneMaker.getCenterX/getCenterY as the entry point.
   */
  protected int entryIndex;
  /**
   * Counts steps taken on maps that allow encounters, and a battle is tried when it equals
   * encounterThreshold.
   */
  private int encounterSteps;
  private int encounterThreshold;
  /**
   * Created on first use and reused for every later line of dialogue.
   */
  private SayWindow sayWindow;

  public static void setMainGame(GameMain mainGame) {
    StoryScene.mainGame = mainGame;
  }

  /**
   * Slots outside 1..4 are ignored; break and return have the same effect here because nothing
   * follows the switch.
   */
  public static void setSpriteSlot(ChaseActor sprite, int slot) {
    switch (slot) {
      case 1:
        npcSprite1 = sprite;
        break;
      case 2:
        npcSprite2 = sprite;
        return;
      case 3:
        npcSprite3 = sprite;
        return;
      case 4:
        npcSprite4 = sprite;
        return;
      default:
        break;
    }
  }

  /**
   * Removes all four slot sprites from the actor list but keeps the static references, so a later
   * placeSprite can reuse them.
   */
  public final void removeSprites() {
    sceneMaker.actors.remove(npcSprite4);
    sceneMaker.actors.remove(npcSprite3);
    sceneMaker.actors.remove(npcSprite2);
    sceneMaker.actors.remove(npcSprite1);
  }

  /**
   * Does nothing unless teamSize is 1..3. index advances once per active flag and selects a row
   * from buildPath, so teamSize must be at least the number of active flags. For example, with
   * teamSize 2 and slots 1 and 3 active, NaNa takes row 0 and LiuTian takes row 1.
   */
  public final void spawnTeam(int teamSize) {
    if (teamSize > 0 && teamSize < 4) {
      boolean[] active = PartyRoster.getActiveFlags();
      // Formation rows depend on the hero's current sequence, which is its facing, and on its
      // position.
      int[][] positions = buildPath(teamSize, hero.getCurrentSequence(), hero.getPosXValue(), hero.getPosYValue());
      int index = 0;

      // Index 0 of the flags is skipped; companions are numbered from 1, which matches the slot
      // numbers used everywhere else.
      for (int slot = 1; slot < active.length; ++slot) {
        if (active[slot]) {
          switch (slot) {
            case 1:
              npcSprite1 = GameAssets.naNaPlayer;
              placeSprite(npcSprite1, positions[index][0], positions[index][1], positions[index][2]);
              break;
            case 2:
              npcSprite2 = GameAssets.miErPlayer;
              placeSprite(npcSprite2, positions[index][0], positions[index][1], positions[index][2]);
              break;
            case 3:
              npcSprite3 = GameAssets.liuTianPlayer;
              placeSprite(npcSprite3, positions[index][0], positions[index][1], positions[index][2]);
              break;
            case 4:
              npcSprite4 = GameAssets.gangYaPlayer;
              placeSprite(npcSprite4, positions[index][0], positions[index][1], positions[index][2]);
          }

          ++index;
        }
      }
    }

  }

  /**
   * Uses the same slot numbering as spawnTeam and the save code: 1 NaNa, 2 MiEr, 3 LiuTian, 4
   * GangYa; any other slot gives null.
   */
  protected final Image getHeadImage(int slot) {
    if (slot < 1 || slot > 4) {
      return null;
    } else {
      switch (slot) {
        case 1:
          return naNaHeadImage;
        case 2:
          return miErHeadImage;
        case 3:
          return liuTianHeadImage;
        case 4:
          return gangYaHeadImage;
        default:
          return null;
      }
    }
  }

  public final void setMapInfo(String mapName, int mapId, int entryIndex) {
    this.mapName = mapName;
    this.mapId = mapId;
    this.entryIndex = entryIndex;
  }

  /**
   * Hands the scene and the current map id to MapManager so the map's own events can be set up.
   */
  public final void runMapEvent() {
    MapManager.enterMap(this.sceneMaker, this.mapId);
  }

  /**
   * The first encounter threshold comes from randomInt(20, 60), while later ones use randomInt(40,
   * 100), so the first battle on a map can arrive sooner. The tip panel reports back to this scene
   * so its result reaches handleResult.
   */
  public void startStory() {
    System.out.println("主线剧情:" + storyId);
    this.hero = GameAssets.masterPlayer;
    if (this.entryIndex == -1) {
      // stateValues[4], [2] and [3] are passed as sequence, x and y, which is the argument order
      // of placeSprite.
      placeSprite(this.hero, GameMain.stateValues[4], GameMain.stateValues[2], GameMain.stateValues[3]);
    } else {
      placeSprite(this.hero, entrySequence, this.sceneMaker.getCenterX(this.entryIndex), this.sceneMaker.getCenterY(this.entryIndex));
    }

    // The camera is centred and focus is set after placement, so it follows the final position
    // rather than the sprite's old one.
    this.sceneMaker.centerOn(this.hero, this.hero.getPosXValue(), this.hero.getPosYValue());
    this.sceneMaker.focus = this.hero;
    // Frame 0 is the standing pose; updateMovement advances frames only while a key is held.
    this.hero.setCurrentFrame(0);
    this.encounterThreshold = MathUtil.randomInt(20, 60);
    this.encounterSteps = 0;
    TipPanel tipPanel = new TipPanel();
    tipPanel.setTip(this.mapName);
    this.sceneMaker.sceneLoader.addObject(tipPanel);
    tipPanel.setListener(this);
  }

  /**
   * Stores the facing before changeMap so the next scene can restore it. A false return from
   * changeMap means no handler took the event, and that is only logged.
   */
  public void onMapEvent(int eventId) {
    entrySequence = this.hero.getCurrentSequence();
    if (!MapManager.changeMap(this.sceneMaker.sceneLoader, this.mapId, eventId)) {
      System.out.println("map " + this.mapName + " 事件 " + eventId + " 响应，未处理");
    }

  }

  /**
   * The hero and the other sprite turn to face each other along the axis with the larger gap, and
   * a tie goes to the vertical axis. Sequences 4/5/6/7 are up/down/left/right, as in
   * updateMovement. For example, with the hero at (100,50) and the other at (130,60), dx 30 is
   * larger than dy 10 and the hero is to the left, so the hero gets 7 and the other gets 6.
   */
  public void resolveCollision(Entity entity) {
    AnimatedSprite other = (AnimatedSprite) entity;
    AnimatedSprite self = this.hero;
    if (Math.abs(self.getPosXValue() - other.getPosXValue())
            > Math.abs(self.getPosYValue() - other.getPosYValue())) {
      if (self.getPosXValue() < other.getPosXValue()) {
        other.setCurrentSequence(6);
        self.setCurrentSequence(7);
      } else {
        other.setCurrentSequence(7);
        self.setCurrentSequence(6);
      }
    } else if (self.getPosYValue() < other.getPosYValue()) {
      other.setCurrentSequence(4);
      self.setCurrentSequence(5);
    } else {
      other.setCurrentSequence(5);
      self.setCurrentSequence(4);
    }

    // Both sprites reset to frame 0 so they show the standing pose of their new facing.
    self.setCurrentFrame(0);
    other.setCurrentFrame(0);
  }

  public final void onMessage(Object message) {
    GameMain.loadingScreen.hide();
  }

  /**
   * Sets the hero's HP and MP to their maxima, then does the same for every companion index from 1
   * below the flag array length, whether or not its flag is set. A quest in stage 2 moves to stage
   * 5. Gold is halved by a right shift, so 101 becomes 50.
   */
  public static void recoverFromDefeat() {
    GameMain.hero.setMp(GameMain.hero.getMaxMp());
    GameMain.hero.setHp(GameMain.hero.getMaxHp());
    Monster monster;
    int i;
    if (PartyRoster.getPartySize() > 0) {
      boolean[] active = PartyRoster.getActiveFlags();

      for (i = 1; i < active.length; ++i) {
        monster = PartyRoster.getCompanion(i);
        monster.setMp(monster.getMaxMp());
        monster.setHp(monster.getMaxHp());
      }
    }

    if (QuestManager.taskStarted && QuestManager.getStage() == 2) {
      QuestManager.setStage(5);
    }

    GameAssets.setGold(GameAssets.getGold() >> 1);

  }

  /**
   * Adds each non-null dropped item from HudLayout.sharedData to the inventory. While a quest is
   * in stage 2, it also reports the defeated-enemy list, then the dropped item ids, then the
   * current map to QuestManager.
   */
  public static void collectBattleLoot() {
    GameItem[] tempWarPropList = (GameItem[]) HudLayout.sharedData.get("warPropList");
    int i;
    if (tempWarPropList != null) {
      for (i = 0; i < tempWarPropList.length; ++i) {
        if (tempWarPropList[i] != null) {
          Inventory.addItem(tempWarPropList[i]);
        }
      }
    }

    if (QuestManager.taskStarted && QuestManager.getStage() == 2) {
      int warNpcIndexList[] = (int[]) HudLayout.sharedData.get("warNpcIndexList");
      if (warNpcIndexList != null) {
        QuestManager.onItemsObtained(warNpcIndexList);
      }

      if (tempWarPropList != null) {
        // Builds an id list parallel to the drop list, with -1 for empty slots, so positions line
        // up with the drops. For example, drops {potion, null} give {potionId, -1}.
        warNpcIndexList = new int[tempWarPropList.length];
        for (i = 0; i < tempWarPropList.length; ++i) {
          warNpcIndexList[i] = tempWarPropList[i] == null ? -1 : tempWarPropList[i].getId();
        }

        QuestManager.onItemsObtained(warNpcIndexList);
      }

      QuestManager.onEnterMap(MapManager.currentMapId);
      QuestManager.isTaskComplete();
    }

  }

  /**
   * The right soft key is checked first, so it wins if both keys are down. Each branch clears
   * pendingActive while its window is open, and handleResult or handleDialog sets it back.
   */
  public final void openNextScene() {
    if (KeyMap.isKeyDown(KeyMap.keySoftRight)) {
      this.sceneMaker.pendingActive = false;
      ChargeWindow chargeWindow = new ChargeWindow(mainGame);
      this.sceneMaker.sceneLoader.addObject(chargeWindow);
      chargeWindow.setListener(this);
    } else if (KeyMap.isKeyDown(KeyMap.keySoftLeft)) {
      this.sceneMaker.pendingActive = false;
      MainMenu mainMenu = new MainMenu("mainMenu".hashCode());
      mainMenu.setListener(this);
      this.sceneMaker.sceneLoader.addObject(mainMenu);
    }

  }

  /**
   * Only one direction moves per tick, with priority left, right, up, then down;
   * key4/key6/key2/key8 act as left/right/up/down. Each move is 4 pixels and sets the matching
   * facing sequence.
   */
  public void updateMovement(Object extra) {
    if (KeyMap.isKeyDown(KeyMap.keyUp)
            || KeyMap.isKeyDown(KeyMap.keyDown)
            || KeyMap.isKeyDown(KeyMap.keyLeft)
            || KeyMap.isKeyDown(KeyMap.keyRight)
            || KeyMap.isKeyDown(KeyMap.key2)
            || KeyMap.isKeyDown(KeyMap.key4)
            || KeyMap.isKeyDown(KeyMap.key6)
            || KeyMap.isKeyDown(KeyMap.key8)) {
      System.out.println(this.hero.getPosXValue() + ":" + this.hero.getPosYValue());
      if (!KeyMap.isKeyDown(KeyMap.keyLeft) && !KeyMap.isKeyDown(KeyMap.key4)) {
        if (!KeyMap.isKeyDown(KeyMap.keyRight) && !KeyMap.isKeyDown(KeyMap.key6)) {
          if (!KeyMap.isKeyDown(KeyMap.keyUp) && !KeyMap.isKeyDown(KeyMap.key2)) {
            if (KeyMap.isKeyDown(KeyMap.keyDown) || KeyMap.isKeyDown(KeyMap.key8)) {
              this.hero.setCurrentSequence(5);
              this.sceneMaker.moveActor(this.hero, 0, 4);
            }
          } else {
            this.hero.setCurrentSequence(4);
            this.sceneMaker.moveActor(this.hero, 0, -4);
          }
        } else {
          this.hero.setCurrentSequence(7);
          this.sceneMaker.moveActor(this.hero, 4, 0);
        }
      } else {
        this.hero.setCurrentSequence(6);
        this.sceneMaker.moveActor(this.hero, -4, 0);
      }

      this.hero.nextFrame();
      // Map ids in this list never count steps, and the return also skips the encounter check
      // below.
      switch (MapManager.currentMapId) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 44:
        case 45:
          return;
        default:
          ++this.encounterSteps;
      }
    }

    // The test is equality, not >=, so the count must land exactly on the threshold. For example,
    // with a threshold of 30, the 30th counted step starts a battle, resets the count and draws a
    // new threshold from 40..100.
    if (this.encounterSteps == this.encounterThreshold) {
      this.checkBattleTrigger(-1, MapManager.currentMapId);
      this.encounterSteps = 0;
      this.encounterThreshold = MathUtil.randomInt(40, 100);
    }

  }

  /**
   * Clears pendingActive first. A battle starts only if the hero (xiuLanNpc) still has HP or some
   * party member does; otherwise nothing else happens.
   */
  protected final void checkBattleTrigger(int battleId, int mapId) {
    this.sceneMaker.pendingActive = false;
    boolean memberAlive = false;
    boolean canFight;
    if (GameAssets.xiuLanNpc.getHp() > 0) {
      canFight = true;
    } else if (PartyRoster.getPartySize() > 0) {
      // Stops at the first party index whose fall-through check finds a living member. For
      // example, if member 3 is in the party with HP 0 and member 2 has HP 5, case 3 falls into
      // case 2 and sets memberAlive.
      for (int characterIndex = 1; characterIndex < 5; ++characterIndex) {
        if (PartyRoster.isInParty(characterIndex)) {
          // an active member also checks every member with a lower index
          switch (characterIndex) {
            case 4:
              if (GameAssets.gangYaNpc.getHp() > 0) {
                memberAlive = true;
                break;
              }
            case 3:
              if (GameAssets.liuTianNpc.getHp() > 0) {
                memberAlive = true;
                break;
              }
            case 2:
              if (GameAssets.miErNpc.getHp() > 0) {
                memberAlive = true;
                break;
              }
            case 1:
              if (GameAssets.naNaNpc.getHp() > 0) {
                memberAlive = true;
              }
              break;
            default:
              break;
          }

          if (memberAlive) {
            break;
          }
        }
      }

      canFight = memberAlive;
    } else {
      canFight = false;
    }
    if (canFight) {
      // The main menu is removed first so the battle does not open on top of it.
      this.sceneMaker.sceneLoader.scheduleRemoval("mainMenu".hashCode());
      if (storyId != -5 && storyId != -6) {
        Assets.startBattle(battleId, mapId, 1);
      } else {
        Assets.startBattle(battleId, mapId, -1);
      }

      // The WarScene reports to this object as both listener and callback, and its end arrives in
      // handleWarEvent.
      WarScene warScene = new WarScene();
      warScene.setListener(this);
      warScene.setCallback(this);
      this.sceneMaker.sceneLoader.addObject(warScene);
    }
  }

  /**
   * extra must be non-null, because equals is called on it.
   */
  protected final void onRoleAttributeClose(Object extra) {
    if (extra.equals(this.sceneMaker.sceneLoader.getObject("RoleAttribute".hashCode()))) {
      this.sceneMaker.sceneLoader.scheduleRemoval("RoleAttribute".hashCode());
      this.sceneMaker.pendingActive = true;
    }
  }

  /**
   * Code -1 restores everyone, halves gold, turns the hero up and moves to map 7 at event 3. Code
   * 1 collects loot. Any other code only closes the battle. In every case the scene is reactivated
   * and the hero is set to the standing frame.
   */
  public void handleWarEvent(int code, int value, Object source, Object extra) {
    this.onRoleAttributeClose(extra);
    if (extra.equals(this.sceneMaker.sceneLoader.getObject("WarScene".hashCode()))) {
      this.sceneMaker.sceneLoader.scheduleRemoval("WarScene".hashCode());
      switch (code) {
        case -1:
          recoverFromDefeat();
          hero.setCurrentSequence(4);
          MapManager.changeMap(sceneMaker.sceneLoader, 7, 3);
          break;
        case 1:
          collectBattleLoot();
          break;
      }
      this.sceneMaker.pendingActive = true;
      this.hero.setCurrentFrame(0);
    }

  }

  public final void stopMovement() {
    this.hero.setCurrentFrame(0);
  }

  /**
   * Pauses the scene and removes any open GameTips. The listener is set only when the window is
   * newly added, so a call made while "Say" is still registered keeps the earlier listener.
   */
  public final void showSay(int sayType, String speaker, String text, Image portrait, DialogListener listener, boolean flag) {
    this.sceneMaker.pendingActive = false;
    if (this.sceneMaker.sceneLoader.getObject("GameTips".hashCode()) != null) {
      this.sceneMaker.sceneLoader.scheduleRemoval("GameTips".hashCode());
    }

    if (this.sayWindow == null) {
      this.sayWindow = new SayWindow("Say".hashCode());
    }

    this.sayWindow.show(sayType, speaker, text, portrait);
    if (this.sceneMaker.sceneLoader.getObject("Say".hashCode()) == null) {
      this.sceneMaker.sceneLoader.addObject(this.sayWindow);
      this.sayWindow.setListener(listener);
    }

  }

  /**
   * Each wrapper fills in a fixed speaker name; the companion wrappers and this one use their
   * stored head image, while BaXiuTe and HeiQiShi take a portrait from the caller.
   */
  protected final void showXiuLanSay(int sayType, String text, DialogListener listener) {
    this.showSay(sayType, "修兰", text, this.masterHeadImage, listener, false);
  }

  protected final void showBaXiuTeSay(int sayType, String text, DialogListener listener, Image portrait) {
    this.showSay(sayType, "巴修特", text, portrait, listener, false);
  }

  protected final void showHeiQiShiSay(int sayType, String text, DialogListener listener, Image portrait) {
    this.showSay(sayType, "黑骑士", text, portrait, listener, false);
  }

  protected final void showNaNaSay(int sayType, String text, DialogListener listener) {
    this.showSay(sayType, "娜娜", text, this.naNaHeadImage, listener, false);
  }

  protected final void showLiuTianSay(int sayType, String text, DialogListener listener) {
    this.showSay(sayType, "流天", text, this.liuTianHeadImage, listener, false);
  }

  protected final void showGangYaSay(int sayType, String text, DialogListener listener) {
    this.showSay(sayType, "钢牙", text, this.gangYaHeadImage, listener, false);
  }

  protected final void showMiErSay(int sayType, String text, DialogListener listener) {
    this.showSay(sayType, "蜜儿", text, this.miErHeadImage, listener, false);
  }

  /**
   * Handles main-menu choices 0..5, and otherwise a closed GameStory window. Choice 3 writes the
   * save as six records, "w", "e", "a", "b", "d" and "c", in that order. The order of fields
   * written in each record is its format, so anything that reads them must use the same order.
   */
  public void handleDialog(int result, Object source) {
    RecordStoreHelper record;
    ByteWriter dataOut;
    if (source.equals(this.sceneMaker.sceneLoader.getObject("mainMenu".hashCode()))) {
      this.sceneMaker.sceneLoader.scheduleRemoval("mainMenu".hashCode());
      switch (result) {
        case 0:
          RoleAttributeScreen roleScreen = new RoleAttributeScreen(this.sceneMaker);
          this.sceneMaker.sceneLoader.addObject(roleScreen);
          roleScreen.setListener(this);
          return;
        case 1:
          TaskPanel taskPanel = new TaskPanel();
          this.sceneMaker.sceneLoader.addObject(taskPanel);
          taskPanel.setListener(this);
          break;
        case 2:
          PackageScreen packageScreen = new PackageScreen();
          this.sceneMaker.sceneLoader.addObject(packageScreen);
          packageScreen.setListener(this);
          return;
        case 3:
          // ChargeWindow.isSave gates both saving and loading; without it, only a tip is shown.
          if (ChargeWindow.isSave) {
            try {
              ChargeWindow.saveData();
              // Record "w" holds the battle, forest and story flags and counters.
              record = new RecordStoreHelper("w");
              dataOut = new ByteWriter();
              dataOut.writeBoolean(BattleScene.autoBattleAllowed);
              dataOut.writeByte(ForestScene.killCount);
              dataOut.writeByte(ForestScene.searchCount);
              dataOut.writeByte(BattleIntroScene.fightRound);
              dataOut.writeByte(storyId);
              dataOut.writeBoolean(GameMain.drunkGiftGiven);
              dataOut.writeBoolean(GameMain.templeFirst);
              dataOut.writeBoolean(QuestManager.questFlag);
              dataOut.flush();
              // Each store keeps one record: record 1 is overwritten if it exists, and otherwise a
              // record is added.
              if (record.getRecordCount() < 1) {
                record.addRecord(dataOut);
              } else {
                record.setRecord(1, dataOut);
              }

              dataOut.close();
              record.close();
              // Record "e" holds gold, then four item lists. Each list is written as a presence
              // flag, then a count, then id/quantity int pairs. For example, a drug list of two
              // items writes true, 2, id1, q1, id2, q2.
              record = new RecordStoreHelper("e");
              dataOut = new ByteWriter();
              dataOut.writeInt(GameAssets.getGold());
              GameItem item;
              int k;
              if (GameAssets.drugList == null) {
                dataOut.writeBoolean(false);
              } else {
                dataOut.writeBoolean(true);
                dataOut.writeInt(GameAssets.drugList.size());

                for (k = 0; k < GameAssets.drugList.size(); ++k) {
                  item = (GameItem) GameAssets.drugList.get(k);
                  dataOut.writeInt(item.getId());
                  dataOut.writeInt(item.getQuantity());
                }
              }

                if (GameAssets.wornEquipmentList == null) {
                  dataOut.writeBoolean(false);
                } else {
                  dataOut.writeBoolean(true);
                  dataOut.writeInt(GameAssets.wornEquipmentList.size());

                  for (k = 0; k < GameAssets.wornEquipmentList.size(); ++k) {
                    item = (GameItem) GameAssets.wornEquipmentList.get(k);
                    dataOut.writeInt(item.getId());
                    dataOut.writeInt(item.getQuantity());
                  }
                }

                if (GameAssets.equipmentList == null) {
                  dataOut.writeBoolean(false);
                } else {
                  dataOut.writeBoolean(true);
                  dataOut.writeInt(GameAssets.equipmentList.size());

                  for (k = 0; k < GameAssets.equipmentList.size(); ++k) {
                    item = (GameItem) GameAssets.equipmentList.get(k);
                    dataOut.writeInt(item.getId());
                    dataOut.writeInt(item.getQuantity());
                  }
                }

                if (GameAssets.materialList == null) {
                  dataOut.writeBoolean(false);
                } else {
                  dataOut.writeBoolean(true);
                  dataOut.writeInt(GameAssets.materialList.size());

                  for (k = 0; k < GameAssets.materialList.size(); ++k) {
                    item = (GameItem) GameAssets.materialList.get(k);
                    dataOut.writeInt(item.getId());
                    dataOut.writeInt(item.getQuantity());
                  }
                }

                dataOut.flush();
                if (record.getRecordCount() < 1) {
                  record.addRecord(dataOut);
                } else {
                  record.setRecord(1, dataOut);
                }

              dataOut.close();
              record.close();
              // Record "a" holds the hero's HP and MP, then the active and passive skills, each as
              // a presence flag, a count and byte id/level pairs.
              record = new RecordStoreHelper("a");
              dataOut = new ByteWriter();
              dataOut.writeInt(GameMain.hero.getHp());
              dataOut.writeInt(GameMain.hero.getMp());
              Spell[] skills = GameMain.hero.getActionSkills();
              Spell[] passives = GameMain.hero.getPassiveSkills();
              int l;
              if (skills == null) {
                dataOut.writeBoolean(false);
              } else {
                dataOut.writeBoolean(true);
                dataOut.writeInt(skills.length);

                for (l = 0; l < skills.length; ++l) {
                  dataOut.writeByte(skills[l].getSpellId());
                  dataOut.writeByte(skills[l].getSkillLevel());
                }
              }

              if (passives == null) {
                dataOut.writeBoolean(false);
              } else {
                dataOut.writeBoolean(true);
                dataOut.writeInt(passives.length);

                for (l = 0; l < passives.length; ++l) {
                  dataOut.writeByte(passives[l].getSpellId());
                  dataOut.writeByte(passives[l].getSkillLevel());
                }
              }

              dataOut.flush();
              if (record.getRecordCount() < 1) {
                record.addRecord(dataOut);
              } else {
                record.setRecord(1, dataOut);
              }

              dataOut.close();
              record.close();
              // Record "b" holds quest state. The extra fields written depend on currentTask, so a
              // reader must branch on the same task number to stay aligned.
              record = new RecordStoreHelper("b");
              dataOut = new ByteWriter();
              dataOut.writeBoolean(QuestManager.taskStarted);

              for (k = 0; k < QuestManager.taskDone.length; ++k) {
                dataOut.writeBoolean(QuestManager.taskDone[k]);
              }

              if (QuestManager.taskStarted) {
                dataOut.writeInt(QuestManager.currentTask);
                dataOut.writeInt(QuestManager.getStage());
                dataOut.writeUTF(QuestManager.taskHints[QuestManager.currentTask]);
                int[][] taskArray = QuestManager.getTaskArray(1);
                dataOut.writeInt(taskArray.length);

                for (k = 0; k < taskArray.length; ++k) {
                  dataOut.writeInt(taskArray[k][0]);
                  dataOut.writeInt(taskArray[k][1]);
                  dataOut.writeInt(taskArray[k][2]);
                }

                switch (QuestManager.currentTask) {
                  case 3:
                    dataOut.writeBoolean(WoodsScene.introShown);
                    break;
                  case 4:
                    dataOut.writeInt(ThiefEncounterScene.robbersDefeated);
                    dataOut.writeBoolean(ThiefEncounterScene.thiefSpawned);
                    break;
                  case 10:
                    dataOut.writeInt(TavernQuestScene.feathersCollected);
                    break;
                  case 12:
                    dataOut.writeBoolean(VillageChiefScene.goodsDelivered);
                    break;
                  case 16:
                    dataOut.writeInt(BlackKnightScene.storyStage);
                    dataOut.writeInt(BlackKnightScene.partySize);
                    dataOut.writeInt(BlackKnightScene.speakerId);
                    dataOut.writeInt(BlackKnightScene.partyIds.length);

                    for (k = 0; k < BlackKnightScene.partyIds.length; ++k) {
                      dataOut.writeInt(BlackKnightScene.partyIds[k]);
                    }

                    dataOut.writeBoolean(BlackKnightScene.lichFightPending);
                    dataOut.writeBoolean(BlackKnightScene.pendingWar);
                }
              }

              // XiuLanScene state is written as five values, then byte pairs from every row of
              // stateTable.
              dataOut.writeByte(XiuLanScene.getStage());
              dataOut.writeByte(XiuLanScene.getSubStage());
              dataOut.writeBoolean(XiuLanScene.isOrdersLimeJuice());
              dataOut.writeBoolean(XiuLanScene.isDrunk());
              dataOut.writeBoolean(XiuLanScene.isSceneReady());

              for (k = 0; k < XiuLanScene.stateTable.length; ++k) {
                dataOut.writeByte(XiuLanScene.stateTable[k][0]);
                dataOut.writeByte(XiuLanScene.stateTable[k][1]);
              }

              dataOut.writeBoolean(PalaceStoryScene.hasNecklace);
              dataOut.writeByte(PalaceStoryScene.gardenWins);
              dataOut.writeBoolean(UndergroundTempleScene.escaped);
              dataOut.flush();
              if (record.getRecordCount() < 1) {
                record.addRecord(dataOut);
              } else {
                record.setRecord(1, dataOut);
              }

              dataOut.close();
              record.close();
              // Record "d" writes four ints per companion 1..4: friendship, in-party as 1 or 0, HP
              // and MP, for 16 ints in all.
              record = new RecordStoreHelper("d");
              dataOut = new ByteWriter();

              for (k = 1; k < 5; ++k) {
                dataOut.writeInt(PartyRoster.getFriendship(k));
                if (PartyRoster.isInParty(k)) {
                  dataOut.writeInt(1);
                } else {
                  dataOut.writeInt(0);
                }

                switch (k) {
                  case 1:
                    dataOut.writeInt(GameAssets.naNaNpc.getHp());
                    dataOut.writeInt(GameAssets.naNaNpc.getMp());
                    break;
                  case 2:
                    dataOut.writeInt(GameAssets.miErNpc.getHp());
                    dataOut.writeInt(GameAssets.miErNpc.getMp());
                    break;
                  case 3:
                    dataOut.writeInt(GameAssets.liuTianNpc.getHp());
                    dataOut.writeInt(GameAssets.liuTianNpc.getMp());
                    break;
                  case 4:
                    dataOut.writeInt(GameAssets.gangYaNpc.getHp());
                    dataOut.writeInt(GameAssets.gangYaNpc.getMp());
                }
              }

              dataOut.flush();
              if (record.getRecordCount() < 1) {
                record.addRecord(dataOut);
              } else {
                record.setRecord(1, dataOut);
              }

              dataOut.close();
              record.close();
              // Record "c" holds the saved and current map ids and the hero's position and facing.
              record = new RecordStoreHelper("c");
              dataOut = new ByteWriter();
              dataOut.writeInt(MapManager.savedMapId);
              dataOut.writeInt(MapManager.currentMapId);
              dataOut.writeInt(this.hero.getPosXValue());
              dataOut.writeInt(this.hero.getPosYValue());
              dataOut.writeInt(this.hero.getCurrentSequence());
              dataOut.flush();
              if (record.getRecordCount() < 1) {
                record.addRecord(dataOut);
              } else {
                record.setRecord(1, dataOut);
              }

              dataOut.close();
              record.close();
              TipPanel tipPanel = new TipPanel();
              tipPanel.setTip("游戏存档成功");
              this.sceneMaker.sceneLoader.addObject(tipPanel);
              tipPanel.setListener(this);
              this.sceneMaker.pendingActive = true;
            } catch (IOException ex) {
              ex.printStackTrace();
              return;
            }
          } else {
            TipPanel tipPanel = new TipPanel();
            tipPanel.setTip("没有开启存档功能，请到商城中开启存档功能");
            this.sceneMaker.sceneLoader.addObject(tipPanel);
            tipPanel.setListener(this);
            this.sceneMaker.pendingActive = true;
          }

          return;
        case 4:
          if (ChargeWindow.isSave) {
            // Rebuilds the hero with base stats before loading. The new object is stored in
            // GameMain.hero, globalData and GameAssets.xiuLanNpc so all three refer to the same
            // instance while loadGameState fills it in.
            GameMain.hero = new Monster(ResourceManager.loadAnimation("/load3.pak", "xiuLan.sprite", "xiuLan.png"), "修兰", 50, 20, 10, 5, 1);
            GameMain.hero.setKind((byte) 3);
            GameMain.globalData.remove("xiuLanNPC");
            GameMain.globalData.put("xiuLanNPC", GameMain.hero);
            GameAssets.xiuLanNpc = GameMain.hero;

            try {
              GameMain.loadGameState(this.sceneMaker.sceneLoader);
            } catch (IOException ex) {
              ex.printStackTrace();
            }

            return;
          }

          TipPanel tipPanel = new TipPanel();
          tipPanel.setTip("没有开启存档功能，请到商城中开启存档功能");
          this.sceneMaker.sceneLoader.addObject(tipPanel);
          tipPanel.setListener(this);
          this.sceneMaker.pendingActive = true;
          return;
        case 5:
          mainGame.exitGame();
          return;
        // Any other result, such as cancelling the menu, just reactivates the scene.
        default:
          this.sceneMaker.pendingActive = true;
          return;
      }
    }

    // Closing the GameStory window reloads the story through mainGame.
    if (source.equals(this.sceneMaker.sceneLoader.getObject("GameStory".hashCode()))) {
      this.sceneMaker.sceneLoader.scheduleRemoval("GameStory".hashCode());
      mainGame.reloadStory();
    }

  }

  /**
   * Closes whichever registered window reported the result. Closing GameTips leaves pendingActive
   * unchanged, while every other window listed here reactivates the scene.
   */
  public void handleResult(int result, Object source) {
    if (source.equals(this.sceneMaker.sceneLoader.getObject("GameTips".hashCode()))) {
      this.sceneMaker.sceneLoader.scheduleRemoval("GameTips".hashCode());
    } else if (source.equals(this.sceneMaker.sceneLoader.getObject("ChargeWindow".hashCode()))) {
      this.sceneMaker.sceneLoader.scheduleRemoval("ChargeWindow".hashCode());
      this.sceneMaker.pendingActive = true;
    } else if (source.equals(this.sceneMaker.sceneLoader.getObject("GameHelp".hashCode()))) {
      this.sceneMaker.sceneLoader.scheduleRemoval("GameHelp".hashCode());
      this.sceneMaker.pendingActive = true;
    } else if (source.equals(this.sceneMaker.sceneLoader.getObject("GameTaskList".hashCode()))) {
      this.sceneMaker.sceneLoader.scheduleRemoval("GameTaskList".hashCode());
      this.sceneMaker.pendingActive = true;
    } else if (source.equals(this.sceneMaker.sceneLoader.getObject("mainMenu".hashCode()))) {
      this.sceneMaker.sceneLoader.scheduleRemoval("mainMenu".hashCode());
      this.sceneMaker.pendingActive = true;
    } else if (source.equals(this.sceneMaker.sceneLoader.getObject("RolePackage".hashCode()))) {
      this.sceneMaker.sceneLoader.scheduleRemoval("RolePackage".hashCode());
      this.sceneMaker.pendingActive = true;
    } else if (source.equals(this.sceneMaker.sceneLoader.getObject("RoleAttribute".hashCode()))) {
      this.sceneMaker.sceneLoader.scheduleRemoval("RoleAttribute".hashCode());
      this.sceneMaker.pendingActive = true;
    }

  }

  /**
   * Wraps the sprite, places it and adds it to the actor list. The loop count is stored as a byte,
   * and updateWalk later counts loops and removes the effect.
   */
  protected final void playEffect(AnimatedSprite sprite, int x, int y, int loops) {
    this.effectLoopLimit = (byte) loops;
    this.effect = new DecoratedSprite(this, sprite);
    this.effect.setPosition(x, y);
    this.sceneMaker.actors.add(this.effect);
  }

  /**
   * Called each tick. Each tick that finds frame 0 adds one loop, and the effect is removed on a
   * frame-0 tick once the count reaches the limit. With a limit of 2, it goes on the third such
   * tick.
   */
  public final void updateWalk() {
    if (this.effect != null) {
      if (this.effect.getCurrentFrame() == 0 && this.effectLoops >= this.effectLoopLimit) {
        this.sceneMaker.actors.remove(this.effect);
        this.effect = null;
        this.effectLoops = 0;
        return;
      }

      if (this.effect.getCurrentFrame() == 0) {
        ++this.effectLoops;
      }
    }

  }

  /**
   * Returns count rows of {sequence, x, y} around the given point, with the offsets chosen by
   * facing 4..7. For example, facing 5 at (100,100) with count 1 gives {4, 100, 140}. An unknown
   * facing leaves rows at zero, rows beyond 3 stay zero, and a count of 0 gives an empty array.
   */
  public static int[][] buildPath(int count, int direction, int x, int y) {
    int[][] positions = new int[count][3];
    if (count >= 1) {
      switch (direction) {
        case 4:
          positions[0][0] = 5;
          positions[0][1] = x + 10;
          positions[0][2] = y - 40;
          break;
        case 5:
          positions[0][0] = 4;
          positions[0][1] = x;
          positions[0][2] = y + 40;
          break;
        case 6:
          positions[0][0] = 7;
          positions[0][1] = x - 40;
          positions[0][2] = y;
          break;
        case 7:
          positions[0][0] = 6;
          positions[0][1] = x + 40;
          positions[0][2] = y;
      }
    }

    if (count >= 2) {
      switch (direction) {
        case 4:
          positions[1][0] = 7;
          positions[1][1] = x - 20;
          positions[1][2] = y - 15;
          break;
        case 5:
          positions[1][0] = 6;
          positions[1][1] = x + 23;
          positions[1][2] = y + 18;
          break;
        case 6:
          positions[1][0] = 5;
          positions[1][1] = x - 21;
          positions[1][2] = y - 24;
          break;
        case 7:
          positions[1][0] = 5;
          positions[1][1] = x + 25;
          positions[1][2] = y - 20;
      }
    }

    if (count >= 3) {
      switch (direction) {
        case 4:
          positions[2][0] = 6;
          positions[2][1] = x + 26;
          positions[2][2] = y - 24;
          break;
        case 5:
          positions[2][0] = 7;
          positions[2][1] = x - 27;
          positions[2][2] = y + 22;
          break;
        case 6:
          positions[2][0] = 4;
          positions[2][1] = x - 26;
          positions[2][2] = y + 21;
          break;
        case 7:
          positions[2][0] = 4;
          positions[2][1] = x + 31;
          positions[2][2] = y + 18;
      }
    }

    return positions;
  }

  /**
   * Each step row is {x, y, extra}, and an extra of 0 selects the Waypoint constructor without it.
   * The first waypoint faces firstDir and the last faces lastDir. Middle waypoints face 6 if the
   * next x is smaller and 7 otherwise, so vertical moves get 7. For example, x 50 followed by x 30
   * gives 6. A one-row array uses only firstDir.
   */
  protected final void playMoveSteps(ChaseActor actor, DialogListener listener, int[][] steps, byte firstDir, byte lastDir, int speed) {
    actor.setListener(listener);
    setSpriteDirections(actor);
    actor.clearPath();
    actor.initPath();
    Path path = actor.getPath();
    path.begin();

    for (int k = 0; k < steps.length; ++k) {
      if (k == 0) {
        if (steps[k][2] == 0) {
          path.add(new Waypoint(steps[k][0], steps[k][1], speed, speed, firstDir));
        } else {
          path.add(new Waypoint(steps[k][0], steps[k][1], speed, speed, firstDir, steps[k][2]));
        }
      } else if (k < steps.length - 1) {
        int dir;
        if (steps[k][0] > steps[k + 1][0]) {
          dir = 6;
        } else {
          dir = 7;
        }

        if (steps[k][2] == 0) {
          path.add(new Waypoint(steps[k][0], steps[k][1], speed, speed, dir));
        } else {
          path.add(new Waypoint(steps[k][0], steps[k][1], speed, speed, dir, steps[k][2]));
        }
      } else if (steps[k][2] == 0) {
        path.add(new Waypoint(steps[k][0], steps[k][1], speed, speed, lastDir));
      } else {
        path.add(new Waypoint(steps[k][0], steps[k][1], speed, speed, lastDir, steps[k][2]));
      }
    }

    actor.getPath().send();
  }

  /** 交任务：阶段3给契约（或说出还缺什么），阶段2说还没办完；其他阶段返回 false。 */
  protected final boolean handInTask(String speaker, String contractLine, String notDoneLine) {
    // When completeTask returns "OK", the contract line and a finished hint replace it; any other
    // text it returns is shown as the reply.
    if (QuestManager.getStage() == 3) {
      String s = QuestManager.completeTask();
      if (s.equals("OK")) {
        QuestManager.taskHints[QuestManager.currentTask] = "得到契约，完成任务了.";
        s = contractLine;
      }
      showSay(100, speaker, s, null, this, true);
    } else if (QuestManager.getStage() == 2) {
      showSay(100, speaker, notDoneLine, null, this, true);
    } else {
      return false;
    }
    return true;
  }

  /**
   * Adds the sprite to the actor list, then sets its sequence and position, so the caller does not
   * need to add it separately.
   */
  protected final void placeSprite(AnimatedSprite sprite, int sequence, int x, int y) {
    this.sceneMaker.actors.add(sprite);
    sprite.setCurrentSequence(sequence);
    sprite.setPosition(x, y);
  }

  /**
   * Maps direction codes 0..3 to sequences 4..7 (up, down, left, right), the same sequences that
   * updateMovement uses for the hero.
   */
  public static void setSpriteDirections(ChaseActor actor) {
    actor.setDirection((byte) 2, 6);
    actor.setDirection((byte) 3, 7);
    actor.setDirection((byte) 0, 4);
    actor.setDirection((byte) 1, 5);
  }
}
