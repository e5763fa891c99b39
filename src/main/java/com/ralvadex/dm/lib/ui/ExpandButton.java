/*
 * Inflates a button layout and flips an arrow image and an expanded flag on every click, then
 * forwards the click to an optional listener. The image is chosen from the flag before it flips,
 * so the first click shows the roll-up arrow.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralvadex.dm.lib.R;

public class ExpandButton extends FrameLayout {
    boolean isExpand = false;
    View.OnClickListener onClickListener = null;
    ImageView arrow;

    public ExpandButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_more_button, this, true);

        arrow = (ImageView) findViewById(R.id.arrow);

        setOnClickListener(v -> {
            arrow.setImageResource(isExpand ? R.drawable.oval_expand_arrow : R.drawable.oval_rollup_arrow);
            isExpand = !isExpand;
            if (onClickListener != null)
                onClickListener.onClick(v);
        });
    }

    /**
     * Pass null to stop forwarding clicks, since the toggle itself keeps working without a
     * listener.
     */
    public void setOnExpandClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
