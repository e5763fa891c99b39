/*
 * Shows a rating as a row of five star images, filling the first `rating` stars and leaving the
 * rest empty. The constructor inflates the star layout into this view, collects the five
 * ImageViews in order, then reads an integer rating from the XML attributes (default 0) and
 * applies it. findViews must run before any setRating call, or the loop finds no images and
 * nothing is drawn.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralvadex.dm.lib.R;

import java.util.ArrayList;

public class FiveStarRatingView extends FrameLayout {

    /**
     * Holds the stars in order star1 to star5, so index i is filled exactly when i < rating; for
     * example, rating 3 fills indices 0 to 2 and leaves 3 and 4 empty.
     */
    private final ArrayList<ImageView> images = new ArrayList<>();

	public FiveStarRatingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.five_rating_view, this, true);
		
		findViews();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Rating, 0, 0);
        // A rating of 0 or below leaves every star empty, and 5 or above fills all of them.
        int rating = typedArray.getInteger(R.styleable.Rating_rating, 0);
        setRating(rating);
        // Recycled only after the value is read, since the TypedArray cannot be used once
        // recycled.
        typedArray.recycle();
	}

    private void findViews() {
        images.add( (ImageView)findViewById(R.id.rating_bar_star1) );
        images.add( (ImageView)findViewById(R.id.rating_bar_star2) );
        images.add( (ImageView)findViewById(R.id.rating_bar_star3) );
        images.add( (ImageView)findViewById(R.id.rating_bar_star4) );
        images.add( (ImageView)findViewById(R.id.rating_bar_star5) );
    }
	
	public void setRating(int rating) {
        for (int i=0; i < images.size(); i++) {
            images.get(i).setImageResource(  i < rating ? R.drawable.star_drawable_filled : R.drawable.star_drawable );
        }
		invalidate();
	}
    /**
     * Applies the same filled/empty rule as setRating(int), but with the caller's resource ids in
     * place of the default star drawables.
     */
    public void setRating(int rating, int emptyResId, int filledResId) {
        for (int i=0; i < images.size(); i++) {
            images.get(i).setImageResource(  i < rating ? filledResId : emptyResId  );
        }
        invalidate();
    }
    public void setRating(int rating, Drawable emptyDraw, Drawable filledDraw) {
        for (int i=0; i < images.size(); i++) {
            // One Drawable instance is set on every filled star, and another on every empty star.
            images.get(i).setImageDrawable(  i < rating ? filledDraw : emptyDraw  );
        }
        invalidate();
    }

}
