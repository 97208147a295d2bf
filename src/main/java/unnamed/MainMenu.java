/*
 * Shows the main menu as a background image pinned to the bottom of the screen, with a cursor
 * image drawn over the selected row. load must run before paint; update wraps the selection and
 * reports it through sendEvent.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 主菜单
 */
public final class MainMenu extends BaseScene {
	private ImageSheet cursor;//指示光标
	private Image backgroundImage;//背景图片
	private int menuY;//菜单位置的y坐标
	private int itemHeight;//每一项的高度

	private int itemCount = 6;//项目数量
	private int selectedItem = 0;//当前选中项id
	
	/**
	 * 创建主菜单对象
	 * @param id 对象id
	 */
	public MainMenu(int id) {
		super(id);
	}

	public final void load() {
		Image temp = ResourceManager.loadImageDirect("/menu", "mainMenuSelected.png");
		cursor = new ImageSheet();
		// The cursor image holds six equal frames stacked vertically, one per item, so the frame
		// drawn matches selectedItem.
		cursor.addGrid(temp, temp.getWidth(), temp.getHeight() / 6);

		backgroundImage = ResourceManager.loadImageDirect("/menu", "mainMenu.png");
		
		menuY = KeyMap.screenHeight - backgroundImage.getHeight();
		// Example: a background 180 high gives itemHeight 30, so item 2's cursor is drawn at menuY
		// + 62.
		itemHeight = backgroundImage.getHeight() / itemCount;
	}
	
	public final void onKeyHeld() {
	}
	
	public final void onKeyReleased() {
	}
	
	public final void dispose() {
		cursor.clear();
		cursor = null;
		backgroundImage = null;
	}
	
	public final void paint(Graphics g) {
		g.drawImage(backgroundImage, 0, menuY, 0);
		cursor.drawRegion(g, selectedItem, 10, menuY + 2 + selectedItem * itemHeight, 0);
	}
	
	public final void update() {
		if (KeyMap.isKeyDown(KeyMap.keyUp)) {
			if (--selectedItem < 0) { selectedItem = itemCount - 1; }
		}
		if (KeyMap.isKeyDown(KeyMap.keyDown)) {
			if (++selectedItem >= itemCount) { selectedItem = 0; }
		}
		if (KeyMap.isKeyDown(KeyMap.keySoftLeft) || KeyMap.isKeyDown(KeyMap.keyFire)) {
			sendEvent(selectedItem, this);
		} else if (KeyMap.isKeyDown(KeyMap.keySoftRight)) {
			sendAction(0, this);
		}
	}
	
}
