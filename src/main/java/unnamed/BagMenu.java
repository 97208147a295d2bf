/*
 * Lists every item in the drug, equipment and material bags for sale, and fills SelectMenuScene's
 * price, limit and trade hooks so a sale credits gold and reduces quantity.
 */
package unnamed;

import Easygame.Main.GameAssets;

/**
 * 杂货铺出售界面：背包里的药品、装备、材料按售价换成金钱。
 */
public final class BagMenu extends SelectMenuScene {

	public BagMenu() {
		super("RolePackage_Sell".hashCode(), GameAssets.stateWalk);
		ObjectList[] lists = { GameAssets.drugList, GameAssets.equipmentList, GameAssets.materialList };
		for (int i = 0; i < lists.length; i++) {
			for (int j = 0; j < lists[i].size(); j++) {
				items.add(lists[i].get(j));
			}
		}
	}

	protected int price(GameItem item) {
		return item.getSellPrice();
	}

	protected String priceText(GameItem item) {
		// Shows the owned quantity, then the unit price. The count chosen is capped at that
		// quantity by maxCount.
		return "×" + item.getQuantity() + " " + price(item);
	}

	protected int maxCount(GameItem item) {
		return item.getQuantity();
	}

	protected String trade(GameItem item, int count) {
		// Gold gained is unit price times count, so selling 3 at 20 adds 60.
		GameAssets.setGold(GameAssets.getGold() + price(item) * count);
		item.setQuantity(item.getQuantity() - count);
		if (item.getQuantity() == 0) { // 卖完从背包取出
			// Removing from all three lists drops the item from whichever bag holds it.
			GameAssets.drugList.remove(item);
			GameAssets.equipmentList.remove(item);
			GameAssets.materialList.remove(item);
			items.remove(item);
		}
		return "出售成功";
	}
}
