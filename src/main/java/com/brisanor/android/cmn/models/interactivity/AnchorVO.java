/*
 * Anchor element model that adds a target string and its own frame to the BaseVO fields, and
 * returns that frame from getFrameVO, where BaseVO itself returns null.
 */
package com.brisanor.android.cmn.models.interactivity;

import com.brisanor.android.cmn.models.publication.Frame;
import com.brisanor.android.cmn.parsers.ParsedElement;

public class AnchorVO extends BaseVO implements ParsedElement{

    public String target;
    public Frame frameVO;


    public AnchorVO(int uid, int id, int zOrder, String title, boolean icon, boolean interactive) {
        super(uid, id, zOrder, title, icon, interactive);
    }

    /**
     * @see com.brisanor.android.cmn.parsers.ParsedElement#getFrameVO()
    */
    @Override
    public Frame getFrameVO() {
        return frameVO;
    }
}
