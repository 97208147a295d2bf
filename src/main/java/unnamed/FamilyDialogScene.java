/*
 * Drives the family storyline as a chain of dialog lines: each showSay is given the id that comes
 * back through handleDialog when that line closes, and the switch on that id shows the next line
 * or runs the next action. startStory picks one of three openings from the sub-stage and storyId:
 * the morning chat, the father's worry, or the origin reveal that ends with the judge's attack.
 * Walks started with playMoveSteps report back through handleDialog with the moving actor as
 * source, so some steps wait for an actor to arrive. resolveCollision adds short parent lines
 * whose wording depends on storyId, and each of them ends at id 100.
 */
package unnamed;

import Easygame.Main.GameAssets;
import javax.microedition.lcdui.Image;

/**
 * 家庭情节场景：处理父母对话、出发前选择武器、身世揭晓以及审判长来袭等剧情。
 */
public final class FamilyDialogScene extends StoryScene implements DialogListener {
    private ChaseActor motherSprite;       // 母亲精灵
    private AnimatedSprite fatherSprite;     // 父亲精灵
    private ChaseActor walkingFather;        // 父亲出门时的行走角色
    private AnimatedSprite judgeSprite;      // 审判长精灵
    private Image fatherHead;                // 父亲头像
    private Image motherHead;                // 母亲头像
    private AnimatedSprite baXiuTeSprite;    // 巴修特精灵
    private AnimatedSprite heiQiShiSprite;   // 黑骑士精灵
    private Image baXiuTeHead;              // 巴修特头像
    private Image heiQiShiHead;             // 黑骑士头像
    /**
     * Holds -1 until the weapon menu sets it to item 53, 42, 20 or 31; case 7 reads it again to
     * name the weapon in the reward tip.
     */
    private byte chosenWeapon;               // 选中的武器物品编号
    /**
     * Counts the mother's arrivals in the opening: 0 for the first arrival, after which she walks
     * back with the hero; 1 for the second, which starts the hero's dialog.
     */
    private int meetStep;                    // 母子见面剧情步骤

    /**
     * Only the two parent portraits are loaded here; the sprites are built in startStory, and the
     * judge and the reveal-scene actors are loaded during the dialog.
     */
    public FamilyDialogScene() {
        meetStep = 0;
        fatherHead = ResourceManager.loadImage("/npc.pak", "headFather.png");
        motherHead = ResourceManager.loadImage("/npc.pak", "headMother.png");
        chosenWeapon = -1;
    }

    /**
     * Both parents are placed before the branch, so every opening starts with them in the room and
     * the camera on the father at (185, 165), from 11 * 16 + 9 and 185 - 20.
     */
    @Override
    public void startStory() {
        super.startStory();
        motherSprite = new ChaseActor(ResourceManager.loadAnimation("/npc.pak", "playerMother.sprite", "faAndMoAndVHead.png"));
        fatherSprite = ResourceManager.loadAnimation("/npc.pak", "playerFather.sprite", "faAndMoAndVHead.png");
        sceneMaker.actors.add(motherSprite);
        sceneMaker.actors.add(fatherSprite);
        fatherSprite.setCurrentSequence(5);
        motherSprite.setCurrentSequence(6);
        motherSprite.setPosition(225, 179);
        sceneMaker.centerOn(fatherSprite, 11 * 16 + 9, 185 - 20);
        // Sub-stage 19 takes priority over storyId; the hero walks to 20 pixels below the father,
        // and his arrival starts dialog 17 in handleDialog.
        if (XiuLanScene.getSubStage() == 19) {
            sceneMaker.focus = hero;
            int[][] tp = new int[2][3];
            tp[0] = new int[]{hero.getPosXValue(), hero.getPosYValue(), 0};
            tp[1] = new int[]{fatherSprite.getPosXValue(), fatherSprite.getPosYValue() + 20, 0};
            playMoveSteps(hero, this, tp, (byte) 4, (byte) 4, 2);
        } else if (storyId == -7) {
            sceneMaker.actors.remove(hero);
            sceneMaker.centerOn(fatherSprite, 11 * 16 + 9, 185 - 20);
            sceneMaker.focus = fatherSprite;
            showSay(12, "父亲", "你记得当年我们收养修兰时,小修兰的样子吗?", fatherHead, this, false);
        } else if (storyId == -12) {
            TipPanel tip = new TipPanel();
            tip.setTip("十六年以后……");
            sceneMaker.sceneLoader.addObject(tip);
            tip.setListener(this);
            sceneMaker.actors.remove(hero);
            motherSprite.setListener(this);
            sceneMaker.focus = fatherSprite;
            sceneMaker.centerOn(fatherSprite, 11 * 16 + 9, 185 - 20);
            updateMovement(motherSprite);
            hero.setPosition(12 * 16, 330);
            showSay(0, "父亲", "修兰…，修兰…，这孩子，又跑去哪玩了？", fatherHead, this, false);
        }
    }

    /**
     * Routes each callback by its source: the hero's arrival, the walking father's arrival, the
     * mother's arrival, a closed "Say" dialog, or the weapon menu.
     */
    @Override
    public void handleDialog(int id, Object source) {
        super.handleDialog(id, source);
        // Only the reveal scene reacts to the hero's arrival; in other scenes his walk reaching
        // its end matches no branch and does nothing.
        if (source.equals(hero) && XiuLanScene.getSubStage() == 19) {
            showSay(17, "修兰", "父亲，母亲。", masterHeadImage, this, false);
            return;
        }
        // The father has walked 200 pixels down and out; the judge then appears with an effect 30
        // pixels below the hero and dialog 34 begins.
        if (source.equals(walkingFather)) {
            playEffect(GameAssets.guangHuanSprite, hero.getPosXValue(), hero.getPosYValue() + 30, 1);
            judgeSprite.setPosition(hero.getPosXValue(), hero.getPosYValue() + 30);
            sceneMaker.actors.add(judgeSprite);
            showSay(34, "审判长", "邪恶的异端。", null, this, false);
            return;
        }
        if (source.equals(motherSprite)) {
            // First arrival, after case 2 sent her to (189, 380): she walks back to (225, 179)
            // while the hero is added at (189, 380) and walks up to y = 195 (12 * 16 + 3).
            if (meetStep == 0) {
                int[][] tp = new int[3][3];
                tp[0] = new int[]{189, 380, 0};
                tp[1] = new int[]{189, 179, 0};
                tp[2] = new int[]{225, 179, 0};
                playMoveSteps(motherSprite, this, tp, (byte) 4, (byte) 7, 2);
                sceneMaker.actors.add(hero);
                hero.setCurrentSequence(4);
                hero.setPosition(189, 380);
                tp = new int[2][3];
                tp[0] = new int[]{189, 380, 20};
                tp[1] = new int[]{189, 12 * 16 + 3, 0};
                playMoveSteps(hero, this, tp, (byte) 4, (byte) 4, 2);
                meetStep = 1;
            } else if (meetStep == 1) {
                motherSprite.setCurrentSequence(6);
                hero.setCurrentFrame(0);
                showSay(3, "修兰", "父亲,母亲,叫我来有什么事吗?", masterHeadImage, this, false);
                hero.clearPath();
                motherSprite.clearPath();
            }
        } else if (source.equals(sceneMaker.sceneLoader.getObject("Say".hashCode()))) {
            sceneMaker.sceneLoader.scheduleRemoval("Say".hashCode());
            switch (id) {
                case 0:
                    showSay(50, "母亲", "都不知道又跑去哪了，说起来，时间过得真快，一转眼都十六年了,小修都长这么大了。", motherHead, this, true);
                    break;
                case 1:
                    showSay(2, "父亲", "也好，你去把他叫进来吧。", fatherHead, this, true);
                    break;
                // Sends the mother out along (225, 179), (189, 179), (189, 380); her arrival is
                // handled by the meetStep branch above.
                case 2:
                    int[][] tp = new int[3][3];
                    tp[0] = new int[]{225, 180 - 1, 0};
                    tp[1] = new int[]{189, 179, 0};
                    tp[2] = new int[]{189, 380, 0};
                    playMoveSteps(motherSprite, this, tp, (byte) 6, (byte) 5, 2);
                    break;
                case 3:
                    showSay(4, "母亲", "孩子，你也不小了,我们打算让你去自由之都的高等战技学院里学习。", motherHead, this, true);
                    break;
                case 4:
                    showSay(5, "修兰", "太好了………", masterHeadImage, this, false);
                    break;
                case 5:
                    showSay(6, "父亲", "给,这是学费,可不要乱花了。另外接着这个,这是我当年使用的武器,路上可以防身。一会别忘记和村长告别。", fatherHead, this, true);
                    break;
                case 6:
                    ListMenu menu = new ListMenu("select".hashCode());
                    menu.setItems("石斧;铁枪;铁刀;矿工锤");
                    menu.setListener(this);
                    sceneMaker.sceneLoader.addObject(menu);
                    break;
                // Reward step after the weapon is given: the gold total is set to 100 rather than
                // added, and the tip lists the chosen weapon, item 0 and the gold.
                case 7:
                    sceneMaker.focus = hero;
                    sceneMaker.centerOn(hero, hero.getPosXValue(), hero.getPosYValue());
                    GameAssets.setGold(100);
                    // Builds new equipment only to read the names; the items were already put in
                    // the inventory when the menu choice was made.
                    String name = GameItem.createEquipment(chosenWeapon).getName();
                    String name2 = GameItem.createEquipment(0).getName();
                    TipPanel tip = new TipPanel();
                    tip.setTip("得到『" + name + "』\n得到『" + name2 + "』\n得到 100Ｇ");
                    sceneMaker.sceneLoader.addObject(tip);
                    tip.setListener(this);
                    // storyId -11 is at or below -7, so after this the collision talks use the
                    // "greet the neighbours" and "anything else" lines.
                    sceneMaker.pendingActive = true;
                    storyId = -11;
                    return;
                // Reached from either mother collision line; the hero's reply goes to 100, which
                // only sets pendingActive.
                case 8:
                    showSay(100, "修兰", "好的,母亲!", masterHeadImage, this, false);
                    return;
                // Reached from the father's collision line when storyId is at or below -7.
                case 9:
                    showSay(100, "修兰", "………", masterHeadImage, this, false);
                    break;
                case 10:
                    showSay(11, "母亲", "出门后，要照顾好自己哦!", motherHead, this, true);
                    break;
                case 11:
                    showSay(100, "修兰", "好的!父亲,母亲.", masterHeadImage, this, false);
                    break;
                case 12:
                    showSay(13, "父亲", "哎……（一脸担心的表情）", fatherHead, this, true);
                    break;
                case 13:
                    showSay(14, "母亲", "你担心什么？", motherHead, this, true);
                    break;
                case 14:
                    showSay(15, "父亲", "你忘了当年他把村长侄子的手给打断了？", fatherHead, this, true);
                    break;
                case 15:
                    showSay(60, "母亲", "这事都过去好多年了，那时修兰还小，不懂事嘛。", motherHead, this, true);
                    break;
                // Last step of the worry talk: entrySequence is set before the map change to map
                // 1, position 0.
                case 16:
                    entrySequence = 4;
                    MapManager.changeMap(sceneMaker.sceneLoader, 1, 0);
                    break;
                case 17:
                    showSay(18, "母亲", "修兰啊，今天怎么有时间回来啊？", motherHead, this, true);
                    break;
                case 18:
                    showSay(19, "修兰", "我回来只想问一件事，我是不是你们亲生的。", masterHeadImage, this, false);
                    break;
                case 19:
                    showSay(20, "母亲", "……", motherHead, this, true);
                    break;
                case 20:
                    showSay(21, "父亲", "……，你知道了？", fatherHead, this, true);
                    break;
                case 21:
                    showSay(22, "修兰", "究竟是不是？", masterHeadImage, this, false);
                    break;
                // Ids 22 and 23 share one line, so the reveal moves from 22 straight to 24.
                case 22:
                case 23:
                    showSay(24, "父亲", "这你也有权知道。事情是这样的…………", fatherHead, this, true);
                    break;
                case 24:
                    showSay(25, "修兰", "……", masterHeadImage, this, false);
                    break;
                case 25:
                    showSay(26, "修兰", "……", masterHeadImage, this, false);
                    break;
                case 26:
                    showSay(27, "修兰", "父亲……", masterHeadImage, this, false);
                    break;
                case 27:
                    showSay(28, "父亲", "你虽然不是我们亲生的，而且你还有魔人的血统，但是不管怎么说，你都是我们的孩子。", fatherHead, this, true);
                    break;
                case 28:
                    showSay(29, "修兰", "父亲。", masterHeadImage, this, false);
                    break;
                // 29 and 30 share the cry from outside; it carries no portrait.
                case 29:
                case 30:
                    showSay(31, "小莉", "不……要……啊。", null, this, true);
                    break;
                // The judge's animation is loaded here, two steps before the father's walk can end
                // and the judge is shown.
                case 31:
                    showSay(32, "修兰", "出什么事了。", masterHeadImage, this, false);
                    judgeSprite = ResourceManager.loadAnimation("/npc.pak", "shenPanZhang.sprite", "shenPanZhang.png");
                    break;
                // The standing father sprite is swapped for a ChaseActor built from it, because
                // only that actor is passed to playMoveSteps in case 33.
                case 32:
                    showSay(33, "父亲", "你在这等着，我出去看看。", fatherHead, this, true);
                    walkingFather = new ChaseActor(fatherSprite);
                    sceneMaker.actors.remove(fatherSprite); // 换成会走的父亲
                    sceneMaker.actors.add(walkingFather);
                    break;
                // The camera moves to the hero, and the father walks from where he stands to 200
                // pixels lower; his arrival is the walkingFather branch.
                case 33:
                    sceneMaker.focus = hero;
                    int[][] tp2 = new int[2][3];
                    tp2[0] = new int[]{walkingFather.getPosXValue(), walkingFather.getPosYValue(), 0};
                    tp2[1] = new int[]{walkingFather.getPosXValue(), walkingFather.getPosYValue() + 200, 0};
                    playMoveSteps(walkingFather, this, tp2, (byte) 5, (byte) 5, 2);
                    break;
                case 34:
                    showSay(35, "修兰", "为什么？为什么要这样？村子里的人都是无辜的。你们为什么要这样做？", masterHeadImage, this, false);
                    break;
                case 35:
                    showSay(36, "审判长", "哼，无辜？他们收养了你这个邪恶的异端，这还算是无辜的吗？", null, this, false);
                    break;
                case 36:
                    showSay(37, "修兰", "我会记住你的。", masterHeadImage, this, false);
                    break;
                // Loads the second pair of actors and portraits from one pack in a single call,
                // one step before case 38 places them on screen.
                case 37:
                    ResourceManager res = new ResourceManager();
                    res.addEntry("sprBXT", "father.sprite", "father.png", (byte) 2);
                    res.addEntry("headBXT", "headBXT.png", null, (byte) 1);
                    res.addEntry("sprHQS", "heiQiShi.sprite", "heiQiShi.png", (byte) 2);
                    res.addEntry("headHQS", "headHeiQiShi.png", null, (byte) 1);
                    res.load("/npc.pak");
                    baXiuTeHead = res.getImage("headBXT");
                    baXiuTeSprite = res.getAnimation("sprBXT");
                    heiQiShiHead = res.getImage("headHQS");
                    heiQiShiSprite = res.getAnimation("sprHQS");
                    showSay(38, "审判长", "没有这个机会了，明天你就会被我们挂到火刑台上去把你这个邪恶的异端净化，哈哈……", null, this, false);
                    break;
                // Each new actor gets an effect at its spot, 20 pixels left and 20 pixels right of
                // the hero, before appearing.
                case 38:
                    playEffect(GameAssets.guangHuanSprite, hero.getPosXValue() - 20, hero.getPosYValue(), 1);
                    sceneMaker.actors.add(baXiuTeSprite);
                    baXiuTeSprite.setPosition(hero.getPosXValue() - 20, hero.getPosYValue());
                    playEffect(GameAssets.guangHuanSprite, hero.getPosXValue() + 20, hero.getPosYValue(), 1);
                    heiQiShiSprite.setPosition(hero.getPosXValue() + 20, hero.getPosYValue());
                    sceneMaker.actors.add(heiQiShiSprite);
                    showSay(39, "巴修特", "你好大的口气啊，你想对我的孩子做什么？", baXiuTeHead, this, false);
                    break;
                case 39:
                    showSay(40, "审判长", "原来是你，焰龙战将巴修特，你以为你还走得了吗。", null, this, false);
                    break;
                case 40:
                    showSay(41, "巴修特", "那你就来试试吧。", baXiuTeHead, this, false);
                    break;
                case 41:
                    showSay(42, "黑骑士", "我们走", heiQiShiHead, this, false);
                    break;
                // The black knight and the hero vanish with effects, and the sub-stage is set to
                // 20 before the map change to map 3, position 2.
                case 42:
                    playEffect(GameAssets.guangHuanSprite, heiQiShiSprite.getPosXValue(), heiQiShiSprite.getPosYValue(), 1);
                    sceneMaker.actors.remove(heiQiShiSprite);
                    playEffect(GameAssets.guangHuanSprite, hero.getPosXValue(), hero.getPosYValue(), 1);
                    sceneMaker.actors.remove(hero);
                    XiuLanScene.setSubStage((byte) 20);
                    MapManager.changeMap(sceneMaker.sceneLoader, 3, 2);
                    break;
                case 50:
                    showSay(51, "父亲", "这孩子，就知道玩，也该找点正经事做做了。", fatherHead, this, true);
                    break;
                case 51:
                    showSay(52, "母亲", "是呀，他也这么大了，是应该煅练一下了，也不能总待在家里了。", motherHead, this, true);
                    break;
                case 52:
                    showSay(53, "父亲", "那我来教他基本的战技吧？", fatherHead, this, true);
                    break;
                case 53:
                    showSay(54, "母亲", "就你那两下子算了吧。", motherHead, this, true);
                    break;
                case 54:
                    showSay(55, "父亲", "你……。", fatherHead, this, true);
                    break;
                case 55:
                    showSay(56, "母亲", "我什么我，就你那两下子，孩子学了最多也就只是一个高等战士。", motherHead, this, true);
                    break;
                case 56:
                    showSay(57, "父亲", "哼，那你说怎么办?", fatherHead, this, true);
                    break;
                case 57:
                    showSay(58, "母亲", "笨死了，你忘了高等战术学院吗？", motherHead, this, true);
                    break;
                case 58:
                    showSay(59, "父亲", "你的意思是？", fatherHead, this, true);
                    break;
                case 59:
                    showSay(1, "母亲", "让孩子去那里学习，那里除了可以学习高等战技外，还可以交到很多朋友，对修兰的成长很有帮助。", motherHead, this, true);
                    break;
                case 60:
                    showSay(61, "父亲", "我说的是，修兰当时也受了伤，你还记得吗？", fatherHead, this, true);
                    break;
                case 61:
                    showSay(62, "母亲", "那些伤还是我包的呢！你还有脸说。", motherHead, this, true);
                    break;
                case 62:
                    showSay(63, "父母", "你注意到了没有，修兰当时伤口上流出来的血是紫色的！", fatherHead, this, true);
                    break;
                case 63:
                    showSay(64, "母亲", "那是屋里暗，你没有看清而已。", motherHead, this, true);
                    break;
                case 64:
                    showSay(65, "父母", "哎，希望如此…", fatherHead, this, true);
                    break;
                case 65:
                    showSay(16, "母亲", "呸呸呸，乌鸦嘴！", motherHead, this, true);
                    break;
                // End of every short collision talk; only pendingActive is set here.
                case 100:
                    sceneMaker.pendingActive = true;
                    break;
            }
        } else if (source.equals(sceneMaker.sceneLoader.getObject("select".hashCode()))) {
            sceneMaker.sceneLoader.scheduleRemoval("select".hashCode());
            switch (id) {
                case 0:
                    this.chosenWeapon = 53;
                    break;
                case 1:
                    this.chosenWeapon = 42;
                    break;
                case 2:
                    this.chosenWeapon = 20;
                    break;
                case 3:
                    this.chosenWeapon = 31;
                    break;
            }
            // The chosen weapon and item 0 are both added now, before case 7 shows the rewards.
            Inventory.addItem(GameItem.createEquipment(chosenWeapon));
            Inventory.addItem(GameItem.createEquipment(0));
            showSay(7, "母亲", "都准备好了吗？先和邻居们打个招呼再去哦。", motherHead, this, true);
        }
    }

    /**
     * The wording follows storyId: above -7 gives the farewell lines, and -7 or lower gives the
     * "greet the neighbours" and "anything else" lines.
     */
    @Override
    public void resolveCollision(Entity actor) {
        super.resolveCollision(actor);
        // For example, after case 7 sets storyId to -11, -11 > -7 is false, so the mother reminds
        // the hero to greet the neighbours; both her lines end at id 8.
        if (actor.equals(motherSprite)) {
            if (storyId > -7) {
                showSay(8, "母亲", "自己注意身体啊", motherHead, this, true);
            } else {
                showSay(8, "母亲", "先和邻居们打个招呼再走.", motherHead, this, true);
            }
        }
        // The father's farewell line goes to id 11 and his other line to id 9, and both reach the
        // hero's reply and then 100.
        if (actor.equals(fatherSprite)) {
            if (storyId > -7) {
                showSay(11, "父亲", "我的身体还好,你自己注意点.", fatherHead, this, true);
                return;
            } else {
                showSay(9, "父亲", "哼,还有什么事吗………", fatherHead, this, true);
            }
        }
    }
}
