/*
 * Text element model holding the text, a wrapping flag, bold, italic and underline flags, a style
 * reference and its own frame, with getFrameVO returning that frame.
 */
package com.brisanor.android.cmn.models.interactivity;

import com.brisanor.android.cmn.models.publication.Frame;
import com.brisanor.android.cmn.models.publication.PageTarget;
import com.brisanor.android.cmn.parsers.ParsedElement;

public class TextVO extends BaseVO implements ParsedElement {

    public String text;
    public boolean wrapping;
    public boolean bold;
    public boolean italic;
    public boolean underline;
    public PageTarget style;

    public Frame frameVO;

    public TextVO(int uid, int id, int zOrder, String title, boolean icon, boolean interactive) {
        super(uid, id, zOrder, title, icon, interactive);
    }

    /**
     * @see com.brisanor.android.cmn.parsers.ParsedElement#getFrameVO()
    */
    @Override
    public Frame getFrameVO() {
        return frameVO;
    }

    @Override
    public boolean equals(Object obj) {
        // Only another TextVO can be equal, and only uid decides it, so two TextVOs with different
        // text or styling but the same uid are equal.
        if(obj instanceof TextVO) {
            return ((TextVO) obj).uid == this.uid;
        }

        return false;
    }
}
