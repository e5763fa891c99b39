/*
 * Text view whose links respond to taps. When Settings.MOTORCAR is true at construction, the links
 * in the text it holds then lose their underline: each URLSpan is replaced by a subclass that
 * keeps the URL but turns underlining off.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralvadex.dm.lib.sys.Settings;

public class ClicableTextView extends TextView {
    public ClicableTextView(Context context) {
        super(context);
        init();
    }

    public ClicableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClicableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // LinkMovementMethod routes touches on URLSpan ranges to their click handling; without it
        // links are drawn but do nothing.
        setMovementMethod(LinkMovementMethod.getInstance());
        if (Settings.MOTORCAR)
            removeUnderlines();
    }

    private void removeUnderlines() {
        // This runs from the constructor, so only text present by then is rewritten, and each new
        // span keeps the old URL, start and end.
        Spannable s = (Spannable) getText();
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        setText(s);
    }

    private class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The super call sets the link color and the underline, so underlining has to be
            // switched off after it.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
