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

	public DigitRenderer(Image paramImage, int p_width, int p_height)
	{
		this.font = new ImageSheet();
		this.font.addGrid(paramImage, p_width, p_height);
	}


	public final void dispose()
	{
		this.font.clear();
		this.font = null;
	}

	public final void drawNumber(Graphics paramGraphics, int number, int paramInt2,
			int paramInt3, int paramInt4)
	{
		String str = "" + number;
		byte[] arrayOfByte = DigitRenderer.toDigitBytes(str);

		if ((paramInt4 & 2) == 2) {
			paramInt2 -= arrayOfByte.length * this.font.getRegionWidth();
		}
		if ((paramInt4 & 8) == 8) {
			paramInt3 -= this.font.getRegionHeight();
		}
		for (int i = 0; i < arrayOfByte.length; i++) {
			this.font.drawRegion(paramGraphics, arrayOfByte[i], paramInt2 + i * this.font.getRegionWidth(),
					paramInt3, 0);
		}
	}

	private static byte[] toDigitBytes(String source)
	{
		byte[] arrayOfByte = source.getBytes();
		for (int i = 0; i < arrayOfByte.length; i++) {
			arrayOfByte[i] = (byte) (arrayOfByte[i] - 48);
		}
		return arrayOfByte;
	}

}
