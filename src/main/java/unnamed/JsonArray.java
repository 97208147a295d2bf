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
    public JsonArray(String p_str)
    {
        this(new JsonTokener(p_str));
    }

    /**
     * 构造器。
     */
    public JsonArray(JsonTokener p_explorer)
    {
        this();
        try
        {
            if (p_explorer.next() != 91)
                throw p_explorer.syntaxError("A JSONArray text must start with \'[\'");
            if (p_explorer.next() == 93)
                return;
            p_explorer.back();
            do
            {
                if (p_explorer.next() == 44)
                {
                    p_explorer.back();
                    this.values.addElement(null);
                }
                else
                {
                    p_explorer.back();
                    this.values.addElement(p_explorer.nextValue());
                }

                switch (p_explorer.next())
                {
                    case 44:
                    case 59:
                        break;
                    case 93:
                        return;
                    default:
                        throw p_explorer.syntaxError("Expected a \',\' or \']\'");
                }

                if (p_explorer.next() == 93)
                    return;

                p_explorer.back();
            } while (true);
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    /**
     * 根据指定下标获取值。
     */
    public final Object get(int p_index)
    {
        try
        {
            Object v = null;

            if (p_index >= 0 && p_index < this.values.size())
            {
                v = values.elementAt(p_index);
            }

            if (v == null)
            {
                throw new Exception(new StringBuffer().append("JSONArray[").append(p_index).append("] not found.").toString());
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
        throw (T) thrown;
    }
}
