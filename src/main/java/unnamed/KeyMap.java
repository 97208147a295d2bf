/*
 * Holds the key codes, screen size and font metrics read from a resource header, along with a
 * bitmask of pressed keys. keyToBit gives each known key code its own bit, and pressKey,
 * releaseKey and isKeyDown set, clear and test that bit in the shared pressedKeys. drawString and
 * stringWidth lay text out with fixed advances: a narrow width for chars below 256 and a wide
 * width for all others.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class KeyMap {
    // 方向键
    public static int keyUp = -1, keyDown = -2, keyLeft = -3, keyRight = -4;
    
    // 数字键
    public static int key0 = '0';
    private static int key1 = '1';
    public static int key2 = '2';
    private static int key3 = '3';
    public static int key4 = '4', key5 = '5', key6 = '6';
    private static int key7 = '7';
    public static int key8 = '8';
    private static int key9 = '9', keyStar = '*', keyPound = '#';
    
    // 功能键
    public static int keyFire = -5, keySoftLeft = -6, keySoftRight = -7;
    private static int keyBack = -8, keyMenu = 9999;
    
    // 空按键
    private static int keyNone = 0;

    public static int fontSize; // 字体大小：0 小，1 中，其余 大
    
    public static int screenWidth, screenHeight; // 屏幕像素宽高
    
    // 字体信息
    public static Font font;
    
    /**
     * wideCharWidth also serves as lineHeight; narrowCharWidth is derived from it in loadHeader.
     */
    public static int wideCharWidth, lineHeight, narrowCharWidth;

    // 当前按下的按键位掩码
    public static int pressedKeys = 0;
    
    /**
     * Default only; a successful loadHeader overwrites it with the header's int.
     */
    public static long memoryLimit = 800000L;
    
    public static boolean debug = true;

    /**
     * 从资源读取按键与字体信息
     * @param path 资源路径
     * @return true:成功; false:失败
     */
    public final boolean loadHeader(String path) {
        try {
            DataReader data;

            // A header that does not start with 0xaa01 is rejected before any field changes.
            if ((data = new DataReader(getClass().getResourceAsStream(path))).readInt() != 0xaa01) {
            	data.close();
            	return false;
            }

            // A string and an int that this class reads past and never stores.
            data.readUTF();
            data.readInt();
            
            screenWidth = data.readInt();		// 屏幕宽
            screenHeight = data.readInt();			// 屏幕高
            
            lineHeight = KeyMap.wideCharWidth = data.readInt(); // 一个字crop标准的宽
            KeyMap.narrowCharWidth = KeyMap.wideCharWidth / 2; // 半个字crop的宽
            
            // Example: a wide width of 15 halves to 7, which is odd and becomes 8; a width of 12
            // gives 6.
            if (KeyMap.narrowCharWidth % 2 != 0) {
            	++KeyMap.narrowCharWidth;       // 保持为2的倍数
            }

            fontSize = data.readInt();
            
            keySoftLeft = data.readInt();
            keyMenu = data.readInt();
            keySoftRight = data.readInt();
            keyBack = data.readInt();
            keyFire = data.readInt();
            
            keyUp = data.readInt();
            keyDown = data.readInt();
            keyLeft = data.readInt();
            keyRight = data.readInt();

            memoryLimit = data.readInt();

            data.close();

            return true;
        } catch (Exception e) {
            // A missing resource or a short header ends here with false, and any fields read
            // before the error keep their new values.
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isKeyDown(int keyCode) {
        // A code with no mapping gives bit 0, so it always reads as not pressed.
        return (keyToBit(keyCode) & pressedKeys) != 0;
    }

    public static void releaseKey(final int key) {
        pressedKeys = ~keyToBit(key) & pressedKeys;
    }

    public static void pressKey(int keyCode) {
        pressedKeys |= keyToBit(keyCode);
    }

    private static int keyToBit(final int key) {
        // Codes are compared to the current field values, so header-loaded keys take effect. If
        // two fields share a code, the earlier check wins, and an unknown code maps to 0, which
        // makes press and release no-ops.
        int i = 0;

        if (key == keyUp) {
            i = 1;
        } else if (key == keyDown) {
            i = 2;
        } else if (key == keyLeft) {
            i = 4;
        } else if (key == keyRight) {
            i = 8;
        } else if (key == key0) {
            i = 16;
        } else if (key == key1) {
            i = 32;
        } else if (key == key2) {
            i = 64;
        } else if (key == key3) {
            i = 128;
        } else if (key == key4) {
            i = 256;
        } else if (key == key5) {
            i = 512;
        } else if (key == key6) {
            i = 1024;
        } else if (key == key7) {
            i = 2048;
        } else if (key == key8) {
            i = 4096;
        } else if (key == key9) {
            i = 8192;
        } else if (key == keyStar) {
            i = 16384;
        } else if (key == keyPound) {
            i = 32768;
        } else if (key == keyFire) {
            i = 65536;
        } else if (key == keySoftLeft) {
            i = 131072;
        } else if (key == keySoftRight) {
            i = 262144;
        } else if (key == keyBack) {
            i = 524288;
        } else if (key == keyMenu) {
            i = 1048576;
        }

        return i;
    }

    public static boolean anyKeyDown() {
        // keyNone is 0, so this is true whenever any mapped bit is set.
        return pressedKeys != keyNone;
    }

    /**
     * Example: with widths 16 and 8, "Hi你" measures 32 px, so HCENTER at x = 100 starts the text
     * at 84; the adjusted point is passed to drawChar with anchor 0, which is top-left.
     */
    public static void drawString(final Graphics g, String s, int x, int y, final int anchor) {
    	final char[] charArray = s.toCharArray();
        final int stringWidth = stringWidth(charArray);
        
        if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
        	x -= stringWidth;
        } else if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
        	x -= stringWidth / 2;
        }

        if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
        	y -= lineHeight;
        } else if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
        	y -= lineHeight / 2;
        }

        for (int i = 0; i < charArray.length; ++i) {
            g.drawChar(charArray[i], x, y, 0);
            
            if (charArray[i] < 256) {
                x += KeyMap.narrowCharWidth;
            } else {
                x += KeyMap.wideCharWidth;
            }
        }
    }

    public static int stringWidth(final char[] c) {
        // Uses the same rule as drawString; an empty array gives 0.
        int i = 0;

        for (int j = 0; j < c.length; ++j) {
            if (c[j] < 256) {
                i += KeyMap.narrowCharWidth;
            }
            else {
                i += KeyMap.wideCharWidth;
            }
        }

        return i;
    }
}
