/*
 * Draws integers with image glyphs. The constructor cuts the glyph image into digitWidth ×
 * digitHeight cells. drawNumber turns each decimal character into a cell index and draws the cells
 * left to right. Anchor bit 2 moves x left by the total width, and bit 8 moves y up by one cell
 * height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 用图片字形绘制数字的工具。绘制时按锚点标志调整位置。
 */
public final class DigitRenderer
{
	/**
	 * 字形精灵集。
	 */
	private ImageSheet font = null;

	public DigitRenderer(Image image, int digitWidth, int digitHeight)
	{
		this.font = new ImageSheet();
		this.font.addGrid(image, digitWidth, digitHeight);
	}


	public final void dispose()
	{
		this.font.clear();
		this.font = null;
	}

	public final void drawNumber(Graphics g, int number, int x,
			int y, int anchor)
	{
		byte[] digits = DigitRenderer.toDigitBytes("" + number);

		if ((anchor & 2) == 2) {
			// For example, 3 digits with 8-pixel cells move x left by 24, so the number ends at
			// the given x.
			x -= digits.length * this.font.getRegionWidth();
		}
		if ((anchor & 8) == 8) {
			y -= this.font.getRegionHeight();
		}
		for (int i = 0; i < digits.length; i++) {
			this.font.drawRegion(g, digits[i], x + i * this.font.getRegionWidth(),
					y, 0);
		}
	}

	private static byte[] toDigitBytes(String source)
	{
		byte[] digits = source.getBytes();
		for (int i = 0; i < digits.length; i++) {
			// Subtracting 48 ('0') maps each digit character to its cell index. "305" becomes {3,
			// 0, 5}.
			digits[i] = (byte) (digits[i] - 48);
		}
		return digits;
	}

}
