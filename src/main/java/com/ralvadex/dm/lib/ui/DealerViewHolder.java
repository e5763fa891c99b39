/*
 * Plain holder of public fields for one dealer row's photo, brand images and panel, texts and
 * special-count image, with no behavior.
 */
package com.ralvadex.dm.lib.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class DealerViewHolder {
    public ImageViewWithOverlay ivPhoto;
    public List<ImageViewWithOverlay> brandImages;
    public LinearLayout pnBrands;
    public TextView tvTitle;
    public TextView tvStartWork;
    public TextView tvOffers;
    public ImageView specialCountImage;
}
