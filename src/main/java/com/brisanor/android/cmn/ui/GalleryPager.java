/*
 * Pager whose setAllScaleTypes passes one scale type to every current child; each child is cast,
 * so all of them must be GalleryImageView instances.
 */
package com.brisanor.android.cmn.ui;

import android.content.Context;
import android.widget.ImageView;

public class GalleryPager extends MViewPager {

    public GalleryPager(Context context) {
        super(context);
    }

    public void setAllScaleTypes(ImageView.ScaleType scaleType){
        for(int i=0;i<getChildCount();i++) {
            ((GalleryImageView)getChildAt(i)).setScaleType(scaleType);
        }
    }
}
