/*
 * Builds a square photo thumbnail for an attached photo, with a spinner, a replay icon and a round
 * delete badge layered over the image in one RelativeLayout. setImage stores the photo and starts
 * loading it into the inner image. updateState then reads that photo's file and load state to
 * choose which overlays show and how faded the image is. setList wires a tap on the image to open
 * a full-screen viewer over the whole list, so both calls need the photo set first.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ralvadex.dm.lib.PhotoViewerActivity2;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.AttachedPhoto;
import com.ralvadex.dm.lib.network.ImageDownloadHelper;
import com.ralvadex.dm.lib.sys.BitmapUtils;
import com.ralvadex.dm.lib.sys.Utils;

import java.io.Serializable;
import java.util.List;

public class UploadedImageView extends FrameLayout {

    private final static int PHOTO_THUMBNAIL_MARGIN_DIP = 10;
    ImageView imageView;
    ProgressBar progressView;
    ImageView replayIcon;
    ImageView deleteIcon;
    /**
     * Pixel sizes worked out once in the constructor from dip values. They drive every child's
     * size, so with marginPix 20 and paddingPix 10 a 100-pixel view gets a 60-pixel image and a
     * 60-pixel delete badge.
     */
    private int imageSizePix;
    private int marginPix;
    private int paddingPix;
    private boolean showDelete = false;
    Context context;
    /**
     * Held in a field rather than set on replayIcon directly, so a listener supplied after
     * construction is still reached by the click lambda, and taps do nothing while it is null.
     */
    View.OnClickListener replayListener;

    /**
     * The photo shown by this view; it is null until setImage is called, and updateState and the
     * setList click handler both dereference it.
     */
    private AttachedPhoto photo;

    public UploadedImageView(Context context, int imageSizeDip, boolean showDelete) {

        super(context);

        this.context = context;
        this.showDelete = showDelete;

        imageSizePix = Utils.convertDipToPx(context, imageSizeDip);
        marginPix = Utils.convertDipToPx(context, PHOTO_THUMBNAIL_MARGIN_DIP);
        // Padding is half the margin, so the badge ring is 10 dip plus 5 dip on each side.
        paddingPix = Utils.convertDipToPx(context, PHOTO_THUMBNAIL_MARGIN_DIP) / 2;

        LayoutParams mainLayoutParams = new LayoutParams(imageSizePix, imageSizePix);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(mainLayoutParams);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image is inset by the margin on each side and pushed left by margin plus padding.
        // That offset is half the badge width, so the badge centre sits on the image's right edge.
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(imageSizePix - marginPix * 2, imageSizePix - marginPix * 2);
        viewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        viewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        viewParams.rightMargin = marginPix + paddingPix;
        imageView.setLayoutParams(viewParams);
        imageView.setBackgroundResource(R.drawable.photo_background);

        relativeLayout.addView(imageView);

        replayIcon = new ImageView(context);
        RelativeLayout.LayoutParams replayLayoutParams = new RelativeLayout.LayoutParams(imageSizePix, imageSizePix);
        replayLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        replayIcon.setLayoutParams(viewParams);
        // Padding of a sixth of the view size on every side shrinks the replay glyph to the middle
        // two thirds of its box.
        replayIcon.setPadding(imageSizePix / 6, imageSizePix / 6, imageSizePix / 6, imageSizePix / 6);
        replayIcon.setImageResource(R.drawable.ic_replay);
        replayIcon.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff0000"), PorterDuff.Mode.SRC_IN));
        replayIcon.setOnClickListener((View v) -> {
            if (replayListener != null) {
                replayListener.onClick(v);
            }
        });

        relativeLayout.addView(replayIcon);

        progressView = new ProgressBar(context);
        // Starts hidden; only showProgress makes it visible.
        progressView.setVisibility(GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageSizePix / 2, imageSizePix / 2);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressView.setLayoutParams(layoutParams);
        relativeLayout.addView(progressView);

        deleteIcon = new ImageView(context);

        // The badge box is 2 * (margin + padding) square with padding on every side, leaving
        // exactly 2 * margin for content, which matches the bitmap from createCloseImageBitmap.
        RelativeLayout.LayoutParams deleteIconParams = new RelativeLayout.LayoutParams((marginPix + paddingPix) * 2, (marginPix + paddingPix) * 2);
        deleteIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        deleteIconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        deleteIcon.setLayoutParams(deleteIconParams);
        deleteIcon.setPadding(paddingPix, paddingPix, paddingPix, paddingPix);
        deleteIcon.setImageBitmap(createCloseImageBitmap(marginPix));

        relativeLayout.addView(deleteIcon);
        if (showDelete)
            showDelete();
        else
            hideDelete();

        addView(relativeLayout);
    }

    /**
     * Draws a grey filled circle of radius margin into a 2 * margin square bitmap, then draws the
     * close vector icon, scaled and tinted white, over it. The result is the delete badge image.
     */
    private Bitmap createCloseImageBitmap(int margin) {
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        Bitmap bmp = Bitmap.createBitmap(2 * margin, 2 * margin, conf); // this creates a MUTABLE bitmap
        Canvas canvas = new Canvas(bmp);

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#9da1a4"));
        paint.setStyle(Paint.Style.FILL);


        canvas.drawCircle(margin, margin, margin, paint);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;

        // The icon is scaled to 2 * iconSize, about three quarters of the circle's diameter.
        int iconSize = (int) (margin * 0.75f);
        Bitmap icon = BitmapUtils.getBitmapFromVectorDrawable(context, R.drawable.ic_close);
        icon = Bitmap.createScaledBitmap(icon, iconSize * 2, iconSize * 2, false);

        Paint iconPaint = new Paint();
        iconPaint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_IN));
        Canvas iconCanvas = new Canvas(icon);
        iconCanvas.drawBitmap(icon, 0, 0, iconPaint);

        // The cast applies to the square root alone, giving 1, so the offset is margin - iconSize.
        // For margin 30, iconSize is 22 and offset 8, which centres the 44-pixel icon in the
        // 60-pixel bitmap.
        int offset = (int) Math.sqrt(2) * (margin - iconSize);
        canvas = new Canvas(bmp);
        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(icon, offset, offset, p);

        return bmp;
    }

    /**
     * Syncs overlays with the stored photo: the delete badge shows only for photos that have a
     * local file. LOADING shows the spinner, ERROR shows the replay icon, and any other state
     * shows the plain image.
     */
    public void updateState() {

        if (photo.getFile() != null) {
            showDelete();
        } else {
            hideDelete();
        }

        switch (photo.getState()) {
            case LOADING:
                showProgress();
                break;
            case ERROR:
                showReplay();
                break;
            default:
                showImage();
                break;
        }

    }

    public void showDelete() {
        deleteIcon.setVisibility(VISIBLE);
    }

    public void hideDelete() {
        deleteIcon.setVisibility(GONE);
    }

    public void setOnReplayClickListener(OnClickListener onReplayClickListener) {
        replayListener = onReplayClickListener;
    }

    /**
     * Stores the photo for updateState and setList. The load target size is the image's layout
     * size, already fixed by the constructor, rather than its measured size.
     */
    public void setImage(AttachedPhoto photo) {
        this.photo = photo;
        ImageDownloadHelper.loadImage(context, imageView, photo, new Point(imageView.getLayoutParams().width, imageView.getLayoutParams().height));
    }

    /**
     * The click handler looks the stored photo up in the list at tap time. The photo must be an
     * element of the list, otherwise indexOf returns -1 and get throws.
     */
    public void setList(List<AttachedPhoto> list) {

        imageView.setOnClickListener((View v) -> {
            Intent intent = new Intent(context, PhotoViewerActivity2.class);
            final int startIndex = list.indexOf(photo);
            final AttachedPhoto startPhoto = list.get(startIndex);
            // The whole list is sent in one form, chosen by the tapped photo: local files when it
            // has a file, otherwise server images.
            if (startPhoto.getFile() != null) { //it's a photo from device
                intent.putExtra("photos_files", (Serializable) AttachedPhoto.toFiles(list));
            } else { //it's a photo from server
                intent.putExtra("photos", (Serializable) AttachedPhoto.toImages(list));
            }
            intent.putExtra("start_index", startIndex);
            context.startActivity(intent);
        });

    }

    public void setOnDeleteListener(OnClickListener imageDeleteListener) {
        deleteIcon.setOnClickListener(imageDeleteListener);
    }

    /**
     * The three show methods set one consistent state each: the spinner and replay icon exclude
     * each other, and the image is dimmed to half alpha whenever either is visible.
     */
    public void showProgress() {
        progressView.setVisibility(VISIBLE);
        replayIcon.setVisibility(GONE);
        imageView.setAlpha(0.5f);
    }

    public void showImage() {
        progressView.setVisibility(GONE);
        replayIcon.setVisibility(GONE);
        imageView.setAlpha(1f);
    }

    public void showReplay() {
        progressView.setVisibility(GONE);
        replayIcon.setVisibility(VISIBLE);
        imageView.setAlpha(0.5f);
    }
}
