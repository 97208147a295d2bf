package unnamed;

import javax.microedition.lcdui.Image;

final class ItemRecord
{
	public String path;
	public DataReader effect = null;
	public String name;
	public byte type;
	public String iconPath;
	public Image icon = null;
}
