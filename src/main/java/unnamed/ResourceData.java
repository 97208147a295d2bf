/*
 * Mutable holder for a resource's bytes, name and integer id; id starts at −1 and the others at
 * null, and each setter stores the given reference.
 */
package unnamed;

public final class ResourceData
{
    private byte[] data = null;
    private String name = null;
    private int id = -1;

    public final byte[] getData()
    {
        return this.data;
    }

    public final String getName()
    {
        return this.name;
    }

    public final int getId()
    {
        return this.id;
    }

    public final void setId(int resourceId)
    {
        this.id = resourceId;
    }

    public final void setData(byte[] byteArray)
    {
        this.data = byteArray;
    }

    public final void setName(String resourceName)
    {
        this.name = resourceName;
    }
}
