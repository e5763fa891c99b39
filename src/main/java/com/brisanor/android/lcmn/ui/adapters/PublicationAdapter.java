/*
 * Feeds a list of Publication records to an AdapterView, binding each record to a recycled
 * LibraryItemView. For each row, getView moves the view's download listener from any earlier
 * publication to the current one and sets the title and preview tab state. It then starts two
 * Glide loads: a placeholder drawable scaled to a thumbnail size worked out from the cover aspect
 * ratio, and the cover image fetched from its URL. Both loads lay out the cover through the view's
 * layoutCover. Row ids come from modification dates and are declared stable.
 */
package com.brisanor.android.lcmn.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brisanor.android.cmn.managers.ApplicationManager;
import com.brisanor.android.lcmn.R;
import com.brisanor.android.lcmn.models.PublicationDownloader;
import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.ui.LibraryItemView;

import java.util.List;

public class PublicationAdapter extends BaseAdapter {

    Resources resources = null;
    private List<Publication> publications;
    /**
     * This field initializer runs before the constructor body, so the context is already set when
     * the constructor reads its resources.
     */
    final Context context = ApplicationManager.getInstance().getApplicationContext();



    /**
     * Only the reference is replaced and nothing is notified, so the caller must still call
     * notifyDataSetChanged for the list to refresh.
     */
    public void setPublications(List<Publication> publications) {
        this.publications = publications;
    }

    public PublicationAdapter(List<Publication> publications) {
        setPublications(publications);
        resources = context.getResources();
    }

    @Override
    public int getCount() {
        return publications.size();
    }

    @Override
    public Object getItem(int position) {
        return publications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the modification timestamp in milliseconds, so a publication gets a new id
        // whenever it is modified.
        return publications.get(position).getModificationDate().getTime();
    }

    /**
     * A linear scan that returns the first publication whose product identifier equals productId
     * ignoring case, or null when nothing matches or the list is empty.
     */
    public Publication findPublication (String productId) {
        for (Publication publication : publications) {
            if ( publication.getAppStoreProductIdentifier().equalsIgnoreCase(productId) ) {
                return publication;
            }
        }
        return null;
    }

    @Override
    public boolean hasStableIds() {
        // Returning true lets the list track rows by the date-based ids from getItemId when the
        // data changes.
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Publication publication = publications.get(position);
        // Only newly created views register their cover overlay for a context menu on the current
        // activity; recycled views were registered when they were first made.
        if (convertView == null) {
            convertView = new LibraryItemView(context);
            ApplicationManager.getInstance().getCurrentActivity().registerForContextMenu(((LibraryItemView)convertView).getCoverHighlightOverlay());
        }
        final LibraryItemView libraryItemView = (LibraryItemView) convertView;
        // A recycled view may still be listening to the downloader of the publication it showed
        // before, and removing that listener first keeps that download's events off this row.
        if (libraryItemView.getPublicationDownloader() != null) {
            //noinspection unchecked
            libraryItemView.getPublicationDownloader().removeListener(libraryItemView);
            libraryItemView.setPublicationDownloader(null);
        }
        // A publication without a downloader leaves the view with none, because the old downloader
        // was already cleared above.
        PublicationDownloader publicationDownloader = publication.getPublisher();
        if ( publicationDownloader != null ) {
            publicationDownloader.addListener(libraryItemView);
            libraryItemView.setPublicationDownloader(publicationDownloader);
        }

        libraryItemView.setPublication(publication);

        libraryItemView.getActionTitleText().setText(publication.getName());

        libraryItemView.updateTabPreviewVisibility();


        final Resources resources = this.context.getResources();
        final boolean isLargeLayout = this.context.getResources().getBoolean(R.bool.is_large_layout);

        final int coverWidth = resources.getDimensionPixelSize(R.dimen.library_item_width);
        // Large layouts size the cover by the image height dimension, and other layouts use the
        // full item height.
        final int coverHeight = resources.getDimensionPixelSize(
                !resources.getBoolean(R.bool.is_large_layout) ? R.dimen.library_item_height : R.dimen.library_item_image_height);
        // The placeholder is looked up by name at runtime, and getIdentifier returns 0 when the
        // package has no drawable called placeholder.
        int placeholderResourceId = this.context.getResources().getIdentifier("placeholder", "drawable", this.context.getPackageName());

        final Point size = calculateThumbnailSize(coverWidth, coverHeight, publication.getCoverAspectRatio());
        // The placeholder is loaded into a sized target, not into a view, so its bitmap reaches
        // the screen only through handleResourceReady below, and it is not cached on disk.
        Glide.with(context)
                .load(placeholderResourceId)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new RequestListener<Integer, Bitmap>() {

                    @Override
                    public boolean onException(Exception e, Integer model, Target<Bitmap> target, boolean isFirstResource) {
                        return handleException(e, model, target, isFirstResource);
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Integer model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return handleResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);
                    }

                    public boolean handleResourceReady(Bitmap resource, Integer model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The bitmap is rescaled to the exact thumbnail size, for example 100 by
                        // 200, whatever size Glide delivered.
                        Bitmap sizedResource = Bitmap.createScaledBitmap(resource, size.x, size.y, true);
                        libraryItemView.getPlaceholderImage().setImageBitmap(sizedResource);

                        libraryItemView.layoutCover(sizedResource, libraryItemView.getPlaceholderImage(), isLargeLayout);

                        // Returning false leaves Glide to finish its normal handling of the
                        // result.
                        return false;
                    }

                    public boolean handleException(Exception e, Integer model, Target<Bitmap> target, boolean isFirstResource) {
                        // Failures are not handled here, and returning false lets Glide apply its
                        // default failure handling.
                        return false;
                    }
                }).into(size.x, size.y);

        // The cover is cached on disk both as source and as transformed result, and Glide sets it
        // on the cover view itself while the listener only lays out the cover around the loaded
        // bitmap.
        Glide.with(context)
                .load(publication.getCoverUrl())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<String, Bitmap>() {

                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return handleException(e, model, target, isFirstResource);
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return handleResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);
                    }

                    public boolean handleResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Unlike the placeholder, this bitmap is passed to layoutCover without
                        // being scaled.
                        libraryItemView.layoutCover(resource, libraryItemView.getCoverImageView(), isLargeLayout);

                        return false;
                    }

                    public boolean handleException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }
                }).into(libraryItemView.getCoverImageView());

        return libraryItemView;
    }

    // The height is derived from the (possibly scaled) width and the aspect ratio.
    private Point calculateThumbnailSize(int width, int height, double coverAspectRatio) {
        // Portrait covers (ratio below 1) shrink the width by the ratio and then derive the height
        // from it, so width 200 with ratio 0.5 gives 100 by 200.
        if (coverAspectRatio < 1f) {
            // The compound assignment narrows the double product back to int, truncating toward
            // zero.
            width *= coverAspectRatio;
            height = (int) (width * (1f / coverAspectRatio));
        } else {
            // Landscape or square covers keep the full width, so width 200 with ratio 1.5 gives
            // height (int)(200 / 1.5) = 133.
            height = (int) (width * (1f / coverAspectRatio));
        }

        return new Point(width, height);
    }
}
