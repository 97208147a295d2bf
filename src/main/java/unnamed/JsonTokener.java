/*
 * Reads JSON-like values from a string by position. next skips whitespace, and nextValue returns a
 * quoted string, a JsonArray, a boolean, null, a number or a bare word. JsonArray receives this
 * tokener positioned at the opening bracket and calls back into it, so index is shared state
 * between them.
 */
package unnamed;

/**
 * json文本分析器
 */
public final class JsonTokener
{
    private String source;
    private int index;

    /**
     * 构造器。
     */
    public JsonTokener(String source)
    {
        this.source = source;
    }

    /**
     * 退回一个字符。
     */
    public final void back()
    {
        // At index 0 nothing changes.
        if (this.index > 0)
            this.index--;
    }

    // 读取下一个字符，到结尾返回0
    private char read()
    {
        // The index still advances past the end, so back() after reading the 0 marker returns to
        // the end position.
        char c = this.index < this.source.length() ? this.source.charAt(this.index) : 0;
        this.index++;
        return c;
    }

    /**
     * 跳过空白，读取下一个字符。
     */
    public final char next()
    {
        char c;
        do
        {
            c = read();
        } while (c != 0 && c <= ' ');
        return c;
    }

    /**
     * 生成语法错误。
     */
    public final Exception syntaxError(String message)
    {
        return new Exception(new StringBuffer().append(message).append(" at character ").append(this.index).toString());
    }

    /**
     * 读取下一个值：字符串、数组、true/false/null、数字，其余作为字符串。
     */
    public final Object nextValue() throws Exception
    {
        char c = next();
        if (c == '"' || c == '\'')
            return nextString(c);
        if (c == '[')
        {
            // Stepping back leaves the bracket for JsonArray to consume.
            back();
            return new JsonArray(this);
        }
        StringBuffer sb = new StringBuffer();
        // A bare value ends at any of these punctuation characters or at any control character,
        // including the 0 end marker.
        while (c >= ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0)
        {
            sb.append(c);
            c = read();
        }
        // The terminator is put back so the caller sees the comma or closing bracket.
        back();
        String s = sb.toString().trim();
        if (s.length() == 0)
            throw syntaxError("Missing value");
        if (s.equals("true"))
            return Boolean.TRUE;
        if (s.equals("false"))
            return Boolean.FALSE;
        if (s.equals("null"))
            return null;
        try
        {
            // Integers are tried first, so 12 gives an Integer and 12.5 gives a Double. A word
            // such as abc fails both and is returned as a String.
            return new Integer(Integer.parseInt(s));
        }
        catch (NumberFormatException e)
        {
        }
        try
        {
            return Double.valueOf(s);
        }
        catch (NumberFormatException e)
        {
            return s;
        }
    }

    // 读取引号内的字符串
    private String nextString(char quote) throws Exception
    {
        StringBuffer sb = new StringBuffer();
        while (true)
        {
            char c = read();
            if (c == quote)
                return sb.toString();
            if (c == 0 || c == '\n' || c == '\r')
                throw syntaxError("Unterminated string");
            if (c == '\\')
            {
                c = read();
                // Escapes not listed, such as a quote or backslash, keep the character that
                // follows the backslash.
                switch (c)
                {
                    case 'b': c = '\b'; break;
                    case 't': c = '\t'; break;
                    case 'n': c = '\n'; break;
                    case 'f': c = '\f'; break;
                    case 'r': c = '\r'; break;
                    case 'u':
                        c = (char) Integer.parseInt(this.source.substring(this.index, this.index + 4), 16);
                        this.index += 4;
                        break;
                }
            }
            sb.append(c);
        }
    }
}
