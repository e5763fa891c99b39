/*
 * Stand-in written for this project: com.andexert.expandablelayout is not served by any registry
 * here. A small working replacement of the members that the app calls: a vertical layout whose
 * first child is the header and whose other children are the content, which starts collapsed.
 * A tap on the header shows or hides the content and tells the listener, until disableCliking().
 */
package com.andexert.expandablelayout.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ExpandableLayout extends LinearLayout {

    public interface ExpandableListener {
        void onExpand();

        void onCollapse();
    }

    private ExpandableListener expandListener;
    private boolean clickable = true;
    private boolean expanded;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            getChildAt(0).setOnClickListener(v -> {
                if (clickable) {
                    setExpanded(!expanded);
                }
            });
        }
        showContent();
    }

    public void setExpandListener(ExpandableListener expandListener) {
        this.expandListener = expandListener;
    }

    /** Header taps no longer show or hide the content. */
    public void disableCliking() {
        clickable = false;
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        showContent();
        if (expandListener != null) {
            if (expanded) {
                expandListener.onExpand();
            } else {
                expandListener.onCollapse();
            }
        }
    }

    /**
     * Shows or hides the content at once, with no animation, unlike the library, which animates
     * the content open and shut.
     */
    private void showContent() {
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
    }
}
