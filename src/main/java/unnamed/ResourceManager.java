/*
 * Loads game resources, either from one packed file or from a folder of loose files. Callers
 * register entries (name, path, optional image path, type 0 bytes, 1 image, 2 animation, 3
 * stream), call load, fetch results by name from resourceCache, then dispose. The constructor
 * picks the mode: the public one reads packs and the private one reads folders. Each static helper
 * does the full cycle for a single resource.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * 资源管理器
 * <p>
 * 定义一个资源过程如下: 
 * <p>
 * 1,添加资源属性节点
 * addEntry(entryID,filename,iconfile,type); 或
 * addEntry(entryID,filename,null,type);
 * <p>
 * 加载资源
 * <p>
 * 2,load(path);
 * <p>
 * 3,然后根据resourceID从resourceMap中获取资源
 * <p>
 * 4,操作完成后要执行dispose释放资源
 * <p>
 */
public final class ResourceManager {

	/**
	 * Pack mode: load reads the file named by the path as one packed archive.
	 */
	public ResourceManager () {
		direct = false;
		resourceCache = new SyncPairMap();
		entries = new Vector();
	}

	/**
	 * 私有构造函数,直接从资源目录加载
	 */
	private ResourceManager (boolean b) {
		entries = new Vector();
		resourceCache = new SyncPairMap();
		direct = true;
	}

	// 待加载的资源节点
	private Vector entries;
	// 是否直接从资源目录加载
	private boolean direct;
	// 已加载的资源: <资源名,资源>
	private SyncPairMap resourceCache;

	/**
	 * Clears the cache; objects already handed out stay valid for their holders.
	 */
	public final void dispose () {
		resourceCache.clear();
		resourceCache.compact();
		Runtime.getRuntime().gc();
	}

	public final Image getImage (String resName) {
		if (resourceCache == null) {
			return null;
		}
		return (Image) this.resourceCache.get(resName);
	}

	public final AnimatedSprite getAnimation (String resName) {
		return (AnimatedSprite) this.resourceCache.get(resName);
	}

	public final DataReader getStream (String resName) {
		return (DataReader) this.resourceCache.get(resName);
	}

	public final void remove (String resName) {
		resourceCache.remove(resName);
	}

	public final void addEntry (String resourceName, String entPath,
			String entIconPath, byte type) {
		ResourceEntry item = new ResourceEntry();
		item.name = resourceName;
		item.path = entPath;
		item.imagePath = entIconPath;
		item.type = type;
		entries.addElement(item);
	}

	/**
	 * Non-animation entries match the record name exactly; animation entries match when the path
	 * ends with it or the image path equals it, because a sprite's data and picture come as two
	 * records.
	 */
	private ResourceEntry findEntry (String name) {
		ResourceEntry item = null;
		// 遍历节点,存在就立即返回该节点
		for (int i = 0; i < entries.size(); i++) {
			item = (ResourceEntry) entries.elementAt(i);

			// 2: 动画
			if (item.type != 2) {
				if (item.path.equals(name)) {
					return item;
				}
			} else {
				if (item.path.endsWith(name) || item.imagePath.equals(name)) {
					return item;
				}
			}
		}
		return null;
	}

	public final void load (String resName) {
		// 加载整体包文件
		if (!direct) {
			// Pack layout: a fixed header int, a record count, then per record a UTF name, an int
			// length and that many bytes; records nobody asked for are skipped by their length.
			try {
				DataReader is = new DataReader(getClass()
						.getResourceAsStream(resName));
				// 验证文件合法标识符
				if (is.readInt()!= -1114130) {
					is.close();
					throw new Exception("resource file error!");
				}
				// 获取文件中包含资源条目的个数
				int count = is.readInt();
				String path = "";
				// 循环读取
				for (int k = 0; k < count; k++) {
					// 读取文件名,即资源节点代号
					if (entries.size() < 1) {
						// Stops as soon as every entry is satisfied, because each entry is removed
						// from entries once it is loaded.
						break;
					}
					path = is.readUTF();
					
					// 获取文件流长度
					int len = is.readInt();
					ResourceEntry item = findEntry(path);
				
					// 判断是否有这个文件
					if (item != null) {

						// 获取文件流
						byte[] buf = new byte[len];
						is.readFully(buf);

						// 根据资源类型把文件添加到缓存池中
						switch (item.type) {
						// 原始流,即纯字节数组
						case 0: {
							resourceCache.put(item.name, buf);
							entries.removeElement(item);
							break;
						}
						// 图片
						case 1: {
							Image img = Image.createImage(buf, 0, buf.length);
							resourceCache.put(item.name, img);
							entries.removeElement(item);
							break;
						}

						// 动画,需要数据和图片都读到
						case 2: {
							// The record named by the entry's path is the sprite data; the other
							// is the picture. The sprite is built only when both are in, so the
							// two can come in either order.
							if (item.path.equals(path)) {
								item.spriteData = new DataReader(buf);
							} else {
								item.image = Image.createImage(buf, 0,
										buf.length);
							}
							if (item.spriteData != null && item.image != null) {
								AnimatedSprite anim = new AnimatedSprite(
										item.spriteData, item.image);
								resourceCache.put(item.name, anim);
								entries.removeElement(item);
							}
							break;
						}

						// 文件流
						case 3: {

							DataReader bis = new DataReader(buf);
							resourceCache.put(item.name, bis);
							entries.removeElement(item);
							break;
						}
						}
					} else {
						// 不需要的资源,跳过
						is.skipBytes(len);
					}
				}
				// 关闭文件流
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Entries still left were not found or failed to build; they are reported and cleared,
			// so a later load starts empty. An exception also aborts the loop and ends up here.
			if (entries.size() > 0) {
				for (int i = 0; i < entries.size(); i++) {
					ResourceEntry item = (ResourceEntry) entries.elementAt(i);
					System.out.println("资源" + item.name + "加载失败！");
				}
				entries.removeAllElements();
			}
		} else {
			loadEntries(resName, this.entries, this.resourceCache);
		}

	}

	private void loadEntries (String foldPath, Vector entries,
			SyncPairMap resourceMap) {
		String folderPath = foldPath;
		// The folder is the path up to its first dot; for example, "/map.pak" gives "/map", and
		// files load from "/map/" plus the entry path.
		if (foldPath.indexOf(".") >= 0) {
			folderPath = folderPath.substring(0, folderPath.indexOf("."));
		}

	
		for (int i = 0; i < entries.size(); i++) {
			ResourceEntry item = (ResourceEntry) entries.elementAt(i);

			// Each entry is caught on its own, so one failing file doesn't stop the others.
			try {
				switch (item.type) {

				case 0: {
					DataReader bis = new DataReader(getClass()
							.getResourceAsStream(
									folderPath + "/" + item.path));
					// Reads as many bytes as available() reports in one read.
					byte[] b = new byte[bis.available()];
					bis.read(b);
					bis.close();
					resourceMap.put(item.name, b);
					break;
				}
				case 1: {

					Image img = Image.createImage(folderPath + "/" + item.path);
					resourceMap.put(item.name, img);
					break;
				}

				case 2: {
					Image img = Image.createImage(folderPath + "/"
							+ item.imagePath);

					DataReader bis = new DataReader(getClass()
							.getResourceAsStream(folderPath + "/" + item.path));

					AnimatedSprite animSprite = new AnimatedSprite(bis, img);
					resourceMap.put(item.name, animSprite);
					break;
				}
				case 3: {
					DataReader bis = new DataReader(getClass()
							.getResourceAsStream(
									folderPath + "/" + item.path));

					resourceMap.put(item.name, bis);
					break;
				}
				}

			} catch (Exception e) {
				System.out.println("文件" + folderPath + "/" + item.name + "加载失败");
			}

		}

		// Entries are cleared after one pass, whether each loaded or failed.
		entries.removeAllElements();
	
	}

	public final boolean put (String key, Object value) {
		return this.resourceCache.put(key, value);
	}

	public final Object get (String key) {
		return this.resourceCache.get(key);
	}

	/**
	 * One-shot helpers: they register one entry under its own file name, load, take the result
	 * before dispose, and return null if it did not load.
	 */
	public static Image loadImage (String path, String name) {
		ResourceManager rm = new ResourceManager();
		rm.addEntry(name, name, null, (byte) 1);
		rm.load(path);
		Image img = rm.getImage(name);
		rm.dispose();
		return img;
	}

	public static AnimatedSprite loadAnimation (String path, String name,
			String icon) {
		ResourceManager rm = new ResourceManager();
		rm.addEntry(name, name, icon, (byte) 2);
		rm.load(path);
		AnimatedSprite anim = rm.getAnimation(name);
		rm.dispose();
		return anim;
	}

	public static Image loadImageDirect (String path, String name) {
		ResourceManager rm = new ResourceManager(true);
		rm.addEntry(name, name, null, (byte) 1);
		rm.load(path);
		Image img = rm.getImage(name);
		rm.dispose();
		return img;
	}

	public static AnimatedSprite loadAnimationDirect (String path, String name,
			String icon) {
		ResourceManager rm = new ResourceManager(true);
		rm.addEntry(name, name, icon, (byte) 2);
		rm.load(path);
		AnimatedSprite anim = rm.getAnimation(name);
		rm.dispose();
		return anim;
	}

	public static DataReader loadStreamDirect (String path, String name) {
		ResourceManager rm = new ResourceManager(true);
		rm.addEntry(name, name, null, (byte) 3);
		rm.load(path);
		DataReader stream = rm.getStream(name);
		rm.dispose();
		return stream;
	}

}
