/*
 * Runs the instructor character's scenes: a first-visit enrolment talk with a 100-gold fee, story
 * conversations keyed to quest and map state, a group scene where party members walk in, and a
 * paid skill-upgrade menu. startStory places the instructor sprite and opens the first line of
 * dialog for the current state. Every later step arrives through handleDialog, because each
 * showSay, ListMenu and playMoveSteps call registers this object as its listener. The id given to
 * showSay selects the case that runs when that dialog closes, so conversations advance one case at
 * a time. resolveCollision, fired when the hero touches the instructor, either advances quests 2
 * and 15 or fills the skill arrays that the upgrade menus later read.
 */
package unnamed;

import Easygame.Main.GameAssets;
import Easygame.Main.GameMain;
import javax.microedition.lcdui.Image;

/**
 * Acts as listener for its own dialogs, menus and walks, so every callback it triggers returns to
 * handleDialog or handleResult.
 */
public final class TeacherNpc extends StoryScene implements DialogListener {
    /**
     * Created in startStory and added to the scene's actors. It is removed again in dialog case
     * 96, after which resolveCollision can no longer match it.
     */
    private AnimatedSprite instructorSprite;
    /**
     * Both flags are set only in resolveCollision, from whether the hero's action or passive skill
     * array is non-null. Dialog case 3 reads them to choose between a category menu and one
     * combined list.
     */
    private boolean hasActiveSkills = false;
    private boolean hasPassiveSkills = false;
    /**
     * Sum of the lengths of the non-null skill arrays, nulls inside them included. It sizes
     * skillNames and skills.
     */
    private int skillCount = 0;
    private Spell[] activeSkills;
    private Spell[] passiveSkills;
    /**
     * Parallel to skills: entry i of one matches entry i of the other, with action skills first.
     * This keeps the index of a selectSkill menu row equal to the index of its Spell.
     */
    private String[] skillNames;
    private Spell[] skills;
    /**
     * Loaded once, when the object is constructed, and shown as the portrait on every line the
     * instructor speaks.
     */
    private Image instructorHead = ResourceManager.loadImage("/npc.pak", "headJiaoGuan.png");
    /**
     * Counts npcSprite1's walk callbacks. At 0 its first arrival starts the dialog-14 exchange. At
     * 1 its second arrival, after the exit walk from case 19, fires map event 3.
     */
    private int dialogStage = 0;

    /**
     * Chooses one of three openings in priority order: storyId -2 first, then XiuLanScene
     * sub-stage 100, then quest 16 stage 3 on map 12 or 27. Any other state places the instructor
     * and shows no dialog.
     */
    public final void startStory() {
        super.startStory();
        // The sprite must be in sceneMaker.actors before its sequence and position are set,
        // because the later branches read its coordinates when placing the hero.
        instructorSprite = new AnimatedSprite(ResourceManager.loadAnimation("/npc.pak", "jiaoGuan.sprite", "jiaoGuan.png"));
        sceneMaker.actors.add(instructorSprite);
        instructorSprite.setCurrentSequence(5);
        instructorSprite.setPosition(190, 143);
        // Enrolment path. The hero is centred 40 pixels below the instructor, and dialog 0 starts
        // the chain 0→1→2 that ends in the fee menu.
        if (storyId == -2) {
            sceneMaker.centerOn(hero, instructorSprite.getPosXValue(), instructorSprite.getPosYValue() + 40);
            hero.setCurrentSequence(4);
            showSay(0, "\u6559\u5b98", "\u5b69\u5b50\uff0c\u6709\u4ec0\u4e48\u4e8b\u5417\uff1f", instructorHead, this, false);
            return;
        }
        // The hero walks to 20 pixels below the instructor while dialog 20 shows. Closing dialog
        // 20 sets the sub-stage to 101, so this branch runs only once.
        if (XiuLanScene.getSubStage() == 100) {
            sceneMaker.focus = hero;
            int[][] points = {
                {hero.getPosXValue(), hero.getPosYValue(), 0},
                {instructorSprite.getPosXValue(), instructorSprite.getPosYValue() + 20, 0}
            };
            // Two points make a single leg, from the hero's current spot to the target. The hero's
            // arrival comes back to handleDialog with source hero, and the map id then picks a
            // follow-up line.
            playMoveSteps(hero, this, points, (byte) 4, (byte) 4, 2);
            showSay(20, "\u6559\u5b98", "\u5b69\u5b50\uff0c\u867d\u7136\u4e0d\u77e5\u9053\u53d1\u751f\u4e86\u4ec0\u4e48\u4e8b\uff0c\u4e0d\u8fc7\u6211\u8fd8\u662f\u8fd8\u9ad8\u5174\u89c1\u5230\u4f60\uff0c\u5bf9\u4e86\u5982\u679c\u4f60\u8981\u8bad\u7ec3\u4f60\u7684\u6280\u80fd\u7684\u8bdd\uff0c\u6211\u4f9d\u7136\u4f1a\u8d5e\u52a9\u4f60\u7684\u3002", instructorHead, this, true);
            return;
        }
        // Any state other than quest 16 at stage 3 returns here, leaving the instructor standing
        // with no dialog.
        if (!QuestManager.taskStarted || QuestManager.currentTask != 16 || QuestManager.getStage() != 3) return;
        switch (MapManager.savedMapId) {
        case 12:
        case 27:
            int count;
            // The party size decides the hero's facing and offset from the instructor. For
            // example, a size of 2 puts the hero 27 pixels left and 22 pixels below.
            // ThiefEncounterScene.buildPath and spawnTeam place the party members around the same
            // point.
            if ((count = PartyRoster.getPartySize()) > 0) {
                ThiefEncounterScene.buildPath(count, instructorSprite.getCurrentSequence(), instructorSprite.getPosXValue(), instructorSprite.getPosYValue());
                spawnTeam(count);
                // Only sizes 1 to 3 have a layout. Any other size leaves the hero where it is.
                switch (count) {
                case 1:
                    hero.setCurrentSequence(6);
                    sceneMaker.centerOn(hero, instructorSprite.getPosXValue() + 23, instructorSprite.getPosYValue() + 18);
                    break;

                case 2:
                    hero.setCurrentSequence(7);
                    sceneMaker.centerOn(hero, instructorSprite.getPosXValue() - 27, instructorSprite.getPosYValue() + 22);
                    break;

                case 3:
                    hero.setCurrentSequence(4);
                    sceneMaker.centerOn(hero, instructorSprite.getPosXValue() - 12, instructorSprite.getPosYValue() + 30);
                    break;
                }
            } else if (MapManager.savedMapId == 27) {
                hero.setCurrentSequence(4);
                hero.setCurrentFrame(0);
                hero.setPosition(instructorSprite.getPosXValue(), instructorSprite.getPosYValue() + 35);
            }
            // Both maps with a party of any size reach dialog 13. That dialog completes the quest
            // and leads to case 96.
            showSay(13, "\u4fee\u5170", "\u6559\u5b98\uff0c\u4eca\u5929\u7684\u4e8b\u2026\u2026", masterHeadImage, this, false);
            break;
        }
    }

    /**
     * One entry point for every callback. Several independent if blocks each compare source with a
     * different object (the hero, npcSprite1, the Say dialog, and one block per menu), so the
     * order of the blocks does not matter.
     */
    public final void handleDialog(int id, Object source) {
        super.handleDialog(id, source);
        // The hero finished a playMoveSteps walk. The path is cleared and the frame reset before a
        // line keyed to the saved map id is shown. Map ids with no case show nothing.
        if (source.equals(hero)) {
            hero.clearPath();
            hero.setCurrentFrame(0);
            switch (MapManager.savedMapId) {
            case 5:
                showSay(5, "\u6559\u5b98", "\u4fee\u5170,\u4f60\u8fd9\u662f\u600e\u4e48\u4e86\u2026", instructorHead, this, true);
                break;

            case 17:
                showSay(7, "\u6559\u5b98", "\u4fee\u5170,\u4f60\u7684\u8eab\u4f53\u597d\u4e9b\u4e86\u5417?", instructorHead, this, true);
                break;

            case 23:
            case 24:
                showSay(12, "\u6559\u5b98", "\u55ef,\u8fd9\u662f\u5951\u7ea6,\u4f60\u4eec\u5e26\u56de\u6765\u7684\u8d44\u6599\u5341\u5206\u6709\u7528,\u6211\u4eec\u6b63\u5728\u5206\u6790\u68ee\u6797\u91cc\u6240\u53d1\u751f\u7684\u95ee\u9898.", instructorHead, this, true);
                break;
            }
        }
        // npcSprite1 reports back here because case 96 sets this object as its listener and as the
        // playMoveSteps listener.
        if (source.equals(npcSprite1)) {
            npcSprite1.setCurrentFrame(0);
            // The first arrival asks the question in dialog 14. If party member 2 is present it is
            // voiced by the miEr portrait, otherwise by the master portrait.
            if (dialogStage == 0) {
                dialogStage = 1;
                if (PartyRoster.isInParty(2)) {
                    showSay(14, "\u871c\u513f", "\u5a1c\u5a1c\u59d0\uff0c\u542c\u8bf4\u4f60\u662f\u5723\u5973\uff0c\u8fd9\u662f\u771f\u7684\u5417\uff1f", miErHeadImage, this, false);
                } else {
                    showSay(14, "\u4fee\u5170", "\u5bf9\u4e86,\u5a1c\u5a1c\uff0c\u542c\u8bf4\u4f60\u662f\u5723\u5973\uff0c\u8fd9\u662f\u771f\u7684\u5417\uff1f", masterHeadImage, this, false);
                }
            } else if (dialogStage == 1) {
                // Calls the parent directly. Because onMapEvent here only delegates to super, this
                // is the same as calling onMapEvent(3).
                super.onMapEvent(3);
            }
        }
        // The Say dialog is removed before the next one is shown, so only one dialog object is
        // live under the "Say" key at a time.
        if (source.equals(sceneMaker.sceneLoader.getObject("Say".hashCode()))) {
            sceneMaker.sceneLoader.scheduleRemoval("Say".hashCode());
            switch (id) {
            case 0:
                showXiuLanSay(1, "\u60a8\u597d\uff0c\u6211\u662f\u6765\u62a5\u540d\u7684\u3002", this);
                break;

            case 1:
                showSay(2, "\u6559\u5b98", "\u597d\u7684\uff0c\u6211\u4eec\u5148\u529e\u5165\u5b66\u624b\u7cfb\uff0c\u5b66\u8d39\u9700\u8981100\u4e2a\u91d1\u5e01\uff0c\u4f60\u51c6\u5907\u597d\u4e86\u5417\uff1f", instructorHead, this, true);
                break;

            case 2:
                // Two choices, separated by ";". Index 0 tries to pay the fee and index 1 defers
                // it. The answer returns to the "select" block at the end of this method.
                ListMenu menu = new ListMenu("select".hashCode());
                menu.setItems("\u51c6\u5907\u597d\u4e86;\u6ca1\u6709");
                menu.setListener(this);
                sceneMaker.sceneLoader.addObject(menu);
                break;

            case 3:
                // Reached only after resolveCollision has filled the skill arrays and shown dialog
                // 3. With both kinds present the category menu has three rows: 0 action, 1
                // passive, 2 cancel.
                if (hasActiveSkills && hasPassiveSkills) {
                    menu = new ListMenu("selectActiveOrPassive".hashCode());
                    menu.setItems("\u4e3b\u52a8\u6280\u80fd;\u88ab\u52a8\u6280\u80fd;\u53d6\u6d88");
                    menu.setListener(this);
                    sceneMaker.sceneLoader.addObject(menu);
                } else {
                    // The combined list appends a cancel row after the names, so cancel's index
                    // equals skills.length. With three skills, rows 0 to 2 upgrade and row 3
                    // cancels.
                    menu = new ListMenu("selectSkill".hashCode());
                    String list = "";
                    for (int j = 0; j < skillNames.length; j++) {
                        list = list + skillNames[j] + ";";
                    }
                    menu.setItems(list + "\u53d6\u6d88");
                    menu.setListener(this);
                    sceneMaker.sceneLoader.addObject(menu);
                }
                break;

            case 5:
                showSay(6, "\u4fee\u5170", "\u6211\u5728\u8fdb\u884c\u4efb\u52a1\u7684\u65f6\u5019\u88ab\u4e00\u53ea\u91ce\u517d\u7528\u5f3a\u5927\u7684\u9b54\u6cd5\u6240\u88ad\u51fb\u2026", masterHeadImage, this, false);
                break;

            case 6:
                showSay(98, "\u6559\u5b98", "\u2026\u8fd9\u592a\u53ef\u6015\u4e86\uff0c\u5fc5\u987b\u9a6c\u4e0a\u628a\u5176\u5b83\u7684\u5b66\u751f\u5e26\u56de\u6765\u3002\u5b69\u5b50\u4f60\u5148\u4e0b\u53bb\u6cbb\u7597\u5427\uff0c\u8fd9\u4e8b\u4ea4\u7ed9\u6211\u4eec\u4e86\u3002", instructorHead, this, true);
                break;

            case 7:
                showSay(8, "\u4fee\u5170", "\u5df2\u7ecf\u597d\u4e86\uff0c\u8c22\u8c22\u3002", masterHeadImage, this, false);
                break;

            case 8:
                // Quest completion happens before the reward line is shown. It does not wait for
                // the player to read it.
                QuestManager.completeTask();
                showSay(9, "\u6559\u5b98", "\u5b69\u5b50\uff0c\u4f60\u662f\u8fd9\u6b21\u5927\u8d5b\u4e2d\u7684\u51a0\u519b\uff0c\u7ed9\uff0c\u8fd9\u662f\u5951\u7ea6\u3002", instructorHead, this, true);
                break;

            case 9:
                showSay(10, "\u4fee\u5170", "\u90a3\u5173\u4e8e\u90a3\u91ce\u517d\u7684\u4e8b\u2026\u2026\u2026", masterHeadImage, this, false);
                break;

            case 10:
                showSay(100, "\u6559\u5b98", "\u6211\u4eec\u4f1a\u5904\u7406\u597d\u7684\uff0c\u653e\u5fc3\u5427\u5b69\u5b50\u3002", instructorHead, this, true);
                break;

            // Completes quest 16 and rewrites its hint text. Dialog 96 then either ends the scene
            // or brings in the classmates, depending on the party.
            case 13:
                QuestManager.completeTask();
                QuestManager.taskHints[16] = "\u5b8c\u6210\u4efb\u52a1,\u53bb\u8ddf\u4efb\u52a1\u4eba\u6c47\u62a5\u5427\u3002";
                showSay(96, "\u6559\u5b98", "\u55ef\uff1f\u6743\u6756\uff1f\u7687\u51a0\uff1f\u8fd8\u5230\u7687\u5bab\uff0c\u4e0d\u597d\uff0c\u6211\u5148\u53bb\u627e\u9662\u957f\uff0c\u8fd9\u662f\u5951\u7ea6\uff0c\u4f60\u5148\u4e0b\u53bb\u5427\u3002", instructorHead, this, true);
                break;

            case 14:
                if (!PartyRoster.isInParty(1)) {
                    if (PartyRoster.getPartySize() > 0) {
                        if (PartyRoster.isInParty(2)) {
                            // With member 2 present and fewer than 3 in the party, the speaker
                            // index is 3 when member 4 is in the party and 4 otherwise. The index
                            // picks both the name from actorNames and the portrait from
                            // getHeadImage.
                            if (PartyRoster.getPartySize() < 3) {
                                int pos;
                                if (PartyRoster.isInParty(4)) {
                                    pos = 3;
                                } else {
                                    pos = 4;
                                }
                                showSay(15, PartyRoster.actorNames[pos], "\u4ec0\u4e48\uff1f\u5a1c\u5a1c\u662f\u5723\u5973\uff1f", getHeadImage(pos), this, false);
                            } else {
                                // For a larger party the speaker comes from
                                // PartyRoster.pickRandom, given the array {2}. The same index then
                                // selects the name and the portrait.
                                int pick = PartyRoster.pickRandom(new int[] {2});
                                showSay(15, PartyRoster.actorNames[pick], "\u662f\u554a\uff1f\u600e\u4e48\u56de\u4e8b\u554a\uff1f", getHeadImage(pick), this, false);
                            }
                        } else {
                            showSay(17, "\u871c\u513f", "\u4ec0\u4e48\uff1f\u5a1c\u5a1c\u662f\u5723\u5973\uff1f", miErHeadImage, this, false);
                        }
                    } else {
                        showSay(17, "\u871c\u513f", "\u4ec0\u4e48\uff1f\u5a1c\u5a1c\u662f\u5723\u5973\uff1f", miErHeadImage, this, false);
                    }
                }
                break;

            case 15:
                showSay(18, "\u5a1c\u5a1c", "\u600e\u4e48\u53ef\u80fd\uff0c\u5982\u679c\u6211\u662f\u5723\u5973\u7684\u8bdd\uff0c\u6211\u8fd8\u80fd\u5728\u8fd9\u91cc\u4e0a\u5b66\u5417\uff1f", naNaHeadImage, this, false);
                break;

            case 16:
                showSay(19, "\u4fee\u5170", "\u7b97\u4e86\uff0c\u8fd9\u4e5f\u5e94\u8be5\u662f\u9a97\u4eba\u7684\uff0c\u90a3\u6211\u5148\u53bb\u4ea4\u4efb\u52a1\u4e86\u3002", masterHeadImage, this, false);
                break;

            case 17:
                showSay(16, "\u5a1c\u5a1c", "\u600e\u4e48\u53ef\u80fd\uff0c\u5982\u679c\u6211\u662f\u5723\u5973\u7684\u8bdd\uff0c\u6211\u8fd8\u80fd\u5728\u8fd9\u91cc\u4e0a\u5b66\u5417\uff1f\u5bf9\u4e86\uff0c\u4f60\u662f\u542c\u8c01\u8bf4\u7684\uff1f", naNaHeadImage, this, false);
                break;

            case 18:
                showSay(16, "\u871c\u513f", "\u4e5f\u5bf9\u3002", miErHeadImage, this, false);
                break;

            case 19:
                // The hero and the walk-in classmates leave the actor list, so only npcSprite1
                // stays for the exit walk.
                sceneMaker.actors.remove(hero);
                sceneMaker.actors.remove(npcSprite4);
                sceneMaker.actors.remove(npcSprite3);
                sceneMaker.actors.remove(npcSprite2);
                // Four-point exit route. It goes straight down from npcSprite1 to y 192, across to
                // the scene's centre x, then up to 40 pixels below the centre y. The third field
                // of each point is passed through to playMoveSteps unchanged.
                int[][] points = {
                    {npcSprite1.getPosXValue(), npcSprite1.getPosYValue(), 5},
                    {npcSprite1.getPosXValue(), 192, 0},
                    {sceneMaker.getCenterX(0), 192, 0},
                    {sceneMaker.getCenterX(0), sceneMaker.getCenterY(0) + 40, 0}
                };
                // When this walk ends, npcSprite1 calls back with dialogStage already at 1, which
                // fires map event 3.
                playMoveSteps(npcSprite1, this, points, (byte) 5, (byte) 5, 4);
                break;

            case 20:
                showSay(100, "\u4fee\u5170", "\u8c22\u8c22\u4f60\u3002", masterHeadImage, this, false);
                // Setting the sub-stage to 101 stops startStory's sub-stage-100 branch from
                // running again.
                XiuLanScene.setSubStage((byte) 101);
                break;

            case 96:
                sceneMaker.actors.remove(instructorSprite);
                // With member 1 in the party, the scene ends without the walk-in. Map 12 removes
                // the sprites and sets pendingActive. Map 27 fires map event 3.
                if (PartyRoster.isInParty(1)) {
                    switch (MapManager.savedMapId) {
                    case 12:
                        removeSprites();
                        sceneMaker.pendingActive = true;
                        break;

                    case 27:
                        onMapEvent(3);
                        break;
                    }
                } else {
                    // npcSprite1 is always added. Each of members 4, 3 and 2 who is not in the
                    // party is also added, so slotCount ranges from 1 to 4.
                    int slotCount = 1;
                    npcSprite1 = GameAssets.naNaPlayer;
                    sceneMaker.actors.add(npcSprite1);
                    if (!PartyRoster.isInParty(4)) {
                        npcSprite4 = GameAssets.gangYaPlayer;
                        sceneMaker.actors.add(npcSprite4);
                        slotCount++;
                    }
                    if (!PartyRoster.isInParty(3)) {
                        npcSprite3 = GameAssets.liuTianPlayer;
                        sceneMaker.actors.add(npcSprite3);
                        slotCount++;
                    }
                    if (!PartyRoster.isInParty(2)) {
                        npcSprite2 = GameAssets.miErPlayer;
                        sceneMaker.actors.add(npcSprite2);
                        slotCount++;
                    }
                    // Two rows per walker: a start at y 83 and an end at y 140 in the same column.
                    // For example, 3 walkers give 6 rows in columns at x 160, 190 and 220.
                    int[][] posList = new int[slotCount << 1][];

                    // The columns are spaced evenly about x 190. The third value differs between
                    // walkers and is passed unchanged to playMoveSteps.
                    switch (slotCount) {
                    case 1:
                        posList[0] = new int[] {190, 83, 0};
                        posList[1] = new int[] {190, 140, 0};
                        break;

                    case 2:
                        posList[0] = new int[] {175, 83, 0};
                        posList[1] = new int[] {175, 140, 0};
                        posList[2] = new int[] {205, 83, 3};
                        posList[3] = new int[] {205, 140, 0};
                        break;

                    case 3:
                        posList[0] = new int[] {160, 83, 0};
                        posList[1] = new int[] {160, 140, 0};
                        posList[2] = new int[] {190, 83, 3};
                        posList[3] = new int[] {190, 140, 0};
                        posList[4] = new int[] {220, 83, 8};
                        posList[5] = new int[] {220, 140, 0};
                        break;

                    case 4:
                        posList[0] = new int[] {150, 83, 0};
                        posList[1] = new int[] {150, 140, 0};
                        posList[2] = new int[] {175, 83, 3};
                        posList[3] = new int[] {175, 140, 0};
                        posList[4] = new int[] {200, 83, 8};
                        posList[5] = new int[] {200, 140, 0};
                        posList[6] = new int[] {225, 83, 14};
                        posList[7] = new int[] {225, 140, 0};
                        break;
                    }

                    // These flags start as "already in party". Each absent member is claimed once,
                    // in the order 4, 3, 2, then npcSprite1, so npcSprite1 always takes the last
                    // pair of rows.
                    boolean has4 = PartyRoster.isInParty(4);
                    boolean has3 = PartyRoster.isInParty(3);
                    boolean has2 = PartyRoster.isInParty(2);
                    boolean had1 = false;

                    // each walker takes a start/end pair of slots
                    for (int slot = 0; slot < posList.length; slot++) {
                        // Each claim consumes two rows, start and end, through the extra ++slot.
                        // This matches the slotCount << 1 sizing, so slot + 1 stays within the
                        // array.
                        if (!has4) {
                            npcSprite4.setCurrentSequence(5);
                            npcSprite4.setPosition(posList[slot][0], posList[slot][1]);
                            has4 = true;
                            playMoveSteps(npcSprite4, this, new int[][] {posList[slot], posList[slot + 1]}, (byte) 5, (byte) 5, 2);
                            ++slot;
                        } else if (!has3) {
                            npcSprite3.setCurrentSequence(5);
                            npcSprite3.setPosition(posList[slot][0], posList[slot][1]);
                            has3 = true;
                            playMoveSteps(npcSprite3, this, new int[][] {posList[slot], posList[slot + 1]}, (byte) 5, (byte) 5, 2);
                            ++slot;
                        } else if (!has2) {
                            npcSprite2.setCurrentSequence(5);
                            npcSprite2.setPosition(posList[slot][0], posList[slot][1]);
                            has2 = true;
                            playMoveSteps(npcSprite2, this, new int[][] {posList[slot], posList[slot + 1]}, (byte) 5, (byte) 5, 2);
                            ++slot;
                        } else if (!had1) {
                            // Only npcSprite1 gets this object as its listener, so only its
                            // arrival drives the dialogStage conversation. The other walkers'
                            // arrivals start no dialog of their own.
                            npcSprite1.setListener(this);
                            npcSprite1.setCurrentSequence(5);
                            npcSprite1.setPosition(posList[slot][0], posList[slot][1]);
                            had1 = true;
                            playMoveSteps(npcSprite1, this, new int[][] {posList[slot], posList[slot + 1]}, (byte) 5, (byte) 5, 2);
                            ++slot;
                        }
                    }
                }
                break;

            case 97:
                // Moves the current quest to stage 2 when a dialog with id 97 closes.
                QuestManager.setStage(2);
                break;

            case 98:
                onMapEvent(2);
                break;

            case 99:
                onMapEvent(0);
                break;

            case 100:
                // Dialog 100 ends most conversations, including the skill-upgrade results. storyId
                // changes only when enrolment has just set it to -1, so later passes through this
                // case leave it alone.
                if (storyId == -1) storyId = 0; // 入学手续办完，主线剧情开始
                sceneMaker.pendingActive = true;
                break;
            }
        }
        // Answer from the three-row category menu. Row 2 (cancel) or any other index sets
        // pendingActive without opening a list.
        if (source.equals(sceneMaker.sceneLoader.getObject("selectActiveOrPassive".hashCode()))) {
            sceneMaker.sceneLoader.scheduleRemoval("selectActiveOrPassive".hashCode());
            // Each list ends with a cancel row, placed at index activeSkills.length or
            // passiveSkills.length.
            if (id == 0) {
                ListMenu menu = new ListMenu("selectActive".hashCode());
                String list = "";

                for (int j = 0; j < activeSkills.length; j++) {
                    list = list + activeSkills[j].getName() + ";";
                }
                menu.setItems(list + "\u53d6\u6d88");
                menu.setListener(this);
                sceneMaker.sceneLoader.addObject(menu);
            } else if (id == 1) {
                ListMenu menu = new ListMenu("selectPassive".hashCode());
                String list = "";

                for (int j = 0; j < passiveSkills.length; j++) {
                    list = list + passiveSkills[j].getName() + ";";
                }
                menu.setItems(list + "\u53d6\u6d88");
                menu.setListener(this);
                sceneMaker.sceneLoader.addObject(menu);
            } else {
                sceneMaker.pendingActive = true;
            }
        }
        // Handles a pick from the action list. The cancel row sits at index activeSkills.length.
        if (source.equals(sceneMaker.sceneLoader.getObject("selectActive".hashCode()))) {
            sceneMaker.sceneLoader.scheduleRemoval("selectActive".hashCode());
            if (id == activeSkills.length) {
                sceneMaker.pendingActive = true;
            } else {
                // The cost of the next level is level * 100 gold. For example, a skill at level 2
                // goes to level 3 for 300 gold, and needs at least 300 in hand.
                int level = activeSkills[id].getSkillLevel() + 1;
                // The checks run in order: max level, then gold, then the level-5 cap. A skill at
                // max level is rejected before any gold check, and no gold is taken on any
                // rejection.
                if (activeSkills[id].getMaxLevel() < level) {
                    showSay(100, "\u6559\u5b98", "\u60a8\u7684 " + activeSkills[id].getName() + " \u6280\u80fd\u5df2\u7ecf\u8fbe\u5230\u6700\u9ad8\u7ea7,\u4e0d\u9700\u8981\u518d\u63d0\u5347\u4e86. ", instructorHead, this, true);
                } else if (level * 100 > GameAssets.getGold()) {
                    showSay(100, "\u6559\u5b98", "\u60a8\u7684\u91d1\u94b1\u4e0d\u8db3\u4ee5\u652f\u4ed8\u63d0\u5347\u6280\u80fd\u7684\u6d88\u8017.", instructorHead, this, true);
                } else {
                    // Any level above 5 also needs ChargeWindow.isSolve. The return skips the
                    // deduction and the level change below.
                    if (level > 5 && !ChargeWindow.isSolve) {
                        showSay(100, "\u6559\u5b98", "\u4f60\u7684\u6280\u80fd\u7b49\u7ea7\u9650\u5236\u8fd8\u6ca1\u6709\u89e3\u9664\uff0c\u8bf7\u5230\u4ea4\u6613\u6240\u4e2d\u89e3\u9664\u6280\u80fd\u9650\u5236\u3002", instructorHead, this, true);
                        return;
                    }

                    showSay(100, "\u6559\u5b98", "\u606d\u559c\u60a8!\u60a8\u7684 " + activeSkills[id].getName() + " \u73b0\u5728\u63d0\u5347\u5230 " + level + " \u7ea7", instructorHead, this, true);
                    // The message is queued first. Gold, the skill level and the hero's
                    // action-skill entry are all updated before that dialog closes into case 100.
                    GameAssets.setGold(GameAssets.getGold() - level * 100);
                    activeSkills[id].setSkillLevel(level);
                    GameMain.hero.updateActionSkill(activeSkills[id], (byte) 1);
                }
            }
        }
        // Mirrors the action-skill block, but for the passive list. It ends by calling
        // updatePassiveSkill.
        if (source.equals(sceneMaker.sceneLoader.getObject("selectPassive".hashCode()))) {
            sceneMaker.sceneLoader.scheduleRemoval("selectPassive".hashCode());
            if (id == passiveSkills.length) {
                sceneMaker.pendingActive = true;
            } else {
                int level = passiveSkills[id].getSkillLevel() + 1;
                if (passiveSkills[id].getMaxLevel() < level) {
                    showSay(100, "\u6559\u5b98", "\u60a8\u7684 " + passiveSkills[id].getName() + " \u6280\u80fd\u5df2\u7ecf\u8fbe\u5230\u6700\u9ad8\u7ea7,\u4e0d\u9700\u8981\u518d\u63d0\u5347\u4e86. ", instructorHead, this, true);
                } else if (level * 100 > GameAssets.getGold()) {
                    showSay(100, "\u6559\u5b98", "\u60a8\u7684\u91d1\u94b1\u4e0d\u8db3\u4ee5\u652f\u4ed8\u63d0\u5347\u6280\u80fd\u7684\u6d88\u8017.", instructorHead, this, true);
                } else {
                    if (level > 5 && !ChargeWindow.isSolve) {
                        showSay(100, "\u6559\u5b98", "\u4f60\u7684\u6280\u80fd\u9650\u5236\u6ca1\u6709\u89e3\u9664\uff0c\u8bf7\u5230\u4ea4\u6613\u6240\u4e2d\u89e3\u9664\u6280\u80fd\u4e0a\u9650\u9650\u5236\u3002 ", instructorHead, this, true);
                        return;
                    }

                    showSay(100, "\u6559\u5b98", "\u606d\u559c\u60a8!\u60a8\u7684 " + passiveSkills[id].getName() + " \u73b0\u5728\u63d0\u5347\u5230 " + level + " \u7ea7", instructorHead, this, true);
                    GameAssets.setGold(GameAssets.getGold() - level * 100);
                    passiveSkills[id].setSkillLevel(level);
                    GameMain.hero.updatePassiveSkill(passiveSkills[id], (byte) 1);
                }
            }
        }
        if (source.equals(sceneMaker.sceneLoader.getObject("selectSkill".hashCode()))) {
            sceneMaker.sceneLoader.scheduleRemoval("selectSkill".hashCode());
            // The cancel row of the combined list sits at index skills.length. Other rows index
            // skills directly, following the order resolveCollision used to build skillNames.
            if (id == skills.length) {
                sceneMaker.pendingActive = true;
            } else {
                int level = skills[id].getSkillLevel() + 1;
                if (skills[id].getMaxLevel() < level) {
                    showSay(100, "\u6559\u5b98", "\u60a8\u7684 " + skills[id].getName() + " \u6280\u80fd\u5df2\u7ecf\u8fbe\u5230\u6700\u9ad8\u7ea7,\u4e0d\u9700\u8981\u518d\u63d0\u5347\u4e86. ", instructorHead, this, true);
                } else if (level * 100 > GameAssets.getGold()) {
                    showSay(100, "\u6559\u5b98", "\u60a8\u7684\u91d1\u94b1\u4e0d\u8db3\u4ee5\u652f\u4ed8\u63d0\u5347\u6280\u80fd\u7684\u6d88\u8017.", instructorHead, this, true);
                } else {
                    if (level > 5 && !ChargeWindow.isSolve) {
                        showSay(100, "\u6559\u5b98", "\u4f60\u7684\u6280\u80fd\u7b49\u7ea7\u9650\u5236\u8fd8\u6ca1\u6709\u89e3\u9664\uff0c\u8bf7\u5230\u4ea4\u6613\u6240\u4e2d\u89e3\u9664\u6280\u80fd\u9650\u5236\u3002", instructorHead, this, true);
                        return;
                    }

                    showSay(100, "\u6559\u5b98", "\u606d\u559c\u60a8!\u60a8\u7684 " + skills[id].getName() + " \u73b0\u5728\u63d0\u5347\u5230 " + level + " \u7ea7", instructorHead, this, true);
                    GameAssets.setGold(GameAssets.getGold() - level * 100);
                    skills[id].setSkillLevel(level);
                    // Because the combined list mixes both kinds, the hero update is chosen by
                    // target type: type 8 goes to the passive update and every other type to the
                    // action update.
                    switch (skills[id].getTargetType()) {
                    case 8:
                        GameMain.hero.updatePassiveSkill(skills[id], (byte) 1);
                        break;

                    default:
                        GameMain.hero.updateActionSkill(skills[id], (byte) 1);
                        break;
                    }
                }
            }
        }
        // Answer from the enrolment fee menu, opened in case 2.
        if (source.equals(sceneMaker.sceneLoader.getObject("select".hashCode()))) {
            sceneMaker.sceneLoader.scheduleRemoval("select".hashCode());
            switch (id) {
            case 0:
                // A player with less than 100 gold gets dialog 99, which fires map event 0. No
                // gold is taken and storyId stays as it is.
                if (GameAssets.getGold() < 100) {
                    showSay(99, "\u6559\u5b98", "\u5b66\u8d39\u4e0d\u591f\uff0c\u9700\u8981100G\u3002", instructorHead, this, true);
                    return;
                }

                GameAssets.setGold(GameAssets.getGold() - 100);
                // Setting storyId to -1 marks the fee as paid. Case 100 turns it into 0 once the
                // welcome dialog closes.
                storyId = -1;
                showSay(100, "\u6559\u5b98", "\u4f60\u597d\u6211\u7684\u5b69\u5b50\uff0c\u6b22\u8fce\u4f60\u6765\u5230\u9ad8\u7b49\u6218\u6280\u5b66\u9662\u3002\u6211\u662f\u8fd9\u91cc\u7684\u6559\u5b98\uff0c\u662f\u4e13\u4e1a\u8d1f\u8d23\u5bf9\u4f60\u8fdb\u884c\u8bad\u7ec3\u7684\u4eba\u3002\u53ea\u8981\u4f60\u8fbe\u5230\u6761\u4ef6\uff0c\u4f60\u5c31\u53ef\u4ee5\u5728\u6211\u8fd9\u91cc\u63d0\u5347\u4f60\u7684\u6280\u80fd\u3002\u53e6\u5916\uff0c\u4ece\u540e\u9762\u7684\u8fc7\u9053\u8fc7\u53bb\uff0c\u53ef\u4ee5\u627e\u5230\u6559\u5ba4\u548c\u4efb\u52a1\u63a5\u5f85\u5904\u3002\u5728\u6559\u5ba4\u91cc\u4f60\u4f1a\u770b\u5230\u5f88\u591a\u548c\u4f60\u4e00\u6837\u6765\u5b66\u4e60\u7684\u540c\u4f34\u3002\u4f60\u4eec\u5e73\u65f6\u53ef\u4ee5\u76f8\u7ea6\u5916\u51fa\u5192\u9669\uff0c\u5982\u679c\u4f60\u60f3\u7145\u7ec3\u81ea\u5df1\uff0c\u4f60\u53ef\u4ee5\u53bb\u4efb\u52a1\u63a5\u5f85\u5904\uff0c\u63a5\u53d7\u5b66\u9662\u6d3e\u53d1\u7684\u4efb\u52a1\uff0c\u90a3\u91cc\u7684\u4efb\u52a1\u53ef\u4ee5\u8ba9\u4f60\u5f97\u5230\u5f88\u597d\u7684\u953b\u70bc\u3002\u73b0\u5728\u4f60\u53ef\u4ee5\u5230\u5904\u770b\u770b\uff0c\u719f\u6089\u4e00\u4e0b\u5b66\u9662\u3002", instructorHead, this, true);
                return;

            case 1:
                // Row 1 defers the fee. Dialog 99 then fires map event 0, the same as the
                // not-enough-gold path.
                showSay(99, "\u6559\u5b98", "\u6ca1\u5173\u7cfb\uff0c\u624b\u7eed\u5df2\u7ecf\u529e\u597d\u4e86\uff0c\u4f60\u628a\u5b66\u8d39\u51c6\u5907\u597d\u540e\u4ea4\u7ed9\u6211\u5c31\u53ef\u4ee5\u4e86\uff01", instructorHead, this, true);
                return;
            }
        }
    }

    /**
     * If the combined skill menu reports through this callback instead of handleDialog, it is
     * removed and the scene is handed back through pendingActive.
     */
    public final void handleResult(int id, Object source) {
        super.handleResult(id, source);
        if (source.equals(sceneMaker.sceneLoader.getObject("selectSkill".hashCode()))) {
            sceneMaker.sceneLoader.scheduleRemoval("selectSkill".hashCode());
            sceneMaker.pendingActive = true;
        }
    }

    /**
     * Touching the instructor is checked against quests 15 and 2 at stages 1 and 3 before anything
     * else. Only when none of those match does it open the skill-upgrade offer.
     */
    public final void resolveCollision(Entity entity) {
        super.resolveCollision(entity);
        if (entity.equals(instructorSprite)) {
            // Stage 1 moves the quest to stage 2 and updates its hint. Stage 3 updates the hint
            // and completes the quest. Quest 2 below follows the same two steps.
            if (QuestManager.taskStarted && QuestManager.currentTask == 15 && QuestManager.getStage() == 1) {
                showSay(100, "\u6559\u5b98", "\u55ef,\u4e0b\u6c34\u9053\u7684\u5165\u53e3\u5c31\u5728\u57ce\u5e02\u4e2d.\u4f60\u4e0b\u53bb\u67e5\u770b\u7684\u65f6\u5019\u8981\u591a\u591a\u7559\u610f.", instructorHead, this, true);
                QuestManager.setStage(2);
                QuestManager.taskHints[15] = "\u4e0b\u6c34\u9053\u7684\u5165\u53e3\u5c31\u5728\u57ce\u5e02\u4e2d.\u4e0b\u53bb\u67e5\u770b\u7684\u65f6\u5019\u8981\u591a\u591a\u7559\u610f.";
            } else if (QuestManager.taskStarted && QuestManager.currentTask == 15 && QuestManager.getStage() == 3) {
                showSay(100, "\u6559\u5b98", "\u55ef???\u4f60\u8bf4\u4f60\u5728\u4e0b\u6c34\u9053\u91cc\u770b\u5230\u4e86\u5f88\u591a\u7684\u5de8\u5927\u7684\u866b\u7c7b,\u5b83\u4eec\u53ef\u80fd\u5c31\u662f\u539f\u51f6.\u7ed9\u8fd9\u662f\u5951\u7ea6,\u4f60\u5148\u4e0b\u53bb\u5427,\u6211\u4eec\u518d\u7814\u7a76\u7814\u7a76.", instructorHead, this, true);
                QuestManager.taskHints[15] = "\u5f97\u5230\u5951\u7ea6\uff0c\u53c8\u5b8c\u6210\u4e86\u4e00\u4e2a\u4efb\u52a1";
                QuestManager.completeTask();
            } else if (QuestManager.taskStarted && QuestManager.currentTask == 2 && QuestManager.getStage() == 1) {
                showSay(100, "\u6559\u5b98", "\u55ef,\u4e0b\u6c34\u9053\u7684\u5165\u53e3\u5c31\u5728\u57ce\u5e02\u4e2d.\u4f60\u4e0b\u53bb\u67e5\u770b\u7684\u65f6\u5019\u8981\u591a\u591a\u7559\u610f.", instructorHead, this, true);
                QuestManager.setStage(2);
                QuestManager.taskHints[2] = "\u4e0b\u6c34\u9053\u7684\u5165\u53e3\u5c31\u5728\u57ce\u5e02\u4e2d.\u4e0b\u53bb\u67e5\u770b\u7684\u65f6\u5019\u8981\u591a\u591a\u7559\u610f.";
            } else if (QuestManager.taskStarted && QuestManager.currentTask == 2 && QuestManager.getStage() == 3) {
                showSay(100, "\u6559\u5b98", "\u5f88\u597d.\u7ed9\u8fd9\u662f\u5951\u7ea6,\u4f60\u5148\u4e0b\u53bb\u5427", instructorHead, this, true);
                QuestManager.taskHints[2] = "\u5f97\u5230\u5951\u7ea6\uff0c\u53c8\u5b8c\u6210\u4e86\u4e00\u4e2a\u4efb\u52a1";
                QuestManager.completeTask();
            } else {
                // Clears the results of any earlier touch, so the lists always reflect the hero's
                // current skills.
                skillCount = 0;
                if (hasActiveSkills) {
                    hasActiveSkills = false;
                }

                if (hasPassiveSkills) {
                    hasPassiveSkills = false;
                }

                if (skillNames != null) {
                    skillNames = null;
                }

                if (skills != null) {
                    skills = null;
                }

                // A null array leaves its flag false and adds nothing to skillCount. For example,
                // 3 action skills and no passive array give skillCount 3.
                activeSkills = GameMain.hero.getActionSkills();
                passiveSkills = GameMain.hero.getPassiveSkills();
                if (activeSkills != null) {
                    hasActiveSkills = true;
                    skillCount += activeSkills.length;
                }

                if (passiveSkills != null) {
                    hasPassiveSkills = true;
                    skillCount += passiveSkills.length;
                }

                // Null entries inside an array are skipped, so index counts only the real skills.
                // Action skills fill the first positions and passive skills follow.
                skillNames = new String[skillCount];
                skills = new Spell[skillCount];
                int index = 0;
                int j;
                if (hasActiveSkills) {
                    for (j = 0; j < activeSkills.length; j++) {
                        if (activeSkills[j] != null) {
                            skillNames[index] = activeSkills[j].getName();
                            skills[index] = activeSkills[j];
                            index++;
                        }
                    }
                }

                if (hasPassiveSkills) {
                    for (j = 0; j < passiveSkills.length; j++) {
                        if (passiveSkills[j] != null) {
                            skillNames[index] = passiveSkills[j].getName();
                            skills[index] = passiveSkills[j];
                            index++;
                        }
                    }
                }

                // When either array exists, dialog 3 leads to the upgrade menu in handleDialog.
                // With neither, dialog 100 closes the conversation.
                if (hasActiveSkills || hasPassiveSkills) {
                    showSay(3, "\u6559\u5b98", "\u4f60\u53ef\u4ee5\u5728\u6211\u8fd9\u8fdb\u884c\u6280\u80fd\u63d0\u5347\uff0c\u8d39\u7528\u4e3a\u7b49\u7ea7\u4e58\u4ee5100G\uff0c\u8bf7\u9009\u62e9\u4f60\u60f3\u8981\u63d0\u5347\u7684\u6280\u80fd.", instructorHead, this, true);
                } else {
                    showSay(100, "\u6559\u5b98", "\u4f60\u76ee\u524d\u8fd8\u6ca1\u6709\u6280\u80fd\u554a.", instructorHead, this, true);
                }
            }
        }
    }

    /**
     * Kept as a plain pass-through, so onMapEvent(3) in case 96 and super.onMapEvent(3) in the
     * npcSprite1 handler behave the same.
     */
    public final void onMapEvent(int event) {
        super.onMapEvent(event);
    }
}
