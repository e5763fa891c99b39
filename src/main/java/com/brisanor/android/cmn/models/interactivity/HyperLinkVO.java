/*
 * Hyperlink element model adding a url, a target string and its own frame to the BaseVO fields,
 * with getFrameVO returning that frame instead of BaseVO's null.
 */
package com.brisanor.android.cmn.models.interactivity;

import com.brisanor.android.cmn.models.publication.Frame;
import com.brisanor.android.cmn.parsers.ParsedElement;

public class HyperLinkVO extends BaseVO implements ParsedElement{

    public String url;
    public String target;
    public Frame frameVO;




    public HyperLinkVO(int uid, int id, int zOrder, String title, boolean icon, boolean interactive) {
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
