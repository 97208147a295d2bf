package unnamed;

import Easygame.Main.GameMain;
import Easygame.Main.GameAssets;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WarScene extends BattleScene implements SceneListener, DialogListener {
    private byte activated = 0;

    public static ObjectList heroes;
    public static Monster[] monsters;
    private int heroCount; // 英雄数量
    private int monsterCount; // 怪物数量
    /**
     * 掉落的道具列表
     */
    private GameItem[] props;
    /**
     * 战报类型 0 失败 1 成功 -1 逃跑
     */
    private byte phase = -2;
    /**
     * 英雄的类型列表
     */
    private int[] npcIndices;
    public static int monsterTotal; // 总怪物数量
    public static int heroTotal; // 总英雄数量
    public static int counter;

    // 伤害显示计时
    private static int damageTimer;
    // -1为左，0为右
    private static int facing;

    /**
     * 双方战斗速度最大值
     */
    protected static int maxLevel = 0;

    public WarScene() {
        super("WarScene".hashCode());
    }

    /**
     * 英雄方位置
     */
    private int heroAreaWidth = KeyMap.screenWidth / 6;
    /**
     * 英雄方位置
     */
    private int heroAreaHeight = KeyMap.screenHeight * 7 / 10;
    private int monsterAreaX = KeyMap.screenWidth - heroAreaWidth;
    private int monsterAreaY = heroAreaHeight;
    /**
     * 位置调整公差
     */
    private int spacing = KeyMap.screenHeight / 10;
    /**
     * 英雄一方位置
     */
    private int heroX0 = heroAreaWidth + spacing;
    private int heroY0 = heroAreaHeight - (spacing << 1);
    private int heroX1 = heroX0;
    private int heroY1 = heroAreaHeight + (spacing << 1);
    private int monsterX0 = KeyMap.screenWidth - heroX0;
    private int monsterY0 = heroY0;
    private int monsterX1 = monsterX0;
    private int monsterY1 = heroY1;
    /**
     * 三个时的位置
     */
    private int heroX2 = heroX0;
    private int heroY2 = heroY0;
    private int heroX3 = heroAreaWidth - (spacing >> 1);
    private int heroY3 = heroAreaHeight;
    private int heroX4 = heroX1;
    private int heroY4 = heroY1;
    private int monsterX2 = monsterX0;
    private int monsterY2 = monsterY0;
    private int monsterX3 = KeyMap.screenWidth - heroX3;
    private int monsterY3 = heroY3;
    private int monsterX4 = monsterX2;
    private int monsterY4 = heroY4;
    /**
     * 英雄四合一时的位置
     */
    private int heroQuadX0 = heroX2;
    private int heroQuadY0 = heroY2;
    private int heroQuadX1 = heroX3;
    private int heroQuadY1 = heroY3 - spacing;
    private int heroQuadX2 = heroX3;
    private int heroQuadY2 = heroY3 + spacing;
    private int heroQuadX3 = heroX4;
    private int heroQuadY3 = heroY4;
    /**
     * 怪兽四合一时的位置
     */
    private int monsterQuadX0 = monsterX2;
    private int monsterQuadY0 = monsterY2;
    private int monsterQuadX1 = monsterX3;
    private int monsterQuadY1 = monsterY3 - spacing;
    private int monsterQuadX2 = monsterX3;
    private int monsterQuadY2 = monsterY3 + spacing;
    private int monsterQuadX3 = monsterX4;
    private int monsterQuadY3 = monsterY4;

    //是否英雄先出手
    protected static boolean heroFirst = false;

    public final void load() {
        GameAssets.playMusic(sceneLoader, this, "warBGM.mid");
        // 加载图片资源

        winImage = ResourceManager.loadImage("/war.pak", "win.png");
        lostImage = ResourceManager.loadImage("/war.pak", "lost.png");

        heroes = Assets.heroList;
        monsters = Assets.monsterList;

        Assets.heroList = null;
        Assets.monsterList = null;
        heroCount = heroes.size();
        switch (heroCount) {
            case 1:
                ((Monster) heroes.get(0)).setPosition(heroAreaWidth, heroAreaHeight);
                break;
            case 2:
                ((Monster) heroes.get(0)).setPosition(heroX0, heroY0);
                ((Monster) heroes.get(1)).setPosition(heroX1, heroY1);
                break;
            case 3:
                Monster h0 = (Monster) heroes.get(0);
                if (h0.getKind() == 1) {
                    h0.setPosition(heroX3, heroY3);
                    ((Monster) heroes.get(1)).setPosition(heroX2, heroY2);
                    ((Monster) heroes.get(2)).setPosition(heroX4, heroY4);
                } else {
                    h0.setPosition(heroX2, heroY2);
                    ((Monster) heroes.get(1)).setPosition(heroX3, heroY3);
                    ((Monster) heroes.get(2)).setPosition(heroX4, heroY4);
                }
                break;
            case 4:
                ((Monster) heroes.get(0)).setPosition(heroQuadX0, heroQuadY0);
                ((Monster) heroes.get(1)).setPosition(heroQuadX1, heroQuadY1);
                ((Monster) heroes.get(2)).setPosition(heroQuadX2, heroQuadY2);
                ((Monster) heroes.get(3)).setPosition(heroQuadX3, heroQuadY3);
                break;
        }
        npcIndices = new int[heroCount];
        props = new GameItem[heroCount];
        for (byte i = 0; i < heroCount; i++) {
            Monster h = (Monster) heroes.get(i);
            h.saveLocation();
            npcIndices[i] = h.getType();
            if (i == 0) {
                if (h.getType() == 0 && h.getKind() == 1) {
                    props = new GameItem[1];
                    props[0] = GameItem.createMaterial(21);
                }
            }
        }

        Monster h = (Monster) heroes.get(0);
        if (h.getType() == 0 && h.getKind() == 1) {
            props = new GameItem[1];
            props[0] = GameItem.createMaterial(21);
        } else {
            props = new GameItem[heroCount];
            for (byte j = 0; j < heroCount; j++) {
                if (MathUtil.randomInt(0, 100) <= GameAssets.defaultSpeed) {
                    props[j] = ((Monster) heroes.get(j)).getDropItem();
                }
            }
            int propCount = 0;
            for (byte k = 0; k < heroCount; k++) {
                if (props[k] != null) {
                    propCount++;
                }
            }
            if (propCount == 0) {
                props = null;
            } else {
                GameItem[] temp = new GameItem[propCount];
                int index = 0;
                for (byte k = 0; k < heroCount; k++) {
                    if (props[k] != null) {
                        temp[index++] = props[k];
                    }
                }
                props = temp;
            }
        }

        monsterCount = monsters.length;
        switch (monsterCount) {
            case 1:
                monsters[0].setPosition(monsterAreaX, monsterAreaY);
                break;
            case 2:
                monsters[0].setPosition(monsterX0, monsterY0);
                monsters[1].setPosition(monsterX1, monsterY1);
                break;
            case 3:
                monsters[0].setPosition(monsterX2, monsterY2);
                monsters[1].setPosition(monsterX3, monsterY3);
                monsters[2].setPosition(monsterX4, monsterY4);
                break;
            case 4:
                monsters[0].setPosition(monsterQuadX0, monsterQuadY0);
                monsters[1].setPosition(monsterQuadX1, monsterQuadY1);
                monsters[2].setPosition(monsterQuadX2, monsterQuadY2);
                monsters[3].setPosition(monsterQuadX3, monsterQuadY3);
                break;
        }
        for (byte i = 0; i < monsterCount; i++) {
            monsters[i].saveLocation();
            monsters[i].setCurrentSequence(0);
        }

        monsterTotal = monsterCount;
        maxLevel = 0;

        // 求双方战斗速度的最大值
        for (byte i = 0; i < heroCount; i++) {
            Monster hero = (Monster) heroes.get(i);
            maxLevel = maxLevel >= hero.getSpeed() ? maxLevel : hero.getSpeed();
        }

        for (byte j = 0; j < monsterCount; j++) {
            maxLevel = maxLevel >= monsters[j].getSpeed() ? maxLevel : monsters[j].getSpeed();
        }

        // 级别 * 8
        maxLevel = maxLevel << 3;

        // 主怪的金钱数不超过maxLevel
        if (monsters[0].getGold() >= maxLevel) {
            monsters[0].setGold(maxLevel - (maxLevel >> 3));
        }

        // 其余怪物不掉钱
        for (int j = 1; j < monsterCount; j++) {
            monsters[j].setGold(0);
        }

        if (((Monster) (heroes.get(0))).getKind() == 1) {
            heroFirst = true;
        } else {
            heroFirst = false;
        }

        BaseScene bag = new AddAp();
        bag.pendingActive = true;
        sceneLoader.addObject(bag);
        pendingActive = false;

        GameMain.loadingScreen.hide();

        bannerX = (GameAssets.centerX - (winImage.getWidth() >> 1));
        elapsed = 0;

    }

    public final void activate(byte in) {
        activated = 1;
    }

    public final void setPhase(int phase) {
        this.phase = (byte) phase;
    }

    public final void paint(Graphics g) {
        if (activated == 1) {
            super.paint(g);
            if (HudLayout.transitionActive) {
                HudLayout.transitionActive = false;
            }

            switch (phase) {
                case -1:// 逃跑
                    g.drawImage(lostImage, bannerX, 0, Graphics.TOP | Graphics.LEFT);
                    for (byte i = 0; i < monsterCount; i++) {
                        if (monsters[i].getHp() <= 0) {
                            drawSpriteShadow(g, monsters[i]);
                        } else {
                            monsters[i].draw(g);
                            monsters[i].nextFrame();
                        }
                    }
                    break;
                case 0:// 失败
                    sendDetailedEvent(0, 0, null, this);
                    break;
                case 1:// 胜利
                    g.drawImage(winImage, bannerX, 0, Graphics.TOP | Graphics.LEFT);

                    if (props != null) {
                        g.setColor(0xff0000);
                        for (byte i = 0; i < props.length; i++) {
                            switch (i) {
                                case 0:
                                    GameAssets.drawOutlinedText(g, props[0].getName(), bannerX + 44, 66, 0xffffff, 0x000000, Graphics.HCENTER | Graphics.TOP);
                                    break;
                                case 1:
                                    GameAssets.drawOutlinedText(g, props[1].getName(), bannerX + 131, 66, 0xffffff, 0x000000, Graphics.HCENTER | Graphics.TOP);
                                    break;
                                case 2:
                                    GameAssets.drawOutlinedText(g, props[2].getName(), bannerX + 44, 92, 0xffffff, 0x000000, Graphics.HCENTER | Graphics.TOP);
                                    break;
                                case 3:
                                    GameAssets.drawOutlinedText(g, props[3].getName(), bannerX + 131, 92, 0xffffff, 0x000000, Graphics.HCENTER | Graphics.TOP);
                                    break;
                            }
                        }
                    }

                    for (byte i = 0; i < monsterCount; i++) {
                        if (monsters[i].getHp() == 0) {
                            drawSpriteShadow(g, monsters[i]);
                        } else {
                            monsters[i].draw(g);
                            monsters[i].nextFrame();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    public final void onShow() {

    }

    public final void onHide() {

    }

    public final void dispose() {
        heroes.clear();
        props = null;
        monsters = null;
        heroes = null;

        props = null;
        npcIndices = null;

        winImage = null;
        lostImage = null;

        Assets.overlaySprite = null;
    }

    public static boolean drawDamageResult(Graphics g, Monster m, int[] dmg, boolean hit) {
        damageTimer++;
        // 在头顶上显示伤害
        if (dmg[0] != 0) {
            Assets.damageDrawer.drawNumber(g, dmg[0], damageTextX(m, dmg[0]),
                    m.getPosYValue() - m.spriteSheet.getRegionHeight() - damageTimer, Graphics.LEFT);
        } else {// 没有命中
            if (!hit) {
                GameAssets.drawOutlinedText(g, "MISS", m.getPosXValue(),
                        m.getPosYValue() - m.spriteSheet.getRegionHeight() - damageTimer,
                        0xe8fff5, 0xc6, Graphics.HCENTER | Graphics.TOP);
            }
        }
        // 显示吸食
        if (dmg[1] != 0) {
            Assets.healDrawer.drawNumber(g, dmg[1], damageTextX(m, dmg[0]),
                    m.getPosYValue() - m.spriteSheet.getRegionHeight() + KeyMap.lineHeight - damageTimer, Graphics.LEFT);
        }

        if (damageTimer == 20) {
            damageTimer = 0;
            return true;
        }
        return false;
    }

    public static boolean drawDamage(Graphics g, Monster m, int[] dmg) {
        damageTimer++;
        // 在头顶上显示伤害
        if (dmg[0] != 0) {
            Assets.hitDrawer.drawNumber(g, dmg[0], damageTextX(m, dmg[0]),
                    m.getPosYValue() - m.spriteSheet.getRegionHeight() - damageTimer, Graphics.LEFT);
        }
        // 显示吸食
        if (dmg[1] != 0) {
            Assets.healDrawer.drawNumber(g, dmg[1], damageTextX(m, dmg[0]),
                    m.getPosYValue() - m.spriteSheet.getRegionHeight() + KeyMap.lineHeight - damageTimer, Graphics.LEFT);
        }

        if (damageTimer == 20) {
            damageTimer = 0;
            return true;
        }
        return false;
    }

    public static void drawDamageAt(Graphics g, Monster m, int[] dmg, int offsetY) {
        int dmgX = damageTextX(m, dmg[0]);
        final int hitY = m.getPosYValue() - m.spriteSheet.getRegionHeight() - offsetY;
        Assets.damageDrawer.drawNumber(g, dmg[0], dmgX, hitY, Graphics.LEFT);
    }

    private static int damageTextX(Monster m, int damage) {
        int x = m.getPosXValue() - 8;
        if (damage >= 10 && damage < 100) {
            x = m.getPosXValue() - 16;
        } else if (damage >= 100 && damage < 1000) {
            x = (m.getPosXValue() - 16) - 8;
        } else if (damage >= 1000) {
            x = m.getPosXValue() - 32;
        }
        return x;
    }

    public final void handleDialog(int value, Object data) {

    }

    public final void handleResult(int value, Object data) {

    }

    public final void handleWarEvent(int warEvent, int itemID, Object item, Object sender) {

    }

    public final void openNextScene() {

    }

    public final void updateMovement(Object data) {

    }

    public final void stopMovement() {

    }

    public final void update() {
        if (activated == 1) {
            if (KeyMap.isKeyDown(KeyMap.key5) || KeyMap.isKeyDown(KeyMap.keySoftLeft) || KeyMap.isKeyDown(KeyMap.keyFire)) {
                sceneLoader.scheduleRemoval("sound".hashCode());
                GameAssets.playMusic(sceneLoader, this, "mainBGM.mid");
                switch (phase) {
                    case -1:// 逃跑
                        HudLayout.sharedData.dispose();
                        sendDetailedEvent(-1, 0, null, this);
                        close();
                        break;
                    case 0:// 失败
                        applyRewards();
                        HudLayout.sharedData.dispose();
                        sendDetailedEvent(0, 0, null, this);
                        close();
                        break;
                    case 1:// 胜利
                        applyRewards();
                        HudLayout.sharedData.dispose();
                        HudLayout.sharedData.put("warPropList", props);
                        HudLayout.sharedData.put("warNpcIndexList", npcIndices);
                        sendDetailedEvent(1, 0, null, this);
                        close();
                        break;
                }

                try {
                    ChargeWindow.saveData();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            for (int i = 0; i < monsters.length; i++) {
                monsters[i].clearEffects();
            }

        }

    }


    /**
     * 胜利状态背景图
     */
    private Image winImage;
    /**
     * 失败状态背景图
     */
    private Image lostImage;
    /**
     * 报告浮层左坐标
     */
    private int bannerX;
    private int elapsed;

    /**
     * 结算幸运卡，并用恢复药草和恢复魔法给怪物补充
     */
    private void applyRewards() {
        // 检查幸运卡
        if (ChargeWindow.xingYunKa != 0) {// 使用了幸运卡
            // 消耗幸运卡张数
            ChargeWindow.xingYunKa--;
        } else {
            GameAssets.defaultSpeed = 30;
        }
        for (int i = 0; i < monsterCount; i++) {
            int missingHp;
            if (ChargeWindow.yinYangJi > 0// 恢复药草不为空
                    && monsters[i].getHp() > 0
                    && (missingHp = monsters[i].getMaxHp() - monsters[i].getHp()) > 0) {// 还有值可恢复
                if (ChargeWindow.yinYangJi > missingHp) {
                    monsters[i].setHp(monsters[i].getMaxHp());
                    ChargeWindow.yinYangJi -= missingHp;
                } else {
                    monsters[i].setHp(monsters[i].getHp() + ChargeWindow.yinYangJi);
                    ChargeWindow.yinYangJi = 0;
                }
            }
            int missingMp;
            if (ChargeWindow.moLiJi > 0// 恢复魔法不为空
                    && monsters[i].getHp() > 0
                    && (missingMp = monsters[i].getMaxMp() - monsters[i].getMp()) > 0) {
                if (ChargeWindow.moLiJi > missingMp) {
                    monsters[i].computeBoxTop(monsters[i].getMaxMp());
                    ChargeWindow.moLiJi -= missingMp;
                } else {
                    monsters[i].computeBoxTop(monsters[i].getMp() + ChargeWindow.moLiJi);
                    ChargeWindow.moLiJi = 0;
                }
            }
        }

    }

    public static void drawSprites(Graphics g, Monster[] sprite, boolean move) {
        if (move) {
            // 更换方向
            facing ^= 0xFFFFFFFF;
        }
        switch (sprite[0].getKind()) {
            case 0:
            case 1:
                switch (sprite.length) {
                    case 1:
                        drawSprite(g, sprite[0], move);
                        break;
                    case 2:
                        drawSprite(g, sprite[1], move);
                        drawSprite(g, sprite[0], move);
                        break;
                    case 3:
                        drawSprite(g, sprite[1], move);
                        drawSprite(g, sprite[0], move);
                        drawSprite(g, sprite[2], move);
                        break;
                    case 4:
                        drawSprite(g, sprite[3], move);
                        drawSprite(g, sprite[1], move);
                        drawSprite(g, sprite[0], move);
                        drawSprite(g, sprite[2], move);
                        break;
                }
                break;
            default:
                drawSprite(g, sprite[0], move);
                switch (sprite.length) {
                    case 2:
                        drawSprite(g, sprite[1], move);
                        break;
                    case 3:
                        drawSprite(g, sprite[1], move);
                        drawSprite(g, sprite[2], move);
                        break;
                    case 4:
                        drawSprite(g, sprite[1], move);
                        drawSprite(g, sprite[2], move);
                        drawSprite(g, sprite[3], move);
                        break;
                }
                break;
        }
    }

    public static void drawMonsters(Graphics g) {
        drawSprite(g, monsters[0], false);
        switch (monsters.length) {
            case 2:
                drawSprite(g, monsters[1], false);
                break;
            case 3:
                drawSprite(g, monsters[1], false);
                drawSprite(g, monsters[2], false);
                break;
            case 4:
                drawSprite(g, monsters[1], false);
                drawSprite(g, monsters[2], false);
                drawSprite(g, monsters[3], false);
                break;
        }
    }

    public static void drawHeroes(Graphics g) {
        switch (heroes.size()) {
            case 1:
                drawSprite(g, (Monster) heroes.get(0), false);
                break;
            case 2:
                drawSprite(g, (Monster) heroes.get(1), false);
                drawSprite(g, (Monster) heroes.get(0), false);
                break;
            case 3:
                drawSprite(g, (Monster) heroes.get(1), false);
                drawSprite(g, (Monster) heroes.get(0), false);
                drawSprite(g, (Monster) heroes.get(2), false);
                break;
            case 4:
                drawSprite(g, (Monster) heroes.get(3), false);
                drawSprite(g, (Monster) heroes.get(1), false);
                drawSprite(g, (Monster) heroes.get(0), false);
                drawSprite(g, (Monster) heroes.get(2), false);
                break;
        }
    }

    /**
     * @param m    一个怪物
     * @param move 怪物或者人物移动时为true，原地不动为false
     */
    private static void drawSprite(Graphics g, Monster m, boolean move) {
        // "方向变量": -1为左，0为右
        if (move) {
            switch (facing) {
                case -1:
                    m.move(2, 0);
                    break;
                case 0:
                    m.move(-2, 0);
                    break;
            }
        }
        if (m.getHp() <= 0) {
            GameAssets.shadowSprite.setPosition(
                    m.getPosXValue(),
                    m.getPosYValue());
            GameAssets.shadowSprite.draw(g);
            Assets.cursorSprite.setPosition(
                    m.getPosXValue(),
                    m.getPosYValue());
            Assets.cursorSprite.draw(g);
        } else {
            m.draw(g);
            m.nextFrame();
        }
    }

    protected static void drawSpriteShadow(Graphics g, Monster m) {
        Assets.cursorSprite.setPosition(
                m.getPosXValue(),
                m.getPosYValue());

        GameAssets.shadowSprite.setPosition(
                m.getPosXValue(),
                m.getPosYValue());
        GameAssets.shadowSprite.setCurrentFrame(0);
        GameAssets.shadowSprite.draw(g);

        Assets.cursorSprite.draw(g);
    }

    protected static Monster findMonsterById(int id) {
        for (int i = 0; i < monsters.length; i++) {
            if (monsters[i].getType() == id) {
                return monsters[i];
            }
        }
        return null;
    }

    public final void onMessage(Object sender) {
        GameMain.loadingScreen.hide();
        if (sender.equals(this.sceneLoader.getObject("sound".hashCode()))) {
            ((MidiSoundPlayer) this.sceneLoader.getObject("sound".hashCode())).play();
        }
    }

}
