package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 关于我们场景。
 */
public final class AboutScene extends BaseScene {

	private String title;
	private String credits;
	private ObjectList textLayout;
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
		this.textLayout = RecordStoreHelper.wrapText(this.credits, GameCanvas.mapColumns - charWidth );
		this.textHeight = textLayout.size() * GameCanvas.lineHeight + (GameCanvas.lineHeight << 2);//还有4行空行
	}

	/**
	 * {@inheritDoc}
	 */
	public final void paint(Graphics paramGraphics) {
		if(!paused){
			this.scrollY--;
		}
		paramGraphics.setColor(0);
		paramGraphics.fillRect(0, 0, GameCanvas.mapColumns, GameCanvas.mapRows);
		paramGraphics.setColor(255, 255, 255);
		int indexer = 0;
		for (int i = 0; i < textLayout.size(); i++) {
			indexer++;
			if (i >= textLayout.size() - 6) {
				int j = textLayout.get(i).toString().length();
				if (i==textLayout.size()-1){
					j = textLayout.get(i).toString().length();
				}
				paramGraphics.drawString(textLayout.get(i).toString(), GameCanvas.mapColumns / 2, indexer * GameCanvas.lineHeight + 190
						+ this.scrollY, Graphics.TOP | Graphics.HCENTER);
			} else
				paramGraphics.drawString(textLayout.get(i).toString(), charWidth / 2, indexer * GameCanvas.lineHeight + 190
						+ this.scrollY, Graphics.TOP | Graphics.LEFT);
		}

		if (Math.abs(this.scrollY) % this.textHeight == 0) {
			this.scrollY = 0;
		}

		paramGraphics.setColor(0x440107);
		paramGraphics.fillRect(0, 0, GameCanvas.mapColumns, GameCanvas.lineHeight * 3);
		paramGraphics.fillRect(0, GameCanvas.mapRows - GameCanvas.lineHeight * 3, GameCanvas.mapColumns, GameCanvas.lineHeight * 3);

		Easygame.Main.main.drawOutlinedText(paramGraphics, this.title, (GameCanvas.mapColumns - ((this.title.length()) * charWidth)) /2
							, GameCanvas.lineHeight, 0x440107, 0xe1eb6b, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public final void update() {
		if (GameCanvas.isKeyDown(GameCanvas.key5)) {
			this.paused=!this.paused;
		}
		if (GameCanvas.isKeyDown(GameCanvas.keySoftLeft)||GameCanvas.isKeyDown(GameCanvas.keyFire)||GameCanvas.isKeyDown(GameCanvas.keySoftRight)) {
			sendAction(0, this);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public final void onShow() {
	}

	/**
	 * {@inheritDoc}
	 */
	public final void onHide() {
	}

	/**
	 * {@inheritDoc}
	 */
	public final void dispose() {
		this.title = null;
		this.credits = null;
		this.textLayout.clear();
		this.textLayout = null;
	}
}
