/*
 * Describes one resource: its path, name, type byte and image path, plus the sprite data and
 * image, which stay null until they are filled in.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class ResourceEntry
{
	public String path;
	public DataReader spriteData = null;
	public String name;
	public byte type;
	public String imagePath;
	public Image image = null;
}
