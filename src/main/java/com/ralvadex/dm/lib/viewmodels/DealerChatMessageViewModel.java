/*
 * Wraps one chat message for data binding, exposing its text, its time and visibility flags, and
 * pre-sizing its attached images to a width derived from the screen. The constructor computes that
 * width once and builds a SizedImage for each attached image, with a height taken from the image's
 * acpectRation. The static binding adapters then load these images through Picasso at exactly
 * those dimensions. They load either into a single ImageView or as a stack of new ImageViews in a
 * LinearLayout.
 */
package com.ralvadex.dm.lib.viewmodels;

import android.content.Context;
import android.content.res.Resources;
import android.databinding.BindingAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.ImageInfo;
import com.ralvadex.dm.lib.domain.chat.ChatMessage;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DealerChatMessageViewModel extends ViewModel {
    /**
     * Static and shared by every instance; formats 24-hour hours and minutes in the device's
     * default locale.
     */
    private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private final ChatMessage chatMessage;
    private  Context context;
    private final List<SizedImage> images = new ArrayList<>();
    private int imageWidth;

    public DealerChatMessageViewModel(ChatMessage chatMessage, Context context) {
        this.chatMessage = chatMessage;
        this.context = context;

        if(chatMessage.specialAbility!=null) {
            if(chatMessage.specialAbility.vehicle!=null){
                chatMessage.specialAbility.vehicle.setId(chatMessage.specialAbility.vehicle.getId());
            }
        }

        int widthRatio = context.getResources().getInteger(R.integer.chat_message_width_ratio);
        int margin = context.getResources().getInteger(R.integer.chat_message_margin);
        // Gives the message a share of the system display width: widthRatio/(widthRatio+margin) of
        // 85% of the screen. For example, ratio 4, margin 1 and a 1080 px screen give
        // 4*1080*0.85/5 = 734.4, truncated to 734.
        imageWidth = (int) ((widthRatio * Resources.getSystem().getDisplayMetrics().widthPixels * 0.85) / (widthRatio + margin));

        // A null image list leaves images empty, so the images adapter then adds no views.
        if (this.chatMessage.images != null) {
            for (ImageInfo image : this.chatMessage.images) {
                images.add(new SizedImage(image, imageWidth));
            }
        }
    }

    public String getText() {
        return getChatMessage().text;
    }

    /**
     * Hidden for both a null and an empty image list, so the layout collapses the photo area.
     */
    public int photoVisibility() {
        return chatMessage.images!=null && !chatMessage.images.isEmpty()?View.VISIBLE:View.GONE;
    }

    public int textVisibility() {
        return chatMessage.text!=null && !chatMessage.text.isEmpty()?View.VISIBLE:View.GONE;
    }

    public String getShortDate() {
        return DATE_FORMATTER.format(getChatMessage().timeUtc);
    }

    /**
     * Builds a new SizedImage on each call instead of reusing one from images. With one attachment
     * it returns that one, and with several it returns the last.
     */
    public SizedImage getImage() {
        if(chatMessage.images==null)return null;
        if(chatMessage.images.isEmpty())return null;
        if(chatMessage.images.size()==1){
            return new SizedImage(chatMessage.images.get(0), imageWidth);
        }
        ImageInfo imageInfo = chatMessage.images.get(chatMessage.images.size() - 1);
        return new SizedImage(imageInfo, imageWidth);
    }

    public List<SizedImage> getImages() {
        return images;
    }

    public ChatMessage getChatMessage() {
        return chatMessage;
    }

    public Context getContext() {
        return context;
    }

    @BindingAdapter("image")
    public static void loadImage(final ImageView view, SizedImage sizedImage) {
        // A null image leaves the view untouched.
        if (sizedImage == null) return;
        view.setMinimumHeight(sizedImage.getHeight());
        Picasso.with(view.getContext()).load(sizedImage.getImage().url).resize(sizedImage.getWidth(), sizedImage.getHeight()).centerCrop().into(view);
    }

    @BindingAdapter("images")
    public static void loadImage(final LinearLayout layout, List<SizedImage> sizedImageList) {
        // Clears the views from an earlier binding first, so rebinding a reused layout does not
        // stack duplicate images.
        layout.removeAllViews();
        for (SizedImage sizedImage : sizedImageList) {
            ImageView imageView = new ImageView(layout.getContext());
            // Full width, with the precomputed height so the space is reserved before Picasso
            // finishes loading. The bottom margin is in raw pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sizedImage.getHeight());
            params.bottomMargin = 10;
            imageView.setLayoutParams(params);
            layout.addView(imageView);
            Picasso.with(layout.getContext()).load(sizedImage.getImage().url).resize(sizedImage.getWidth(), sizedImage.getHeight()).centerCrop().into(imageView);
        }
    }

    /**
     * Pairs an image with its target pixel size, so the view's layout size and Picasso's resize
     * use the same numbers.
     */
    public static class SizedImage {
        private ImageInfo image;
        private int width;
        private int height;

        SizedImage(ImageInfo image, int width) {
            this.image = image;
            this.width = width;
            // The height follows the image's proportions: width 734 with acpectRation 1.5 gives
            // 489.33, truncated to 489.
            this.height = (int) (width / image.acpectRation);
        }

        public ImageInfo getImage() {
            return image;
        }

        public void setImage(ImageInfo image) {
            this.image = image;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
