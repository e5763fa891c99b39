/*
 * Supplies a ViewPager with one page per PublicationPreview, each page an ImageView showing that
 * preview's stored bytes decoded into a Bitmap. Pages are built on demand in instantiateItem and
 * torn down in destroyItem. Both work on the same list that was handed to the constructor, and
 * that list also sets the page count.
 */
package com.brisanor.android.lcmn.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.brisanor.android.lcmn.models.database.PublicationPreview;

import java.util.List;

/**
 * This class is used to setup the view pagers which show the preview
 * images of a publication. It displays each image in its own page.
 *
 */
public class CoverPagerAdapter extends PagerAdapter {

    /**
     * The list is stored as given, not copied, so any change the owner makes to it changes what
     * the pages show.
     */
    private List<PublicationPreview> images;
    private Context context;


    public CoverPagerAdapter(List<PublicationPreview> images, Context context) {
        this.images = images;
        this.context = context;
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        ImageView imageView = new ImageView(context);
        PublicationPreview publicationImage = images.get(position);
        // The whole byte array is decoded on the calling thread every time a page is created, and
        // no bitmap is kept between creations.
        Bitmap imageBMP = BitmapFactory.decodeByteArray(publicationImage.getImage(), 0, publicationImage.getImage().length);
        imageView.setImageBitmap(imageBMP);
        ((ViewPager) collection).addView(imageView, 0);
        // The ImageView itself is returned as the page key, which isViewFromObject and destroyItem
        // depend on.
        return imageView;
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        ImageView imageView = null;
        if (view instanceof ImageView){
            imageView = (ImageView) view;
        }
        if (imageView != null) {
            // The bitmap reference is dropped before the view leaves the pager, so this view no
            // longer holds the decoded image.
            imageView.setImageBitmap(null);
            ((ViewPager) collection).removeView(imageView);
        }

    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This is an identity comparison, which matches because instantiateItem returns the view
        // itself as its key.
        return view == ((View) object);
    }

    @Override
    public int getItemPosition(Object object)
    {
        return images.indexOf(object);
    }

    public PublicationPreview getImage(int index){
        return images.get(index);
    }

}
