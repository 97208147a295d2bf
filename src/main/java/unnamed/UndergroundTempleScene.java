/*
 * Runs the scripted story of the underground temple map. On entry it reads the global stage and
 * sub-stage counters in XiuLanScene and starts at most one scene. Each scene then moves forward
 * one message at a time as each dialog reports back with its message id. Every handled id shows
 * the next line with a new id, so the ids form chains that end in a map change, a battle or a
 * GameOverScene ending. Battles started from dialog cases report their outcome to handleWarEvent,
 * which moves the stage counter on and resumes the chain. The static escaped flag and the stage
 * values together keep the map exit from replaying the escape battle.
 */
package unnamed;

import Easygame.Main.GameAssets;
import javax.microedition.lcdui.Image;

public final class UndergroundTempleScene extends StoryScene {
    /**
     * Portrait shown with each line the father speaks; it is set by loadActors or by the stage 36
     * branch of startStory.
     */
    private Image fatherHead;
    /**
     * Portrait shown with each knight line; it is set by loadActors or by dialog case 24.
     */
    private Image knightHead;
    private AnimatedSprite fatherSprite;
    private AnimatedSprite knightSprite;
    /**
     * The code always registers entries with addEntry and calls load on the pack before reading
     * them back with getImage or getAnimation.
     */
    private ResourceManager resourceLoader = new ResourceManager();
    /**
     * Static, so it outlives this scene instance. It is set once the escape battle at stage 34 is
     * won, and from then on onMapEvent no longer starts that battle when exit 1 is touched.
     */
    public static boolean escaped = false;

    public final void startStory() {
        super.startStory();

        // Arriving with story id 54 only shows a barrier message. The id is replaced by 61 first,
        // and the message uses id 100, whose case just reactivates the scene, so none of the stage
        // checks below run.
        if (storyId == 54) { // 遗址深处的结界
            storyId = 61;
            showXiuLanSay(100, "遗址深处好像出现了结界……先回去报告院长吧。", this);
            return;
        }
        // First arrival at stage 23 moves the counter to 33, one of the two stages onMapEvent
        // watches to start the escape battle.
        if (XiuLanScene.getStage() == 23) XiuLanScene.setStage((byte) 33); // 来到地底神殿
        // Stage 35 is set after the escape battle is won; coming back to map 56 at that stage
        // advances to 36 and moves to map 30, entrance 1, returning before any scene below.
        if (XiuLanScene.getStage() == 35 && MapManager.currentMapId == 56) {
            XiuLanScene.setStage((byte) 36); // 逃出去之后，再来就是决战
            MapManager.changeMap(this.sceneMaker.sceneLoader, 30, 1);
            return;
        }

        // Sub-stages are tested first, so 17 and 13 take priority over stages 16 and 36; the
        // branches form an else-if chain and each one returns.
        if (XiuLanScene.getSubStage() == 17) {
            loadActors();

            // 设置位置
            this.hero.setPosition(144, 150);
            // Message 88 leads to 89, which sets sub-stage 18 and moves to map 3, entrance 8.
            speakKnight(88, "好了，选择者，我先送你出去。");
            return;
        } else if (XiuLanScene.getSubStage() == 13) {
            loadActors();

            // 设置位置
            this.hero.setPosition(144, 150);
            // Opens the introduction chain 70 to 87: case 70 places the two speakers, and case 87
            // moves to map 42, entrance 3, and sets sub-stage 14.
            showXiuLanSay(70, "这是什么地方？唔，头好痛，对了我好像是被人打晕了，然后……", this);
            return;
        } else if (XiuLanScene.getStage() == 16) {
            // 移除主角
            this.sceneMaker.actors.remove(this.hero);
            // The hero is taken off the stage first, so only the father and knight appear in this
            // scene.
            loadActors();

            // 添加
            this.sceneMaker.actors.add(fatherSprite);
            this.sceneMaker.actors.add(knightSprite);

            // 设置位置
            fatherSprite.setPosition(144, 122);
            // The knight stands 20 pixels left of the father on the same row: with the father at
            // (144, 122), the knight is at (124, 122).
            knightSprite.setPosition(fatherSprite.getPosXValue()-20, fatherSprite.getPosYValue());

            // Chain 60 to 67 ends in case 67, which sets stage 17 and moves to map 14, entrance 1.
            speakKnight(60, "怎么样？你的计划？");
            return;
        } else if (XiuLanScene.getStage() == 36) {
            // Only the father's entries are registered here; the knight is loaded later, in dialog
            // case 24, if the story reaches it.
            resourceLoader.addEntry("sprBXT", "father.sprite", "father.png", (byte) 2);
            resourceLoader.addEntry("headBXT", "headBXT.png", null, (byte) 1);
            resourceLoader.load("/npc.pak");
            fatherHead = resourceLoader.getImage("headBXT");
            fatherSprite = resourceLoader.getAnimation("sprBXT");

            this.sceneMaker.actors.add(fatherSprite);

            fatherSprite.setPosition(144, 122);

            // The camera follows the hero while it walks from its current spot to 35 pixels below
            // the father, ending at (144, 157).
            this.sceneMaker.focus = this.hero;
            // This object is passed as the walk's listener; handleDialog has a branch for when the
            // hero itself is the reported data, and that branch opens message 0.
            this.playMoveSteps(this.hero, this, new int[][]{
                    {this.hero.getPosXValue(), this.hero.getPosYValue(), 0},
                    {fatherSprite.getPosXValue(), fatherSprite.getPosYValue()+35, 0}
            }, (byte) 4, (byte) 4, 2);

            return;
        }
    }

    /**
     * Registers both sprite and portrait entries for the father and the knight, reads the pack
     * once, then fetches all four. The stage 36 branch and dialog case 24 reuse the same keys.
     */
    private void loadActors() {
        resourceLoader.addEntry("sprBXT", "father.sprite", "father.png", (byte) 2);
        resourceLoader.addEntry("headBXT", "headBXT.png", null, (byte) 1);
        resourceLoader.addEntry("sprHQS", "heiQiShi.sprite", "heiQiShi.png", (byte) 2);
        resourceLoader.addEntry("headHQS", "headHeiQiShi.png", null, (byte) 1);
        resourceLoader.load("/npc.pak");

        fatherHead = resourceLoader.getImage("headBXT");
        fatherSprite = resourceLoader.getAnimation("sprBXT");
        knightHead = resourceLoader.getImage("headHQS");
        knightSprite = resourceLoader.getAnimation("sprHQS");
    }

    /**
     * The id is the message id passed when a line was shown, and data is the object reporting
     * back. The hero and knight sprites restart chains, while the dialog object drives the switch.
     */
    public final void handleDialog(int id, Object data) {
        super.handleDialog( id, data);

        // With the hero as the reported object, its frame is reset to 0 and the confrontation
        // chain starts at message 0.
        if (data.equals(this.hero)) {
            this.hero.setCurrentFrame(0);
            showXiuLanSay(0, "巴修特！", this);
        }

        // The knight sprite as source jumps straight to message 25, the same line case 24 shows
        // after loading the knight.
        if (data.equals(this.knightSprite)) {
            speakKnight(25, "哼哼……选择者，这就是选择错误的结果。");
        }

        // Only events from the object stored under the "Say" hash key advance the switch, and that
        // object is scheduled for removal before the next line is shown.
        if (data.equals(this.sceneMaker.sceneLoader.getObject("Say".hashCode()))) {
            this.sceneMaker.sceneLoader.scheduleRemoval("Say".hashCode());
            switch (id) {
                case 0: speakFather(1, "嗯,看起来那个多嘴的家伙已经把什么都告诉你了。"); break;
                case 1: showXiuLanSay(2, "是的。", this); break;
                case 2: speakFather(3, "那你还想背叛你的父亲吗？"); break;
                // When isSceneReady is true, the companion answers (4, then 50, 51, 52 and back to
                // 6). When it is false, the hero answers (5, then 6). Both paths reach the first
                // battle in case 6.
                case 3:
                    if (XiuLanScene.isSceneReady()) {
                        showNaNaSay(4, "你也配?修兰哥哥才没有你这样的父亲呢。", this);
                        break;
                    } else {
                        showXiuLanSay(5, "那你说呢？", this);
                        break;
                    }
                case 4: speakFather(50, "这里没有你说话的份。"); break;
                case 5: speakFather(6, "嗯，不错，能打败我的坐骑和黑骑士那个家伙。但是你认为以你的力量就能打败我？");break;
                // Stage 37 marks the first boss battle; after a win, handleWarEvent sees this
                // stage and shows message 8, whose case starts the second battle at stage 38.
                case 6:
                    XiuLanScene.setStage((byte) 37);
                    // The WarScene is registered with the scene loader, with this object as both
                    // listener and callback, so its outcome comes back to handleWarEvent.
                    Assets.startBattle(42,MapManager.currentMapId,-1);
                    WarScene warScene = new WarScene();
                    this.sceneMaker.sceneLoader.addObject(warScene);
                    warScene.setListener(this);
                    warScene.setCallback(this);
                    break;
                case 8:
                    XiuLanScene.setStage((byte) 38);
                    Assets.startBattle(43,MapManager.currentMapId,-1);
                    warScene = new WarScene();
                    this.sceneMaker.sceneLoader.addObject(warScene);
                    warScene.setListener(this);
                    warScene.setCallback(this);
                    break;
                // When isSceneReady is true, the story takes the chain from 53 to 59; otherwise it
                // takes the betrayal chain, whose lines depend on whether the party is empty.
                case 9:
                    if (XiuLanScene.isSceneReady()) {
                        showNaNaSay(53, "是啊，一切都切束了。", this);
                        return;
                    }
                    // With an empty party the line uses id 11 and skips case 10, which speaks only
                    // when someone is in the party.
                    if (PartyRoster.getPartySize() == 0) {
                        showNaNaSay(11, "是啊，结束了谢谢你所做的一切，而这一切的荣誉就算全给了我，你也不反对吧。", this);
                    } else {
                        showNaNaSay(10, "是啊，结束了谢谢你所做的一切，而这一切的荣誉就算全给了我，你也不反对吧。", this);
                    }
                    break;
                case 10:
                    if (PartyRoster.getPartySize() != 0) {
                        // The value from pickRandom is the single index used for both the
                        // speaker's name and the portrait.
                        int speaker = PartyRoster.pickRandom(new int[]{-1});
                        showSay( 11, PartyRoster.actorNames[speaker], "娜娜你在说什么啊？", getHeadImage(speaker), this, false);
                    } break;
                case 11: showXiuLanSay(12, "如果我猜的没有错的话，你应该把三件宝物都拿到手吧？", this); break;
                case 12: showNaNaSay(13, "是的，修兰哥哥。", this); break;
                case 13: showXiuLanSay(14, "那你接下来要干什么呢？", this); break;
                // Party size changes only the singular or plural wording here; the next id is 15
                // either way.
                case 14: showNaNaSay(15, PartyRoster.getPartySize() == 0 ? "接下来，神罚之光就会在外面启动。而你将会被埋在这里。" : "接下来，神罚之光就会在外面启动。而你们将会被埋在这里。", this); break;
                case 15: showXiuLanSay(16, "为什么？为什么你要这样做？", this); break;
                case 16: showNaNaSay(17, "因为我是神殿大神官的女儿，而我是神殿圣女的候选人之一。", this); break;
                case 17: showXiuLanSay(18, "原来如此，他说的都是真的，但是你就为了这个？", this); break;
                // An empty party goes to 20 and the solo ending at 21; otherwise 19 continues with
                // the party and the knight.
                case 18: showNaNaSay(PartyRoster.getPartySize() == 0 ? 20 : 19, PartyRoster.getPartySize() == 0 ? "当然。和你在一起我很高兴，但是，再见了。" : "当然。和你们在一起我很高兴，但是，再见了各位。", this); break;
                case 19: if (PartyRoster.getPartySize() != 0) {
                    int speaker = PartyRoster.pickRandom(new int[]{-1});
                    showSay(23, PartyRoster.actorNames[speaker], "不……你这个恶毒的女人。", getHeadImage(speaker), this, false);
                    // The effect plays 10 pixels below npcSprite1 before it is removed; npcSprite1
                    // is set in handleWarEvent when the second battle is won.
                    playEffect(GameAssets.guangHuanSprite, npcSprite1.getPosXValue(), npcSprite1.getPosYValue()+10, 1);
                    sceneMaker.actors.remove(npcSprite1);
                } break;
                case 20: showXiuLanSay(21, "哈哈哈哈，结束了，这一切都结束了！", this); break;
                case 21: {
                    GameOverScene gameOver = new GameOverScene(
                            "修兰独自一人结束了自己的父亲巴修兰的生命。而神殿启动了神罚之光，将遗址" +
                            "全都毁灭，将这份功绩独占。而真实的历史却被长埋。", false);
                    this.sceneMaker.sceneLoader.addObject(gameOver);
                    gameOver.setListener(this);
                }; break;
                case 23: if (PartyRoster.getPartySize() != 0) {
                    int speaker = PartyRoster.pickRandom(new int[]{-1});
                    showSay(24, PartyRoster.actorNames[speaker], "我们该怎么办？", getHeadImage(speaker), this, false);
                } break;
                // On this path the knight is loaded only here. It is placed 60 pixels right of and
                // 40 above the hero, so a hero at (100, 200) puts it at (160, 160).
                case 24: {
                    // 加载黑骑士
                    resourceLoader.addEntry("sprHQS", "heiQiShi.sprite", "heiQiShi.png", (byte) 2);
                    resourceLoader.addEntry("headHQS", "headHeiQiShi.png", null, (byte) 1);
                    resourceLoader.load("/npc.pak");

                    knightSprite = resourceLoader.getAnimation("sprHQS");
                    knightHead = resourceLoader.getImage("headHQS");

                    this.sceneMaker.actors.add(knightSprite);
                    knightSprite.setPosition(this.hero.getPosXValue()+60, this.hero.getPosYValue()-40);

                    speakKnight(25,"哼哼……选择者，这就是选择错误的结果。");
                } break;
                case 25: showXiuLanSay(26, "你还回来干什么？为什么不离开？", this); break;
                case 26: {
                    speakKnight(27, "我给你一个选择，是你一个人离开？还是让你的同伴离开？");
                } break;
                case 27: showXiuLanSay(28, "怎么，你有什么办法？", this); break;
                case 28: speakKnight(29, "我给你的是选择，不是答案。"); break;
                case 29: showXiuLanSay(30, "让我的同伴离开。", this); break;
                case 30: speakKnight(32, "嗯，如你所愿。"); break;
                case 32: {
                    // Party member 2 decides the branch: if present, the chain continues at 33; if
                    // not, the story ends at once with a GameOverScene built with false.
                    if (PartyRoster.isInParty(2)) {
                        showMiErSay(33, "不，我不会走，我要和修兰哥哥在一起！", this);
                    } else {
                        GameOverScene gameOver = new GameOverScene(
                                "修兰牺牲的消息最终被同伴们传了回去，神殿的追捕" +
                                "让各种族之间的关系出现了裂痕，裂痕不断的扩大，就像有一只无形的大手，推动着历史的车轮驭向了战争。", false);
                        this.sceneMaker.sceneLoader.addObject(gameOver);
                        gameOver.setListener(this);
                    }
                } break;
                case 33: showXiuLanSay(34, "为什么？这一切都是我造成的，你为什么还要和我在一起？", this); break;
                case 34: showMiErSay(35, "因为……因为我喜欢你，修兰哥哥，我不想和你分开。", this); break;
                case 35: showXiuLanSay(36, "蜜儿！", this); break;
                case 36: {
                    // A party of exactly one leads to the knight's new decision at 42 and the
                    // ending at 49; any other size goes to 37.
                    if (PartyRoster.getPartySize() == 1) {
                        speakKnight(42, "……我要改变我的决定。");
                    } else {
                        showMiErSay(37, "啊……", this);
                    }
                } break;
                case 37: {
                    // npcSprite2 is taken off the stage before another randomly picked party
                    // member speaks.
                    sceneMaker.actors.remove(npcSprite2);
                    int speaker = PartyRoster.pickRandom(new int[]{-1});
                    showSay(38, PartyRoster.actorNames[speaker], "修兰你这是干什么？", getHeadImage(speaker), this, false);
                } break;
                case 38: showXiuLanSay(39, "没有什么，我只是把他打晕了，回去后，离开自由之都吧。", this); break;
                case 39: speakKnight(40, "准备好了吗？我们走。"); break;
                case 40: showXiuLanSay(41, "结束了。", this); break;
                case 41: {
                    GameOverScene gameOver = new GameOverScene(
                            "修兰牺牲的消息最终被同伴们传了回去，神殿的追捕" +
                            "让各种族之间的关系出现了裂痕，裂痕不断的扩大，就像有一只无形的大手，推动着历史的车轮驭向了战争。", false);
                    this.sceneMaker.sceneLoader.addObject(gameOver);
                    gameOver.setListener(this);
                }; break;
                case 42: showXiuLanSay(43, "不，带她走。", this);break;
                case 43: showMiErSay(44, "我是不会走的。", this);break;
                case 44: speakKnight(45, "你也看到了，所以走的人是你们俩，而我会留下。");break;
                case 45: showXiuLanSay(46, "…………为什么？", this);break;
                case 46: speakKnight(47, "这是记忆精石，现在给你，出去后，马上离开自由之都。");break;
                // Case 47 shares 48's body: the remaining sprites and the hero are cleared before
                // the knight's last line.
                case 47:
                case 48: {
                    removeSprites();
                    sceneMaker.actors.remove(hero);
                    speakKnight(49, "这是我唯一能为你做的……");
                } break;
                case 49: {
                    // After the effect at the knight's position, the knight is removed and the
                    // ending is built with true.
                    playEffect(GameAssets.guangHuanSprite, knightSprite.getPosXValue(), knightSprite.getPosYValue(), 1);
                    sceneMaker.actors.remove(knightSprite);

                    GameOverScene gameOver = new GameOverScene(
                            "修兰和蜜儿一起来到了精灵的故乡，虽然巴修特的死亡，娜娜的背叛让修兰内心受到了巨大的伤痛，但是温柔的蜜儿会用自己的温柔去抚平修兰心里的创伤。", true);
                    this.sceneMaker.sceneLoader.addObject(gameOver);
                    gameOver.setListener(this);
                } break;
                // The cry is shown first, then npcSprite2 is removed; this detour returns to case
                // 6 by way of 52.
                case 50:
                    showMiErSay(51, "啊…………", this);
                    sceneMaker.actors.remove(npcSprite2);
                    break;
                case 51: showXiuLanSay(52, "你这个混蛋！", this); break;
                case 52: showNaNaSay(6, "不……蜜儿……", this); break;
                case 53: showXiuLanSay(54, "可是蜜儿她……", this); break;
                case 54:
                    showGangYaSay(55, "不要多想了，我先出去啦。", this);
                    // npcSprite4 walks straight down 300 pixels from where it stands while its
                    // line is shown.
                    playMoveSteps(npcSprite4, this, new int[][] {
                                    { npcSprite4.getPosXValue(), npcSprite4.getPosYValue(), 0 },
                                    { npcSprite4.getPosXValue(), npcSprite4.getPosYValue()+300, 0 },
                            }, (byte) 5, (byte) 5, 2);
                    break;
                case 55: showXiuLanSay(56, "娜娜。", this); break;
                case 56: showNaNaSay(57, "什么事？修兰哥。", this); break;
                case 57: showXiuLanSay(58, "答应我，嫁给我好吗？", this); break;
                case 58: showNaNaSay(59, "修兰哥。", this); break;
                case 59: {
                    GameOverScene gameOver = new GameOverScene(
                            "在阻止了自己疯狂的父亲之后，娜娜接受了修兰的求婚，拯救了众人的修兰被封为了勇者，而老院长虽然有意让修兰担任新的院长，但是修兰却拒绝了这一切，带着娜娜回到了罗林村过着隐居的生活。", true);
                    this.sceneMaker.sceneLoader.addObject(gameOver);
                    gameOver.setListener(this);
                }; break;
                case 60: speakFather(61, "差不多了，很快，很快他们就会为了以前所犯的罪而后悔？");break;
                case 61: speakKnight(62, "不过你也用不着这样吧。");break;
                // Continues at 64; no line in this chain uses id 63.
                case 62: speakFather(64, "闭嘴，这是为了伊娅，伊娅的仇我一定要报。");break;
                case 64: speakKnight(65, "哼……好吧，但愿你能如愿，不过选择者应该会来的。");break;
                case 65: speakFather(66, "你所说的选择者，真的是伊娅的……");break;
                case 66: speakKnight(67, "哼谁知道呢？");break;
                case 67:
                    XiuLanScene.setStage((byte)17);
                    MapManager.changeMap(this.sceneMaker.sceneLoader,14,1);
                    break;
                case 70: {
                    this.sceneMaker.actors.add(fatherSprite);
                    this.sceneMaker.actors.add(knightSprite);
                    fatherSprite.setPosition(144, 122);
                    knightSprite.setPosition(fatherSprite.getPosXValue()-20, fatherSprite.getPosYValue());

                    // Each effect plays 10 pixels below its speaker as both appear at the same
                    // spots used in the stage 16 scene.
                    playEffect(GameAssets.guangHuanSprite, fatherSprite.getPosXValue(), fatherSprite.getPosYValue()+10, 1);
                    playEffect(GameAssets.guangHuanSprite, knightSprite.getPosXValue(), knightSprite.getPosYValue()+10, 1);

                    showXiuLanSay(71, "你们究竟是什么人，这是究竟是什么地方？", this);
                } break;
                case 71: speakKnight(72, "你好，选择者，现在我们是在魔人一族的远古神殿里。"); break;
                case 72: showXiuLanSay(73, "魔人一族？", this); break;
                case 73:
                // Case 73 shares 74's line.
                case 74: speakKnight(75, "自我介绍一下，我们是魔人一族的人，你可以叫我黑骑士，而我身边的这位是。"); break;
                case 75: speakFather(76, "魔人一族焰龙战将，巴修特，也就是你的父亲！"); break;
                case 76: showXiuLanSay(77, "父亲？", this); break;
                case 77: speakKnight(78,"对，巴修特将军，就是你的亲生父亲。"); break;
                case 78: showXiuLanSay(79, "不对，我从小都是在罗林村里长大的。", this); break;
                case 79: speakKnight(80, "怎么办？巴修特将军？"); break;
                case 80: speakFather(81, "随他去，只要他不破坏我的复仇。"); break;
                case 81: showXiuLanSay(82, "复仇？", this); break;
                case 82: speakKnight(83, "对，当年你的母亲就是被她所守护的人类所杀。"); break;
                case 83: showXiuLanSay(84, "那你们？", this); break;
                case 84: speakKnight(85, "抹消自由之都。"); break;
                case 85: showXiuLanSay(86, "不行，那里有我的朋友，有的同伴。", this); break;
                case 86: speakKnight(87, "呵呵。算了，你不要再说了，你先休息一下，一会我送你出去。"); break;
                case 87: {
                    MapManager.changeMap(this.sceneMaker.sceneLoader,42,3);
                    XiuLanScene.setSubStage((byte)14);
                } break;
                // The line is shown first; then the knight and the hero vanish with effects, so
                // the stage is empty before case 89 moves the map.
                case 88: showXiuLanSay(89, "……", this);
                    playEffect(GameAssets.guangHuanSprite, knightSprite.getPosXValue(), knightSprite.getPosYValue()+10, 1);
                    sceneMaker.actors.remove(knightSprite);
                    playEffect(GameAssets.guangHuanSprite, hero.getPosXValue(), hero.getPosYValue()+10, 1);
                    sceneMaker.actors.remove(hero);
                    break;
                case 89: {
                    XiuLanScene.setSubStage((byte) 18);
                    MapManager.changeMap(this.sceneMaker.sceneLoader, 3, 8);
                } break;
                // Id 100 comes from the barrier message in startStory; closing it just reactivates
                // the scene.
                case 100: sceneMaker.pendingActive = true; break;
            }
        }
    }

    /**
     * Exit event 1 gets special handling here; any other event, or event 1 outside these
     * conditions, goes to the parent handler.
     */
    public final void onMapEvent(int event) {
        // At stage 33 or 34, before the escape is won, touching exit 1 recenters the hero at point
        // 1 and checks battle 41. Stage 34 tells handleWarEvent that a win here is the escape.
        if (event == 1 && (XiuLanScene.getStage() == 33 || XiuLanScene.getStage() == 34) && !escaped) {
            this.sceneMaker.centerOn(this.hero, this.sceneMaker.getCenterX(1), this.sceneMaker.getCenterY(1));
            this.hero.setCurrentFrame(0);
            XiuLanScene.setStage((byte) 34);
            this.checkBattleTrigger(41, MapManager.currentMapId);
        } else if (event == 1 && MapManager.currentMapId == 56) { // 1号出口没有去处
            // The parent handler is not called, so this exit only pushes the hero back to point 1.
            this.sceneMaker.centerOn(this.hero, this.sceneMaker.getCenterX(1), this.sceneMaker.getCenterY(1));
        } else {
            super.onMapEvent(event);
        }
    }

    /**
     * Both helpers pass this object as listener, so each knight or father line comes back to
     * handleDialog with its message id.
     */
    private void speakKnight(int messageId, String text) {
        showSay(messageId, "黑骑士", text,  knightHead, this, false);
    }

    private void speakFather(int messageId, String text) {
        showSay(messageId, "巴修特", text, fatherHead, this, false);
    }

    /**
     * Reacts only to the WarScene registered under the "WarScene" hash key, which is scheduled for
     * removal before its result is acted on.
     */
    public final void handleWarEvent(int result, int value, Object data, Object source) {
        if (source.equals(this.sceneMaker.sceneLoader.getObject("WarScene".hashCode()))) {
            this.sceneMaker.sceneLoader.scheduleRemoval("WarScene".hashCode());
            switch (result) {
                // Defeat adds a GameOverScene built with false; after the break, it still reaches
                // the pendingActive line at the end.
                case -1: {
                    GameOverScene gameOver = new GameOverScene(
                            "面对强大的修兰特和黑骑士，光明神殿那弱小的力量，如同儿戏一样，被无情的摧毁。" +
                            "而作为先行军的修兰，虽然没有死亡却永远的生活在了愧疚之中。", false);
                    this.sceneMaker.sceneLoader.addObject(gameOver);
                    gameOver.setListener(this);
                }; break;
                case 0: sceneMaker.pendingActive = true; break;
                // A win collects loot first; the stage then tells which battle ended: 34 for the
                // escape, 37 for the first boss battle, 38 for the second.
                case 1:
                    collectBattleLoot();
                    // Stage 35 lets startStory send a later visit to map 56 on to map 30, and
                    // escaped stops onMapEvent from repeating battle 41.
                    if (XiuLanScene.getStage() == 34) {
                        XiuLanScene.setStage((byte) 35);

                        this.sceneMaker.centerOn(this.hero, this.sceneMaker.getCenterX(1), this.sceneMaker.getCenterY(1));
                        this.hero.setCurrentSequence(4);
                        this.hero.setCurrentFrame(0);
                        escaped = true;
                        this.sceneMaker.pendingActive = true;
                        return;
                    } else if (XiuLanScene.getStage() == 37) {
                        // Message 8 leads to case 8, which starts the second battle at stage 38.
                        speakFather(8, "咳……不会的，伊娅的仇，我一定要报。");
                        return;
                    } else if (XiuLanScene.getStage() == 38) {
                        // The companion's player sprite is placed 40 pixels left of the father, at
                        // (104, 122) when the father is at (144, 122). The party is then spawned
                        // and the father removed before message 9 begins the aftermath.
                        npcSprite1 = GameAssets.naNaPlayer;
                        this.sceneMaker.actors.add(npcSprite1);
                        npcSprite1.setPosition(fatherSprite.getPosXValue()-40, fatherSprite.getPosYValue());
                        npcSprite1.setCurrentSequence(5);
                        this.spawnTeam(PartyRoster.getPartySize());
                        this.sceneMaker.actors.remove(fatherSprite);
                        XiuLanScene.setStage((byte) 39);
                        showXiuLanSay(9, "结束了。", this);
                        return;
                    }
            }

            // Reached by -1, by 0, by any other result, and by a win at a stage other than 34, 37
            // or 38.
            sceneMaker.pendingActive = true;
        }
    }
}
