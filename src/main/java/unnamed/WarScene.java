/*
 * Sets up and closes out a battle. load takes the enemy list and party from Assets, places up to
 * four of each in mirrored formations, rolls item drops and computes the full action-point value.
 * It then registers an AddAp scene and takes this one out of pending-active. Once activate has
 * been called, paint shows the banner chosen by setPhase, and update waits for a confirm key to
 * settle rewards, fill HudLayout.sharedData, send the outcome event, close and save. The static
 * enemies and party, the damage timer and the facing flag back the static drawing helpers, which
 * rely on fields that dispose sets to null.
 */
package unnamed;

import Easygame.Main.GameMain;
import Easygame.Main.GameAssets;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WarScene extends BattleScene implements SceneListener, DialogListener {
    /**
     * Stays 0 until activate is called; paint and update do nothing before then.
     */
    private byte activated = 0;

    /**
     * Taken from Assets in load and read by the static drawing helpers; dispose sets both to null.
     */
    public static ObjectList enemies;
    public static Monster[] party;
    private int enemyCount; // 敌方数量
    private int partyCount; // 我方数量
    /**
     * 掉落的道具列表
     */
    private GameItem[] props;
    /**
     * 战报类型 -1 失败 1 胜利 0 逃跑
     */
    private byte phase = -2;
    /**
     * 敌方的类型列表
     */
    private int[] npcIndices;
    /**
     * Reset to the party size in load.
     */
    public static int partyAlive; // 我方活着的人数
    public static int enemyTotal; // 总敌方数量
    public static int counter;

    // 伤害显示计时
    private static int damageTimer;
    // -1为左，0为右
    private static int facing;

    /**
     * 行动值满值：双方战斗速度最大值的 8 倍
     */
    protected static int fullActionPoints = 0;

    public WarScene() {
        super("WarScene".hashCode());
    }

    /**
     * 敌方位置
     */
    private int enemyAreaX = KeyMap.screenWidth / 6;
    /**
     * 敌方位置
     */
    private int enemyAreaY = KeyMap.screenHeight * 7 / 10;
    /**
     * Party slots mirror enemy slots across the screen; e.g. on a 240x320 screen the enemy area is
     * at (40, 224) and spacing is 32. Two enemies then sit at (72, 160) and (72, 288), and two
     * party members at (168, 160) and (168, 288).
     */
    private int partyAreaX = KeyMap.screenWidth - enemyAreaX;
    private int partyAreaY = enemyAreaY;
    /**
     * 位置调整公差
     */
    private int spacing = KeyMap.screenHeight / 10;
    /**
     * 敌方位置
     */
    private int enemyX0 = enemyAreaX + spacing;
    private int enemyY0 = enemyAreaY - (spacing << 1);
    private int enemyX1 = enemyX0;
    private int enemyY1 = enemyAreaY + (spacing << 1);
    private int partyX0 = KeyMap.screenWidth - enemyX0;
    private int partyY0 = enemyY0;
    private int partyX1 = partyX0;
    private int partyY1 = enemyY1;
    /**
     * 三个时的位置
     */
    private int enemyX2 = enemyX0;
    private int enemyY2 = enemyY0;
    /**
     * With three, the middle slot sits half a spacing further toward the screen edge than the
     * outer two; with the sample numbers its x is 24 instead of 72.
     */
    private int enemyX3 = enemyAreaX - (spacing >> 1);
    private int enemyY3 = enemyAreaY;
    private int enemyX4 = enemyX1;
    private int enemyY4 = enemyY1;
    private int partyX2 = partyX0;
    private int partyY2 = partyY0;
    private int partyX3 = KeyMap.screenWidth - enemyX3;
    private int partyY3 = enemyY3;
    private int partyX4 = partyX2;
    private int partyY4 = enemyY4;
    /**
     * 敌方四个时的位置
     */
    private int enemyQuadX0 = enemyX2;
    private int enemyQuadY0 = enemyY2;
    private int enemyQuadX1 = enemyX3;
    /**
     * With four, two slots share the middle x, one spacing above and below the area's y, giving y
     * values 160, 192, 256 and 288 in the sample.
     */
    private int enemyQuadY1 = enemyY3 - spacing;
    private int enemyQuadX2 = enemyX3;
    private int enemyQuadY2 = enemyY3 + spacing;
    private int enemyQuadX3 = enemyX4;
    private int enemyQuadY3 = enemyY4;
    /**
     * 我方四个时的位置
     */
    private int partyQuadX0 = partyX2;
    private int partyQuadY0 = partyY2;
    private int partyQuadX1 = partyX3;
    private int partyQuadY1 = partyY3 - spacing;
    private int partyQuadX2 = partyX3;
    private int partyQuadY2 = partyY3 + spacing;
    private int partyQuadX3 = partyX4;
    private int partyQuadY3 = partyY4;

    //首领是否先出手
    protected static boolean bossFirst = false;

    /**
     * Field initializers have already read KeyMap's screen size when the scene was constructed, so
     * the layout uses the size known at that time.
     */
    public final void load() {
        GameAssets.playMusic(sceneLoader, this, "warBGM.mid");
        // 加载图片资源

        winImage = ResourceManager.loadImage("/war.pak", "win.png");
        lostImage = ResourceManager.loadImage("/war.pak", "lost.png");

        // Clearing the Assets fields after taking the lists means each battle needs Assets filled
        // anew before load.
        enemies = Assets.enemyList;
        party = Assets.partyList;

        Assets.enemyList = null;
        Assets.partyList = null;
        enemyCount = enemies.size();
        switch (enemyCount) {
            case 1:
                ((Monster) enemies.get(0)).setPosition(enemyAreaX, enemyAreaY);
                break;
            case 2:
                ((Monster) enemies.get(0)).setPosition(enemyX0, enemyY0);
                ((Monster) enemies.get(1)).setPosition(enemyX1, enemyY1);
                break;
            case 3:
                Monster h0 = (Monster) enemies.get(0);
                // With three enemies, a first enemy of kind 1 takes the middle slot and the others
                // take the outer ones.
                if (h0.getKind() == 1) {
                    h0.setPosition(enemyX3, enemyY3);
                    ((Monster) enemies.get(1)).setPosition(enemyX2, enemyY2);
                    ((Monster) enemies.get(2)).setPosition(enemyX4, enemyY4);
                } else {
                    h0.setPosition(enemyX2, enemyY2);
                    ((Monster) enemies.get(1)).setPosition(enemyX3, enemyY3);
                    ((Monster) enemies.get(2)).setPosition(enemyX4, enemyY4);
                }
                break;
            case 4:
                ((Monster) enemies.get(0)).setPosition(enemyQuadX0, enemyQuadY0);
                ((Monster) enemies.get(1)).setPosition(enemyQuadX1, enemyQuadY1);
                ((Monster) enemies.get(2)).setPosition(enemyQuadX2, enemyQuadY2);
                ((Monster) enemies.get(3)).setPosition(enemyQuadX3, enemyQuadY3);
                break;
        }
        npcIndices = new int[enemyCount];
        props = new GameItem[enemyCount];
        // Records each enemy's resting spot and type; the types are handed on through sharedData
        // on victory.
        for (byte i = 0; i < enemyCount; i++) {
            Monster h = (Monster) enemies.get(i);
            h.saveLocation();
            npcIndices[i] = h.getType();
            if (i == 0) {
                if (h.getType() == 0 && h.getKind() == 1) {
                    props = new GameItem[1];
                    props[0] = GameItem.createMaterial(21);
                }
            }
        }

        // A type 0, kind 1 first enemy yields material 21 alone. Otherwise each enemy drops its
        // item when randomInt(0, 100) is at most GameAssets.defaultSpeed. The drops are packed
        // into an array with no null gaps, and props becomes null if nothing dropped.
        Monster h = (Monster) enemies.get(0);
        if (h.getType() == 0 && h.getKind() == 1) {
            props = new GameItem[1];
            props[0] = GameItem.createMaterial(21);
        } else {
            props = new GameItem[enemyCount];
            for (byte j = 0; j < enemyCount; j++) {
                if (MathUtil.randomInt(0, 100) <= GameAssets.defaultSpeed) {
                    props[j] = ((Monster) enemies.get(j)).getDropItem();
                }
            }
            int propCount = 0;
            for (byte k = 0; k < enemyCount; k++) {
                if (props[k] != null) {
                    propCount++;
                }
            }
            if (propCount == 0) {
                props = null;
            } else {
                GameItem[] temp = new GameItem[propCount];
                int index = 0;
                for (byte k = 0; k < enemyCount; k++) {
                    if (props[k] != null) {
                        temp[index++] = props[k];
                    }
                }
                props = temp;
            }
        }

        partyCount = party.length;
        switch (partyCount) {
            case 1:
                party[0].setPosition(partyAreaX, partyAreaY);
                break;
            case 2:
                party[0].setPosition(partyX0, partyY0);
                party[1].setPosition(partyX1, partyY1);
                break;
            case 3:
                party[0].setPosition(partyX2, partyY2);
                party[1].setPosition(partyX3, partyY3);
                party[2].setPosition(partyX4, partyY4);
                break;
            case 4:
                party[0].setPosition(partyQuadX0, partyQuadY0);
                party[1].setPosition(partyQuadX1, partyQuadY1);
                party[2].setPosition(partyQuadX2, partyQuadY2);
                party[3].setPosition(partyQuadX3, partyQuadY3);
                break;
        }
        // Stores each member's home position and resets its animation to sequence 0.
        for (byte i = 0; i < partyCount; i++) {
            party[i].saveLocation();
            party[i].setCurrentSequence(0);
        }

        partyAlive = partyCount;
        fullActionPoints = 0;

        // 求双方战斗速度的最大值
        for (byte i = 0; i < enemyCount; i++) {
            Monster enemy = (Monster) enemies.get(i);
            fullActionPoints = fullActionPoints >= enemy.getSpeed() ? fullActionPoints : enemy.getSpeed();
        }

        for (byte j = 0; j < partyCount; j++) {
            fullActionPoints = fullActionPoints >= party[j].getSpeed() ? fullActionPoints : party[j].getSpeed();
        }

        // 最大速度 * 8
        fullActionPoints = fullActionPoints << 3;

        // 修兰的行动值不超过满值
        if (party[0].getActionPoints() >= fullActionPoints) {
            // The first member keeps carried-over points but below full: with a top speed of 9 on
            // either side, full is 72, and 72 or more becomes 63.
            party[0].setActionPoints(fullActionPoints - (fullActionPoints >> 3));
        }

        // 其余同伴的行动值从 0 开始
        for (int j = 1; j < partyCount; j++) {
            party[j].setActionPoints(0);
        }

        // Kind 1 for the first enemy sets bossFirst; any other kind clears it left from an earlier
        // battle.
        if (((Monster) (enemies.get(0))).getKind() == 1) {
            bossFirst = true;
        } else {
            bossFirst = false;
        }

        // Registers a fresh AddAp scene as pending-active in the loader and takes this scene out
        // of pending-active.
        BaseScene gauge = new AddAp();
        gauge.pendingActive = true;
        sceneLoader.addObject(gauge);
        pendingActive = false;

        GameMain.loadingScreen.hide();

        // Centres the banner using the win image's width; the lost image is drawn at the same x.
        bannerX = (GameAssets.centerX - (winImage.getWidth() >> 1));
        elapsed = 0;

    }

    /**
     * The argument is ignored; any call enables paint and update.
     */
    public final void activate(byte in) {
        activated = 1;
    }

    /**
     * Until this is called the phase stays -2, which matches no case in paint or update, so no
     * banner shows and confirm keys close nothing.
     */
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
                case -1:// 失败
                    g.drawImage(lostImage, bannerX, 0, Graphics.TOP | Graphics.LEFT);
                    // Members at or below 0 HP are drawn as the shadow and dead marker; survivors
                    // keep animating.
                    for (byte i = 0; i < partyCount; i++) {
                        if (party[i].getHp() <= 0) {
                            drawSpriteShadow(g, party[i]);
                        } else {
                            party[i].draw(g);
                            party[i].nextFrame();
                        }
                    }
                    break;
                case 0:// 逃跑
                    // Escape shows no banner: event 0 is sent on every paint while the phase stays
                    // 0.
                    sendDetailedEvent(0, 0, null, this);
                    break;
                case 1:// 胜利
                    g.drawImage(winImage, bannerX, 0, Graphics.TOP | Graphics.LEFT);

                    if (props != null) {
                        g.setColor(0xff0000);
                        // Up to four drop names go into a two-by-two grid at x offsets 44 and 131
                        // and y 66 and 92 from the banner; entries past the fourth are not drawn.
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

                    for (byte i = 0; i < partyCount; i++) {
                        // In the victory view only members at exactly 0 HP get the shadow.
                        if (party[i].getHp() == 0) {
                            drawSpriteShadow(g, party[i]);
                        } else {
                            party[i].draw(g);
                            party[i].nextFrame();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    public final void onKeyHeld() {

    }

    public final void onKeyReleased() {

    }

    /**
     * Nulls the static enemies and party, so the static drawing helpers and findMonsterById cannot
     * be used for this battle afterwards.
     */
    public final void dispose() {
        enemies.clear();
        props = null;
        party = null;
        enemies = null;

        props = null;
        npcIndices = null;

        winImage = null;
        lostImage = null;

        Assets.apMarker = null;
    }

    /**
     * Draws one frame of a floating result above m: the damage in dmg[0], or MISS when dmg[0] is 0
     * and hit is false, plus the drained amount in dmg[1] one line lower. dmg needs at least two
     * entries. Each call raises the text one pixel, and the twentieth call resets the shared timer
     * and returns true, so callers repeat it until true.
     */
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
            // The drained number reuses the x offset computed from dmg[0], so both lines start at
            // the same x.
            Assets.healDrawer.drawNumber(g, dmg[1], damageTextX(m, dmg[0]),
                    m.getPosYValue() - m.spriteSheet.getRegionHeight() + KeyMap.lineHeight - damageTimer, Graphics.LEFT);
        }

        if (damageTimer == 20) {
            damageTimer = 0;
            return true;
        }
        return false;
    }

    /**
     * Same timing as drawDamageResult but with hitDrawer digits and no MISS text; both share
     * damageTimer, so interleaving them shortens each other's 20-call run.
     */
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

    /**
     * Draws dmg[0] at a caller-chosen height above m without touching damageTimer.
     */
    public static void drawDamageAt(Graphics g, Monster m, int[] dmg, int offsetY) {
        int dmgX = damageTextX(m, dmg[0]);
        final int hitY = m.getPosYValue() - m.spriteSheet.getRegionHeight() - offsetY;
        Assets.damageDrawer.drawNumber(g, dmg[0], dmgX, hitY, Graphics.LEFT);
    }

    /**
     * Moves left 8 pixels per digit, up to four digits: damage 45 gives x - 16, 250 gives x - 24,
     * and 1000 or more gives x - 32. Values below 10, including 0 and negatives, give x - 8.
     */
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

    /**
     * The listener callbacks from here to stopMovement take no action in this scene.
     */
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
            // On a confirm key the sound object is scheduled for removal and the main theme starts
            // before the phase is settled; with phase still -2 only this and the save happen.
            if (KeyMap.isKeyDown(KeyMap.key5) || KeyMap.isKeyDown(KeyMap.keySoftLeft) || KeyMap.isKeyDown(KeyMap.keyFire)) {
                sceneLoader.scheduleRemoval("sound".hashCode());
                GameAssets.playMusic(sceneLoader, this, "mainBGM.mid");
                switch (phase) {
                    case -1:// 失败
                        // Defeat skips applyRewards and passes no results.
                        HudLayout.sharedData.dispose();
                        sendDetailedEvent(-1, 0, null, this);
                        close();
                        break;
                    case 0:// 逃跑
                        applyRewards();
                        HudLayout.sharedData.dispose();
                        sendDetailedEvent(0, 0, null, this);
                        close();
                        break;
                    case 1:// 胜利
                        applyRewards();
                        // sharedData is cleared first, then given the drop list (possibly null)
                        // under warPropList and the enemy types under warNpcIndexList.
                        HudLayout.sharedData.dispose();
                        HudLayout.sharedData.put("warPropList", props);
                        HudLayout.sharedData.put("warNpcIndexList", npcIndices);
                        sendDetailedEvent(1, 0, null, this);
                        close();
                        break;
                }

                // Saving runs after every confirm key, whatever the phase; a failure is only
                // printed.
                try {
                    ChargeWindow.saveData();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Effects on every party member are cleared on each update once activated, whether or
            // not a key was pressed.
            for (int i = 0; i < party.length; i++) {
                party[i].clearEffects();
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
     * 结算幸运卡，并用恢复药草和恢复魔法给我方补充
     */
    private void applyRewards() {
        // 检查幸运卡
        if (ChargeWindow.xingYunKa != 0) {// 使用了幸运卡
            // 消耗幸运卡张数
            ChargeWindow.xingYunKa--;
        } else {
            // Without a luck card, the drop chance that load compares against is set to 30 for
            // later battles.
            GameAssets.defaultSpeed = 30;
        }
        // Pools are spent in party order and only on living members. With 50 in yinYangJi, a
        // member missing 30 HP is filled, leaving 20. A next member missing 40 then gets all 20,
        // leaving 0.
        for (int i = 0; i < partyCount; i++) {
            int missingHp;
            if (ChargeWindow.yinYangJi > 0// 恢复药草不为空
                    && party[i].getHp() > 0
                    && (missingHp = party[i].getMaxHp() - party[i].getHp()) > 0) {// 还有值可恢复
                if (ChargeWindow.yinYangJi > missingHp) {
                    party[i].setHp(party[i].getMaxHp());
                    ChargeWindow.yinYangJi -= missingHp;
                } else {
                    party[i].setHp(party[i].getHp() + ChargeWindow.yinYangJi);
                    ChargeWindow.yinYangJi = 0;
                }
            }
            int missingMp;
            // MP follows the same rule from moLiJi and also requires HP above 0.
            if (ChargeWindow.moLiJi > 0// 恢复魔法不为空
                    && party[i].getHp() > 0
                    && (missingMp = party[i].getMaxMp() - party[i].getMp()) > 0) {
                if (ChargeWindow.moLiJi > missingMp) {
                    party[i].setMp(party[i].getMaxMp());
                    ChargeWindow.moLiJi -= missingMp;
                } else {
                    party[i].setMp(party[i].getMp() + ChargeWindow.moLiJi);
                    ChargeWindow.moLiJi = 0;
                }
            }
        }

    }

    /**
     * Kinds 0 and 1 use the fixed orders 1, 0, 2 and 3, 1, 0, 2, so later sprites paint over
     * earlier ones; other kinds draw in index order. Groups of more than four are not fully drawn.
     */
    public static void drawSprites(Graphics g, Monster[] sprite, boolean move) {
        // XOR with all bits set flips facing between 0 and -1 once per call, so the whole group
        // shifts the same way and the next moving call shifts it back.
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

    /**
     * Draws the party in index order, never shifted.
     */
    public static void drawParty(Graphics g) {
        drawSprite(g, party[0], false);
        switch (party.length) {
            case 2:
                drawSprite(g, party[1], false);
                break;
            case 3:
                drawSprite(g, party[1], false);
                drawSprite(g, party[2], false);
                break;
            case 4:
                drawSprite(g, party[1], false);
                drawSprite(g, party[2], false);
                drawSprite(g, party[3], false);
                break;
        }
    }

    /**
     * Uses the same overlap order as drawSprites does for kinds 0 and 1, whatever the enemies'
     * kind.
     */
    public static void drawEnemies(Graphics g) {
        switch (enemies.size()) {
            case 1:
                drawSprite(g, (Monster) enemies.get(0), false);
                break;
            case 2:
                drawSprite(g, (Monster) enemies.get(1), false);
                drawSprite(g, (Monster) enemies.get(0), false);
                break;
            case 3:
                drawSprite(g, (Monster) enemies.get(1), false);
                drawSprite(g, (Monster) enemies.get(0), false);
                drawSprite(g, (Monster) enemies.get(2), false);
                break;
            case 4:
                drawSprite(g, (Monster) enemies.get(3), false);
                drawSprite(g, (Monster) enemies.get(1), false);
                drawSprite(g, (Monster) enemies.get(0), false);
                drawSprite(g, (Monster) enemies.get(2), false);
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
            // facing -1 shifts the sprite right 2 pixels, and 0 shifts it left 2.
            switch (facing) {
                case -1:
                    m.move(2, 0);
                    break;
                case 0:
                    m.move(-2, 0);
                    break;
            }
        }
        // A dead sprite is replaced by the shadow and dead marker and is not animated.
        if (m.getHp() <= 0) {
            GameAssets.shadowSprite.setPosition(
                    m.getPosXValue(),
                    m.getPosYValue());
            GameAssets.shadowSprite.draw(g);
            Assets.deadMarker.setPosition(
                    m.getPosXValue(),
                    m.getPosYValue());
            Assets.deadMarker.draw(g);
        } else {
            m.draw(g);
            m.nextFrame();
        }
    }

    protected static void drawSpriteShadow(Graphics g, Monster m) {
        Assets.deadMarker.setPosition(
                m.getPosXValue(),
                m.getPosYValue());

        GameAssets.shadowSprite.setPosition(
                m.getPosXValue(),
                m.getPosYValue());
        // Resets the shadow to frame 0 so it shows still; the marker is drawn after it so it sits
        // on top.
        GameAssets.shadowSprite.setCurrentFrame(0);
        GameAssets.shadowSprite.draw(g);

        Assets.deadMarker.draw(g);
    }

    /**
     * Returns the first party member whose type equals id, or null; needs party to be set.
     */
    protected static Monster findMonsterById(int id) {
        for (int i = 0; i < party.length; i++) {
            if (party[i].getType() == id) {
                return party[i];
            }
        }
        return null;
    }

    /**
     * Hides the loading screen on any message, and plays the loader's sound object when it is the
     * sender.
     */
    public final void onMessage(Object sender) {
        GameMain.loadingScreen.hide();
        if (sender.equals(this.sceneLoader.getObject("sound".hashCode()))) {
            ((MidiSoundPlayer) this.sceneLoader.getObject("sound".hashCode())).play();
        }
    }

}
