/*
 * Maps a brand or model entry whose JSON keys are capitalised (Name, Id, IsSupported, ProdStart,
 * ProdEnd) to plain getters and setters.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

public class BrandModel extends ModelAbstract
{
    @SerializedName("Name")
    private String  name;
    @SerializedName("Id")
    private String  id;
    /**
     * Primitive boolean, so an entry without IsSupported reads as unsupported.
     */
    @SerializedName("IsSupported")
    private boolean supported;
    /**
     * These are primitive ints, so a missing ProdStart or ProdEnd reads as 0, which cannot be told
     * apart from an explicit 0.
     */
    @SerializedName("ProdStart")
    private int     prodStart;
    @SerializedName("ProdEnd")
    private int     prodEnd;

    public boolean isSupported()
    {
        return supported;
    }

    public void setSupported(boolean supported)
    {
        this.supported = supported;
    }

    public int getProdStart()
    {
        return prodStart;
    }

    public void setProdStart(int prodStart)
    {
        this.prodStart = prodStart;
    }

    public int getProdEnd()
    {
        return prodEnd;
    }

    public void setProdEnd(int prodEnd)
    {
        this.prodEnd = prodEnd;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

}
