/*
 * Adds no state or behaviour to ImageVO; its constructor passes every argument unchanged to the
 * parent.
 */
package com.brisanor.android.cmn.models.interactivity;

/**
 * Web view element: caption holds its URL, cropped whether it is external, interactive whether it
 * takes touches.
 */
public class WebViewVO extends ImageVO {

    public WebViewVO(int uid, int id, int zOrder, String title, boolean icon, boolean interactive) {
        super(uid, id, zOrder, title, icon, interactive);
    }
}
