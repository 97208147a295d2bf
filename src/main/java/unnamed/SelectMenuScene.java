/*
 * Runs a scrolling shop list. load builds the panel images and a shared pixel buffer, paint draws
 * the list, a quantity dialog and a message box, and update turns key presses into cursor moves,
 * quantity changes and trades. update gives its state a fixed priority: a pending message takes
 * the next update, a count above zero gives the keys to the quantity dialog, and otherwise the
 * keys move the cursor or leave. price, priceText, maxCount, trade and drawDetail are the
 * protected hooks that the list and dialog call. load must run before paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Easygame.Main.GameAssets;

/**
 * 杂货铺购买界面：出售 GameItem 中定义的消耗品。
 * 出售界面 BagMenu、铸造界面 ForgeMenu 沿用这个面板。
 */
public class SelectMenuScene extends BaseScene {
	protected ObjectList items = new ObjectList();
	protected int visibleRows = 7;// 一次显示的物品数
	/**
	 * When false, confirming trades a single item straight away, with no quantity dialog.
	 */
	protected boolean counting = true;// 确定前是否选择数量
	protected int selected = 0;
	private int firstVisible = 0;// 滚动值
	/**
	 * Any value above zero also keeps the quantity dialog open and sends keys to it; update keeps
	 * it within 1..maxCount.
	 */
	private int count = 0;// 选择的数量, 0 表示未选中
	/**
	 * While non-null, a centered box shows it, and the next update does nothing but clear it.
	 */
	private String message = null;
	private int icon;// 选项卡图标
	/**
	 * Increments on every paint; after wrapping from 127 to -128 its parity still alternates, so
	 * the hand keeps switching between offsets 1 and 2.
	 */
	private byte frame = 0;
	private Image backgroundImage;
	private Image tabImage;
	private ImageSheet sheet;
	private int[] pixels;
	private int panelX;
	private int panelY;
	private int panelWidth;

	/**
	 * 构造器。
	 * @param icon 选项卡图标 (/menu/tabs.png 第几格)
	 */
	public SelectMenuScene(int icon) {
		// Fills the list with thirteen materials, ids 65 through 77, in id order, which is also
		// their row order on screen.
		this("Role_Buy".hashCode(), icon);
		for (int id = 65; id <= 77; id++) {
			items.add(GameItem.createMaterial(id));
		}
	}

	protected SelectMenuScene(int id, int icon) {
		super(id);
		this.icon = icon;
	}

	/** 单价 */
	protected int price(GameItem item) {
		return item.getPrice();
	}

	/** 价格栏显示的文字 */
	protected String priceText(GameItem item) {
		return String.valueOf(price(item));
	}

	/** 可选的最大数量 */
	protected int maxCount(GameItem item) {
		return 99;
	}

	/** 买入 count 个, 返回提示信息 */
	protected String trade(GameItem item, int count) {
		// For example, price 30 and count 12 cost 360; with 300 gold the method returns at once
		// and neither gold nor the inventory changes.
		int total = price(item) * count;
		if (GameAssets.getGold() < total) {
			return "金钱不足";
		}
		GameAssets.setGold(GameAssets.getGold() - total);
		// A fresh item of the same id carries the quantity, so the list's own entry is not the
		// object passed to the inventory.
		GameItem bought = GameItem.createMaterial(item.getId());
		bought.setQuantity(count);
		Inventory.addItem(bought);
		return "购买成功";
	}

	/** 列表下方的说明 */
	protected void drawDetail(Graphics g, GameItem item, int x, int y) {
	}

	public final void load() {
		this.tabImage = ResourceManager.loadImageDirect("/menu", "tab1.png");
		this.backgroundImage = ResourceManager.loadImageDirect("/menu", "bg1.png");
		Image source = ResourceManager.loadImageDirect("/menu", "tabs.png");
		this.sheet = new ImageSheet();
		// Cuts the tab strip into eight equal cells across its width; icon picks one of them.
		this.sheet.addGrid(source, source.getWidth() / 8, source.getHeight());

		// One buffer, screenWidth by 20 pixels of a single ARGB value, backs the highlight bar and
		// both tiled panels.
		pixels = new int[KeyMap.screenWidth * 20];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = 0x504169E1;
		}
		int[] position = GameAssets.centerPosition(this.backgroundImage);
		this.panelX = position[0];
		this.panelY = position[1];
		this.panelWidth = this.backgroundImage.getWidth();
	}

	public final void paint(Graphics g) {
		g.drawImage(this.tabImage, panelX, panelY, 0);
		this.sheet.drawRegion(g, icon, panelX + 15, panelY + (KeyMap.wideCharWidth - 2), 0);
		g.drawImage(this.backgroundImage, panelX, panelY + this.tabImage.getHeight(), 0);
		// 绘制游戏币
		GameAssets.drawOutlinedText(g, String.valueOf(GameAssets.getGold()), panelX + 112, panelY + 8, 0, 0xfff600, 0);

		frame++;
		int top = panelY + 8 + this.tabImage.getHeight();
		int y = top;
		if (items.size() == 0) {
			GameAssets.drawOutlinedText(g, "暂无物品", panelX + 16, y, 0xffffff, 0, 0);
		}
		for (int i = firstVisible; i < items.size() && i < firstVisible + visibleRows; i++) {
			GameItem item = (GameItem) items.get(i);
			if (i != selected) {
				g.setColor(0);
				g.drawString(item.getName(), panelX + 32, y, 0);
				g.drawString(priceText(item), panelX + 127, y, 0);
			} else {
				// Draws a 20-pixel-high bar from the buffer behind the selected row, with its
				// alpha applied.
				g.drawRGB(pixels, 50, 176, panelX + 16, y, panelWidth - 24, 20, true);
				g.drawImage(GameAssets.handImage, panelX + (frame % 2 == 0 ? 1 : 2), y, 0);
				GameAssets.drawOutlinedText(g, item.getName(), panelX + 32, y, 0xffffff, 0x54d2a, 0);
				GameAssets.drawOutlinedText(g, priceText(item), panelX + 127, y, 0x54d2a, 0xffffff, 0);
			}
			y += KeyMap.lineHeight + 5;
		}
		if (items.size() != 0) {
			drawDetail(g, (GameItem) items.get(selected), panelX, top + visibleRows * (KeyMap.lineHeight + 5));
		}

		if (count > 0) { // 数量与确认
			GameItem item = (GameItem) items.get(selected);
			int x = panelX + 16;
			y = panelY + 72;
			GameAssets.drawTiledPanel(g, x, y, 147, 72, pixels);
			GameAssets.drawOutlinedText(g, "『" + item.getName() + "』× " + count, x + 5, y + 5, 0xa37fa, 0xffff, 0);
			GameAssets.drawOutlinedText(g, "金额：" + count * price(item), x + 5, y + 23, 0xa37fa, 0xffff, 0);
			GameAssets.drawOutlinedText(g, "是", x + 5, y + 51, 0xffffff, 0xb509f5, 0);
			GameAssets.drawOutlinedText(g, "否", x + 126, y + 51, 0xffffff, 0xb509f5, 0);
		}

		if (message != null) { // 提示信息
			// Centers the box at 16 pixels per character: a 4-character message on a 240-pixel
			// screen gives boxX 88 and an 80-pixel-wide panel starting at 80.
			int boxX = (KeyMap.screenWidth - message.length() * 16) / 2;
			int boxY = (KeyMap.screenHeight - 16) / 2;
			GameAssets.drawTiledPanel(g, boxX - 8, boxY - 8, (message.length() + 1) * 16, 32, pixels);
			GameAssets.drawOutlinedText(g, message, boxX, boxY, 0x071DF5, 0x09FEC1, 0);
		}
	}

	public final void update() {
		if (message != null) { // 按键关闭提示
			message = null;
			return;
		}
		boolean ok = KeyMap.isKeyDown(KeyMap.keyFire) || KeyMap.isKeyDown(KeyMap.keySoftLeft);
		if (count > 0) {
			GameItem item = (GameItem) items.get(selected);
			// Up and down step by 1, left and right by 10, all clamped to 1..maxCount: 95 plus 10
			// gives 99, and 5 minus 10 gives 1.
			if (KeyMap.isKeyDown(KeyMap.keyUp)) count = Math.min(count + 1, maxCount(item));
			if (KeyMap.isKeyDown(KeyMap.keyDown)) count = Math.max(count - 1, 1);
			if (KeyMap.isKeyDown(KeyMap.keyLeft)) count = Math.min(count + 10, maxCount(item));
			if (KeyMap.isKeyDown(KeyMap.keyRight)) count = Math.max(count - 10, 1);
			if (ok) {
				message = trade(item, count);
			}
			// Confirming and the right soft key both close the dialog; a confirm has already
			// stored the trade's message.
			if (ok || KeyMap.isKeyDown(KeyMap.keySoftRight)) {
				count = 0;
			}
		} else if (KeyMap.isKeyDown(KeyMap.keySoftRight)) {
			sendAction(0, this);
		} else if (items.size() != 0) {
			if (KeyMap.isKeyDown(KeyMap.keyDown)) {
				selected = Math.min(selected + 1, items.size() - 1);
			}
			if (KeyMap.isKeyDown(KeyMap.keyUp)) {
				selected = Math.max(selected - 1, 0);
			}
			if (ok && counting) {
				count = 1;
			} else if (ok) {
				message = trade((GameItem) items.get(selected), 1);
			}
		}
		// 物品卖完后收拢光标与滚动
		selected = Math.max(0, Math.min(selected, items.size() - 1));
		if (firstVisible > selected) firstVisible = selected;
		if (selected >= firstVisible + visibleRows) firstVisible = selected - visibleRows + 1;
		// Pulls the window back one row per update after the list shrinks: with 9 items and
		// firstVisible 3, 3 + 7 exceeds 9, so it becomes 2.
		if (firstVisible > 0 && firstVisible + visibleRows > items.size()) firstVisible--;
	}

	public final void onKeyHeld() {
	}

	public final void onKeyReleased() {
	}

	public final void dispose() {
		this.backgroundImage = null;
		this.tabImage = null;
		this.pixels = null;
		this.items.clear();
		this.sheet.clear();
		this.sheet = null;
	}
}
