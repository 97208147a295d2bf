/*
 * Shows a party status screen: one row for the hero and one row for each active companion, each
 * with a head image, HP and MP bars and "current / max" numbers, plus a blinking selection box and
 * an optional centred tip panel. load must run before paint or update, since it builds the
 * background, fonts and the menuItems list that both walk. menuItems maps each visible row to an
 * id, 0 for the hero and 1–4 for companions, and that id is what update sends when a row is
 * confirmed. paint and update share selectedIndex, tipVisible and tick; dispose clears the state
 * that load built.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AttributeView extends BaseScene
{

	/**
	 * Indexed by companion id 1–4; slot 0 stays null because the hero's head is in
	 * masterHeadImage.
	 */
	private Image[] headImages = null;

	/**
	 * Integer row ids in display order: element 0 is always the hero (0), followed by active
	 * companion ids in ascending order.
	 */
	private Vector menuItems = null;

	/**
	 * Index into menuItems, not a companion id; update wraps it within 0..size-1.
	 */
	private int selectedIndex = 0;

	/**
	 * Frame counter bumped once per paint; as a byte it wraps from 127 to -128, which keeps
	 * even/odd alternating because -128 % 2 is 0 and -127 % 2 is -1.
	 */
	private byte tick;

	private boolean tipVisible = false;

	private Image masterHeadImage;

	private Image background;

	private int originX;
	private int originY;
	private int width;
	private int height;

	/**
	 * Screen-wide strip 20 pixels tall, filled once in load and handed to drawTiledPanel as the
	 * tip background.
	 */
	private int[] tipBuffer;

	private DigitRenderer mpNumberFont;
	private DigitRenderer hpNumberFont;

	private String tipText = "";

	public final void setTipText(String text)
	{
		this.tipText = text;
	}

	private int infoX;

	private int infoY;

	private int charWidth = 16;

	private int slashOffset = 5; // 斜杠偏移值

	public final void showTip(boolean visible)
	{
		this.tipVisible = visible;
	}

	public AttributeView()
	{
		super("FriendAttribute".hashCode());
		// Fetched here rather than in load because load reads its width to place infoX.
		this.masterHeadImage = GameScreen.globalData.getImage("masterHead");
	}

	public final void load()
	{
		this.background = ResourceManager.loadImageDirect("/menu", "bg0.png");
		this.tipBuffer = new int[KeyMap.screenWidth * 20];

		for (int i = 0; i < this.tipBuffer.length; ++i)
		{
			this.tipBuffer[i] = 1346464225;
		}

		int[] pos = Easygame.Main.GameAssets.centerPosition(this.background);
		this.originX = pos[0];
		this.originY = pos[1];
		this.width = this.background.getWidth();
		this.height = this.background.getHeight();
		// Info column begins one charWidth past the right edge of the hero head image.
		this.infoX = this.originX + this.masterHeadImage.getWidth() + this.charWidth;
		this.infoY = this.originY + (KeyMap.lineHeight >> 1) + this.slashOffset + 1;

		this.hpNumberFont = Easygame.Main.GameAssets.hpDigits;
		this.mpNumberFont = Easygame.Main.GameAssets.mpDigits;

		this.menuItems = new Vector();
		this.menuItems.addElement(new Integer(0));

		// With no companions, headImages stays null and menuItems holds only the hero, so up/down
		// keep the selection at 0.
		if (PartyRoster.getPartySize() != 0)
		{
			// Size 5 covers ids 0–4; a flag at an index with no case below adds a menu row but
			// leaves its head image null.
			this.headImages = new Image[5];
			boolean[] companions = PartyRoster.getActiveFlags();

			for (int i = 1; i < companions.length; ++i)
			{
				if (companions[i])
				{
					this.menuItems.addElement(new Integer(i));

					switch (i)
					{
					case 1:
						this.headImages[i] = GameScreen.globalData.getImage("naNaHead");
						break;
					case 2:
						this.headImages[i] = GameScreen.globalData.getImage("miErHead");
						break;
					case 3:
						this.headImages[i] = GameScreen.globalData.getImage("liuTianHead");
						break;
					case 4:
						this.headImages[i] = GameScreen.globalData.getImage("gangYaHead");
					}
				}
				else
				{
					this.headImages[i] = null;
				}
			}
		}
	}

	public final void paint(Graphics g)
	{
		int boxX = this.originX + this.charWidth;
		int boxY = this.originY + 5;
		// Advancing tick on every frame makes getBlinkOffset alternate, giving the selection box
		// its pulse.
		this.tick += 1;
		g.drawImage(this.background, this.originX, this.originY, 0);

		int x;
		int y;

		x = this.originX + 3;
		int handY = this.originY + 20;

		// Rows are 45 pixels apart, so row y's box starts at originY + 5 + 45*y. The offset is 1
		// or 2, so the box is 155x42 or 157x44 and is moved up-left by the same amount, growing
		// evenly on all sides.
		for (y = 0; y < this.menuItems.size(); ++y)
		{
			if (this.selectedIndex == y)
			{
				g.setColor(15530500);
				g.drawRect(boxX - this.getBlinkOffset(),
						boxY - this.getBlinkOffset(), 153
								+ (this.getBlinkOffset() << 1), 40 + (this.getBlinkOffset() << 1));
				g.drawImage(Easygame.Main.GameAssets.handImage, x
						+ this.getBlinkOffset(), handY, 0);
			}

			boxY += 45;
			handY += 45;
		}

		x = this.originX + this.charWidth + this.masterHeadImage.getWidth()
				+ 10;
		y = this.originY + 5;
		// Bar fill scales to the 80-pixel bar width, e.g. hp 30 of 120 gives 30*80/120 = 20
		// pixels.
		int hpWidth = Easygame.Main.GameMain.hero.getHp() * 80
				/ Easygame.Main.GameMain.hero.getMaxHp();
		int mpWidth = Easygame.Main.GameMain.hero.getMp() * 80
				/ Easygame.Main.GameMain.hero.getMaxMp();

		// 绘制主头像
		g.drawImage(this.masterHeadImage, this.originX + this.charWidth + 10, y, 0);

		// 绘制主角的气血条
		g.setColor(0);
		g.fillRect(x, y + 10, 80, 7);
		g.setColor(16755370);
		g.fillRect(x, y + 10, hpWidth, 7);
		g.setColor(13395558);
		g.drawLine(x, y + 10 + 1, x + hpWidth - 1, y + 10 + 1);
		g.setColor(7340032);
		g.drawLine(x, y + 10 + 6, x + hpWidth - 1, y + 10 + 6);
		g.setColor(0);
		g.drawRect(x, y + 10, 80, 7);

		// 绘制主角的气血值：血血斜杠血血
		this.hpNumberFont.drawNumber(g, Easygame.Main.GameMain.hero.getHp(), x, y, 0);
		this.hpNumberFont.drawNumber(g, Easygame.Main.GameMain.hero.getMaxHp(), x + 35, y, 0);
		g.setColor(0);
		// Short diagonal between the two numbers serves as the slash, from (x+25, y+5) up to
		// (x+35-slashOffset, y).
		g.drawLine(x + 25, y + 5, x + 35 - this.slashOffset, y);

		// 绘制主角的魔法条
		g.setColor(0);
		g.fillRect(x, y + 30, 80, 7);
		g.setColor(11197951);
		g.fillRect(x, y + 30, mpWidth, 7);
		g.setColor(2257102);
		g.drawLine(x, y + 30 + 1, x + mpWidth - 1, y + 30 + 1);
		g.setColor(16496);
		g.drawLine(x, y + 30 + 6, x + mpWidth - 1, y + 30 + 6);
		g.setColor(0);
		g.drawRect(x, y + 30, 80, 7);

		// 绘制主角的魔法值：魔魔斜杠魔魔
		this.mpNumberFont.drawNumber(g, Easygame.Main.GameMain.hero.getMp(), x, y + 20, 0);
		this.mpNumberFont.drawNumber(g, Easygame.Main.GameMain.hero.getMaxMp(), x + 35, y + 20, 0);
		g.setColor(0);
		g.drawLine(x + 25, y + 25, x + 35 - this.slashOffset, y + 20);

		// 绘制非主角
		if (PartyRoster.getPartySize() != 0)
		{
			Image head = null;
			boolean[] companions = PartyRoster.getActiveFlags();
			Monster companion = null;
			// Companion rows start one 45-pixel step below the hero, in the same ascending-id
			// order as menuItems, so row positions match the selection box.
			y += 45;
			int idx = 0;

			for (idx = 1; idx < companions.length; ++idx)
			{
				if (companions[idx])
				{
					companion = PartyRoster.getCompanion(idx);
					head = this.headImages[idx];
					this.drawCompanion(companion, head, x, y, g);

					y += 45;
				}
			}
		}

		if (this.tipVisible)
		{
			// Centres the text by assuming every character is charWidth wide; e.g. 5 characters on
			// a 240-wide screen give x = (240-80)/2 = 80. The panel is drawn 8 pixels up-left of
			// the text and (length+1)*charWidth wide, leaving an 8-pixel margin on each side.
			x = (KeyMap.screenWidth - this.tipText.length() * this.charWidth) / 2;
			y = (KeyMap.screenHeight - KeyMap.lineHeight) / 2;
			Easygame.Main.GameAssets.drawTiledPanel(g, x - 8, y - 8, (this.tipText.length() + 1) * this.charWidth, KeyMap.lineHeight << 1, this.tipBuffer);
			Easygame.Main.GameAssets.drawOutlinedText(g, this.tipText, x, y, 466421, 655041, 0);
		}

		// 显示按键提示
		int selectedId = ((Integer) this.menuItems.elementAt(this.selectedIndex)).intValue();
		Easygame.Main.GameAssets.keyIcons.drawRegion(g, selectedId, this.originX + 9, this.originY + this.height - 18, 0);
		Easygame.Main.GameAssets.keyIcons.drawRegion(g, 10, this.originX + this.width - 40, this.originY + this.height - 18, 0);
	}

	/**
	 * 绘制头像以及属性
	 * @param monster 怪物
	 * @param head 头像
	 * @param x x位置
	 * @param y y位置
	 * @param g 画笔
	 */
	private void drawCompanion(Monster monster, Image head, int x, int y, Graphics g)
	{
		System.out.println(monster.getName());
		System.out.println("气血是：" + monster.getMaxHp() + "当前气血是：" + monster.getHp() + "");
		System.out.println("魔法是：" + monster.getMaxMp() + "当前魔法是：" + monster.getMp() + "");

		// Same 80-pixel scaling as the hero's bars, computed from this companion's own values.
		int hpWidth = monster.getHp() * 80 / monster.getMaxHp();
		int mpWidth = monster.getMp() * 80 / monster.getMaxMp();

		// 绘制头像
		g.drawImage(head, this.originX + this.charWidth + 10, y, 0);

		// 绘制气血条
		g.setColor(0);
		g.fillRect(x, y + 10, 80, 7);
		g.setColor(16755370);
		g.fillRect(x, y + 10, hpWidth, 7);
		g.setColor(13395558);
		g.drawLine(x, y + 10 + 1, x + hpWidth - 1, y + 10 + 1);
		g.setColor(7340032);
		g.drawLine(x, y + 10 + 6, x + hpWidth - 1, y + 10 + 6);
		g.setColor(0);
		g.drawRect(x, y + 10, 80, 7);

		// 绘制怪物气血值：血血斜杠血血
		this.hpNumberFont.drawNumber(g, monster.getHp(), x, y, 0);
		this.hpNumberFont.drawNumber(g, monster.getMaxHp(), x + 35, y, 0);
		g.setColor(0);
		g.drawLine(x + 25, y + 5, x + 35 - this.slashOffset, y);

		// 绘制魔法条
		g.setColor(0);
		g.fillRect(x, y + 30, 80, 7);
		g.setColor(11197951);
		g.fillRect(x, y + 30, mpWidth, 7);
		g.setColor(2257102);
		g.drawLine(x, y + 30 + 1, x + mpWidth - 1, y + 30 + 1);
		g.setColor(16496);
		g.drawLine(x, y + 30 + 6, x + mpWidth - 1, y + 30 + 6);
		g.setColor(0);
		g.drawRect(x, y + 30, 80, 7);

		// 绘制魔法值：魔魔斜杠魔魔
		this.mpNumberFont.drawNumber(g, monster.getMp(), x, y + 20, 0);
		this.mpNumberFont.drawNumber(g, monster.getMaxMp(), x + 35, y + 20, 0);
		g.setColor(0);
		g.drawLine(x + 25, y + 25, x + 35 - this.slashOffset, y + 20);
	}

	public final void update()
	{
		// While the tip is showing, the next update only closes it and returns, so keys pressed
		// that frame do not move or confirm the selection.
		if (this.tipVisible)
		{
			this.tipVisible = false;
			System.out.println("关闭提示框");
			return;
		}

		if (KeyMap.isKeyDown(KeyMap.keyUp))
		{
			// Up from the first row wraps to the last, and down from the last wraps to 0.
			this.selectedIndex = this.selectedIndex - 1 < 0 ? this.menuItems.size()
					- 1
					: this.selectedIndex - 1;
		}

		if (KeyMap.isKeyDown(KeyMap.keyDown))
		{
			this.selectedIndex = this.selectedIndex + 1 > this.menuItems.size()
					- 1 ? 0 : this.selectedIndex + 1;
		}

		if (KeyMap.isKeyDown(KeyMap.keySoftRight))
		{
			this.sendAction(0, this);
		}

		if ((KeyMap.isKeyDown(KeyMap.keySoftLeft) || KeyMap.isKeyDown(KeyMap.keyFire))
				&& !this.tipVisible)
		{
			// Sends the selected row's id (0 for the hero, 1–4 for a companion) rather than its
			// position in the list.
			this.sendEvent(
					((Integer) this.menuItems.elementAt(this.selectedIndex)).intValue(),
					this);
		}
	}

	private int getBlinkOffset()
	{
		// Even ticks give 1 and odd ticks give 2, so the box and hand shift by one pixel on
		// alternate frames.
		return this.tick % 2 == 0 ? 1 : 2;
	}

	public final void onKeyHeld()
	{

	}

	public final void onKeyReleased()
	{

	}

	public final void dispose()
	{
		this.mpNumberFont = null;
		this.hpNumberFont = null;

		this.background = null;
		this.headImages = null;
		// menuItems is null afterwards, so load must run again before this scene is painted or
		// updated.
		this.menuItems.removeAllElements();
		this.menuItems = null;
	}
}
