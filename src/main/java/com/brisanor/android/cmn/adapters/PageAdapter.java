/*
 * A GalleryAdapter that gives every page originFrame as its size, whatever each PageFrame's own
 * frame is; with basePath null, image titles are used as they stand.
 */
package com.brisanor.android.cmn.adapters;

import android.content.Context;

import com.brisanor.android.cmn.models.publication.Frame;
import com.brisanor.android.cmn.models.publication.PageFrame;

import java.util.ArrayList;

/**
 * A gallery's images, each page sized to the gallery's frame.
 */
public class PageAdapter extends GalleryAdapter {

    public PageAdapter(Context context, Frame originFrame, ArrayList<PageFrame> pageFrames) {
        super(context, null, pageFrames);
        this.pageSize = originFrame;
    }
}
