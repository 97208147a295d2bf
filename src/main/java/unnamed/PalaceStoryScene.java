/*
 * Runs the palace cutscenes as a chain of numbered dialog steps. startStory picks a setup from the
 * story stage, the sub-stage and the current map, loads the needed sprites and portraits, and
 * opens the first line with this scene as listener. handleDialog receives each finished dialog id
 * and shows the next line, sometimes also advancing a counter, starting a battle or changing map.
 * handleWarEvent takes the battle result and resumes the chain. The stage and sub-stage counters
 * in XiuLanScene choose both the branch that runs and the follow-up ids, and hasDarkHeart carries
 * a battle outcome into later dialog.
 */
package unnamed;

import Easygame.Main.GameAssets;
import javax.microedition.lcdui.Image;

public final class PalaceStoryScene
  extends PalaceScene
{
  /**
   * Set true only when the stage-11 battle is won in handleWarEvent; dialog steps 22 and 23 read
   * it to choose the mysterious person's lines and whether the king steps aside.
   */
  private boolean hasDarkHeart = false;
  /**
   * Loaded only by the stage/sub-stage 10 branch on map 44, and used by steps 19 to 26 and 68 to
   * 86 and by the stage-11 loss path.
   */
  private AnimatedSprite bxtSprite;
  private AnimatedSprite yuanZhangSprite;
  private AnimatedSprite shenGuanSprite = null;
  private Image hqsHead;
  private Image bxtHead;
  private Image yuanZhangHead;
  private Image shenGuanHead;
  /**
   * Party member chosen in step 0; steps 1 to 7 reuse it so the same member's name and portrait
   * appear throughout that exchange.
   */
  private int selectedIndex;
  public static byte gardenWins = 0;
  public static boolean hasNecklace = false;
  
  /**
   * Calls super first, then assigns the four shared NPC players, then tests the story counters in
   * a fixed order. The first matching branch sets up the scene and returns, so at most one setup
   * runs per call.
   */
  public final void startStory()
  {
    super.startStory();
    npcSprite2 = GameAssets.miErPlayer;
    npcSprite3 = GameAssets.liuTianPlayer;
    npcSprite4 = GameAssets.gangYaPlayer;
    npcSprite1 = GameAssets.naNaPlayer;
    // This rewrite comes before the stage-8 test below, so a stage of 6 falls into that branch on
    // this same call, unless the sub-stage is 8, which is checked first.
    if (XiuLanScene.getStage() == 6) XiuLanScene.setStage((byte)8); // 从下水道来到皇宫
    if (XiuLanScene.getSubStage() == 8)
    {
      if (MapManager.currentMapId == 42)
      {
        // Both guards wrap this one animation instance, so they share its sequence and frame data.
        AnimatedSprite guardSprite = ResourceManager.loadAnimation("/npc.pak", "shouWei.sprite", "NPC_YY.png");
        leftGuard = new ChaseActor(guardSprite);
        rightGuard = new ChaseActor(guardSprite);
        sceneMaker.actors.add(leftGuard);
        sceneMaker.actors.add(rightGuard);
        leftGuard.setCurrentSequence(5);
        rightGuard.setCurrentSequence(5);
        leftGuard.setPosition(119, 297);
        rightGuard.setPosition(166, 297);
        hero.setPosition(104, 314);
        showSay(50, "守卫", "谁？站住。", null, this, false);
      }
      return;
    }
    if (XiuLanScene.getStage() == 8)
    {
      if (MapManager.currentMapId == 42)
      {
        AnimatedSprite guardSprite = ResourceManager.loadAnimation("/npc.pak", "shouWei.sprite", "NPC_YY.png");
        leftGuard = new ChaseActor(guardSprite);
        rightGuard = new ChaseActor(guardSprite);
        sceneMaker.actors.add(leftGuard);
        sceneMaker.actors.add(rightGuard);
        leftGuard.setCurrentSequence(5);
        rightGuard.setCurrentSequence(5);
        leftGuard.setPosition(119, 297);
        rightGuard.setPosition(166, 297);
        // With party members, they are spawned and the chain starts at step 0, which walks through
        // the party conversation to the guard battle in step 6. With no party, the same guard
        // challenge as the sub-stage route opens at 50.
        if (PartyRoster.getPartySize() > 0)
        {
          hero.setPosition(104, 314);
          spawnTeam(PartyRoster.getPartySize());
          showXiuLanSay(0, "大家速度点。这次我们遇到了这么多的魔人和刺客，一定有问题，快。", this);
        }
        else
        {
          showSay(50, "守卫", "谁？站住。", null, this, false);
        }
      }
      return;
    }
    ResourceManager resources;
    // Throne room setup on map 44. Every entry is registered, loaded from /npc.pak in one pass and
    // read out before dispose() is called.
    if ((XiuLanScene.getStage() == 10) || (XiuLanScene.getSubStage() == 10))
    {
      if (MapManager.currentMapId == 44)
      {
        (resources = new ResourceManager()).addEntry("sprKing", "king.sprite", "king.png", (byte)2);
        resources.addEntry("headKing", "headKing.png", null, (byte)1);
        resources.addEntry("headHQS", "headHeiQiShi.png", null, (byte)1);
        resources.addEntry("headBXT", "headBXT.png", null, (byte)1);
        resources.addEntry("sprHQS", "heiQiShi.sprite", "heiQiShi.png", (byte)2);
        resources.addEntry("sprBXT", "father.sprite", "father.png", (byte)2);
        resources.load("/npc.pak");
        hqsHead = resources.getImage("headHQS");
        bxtHead = resources.getImage("headBXT");
        bxtSprite = resources.getAnimation("sprBXT");
        hqsSprite = resources.getAnimation("sprHQS");
        kingHead = resources.getImage("headKing");
        kingSprite = resources.getAnimation("sprKing");
        resources.dispose();
        kingSprite.setPosition(129, 104);
        sceneMaker.actors.add(kingSprite);
        // The black knight stands 30 px left of the king: with the king at (129,104) he is at
        // (99,104), and the hero is centred 100 px below him at (99,204).
        hqsSprite.setPosition(kingSprite.getPosXValue() - 30, kingSprite.getPosYValue());
        sceneMaker.actors.add(hqsSprite);
        sceneMaker.centerOn(hero, hqsSprite.getPosXValue(), hqsSprite.getPosYValue() + 100);
        hero.setCurrentSequence(5);
        if (XiuLanScene.getSubStage() == 10)
        {
          showSay(10, "国王", "你想干……干什么？", kingHead, this, false);
        }
        else
        {
          spawnTeam(PartyRoster.getPartySize());
          showSay(10, "国王", "你想干……干什么？", kingHead, this, false);
        }
        hero.setCurrentSequence(4);
      }
      return;
    }
    // Stage or sub-stage 14 has the king with the headmaster 20 px below him, and the hero is
    // removed from the actors. The sub-stage route opens with the king's reproach at 87, and the
    // stage route opens with the headmaster's greeting at 32.
    if ((XiuLanScene.getStage() == 14) || (XiuLanScene.getSubStage() == 14))
    {
      (resources = new ResourceManager()).addEntry("headYuanZhang", "headYuanZhang.png", null, (byte)1);
      resources.addEntry("sprYuanZhang", "yuanZhang.sprite", "yuanZhang.png", (byte)2);
      resources.addEntry("sprKing", "king.sprite", "king.png", (byte)2);
      resources.addEntry("headKing", "headKing.png", null, (byte)1);
      resources.load("/npc.pak");
      kingHead = resources.getImage("headKing");
      yuanZhangHead = resources.getImage("headYuanZhang");
      yuanZhangSprite = resources.getAnimation("sprYuanZhang");
      kingSprite = resources.getAnimation("sprKing");
      sceneMaker.focus = kingSprite;
      sceneMaker.centerOn(kingSprite, 129, 113);
      sceneMaker.actors.add(kingSprite);
      yuanZhangSprite.setCurrentSequence(4);
      yuanZhangSprite.setPosition(kingSprite.getPosXValue(), kingSprite.getPosYValue() + 20);
      sceneMaker.actors.add(yuanZhangSprite);
      sceneMaker.actors.remove(hero);
      if (XiuLanScene.getSubStage() == 14) {
        showSay(87, "国王", "欧比，你到底是在干什么？你知道不知道，你们学院里出现了魔人，你知道吗？魔人……而这些该死的魔人把漆黑之心抢走了，还差点杀了我。你知道吗？", kingHead, this, false);
      } else {
        showSay(32, "院长", "陛下。", yuanZhangHead, this, false);
      }
      return;
    }
    // Stage 22 places the priest 20 px left of the king; for example, a king at x 129 puts him at
    // x 109. The chain opens at step 40.
    if (XiuLanScene.getStage() == 22)
    {
      (resources = new ResourceManager()).addEntry("headShenGuan", "headShenGuan.png", null, (byte)1);
      resources.addEntry("sprShenGuan", "shenGuan.sprite", "shenGuan.png", (byte)2);
      resources.addEntry("sprKing", "king.sprite", "king.png", (byte)2);
      resources.addEntry("headKing", "headKing.png", null, (byte)1);
      resources.load("/npc.pak");
      kingSprite = resources.getAnimation("sprKing");
      kingHead = resources.getImage("headKing");
      shenGuanHead = resources.getImage("headShenGuan");
      shenGuanSprite = resources.getAnimation("sprShenGuan");
      kingSprite = resources.getAnimation("sprKing");
      sceneMaker.focus = kingSprite;
      sceneMaker.centerOn(kingSprite, 129, 113);
      sceneMaker.actors.add(kingSprite);
      shenGuanSprite.setPosition(kingSprite.getPosXValue() - 20, kingSprite.getPosYValue());
      sceneMaker.actors.add(shenGuanSprite);
      shenGuanSprite.setCurrentSequence(5);
      sceneMaker.actors.remove(hero);
      showSay(40, "神官", "陛下。", shenGuanHead, this, false);
      return;
    }
  }
  
  /**
   * Callers pass the id given to showSay, so each case reacts to the line that has just closed and
   * shows the next one under a new id. The GameStory check has no return, so the later checks
   * still run in the same call.
   */
  public final void handleDialog(int dialogId, Object source)
  {
    super.handleDialog(dialogId, source);
    if (source.equals(sceneMaker.sceneLoader.getObject("GameStory".hashCode())))
    {
      sceneMaker.sceneLoader.scheduleRemoval("GameStory".hashCode());
      mainGame.reloadStory();
    }
    // A hero source arrives when the walk started in step 12 finishes. This check runs before the
    // Say check, so the black knight's question 13 follows the walk.
    if (((XiuLanScene.getStage() == 10) || (XiuLanScene.getSubStage() == 10)) && (source.equals(hero)))
    {
      hero.setCurrentFrame(0);
      showSay(13, "黑骑士", "嗯，又见面了，选择者。你的选择是什么？", hqsHead, this, false);
      return;
    }
    if (source.equals(sceneMaker.sceneLoader.getObject("Say".hashCode())))
    {
      // The finished window is scheduled for removal before the next showSay adds a new one, so
      // only one Say window stays active.
      sceneMaker.sceneLoader.scheduleRemoval("Say".hashCode());
      // Some ids have no case (37, 42 to 44, 89, 95 to 99), and any id without a case hits default
      // and ends the chain there.
      switch (dialogId)
      {
      case 0: 
        selectedIndex = PartyRoster.pickRandom(new int[] { -1 });
        showSay(1, PartyRoster.actorNames[selectedIndex], "修兰，我们应该去那呢？对了，那边有守卫，我们去问问吧", getHeadImage(selectedIndex), this, false);
        break;
      case 1: 
        showXiuLanSay(2, "笨蛋!不要去。", this);
        break;
      case 2: 
        showSay(3, PartyRoster.actorNames[selectedIndex], "对了，请问一下，国王帝下在什么地方，你知道吗？", getHeadImage(selectedIndex), this, false);
        break;
      case 3: 
        showSay(4, "皇宫护卫", "您也是来参加宴会的吗？你能出示一下您的请柬吗？", null, this, false);
        break;
      case 4: 
        showSay(5, PartyRoster.actorNames[selectedIndex], "这……", getHeadImage(selectedIndex), this, false);
        break;
      case 5: 
        showSay(6, "皇宫护卫", "嗯，没有请柬，非法入侵，哼哼。", null, this, false);
        // Stage 9 is set here, before the battle. handleWarEvent tests for 9 to clear the guards
        // and to pick the post-battle line.
        XiuLanScene.setStage((byte)9);
        break;
      // Battle 26 is started and a WarScene is registered with the loader, with this scene as
      // listener and callback. The result comes back through handleWarEvent. Steps 17 and 52 use
      // the same pattern.
      case 6: 
      {
        Assets.startBattle(26, MapManager.currentMapId, -1);
        WarScene warScene = new WarScene();
        sceneMaker.sceneLoader.addObject(warScene);
        warScene.setListener(this);
        warScene.setCallback(this);
        break;
      }
      // Reached only from handleWarEvent after the guard battle is won with party members present.
      case 7: 
        showSay(8, PartyRoster.actorNames[selectedIndex], "对不起了……", getHeadImage(selectedIndex), this, false);
        break;
      case 8: 
        showXiuLanSay(9, "在被抓到之前找到黑大个就可以了，快。", this);
        break;
      // With the stage at 10, startStory's throne-room branch applies on map 44. pendingActive and
      // the focus on the hero hand control back to play.
      case 9: 
        XiuLanScene.setStage((byte)10);
        removeSprites();
        sceneMaker.pendingActive = true;
        sceneMaker.focus = hero;
        break;
      case 10: 
        showSay(11, "黑骑士", "我说过，把你们收藏的漆黑之心交出来。否则，我不反对我自己动手去找。", hqsHead, this, false);
        break;
      case 11: 
        showXiuLanSay(12, "住手。", this);
        break;
      // The walk keeps the hero's x and moves straight to 20 px below the king. With the king at y
      // 104, the target is y 124. When it finishes, control returns through the hero check above.
      case 12: 
      {
        sceneMaker.focus = hero;
        int[][] steps = { { hero.getPosXValue(), hero.getPosYValue(), 0 }, { hero.getPosXValue(), kingSprite.getPosYValue() + 20, 0 } };
        playMoveSteps(hero, this, steps, (byte)4, (byte)4, 2);
        break;
      }
      case 13: 
        showXiuLanSay(14, "选择者？你所说的选择者到底是什么意思？还有，漆黑之心到底是什么东西？你们想干什么？", this);
        break;
      case 14: 
        showSay(15, "黑骑士", "…………你想阻止我？", hqsHead, this, false);
        break;
      // The sub-stage route turns to the memory-crystal thread at 54. The main route goes to 16
      // and the battle in step 17.
      case 15: 
        if (XiuLanScene.getSubStage() == 10) {
          showXiuLanSay(54, "我只是问清楚。", this);
        } else {
          showXiuLanSay(16, "废话少说。", this);
        }
        break;
      case 16: 
        showSay(17, "黑骑士", "这就是你的选择？", hqsHead, this, false);
        // Stage 11 must be set before battle 29 starts, because handleWarEvent branches on it for
        // both win and loss.
        XiuLanScene.setStage((byte)11);
        break;
      case 17: 
      {
        Assets.startBattle(29, MapManager.currentMapId, -1);
        WarScene warScene = new WarScene();
        sceneMaker.sceneLoader.addObject(warScene);
        warScene.setListener(this);
        warScene.setCallback(this);
        break;
      }
      case 18: 
        showSay(19, "修兰", "你认为你现在还有那个能力吗？", masterHeadImage, this, false);
        break;
      case 19: 
        // The mysterious person appears 20 px left of the black knight, with the effect drawn 10
        // px lower, and the hero is pushed 20 px down to make room.
        bxtSprite.setPosition(hqsSprite.getPosXValue() - 20, hqsSprite.getPosYValue());
        playEffect(GameAssets.guangHuanSprite, bxtSprite.getPosXValue(), bxtSprite.getPosYValue() + 10, 1);
        showSay(20, "神秘人", "哼……滚开杂碎。", bxtHead, this, false);
        this.hero.setPosition(this.hero.getPosXValue(), this.hero.getPosYValue() + 20);
        this.sceneMaker.actors.add(bxtSprite);
        break;
      case 20: 
        showSay(21, "神秘人", "看来你被这群虫子所阻挡了？", bxtHead, this, false);
        break;
      case 21: 
        showSay(22, "黑骑士", "所以你才来的？", hqsHead, this, false);
        break;
      case 22: 
        // hasDarkHeart is true only after the stage-11 battle was won, so the mysterious person's
        // question and the next step change with that outcome.
        if (hasDarkHeart) {
          showSay(23, "神秘人", "先把漆黑之心拿到手。", bxtHead, this, false);
        } else {
          showSay(23, "神秘人", "漆黑之心拿到手了？", bxtHead, this, false);
        }
        break;
      case 23: 
        // When true, the king is shifted 20 px right and the chain goes straight to 24. Otherwise
        // it detours through 100, which rejoins 24 with a shorter line.
        if (hasDarkHeart)
        {
          kingSprite.setPosition(kingSprite.getPosXValue() + 20, kingSprite.getPosYValue());
          showSay(24, "神秘人", "好了，先离开吧。至于你，选择者，你有兴趣和我们聊一会吗？", bxtHead, this, false);
        }
        else
        {
          showSay(100, "黑骑士", "当然，不过选择者也在其中哦。", hqsHead, this, false);
        }
        break;
      case 24: 
        // The black knight vanishes here, and the mysterious person follows in step 26, each with
        // the same effect at his own position.
        playEffect(GameAssets.guangHuanSprite, hqsSprite.getPosXValue(), hqsSprite.getPosYValue() + 10, 1);
        this.sceneMaker.actors.remove(hqsSprite);
        showXiuLanSay(25, "不好意思，我不喜欢和称其它人为杂碎的家伙聊天。", this);
        break;
      case 25: 
        showSay(26, "神秘人", "太可惜了。如果你改变了你的想法的话，你可以来地下神殿来找我。", bxtHead, this, false);
        break;
      case 26: 
        playEffect(GameAssets.guangHuanSprite, bxtSprite.getPosXValue(), bxtSprite.getPosYValue() + 10, 1);
        this.sceneMaker.actors.remove(bxtSprite);
        showXiuLanSay(27, "陛下，您没有事吧。", this);
        break;
      case 27: 
        showSay(28, "国王", "没……没事。对了你们是什么人？", kingHead, this, false);
        break;
      case 28: 
        showXiuLanSay(29, "我们是高等战术学院的学生。", this);
        break;
      case 29: 
        showSay(30, "国王", "哦,原来是欧比那个老家伙的学生。果然是青年才俊。很好，很好。对了你们先回去叫你们院长也就是欧比那个老家伙来皇宫一下。", kingHead, this, false);
        break;
      case 30: 
        showXiuLanSay(31, "遵命。", this);
        break;
      case 31: 
        // The stage must be 13 before the map change, so the next scene reads the new value.
        XiuLanScene.setStage((byte)13);
        MapManager.changeMap(sceneMaker.sceneLoader, 14, 3);
        break;
      case 32: 
        showSay(33, "国王", "欧比啊，昨天有人把漆黑之心抢走的事你已经知道了吧。", kingHead, this, false);
        break;
      case 33: 
        showSay(34, "院长", "是的，陛下，不过，不止漆黑之心。", yuanZhangHead, this, false);
        break;
      case 34: 
        showSay(35, "国王", "什么？还有什么东西？", kingHead, this, false);
        break;
      case 35: 
        showSay(36, "院长", "还有神灵之冠，皇之权杖。", yuanZhangHead, this, false);
        break;
      case 36: 
        showSay(38, "国王", "什么，他们究竟想干什么？", kingHead, this, false);
        break;
      case 38: 
        showSay(39, "院长", "陛下！", yuanZhangHead, this, false);
        break;
      case 39: 
        XiuLanScene.setStage((byte)15);
        MapManager.changeMap(sceneMaker.sceneLoader, 14, 1);
        break;
      case 40: 
        showSay(41, "国王", "你怎么来了，呵呵。", kingHead, this, false);
        break;
      case 41: 
        showSay(45, "神官", "听说魔人抢走了漆黑之心。", shenGuanHead, this, false);
        break;
      case 45: 
        showSay(46, "国王", "这事我已经交给了欧比去处理了。", kingHead, this, false);
        break;
      case 46: 
        showSay(47, "神官", "嗯，不过我们已经知道了漆黑之心的下落了。", shenGuanHead, this, false);
        break;
      case 47: 
        showSay(48, "国王", "那你的意思是？", kingHead, this, false);
        break;
      case 48: 
        showSay(49, "神官", "我的意思是……", shenGuanHead, this, false);
        break;
      case 49: 
        XiuLanScene.setStage((byte)23);
        MapManager.changeMap(sceneMaker.sceneLoader, 14, 1);
        break;
      // Steps 50 to 53 serve both the stage and the sub-stage routes. Step 51 sets 9 on the stage
      // when it is 8, otherwise on the sub-stage.
      case 50: 
        showXiuLanSay(51, "晚上好啊各位。", this);
        break;
      case 51: 
        showSay(52, "守卫", "嗯，入侵者。", null, this, false);
        if (XiuLanScene.getStage() == 8) {
          XiuLanScene.setStage((byte)9);
        } else {
          XiuLanScene.setSubStage((byte)9);
        }
        break;
      case 52: 
      {
        Assets.startBattle(26, MapManager.currentMapId, -1);
        WarScene warScene = new WarScene();
        sceneMaker.sceneLoader.addObject(warScene);
        warScene.setListener(this);
        warScene.setCallback(this);
        break;
      }
      case 53: 
        // Reached after a guard battle is won, it raises whichever counter holds 9 to 10 and
        // returns control to play.
        if (XiuLanScene.getStage() == 9) {
          XiuLanScene.setStage((byte)10);
        } else {
          XiuLanScene.setSubStage((byte)10);
        }
        sceneMaker.pendingActive = true;
        sceneMaker.focus = hero;
        break;
      case 54: 
        showSay(55, "黑骑士", "你想知道？", hqsHead, this, false);
        break;
      case 55: 
        showXiuLanSay(56, "废话。", this);
        break;
      case 56: 
        showSay(57, "黑骑士", "这是什么你应该知道吧？", hqsHead, this, false);
        break;
      case 57: 
        showXiuLanSay(58, "废话。", this);
        break;
      case 58: 
        showSay(59, "黑骑士", "哪你自己看吧，这记忆晶石里记录了一切？", hqsHead, this, false);
        break;
      case 59: 
        showXiuLanSay(60, "…………", this);
        break;
      case 60: 
        showXiuLanSay(61, "…………", this);
        break;
      case 61: 
        showXiuLanSay(62, "…………", this);
        break;
      case 62: 
        showXiuLanSay(63, "不……我从小在罗林村长大，我不可能是魔人的后代，不可能的。", this);
        break;
      case 63: 
        showSay(64, "黑骑士", "哼，现在你的选择呢？", hqsHead, this, false);
        break;
      case 64: 
        showXiuLanSay(65, "不，我要回去，我要去回问清楚。", this);
        break;
      case 65: 
        showSay(66, "黑骑士", "和我们一走吧，选择者。", hqsHead, this, false);
        break;
      case 66: 
        // The sub-stage route re-enters step 17, so it uses the same battle 29, with sub-stage 11
        // marking this route for handleWarEvent.
        showXiuLanSay(17, "滚开！", this);
        XiuLanScene.setSubStage((byte)11);
        break;
      case 67: 
        // Reached only after the sub-stage 11 battle is lost.
        showXiuLanSay(68, "不行，我要回去问清楚。", this);
        break;
      case 68: 
        this.sceneMaker.actors.add(bxtSprite);
        bxtSprite.setPosition(hqsSprite.getPosXValue() - 20, hqsSprite.getPosYValue());
        playEffect(GameAssets.guangHuanSprite, bxtSprite.getPosXValue(), bxtSprite.getPosYValue() + 10, 1);
        showSay(69, "神秘人", "你的动作太慢了。", bxtHead, this, false);
        break;
      case 69: 
        showSay(70, "黑骑士", "……", hqsHead, this, false);
        break;
      case 70: 
        showSay(71, "神秘人", "看来你被这只虫子所阻挡了？", bxtHead, this, false);
        break;
      case 71: 
        showSay(72, "黑骑士", "所以你才来的？", hqsHead, this, false);
        break;
      case 72: 
        showSay(73, "神秘人", "漆黑之心拿到手了吗？", bxtHead, this, false);
        break;
      case 73: 
        showSay(74, "黑骑士", "还没有，不过这里有一个你十分感兴趣的人。", hqsHead, this, false);
        break;
      case 74: 
        showSay(75, "神秘人", "嗯？难道他就是？", bxtHead, this, false);
        break;
      case 75: 
        showSay(76, "黑骑士", "你自己可以去问下他？", hqsHead, this, false);
        break;
      case 76: 
        // The hero is removed along with the effect, so steps 77 and 78 play out without him, each
        // removing one more figure.
        showSay(77, "神秘人", "没有关系，一起带走好了。", bxtHead, this, false);
        playEffect(GameAssets.guangHuanSprite, hero.getPosXValue(), hero.getPosYValue() + 10, 1);
        this.sceneMaker.actors.remove(hero);
        break;
      case 77: 
        showSay(78, "黑骑士", "是。", hqsHead, this, false);
        playEffect(GameAssets.guangHuanSprite, hqsSprite.getPosXValue(), hqsSprite.getPosYValue() + 10, 1);
        this.sceneMaker.actors.remove(hqsSprite);
        break;
      case 78: 
        showSay(79, "国王", "来人啊，把神殿的人和欧比都给我叫来。来人啊！", kingHead, this, false);
        playEffect(GameAssets.guangHuanSprite, bxtSprite.getPosXValue(), bxtSprite.getPosYValue() + 10, 1);
        this.sceneMaker.actors.remove(bxtSprite);
        break;
      case 79: 
        // The sub-stage must be 13 before the switch to map 55.
        XiuLanScene.setSubStage((byte)13);
        MapManager.changeMap(sceneMaker.sceneLoader, 55, 1);
        break;
      case 80: 
        // Reached after the sub-stage 11 battle is won. It matches 68 to 72, but the black knight
        // now says he already holds the dark heart, and step 86 rejoins the shared ending at 75.
        this.sceneMaker.actors.add(bxtSprite);
        bxtSprite.setPosition(hqsSprite.getPosXValue() - 20, hqsSprite.getPosYValue());
        playEffect(GameAssets.guangHuanSprite, bxtSprite.getPosXValue(), bxtSprite.getPosYValue() + 10, 1);
        showSay(81, "神秘人", "你的动作太慢了。", bxtHead, this, false);
        break;
      case 81: 
        showSay(82, "黑骑士", "……", hqsHead, this, false);
        break;
      case 82: 
        showSay(83, "神秘人", "看来你被这只虫子所阻挡了？", bxtHead, this, false);
        break;
      case 83: 
        showSay(84, "黑骑士", "所以你才来的？", hqsHead, this, false);
        break;
      case 84: 
        showSay(85, "神秘人", "漆黑之心拿到手了吗？", bxtHead, this, false);
        break;
      case 85: 
        showSay(86, "黑骑士", "已经到手了，我只是和选择者聊了一会儿。", hqsHead, this, false);
        break;
      case 86: 
        showSay(75, "神秘人", "嗯？难道他就是？", bxtHead, this, false);
        break;
      case 87: 
        // The sub-stage 14 audience runs from 87 to 94 and skips 89; step 94 sets sub-stage 15 and
        // changes map.
        showSay(88, "院长", "陛下，修兰他并不是坏人啊。", yuanZhangHead, this, false);
        break;
      case 88: 
        showSay(90, "国王", "住口，难道要他把我给杀了？才是坏人？", kingHead, this, false);
        break;
      case 90: 
        showSay(91, "院长", "陛下请放心，消灭邪恶，是我们的职责。", yuanZhangHead, this, false);
        break;
      case 91: 
        showSay(92, "国王", "很好。", kingHead, this, false);
        break;
      case 92: 
        showSay(93, "院长", "陛下！", yuanZhangHead, this, false);
        break;
      case 93: 
        showSay(94, "国王", "哼，好了，下去吧。", kingHead, this, false);
        break;
      case 94: 
        XiuLanScene.setSubStage((byte)15);
        MapManager.changeMap(sceneMaker.sceneLoader, 14, 3);
        break;
      case 100: 
        showSay(24, "神秘人", "好了，至于你，选择者，你有兴趣和我们聊一会吗？", bxtHead, this, false);
        break;
      default: 
        break;
      }
    }
  }
  
  /**
   * Reacts only when the source is the WarScene registered under that key. That scene is always
   * scheduled for removal, whatever the result. Result -1 is a loss and 1 a win; any other value
   * skips the switch and only sets pendingActive.
   */
  public final void handleWarEvent(int result, int value, Object data, Object source)
  {
    if (source.equals(sceneMaker.sceneLoader.getObject("WarScene".hashCode())))
    {
      // The guards are cleared only after the guard battle, when either counter is 9.
      if ((XiuLanScene.getStage() == 9) || (XiuLanScene.getSubStage() == 9))
      {
        sceneMaker.actors.remove(leftGuard);
        sceneMaker.actors.remove(rightGuard);
      }
      sceneMaker.sceneLoader.scheduleRemoval("WarScene".hashCode());
      switch (result)
      {
      case -1: 
        // Losing the sub-stage 11 fight continues the story at 67 and returns before the gold
        // penalty.
        if (XiuLanScene.getSubStage() == 11)
        {
          showSay(67, "黑骑士", "这样就听话多了", hqsHead, this, false);
          return;
        }
        if (XiuLanScene.getStage() == 11) {
          playEffect(GameAssets.guangHuanSprite, hqsSprite.getPosXValue() - 20, hqsSprite.getPosYValue() + 10, 2);
          bxtSprite.setPosition(hqsSprite.getPosXValue() - 20, hqsSprite.getPosYValue());
          sceneMaker.actors.add(bxtSprite);
          hero.setPosition(hero.getPosXValue(), hero.getPosYValue() + 20);
          showSay(20, "神秘人", "你的动作太慢了。", bxtHead, this, false);
        }
        else
        {
          GameOverScene gameOverScene = new GameOverScene("修兰因为潜入皇宫被人发现，结果被人关进了大牢里，十天之后。一场巨大的爆炸，使自由之都成为了历史。", false);
          sceneMaker.sceneLoader.addObject(gameOverScene);
          gameOverScene.setListener(this);
        }
        // The shift halves the gold, rounding down for non-negative amounts: 1001 becomes 500.
        GameAssets.setGold(GameAssets.getGold() >> 1);
        break;
      case 1: 
        collectBattleLoot();
        if (XiuLanScene.getSubStage() == 9)
        {
          showXiuLanSay(53, "看在只有在被抓到之前找到黑大个了。", this);
          return;
        }
        if (XiuLanScene.getStage() == 9)
        {
          // With a party, the win leads to step 7 and the rest of the party exchange. Without one,
          // it goes straight to 53.
          if (PartyRoster.getPartySize() > 0)
          {
            showXiuLanSay(7, "笨蛋，把守卫们都惊动了，这下好了。", this);
            return;
          }
          showXiuLanSay(53, "看在只有在被抓到之前找到黑大个了。", this);
          return;
        }
        if (XiuLanScene.getStage() == 11)
        {
          showSay(18, "黑骑士", "看来我大意了，不过漆黑之心我一定要拿到！", hqsHead, this, false);
          // Set after showSay is queued but before the player can close it, so steps 22 and 23 see
          // true.
          hasDarkHeart = true;
          return;
        }
        if (XiuLanScene.getSubStage() == 11)
        {
          showSay(80, "黑骑士", "看来我大意了，不过漆黑之心我一定要拿到！", hqsHead, this, false);
          return;
        }
        break;
      default: 
        break;
      }
      // Reached after a loss that has not returned, after a result other than -1 or 1, and after a
      // win at a stage not listed above. Each listed win returns before this point, because its
      // dialog chain resumes control itself.
      sceneMaker.pendingActive = true;
    }
  }
}
