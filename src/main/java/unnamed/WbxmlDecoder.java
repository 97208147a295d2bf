/*
 * Decodes a WBXML byte array into an XmlNode tree and returns the tree's text form. decode reads
 * the header (version, public id, charset and string table), then walks the body byte by byte.
 * While mode holds a control code, the byte is gathered as that code's operand; otherwise state
 * decides whether it opens or closes an element or builds an attribute. Open elements sit on
 * stack, and text gathers in textBuffer until an element boundary or the end of an attribute
 * flushes it. stack, state, mode, key and root are set up only by the constructor, so a second
 * decode on one instance starts from what the first left.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Stack;

/**
 * 二进制 XML 译码类
 *
 */
public final class WbxmlDecoder {

	/**
	 * Elements still open: each is pushed when it has attributes or children and popped on its end
	 * byte.
	 */
	private Stack stack;

	/**
	 * 1 while reading tags and content, 2 while reading attributes of the element on top of stack.
	 */
	private int state;

	private ByteArrayOutputStream textBuffer;

	private ByteArrayOutputStream argBuffer;

	/**
	 * -1 outside an operand; otherwise the control code whose operand bytes are being read.
	 */
	private int mode;

	/**
	 * Attribute code whose value is being gathered, or -1 when none is open.
	 */
	private int key;

	private int encoding;

	private byte[] stringTable;

	/**
	 * Falls back to the microedition.encoding property and may still be null, in which case the
	 * text helpers use the platform default.
	 */
	private String charset;

	private XmlNode root;

	public WbxmlDecoder() {
		stack = new Stack();
		state = 1;
		textBuffer = new ByteArrayOutputStream();
		argBuffer = new ByteArrayOutputStream();
		mode = -1;
		key = -1;
		encoding = -1;
		stringTable = null;
		charset = null;
		root = null;
	}

	/**
	 * 译码
	 * 
	 * @param data
	 *            需要译码的字节数组
	 */
	public final String decode(byte[] data) throws IOException {
		if (data == null || data.length == 0) {
			return null;
		}
		// 第 0 字节为版本号，从第 1 字节开始读取
		int index = 1;

		byte b = -1;
		do {
			b = data[index++];
			argBuffer.write(b);
		} while ((!isLastByte(b)));
		// 公共标识，读取后不使用
		argBuffer.toByteArray();
		argBuffer.reset();

		do {
			b = data[index++];
			argBuffer.write(b);
		} while ((!isLastByte(b)));
		encoding = readVarInt(argBuffer.toByteArray());
		argBuffer.reset();
		charset = WbxmlTables.getCharset(encoding);
		if (charset == null) {
			charset = System.getProperty("microedition.encoding");
		}

		do {
			b = data[index++];
			argBuffer.write(b);
		} while ((!isLastByte(b)));
		int length = readVarInt(argBuffer.toByteArray());
		argBuffer.reset();
		// Rejects a table that would run past the end of data, and a negative length from an
		// integer that overflowed int.
		if (length < 0 || length > data.length - index) {
			throw new IOException("Invalid string table length: " + length);
		}
		// With length 0, stringTable stays null and every lookupString returns null.
		if (length != 0) {
			stringTable = new byte[length];
			System.arraycopy(data, index, stringTable, 0, stringTable.length);
		}
		index += length;

		for (int i = index; i < data.length; i++) {
			int w = data[i];
			// Java bytes are signed, so this maps them to 0..255 before comparing with codes.
			if (w < 0) {
				w += 256;
			}

			if (mode != -1) {
				switch (mode) {
				case 2:
				// The operand of these codes is a multi-byte integer that is skipped.
				case 4:
					if (isLastByte(w)) {
						mode = -1;
					}
					break;

				case 3:
					if (w != 0) {
						textBuffer.write(w);
					} else {
						mode = -1;
					}
					break;

				// These codes collect a zero-terminated name and emit it as text in the form
				// $(name).
				case 64:
				case 65:
				case 66:
					if (w == 0) {
						String prop = toText(argBuffer.toByteArray());
						argBuffer.reset();
						String text = (new StringBuffer()).append("$(")
								.append(prop).append(")").toString();
						writeText(text);
						mode = -1;
					} else {
						argBuffer.write(w);
					}
					break;

				// Resolves a string-table index and emits $(string); a missing entry yields
				// $(null) through StringBuffer.
				case 128:
				case 129:
				case 130:
					argBuffer.write(w);
					if (isLastByte(w)) {
						String str = lookupString(readVarInt(argBuffer
								.toByteArray()));
						writeText((new StringBuffer()).append("$(")
								.append(str).append(")").toString());
						argBuffer.reset();
						mode = -1;
					}
					break;

				// Emits the table string itself, or nothing when the index is out of range.
				case 131:
					argBuffer.write(w);
					if (isLastByte(w)) {
						String tag = lookupString(readVarInt(argBuffer
								.toByteArray()));
						if (tag != null) {
							writeText(tag);
						}
						argBuffer.reset();
						mode = -1;
					}
					break;
				}

			} else if (WbxmlTables.isControlCode(w)) {
				mode = w;
			} else if (WbxmlTables.isMarker(w) && (w != 1)) {
				// 忽略其他标记
			} else {
				switch (state) {
				case 1:
					// Byte 1 closes the top element, first adding any pending text as its last
					// text child.
					if (w == 1) {
						if (stack.size() != 0) {
							XmlNode element = (XmlNode) stack.peek();
							if (textBuffer.size() > 0) {
								XmlNode text = new XmlNode(1);
								text.text = readText();
								element.addChild(text);
								textBuffer.reset();
							}
							stack.pop();
						}
					} else {
						// Tag byte layout: bit 7 means attributes, bit 6 means content, and the
						// low six bits are the tag id, so 0xC5 sets both flags with tag 5.
						XmlNode element = new XmlNode(2);
						element.hasAttributes = ((w >> 7) & 1) == 1;
						element.hasChildren = ((w >> 6) & 1) == 1;
						element.tagId = w & 63;

						// Pending text is flushed into the parent before the new element, so child
						// order follows the stream.
						if (stack.size() > 0) {
							XmlNode parent = (XmlNode) stack.peek();
							if (textBuffer.size() > 0) {
								XmlNode text = new XmlNode(1);
								text.text = readText();
								parent.addChild(text);
								textBuffer.reset();
							}
							parent.addChild(element);
						} else {
							// With an empty stack the element becomes root; a later top-level
							// element would replace it.
							root = element;
						}

						if (element.hasAttributes) {
							state = 2;
						}

						// Elements with neither flag have no end byte, so they are not pushed.
						if (element.hasAttributes || element.hasChildren) {
							stack.addElement(element);
						}

					}
					break;
				case 2:
					// With no attribute open, bytes above 128 are skipped.
					if ((key != -1) || (w <= 128)) {
						if (stack.size() > 0) {
							XmlNode target = (XmlNode) stack.peek();
							// Byte 1 ends the attribute list and stores the open attribute as
							// table prefix plus gathered text. If its name is unknown, decoding
							// stays in state 2.
							if (w == 1) {
								String attrName = WbxmlTables.getAttributeName(key);
								String valuePrefix = WbxmlTables.getValuePrefix(key);
								if (valuePrefix == null) {
									valuePrefix = "";
								}
								String attrValue = valuePrefix + readText();
								if (attrName != null) {
									target.putAttribute(attrName, attrValue);
									state = 1;
									key = -1;
									textBuffer.reset();
									// The element was pushed only for its attributes, so without
									// children it is popped here.
									if (!target.hasChildren) {
										stack.pop();
									}
								}
							} else if (w < 128) {
								// A new attribute code first stores the previous one; if that name
								// is unknown, key is kept and the new code is ignored.
								if (key != -1) {
									String attrName = WbxmlTables.getAttributeName(key);
									String valuePrefix = WbxmlTables.getValuePrefix(key);
									if (valuePrefix == null) {
										valuePrefix = "";
									}
									String attrValue = valuePrefix + readText();
									if (attrName != null) {
										target.putAttribute(attrName, attrValue);
									} else {
										break;
									}
								}
								key = w;
								textBuffer.reset();
							} else {
								// Codes from 128 up are value tokens appended to the open
								// attribute's text.
								String str = WbxmlTables.getAttributeValue(w);
								writeText(str);
							}
						}
					}
					break;
				}
			}
		}

		if (root == null) {
			return null;
		}

		return root.toString();
	}

	private String lookupString(int index) {
		if (stringTable == null || index >= stringTable.length || index < 0) {
			return null;
		}

		ByteArrayOutputStream str = new ByteArrayOutputStream();
		// Reads up to the next zero byte or the table end; table "ab\0cd\0" with index 3 gives
		// "cd".
		for (int i = index; i < stringTable.length
				&& stringTable[i] != 0; i++) {
			str.write(stringTable[i]);
		}
		return toText(str.toByteArray());
	}

	/**
	 * 按文档字符集译出字节，不认得的字符集按平台默认，与 readText 一样
	 */
	private String toText(byte[] buf) {
		// Any failure, including a null or unsupported charset, falls back to the platform
		// default.
		try {
			return new String(buf, charset);
		} catch (Exception e) {
		}
		return new String(buf);
	}

	/**
	 * 按文档字符集把文字写入 textBuffer，以便 readText 译回原文
	 */
	private void writeText(String text) throws IOException {
		byte[] buf;
		try {
			buf = text.getBytes(charset);
		} catch (Exception e) {
			buf = text.getBytes();
		}
		textBuffer.write(buf);
	}

	private static boolean isLastByte(int w) {
		return (((w >> 7) & 1) == 0);
	}

	/**
	 * Big-endian base-128: each byte shifts the total left by 7 and adds its low seven bits,
	 * stopping at a byte with its high bit clear, so 0x81 0x03 gives 131. Empty input gives -1.
	 */
	private static int readVarInt(byte[] data) {
		if (data == null || data.length == 0) {
			return -1;
		}

		int result = 0;
		for (int i = 0; i < data.length; i++) {
			result <<= 7;
			result |= data[i] & 127;
			if (isLastByte(data[i])) {
				break;
			}
		}
		return result;
	}

	private String readText() {
		// textBuffer is not cleared here; callers reset it after use.
		byte[] buf = textBuffer.toByteArray();

		try {
			if (encoding == 1015) { // UTF-16
				buf = convertUTF16ToUTF8(buf);
				return new String(buf, "UTF-8");
			} else {
				return new String(buf, charset);
			}
		} catch (Exception e) {
		}
		return new String(buf);
	}

	/**
	 * 将 UTF-16 (大端) 字节转换为 UTF-8 字节，跳过字节序标记
	 */
	private static byte[] convertUTF16ToUTF8(byte[] src) {
		if (src == null) {
			return null;
		}
		int length = src.length;
		// Each 2-byte unit yields at most 3 bytes, so four times the input length is ample.
		byte[] out = new byte[length << 2];
		// An odd trailing byte is dropped by clearing bit 0 of length.
		if ((length & 1) == 1) {
			length ^= 1;
		}
		int count = 0;
		for (int i = 0; i < length; i += 2) {
			int high = src[i] & 0xff;
			int low = src[i + 1] & 0xff;
			// The pair FE FF, the byte order mark, produces no output.
			if (high != 254 || low != 255) {
				if (high == 0 && low <= 127) {
					out[count] = (byte) low;
					count++;
				} else if (high < 8) {
					out[count] = (byte) (((high & 7) << 2 | (low & 0xc0) >> 6) | 0xc0);
					out[count + 1] = (byte) ((low & 0x3f) | 0x80);
					count += 2;
				} else {
					out[count] = (byte) (0xe0 | high >> 4 & 0xf);
					out[count + 1] = (byte) ((high & 0xf) << 2 | low >> 6 | 0x80);
					out[count + 2] = (byte) (low & 0x3f | 0x80);
					count += 3;
				}
			}
		}
		byte[] result = new byte[count];
		System.arraycopy(out, 0, result, 0, count);
		return result;
	}

}
