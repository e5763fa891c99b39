package com.brisanor.android.cmn.models.interactivity;

import com.brisanor.android.cmn.models.publication.Frame;
import com.brisanor.android.cmn.parsers.ParsedElement;

/*
 * Base value object for all models in the publication
 */
public class BaseVO implements ParsedElement {
    public int uid;
    public int id;   // unique id is uid 
    /** flag to indicate if the model is interactive */
    public boolean interactive;

    public String title;
    public boolean icon;
    public int zOrder;            // default: 0 

    public BaseVO(int uid, int id, int zOrder, String title, boolean icon, boolean interactive) {
        this.uid=uid;
        this.id = id;
        this.zOrder=zOrder;
        this.title = title;
        this.icon=icon;
        this.interactive = interactive;
    }

    /**
     * Any two BaseVO subclasses with the same uid compare equal, whatever their type. hashCode is
     * not overridden.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof BaseVO) {
            return ((BaseVO) obj).uid == this.uid;
        }

        return false;
    }

    /**
     * @see com.brisanor.android.cmn.parsers.ParsedElement#getFrameVO()
    */
    @Override
    public Frame getFrameVO() {
        // Subclasses that hold a frame override this; the base has none.
        return null;
    }

}
