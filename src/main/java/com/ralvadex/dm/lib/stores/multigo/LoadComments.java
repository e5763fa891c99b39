package com.ralvadex.dm.lib.stores.multigo;

import com.ralvadex.dm.lib.network.multigo.AZS;
import com.ralvadex.dm.lib.stores.Event;

/**
 * Отправляется, когда полностью загруженны все отзывы по выбранной АЗС
 */
public class LoadComments extends Event{

    private AZS azs;

    /**
     * azs is the station whose comments are now stored in the store's comments map.
     */
    public LoadComments(AZS azs){
        super();
        this.azs = azs;
    }

    public AZS getAzs() {
        return azs;
    }
}
