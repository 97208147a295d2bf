/*
 * Prepares a battle: startBattle fills the enemy list and builds the party array from the hero
 * plus the current companions. It also records whether fleeing is allowed and loads the battle
 * images from one resource package into static fields. Battle scenes such as AddAp and Action read
 * these fields while the fight runs, so startBattle must complete before any of them draws.
 */
package unnamed;

import Easygame.Main.GameAssets;
import Easygame.Main.GameMain;

import javax.microedition.lcdui.Image;

/**
 * 战斗准备：组好双方阵容，加载战斗用的图片（/war.pak），交给 WarScene。
 */
public final class Assets {
    /** 敌方（WarScene.enemies） */
    public static ObjectList enemyList;
    /** 我方：修兰和队伍里的同伴（WarScene.party） */
    public static Monster[] partyList;
    /** 战斗背景，居中绘制 */
    public static Image backgroundImage;
    /** 状态图标，帧 0-7 */
    public static AnimatedSprite effectSprite;
    /** 倒下的角色身上的标记 */
    public static AnimatedSprite deadMarker;
    /** 行动条上的标记：帧 0 敌方，帧 1 我方 */
    public static AnimatedSprite apMarker;
    /** 指令图标：攻击、技能、道具、防御、逃跑 */
    public static ImageSheet commandIcons;
    /** 伤害数字、吸取和魔法数字、回复数字 */
    public static DigitRenderer damageDrawer, healDrawer, hitDrawer;
    /** 能否逃跑（flag 为 1） */
    public static boolean canFlee;

    /**
     * @param battle 怪物编号，-1 为按地图随机遇敌
     * @param map    地图编号
     * @param flag   1 可以逃跑，-1 不能
     */
    public static void startBattle(int battle, int map, int flag) {
        enemyList = new ObjectList();
        // A non-negative battle id gives a single fixed monster. Otherwise a count from
        // MathUtil.randomInt(1, 5) of monsters is drawn from the map's encounter table, and
        // repeats are possible.
        if (battle >= 0) {
            enemyList.add(Monster.createMonster(battle));
        } else {
            int[] ids = fieldMonsters(map);
            for (int n = MathUtil.randomInt(1, 5); n > 0; n--) {
                enemyList.add(Monster.createMonster(ids[MathUtil.randomInt(0, ids.length)]));
            }
        }
        int[] party = PartyRoster.getPartyIds();
        // Slot 0 is always the hero, so the array is one longer than the companion list. With
        // companions 1 and 3 joined, it holds the hero, then companion 1, then companion 3.
        partyList = new Monster[party.length + 1];
        partyList[0] = GameMain.hero;
        for (int i = 0; i < party.length; i++) {
            partyList[i + 1] = PartyRoster.getCompanion(party[i]);
        }
        // Any flag other than 1, including -1, forbids fleeing.
        canFlee = flag == 1;

        ResourceManager rm = new ResourceManager();
        // Type 1 entries are single images, and type 2 entries pair a sprite file with its image.
        // All of them are read in one pass from /war.pak, and the manager is disposed once the
        // needed objects are taken out.
        rm.addEntry("bg", "warBG.png", null, (byte) 1);
        rm.addEntry("command", "command.png", null, (byte) 1);
        rm.addEntry("state", "state.sprite", "state.png", (byte) 2);
        rm.addEntry("dead", "dead.sprite", "dead.png", (byte) 2);
        rm.addEntry("apFlag", "apFlag.sprite", "apFlag.png", (byte) 2);
        rm.load("/war.pak");
        backgroundImage = rm.getImage("bg");
        commandIcons = new ImageSheet();
        // Command icons are cut into 16x16 frames, indexed in AddAp's command order.
        commandIcons.addGrid(rm.getImage("command"), 16, 16);
        effectSprite = rm.getAnimation("state");
        deadMarker = rm.getAnimation("dead");
        apMarker = rm.getAnimation("apFlag");
        rm.dispose();
        // The digit renderers are shared game-wide objects that are only referenced here.
        damageDrawer = GameAssets.redDigits;
        healDrawer = GameAssets.blueDigits;
        hitDrawer = GameAssets.yellowDigits;
    }

    // 各野外地图随机遇到的怪物（Monster.createMonster 的编号）
    private static int[] fieldMonsters(int map) {
        // Maps not listed fall back to the last table, with ids 0, 1 and 2.
        switch (map) {
            case 4: case 5: case 6: // 树林
                return new int[]{0, 1, 2, 3, 4};
            case 18: case 19: case 20: // 下水道
                return new int[]{7, 10, 13};
            case 21: case 22: // 森林
                return new int[]{5, 6, 8, 9, 11, 12};
            case 23: case 24: // 森林深处：还有水怪（剧情25）
                return new int[]{5, 6, 8, 9, 10, 11, 12};
            case 25: case 26: case 27: // 墓地
                return new int[]{22, 23, 24};
            case 28: case 29: case 30: case 31: // 遗迹
                return new int[]{18, 20};
            case 32: case 33: case 34: case 35: // 沼泽
                return new int[]{10, 13, 14, 15};
            case 36: case 37: case 38: case 39: // 沼泽洞穴
                return new int[]{14, 15, 21};
            case 40: case 41: // 龙窟
                return new int[]{21, 40, 41};
            case 42: case 43: // 皇宫
                return new int[]{26, 27, 28};
            case 46: case 47: case 48: case 49: case 50: // 精灵殿
                return new int[]{30, 32, 34, 36, 38};
            case 52: case 53: case 54: case 55: case 56: // 神殿地下室、地底神殿
                return new int[]{44, 45};
            default:
                return new int[]{0, 1, 2};
        }
    }
}
