/*
 * Runs a cutscene sequence across maps 25, 26 and 27. Entering each map in that order advances the
 * static storyStage by one and opens a dialogue whose wording depends on how many companions are
 * in the party and which ones. Each showSay call passes a numeric key, and the Say branch of
 * handleDialog switches on keys of the same numbers, so following the numbers traces the scene. A
 * chain ends where a key raises sceneMaker.pendingActive, starts a battle or changes map. Battles
 * started from a chain set pendingWar or lichFightPending, and on a win handleWarEvent uses those
 * flags to resume the matching dialogue. All story state sits in static fields, so the party data
 * captured on map 25 is reused on the later maps.
 */
package unnamed;

import Easygame.Main.GameMain;
import Easygame.Main.GameAssets;
import javax.microedition.lcdui.Image;

/**
 * Relies on StoryScene for hero, sceneMaker, npcSprite1 to npcSprite4, the head images and helpers
 * such as showSay, spawnTeam and playMoveSteps. Each overridden hook first calls the inherited
 * one, except handleWarEvent, which first calls onRoleAttributeClose.
 */
public final class BlackKnightScene extends StoryScene implements ActionListener, DialogListener {
    /**
     * Progress marker checked on entry: map 25 needs 1, map 26 needs 2 and map 27 needs 3. Each
     * match increments it, so each entry cutscene plays once and only in that map order. Stage 3
     * is also tested in handleWarEvent, and stage 4 in both handleWarEvent and the hero branch of
     * handleDialog.
     */
    public static int storyStage = 0;
    /**
     * Companion count read from PartyRoster only on map 25. Maps 26 and 27 and the walk layout
     * under key 15 reuse this stored count instead of asking the roster again.
     */
    public static int partySize = 0;
    /**
     * Roster id of the companion who speaks the party lines, used as an index into
     * PartyRoster.actorNames and as the argument to getHeadImage. It stays -1 until the first
     * party dialogue picks someone. Id 1 is preferred over id 2, and id 2 over a random party
     * member.
     */
    public static int speakerId = -1;
    /**
     * Filled from PartyRoster.getPartyIds only on map 25, and only when neither id 1 nor id 2 is
     * present. The random picks on map 26 and under key 8 index it with randomInt(0, partySize).
     */
    public static int[] partyIds = { -1, -1, -1 };
    /**
     * Set when key 99 starts the map-26 battle. On a win on map 26 at stage 3, handleWarEvent
     * clears it and resumes the dialogue at key 8, or at 98 when alone.
     */
    public static boolean pendingWar = false;
    /**
     * Set when key 26 starts the map-27 fight. A win at stage 4 clears it, removes wuYaoSprite and
     * opens the aftermath dialogue.
     */
    public static boolean lichFightPending = false;
    /**
     * Loaded on map 27 entry. It is removed from the actors under key 25, after an effect plays at
     * its position.
     */
    private AnimatedSprite blackKnightSprite;
    /**
     * Loaded on map 27 entry at (112, 304). It is removed from the actors only after the map-27
     * battle is won.
     */
    private AnimatedSprite wuYaoSprite;
    /**
     * Portrait for every 黑骑士 line; the 巫妖 lines pass null instead.
     */
    private Image blackKnightHead = ResourceManager.loadImage("/npc.pak", "headHeiQiShi.png");

    /**
     * Plays the entry cutscene for the current map when storyStage holds that map's value, after
     * super.startStory has run. The stage is incremented before any dialogue opens, so entering
     * the map again does not replay it.
     */
    public final void startStory() {
        super.startStory();
        if (MapManager.currentMapId == 25 && storyStage == 1) {
            ++storyStage;
            hero.setCurrentSequence(7);
            hero.setCurrentFrame(0);
            // The party size is fixed here for the rest of the sequence.
            partySize = PartyRoster.getPartySize();
            if (partySize > 0) {
                spawnTeam(partySize);
                // Speaker priority is id 1, then id 2, then a random entry of partyIds. The same
                // priority is applied again on map 26 and under key 8.
                if (PartyRoster.isInParty(1)) {
                    speakerId = 1;
                } else if (PartyRoster.isInParty(2)) {
                    speakerId = 2;
                } else {
                    partyIds = PartyRoster.getPartyIds();
                    speakerId = partyIds[MathUtil.randomInt(0, partySize)];
                }
                // Ids 1 and 2 get the longer line through key 1, which runs 1 → 2 → 100. Other
                // speakers go 3 → 4 → 100.
                if (speakerId == 1 || speakerId == 2) {
                    showSay(1, PartyRoster.actorNames[speakerId],
                            "嗯，这里的黑暗元素怎么这么多，好多的不死生物。", getHeadImage(speakerId), this, false);
                } else {
                    showSay(3, PartyRoster.actorNames[speakerId], "嗯，好多的不死生物。", getHeadImage(speakerId), this,
                            false);
                }
            } else {
                // Solo route, key 0 → 100, where the scene's sprites are removed and the next hint
                // is set.
                showSay(0, "修兰", "这是什么鬼地方，我的运气真是不好啊，随便一抽都是下下签。还是先把工作给做了吧.",
                        masterHeadImage, this, true);
            }
        }
        // On map 26, partySize and partyIds are still the values stored on map 25.
        if (MapManager.currentMapId == 26 && storyStage == 2) {
            ++storyStage;
            hero.setCurrentFrame(0);
            if (partySize > 0) {
                spawnTeam(partySize);
                if (PartyRoster.isInParty(1)) {
                    speakerId = 1;
                } else if (PartyRoster.isInParty(2)) {
                    speakerId = 2;
                } else {
                    speakerId = partyIds[MathUtil.randomInt(0, partySize)];
                }
                // Both party wordings lead to key 5, then 6 → 7 → 99, where the battle starts. The
                // solo line jumps straight to 99.
                if (speakerId == 1 || speakerId == 2) {
                    showSay(5, PartyRoster.actorNames[speakerId], "这里怎么会这么多的不死生物?",
                            getHeadImage(speakerId), this, false);
                } else {
                    showSay(5, PartyRoster.actorNames[speakerId], "怎么不死生物越来越多?", getHeadImage(speakerId), this,
                            false);
                }
            } else {
                showSay(99, "修兰", "有没有人啊，出来吱一声啊。", masterHeadImage, this, true);
            }
        }
        // The hero is taken out of the actors while the camera focuses on the 黑骑士 sprite centred
        // at (125, 272). Key 15 adds the hero back after the 13 → 14 → 15 exchange.
        if (MapManager.currentMapId == 27 && storyStage == 3) {
            ++storyStage;
            sceneMaker.actors.remove(hero);
            blackKnightSprite = ResourceManager.loadAnimation("/npc.pak", "heiQiShi.sprite", "heiQiShi.png");
            sceneMaker.actors.add(blackKnightSprite);
            sceneMaker.focus = blackKnightSprite;
            sceneMaker.centerOn(blackKnightSprite, 125, 272);
            wuYaoSprite = ResourceManager.loadAnimation(HudLayout.npcPackPath, "wuYao.sprite", "wuYao.png");
            sceneMaker.actors.add(wuYaoSprite);
            wuYaoSprite.setCurrentSequence(0);
            wuYaoSprite.setPosition(112, 304);
            showSay(13, "黑骑士", "皇冠真的在这里？", blackKnightHead, this, false);
        }
    }

    /**
     * Receives a source and a choice. A party sprite or the hero as source gets a pose change, and
     * the hero on map 27 also starts dialogue. For the open Say dialog box, choice is the key
     * passed to showSay and selects the next step.
     */
    public final void handleDialog(int choice, Object source) {
        super.handleDialog(choice, source);
        // Any party sprite reporting here is set to sequence 6 from frame 0. The walks started
        // under key 15 pass this scene to playMoveSteps for each companion.
        if (source.equals(npcSprite4)) {
            npcSprite4.setCurrentSequence(6);
            npcSprite4.setCurrentFrame(0);
        }
        if (source.equals(npcSprite3)) {
            npcSprite3.setCurrentSequence(6);
            npcSprite3.setCurrentFrame(0);
        }
        if (source.equals(npcSprite2)) {
            npcSprite2.setCurrentSequence(6);
            npcSprite2.setCurrentFrame(0);
        }
        if (source.equals(npcSprite1)) {
            npcSprite1.setCurrentSequence(6);
            npcSprite1.setCurrentFrame(0);
        }
        // Runs only on map 27 at stage 4, where the hero walk under key 15 was given this scene as
        // listener. The hero is turned to sequence 6 and the knight dialogue opens: key 16 with
        // companions, key 28 alone.
        if (source.equals(hero)) {
            if (MapManager.currentMapId == 27 && storyStage == 4) {
                hero.setCurrentSequence(6);
                hero.setCurrentFrame(0);
                if (partySize > 0) {
                    showSay(16, "黑骑士", "又见面了，选择者。", blackKnightHead, this, false);
                } else {
                    showSay(28, "修兰", "嘿，黑个子，我们又见面了，这次你来这里干嘛呢？", masterHeadImage, this,
                            false);
                }
            }
        }
        // The finished box is scheduled for removal before the switch, and most cases then open
        // the next box through showSay. The cases are listed out of numeric order, so follow the
        // keys rather than the layout.
        if (source.equals(sceneMaker.sceneLoader.getObject("Say".hashCode()))) {
            sceneMaker.sceneLoader.scheduleRemoval("Say".hashCode());
            switch (choice) {
                case 0: {
                    showSay(100, "修兰", "这么多的不死生物，一定没有人来打扫很多年了吧。￥！￥%*！", masterHeadImage, this,
                            true);
                    break;
                }
                // End of the map-25 chain: sprites removed, task hint 16 replaced and
                // pendingActive raised.
                case 100: {
                    removeSprites();
                    QuestManager.taskHints[16] = "打扫完墓地一层再去墓地二层打扫一下吧。";
                    sceneMaker.pendingActive = true;
                    break;
                }
                // End of the map-26 chain, reached after the battle is won. Sprites are removed
                // only when there are companions, unlike key 100, which always removes them.
                case 98: {
                    if (partySize > 0) {
                        removeSprites();
                    }
                    QuestManager.taskHints[16] = "打扫完墓地二层再去墓地三层打扫一下吧。";
                    sceneMaker.pendingActive = true;
                    break;
                }
                // Starts the map-26 battle. pendingWar lets handleWarEvent tell this win apart
                // from any other win on the same map.
                case 99: {
                    checkBattleTrigger(24, -3);
                    pendingWar = true;
                    break;
                }
                case 3: {
                    showSay(4, "修兰", "打扫真麻烦。", masterHeadImage, this, true);
                    break;
                }
                // Key 4 reuses the speakerId chosen on entry.
                case 4: {
                    showSay(100, PartyRoster.actorNames[speakerId], "哼,懒鬼。", getHeadImage(speakerId), this, false);
                    break;
                }
                case 5: {
                    showSay(6, "修兰", "嘘……", masterHeadImage, this, true);
                    break;
                }
                // Id 2 takes over as speaker when present; otherwise speakerId stays as chosen on
                // entry. Keys 2 and 10 do the same.
                case 6: {
                    if (PartyRoster.isInParty(2)) {
                        speakerId = 2;
                    }
                    showSay(7, PartyRoster.actorNames[speakerId], "怎么了？", getHeadImage(speakerId), this, false);
                    break;
                }
                case 7: {
                    showSay(99, "修兰", "糟糕。", masterHeadImage, this, true);
                    break;
                }
                // Key 1 has no label of its own and lands here. Any other unmatched key ends the
                // chain without opening a new box. Java still matches the labels placed after
                // default, so their position does not matter.
                default: {
                    if (choice != 1) break;
                    showSay(2, "修兰", "这有什么分别吗？除了不死生物多了一点，我没有感到有什么不同啊。", masterHeadImage, this,
                            true);
                    break;
                }
                case 2: {
                    if (PartyRoster.isInParty(2)) {
                        speakerId = 2;
                    }
                    showSay(100, PartyRoster.actorNames[speakerId], "你这个木头知道什么。", getHeadImage(speakerId), this,
                            false);
                    break;
                }
                // First party line after the map-26 win. The speaker is picked again with the
                // entry priority, using partyIds from map 25.
                case 8: {
                    if (PartyRoster.isInParty(1)) {
                        speakerId = 1;
                    } else if (PartyRoster.isInParty(2)) {
                        speakerId = 2;
                    } else {
                        speakerId = partyIds[MathUtil.randomInt(0, partySize)];
                    }
                    showSay(9, PartyRoster.actorNames[speakerId], "嗯。", getHeadImage(speakerId), this, false);
                    break;
                }
                case 9: {
                    showSay(10, "修兰", "那它们怎么会出现这里呢？", masterHeadImage, this, true);
                    break;
                }
                case 10: {
                    if (PartyRoster.isInParty(2)) {
                        speakerId = 2;
                    }
                    showSay(11, PartyRoster.actorNames[speakerId], "我也不知道，要不我们跟进去吧。", getHeadImage(speakerId), this,
                            false);
                    break;
                }
                case 11: {
                    showSay(12, "修兰", "这……", masterHeadImage, this, true);
                    break;
                }
                // Leads to key 98, which closes the map-26 chain.
                case 12: {
                    showSay(98, PartyRoster.actorNames[speakerId], "快走快走。", getHeadImage(speakerId), this, false);
                    break;
                }
                // Final key of every map-27 route. Quest stage 3 is set and the map changes. With
                // templeFirst set, the call is changeMap(..., 7, 3) followed by onMapEvent(1);
                // otherwise it is changeMap(..., 7, 2) with a different hint.
                case 97: {
                    QuestManager.setStage(3);
                    if (GameMain.templeFirst) {
                        QuestManager.taskHints[16] = "和娜娜一起把遇到的事报告神官。";
                        MapManager.changeMap(sceneMaker.sceneLoader, 7, 3);
                        onMapEvent(1);
                        break;
                    }
                    QuestManager.taskHints[16] = "把今天所遇到的事报告教官。";
                    MapManager.changeMap(sceneMaker.sceneLoader, 7, 2);
                    break;
                }
                // Keys 13 → 14 → 15 play while the hero is still out of the actor list.
                case 13: {
                    showSay(14, "巫妖", "大人，按我们所调查的，皇冠应该就在这里。", null, this, false);
                    break;
                }
                case 14: {
                    showSay(15, "黑骑士", "哼……", blackKnightHead, this, false);
                    break;
                }
                // Brings the hero back at the point given by entryIndex and walks everyone into
                // formation. Nothing here opens a box; the chain continues when the hero reports
                // back as source in handleDialog.
                case 15: {
                    sceneMaker.actors.add(hero);
                    sceneMaker.focus = hero;
                    sceneMaker.centerOn(hero, sceneMaker.getCenterX(entryIndex), sceneMaker.getCenterY(entryIndex));
                    hero.setCurrentFrame(0);
                    spawnTeam(partySize);
                    int delay = 0;
                    // Ids 1 to 4 correspond one-to-one to npcSprite1 to npcSprite4. Each present
                    // companion is set to sequence 5 before its walk is queued.
                    for (int index = 1; index < 5; ++index) {
                        if (!PartyRoster.isInParty(index)) continue;
                        switch (index) {
                            case 1: {
                                npcSprite1.setCurrentSequence(5);
                                break;
                            }
                            case 2: {
                                npcSprite2.setCurrentSequence(5);
                                break;
                            }
                            case 3: {
                                npcSprite3.setCurrentSequence(5);
                                break;
                            }
                            case 4: {
                                npcSprite4.setCurrentSequence(5);
                            }
                        }
                    }
                    // Walk the party members to their places first, then the hero.
                    if (partySize > 0) {
                        // Target of the first walker by party size: 1 → (144, 313), 2 → (179,
                        // 313), 3 → (179, 323). Later walkers are placed higher in the same
                        // column.
                        int destinationX = 144;
                        int destinationY = 288;
                        if (partySize == 1) {
                            destinationY = 313;
                        } else if (partySize == 2) {
                            destinationX = 179;
                            destinationY = 313;
                        } else if (partySize == 3) {
                            destinationX = 179;
                            destinationY = 323;
                        }
                        // These flags stop one sprite from being given two paths. Each walker is
                        // the highest present id not yet used, so sprites are assigned in the
                        // order 4, 3, 2, 1.
                        boolean usedNpc4 = false;
                        boolean usedNpc3 = false;
                        boolean usedNpc2 = false;
                        boolean usedNpc1 = false;
                        // Every path starts at the hero's position, with the current delay as the
                        // first row's third value. It goes straight to y 97, across to
                        // destinationX, then down to destinationY. Each walker adds 20 to delay,
                        // so they set off one after another.
                        for (int idx = 0; idx < partySize; ++idx) {
                            int[][] steps;
                            if (idx == 0) {
                                steps = new int[][] { { this.hero.getPosXValue(), this.hero.getPosYValue(), delay },
                                        { this.hero.getPosXValue(), 97, 0 }, { destinationX, 97, 0 },
                                        { destinationX, destinationY, 0 } };
                                if (PartyRoster.isInParty(4)) {
                                    usedNpc4 = true;
                                    playMoveSteps(npcSprite4, this, steps, (byte) 5, (byte) 5, 2);
                                } else if (PartyRoster.isInParty(3)) {
                                    usedNpc3 = true;
                                    playMoveSteps(npcSprite3, this, steps, (byte) 5, (byte) 5, 2);
                                } else if (PartyRoster.isInParty(2)) {
                                    usedNpc2 = true;
                                    playMoveSteps(npcSprite2, this, steps, (byte) 5, (byte) 5, 2);
                                } else if (PartyRoster.isInParty(1)) {
                                    usedNpc1 = true;
                                    playMoveSteps(npcSprite1, this, steps, (byte) 5, (byte) 5, 2);
                                }
                                // Spacing after the first walker: with two companions the next
                                // target moves up 50, with three up 35. For three, the targets are
                                // (179, 323), (179, 288) and (179, 253) with delays 0, 20 and 40.
                                delay += 20;
                                switch (partySize) {
                                    case 2: {
                                        destinationY -= 50;
                                        break;
                                    }
                                    case 3: {
                                        destinationY -= 35;
                                    }
                                }
                                continue;
                            }
                            if (idx == 1) {
                                steps = new int[][] { { this.hero.getPosXValue(), this.hero.getPosYValue(), delay },
                                        { this.hero.getPosXValue(), 97, 0 }, { destinationX, 97, 0 },
                                        { destinationX, destinationY, 0 } };
                                if (PartyRoster.isInParty(4) && !usedNpc4) {
                                    usedNpc4 = true;
                                    playMoveSteps(npcSprite4, this, steps, (byte) 5, (byte) 5, 2);
                                } else if (PartyRoster.isInParty(3) && !usedNpc3) {
                                    usedNpc3 = true;
                                    playMoveSteps(npcSprite3, this, steps, (byte) 5, (byte) 5, 2);
                                } else if (PartyRoster.isInParty(2) && !usedNpc2) {
                                    usedNpc2 = true;
                                    playMoveSteps(npcSprite2, this, steps, (byte) 5, (byte) 5, 2);
                                } else if (PartyRoster.isInParty(1) && !usedNpc1) {
                                    usedNpc1 = true;
                                    playMoveSteps(npcSprite1, this, steps, (byte) 5, (byte) 5, 2);
                                }
                                // Only a party of three needs a third target, 35 above the second.
                                delay += 20;
                                if (partySize != 3) continue;
                                destinationY -= 35;
                                continue;
                            }
                            // Third walker, reached only when partySize is 3; its target is the
                            // one lowered twice above.
                            if (idx != 2) continue;
                            steps = new int[][] { { this.hero.getPosXValue(), this.hero.getPosYValue(), delay },
                                    { this.hero.getPosXValue(), 97, 0 }, { destinationX, 97, 0 },
                                    { destinationX, destinationY, 0 } };
                            if (PartyRoster.isInParty(4) && !usedNpc4) {
                                usedNpc4 = true;
                                playMoveSteps(npcSprite4, this, steps, (byte) 5, (byte) 5, 2);
                            } else if (PartyRoster.isInParty(3) && !usedNpc3) {
                                usedNpc3 = true;
                                playMoveSteps(npcSprite3, this, steps, (byte) 5, (byte) 5, 2);
                            } else if (PartyRoster.isInParty(2) && !usedNpc2) {
                                usedNpc2 = true;
                                playMoveSteps(npcSprite2, this, steps, (byte) 5, (byte) 5, 2);
                            } else if (PartyRoster.isInParty(1) && !usedNpc1) {
                                usedNpc1 = true;
                                playMoveSteps(npcSprite1, this, steps, (byte) 5, (byte) 5, 2);
                            }
                            delay += 20;
                        }
                    }
                    // The hero takes the same kind of route last, starting after every companion's
                    // delay, to (144, 288). With one companion, that companion stops at (144,
                    // 313), 25 below the hero, and the hero starts at delay 20.
                    int[][] steps = new int[][] { { this.hero.getPosXValue(), this.hero.getPosYValue(), delay },
                            { this.hero.getPosXValue(), 97, 0 }, { 144, 97, 0 }, { 144, 288, 0 } };
                    playMoveSteps(this.hero, this, steps, (byte) 5, (byte) 5, 2);
                    break;
                }
                // Party route of the knight talk: 16 → 17 → 18 → 19 → 20. From 20 it goes to 21
                // when id 1 is present, or to 42 otherwise; both reach 22 → 23.
                case 16: {
                    showSay(17, "修兰", "是你，你来这干什么。", masterHeadImage, this, true);
                    break;
                }
                // The wording depends on whether id 1 or id 2 is present. With no party nothing
                // opens, but the solo route never reaches this key.
                case 17: {
                    if (partySize > 0) {
                        if (PartyRoster.isInParty(1)) {
                            showSay(18, "黑骑士",
                                    "让我看看你带来什么？大神官的女儿，神殿圣女的候选人之一，娜娜小姐……",
                                    blackKnightHead, this, false);
                            break;
                        }
                        if (PartyRoster.isInParty(2)) {
                            showSay(18, "黑骑士",
                                    "怎么？今天你没有把大神官的女儿，神殿圣女的候选人之一，娜娜小姐……",
                                    blackKnightHead, this, false);
                            break;
                        }
                        showSay(18, "黑骑士",
                                "怎么你没有和大神官的女儿，神殿圣女的候选人之一，娜娜小姐。在一起?",
                                blackKnightHead, this, false);
                    }
                    break;
                }
                // Gives the line to id 2 if present, else to id 1, else to a member chosen by
                // pickRandom. All three branches lead to 19.
                case 18: {
                    if (partySize > 0) {
                        if (PartyRoster.isInParty(2)) {
                            showSay(19, "蜜儿", "什么？娜娜姐是圣女?", miErHeadImage, this, false);
                            break;
                        }
                        if (PartyRoster.isInParty(1)) {
                            showSay(19, "娜娜", "你怎么知道的……", naNaHeadImage, this, false);
                            break;
                        }
                        int picked = PartyRoster.pickRandom(new int[] { -1 });
                        showSay(19, PartyRoster.actorNames[picked], "怎么？娜娜是圣女?", getHeadImage(picked), this, false);
                    }
                    break;
                }
                case 19: {
                    showSay(20, "修兰", "圣女？", masterHeadImage, this, true);
                    break;
                }
                // Branch point: with id 1 present the next key is 21, her reply; otherwise 42,
                // where 修兰 answers.
                case 20: {
                    if (PartyRoster.isInParty(1)) {
                        showSay(21, "黑骑士",
                                "看来你不知道，不过，你也不应该知道，而且你所不知道的太多了，选择者。",
                                blackKnightHead, this, false);
                        break;
                    }
                    showSay(42, "黑骑士",
                            "看来你不知道，不过，你也不应该知道，而且你所不知道的太多了，选择者。",
                            blackKnightHead, this, false);
                    break;
                }
                // Friendship with id 1 above 70 changes only the wording; both lines lead to 22.
                case 21: {
                    if (partySize <= 0 || !PartyRoster.isInParty(1)) break;
                    if (PartyRoster.getFriendship(1) > 70) {
                        showSay(22, "娜娜", "修哥，这事以后再说。", naNaHeadImage, this, false);
                        break;
                    }
                    showSay(22, "娜娜", "这事以后再说。", naNaHeadImage, this, false);
                    break;
                }
                // Two wordings depending on whether id 2 is present. Without a party nothing
                // opens.
                case 22: {
                    if (partySize > 0) {
                        if (PartyRoster.isInParty(2)) {
                            showSay(23, "黑骑士",
                                    "不过你放心，选择者，今天我来这里不是为了你们。而且现在我也对你们没有任何兴趣。",
                                    blackKnightHead, this, false);
                            break;
                        }
                        showSay(23, "黑骑士",
                                "放心，选择者，今天我来这里不是为了你们。而且现在我也对你们没有任何兴趣。",
                                blackKnightHead, this, false);
                    }
                    break;
                }
                // Shared by both routes; the solo route joins here from key 31.
                case 23: {
                    showSay(24, "巫妖", "大人，找到了，现在我们就只差皇宫里的……", null, this, false);
                    break;
                }
                // The two wordings differ by party size; both lead to 25.
                case 24: {
                    if (partySize > 0) {
                        showSay(25, "黑骑士", "闭嘴，你这个废物，这里先交给你了。", blackKnightHead, this, false);
                        break;
                    }
                    showSay(25, "黑骑士", "果然，你什么都不知道？算了，今天我来这也不是为了你。这里先交给你了，帮我再测试他一下。",
                            blackKnightHead, this, false);
                    break;
                }
                // Plays GameAssets.guangHuanSprite 10 pixels below the knight, then drops the
                // knight from the actors. The party route goes to 26; the solo route adds one line
                // through 27, which also returns to 26.
                case 25: {
                    playEffect(GameAssets.guangHuanSprite, blackKnightSprite.getPosXValue(), blackKnightSprite.getPosYValue() + 10, 2);
                    sceneMaker.actors.remove(blackKnightSprite);
                    if (partySize > 0) {
                        showSay(26, "巫妖", "喋喋喋喋，现在轮到你们了。", null, this, false);
                        break;
                    }
                    showSay(27, "巫妖", "喋喋喋喋，现在轮到你了。", null, this, false);
                    break;
                }
                // Starts the map-27 battle. lichFightPending lets handleWarEvent run the aftermath
                // only for this fight.
                case 26: {
                    lichFightPending = true;
                    checkBattleTrigger(25, MapManager.currentMapId);
                    break;
                }
                case 27: {
                    showSay(26, "修兰", "变态。", masterHeadImage, this, false);
                    break;
                }
                // Solo route of the knight talk: 28 → 29 → 30 → 31, then it joins the party route
                // at 23.
                case 28: {
                    showSay(29, "黑骑士", "选择者，我们又见面了，你真正的力量好像慢慢的开始恢复了。", blackKnightHead,
                            this, false);
                    break;
                }
                case 29: {
                    showSay(30, "修兰", "真正的力量？对了你一直说选择选择，你是让我选择什么东西，还是什么东西来选择我呢？", masterHeadImage,
                            this, false);
                    break;
                }
                case 30: {
                    showSay(31, "黑骑士", "哼哼，时间还没有到，到了你就会知道的，另外今天你好像没有和大神官的女儿，神殿圣女的候选人之一，娜娜小姐在一起啊？",
                            blackKnightHead, this, false);
                    break;
                }
                case 31: {
                    showSay(23, "修兰", "什么?娜娜是圣女？", masterHeadImage, this, false);
                    break;
                }
                // All three ways into 32 in handleWarEvent require id 1 in the party. Friendship
                // above 70 picks the longer reply; both lead to 33.
                case 32: {
                    if (PartyRoster.isInParty(1)) {
                        if (PartyRoster.getFriendship(1) > 70) {
                            showSay(33, "娜娜",
                                    "我父亲就是神殿里的大神官，而我是一届圣女的候选人之一，不过修哥，不是我想瞒着你，是因为这是神殿的规定。",
                                    naNaHeadImage, this, false);
                            break;
                        }
                        showSay(33, "娜娜",
                                "我父亲就是神殿里的大神官，而我是下一届圣女的候选人之一。",
                                naNaHeadImage, this, false);
                        break;
                    }
                    break;
                }
                // With both id 1 and id 2 present, key 35 lets id 2 react before 34; otherwise the
                // chain goes straight to 34.
                case 33: {
                    if (PartyRoster.isInParty(1) && PartyRoster.isInParty(2)) {
                        showSay(35, "修兰", "算了，休息一下，我们先回去。报告一下吧。", masterHeadImage, this, false);
                        break;
                    }
                    showSay(34, "修兰", "算了，休息一下，我们先回去。报告一下吧。", masterHeadImage, this, false);
                    break;
                }
                case 34: {
                    showSay(36, "娜娜", "我想先把今天的事告诉我的父亲。", naNaHeadImage, this, false);
                    break;
                }
                // Friendship with id 2 above 70 picks the wording; both lines lead to 34.
                case 35: {
                    if (PartyRoster.isInParty(2)) {
                        if (PartyRoster.getFriendship(2) > 70) {
                            showSay(34, "蜜儿", "修哥，哼……", miErHeadImage, this, false);
                            break;
                        }
                        showSay(34, "蜜儿", "哦原来是这样。", miErHeadImage, this, false);
                    }
                    break;
                }
                // Decides where key 97 sends the party. Friendship with id 1 above 70 sets
                // templeFirst, giving changeMap(7, 3) plus onMapEvent(1); otherwise templeFirst is
                // cleared and the map changes to (7, 2).
                case 36: {
                    if (PartyRoster.getFriendship(1) > 70) {
                        GameMain.templeFirst = true;
                        showSay(97, "修兰", "好吧，那先去神殿吧。", masterHeadImage, this, false);
                        break;
                    }
                    GameMain.templeFirst = false;
                    showSay(97, "修兰", "那我先回学院了。", masterHeadImage, this, false);
                    break;
                }
                // Reached when id 2 is present without id 1; always clears templeFirst before 97.
                case 37: {
                    GameMain.templeFirst = false;
                    showSay(97, "修兰", "算了，回去问问不就知道了，先找教官报告一下吧。", masterHeadImage, this, true);
                    break;
                }
                // Route with companions but neither id 1 nor id 2: 38 → 39 → 40 → 41 → 97. Key 41
                // clears templeFirst.
                case 38: {
                    int picked = PartyRoster.pickRandom(new int[] { -1 });
                    showSay(39, PartyRoster.actorNames[picked], "呼……呼……没事，过来扶我一下，我们先回去吧。",
                            getHeadImage(picked), this, false);
                    break;
                }
                case 39: {
                    showSay(40, "修兰", "一起扶着走吧，我的腰，该死的巫妖，该死的黑大个。", masterHeadImage, this, false);
                    break;
                }
                case 40: {
                    int picked = PartyRoster.pickRandom(new int[] { -1 });
                    showSay(41, PartyRoster.actorNames[picked], "回去快向教官报告完后，去治疗吧。哎哟……轻点。",
                            getHeadImage(picked), this, false);
                    break;
                }
                case 41: {
                    GameMain.templeFirst = false;
                    showSay(97, "修兰", "走吧，走吧。", masterHeadImage, this, false);
                    break;
                }
                // Continuation of key 20 when id 1 is absent; rejoins the party route at 22.
                case 42: {
                    showSay(22, "修兰", "这事不用你来操心，回去后我自然的会问明白。至于你这个黑大个……", masterHeadImage, this,
                            false);
                    break;
                }
            }
        }
    }

    /**
     * Adds nothing of its own; every result goes to StoryScene.handleResult.
     */
    public final void handleResult(int code, Object payload) {
        super.handleResult(code, payload);
    }

    /**
     * Only a result from the WarScene object is handled, and its removal is scheduled before the
     * outcome is read.
     */
    public final void handleWarEvent(int result, int value, Object data, Object source) {
        onRoleAttributeClose(source); // 战斗结果由本场景处理
        if (source.equals(sceneMaker.sceneLoader.getObject("WarScene".hashCode()))) {
            sceneMaker.sceneLoader.scheduleRemoval("WarScene".hashCode());
            switch (result) {
                // Defeat: recoverFromDefeat, then changeMap(..., 7, 3). The break then leads to
                // the common ending below.
                case -1: {
                    recoverFromDefeat();
                    MapManager.changeMap(sceneMaker.sceneLoader, 7, 3);
                    break;
                }
                // Victory: loot is collected on every win. A story dialogue opens only when a flag
                // matches, and those branches return so that the pendingActive line at the end is
                // skipped.
                case 1: {
                    collectBattleLoot();
                    if (MapManager.currentMapId == 26 && storyStage == 3 && pendingWar) {
                        pendingWar = false;
                        if (partySize > 0) {
                            showSay(8, "修兰", "刚刚那家伙应该就是神殿所说的黑暗巫师吧？", masterHeadImage, this, true);
                        } else {
                            showSay(98, "修兰", "有没有搞错，这种怪物都出来。嗯，谁，谁在叫我？", masterHeadImage, this,
                                    true);
                        }
                        hero.setCurrentFrame(0);
                        return;
                    }
                    // Any other win, including one without lichFightPending, falls through to the
                    // common ending.
                    if (MapManager.currentMapId != 27 || storyStage != 4 || !lichFightPending) break;
                    lichFightPending = false;
                    sceneMaker.actors.remove(wuYaoSprite);
                    // Poses after the fight. With one companion the hero goes to sequence 5 and
                    // that companion (checked as 1, 4, 3, 2) to sequence 4. With two or three
                    // companions only the hero changes, to sequence 7.
                    if (partySize > 0) {
                        switch (partySize) {
                            case 1: {
                                hero.setCurrentSequence(5);
                                if (PartyRoster.isInParty(1)) {
                                    npcSprite1.setCurrentSequence(4);
                                    break;
                                }
                                if (PartyRoster.isInParty(4)) {
                                    npcSprite4.setCurrentSequence(4);
                                    break;
                                }
                                if (PartyRoster.isInParty(3)) {
                                    npcSprite3.setCurrentSequence(4);
                                    break;
                                }
                                if (!PartyRoster.isInParty(2)) break;
                                npcSprite2.setCurrentSequence(4);
                                break;
                            }
                            case 2: 
                            case 3: {
                                hero.setCurrentSequence(7);
                            }
                        }
                    } else {
                        // Alone, the sequence closes at once through key 97 with templeFirst
                        // cleared.
                        GameMain.templeFirst = false;
                        showSay(97, "修兰", "原来娜娜是圣女啊，算了还是先回去和学院里的老家伙们说一下吧。", masterHeadImage, this, true);
                        return;
                    }
                    // Aftermath dialogue by who is present. Ids 1 and 2 → 32 spoken by id 2; id 1
                    // with others → 32 by a picked member; id 1 alone → 32 by 修兰; id 2 without id
                    // 1 → 37; otherwise → 38.
                    if (PartyRoster.isInParty(1)) {
                        if (PartyRoster.isInParty(2)) {
                            showSay(32, "蜜儿", "娜娜姐，圣女是怎么一回事?", getHeadImage(2), this, false);
                            return;
                        }
                        if (partySize > 1) {
                            int picked = PartyRoster.pickRandom(new int[] { 1 });
                            showSay(32, PartyRoster.actorNames[picked], "娜娜，之前说的圣女是什么一回事?",
                                    getHeadImage(picked), this, false);
                            return;
                        }
                        showSay(32, "修兰", "娜娜，之前说的圣女是什么一回事?", masterHeadImage, this, false);
                        return;
                    }
                    if (PartyRoster.isInParty(2)) {
                        showSay(37, "蜜儿", "娜娜是圣女?这是怎么一回事，她怎么什么都没有告诉我们啊。", getHeadImage(2), this, false);
                        return;
                    }
                    showSay(38, "修兰", "呼……呼……大家没事吧？", masterHeadImage, this, true);
                    return;
                }
            }
            // Common ending for defeats and for wins that open no dialogue. It raises
            // pendingActive, as keys 100 and 98 do at the end of their chains, and resets the
            // hero's frame.
            sceneMaker.pendingActive = true;
            hero.setCurrentFrame(0);
        }
    }
}
