/*
 * Maps WBXML token bytes to strings through three lookup tables, each indexed by the token minus
 * the table's first token. It also sorts global tokens into those followed by data and the rest.
 * entry gives null for out-of-range or null slots, and each public lookup then chooses its own
 * fallback. Attribute-start entries pack a name and an optional value prefix around '=', which are
 * split apart on demand.
 */
package unnamed;

/**
 * 二进制 XML (WBXML) 码表：WML 1.1 代码页 0
 */
public final class WbxmlTables {

	// 标签 0x1C..0x3F
	private static final String[] TAGS = { "a", "td", "tr", "table", "p",
			"postfield", "anchor", "access", "b", "big", "br", "card", "do",
			"em", "fieldset", "go", "head", "i", "img", "input", "meta", "noop",
			"prev", "onevent", "optgroup", "option", "refresh", "select",
			"small", "strong", null, "template", "timer", "u", "setvar", "wml" };

	// 属性起始 0x05..0x61："名称=值前缀"
	private static final String[] ATTRIBUTE_STARTS = { "accept-charset", "align=bottom",
			"align=center", "align=left", "align=middle", "align=right",
			"align=top", "alt", "content", null, "domain", "emptyok=false",
			"emptyok=true", "format", "height", "hspace", "ivalue", "iname",
			null, "label", "localsrc", "maxlength", "method=get",
			"method=post", "mode=nowrap", "mode=wrap", "multiple=false",
			"multiple=true", "name", "newcontext=false", "newcontext=true",
			"onpick", "onenterbackward", "onenterforward", "ontimer",
			"optional=false", "optional=true", "path", null, null, null,
			"scheme", "sendreferer=false", "sendreferer=true", "size", "src",
			"ordered=true", "ordered=false", "tabindex", "title", "type",
			"type=accept", "type=delete", "type=help", "type=password",
			"type=onpick", "type=onenterbackward", "type=onenterforward",
			"type=ontimer", null, null, null, null, null, "type=options",
			"type=prev", "type=reset", "type=text", "type=vnd.", "href",
			"href=http://", "href=https://", "value", "vspace", "width",
			"xml:lang", null, "align", "columns", "class", "id", "forua=false",
			"forua=true", "src=http://", "src=https://", "http-equiv",
			"http-equiv=Content-Type",
			"content=application/vnd.wap.wmlc;charset=",
			"http-equiv=Expires", "accesskey", "enctype",
			"enctype=application/x-www-form-urlencoded",
			"enctype=multipart/form-data" };

	// 属性值 0x85..0xA1
	private static final String[] ATTRIBUTE_VALUES = { ".com/", ".edu/", ".net/",
			".org/", "accept", "bottom", "clear", "delete", "help", "http://",
			"http://www.", "https://", "https://www.", "", "middle", "nowrap",
			"onpick", "onenterbackward", "onenterforward", "ontimer",
			"options", "password", "reset", "", "text", "top", "unknown",
			"wrap", "www." };

	/**
	 * Example: entry(TAGS, 0x1C, 0x1E) reads index 2, "tr"; tokens below first or past the table's
	 * end give null.
	 */
	private static String entry(String[] table, int first, int token) {
		int i = token - first;
		return i >= 0 && i < table.length ? table[i] : null;
	}

	public static String tagName(int tagId) {
		String name = entry(TAGS, 0x1C, tagId);
		// Unknown or unnamed tags get a name built from the decimal id, such as "tag58" for 0x3A,
		// whose slot is null.
		return name == null ? "tag" + tagId : name;
	}

	/** 按 MIB 编号取字符集，null 表示平台默认 */
	public static String getCharset(int mib) {
		switch (mib) {
		case 3:
			return "US-ASCII";
		case 4:
			return "ISO-8859-1";
		case 106:
			return "UTF-8";
		case 1015:
			return "UTF-16";
		case 2025:
			return "GB2312";
		}
		return null;
	}

	/** 后面带数据的全局标记：ENTITY, STR_I, LITERAL, EXT_I_*, EXT_T_*, STR_T */
	public static boolean isControlCode(int w) {
		// Ranges are inclusive; no byte satisfies both isControlCode and isMarker, and tag tokens
		// fall outside both.
		return (w >= 0x02 && w <= 0x04) || (w >= 0x40 && w <= 0x42)
				|| (w >= 0x80 && w <= 0x83);
	}

	/** 其余全局标记：SWITCH_PAGE, END, PI, LITERAL_C, LITERAL_A, EXT_*, OPAQUE, LITERAL_AC */
	public static boolean isMarker(int w) {
		return w == 0x00 || w == 0x01 || w == 0x43 || w == 0x44 || w == 0x84
				|| (w >= 0xC0 && w <= 0xC4);
	}

	public static String getAttributeName(int key) {
		String s = entry(ATTRIBUTE_STARTS, 0x05, key);
		// "align=center" gives "align", while an entry without '=', such as "alt", is returned
		// whole; null slots stay null.
		return s == null || s.indexOf('=') < 0 ? s : s.substring(0, s.indexOf('='));
	}

	public static String getValuePrefix(int key) {
		String s = entry(ATTRIBUTE_STARTS, 0x05, key);
		// Returns the part after the first '=', so "align=center" gives "center"; entries without
		// '=' have no prefix and give null.
		return s == null || s.indexOf('=') < 0 ? null : s.substring(s.indexOf('=') + 1);
	}

	public static String getAttributeValue(int token) {
		String s = entry(ATTRIBUTE_VALUES, 0x85, token);
		// Never null: tokens outside 0x85..0xA1 yield an empty string.
		return s == null ? "" : s;
	}
}
