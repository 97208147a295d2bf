package unnamed;

/**
 * Tavern scene that places the owner and four patrons, plays a scripted owner conversation for
 * stories 34 to 36, and gives quest-dependent replies when the hero touches a patron. The class is
 * its own DialogListener, so every dialog, menu and tip it opens reports back to handleDialog,
 * where the index handed to say or showSay selects the next step.
 */
public final class TavernQuestScene
extends StoryScene
implements DialogListener {

    private AnimatedSprite bossSprite;
    /**
     * Patron sprites are built from the shared "pMen1" and "pMen2" entries and differ only in
     * sequence and position; resolveCollision tells them apart by comparing the touched entity
     * against these fields.
     */
    private AnimatedSprite drunkSprite, merchantSprite;
    private AnimatedSprite customerSprite;
    private AnimatedSprite babiSprite;
    /**
     * Public static, so the value outlives this scene instance; in this class it is only written,
     * when the merchant moves task 4 from stage 1 to stage 2.
     */
    public static int robbersNeeded = 0;
    /**
     * Starts at 0 and is only read here, to build the task 10 hint text when the merchant hands
     * out that task.
     */
    public static int feathersCollected = 0;

    /**
     * The base scene is started first; then XiuLan's stage is advanced before any actor is
     * created, so the checks below see the updated stage within this same call.
     */
    public final void startStory() {
        super.startStory();
        if (XiuLanScene.getStage() == 1) { // 喝过酒：娜娜够亲近的话会来找修兰
            XiuLanScene.setStage((byte) 2);
            // Readiness is decided once, on the move from stage 1 to 2: a friendship of 71 makes
            // the scene ready, while exactly 70 does not.
            XiuLanScene.setSceneReady(PartyRoster.getFriendship(1) > 70);
        }
        // && binds tighter than ||, so this means stage 3, or stage 2 without readiness; because
        // the block above has just run, a friendship of 70 or less takes stage 1 to 2 and then
        // straight to 4 in one call.
        if (XiuLanScene.getStage() == 3 || XiuLanScene.getStage() == 2 && !XiuLanScene.isSceneReady()) { // 晚上再喝一杯
            XiuLanScene.setStage((byte) 4);
            XiuLanScene.setDrunk(true);
        }
        // Each actor is added to sceneMaker.actors right after it is created; the boss position
        // also anchors the camera for stories 34 and 35.
        this.bossSprite = new AnimatedSprite(ResourceManager.loadAnimation("/npc.pak", "jiuDianBoss.sprite", "jiuDianBoss.png"));
        this.bossSprite.actionType = 2;
        this.sceneMaker.actors.add(bossSprite);
        this.bossSprite.setPosition(32, 96);
        // The cast assumes globalData holds an AnimatedSprite under this key; any other type there
        // would throw ClassCastException here.
        this.babiSprite = new AnimatedSprite((AnimatedSprite)GameScreen.globalData.get("pMen1"));
        this.sceneMaker.actors.add(babiSprite);
        this.babiSprite.setCurrentSequence(5);
        this.babiSprite.setPosition(177, 167);        
        this.customerSprite = new AnimatedSprite((AnimatedSprite)GameScreen.globalData.get("pMen2"));
        this.sceneMaker.actors.add(customerSprite);
        this.customerSprite.setCurrentSequence(7);
        this.customerSprite.setPosition(103, 190);
        this.drunkSprite = new AnimatedSprite((AnimatedSprite)GameScreen.globalData.get("pMen1"));
        this.sceneMaker.actors.add(drunkSprite);
        this.drunkSprite.setCurrentSequence(6);
        this.drunkSprite.setPosition(181, 232);
        this.merchantSprite = new AnimatedSprite((AnimatedSprite)GameScreen.globalData.get("pMen2"));
        this.sceneMaker.actors.add(merchantSprite);
        this.merchantSprite.setCurrentSequence(7);
        this.merchantSprite.setPosition(112, 271);
        // Story 34 opens at dialog index 0 and runs the whole conversation chain; story 35,
        // reached after an earlier refusal, opens at index 6, which leads straight to the help
        // menu; any other storyId opens no dialog here.
        switch (this.storyId) {
            case 34: {
                // The camera targets a point 40 pixels below the boss's position rather than the
                // boss itself.
                this.sceneMaker.centerOn(hero, this.bossSprite.getPosXValue(), this.bossSprite.getPosYValue() + 40);
                this.say(0, "\u54ce\u2026\u2026", this);
                break;
            }
            case 35: {
                this.sceneMaker.centerOn(hero, this.bossSprite.getPosXValue(), this.bossSprite.getPosYValue() + 40);
                this.say(6, "\u54ce\u2026\u2026\u4f60\u80fd\u4e0d\u80fd\u5e2e\u5e2e\u6211\uff1f", this);
                
            }
        }
    }

    /**
     * The data argument is the panel that just closed; it is matched against the objects the scene
     * loader holds under hashed names, and each matching block schedules that panel's removal
     * before anything new is opened.
     */
    public final void handleDialog(int option, Object data) {
        super.handleDialog(option, data);
        // The capital-S "Select" menu belongs only to the owner conversation; lowercase "select"
        // and "select1" are separate keys with separate hashes.
        if (data.equals(this.sceneMaker.sceneLoader.getObject("Select".hashCode()))) {
            this.sceneMaker.sceneLoader.scheduleRemoval("Select".hashCode());
            switch (this.storyId) {
                case 35:
                case 34: {
                    switch (option) {
                        case 0: {
                            // Accepting moves the story to 36, and index 7 continues the
                            // conversation to its closing line.
                            this.storyId = 36;
                            this.say(7, "\u592a\u597d\u4e86\uff0c\u90a3\u5c31\u62dc\u6258\u4f60\u4e86\u3002\uff1f", this);
                            break;
                        }
                        case 1: {
                            // Declining stores story 35, so the next startStory resumes at the
                            // owner's request instead of replaying the whole conversation.
                            this.storyId = 35;
                            this.say(8, "\u54ce\uff0c\u90a3\u53ea\u6709\u7b49\u4f60\u6709\u65f6\u95f4\u518d\u8bf4\u5427\u3002", this);
                        }
                    }
                }
            }
            return;
        }
        // For "Say" panels, option is matched against the index that say or showSay was given, so
        // each case is the step that follows the line that just closed.
        if (data.equals(this.sceneMaker.sceneLoader.getObject("Say".hashCode()))) {
            this.sceneMaker.sceneLoader.scheduleRemoval("Say".hashCode());
            // Owner conversation: indexes 0 to 5 alternate between owner lines and XiuLan's
            // replies, index 6 opens the help menu, and index 8, the closing line on both the
            // accept and decline paths, sets pendingActive; the return below keeps these indexes
            // out of the general table.
            if (this.storyId == 34 || this.storyId == 35 || this.storyId == 36) {
                switch (option) {
                    case 0: {
                        this.showXiuLanSay(1, "\u600e\u4e48\u4e86\uff1f", this);
                        return;
                    }
                    case 1: {
                        this.say(2, "\u4f60\u4e0d\u77e5\u9053\u554a\uff0c\u6700\u8fd1\u6709\u597d\u591a\u7684\u91ce\u517d\u6765\u88ad\u51fb\u5546\u9053\u554a\uff0c\u8fd9\u6837\u4e0b\u53bb\uff0c\u6211\u4eec\u5546\u4eba\u5c31\u5b8c\u4e86\u3002", this);
                        return;
                    }
                    case 2: {
                        this.showXiuLanSay(3, "\u4e0d\u8fc7\u53ea\u662f\u4e00\u70b9\u91ce\u6709\u4ec0\u4e48\u597d\u5176\u602a\u7684\u3002", this);
                        return;
                    }
                    case 3: {
                        this.say(4, "\u4f60\u77e5\u9053\u4ec0\u4e48\uff0c\u90a3\u4e9b\u91ce\u517d\u90fd\u4f1a\u4f7f\u7528\u9b54\u6cd5\uff0c\u800c\u4e14\u6709\u4eba\u770b\u5230\u5b83\u4eec\u90fd\u662f\u4ece\u6cbc\u6cfd\u91cc\u51fa\u73b0\u7684\u3002", this);
                        return;
                    }
                    case 4: {
                        this.showXiuLanSay(5, "\u4ec0\u4e48\u9b54\u6cd5\uff1f\u539f\u6765\u662f\u6cbc\u6cfd\u91cc\u51fa\u6765\u7684\u554a\u3002", this);
                        return;
                    }
                    case 5: {
                        this.say(6, "\u54ce\u2026\u2026\u4f60\u6709\u65f6\u95f4\u5e2e\u5e2e\u6211\u5417\uff1f", this);
                        return;
                    }
                    case 6: {
                        // The menu is stored under "Select", so its result comes back through the
                        // first block of this method.
                        ListMenu menu = new ListMenu("Select".hashCode());
                        menu.setItems("\u5e2e\u52a9\u8001\u677f;\u4e0d\u5e2e\u52a9");
                        this.sceneMaker.sceneLoader.addObject(menu);
                        menu.setListener(this);
                        return;
                    }
                    case 7: {
                        this.showXiuLanSay(8, "\u55ef\uff0c\u4f24\u8111\u7b4b\uff0c\u8fd9\u4e8b\u6211\u4e00\u4e2a\u4eba\u80af\u5b9a\u4e0d\u884c\uff0c\u8fd8\u5f97\u627e\u4e24\u4e2a\u5e2e\u624b\u624d\u884c\u3002", this);
                        return;
                    }
                    case 8: {
                        this.sceneMaker.pendingActive = true;
                    }
                }
                return;
            }
            // General table for the merchant, patrons and the owner's counter. Index 0 opens the
            // merchant's task 12 menu, 1 starts the trip, 2 to 4 chain the goods-payment talk, 5
            // and 99 show reward tips, 98 offers the reward menu, and 100 only sets pendingActive.
            switch (option) {
                case 0: {
                    ListMenu menu = new ListMenu("select".hashCode());
                    menu.setItems("\u51c6\u5907\u597d\u4e86;\u8fd8\u6ca1\u6709");
                    menu.setListener(this);
                    this.sceneMaker.sceneLoader.addObject(menu);
                    break;
                }
                case 1: {
                    // Quest stage and hint are updated before changing to map 7, entry 0, so the
                    // new map already sees the advanced quest state.
                    QuestManager.setStage(2);
                    QuestManager.taskHints[12] = "\u86ee\u725b\u548c\u91ce\u72fc\u4f1a\u5728\u6811\u6797\u51fa\u6ca1.";
                    MapManager.changeMap(this.sceneMaker.sceneLoader, 7, 0);
                    break;
                }
                case 2: {
                    this.showSay(3, "\u4fee\u5170", "\u5bf9\u4e86\u5927\u53d4,\u4f60\u4eec\u600e\u4e48\u4e0d\u76f4\u63a5\u53bb\u6751\u5b50\u91cc\u53bb\u8fd0\u8d27\u5462?", this.masterHeadImage, this, false);
                    break;
                }
                case 3: {
                    this.showSay(4, "\u5546\u4eba\u514b\u91cc", "\u6211\u4eec\u4e5f\u5728\u60f3\u529e\u6cd5\u554a,\u4e0d\u8fc7\u6811\u6797\u91cc\u7684\u91ce\u517d\u4e5f\u662f\u8d8a\u6765\u8d8a\u591a,\u6211\u4eec\u90fd\u4e0d\u77e5\u9053\u600e\u4e48\u529e\u624d\u597d\u554a.", null, this, true);
                    break;
                }
                case 4: {
                    this.showSay(100, "\u4fee\u5170", "\u54e6\u2026\u2026", this.masterHeadImage, this, false);
                    // Stage 3 is set while the closing line is still on screen; when it closes,
                    // index 100 sets pendingActive.
                    QuestManager.setStage(3);
                    QuestManager.taskHints[3] = "\u56de\u6751\u5c06\u8d27\u6b3e\u4ea4\u7ed9\u6751\u957f";
                    break;
                }
                case 5: {
                    // Index 5 follows the owner's reward line from map event 1, so this tip
                    // announces the two items added there.
                    this.sceneMaker.pendingActive = true;
                    TipPanel tip = new TipPanel();
                    tip.setTip("\u5f97\u5230\u300e\u70e4\u8089\u300f\u00d72");
                    this.sceneMaker.sceneLoader.addObject(tip);
                    tip.setListener(this);
                    break;
                }
                case 98: {
                    // The flag is cleared before the menu appears, so touching the same patron
                    // again gives the ordinary reply instead of a second reward.
                    PalaceStoryScene.hasNecklace = false;
                    ListMenu menu = new ListMenu("select1".hashCode());
                    menu.setItems("\u5bc6\u4e4b\u5251;\u6298\u65ad\u7684\u5723\u67aa");
                    menu.setListener(this);
                    this.sceneMaker.sceneLoader.addObject(menu);
                    break;
                }
                case 99: {
                    this.sceneMaker.pendingActive = true;
                    TipPanel tip = new TipPanel();
                    tip.setTip("\u5f97\u5230\u96f7\u5149\u77f3");
                    this.sceneMaker.sceneLoader.addObject(tip);
                    tip.setListener(this);
                    break;
                }
                case 100: {
                    this.sceneMaker.pendingActive = true;
                    break;
                }
                
            }
        }
        // Merchant's task 12 menu: the first choice leads to index 1, which advances the quest and
        // changes the map; the second leads to index 100, which ends without changing quest state.
        if (data.equals(this.sceneMaker.sceneLoader.getObject("select".hashCode()))) {
            this.sceneMaker.sceneLoader.scheduleRemoval("select".hashCode());
            switch (option) {
                case 0: {
                    this.showSay(1, "\u5546\u4eba\u514b\u91cc", "\u597d\u7684,\u90a3\u5c31\u6709\u52b3\u4e86.", null, this, true);
                    break;
                }
                case 1: {
                    this.showSay(100, "\u5546\u4eba\u514b\u91cc", "\u90a3\u8fd8\u4e0d\u5feb\u70b9\u53bb\u51c6\u5907.", null, this, true);
                }
                
            }
        }
        // Reward menu from index 98: pendingActive is set first, the chosen material is added to
        // the inventory, and a tip with the matching message follows.
        if (data.equals(this.sceneMaker.sceneLoader.getObject("select1".hashCode()))) {
            this.sceneMaker.sceneLoader.scheduleRemoval("select1".hashCode());
            this.sceneMaker.pendingActive = true;
            String tipMsg = "";
            switch (option) {
                case 0: {
                    tipMsg = "\u5f97\u5230\u5bc6\u4e4b\u5251\u3002";
                    Inventory.addItem(GameItem.createMaterial(52));
                    break;
                }
                case 1: {
                    tipMsg = "\u5f97\u5230\u6298\u65ad\u7684\u5723\u67aa\u3002";
                    Inventory.addItem(GameItem.createMaterial(53));
                    break;
                }
                
            }
            TipPanel tip = new TipPanel();
            tip.setTip(tipMsg);
            this.sceneMaker.sceneLoader.addObject(tip);
            tip.setListener(this);
        }
    }

    /**
     * Each patron branch returns after opening one reply, so a single touch yields exactly one
     * dialog; touching any other entity, the boss included, is left to the base scene.
     */
    public final void resolveCollision(Entity object) {
        super.resolveCollision(object);
        if (object.equals(this.babiSprite)) {
            this.showSay(100, "\u9152\u5ba2\u5df4\u6bd4", "ZZZZZZZ", null, this, true);
            return;
        }
        if (object.equals(this.customerSprite)) {
            if (PalaceStoryScene.hasNecklace) {
                this.showSay(98, "\u9152\u5ba2\u5361\u5854", "\u8c22\u8c22\u4f60\u4e86\uff0c\u8fd9\u513f\u6709\u6211\u4ee5\u524d\u7528\u7684\u4e00\u4e9b\u4e1c\u897f\uff0c\u4f60\u968f\u4fbf\u6311\u4e00\u4ef6\u5427\u3002", null, this, true);
            } else {
                this.showSay(100, "\u9152\u5ba2\u5361\u5854", "\u6211\u8fd8\u80fd\u518d\u559d.\u6211\u8fd8\u80fd\u518d\u559d\u2026", null, this, true);
            }
            return;
        }
        if (object.equals(this.drunkSprite)) {
            // One-time gift: the material is added and the global flag is set in the same call, so
            // later touches get only the sleeping line.
            if (Easygame.Main.GameMain.drunkGiftGiven) {
                this.showSay(100, "\u9189\u9b3c\u51ef\u7279", "ZZZZZZZ", null, this, true);
            } else {
                Inventory.addItem(GameItem.createMaterial(3));
                this.showSay(99, "\u9189\u9b3c\u51ef\u7279", "\u597d\u62c9\u597d\u62c9...\u60f3\u597d\u597d\u7684\u7761\u4e00\u4e0b\u90fd\u4e0d\u884c.\u7ed9\u4f60\u8fd9\u4e2a\u884c\u4e86\u5427.", null, this, true);
                Easygame.Main.GameMain.drunkGiftGiven = true;
            }
            return;
        }
        if (object.equals(this.merchantSprite)) {
            // Merchant replies are tested in order and the first match wins. Each started task and
            // stage pair gets its own line, and some also advance the stage, update the task hint,
            // or complete the task; anything else gets the generic greeting.
            if (QuestManager.taskStarted && QuestManager.currentTask == 4 && QuestManager.getStage() == 1) {
                this.showSay(100, "\u5546\u4eba\u514b\u91cc", "\u6c42\u6c42\u4f60,\u4f60\u4e00\u5b9a\u8981\u5e2e\u6211\u628a\u8d27\u62a2\u56de\u6765,\u90a3\u53ef\u662f\u6211\u7684\u8eab\u5bb6\u6027\u547d\u554a,\u7ed3\u679c\u88ab\u68ee\u6797\u91cc\u7684\u5f3a\u76d7\u90fd\u7ed9\u62a2\u5149\u4e86\u2026\u2026\u2026\u2026", null, this, true);
                QuestManager.setStage(2);
                QuestManager.taskHints[4] = "\u5f3a\u76d7\u7ecf\u5e38\u51fa\u6ca1\u4e8e\u68ee\u6797\u91cc.";
                // Rolled once, when task 4 moves to stage 2; later touches at stage 2 only show
                // the reminder and do not roll again.
                robbersNeeded = MathUtil.randomInt(20, 12);
            } else if (QuestManager.taskStarted && QuestManager.currentTask == 4 && QuestManager.getStage() == 2) {
                this.showSay(100, "\u5546\u4eba\u514b\u91cc", "\u6c42\u6c42\u4f60,\u4e00\u5b9a\u8981\u62a2\u56de\u6765\u554a.", null, this, true);
            } else if (QuestManager.taskStarted && QuestManager.currentTask == 4 && QuestManager.getStage() == 3) {
                this.showSay(100, "\u5546\u4eba\u514b\u91cc", "\u771f\u662f\u592a\u611f\u8c22\u60a8\u4e86,\u8fd9\u662f\u5951\u7ea6,\u60a8\u6536\u597d,\u5f53\u7136\u4ee5\u540e\u6709\u4ec0\u4e48\u4e8b\u7684\u8bdd,\u6211\u4e00\u5b9a\u4f1a\u5e2e\u4f60\u7684", null, this, true);
                QuestManager.completeTask();
                QuestManager.taskHints[4] = "\u5f97\u5230\u5951\u7ea6\uff0c\u5b8c\u6210\u4efb\u52a1\u4e86.";
            } else if (QuestManager.taskStarted && QuestManager.currentTask == 12 && QuestManager.getStage() == 1) {
                // Index 0 is handled in the general table, which opens the lowercase "select" menu
                // asking whether the party is ready.
                this.showSay(0, "\u5546\u4eba\u514b\u91cc", "\u4f60\u4eec\u597d\u50cf\u662f\u5b66\u751f\u5427,\u600e\u4e48\u4f60\u4eec\u8981\u51fa\u8fdc\u95e8\u5417,\u4e0d\u5982\u548c\u6211\u4eec\u4e00\u8d77\u8d70\u5427,\u521a\u597d\u4e5f\u53ef\u4ee5\u5e2e\u6211\u4eec\u8d76\u8d70\u4e00\u4e9b\u91ce\u517d\u554a!\u51c6\u5907\u597d\u4e86\u5417?", null, this, true);
            } else if (QuestManager.taskStarted && QuestManager.currentTask == 12 && VillageChiefScene.goodsDelivered) {
                if (QuestManager.completeTask().equals("OK")) {
                    QuestManager.taskHints[12] = "\u4efb\u52a1\u5df2\u7ecf\u5b8c\u6210\u4e86\uff0c\u8981\u5feb\u4ea4\u4efb\u52a1\u4e86\u5594.";
                    this.showSay(100, "\u5546\u4eba\u514b\u91cc", "\u5f88\u597d,\u8fd9\u662f\u5951\u7ea6,\u4ee5\u540e\u6709\u4ec0\u4e48\u4e8b\u8fd8\u4f1a\u627e\u4f60\u7684.", null, this, true);
                }
            } else if (QuestManager.taskStarted && QuestManager.currentTask == 3 && QuestManager.getStage() == 2) {
                // Index 2 starts the chain 2, 3, 4 in handleDialog, and index 4 moves task 3 to
                // stage 3.
                this.showSay(2, "\u5546\u4eba\u514b\u91cc", "\u55ef\u5f88\u597d,\u8fd9\u8d27\u54c1\u6211\u4eec\u6536\u4e0b\u4e86.\u5bf9\u4e86\u8fd9\u662f\u8d27\u6b3e,\u4f60\u70b9\u4e00\u4e0b\u6536\u597d.", null, this, true);
                QuestManager.taskHints[3] = "\u628a\u8d27\u6b3e\u9001\u56de\u7ed9\u6751\u957f.";
            } else if (QuestManager.taskStarted && QuestManager.currentTask == 10 && QuestManager.getStage() == 1) {
                this.showSay(100, "\u5546\u4eba\u514b\u91cc", "\u5927\u5634\u9e1f\u592a\u51f6\u731b\u4e86,\u4f46\u662f\u7fbd\u6bdb\u5341\u5206\u7f8e\u4e3d,\u662f\u5341\u5206\u51fa\u8272\u7684\u5546\u54c1,\u600e\u4e48\u6837,\u80fd\u5e2e\u6211\u53bb\u6536\u96c6\u4e00\u4e9b\u5417?\u5bf9\u4e86,\u6700\u597d\u518d\u6293\u70b9\u5927\u5634\u9e1f\u7ed9\u6211\u4eec\u5427.", null, this, true);
                QuestManager.setStage(2);
                // The current feather count is placed between two fixed pieces of hint text; with
                // feathersCollected at 0, the hint shows the digit 0.
                QuestManager.taskHints[10] = new StringBuffer().append("\u6536\u96c6\u5927\u5634\u9e1f\u7684\u7fbd\u6bdb.\u5df2\u7ecf\u6536\u96c6\u4e86 ").append(Integer.toString(feathersCollected)).append("\u6839.").toString();
            } else if (QuestManager.taskStarted && QuestManager.currentTask == 10 && QuestManager.getStage() == 2) {
                this.showSay(100, "\u5546\u4eba\u514b\u91cc", "\u55ef,\u7fbd\u6bdb\u8fd8\u6ca1\u5f04\u9f50\u554a?", null, this, true);
            } else if (QuestManager.taskStarted && QuestManager.currentTask == 10 && QuestManager.getStage() == 3) {
                // The task is completed before its reward line is shown, unlike task 12, which
                // shows its line only after completion succeeds.
                QuestManager.completeTask();
                QuestManager.taskHints[10] = "\u5f97\u5230\u5951\u7ea6\uff0c\u5b8c\u6210\u4efb\u52a1\u4e86.";
                this.showSay(100, "\u5546\u4eba\u514b\u91cc", "\u5f88\u597d,\u8fd9\u662f\u5951\u7ea6,\u5982\u679c\u4e0b\u6b21\u6709\u4ec0\u4e48\u4e8b\u7684\u8bdd,\u6211\u8fd8\u4f1a\u627e\u4f60\u7684.", null, this, true);
            } else {
                this.showSay(100, "\u5546\u4eba\u514b\u91cc", "\u6709\u4ec0\u4e48\u4e8b\u5417?", null, this, true);
            }
        }
    }

    @Override
    public final void onMapEvent(int eventId) {
        System.out.println(eventId);
        switch (eventId) {
            case 1: {
                // The hero is placed at the center of map area 1 and its frame is reset, so each
                // owner conversation starts from the same spot and pose.
                this.hero.setPosition(this.sceneMaker.getCenterX(1), this.sceneMaker.getCenterY(1));
                this.hero.setCurrentFrame(0);
                if (QuestManager.taskStarted && QuestManager.currentTask == 0 && QuestManager.getStage() == 2) {
                    this.showSay(100, "\u9152\u5e97\u8001\u677f", "\u6211\u7684\u516b\u722a\u4f60\u8fd8\u6ca1\u627e\u597d\u5417\uff1f\u4f60\u8981\u52a0\u6cb9\u554a\uff01", null, this, true);
                    break;
                }
                if (QuestManager.taskStarted && QuestManager.currentTask == 0 && QuestManager.getStage() == 3) {
                    // Index 5 makes handleDialog show the reward tip once this line closes;
                    // completion, the hint update and the item grant all happen right away in this
                    // call.
                    this.showSay(5, "\u9152\u5e97\u8001\u677f", "\u592a\u597d\u4e86,\u8fd9\u6837\u6211\u5c31\u80fd\u6311\u6218\u65b0\u7684\u83dc\u80b4\u4e86\uff0c\u7ed9\u8fd9\u662f\u5951\u7ea6\uff01\u53e6\u5916,\u8fd9\u662f\u6211\u4eb2\u624b\u505a\u7684\u70e4\u8089,\u4f60\u4e5f\u4e00\u8d77\u6536\u4e0b\u5427\uff01", null, this, true);
                    QuestManager.completeTask();
                    QuestManager.taskHints[0] = "\u5f97\u5230\u5951\u7ea6";
                    // Two units of material 54 are granted, either merged into an existing stack
                    // or added as a new entry.
                    GameItem item = GameItem.createMaterial(54);
                    item.setQuantity(2);
                    // stack onto an existing entry of the same item, else add a new one
                    int i = 0;
                    // Linear scan by item id. On a match, the existing quantity grows by 2, for
                    // example 3 becomes 5, the entry is written back at index i, and the return
                    // leaves onMapEvent at once; if no entry matches, the new item with quantity 2
                    // is appended.
                    while (i < Easygame.Main.GameAssets.materialList.size()) {
                        GameItem temp = (GameItem)Easygame.Main.GameAssets.materialList.get(i);
                        if (item.getId() == temp.getId()) {
                            temp.setQuantity(temp.getQuantity() + 2);
                            Easygame.Main.GameAssets.materialList.set(temp, i);
                            return;
                        }
                        ++i;
                    }
                    Easygame.Main.GameAssets.materialList.add(item);
                    break;
                }
                this.showSay(100, "\u9152\u5e97\u8001\u677f", "\u4f60\u6709\u4ec0\u4e48\u9700\u8981\u5417?", null, this, true);
                break;
            }
            default: {
                super.onMapEvent(eventId);
            }
        }
    }

    /**
     * Owner lines always use the same speaker name, no head image and a false final flag; the
     * conversation indexes passed here are the ones the "Say" block of handleDialog switches on.
     */
    private void say(int index, String message, DialogListener listener) {
        this.showSay(index, "\u9152\u5e97\u8001\u677f", message, null, listener, false);
    }
}
