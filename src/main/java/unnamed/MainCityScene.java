/*
 * Runs the scripted events of one city map. startStory builds the scene's triggers, villagers and
 * two gate guards, then picks at most one cutscene from storyId, the XiuLanScene stages and
 * QuestManager state. handleDialog moves whichever conversation is running forward: each case
 * shows a line tagged with the number of the case that should run next. handleResult,
 * resolveCollision and onMapEvent react to a closed tip panel, to touching a guard and to exits
 * that are not yet allowed. Several sequences set sceneMaker.pendingActive to false while a script
 * owns the scene and set it back to true when they end.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import Easygame.Main.GameAssets;

/**
 * Passes itself as the listener to showSay, showXiuLanSay, showNaNaSay, playMoveSteps, setListener
 * and the tip panel, so the callbacks below receive the events of its own cutscenes.
 */
public final class MainCityScene extends StoryScene implements DialogListener
{
    /**
     * Loaded only in startStory's sub-stage 20 branch. It is the portrait for every black-knight
     * line from case 13 to case 22.
     */
    private Image blackKnightHead;
    private VillagerSprite men1Npc;
    private VillagerSprite men2Npc;
    private VillagerSprite women1Npc;
    private VillagerSprite women2Npc;
    /**
     * Both DogSprite triggers are added to the actor list at fixed rectangles. After that this
     * class does not read them again.
     */
    private DogSprite gateTrigger;
    private DogSprite tombTrigger;
    private AnimatedSprite blackKnightSprite;
    private AnimatedSprite guardSprite;
    /**
     * Built from guardSprite, so both guards share one animation setup. They stand 54 px apart at
     * y 70, and either one starts the guard dialog in resolveCollision.
     */
    private AnimatedSprite guardSpriteCopy;
    /**
     * Stays -1 until onMapEvent refuses an exit. Case 98 then reads it to put the hero back on
     * that exit's centre.
     */
    private int pendingExit = -1;
    /**
     * Chosen in case 5 and then replaced in cases 7, 9 and 11 when a given companion is in the
     * party.
     */
    private int speakerId;
    /**
     * Set only in the task-16 branch of startStory. Case 5 uses it as the bound for picking a
     * random party member.
     */
    private int partyCount;
    
    /**
     * The branches run in order, and the ones for storyId 30, sub-stage 20, storyId -3 and storyId
     * -4 return early. The task-16 branch does not return, so the later storyId and stage checks
     * still run after it.
     */
    public final void startStory() {
        super.startStory();
        // Turns 63 into 64, so that touching a guard opens the 64 conversation and not the
        // brush-off line.
        if (this.storyId == 63) this.storyId = 64; // 来到皇宫门口
        this.gateTrigger = new DogSprite(194, 159, 63, 21, 20, 40, this.sceneMaker);
        this.sceneMaker.actors.add(this.gateTrigger);
        this.tombTrigger = new DogSprite(376, 380, 54, 47, 20, 40, this.sceneMaker);
        this.sceneMaker.actors.add(this.tombTrigger);
        // Each villager follows the same steps: load its animation, set speed 2, place it with a
        // facing sequence at its start point, then resolveCollision. The guard test there does not
        // match villagers, so only the base handling runs.
        this.men1Npc = new VillagerSprite(ResourceManager.loadAnimationDirect("/npc", "men1.sprite", "men1.png"), 135, 405, 32, 20, 10, 50, this.sceneMaker);
        this.men1Npc.speed = 2;
        this.placeSprite(this.men1Npc, 5, 135, 405);
        this.resolveCollision(this.men1Npc);
        this.men2Npc = new VillagerSprite(ResourceManager.loadAnimationDirect("/npc", "men2.sprite", "men2.png"), 164, 323, 50, 34, 20, 70, this.sceneMaker);
        this.men2Npc.speed = 2;
        this.placeSprite(this.men2Npc, 7, 164, 323);
        this.resolveCollision(this.men2Npc);
        // women1 and women2 share this one loaded AnimatedSprite instance.
        final AnimatedSprite womenSprite = ResourceManager.loadAnimationDirect("/npc", "women1.sprite", "women1.png");
        this.women1Npc = new VillagerSprite(womenSprite, 164, 276, 50, 32, 10, 20, this.sceneMaker);
        this.women1Npc.speed = 2;
        this.placeSprite(this.women1Npc, 7, 164, 276);
        this.resolveCollision(this.women1Npc);
        this.women2Npc = new VillagerSprite(womenSprite, 290, 400, 54, 24, 10, 30, this.sceneMaker);
        this.women2Npc.speed = 2;
        this.placeSprite(this.women2Npc, 5, 290, 400);
        this.resolveCollision(this.women2Npc);
        this.guardSprite = ResourceManager.loadAnimationDirect("/npc", "shouWei.sprite", "NPC_YY.png");
        this.guardSpriteCopy = new AnimatedSprite(this.guardSprite);
        this.sceneMaker.actors.add(this.guardSprite);
        this.sceneMaker.actors.add(this.guardSpriteCopy);
        this.guardSprite.setCurrentSequence(5);
        this.guardSpriteCopy.setCurrentSequence(5);
        this.guardSprite.setPosition(214, 70);
        this.guardSpriteCopy.setPosition(268, 70);
        if (this.storyId == 30) {
            this.hero.setCurrentSequence(6);
            this.spawnTeam(PartyRoster.getPartySize());
            this.showNaNaSay(0, "\u4fee\u5170\uff0c\u6211\u8fd8\u6709\u70b9\u4e8b\uff0c\u6211\u8981\u5148\u8d70\u4e86\u3002", this);
            PartyRoster.removeFromParty(1);
            return;
        }
        // Puts the black knight 20 px above the hero. The line is tagged 13, so the reply enters
        // the default chain at case 13 and runs up to the tip panel in case 23.
        if (XiuLanScene.getSubStage() == 20) {
            this.blackKnightHead = ResourceManager.loadImage("/npc.pak", "headHeiQiShi.png");
            this.blackKnightSprite = ResourceManager.loadAnimation("/npc.pak", "heiQiShi.sprite", "heiQiShi.png");
            this.sceneMaker.actors.add(this.blackKnightSprite);
            this.blackKnightSprite.setPosition(this.hero.getPosXValue(), this.hero.getPosYValue() - 20);
            this.blackKnightSprite.setCurrentSequence(5);
            this.showSay(13, "\u9ed1\u9a91\u58eb", "\u54b3\u2026\u2026", this.blackKnightHead, this, false);
            return;
        }
        // Setting BlackKnightScene.storyStage to 1 makes this branch run only once. With an empty
        // party no dialog is shown, and pendingActive is set true again right away. Otherwise the
        // line tagged 5 starts the conversation at case 5.
        if (QuestManager.taskStarted && QuestManager.currentTask == 16 && QuestManager.getStage() == 2) {
            this.sceneMaker.pendingActive = false;
            if (BlackKnightScene.storyStage == 0) {
                BlackKnightScene.storyStage = 1;
                this.hero.setCurrentSequence(5);
                this.hero.setCurrentFrame(0);
                this.partyCount = PartyRoster.getPartySize();
                if (this.partyCount > 0) {
                    this.spawnTeam(this.partyCount);
                    this.showSay(5, "\u4fee\u5170", "\u55ef\u2026\u2026", this.masterHeadImage, this, true);
                }
                else {
                    this.sceneMaker.pendingActive = true;
                }
            }
        }
        // Setting storyId to -2 stops the walk from being replayed. The hero starts on the centre
        // column at y 463, walks up to y 100, left to x 60, then up to y 65. Its callback in
        // handleDialog changes the map.
        if (this.storyId == -3) {
            this.sceneMaker.pendingActive = false;
            this.storyId = -2;
            this.hero.setPosition(this.sceneMaker.getCenterX(0), 463);
            playMoveSteps(this.hero, this, new int[][] { { this.sceneMaker.getCenterX(0), 463, 0 }, { this.sceneMaker.getCenterX(0), 100, 0 }, { 60, 100, 0 }, { 60, 65, 0 } }, (byte)4, (byte)4, 2);
            return;
        }
        // Uses the same walk as above and adds four companions in a line behind the hero, at y
        // 343, 373, 403 and 433 (30 px apart). Each follows the same turn points. The camera
        // follows npcSprite2, and the callback from npcSprite4 changes the map.
        if (this.storyId == -4) {
            this.sceneMaker.pendingActive = false;
            this.storyId = -2;
            this.hero.setPosition(this.sceneMaker.getCenterX(0), 463);
            playMoveSteps(this.hero, this, new int[][] { { this.sceneMaker.getCenterX(0), 463, 0 }, { this.sceneMaker.getCenterX(0), 100, 0 }, { 60, 100, 0 }, { 60, 65, 0 } }, (byte)4, (byte)4, 2);
            this.npcSprite4 = GameAssets.gangYaPlayer;
            this.sceneMaker.actors.add(this.npcSprite4);
            this.npcSprite4.setCurrentSequence(4);
            this.npcSprite4.setPosition(this.sceneMaker.getCenterX(0), 343);
            this.npcSprite4.initPath();
            this.npcSprite4.setListener(this);
            this.npcSprite3 = GameAssets.liuTianPlayer;
            this.sceneMaker.actors.add(this.npcSprite3);
            this.npcSprite3.setCurrentSequence(4);
            this.npcSprite3.setPosition(this.sceneMaker.getCenterX(0), 373);
            this.npcSprite3.initPath();
            this.npcSprite2 = GameAssets.miErPlayer;
            this.sceneMaker.actors.add(this.npcSprite2);
            this.npcSprite2.setCurrentSequence(4);
            this.sceneMaker.focus = this.npcSprite2;
            this.sceneMaker.centerOn(this.npcSprite2, this.sceneMaker.getCenterX(0), 403);
            this.npcSprite2.initPath();
            this.npcSprite1 = GameAssets.naNaPlayer;
            this.sceneMaker.actors.add(this.npcSprite1);
            this.npcSprite1.setCurrentSequence(4);
            this.npcSprite1.setPosition(this.sceneMaker.getCenterX(0), 433);
            playMoveSteps(this.npcSprite4, this, new int[][] { { this.sceneMaker.getCenterX(0), 343, 0 }, { this.sceneMaker.getCenterX(0), 100, 0 }, { 60, 100, 0 }, { 60, 65, 0 } }, (byte)4, (byte)4, 2);
            playMoveSteps(this.npcSprite3, this, new int[][] { { this.sceneMaker.getCenterX(0), 373, 0 }, { this.sceneMaker.getCenterX(0), 100, 0 }, { 60, 100, 0 }, { 60, 65, 0 } }, (byte)4, (byte)4, 2);
            playMoveSteps(this.npcSprite2, this, new int[][] { { this.sceneMaker.getCenterX(0), 403, 0 }, { this.sceneMaker.getCenterX(0), 100, 0 }, { 60, 100, 0 }, { 60, 65, 0 } }, (byte)4, (byte)4, 2);
            playMoveSteps(this.npcSprite1, this, new int[][] { { this.sceneMaker.getCenterX(0), 433, 0 }, { this.sceneMaker.getCenterX(0), 100, 0 }, { 60, 100, 0 }, { 60, 65, 0 } }, (byte)4, (byte)4, 2);
            return;
        }
        // Raising stage 4 to 5 lets the stage-5 check below run in this same call.
        if (XiuLanScene.getStage() == 4) {
            XiuLanScene.setStage((byte)5);
        }
        // The outer if has no braces, so the else below pairs with the inner friendship test.
        // Example: stage 5 with getFriendship(1) equal to 80 fails the `< 80` test and goes to
        // stage 6.
        if (XiuLanScene.getStage() == 5)
        if (PartyRoster.getFriendship(1) < 80 && PartyRoster.getFriendship(2) < 75 && !PartyRoster.isInParty(1) && !PartyRoster.isInParty(2)) {
            // When all four conditions hold, a drunk state sends the hero alone to map 14, unless
            // sub-stage is already past 8. Without the drunk state the stage becomes 6.
            if (XiuLanScene.isDrunk()) {
                if (XiuLanScene.getSubStage() > 8) return; // 独自的路线已经开始，城里照常行走
                XiuLanScene.setSubStage((byte)8); // 一个人去皇宫
                MapManager.changeMap(this.sceneMaker.sceneLoader, 14, 1);
            }
            else {
                XiuLanScene.setStage((byte)6);
            }
        }
        else {
            XiuLanScene.setStage((byte)6);
        }
    }
    
    /**
     * The base handler runs first. The hero and npcSprite4 checks end scripted walks, and the
     * "Say" check handles dialog lines. The conversation is chosen by storyId: 30, 64, or the
     * shared default chain.
     */
    public final void handleDialog(final int event, final Object caller) {
        super.handleDialog(event, caller);
        // The hero's path is cleared before changeMap is called with 7 and 2.
        if (caller.equals(this.hero)) {
            this.hero.clearPath();
            MapManager.changeMap(this.sceneMaker.sceneLoader, 7, 2);
        }
        // When the lead companion reports back, all four companions and the hero stop, so no walk
        // carries over into the next map.
        if (caller.equals(this.npcSprite4)) {
            this.npcSprite4.clearPath();
            this.npcSprite3.clearPath();
            this.npcSprite2.clearPath();
            this.npcSprite1.clearPath();
            this.hero.clearPath();
            MapManager.changeMap(this.sceneMaker.sceneLoader, 7, 2);
        }
        // The finished dialog object is looked up and removed by the hash of the key "Say". Only
        // after that is the next line shown.
        if (caller.equals(this.sceneMaker.sceneLoader.getObject("Say".hashCode()))) {
            this.sceneMaker.sceneLoader.scheduleRemoval("Say".hashCode());
            if (this.storyId == 30) {
                switch (event) {
                    case 0: {
                        // The glow plays 10 px below NaNa's position before her sprite is removed.
                        // The XiuLan line tagged 1 then leads to case 1, which clears sprites and
                        // sets storyId to 31.
                        this.playEffect(GameAssets.guangHuanSprite, this.npcSprite1.getPosXValue(), this.npcSprite1.getPosYValue() + 10, 1);
                        this.sceneMaker.actors.remove(this.npcSprite1);
                        this.showXiuLanSay(1, "\u2026\u2026\u2026\u2026\u3002\u6211\u4eec\u5148\u56de\u5b66\u9662\u5427\u3002", this);
                        return;
                    }
                    case 1: {
                        this.removeSprites();
                        this.storyId = 31;
                        this.sceneMaker.pendingActive = true;
                        return;
                    }
                    default: {}
                }
            }
            else if (this.storyId == 64) {
                switch (event) {
                    case 0: {
                        this.showXiuLanSay(1, "\u662f\u7684\u3002", this);
                        return;
                    }
                    case 1: {
                        this.showSay(2, "\u7687\u5bab\u5b88\u536b", "\u90a3\u597d\uff0c\u4e0d\u8fc7\u8fd9\u6d3b\u53ef\u7d2f\uff0c\u4f60\u6700\u597d\u591a\u627e\u51e0\u4e2a\u4eba\u6765\u3002", null, this, true);
                        return;
                    }
                    case 2: {
                        this.showXiuLanSay(3, "\u8c22\u8c22\u4f60\u3002", this);
                        return;
                    }
                    // Setting storyId to 65 means later guard contact shows the brush-off line
                    // tagged 100. Task 16 is started here.
                    case 3: {
                        this.sceneMaker.pendingActive = true;
                        this.storyId = 65;
                        QuestManager.startTask(16);
                        return;
                    }
                    default: {}
                }
            }
            else {
                // The default chain holds several conversations: 0 to 4, the graveyard talk from 5
                // to 12 that ends with tag 99, the black knight from 13 to 23, exit refusal at 98
                // and the guard at 100. Cases that break fall through to set pendingActive true,
                // while unknown events return without doing so.
                switch (event) {
                    case 0: {
                        this.showSay(1, "\u5a1c\u5a1c", "\u96be\u9053\u4f60\u4e0d\u76f8\u4fe1\u795e\u7684\u4f1f\u5927\u5417?", this.naNaHeadImage, this, true);
                        return;
                    }
                    case 1: {
                        this.showSay(2, "\u4fee\u5170", "\u7b97\u4e86,\u5148\u56de\u53bb\u62a5\u544a\u9662\u957f\u5427.", this.masterHeadImage, this, true);
                        return;
                    }
                    case 2: {
                        this.showSay(3, "\u5a1c\u5a1c", "\u53ef\u662f\u795e\u6bbf\u5df2\u7ecf\u8bf4\u4ed6\u4eec\u4f1a\u53bb\u67e5\u554a.", this.naNaHeadImage, this, true);
                        return;
                    }
                    case 3: {
                        this.showSay(4, "\u4fee\u5170", "\u7b97\u4e86,\u6211\u4eec\u5148\u56de\u53bb\u5427.", this.masterHeadImage, this, true);
                        return;
                    }
                    case 4: {
                        this.sceneMaker.actors.remove(this.npcSprite1);
                        break;
                    }
                    case 5: {
                        // Speaker is a joined companion, or a random party member otherwise
                        if (PartyRoster.isInParty(1)) {
                            if (PartyRoster.isInParty(2)) {
                                this.speakerId = 2;
                            }
                            else {
                                this.speakerId = 1;
                            }
                        }
                        else if (PartyRoster.isInParty(2)) {
                            this.speakerId = 2;
                        }
                        else {
                            // The random member is picked only when neither companion 1 nor 2 is
                            // in the party. partyCount comes from startStory, which reaches case 5
                            // only when the count is above zero.
                            this.speakerId = PartyRoster.getPartyIds()[MathUtil.randomInt(0, this.partyCount)];
                        }
                        this.showSay(6, PartyRoster.actorNames[this.speakerId], "\u600e\u4e48\u4e86\uff0c\u5728\u60f3\u4ec0\u4e48\u4e8b\u5417\uff1f", getHeadImage(this.speakerId), this, false);
                        return;
                    }
                    case 6: {
                        this.showSay(7, "\u4fee\u5170", "\u6211\u5728\u60f3\u4e3a\u4ec0\u4e48\u9700\u8981\u6d3e\u4eba\u53bb\u6253\u626b\u5893\u56ed\uff1f", this.masterHeadImage, this, false);
                        return;
                    }
                    case 7: {
                        // Example: with members 1 and 2 both in the party, the speaker is 2 at
                        // case 5, 1 at case 7, 2 at case 9 and 1 at case 11. Without either of
                        // them, the random member from case 5 speaks every time.
                        if (PartyRoster.isInParty(1)) {
                            this.speakerId = 1;
                        }
                        this.showSay(8, PartyRoster.actorNames[this.speakerId], "\u90a3\u662f\u56e0\u4e3a\uff0c\u5982\u679c\u5893\u56ed\u957f\u671f\u6ca1\u6709\u4eba\u53bb\u8fdb\u884c\u6e05\u7406\u7684\u8bdd\uff0c\u53ef\u80fd\u4f1a\u51fa\u73b0\u4e00\u4e9b\u5341\u5206\u5947\u602a\u7684\u751f\u7269\u3002", getHeadImage(this.speakerId), this, false);
                        return;
                    }
                    case 8: {
                        this.showSay(9, "\u4fee\u5170", "\u4ec0\u4e48\u751f\u7269\uff1f", this.masterHeadImage, this, false);
                        return;
                    }
                    case 9: {
                        if (PartyRoster.isInParty(2)) {
                            this.speakerId = 2;
                        }
                        this.showSay(10, PartyRoster.actorNames[this.speakerId], "\u50cf\u50f5\u5c38\u554a\uff0c\u4ec0\u4e48\u4ec0\u4e48\u90fd\u4f1a\u51fa\u73b0\uff0c\u6240\u4ee5\u9700\u8981\u6d3e\u4eba\u53bb\u6e05\u9664\uff0c\u51c0\u5316\u3002", getHeadImage(this.speakerId), this, false);
                        return;
                    }
                    case 10: {
                        this.showSay(11, "\u4fee\u5170", "\u6211\u662f\u610f\u601d\u662f\uff0c\u4e3a\u4ec0\u4e48\u662f\u6211\u4eec\uff1f", this.masterHeadImage, this, false);
                        return;
                    }
                    case 11: {
                        if (PartyRoster.isInParty(1)) {
                            this.speakerId = 1;
                        }
                        this.showSay(12, PartyRoster.actorNames[this.speakerId], "\u2026\u2026\u8fd9\u4e2a\u3002", getHeadImage(this.speakerId), this, false);
                        return;
                    }
                    case 12: {
                        // Tagged 99, not 13, so this conversation ends at case 99 and does not run
                        // into the black-knight lines.
                        this.showSay(99, "\u4fee\u5170", "\u7b97\u4e86\uff0c\u5feb\u70b9\u6253\u626b\u5b8c\u540e\uff0c\u53bb\u4f11\u606f\u4e86\u3002", this.masterHeadImage, this, false);
                        return;
                    }
                    case 13: {
                        this.showXiuLanSay(14, "\u4f60\u600e\u4e48\u4e86\uff1f\u4ed6\u4e0d\u8981\u7d27\u5427\uff1f", this);
                        return;
                    }
                    case 14: {
                        this.showSay(15, "\u9ed1\u9a91\u58eb", "\u54b3\u2026\u2026\u73b0\u5728\u7684\u4ed6\u4e0d\u662f\u5ba1\u5224\u957f\u7684\u5bf9\u624b\uff0c\u4f60\u4e0d\u7528\u7ba1\u4e86\uff0c\u79bb\u5f00\u8fd9\u91cc\uff0c\u5feb\u3002", this.blackKnightHead, this, false);
                        return;
                    }
                    case 15: {
                        this.showSay(16, "\u4fee\u5170", "\u90a3\u4f60\u5462\uff1f", this.masterHeadImage, this, false);
                        return;
                    }
                    case 16: {
                        this.showSay(17, "\u9ed1\u9a91\u58eb", "\u6211\uff1f\u54c8\uff0c\u6211\u5df2\u7ecf\u4e0d\u518d\u91cd\u8981\u4e86\uff0c\u4f60\u7684\u9009\u62e9\uff0c\u5df2\u7ecf\u6539\u53d8\u4e86\u8f68\u8ff9\u3002", this.blackKnightHead, this, false);
                        return;
                    }
                    case 17: {
                        this.showXiuLanSay(18, "\u4ec0\u4e48\u8f68\u8ff9\uff1f", this);
                        return;
                    }
                    case 18: {
                        this.showSay(19, "\u9ed1\u9a91\u58eb", "\u54b3\u2026\u2026\u4e00\u5207\u90fd\u65e0\u6240\u8c13\u4e86\u3002", this.blackKnightHead, this, false);
                        return;
                    }
                    case 19: {
                        this.showSay(20, "\u4fee\u5170", "\u4e0d\uff0c\u6211\u4e0d\u8d70\u3002\u6211\u8981\u56de\u53bb\uff0c\u6211\u4e0d\u60f3\u518d\u6b20\u4ed6\u4ec0\u4e48\u3002", this.masterHeadImage, this, false);
                        return;
                    }
                    case 20: {
                        this.showSay(21, "\u9ed1\u9a91\u58eb", "\u54b3\u2026\u2026\u597d\u5427\uff0c\u5982\u679c\u4f60\u60f3\u6551\u56de\u4f60\u7684\u7236\u4eb2\uff0c\u90a3\u5c31\u6293\u7d27\u65f6\u95f4\uff0c\u53bb\u627e\u4f60\u4eec\u9662\u957f\uff0c\u56e0\u4e3a\u4ed6\u638c\u63e1\u7740\u7cbe\u7075\u7684\u79d8\u5bc6\u3002", this.blackKnightHead, this, false);
                        return;
                    }
                    case 21: {
                        this.showSay(22, "\u4fee\u5170", "\u4f60\u662f\u600e\u4e48\u77e5\u9053\u7684\uff1f", this.masterHeadImage, this, false);
                        return;
                    }
                    case 22: {
                        this.showSay(23, "\u9ed1\u9a91\u58eb", "\u6211\uff1f\u54c8\u54c8\uff0c\u4f60\u8fd9\u4e00\u8f88\u5b50\u90fd\u4e0d\u4f1a\u77e5\u9053\u7684\uff0c\u7ed9\u8fd9\u5757\u9ed1\u77c5\u77f3\u7ed9\u4f60\uff0c\u8fd9\u662f\u6211\u552f\u4e00\u80fd\u4f1a\u4e3a\u505a\u7684\uff0c\u518d\u89c1\u4e86\u3002", this.blackKnightHead, this, false);
                        return;
                    }
                    case 23: {
                        // The scene is released and a tip panel is shown. Closing the panel
                        // reaches handleResult, which removes the knight.
                        this.sceneMaker.pendingActive = true;
                        final TipPanel tipPanel = new TipPanel();
                        tipPanel.setTip("\u5f97\u5230\u9ed1\u66dc\u77f3");
                        this.sceneMaker.sceneLoader.addObject(tipPanel);
                        tipPanel.setListener(this);
                        return;
                    }
                    case 98: {
                        // Puts the hero back on the centre of the exit that onMapEvent refused,
                        // then falls through to release the scene.
                        this.sceneMaker.centerOn(this.hero, this.sceneMaker.getCenterX(this.pendingExit), this.sceneMaker.getCenterY(this.pendingExit));
                        break;
                    }
                    case 99: {
                        this.removeSprites();
                        break;
                    }
                    case 100: {
                        break;
                    }
                    default: {
                        return;
                    }
                }
                this.sceneMaker.pendingActive = true;
            }
        }
    }
    
    /**
     * Acts only after the sub-stage 20 scene has loaded the knight and a TipPanel closes. Setting
     * sub-stage 100 puts the story in one of the states where onMapEvent allows only exit 2.
     */
    public final void handleResult(final int event, final Object caller) {
        super.handleResult(event, caller);
        if (this.blackKnightSprite != null && caller instanceof TipPanel) { // 黑骑士给的黑曜石（super 已把提示移走）
            this.playEffect(GameAssets.guangHuanSprite, this.blackKnightSprite.getPosXValue(), this.blackKnightSprite.getPosYValue(), 1);
            this.sceneMaker.actors.remove(this.blackKnightSprite);
            XiuLanScene.setSubStage((byte)100);
            this.sceneMaker.focus = this.hero;
        }
    }
    
    /**
     * Touching either guard with storyId 64 starts the conversation at case 0. Any other storyId
     * shows a single line tagged 100, which only sets pendingActive back to true.
     */
    public final void resolveCollision(final Entity entity) {
        super.resolveCollision(entity);
        if (entity.equals(this.guardSprite) || entity.equals(this.guardSpriteCopy)) {
            if (this.storyId == 64) {
                this.showSay(0, "\u7687\u5bab\u5b88\u536b", "\u600e\u4e48\uff0c\u4f60\u6253\u7b97\u6765\u6e05\u626b\u5893\u5730\uff1f", null, this, true);
            }
            else {
                this.showSay(100, "\u7687\u5bab\u5b88\u536b", "\u6ca1\u4e8b\u5feb\u8d70.", null, this, true);
            }
        }
    }
    
    /**
     * Works only when XiuLanScene's stage is 0. Sub-stages 21, 25, 100 and 101 allow only exit 2,
     * and sub-stage 26 allows exits 2 and 3. Example: at sub-stage 26, exit 4 stores pendingExit,
     * shows the line tagged 98 and returns, so the map does not change, while exit 3 reaches
     * super.
     */
    public final void onMapEvent(final int exitId) {
        if (XiuLanScene.getStage() == 0) {
            switch (XiuLanScene.getSubStage()) {
                case 101:
                case 100:
                case 25:
                case 21: {
                    if (exitId != 2) {
                        this.pendingExit = exitId;
                        this.showSay(98, "\u4fee\u5170", "\u8fd8\u662f\u53bb\u627e\u9662\u957f\u5427\u3002", this.masterHeadImage, this, false);
                        return;
                    }
                    break;
                }
                case 26: {
                    if (exitId != 2 && exitId != 3) {
                        this.pendingExit = exitId;
                        this.showSay(98, "\u4fee\u5170", "\u53bb\u795e\u6bbf\u770b\u770b\u3002", this.masterHeadImage, this, false);
                        return;
                    }
                    break;
                }
            }
        }
        // Reached only when no refusal branch returned, so only allowed exits reach the base map
        // handling.
        super.onMapEvent(exitId);
    }
}
