/*
 * Wraps the list of feed items. getItems removes null entries from the stored list in place and
 * then returns that same list object, so each call also changes the stored state.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

public class DeviceFeed extends ModelAbstract
{

    @SerializedName("items")
    private java.util.List<DeviceFeedItem> items;

    public DeviceFeed()
    {

    }
    
    public DeviceFeed(java.util.List<DeviceFeedItem> items)
    {
        this.items = items;
    }
    
    public java.util.List<DeviceFeedItem> getItems()
    {
        // Items of an unknown type are parsed as null and left out.
        if (items != null)
            items.removeAll(java.util.Collections.singleton(null));
        // Still null when nothing was parsed or set.
        return items;
    }

    public void setItems(java.util.List<DeviceFeedItem> items)
    {
        this.items = items;
    }

}
