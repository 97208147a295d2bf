/*
 * Lets the player gift a material item. The constructor collects the materials with ids 54 to 60
 * from the shared material list. paint draws the panel, the player's gold, a scrolling window of
 * up to seven items, a quantity overlay on the chosen row and a yes/no confirm box. update moves
 * through three states: browsing, item chosen (giftCount is adjusted in onKeyHeld) and confirming.
 * Confirming removes the item from the material list or lowers its quantity, then sends a detailed
 * event with the item id and count.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 送礼列表场景。
 */
public final class GiftListScene extends BaseScene {
	private Image backgroundImage;
	private Image tabImage;
	private ImageSheet sheet;
	private Vector items = new Vector();
	/**
	 * giftCount starts at 0, and confirming is refused while it is 0. Once it is changed by a held
	 * key, onKeyHeld keeps it at 1 or more.
	 */
	private int giftCount = 0;//选择送礼的数量
	private byte spacing = 5;// 间隔
	private byte frame = 0;
	private byte visibleRows = 7;// 一次显示的道具数
	private boolean scrollable = true;// 是否可滚动
	/**
	 * Rows firstVisible up to, but not including, lastVisible are drawn. paint recomputes this
	 * window on every frame.
	 */
	private int firstVisible = 0;// 滚动值
	private int lastVisible = 0;
	private int selected = 0;
	/**
	 * A buffer screenWidth × 20 pixels, filled with one colour whose alpha byte is 0x50. It is
	 * used for the highlight bar and the confirm box.
	 */
	private int[] pixels;
	private int selectedY = 0;
	private boolean itemChosen=false;
	private boolean confirming=false;
	private GameItem chosenItem=null;
	private int panelX;
	private int panelY;
	private int panelWidth;
	

	/**
	 * 构造器。
	 */
	public GiftListScene() {
		super("Friend_gift_List".hashCode());
		for (int i = 0; i < Easygame.Main.GameAssets.materialList.size(); i++) {
			GameItem item = ((GameItem) Easygame.Main.GameAssets.materialList.get(i));
			// An item's id matches at most one j, so each material is added at most once, in list
			// order.
			for (int j = 54; j < 61; j++) {
				if (item.getId() == j) {
					items.addElement(item);
				}
			}
		}

		pixels = new int[KeyMap.screenWidth * 20];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = 0x504169E1;
		}
		System.out.println("礼物：" + items.size());
	}

	/**
	 * {@inheritDoc}
	 */
	public final void load() {
		// 加载道具物品窗口图片资源
		this.tabImage = ResourceManager.loadImageDirect("/menu", "tab1.png");
		this.backgroundImage = ResourceManager.loadImageDirect("/menu", "bg1.png");

		Image source = ResourceManager.loadImageDirect("/menu", "tabs.png");
		this.sheet = new ImageSheet();
		// tabs.png is cut into 8 equal cells across, and stateWin picks which cell is drawn.
		this.sheet.addGrid(source, source.getWidth() / 8, source.getHeight());

		int[] position = Easygame.Main.GameAssets.centerPosition(this.backgroundImage);
		this.panelX = position[0];
		this.panelY = position[1];

		this.panelWidth=this.backgroundImage.getWidth();
	}

	/**
	 * {@inheritDoc}
	 */
	public final void paint(Graphics g) {
		g.drawImage(this.tabImage, this.panelX, this.panelY, 0);

		this.sheet.drawRegion(g, Easygame.Main.GameAssets.stateWin, this.panelX + 15, this.panelY + (KeyMap.wideCharWidth - 2),
				0);
		

		g.drawImage(this.backgroundImage, this.panelX, this.panelY + this.tabImage.getHeight(), 0);

		// 绘制游戏币
		Easygame.Main.GameAssets.drawOutlinedText(g, String.valueOf(Easygame.Main.GameAssets.getGold()), this.panelX + 112, this.panelY + 8, 0,
				0xfff600, 0);
		if (this.items.size() != 0) {
			frame++;
			int currentX = panelX + 32;
			int currentY = panelY + 8 + this.tabImage.getHeight();
			
			// With 3 items, rows 0 to 2 are drawn and scrolling is off. With 10 items and
			// firstVisible 2, rows 2 to 8 are drawn.
			if (items.size() < visibleRows)
				lastVisible = items.size();
			else
				lastVisible = firstVisible + visibleRows;
			if (items.size() >= visibleRows) {
				// firstVisible is clamped so the window never starts past size - visibleRows.
				firstVisible = firstVisible > items.size() - visibleRows ? items.size() - visibleRows : firstVisible;
				scrollable = true;
			} else
				scrollable = false;
			
			for (int j = firstVisible; j < lastVisible; j++) {
				GameItem item = (GameItem)this.items.elementAt(j);
				
				if (j != this.selected) {
					g.setColor(0);
					
					g.drawString(item.getName(), currentX, currentY, 0);//道具名称
					g.drawString("× " + item.getQuantity(), panelX + 127, currentY, 0);//道具数量

					currentY += KeyMap.lineHeight + this.spacing;
				} else {
					g.setColor(0);
					g.drawRGB(pixels, 50, 176, this.panelX + 16, currentY, panelWidth - 24, 20, true);
					// frame is incremented on each paint, so the hand alternates between x + 1 and
					// x + 2. Its parity still alternates when the byte wraps from 127 to -128.
					g.drawImage(Easygame.Main.GameAssets.handImage, this.panelX + (this.frame % 2 == 0 ? 1 : 2)
							, currentY, 0);
					Easygame.Main.GameAssets.drawOutlinedText(g, item.getName(), currentX, currentY,
							0xffffff, 0x54d2a, 0);
					Easygame.Main.GameAssets.drawOutlinedText(g, "× " + item.getQuantity(), panelX + 127, currentY,
							0x54d2a, 0xffffff, 0);

					// The row's y is saved so that the quantity overlay can be drawn on the
					// selected row.
					selectedY = currentY;

					currentY += KeyMap.lineHeight + this.spacing;

				}
				
			}
			if(itemChosen){
				g.setColor(0xffff);
				g.fillRect(this.panelX + 127, this.selectedY, 40,20);
				g.setColor(0);
				g.drawString(giftCount+"", this.panelX + 127, this.selectedY, 0);
				}
		} else {

			Easygame.Main.GameAssets.drawOutlinedText(g, "暂无礼物", this.panelX + 16, this.panelY
					+ (8 + this.tabImage.getHeight()), 0xffffff, 0, 0);
		}
		
		// The box is 147 × 72 pixels, with "yes" at the bottom-left and "no" at the bottom-right.
		if(confirming){
		
			int boxX = this.panelX + 16;
			int boxY = this.panelY + 72;
			Easygame.Main.GameAssets.drawTiledPanel(g, boxX,boxY,147,72,pixels);
			Easygame.Main.GameAssets.drawOutlinedText(g, "赠送『"+chosenItem.getName()+ "』", boxX+spacing, boxY + spacing,
					0xa37fa, 0xffff, 0);
			Easygame.Main.GameAssets.drawOutlinedText(g, "数量：" + giftCount,boxX+spacing, boxY + spacing+16+2,
					0xa37fa, 0xffff, 0);
			Easygame.Main.GameAssets.drawOutlinedText(g, "是", boxX+spacing, boxY + 72 - 16 - spacing,
					0xffffff, 0xb509f5, 0);
			Easygame.Main.GameAssets.drawOutlinedText(g, "否", boxX + 147 - (16+spacing), boxY + 72 - 16 - spacing,
					0xffffff, 0xb509f5, 0);
		}
		
	}

	/**
	 * 更新。
	 */
	public final void update() {
		// Soft-right closes the scene only while no item is chosen. Otherwise it cancels the
		// choice further down.
		if (KeyMap.isKeyDown(KeyMap.keySoftRight)&&!itemChosen) {
			sendAction(0, this);
			System.out.println("已经关闭");
		}

			if (this.items.size() != 0) {
				if (KeyMap.isKeyDown(KeyMap.keyDown) && !itemChosen) {
						// selected is clamped to the range 0 to size - 1. Moving past the last
						// visible row scrolls the window down by one.
						selected = selected + 1 >= this.items.size() ? this.items.size() - 1 : selected + 1;
						if (scrollable) {
							if (selected >= lastVisible)
								firstVisible++;
						}
				} if (KeyMap.isKeyDown(KeyMap.keyUp) && !itemChosen) {
						selected = selected - 1 < 0 ? 0 : selected - 1;
						if (selected < firstVisible) {
							firstVisible--;
						}
				}
				// These nested tests work as follows. Fire or soft-left while nothing is chosen
				// picks the selected item. While an item is chosen but not being confirmed, they
				// open the confirm box, unless giftCount is 0. While confirming, they give the
				// gift. Soft-right while confirming closes the box, and the check below also
				// clears the choice.
				if ((!KeyMap.isKeyDown(KeyMap.keySoftLeft) && !KeyMap.isKeyDown(KeyMap.keyFire)) || itemChosen) {
					if ((!KeyMap.isKeyDown(KeyMap.keyFire) && !KeyMap.isKeyDown(KeyMap.keySoftLeft)) || !itemChosen || confirming) {
						if ((KeyMap.isKeyDown(KeyMap.keyFire) || KeyMap.isKeyDown(KeyMap.keySoftLeft)) && confirming && itemChosen) {
							System.out.println("已经确定赠送");
							confirming = false;
							int index=-1;
							GameItem item =null;
							// The material is found by name, and index is the first match.
							for (int i=0;i< Easygame.Main.GameAssets.materialList.size();i++) {
								item = (GameItem) Easygame.Main.GameAssets.materialList.get(i);
								if(item.getName().equals(chosenItem.getName())){
									index=i;
									break;
								}
							}
							// Gifting the whole stack removes the entry. Otherwise, for example,
							// quantity 5 minus 2 leaves 3, which is written back at the same
							// index.
							if(item.getQuantity()-giftCount==0){
								Easygame.Main.GameAssets.materialList.removeAt(index);
								System.out.println("已经删除");
								System.out.println("size:"+ Easygame.Main.GameAssets.materialList.size());
							}else{
								item.setQuantity(item.getQuantity() - giftCount);
								Easygame.Main.GameAssets.materialList.set(item,index);
								System.out.println("已经更新数量："+item.getQuantity());
							}
							// The event is sent after the material list has been changed.
							this.sendDetailedEvent(chosenItem.getId(),giftCount, this, this);
						}else if (KeyMap.isKeyDown(KeyMap.keySoftRight)&&confirming){
							System.out.println("已经取消赠送");
							confirming = false;
						}
					}else{
						if (giftCount==0){
							return;
						}
						confirming = true;
					}
				}else{
					itemChosen = true;
					chosenItem=(GameItem)this.items.elementAt(selected);
				}
				if (KeyMap.isKeyDown(KeyMap.keySoftRight)&&itemChosen){
					giftCount=0;
					itemChosen = false;
				}
			}
	}

	/**
	 * {@inheritDoc}
	 */
	public final void onKeyHeld() {
		if (confirming){
			return;
		}

		// Up adds 1 and left adds 10, capped at the item's quantity. Down subtracts 1 and right
		// subtracts 10, floored at 1. For example, a quantity of 25 with count 20 plus left gives
		// 25.
		if (KeyMap.isKeyDown(KeyMap.keyUp)&&itemChosen){
			giftCount=giftCount+1>=this.chosenItem.getQuantity()?this.chosenItem.getQuantity():giftCount+1;
		}if (KeyMap.isKeyDown(KeyMap.keyDown)&&itemChosen){
			giftCount=giftCount-1<=1?1:giftCount-1;
		}if (KeyMap.isKeyDown(KeyMap.keyLeft)&&itemChosen){
			giftCount=giftCount+10>=this.chosenItem.getQuantity()?this.chosenItem.getQuantity():giftCount+10;
		}if (KeyMap.isKeyDown(KeyMap.keyRight)&&itemChosen){
			giftCount=giftCount-10<=1?1:giftCount-10;
		}


	}

	/**
	 * {@inheritDoc}
	 */
	public final void onKeyReleased() {
	}

	/**
	 * {@inheritDoc}
	 */
	public final void dispose() {
		this.backgroundImage = null;
		this.tabImage = null;
		// This only empties this scene's Vector. The item objects stay in the material list.
		this.items.removeAllElements();
		this.items = null;
		this.pixels = null;
		this.chosenItem = null;
		this.sheet.clear();
		this.sheet = null;
	}
}
