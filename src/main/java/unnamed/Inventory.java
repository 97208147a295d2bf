/*
 * Sends an item to the bag for its type and merges it into an existing entry with the same id.
 */
package unnamed;

import Easygame.Main.GameAssets;

/**
 * 背包：按物品类型放入 GameAssets 的列表，同 id 的物品叠加数量。
 */
public final class Inventory {

    /**
     * 类型 0-5 药品 → drugList，6-8 装备 → equipmentList，9 材料 → materialList。
     */
    public static void addItem(GameItem item) {
        ObjectList list;
        int type = item.getType();
        if (type <= 5) {
            list = GameAssets.drugList;
        } else if (type <= 8) {
            list = GameAssets.equipmentList;
        } else {
            list = GameAssets.materialList;
        }
        // On a match only the quantity is added and the passed item is not stored, so adding 2
        // potions to 5 held leaves one entry of 7.
        for (int i = 0; i < list.size(); i++) {
            GameItem owned = (GameItem) list.get(i);
            if (owned.getId() == item.getId()) {
                owned.setQuantity(owned.getQuantity() + item.getQuantity());
                return;
            }
        }
        list.add(item);
    }
}
