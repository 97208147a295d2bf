/*
 * Shows a scrolling credits screen. load wraps the credits text to the screen width minus
 * charWidth and works out the height of one full scroll pass. Each paint moves the text up one
 * pixel unless paused, draws it, covers the top and bottom three lines with solid bands and draws
 * the title over the top band. update toggles the pause on key 5 and sends action 0 on either soft
 * key or fire. load must run before paint or dispose, because textLayout is null until then.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 关于我们场景。
 */
public final class AboutScene extends BaseScene {

	private String title;
	private String credits;
	private ObjectList textLayout;
	/**
	 * Each line is drawn at row * lineHeight + 190 + scrollY, so the text starts 190 pixels down
	 * and rises as scrollY goes negative.
	 */
	private int scrollY = 0;
	private int textHeight = 0;
	private boolean paused = false;
	private int charWidth = 16;

	public AboutScene() {
		super("about".hashCode());
		this.title = "关于我们";
	}

	/**
	 * {@inheritDoc}
	 */
	public final void load() {
		this.credits = "\n亚兰年代记—英雄史诗\n\n制作成员\n\n程序：Tom Grey\n美工：Ann Bell\n策划：Ken Hall\n项目执行：Lia Moss\n\n发行商:\n\n示例软件公司\n\n联系电话：000-0000000\n";
		this.textLayout = RecordStoreHelper.wrapText(this.credits, KeyMap.screenWidth - charWidth );
		// For example, 10 wrapped lines with lineHeight 16 give 160 + 64 = 224, so the text
		// restarts after rising 224 pixels.
		this.textHeight = textLayout.size() * KeyMap.lineHeight + (KeyMap.lineHeight << 2);//还有4行空行
	}

	/**
	 * {@inheritDoc}
	 */
	public final void paint(Graphics g) {
		if(!paused){
			this.scrollY--;
		}
		g.setColor(0);
		g.fillRect(0, 0, KeyMap.screenWidth, KeyMap.screenHeight);
		g.setColor(255, 255, 255);
		int row = 0;
		for (int i = 0; i < textLayout.size(); i++) {
			row++;
			// The last six wrapped lines are centred; all earlier lines start at charWidth / 2.
			if (i >= textLayout.size() - 6) {
				g.drawString(textLayout.get(i).toString(), KeyMap.screenWidth / 2, row * KeyMap.lineHeight + 190
						+ this.scrollY, Graphics.TOP | Graphics.HCENTER);
			} else
				g.drawString(textLayout.get(i).toString(), charWidth / 2, row * KeyMap.lineHeight + 190
						+ this.scrollY, Graphics.TOP | Graphics.LEFT);
		}

		// scrollY counts down from 0, so it is reset when it reaches -textHeight. While paused at
		// 0 this resets to 0 again, which changes nothing.
		if (Math.abs(this.scrollY) % this.textHeight == 0) {
			this.scrollY = 0;
		}

		// The bands are drawn after the text so that lines scrolling past the top or bottom are
		// hidden under them.
		g.setColor(0x440107);
		g.fillRect(0, 0, KeyMap.screenWidth, KeyMap.lineHeight * 3);
		g.fillRect(0, KeyMap.screenHeight - KeyMap.lineHeight * 3, KeyMap.screenWidth, KeyMap.lineHeight * 3);

		// Centring assumes each title character is charWidth wide: 4 characters × 16 = 64, so x =
		// (screenWidth - 64) / 2.
		Easygame.Main.GameAssets.drawOutlinedText(g, this.title, (KeyMap.screenWidth - ((this.title.length()) * charWidth)) /2
							, KeyMap.lineHeight, 0x440107, 0xe1eb6b, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public final void update() {
		if (KeyMap.isKeyDown(KeyMap.key5)) {
			this.paused=!this.paused;
		}
		if (KeyMap.isKeyDown(KeyMap.keySoftLeft)||KeyMap.isKeyDown(KeyMap.keyFire)||KeyMap.isKeyDown(KeyMap.keySoftRight)) {
			sendAction(0, this);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public final void onKeyHeld() {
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
		this.title = null;
		this.credits = null;
		// This fails if load was never called, because textLayout is still null.
		this.textLayout.clear();
		this.textLayout = null;
	}
}
