package unnamed;

import Easygame.Main.GameAssets;

/**
 * 背包：按物品类型放入 GameAssets 的列表，同 id 的物品叠加数量。
 */
public final class Inventory {

    /**
     * 类型 0-5 药品 → spriteList，6-8 装备 → uiList，9 材料 → effectList。
     */
    public static void addItem(GameItem item) {
        ObjectList list;
        int type = item.getType();
        if (type <= 5) {
            list = GameAssets.spriteList;
        } else if (type <= 8) {
            list = GameAssets.uiList;
        } else {
            list = GameAssets.effectList;
        }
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
