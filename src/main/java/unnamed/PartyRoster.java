/*
 * Tracks which companions are in the party and their friendship scores, in two static five-slot
 * arrays indexed by member number, with slot 0 for the hero. The membership flags feed
 * getPartyIds, which lists joined companions in ascending order and drives pickRandom,
 * getFriendList and Assets.startBattle. getCompanion and getMapActor map the same numbers to
 * shared battle and walking objects from GameAssets.
 */
package unnamed;

import Easygame.Main.GameAssets;

/**
 * 队伍名单：1 娜娜，2 蜜儿，3 流天，4 钢牙（0 为修兰本人）。
 * 记录谁在队伍中、各自的友好度（存档记录 "d"），并给出同伴的战斗角色和行走精灵。
 */
public final class PartyRoster {

    public static String[] actorNames = {"修兰", "娜娜", "蜜儿", "流天", "钢牙"};

    private static boolean[] inParty = new boolean[5];
    private static int[] friendship = new int[5];

    public static boolean isInParty(int index) {
        return inParty[index];
    }

    public static void joinParty(int index) {
        inParty[index] = true;
    }

    public static void removeFromParty(int index) {
        inParty[index] = false;
    }

    public static void clearParty() {
        // Slot 0 is left alone, so the hero's flag is never cleared.
        for (int i = 1; i < inParty.length; i++) {
            inParty[i] = false;
        }
    }

    // 队伍中同伴的人数（不含修兰）
    public static int getPartySize() {
        int count = 0;
        for (int i = 1; i < inParty.length; i++) {
            if (inParty[i]) {
                count++;
            }
        }
        return count;
    }

    public static boolean[] getActiveFlags() {
        // Returns the live array, so a caller that writes to it changes membership.
        return inParty;
    }

    public static int[] getPartyIds() {
        // The size is counted first so the array matches the number of set flags.
        int[] ids = new int[getPartySize()];
        int n = 0;
        for (int i = 1; i < inParty.length; i++) {
            if (inParty[i]) {
                ids[n++] = i;
            }
        }
        return ids;
    }

    /**
     * 随机选一个不在 excluded 中的队员，没有则返回 -1（{-1} 表示不排除任何人）。
     */
    public static int pickRandom(int[] excluded) {
        int[] ids = getPartyIds();
        int[] candidates = new int[ids.length];
        int n = 0;
        for (int i = 0; i < ids.length; i++) {
            boolean skip = false;
            // Each party id is compared with every excluded id. {-1} excludes nobody, since no
            // member has that number. With 1, 2 and 4 in the party and {2} excluded, the pick is 1
            // or 4.
            for (int j = 0; j < excluded.length; j++) {
                if (excluded[j] == ids[i]) {
                    skip = true;
                }
            }
            if (!skip) {
                candidates[n++] = ids[i];
            }
        }
        return n == 0 ? -1 : candidates[MathUtil.randomInt(0, n)];
    }

    // 同伴的战斗角色
    public static Monster getCompanion(int index) {
        switch (index) {
            case 1:
                return GameAssets.naNaNpc;
            case 2:
                return GameAssets.miErNpc;
            case 3:
                return GameAssets.liuTianNpc;
            case 4:
                return GameAssets.gangYaNpc;
            default:
                // Any number outside 1 to 4, including 0, gives the hero's battle object.
                return GameAssets.xiuLanNpc;
        }
    }

    // 同伴在地图上的行走精灵
    public static ChaseActor getMapActor(int index) {
        switch (index) {
            case 1:
                return GameAssets.naNaPlayer;
            case 2:
                return GameAssets.miErPlayer;
            case 3:
                return GameAssets.liuTianPlayer;
            case 4:
                return GameAssets.gangYaPlayer;
            default:
                return GameAssets.masterPlayer;
        }
    }

    public static int getFriendship(int index) {
        return friendship[index];
    }

    public static void setFriendship(int index, int value) {
        friendship[index] = value;
    }

    /**
     * 赠送礼物增加友好度（上限 100），返回实际增加的点数。
     */
    public static int addFriendship(int index, int itemId, int count) {
        // Each gift is worth the material's price divided by 100, plus 1. Three gifts priced 250
        // give 3 * (2 + 1) = 9 points.
        int gain = count * (GameItem.createMaterial(itemId).getPrice() / 100 + 1);
        // The gain is clipped so the score stops at 100, and the clipped value is what gets
        // returned. At 95, a gain of 9 becomes 5.
        if (friendship[index] + gain > 100) {
            gain = 100 - friendship[index];
        }
        friendship[index] += gain;
        return gain;
    }

    // 队伍中的同伴：{名字, 友好度, 编号}
    public static String[][] getFriendList() {
        int[] ids = getPartyIds();
        String[][] list = new String[ids.length][];
        for (int i = 0; i < ids.length; i++) {
            // Numbers are stored as strings so each row can be shown as text.
            list[i] = new String[] {actorNames[ids[i]], Integer.toString(friendship[ids[i]]), Integer.toString(ids[i])};
        }
        return list;
    }

    // 请出队伍，并把其精灵从地图上移走
    public static boolean dismissFriend(int index, WorldView owner) {
        if (!inParty[index]) {
            return false;
        }
        removeFromParty(index);
        // Also takes the member's walking object out of the given view's actor list.
        owner.actors.remove(getMapActor(index));
        return true;
    }

    // 任务清除时调用：队伍名单不随任务变化
    public static void reset() {
    }
}
