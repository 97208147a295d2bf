/*
 * Offers every equipment id that createEquipment can build, and forges one when the player holds
 * enough materials. drawDetail and trade both read getMaterials as id/count pairs and look each
 * material up by id in the material bag.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import Easygame.Main.GameAssets;

/**
 * 铸造屋界面：用背包里的材料 (GameAssets.materialList) 铸造装备。
 */
public final class ForgeMenu extends SelectMenuScene {

	public ForgeMenu() {
		super("RolePackage_Make".hashCode(), 0);
		visibleRows = 4;
		counting = false;
		// Ids 0 through 58 are probed, and any id for which createEquipment returns null is
		// skipped.
		for (int id = 0; id <= 58; id++) {
			GameItem item = GameItem.createEquipment(id);
			if (item != null) {
				items.add(item);
			}
		}
	}

	protected String priceText(GameItem item) {
		return "";
	}

	// 背包中的该材料
	private static GameItem findMaterial(int id) {
		for (int i = 0; i < GameAssets.materialList.size(); i++) {
			GameItem material = (GameItem) GameAssets.materialList.get(i);
			if (material.getId() == id) {
				return material;
			}
		}
		return null;
	}

	private static int countMaterial(int id) {
		GameItem material = findMaterial(id);
		return material == null ? 0 : material.getQuantity();
	}

	/** 材料：{材料id, 数量, ...} */
	protected void drawDetail(Graphics g, GameItem item, int x, int y) {
		int[] materials = item.getMaterials();
		GameAssets.drawDialogBox(g, x, y, 175, 66);
		// Each pair takes one row. Because i steps by 2, rows fall 16 pixels apart, at offsets 1,
		// 17 and 33 for three materials.
		for (int i = 0; i < materials.length; i += 2) {
			GameAssets.drawOutlinedText(g, GameItem.createMaterial(materials[i]).getName() + " "
					+ countMaterial(materials[i]) + "/" + materials[i + 1], x + 8, y + 1 + i * 8, 0xffffff, 0x666666, 0);
		}
	}

	protected String trade(GameItem item, int count) {
		int[] materials = item.getMaterials();
		// All pairs are checked before anything is consumed, so a shortage leaves the bag
		// untouched.
		for (int i = 0; i < materials.length; i += 2) {
			if (countMaterial(materials[i]) < materials[i + 1]) {
				return "材料不足";
			}
		}
		for (int i = 0; i < materials.length; i += 2) {
			GameItem material = findMaterial(materials[i]);
			material.setQuantity(material.getQuantity() - materials[i + 1]);
			if (material.getQuantity() == 0) {
				GameAssets.materialList.remove(material);
			}
		}
		// A new instance is added rather than the listed one, so the menu entry stays available.
		// Inventory merges it into any owned stack with the same id.
		GameItem made = GameItem.createEquipment(item.getId());
		Inventory.addItem(made);
		sendDetailedEvent(0, 0, made, this);
		return null;
	}
}
