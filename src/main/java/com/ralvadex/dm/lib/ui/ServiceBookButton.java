/*
 * Compound button inflated from a layout, showing a caption and a problem-info block according to
 * an availability flag, starting as unavailable. Only a constructor taking attributes exists.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;

public class ServiceBookButton extends LinearLayout {
    /* private fields */
    private LinearLayout mainLayout;
    private TextView captionTextView;
    private LinearLayout problemInfoLayout;

    private boolean availability;

    public ServiceBookButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.service_book_button_layout, this, true);

        this.mainLayout = (LinearLayout)this.findViewById(R.id.main_layout);
        this.captionTextView = (TextView)this.findViewById(R.id.caption_text_view);
        this.problemInfoLayout = (LinearLayout)this.findViewById(R.id.problem_info_layout);

        // Applies the unavailable state at once, so caption and block match the flag from the
        // start.
        this.setAvailability(false);
    }

    /* public methods */
    public boolean getAvailability() {
        return this.availability;
    }

    /**
     * Available shows its caption and hides the problem block; unavailable shows the other caption
     * and the block.
     */
    public void setAvailability(boolean availability) {
        this.availability = availability;

        if (this.availability) {
            this.captionTextView.setText(R.string.ServiceBookButton_ServiceBookAvailableCaption);
            this.problemInfoLayout.setVisibility(View.GONE);
        } else {
            this.captionTextView.setText(R.string.ServiceBookButton_ServiceBookNotAvailableCaption);
            this.problemInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.mainLayout.setOnClickListener(listener);
    }
}
