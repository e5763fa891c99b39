/*
 * List item element model adding a label, an index and its own frame to the BaseVO fields, with
 * getFrameVO returning that frame instead of BaseVO's null.
 */
package com.brisanor.android.cmn.models.interactivity;

import com.brisanor.android.cmn.models.publication.Frame;
import com.brisanor.android.cmn.parsers.ParsedElement;

public class ItemVO extends BaseVO implements ParsedElement {

    public String label;
    public int index;
    public Frame frameVO;

    public ItemVO(int uid, int id, int zOrder, String title, boolean icon, boolean interactive) {
        super(uid, id, zOrder, title, icon, interactive);
    }

    /**
     * @see com.brisanor.android.cmn.parsers.ParsedElement#getFrameVO()
    */
    @Override
    public Frame getFrameVO() {
        return this.frameVO;
    }
}
