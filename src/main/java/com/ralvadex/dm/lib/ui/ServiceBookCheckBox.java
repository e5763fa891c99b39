/*
 * Check box built from an inflated layout with a check-mark image and a label, configured by the
 * ServiceBookCheckBox styled attributes. setChecked is where the state is stored and the image and
 * text colour are updated together, while isChecked only returns the flag. Clicks go to the inner
 * main layout, and no toggling happens here, so a listener has to call setChecked itself.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;

public class ServiceBookCheckBox extends LinearLayout {
    /* private fields */
    private LinearLayout mainLayout;
    private ImageView checkMarkImageView;
    private TextView textView;

    private boolean checkedState;

    private int checkedImageResourceId;
    private int uncheckedImageResourceId;

    public ServiceBookCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.service_book_check_box_layout, this, true);

        this.mainLayout = (LinearLayout)this.findViewById(R.id.main_layout);
        this.checkMarkImageView = (ImageView)this.findViewById(R.id.check_mark_image_view);
        this.textView = (TextView)this.findViewById(R.id.text_view);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ServiceBookCheckBox, 0, 0);

        this.textView.setText(typedArray.getString(R.styleable.ServiceBookCheckBox_text));

        // A missing checked-image id, read as 0, falls back to the bundled check-mark drawable.
        this.checkedImageResourceId = typedArray.getResourceId(R.styleable.ServiceBookCheckBox_checkedImageResourceId, 0);
        if (this.checkedImageResourceId == 0)
            this.checkedImageResourceId = R.drawable.service_book_check_mark;
        // The unchecked id has no fallback and stays 0 when the attribute is absent.
        this.uncheckedImageResourceId = typedArray.getResourceId(R.styleable.ServiceBookCheckBox_uncheckedImageResourceId, 0);

        // Applies the initial state, false by default, so image and colour match from the start.
        this.setChecked(typedArray.getBoolean(R.styleable.ServiceBookCheckBox_checked, false));
    }

    /* public methods */
    public void setText(int resId) {
        this.textView.setText(resId);
    }

    public void setText(CharSequence text) {
        this.textView.setText(text);
    }

    /**
     * Stores the id only; the image changes on the next setChecked call, as with the unchecked
     * setter below.
     */
    public void setCheckedImageResourceId(int checkedImageResourceId) {
        this.checkedImageResourceId = checkedImageResourceId;
    }

    public void setUncheckedImageResourceId(int uncheckedImageResourceId) {
        this.uncheckedImageResourceId = uncheckedImageResourceId;
    }

    public boolean isChecked() {
        return this.checkedState;
    }

    public void setChecked(boolean checkedState) {
        this.checkedState = checkedState;

        int imageResourceId = this.checkedState ? this.checkedImageResourceId : this.uncheckedImageResourceId;
        this.checkMarkImageView.setImageResource(imageResourceId);

        // Checked items get the secondary text colour, unchecked ones the main colour.
        int textViewColor = this.checkedState ? R.color.text_secondary : R.color.text_main;
        this.textView.setTextColor(ContextCompat.getColor(this.getContext(), textViewColor));
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.mainLayout.setOnClickListener(listener);
    }
}
