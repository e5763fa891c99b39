/*
 * Abstract base for adapters whose rows show text and, optionally, an image. Subclasses supply
 * getText and getImageUrl, and may override getPlaceholderRes. The isViewWithImage flag picks the
 * image-with-text layout for getView, while getDropDownView uses the opposite choice. Rows are
 * reused through a ViewHolder kept in the view's tag. One image size, computed in the constructor
 * from the ratio, is applied to every image view.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;

import java.util.List;

public abstract class SimpleImageTextAdapter<T> extends SimpleTextAdapter<T> {
    /**
     * Set once by the constructor and never changed afterwards.
     */
    private boolean isViewWithImage = false;

    /**
     * Holds the views found at inflation; imageView stays null when the text-only layout was
     * inflated.
     */
    private static class ViewHolder {
        final TextView textView;
        final ImageView imageView;

        ViewHolder(TextView textView, ImageView imageView) {
            this.textView = textView;
            this.imageView = imageView;
        }
    }

    private Point imageSize;

    public SimpleImageTextAdapter(Context context, List<T> items, double ratio, boolean isVWImage) {
        super(context, items);

        // Computed once and shared by all rows, for both layouts.
        imageSize = Utils.getImageSizeByHeightInDp(context, ratio, 80);
        isViewWithImage = isVWImage;
    }

    public SimpleImageTextAdapter(Context context, List<T> items, boolean isViewWithImage) {
        this(context, items, 1.0, isViewWithImage); // square image by default
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down inverts the flag: a main view with an image gets text-only drop-down rows,
        // and a text-only main view gets drop-down rows with images.
        boolean isViewWithText = !isViewWithImage;

        View result = getViewWithViewHolder(context, convertView, parent, imageSize, isViewWithText);

        ViewHolder holder = (ViewHolder) result.getTag();

        holder.textView.setText(getText(position));

        // The image is filled only when the drop-down layout includes an image view, which is when
        // the main view is text-only.
        if (isViewWithText) {
            UIUtils.initializeImageView(holder.imageView, context, getImageUrl(position), getPlaceholderRes(), imageSize);
        }

        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean isViewWithImage = this.isViewWithImage;

        View result = getViewWithViewHolder(context, convertView, parent, imageSize, isViewWithImage);

        ViewHolder holder = (ViewHolder) result.getTag();
        // The image is filled only when the image layout was chosen; otherwise holder.imageView is
        // null.
        if (isViewWithImage) {
            UIUtils.initializeImageView(holder.imageView, context, getImageUrl(position), getPlaceholderRes(), imageSize);
        }

        holder.textView.setText(getText(position));
        return result;
    }

    /**
     * Inflates and tags a view only when convertView is null. A recycled view keeps the layout and
     * holder it was built with, so the flag affects only new views.
     */
    private static View getViewWithViewHolder(Context context, View convertView, ViewGroup parent, Point imageSize, boolean isViewWithImage) {
        int layoutId = isViewWithImage ? R.layout.image_with_text_list_item : R.layout.text_list_item;

        View result = convertView;
        if (result == null) {
            result = LayoutInflater.from(context).inflate(layoutId, parent, false);

            TextView textView = (TextView) result.findViewById(R.id.text_view);

            ImageView imageView = null;
            if (isViewWithImage) {
                imageView = (ImageView) result.findViewById(R.id.image_view);

                // The image view is sized once at inflation, so recycled rows keep that size.
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.height = imageSize.y;
                params.width = imageSize.x;
            }

            result.setTag(new ViewHolder(textView, imageView));
        }

        return result;
    }

    public abstract String getImageUrl(int position);

    /**
     * Subclasses override this to supply a drawable resource id; this base returns 0, which is
     * passed on to initializeImageView.
     */
    protected int getPlaceholderRes() {
        return 0;
    }
}
