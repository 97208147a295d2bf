/*
 * Parses JSON array text with a JsonTokener into a Vector. A comma where a value is expected
 * stores null, and ',' or ';' separate elements. A ']' directly after a separator ends the array,
 * so "[1,2,]" has size 2. get throws for an out-of-range index or a null entry. Checked exceptions
 * are rethrown unchecked through sneakyThrow.
 */
package unnamed;

import java.util.Vector;

/**
 * json数组
 */
public final class JsonArray
{
    private Vector values;

    /**
     * 构造器。
     */
    public JsonArray()
    {
        this.values = new Vector();
    }

    /**
     * 构造器。
     */
    public JsonArray(String source)
    {
        this(new JsonTokener(source));
    }

    /**
     * 构造器。
     */
    public JsonArray(JsonTokener tokener)
    {
        this();
        try
        {
            if (tokener.next() != '[')
                throw tokener.syntaxError("A JSONArray text must start with \'[\'");
            // "[]" returns with an empty vector.
            if (tokener.next() == ']')
                return;
            tokener.back();
            do
            {
                // For "[,1]" the comma is pushed back for the separator check below, which gives
                // [null, 1]. size() is 2, but get(0) throws.
                if (tokener.next() == ',')
                {
                    tokener.back();
                    this.values.addElement(null);
                }
                else
                {
                    tokener.back();
                    this.values.addElement(tokener.nextValue());
                }

                switch (tokener.next())
                {
                    case ',':
                    case ';':
                        break;
                    case ']':
                        return;
                    default:
                        throw tokener.syntaxError("Expected a \',\' or \']\'");
                }

                // Reading past a separator: a closing ']' ends the array, and anything else is
                // pushed back and parsed as the next element.
                if (tokener.next() == ']')
                    return;

                tokener.back();
            } while (true);
        }
        catch (Throwable t)
        {
            // Every Throwable, including the ones built by syntaxError, is rethrown as it is.
            throw sneakyThrow(t);
        }
    }

    /**
     * 根据指定下标获取值。
     */
    public final Object get(int index)
    {
        try
        {
            Object v = null;

            // An out-of-range index leaves v null, so it gets the same "not found" error as a
            // stored null.
            if (index >= 0 && index < this.values.size())
            {
                v = values.elementAt(index);
            }

            if (v == null)
            {
                throw new Exception(new StringBuffer().append("JSONArray[").append(index).append("] not found.").toString());
            }
            return v;
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }
    
    /**
     * 获取值个数。
     */
    public final int size()
    {
        return this.values.size();
    }

    // 原样抛出异常，不需要声明受检异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so the original throwable is thrown without the
        // method declaring it. The method never returns, and callers write "throw sneakyThrow(t)"
        // to satisfy the compiler.
        throw (T) thrown;
    }
}
