/*
 * Adds scripted content to several maps. startStory places Butterfly actors on maps 21 to 24.
 * handleDialog runs numbered "Say" chains and choice menus, and handleWarEvent reacts to battle
 * outcomes. Wins feed two quests through QuestManager: task 10 at stage 2 counts feathers from
 * enemies of index 9, and task 4 at stage 2 counts enemies of index 11 until a thief appears and
 * dialog 3 begins. robbersDefeated and thiefSpawned are static, so their values outlive any single
 * scene instance. buildPath is a standalone helper that returns rows of {code, x, y}.
 */
package unnamed;

public final class ThiefEncounterScene extends StoryScene implements ActionListener, DialogListener {

    /**
     * Public and static, so the count accumulates across battles on every instance. Within this
     * code it only ever increases, and it is compared with TavernQuestScene.robbersNeeded.
     */
    public static int robbersDefeated = 0;
    /**
     * Set only when the thief spawns, and removed from the actors in dialog case 4.
     */
    private Monster thiefSprite = null;
    /**
     * Once set, further wins no longer spawn a thief, even though robbersDefeated keeps rising
     * past the threshold.
     */
    public static boolean thiefSpawned = false;

    /**
     * Map 22 creates only two butterflies, so there it leaves thirdButterfly unassigned.
     */
    private Butterfly firstButterfly;
    private Butterfly secondButterfly;
    private Butterfly thirdButterfly;

    public final void startStory() {
        super.startStory();
        // Each Butterfly gets a start position, four more numbers and the scene maker, and is then
        // added to the actor list. Maps other than 21 to 24 get none.
        if (MapManager.currentMapId == 21) {
            this.firstButterfly = new Butterfly(290, 66, 26, 44, 5, 15, this.sceneMaker);
            this.sceneMaker.actors.add(this.firstButterfly);
            this.secondButterfly = new Butterfly(18, 370, 28, 42, 5, 15, this.sceneMaker);
            this.sceneMaker.actors.add(this.secondButterfly);
            this.thirdButterfly = new Butterfly(116, 114, 22, 60, 5, 15, this.sceneMaker);
            this.sceneMaker.actors.add(this.thirdButterfly);
        } else if (MapManager.currentMapId == 22) {
            this.firstButterfly = new Butterfly(34, 240, 44, 46, 5, 15, this.sceneMaker);
            this.sceneMaker.actors.add(this.firstButterfly);
            this.secondButterfly = new Butterfly(274, 84, 22, 32, 5, 15, this.sceneMaker);
            this.sceneMaker.actors.add(this.secondButterfly);
        } else if (MapManager.currentMapId == 23) {
            this.firstButterfly = new Butterfly(322, 194, 44, 24, 5, 15, this.sceneMaker);
            this.sceneMaker.actors.add(this.firstButterfly);
            this.secondButterfly = new Butterfly(244, 355, 42, 25, 5, 15, this.sceneMaker);
            this.sceneMaker.actors.add(this.secondButterfly);
            this.thirdButterfly = new Butterfly(20, 50, 30, 26, 5, 15, this.sceneMaker);
            this.sceneMaker.actors.add(this.thirdButterfly);
        } else if (MapManager.currentMapId == 24) {
            this.firstButterfly = new Butterfly(240, 60, 44, 46, 5, 15, this.sceneMaker);
            this.sceneMaker.actors.add(this.firstButterfly);
            this.secondButterfly = new Butterfly(98, 162, 40, 26, 5, 15, this.sceneMaker);
            this.sceneMaker.actors.add(this.secondButterfly);
            this.thirdButterfly = new Butterfly(18, 98, 28, 28, 5, 15, this.sceneMaker);
            this.sceneMaker.actors.add(this.thirdButterfly);
        }
    }

    public final void handleDialog(int dialogId, Object dialog) {
        super.handleDialog(dialogId, dialog);
        // Each branch runs only for the registered "Say" dialog, which is scheduled for removal
        // first. The first argument of every showSay is the id that returns here when that line
        // closes.
        if (dialog.equals(this.sceneMaker.sceneLoader.getObject("Say".hashCode()))) {
            this.sceneMaker.sceneLoader.scheduleRemoval("Say".hashCode());
            // Ids with no case, including 98, 99 and 100 used below, end the chain without setting
            // pendingActive.
            switch (dialogId) {
                case 0: {
                    // Chooses who answers the opening line. An empty party gives the
                    // masterHeadImage line, member 1 with no one else gives the naNaHeadImage
                    // line, and member 1 with others calls pickRandom with {1}. For example, in a
                    // party of 3, a pick of 2 lets actorNames[2] speak with getHeadImage(2) and
                    // continues to case 1.
                    int partySize;
                    if ((partySize = PartyRoster.getPartySize()) >= 1) {
                        if (PartyRoster.isInParty(1)) {
                            if (partySize >= 2) {
                                int idx;
                                if ((idx = PartyRoster.pickRandom(new int[]{1})) != -1) {
                                    this.showSay(1, PartyRoster.actorNames[idx],
                                            "\u662f\u6709\u70b9\u4e0d\u592a\u4e00\u6837,\u600e\u4e48?\u9700\u8981\u56de\u53bb\u62a5\u544a\u9662\u957f\u5417?",
                                            getHeadImage(idx), this, true);
                                    return;
                                } else {
                                    this.showSay(1, "\u4fee\u5170", "\u6709\u70b9\u4e0d\u592a\u4e00\u6837\u3002", masterHeadImage, this, true);
                                    return;
                                }
                            } else {
                                // Id 99 has no case, so this branch ends the chain after one line.
                                this.showSay(99, "\u5a1c\u5a1c", "\u53bb\u62a5\u544a\u795e\u6bbf\u5427.", naNaHeadImage, this, true);
                                return;
                            }
                        } else {
                            // Without member 1 the pick is made with {-1}, and the chain stops at
                            // id 100.
                            int idx = PartyRoster.pickRandom(new int[]{-1});
                            this.showSay(100, PartyRoster.actorNames[idx],
                                    "\u662f\u6709\u70b9\u4e0d\u592a\u4e00\u6837,\u600e\u4e48?\u9700\u8981\u56de\u53bb\u62a5\u544a\u9662\u957f\u5417?",
                                    getHeadImage(idx), this, true);
                            return;
                        }
                    } else {
                        this.showSay(100, "\u4fee\u5170", "\u770b\u6765\u662f\u9700\u8981\u56de\u53bb\u5411\u9662\u957f\u62a5\u544a\u4e00\u4e0b\u4e86.", masterHeadImage,
                                this, true);
                        return;
                    }
                }
                case 1: {
                    this.showSay(2, "\u5a1c\u5a1c", "\u53bb\u62a5\u544a\u795e\u6bbf\u5427.", naNaHeadImage, this, true);
                    return;
                }
                case 2: {
                    // The two menu items share one string separated by ';'. The menu is keyed by
                    // the hash of "select" and reports back to this scene.
                    ListMenu listMenu = new ListMenu("select".hashCode());
                    listMenu.setItems("\u62a5\u544a\u9662\u957f;\u62a5\u544a\u795e\u6bbf");
                    listMenu.setListener(this);
                    this.sceneMaker.sceneLoader.addObject(listMenu);
                    return;
                }
                // Reached only from the thief spawn in handleWarEvent. The stage change and the
                // new task 4 hint take effect as soon as the line is shown. The line has no
                // portrait.
                case 3: {
                    showSay(4, "\u5f3a\u76d7\u5934\u5934",
                            "\u53ef\u6076,\u7ed9\u6211\u8bb0\u7740,\u6211\u4f1a\u56de\u6765\u7684\uff01",
                            null, this, false);
                    QuestManager.setStage(3);
                    QuestManager.taskHints[4] = "\u8d27\u54c1\u5df2\u7ecf\u62a2\u56de\uff0c\u53ef\u4ee5\u8fd8\u7ed9\u5546\u4eba\u4e86.";
                    return;
                }
                // Ends the thief chain by removing the thief actor and setting pendingActive. Case
                // 5 takes the same final step for the chains that start at 6 and 9.
                case 4:
                    this.sceneMaker.actors.remove(this.thiefSprite);
                    this.sceneMaker.pendingActive = true;
                    return;
                case 5:
                    this.sceneMaker.pendingActive = true;
                    return;
                // Ids 6, 7 and 8 form a fixed three-line exchange that ends at 5.
                case 6:
                    this.showSay(7, "\u4fee\u5170",
                            "\u871c\u513f,\u600e\u4e48\u6837,\u4f60\u80fd\u542c\u5230\u6765\u81ea\u68ee\u6797\u7684\u58f0\u97f3\u5417?", masterHeadImage,
                            this, false);
                    return;
                case 7:
                    this.showSay(8, "\u871c\u513f", "\u4e0d\u884c,\u4f46\u662f\u6211\u611f\u5230\u6c34\u91cc\u53ef\u80fd\u6709\u4e00\u4e9b\u4e1c\u897f.", miErHeadImage, this,
                            false);
                    return;
                case 8:
                    this.showSay(5, "\u4fee\u5170", "\u55ef,\u6211\u4eec\u6ce8\u610f\u70b9.", masterHeadImage, this, false);
                    return;
                case 9: {
                    int idx;
                    // Uses pickRandom as case 0 does: -1 gives the masterHeadImage line, and any
                    // other result lets that member speak. Both paths go to 10 and then 5.
                    if ((idx = PartyRoster.pickRandom(new int[]{1})) == -1) {
                        this.showSay(10, "\u4fee\u5170", "\u6c34\u6e90\u5e94\u8be5\u4e0d\u4f1a\u6709\u4ec0\u4e48\u95ee\u9898\u5427\uff1f", masterHeadImage, this,
                                false);
                    } else {
                        this.showSay(10, PartyRoster.actorNames[idx],
                                "\u54c8\u54c8,\u4fee\u5170,\u4e0d\u8981\u8fd9\u4e48\u80c6\u5c0f\u561b,"
                                        + "\u8fd9\u68ee\u6797\u7684\u6c34\u6e90\u4e0d\u4f1a\u6709\u4ec0\u4e48\u95ee\u9898\u7684.",
                                getHeadImage(idx), this, false);
                    }
                    return;
                }
                case 10: {
                    this.showSay(5, "\u4fee\u5170", "\u5e0c\u671b\u5982\u6b64\u5427.", masterHeadImage, this, false);
                    return;
                }
                case 11:
                    // The text is the same either way. Member 1 decides whether the chain goes on
                    // through 13 and 12 to the "selectRep" menu, or stops at 98.
                    if (PartyRoster.isInParty(1)) {
                        this.showSay(13, "\u4fee\u5170",
                                "\u7b97\u4e86,\u6211\u4eec\u5148\u628a\u8fd9\u4e9b\u602a\u7269"
                                        + "\u7684\u5c38\u4f53\u6536\u597d,\u7b49\u4e0b\u4ea4\u7ed9\u9662\u957f\u4ed6\u4eec\u5427.",
                                masterHeadImage, this, false);
                    } else {
                        this.showSay(98, "\u4fee\u5170",
                                "\u7b97\u4e86,\u6211\u4eec\u5148\u628a\u8fd9\u4e9b\u602a\u7269"
                                        + "\u7684\u5c38\u4f53\u6536\u597d,\u7b49\u4e0b\u4ea4\u7ed9\u9662\u957f\u4ed6\u4eec\u5427.",
                                masterHeadImage, this, false);
                    }
                    return;
                case 12: {
                    ListMenu listMenu = new ListMenu("selectRep".hashCode());
                    listMenu.setItems("\u62a5\u544a\u6559\u5b98;\u62a5\u544a\u795e\u5b98");
                    listMenu.setListener(this);
                    this.sceneMaker.sceneLoader.addObject(listMenu);
                    return;
                }
                case 13:
                    this.showSay(12, "\u5a1c\u5a1c",
                            "\u8fd8\u662f\u4ea4\u7ed9\u795e\u6bbf\u5427,\u795e\u6bbf\u4e00\u5b9a\u4f1a\u67e5\u6e05\u695a\u7684",
                            naNaHeadImage, this, false);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * onRoleAttributeClose runs for every event, but the rest runs only for the registered
     * "WarScene" object, which is scheduled for removal first.
     */
    public final void handleWarEvent(int warResult, int warParam, Object warData, Object src) {
        onRoleAttributeClose(src);
        if (src.equals(this.sceneMaker.sceneLoader.getObject("WarScene".hashCode()))) {
            this.sceneMaker.sceneLoader.scheduleRemoval("WarScene".hashCode());
            switch (warResult) {
                case -1: {
                    // On defeat the party is recovered and moved to map 7 at entry 3, and the
                    // scene resumes with the hero on frame 0.
                    this.recoverFromDefeat();
                    MapManager.changeMap(this.sceneMaker.sceneLoader, 7, 3);
                    this.sceneMaker.pendingActive = true;
                    hero.setCurrentFrame(0);
                    return;
                }
                case 1: {
                    int[] arr;
                    // Feather counting needs task 10 at stage 2 and an enemy index list stored
                    // under "warNpcIndexList" in HudLayout.sharedData.
                    if (QuestManager.taskStarted
                            && QuestManager.currentTask == 10
                            && QuestManager.getStage() == 2
                            && (arr = (int[]) HudLayout.sharedData.get("warNpcIndexList")) != null) {
                        for (int i = 0; i < arr.length; ++i) {
                            // The cap is checked before each roll, so the count never passes
                            // QuestManager.requiredCount. With 5 required, 4 held and three
                            // index-9 enemies, the first success reaches 5 and the remaining two
                            // are skipped. A value of 51 or less from MathUtil.randomInt(1, 101)
                            // adds one feather.
                            if (arr[i] == 9 && TavernQuestScene.feathersCollected < QuestManager.requiredCount) {
                                int r = MathUtil.randomInt(1, 101);
                                if (r <= 51) {
                                    ++TavernQuestScene.feathersCollected;
                                }
                            }
                        }
                        // Rebuilt as collected/required, for example "3/5", after every qualifying
                        // win, even when nothing dropped.
                        QuestManager.steps[2] = "\u5927\u5634\u9e1f\u7684\u7fbd\u6bdb:"
                                + Integer.toString(TavernQuestScene.feathersCollected) + "/" + Integer.toString(QuestManager.requiredCount);
                        QuestManager.taskHints[10] = "\u5df2\u7ecf\u6536\u96c6\u4e86 "
                                + Integer.toString(TavernQuestScene.feathersCollected) + "\u6839\u5927\u5634\u9e1f\u7684\u7fbd\u6bdb.";
                    }

                    // Runs on every victory, after the feather count and before the stage checks
                    // below.
                    this.collectBattleLoot();
                    // When task 10 is at stage 3 only its hint changes, and the robber count below
                    // is skipped.
                    if (QuestManager.taskStarted
                            && QuestManager.currentTask == 10
                            && QuestManager.getStage() == 3) {
                        QuestManager.taskHints[10] = "\u4efb\u52a1\u5b8c\u6210,\u628a\u7fbd\u6bdb\u4ea4\u7ed9\u5546\u4eba\u5427.";
                    } else {
                        if (QuestManager.taskStarted
                                && QuestManager.currentTask == 4
                                && QuestManager.getStage() == 2
                                && (arr = (int[]) HudLayout.sharedData.get("warNpcIndexList")) != null) {
                            for (int i = 0; i < arr.length; ++i) {
                                // Each index-11 enemy adds one. For example, with robbersNeeded at
                                // 3, one earlier kill plus a battle against two of them reaches 3
                                // and spawns the thief.
                                if (arr[i] == 11) {
                                    ++robbersDefeated;
                                    System.out.println("\u5f3a\u76d7\u4e2a\u6570\u52a01");
                                }
                            }
                            if (robbersDefeated >= TavernQuestScene.robbersNeeded && !thiefSpawned) {
                                thiefSpawned = true;
                                // Puts the thief at the screen center and the hero 40 to its right
                                // with sequence 6. The return skips the pendingActive step below;
                                // case 4 sets it once the dialog ends.
                                this.thiefSprite = Monster.createMonster(11);
                                this.sceneMaker.actors.add(this.thiefSprite);
                                this.thiefSprite.setPosition(KeyMap.screenWidth / 2, KeyMap.screenHeight / 2);
                                hero.setPosition(KeyMap.screenWidth / 2 + 40, KeyMap.screenHeight / 2);
                                hero.setCurrentSequence(6);
                                this.showSay(3, "\u4fee\u5170",
                                        "\u628a\u8d27\u54c1\u7ed9\u6211\u4ea4\u51fa\u6765,"
                                                + "\u6211\u5c31\u653e\u4e86\u4f60.\uff01",
                                        masterHeadImage, this, false);
                                return;
                            }
                        }
                    }
                    // Common resume step for victories that did not spawn the thief.
                    this.sceneMaker.pendingActive = true;
                    hero.setCurrentFrame(0);
                    return;
                }
                default:
                    // Any result other than -1 or 1 only resumes the scene.
                    this.sceneMaker.pendingActive = true;
                    hero.setCurrentFrame(0);
            }
        }
    }

    /**
     * Only rows 0 to 2 are ever filled, so rows past the third stay {0, 0, 0}, and a direction
     * outside 4 to 7 leaves every row zero. A negative stepCount throws
     * NegativeArraySizeException. In row 0 the code is the partner of direction (4 and 5 swap, 6
     * and 7 swap) with an offset of 40. Example: buildPath(2, 6, 100, 50) gives {7, 60, 50} and
     * {5, 79, 26}.
     */
    public static int[][] buildPath(int stepCount, int direction, int fromX, int fromY) {
        int[][] result = new int[stepCount][3];
        if (stepCount >= 1) {
            switch (direction) {
                case 4:
                    result[0][0] = 5;
                    result[0][1] = fromX + 10;
                    result[0][2] = fromY - 40;
                    break;
                case 5:
                    result[0][0] = 4;
                    result[0][1] = fromX;
                    result[0][2] = fromY + 40;
                    break;
                case 6:
                    result[0][0] = 7;
                    result[0][1] = fromX - 40;
                    result[0][2] = fromY;
                    break;
                case 7:
                    result[0][0] = 6;
                    result[0][1] = fromX + 40;
                    result[0][2] = fromY;
                    break;
            }
        }
        // Rows 1 and 2 use fixed offsets of 15 to 31 per axis, each measured from the same start
        // point rather than from the previous row.
        if (stepCount >= 2) {
            switch (direction) {
                case 4:
                    result[1][0] = 7;
                    result[1][1] = fromX - 20;
                    result[1][2] = fromY - 15;
                    break;
                case 5:
                    result[1][0] = 6;
                    result[1][1] = fromX + 23;
                    result[1][2] = fromY + 18;
                    break;
                case 6:
                    result[1][0] = 5;
                    result[1][1] = fromX - 21;
                    result[1][2] = fromY - 24;
                    break;
                case 7:
                    result[1][0] = 5;
                    result[1][1] = fromX + 25;
                    result[1][2] = fromY - 20;
                    break;
            }
        }
        if (stepCount >= 3) {
            switch (direction) {
                case 4:
                    result[2][0] = 6;
                    result[2][1] = fromX + 26;
                    result[2][2] = fromY - 24;
                    break;
                case 5:
                    result[2][0] = 7;
                    result[2][1] = fromX - 27;
                    result[2][2] = fromY + 22;
                    break;
                case 6:
                    result[2][0] = 4;
                    result[2][1] = fromX - 26;
                    result[2][2] = fromY + 21;
                    break;
                case 7:
                    result[2][0] = 4;
                    result[2][1] = fromX + 31;
                    result[2][2] = fromY + 18;
                    break;
            }
        }
        return result;
    }
}
