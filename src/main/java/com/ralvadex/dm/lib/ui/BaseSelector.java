/*
 * Builds a labelled selector field from a layout with a title, a content text and a select view.
 * Its title and an optional content title come from XML attributes. setText switches between a
 * title-only state, when the text is null or empty, and a content state that shows the text,
 * captioned by the content title when one is set.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.sys.Utils;

public class BaseSelector extends FrameLayout {
	String title;
	/**
	 * Caption shown with the content once text is set. It is null when the attribute is absent,
	 * and then the title is hidden instead.
	 */
	String contentTitle;
	private TextView titleTextView;
	private TextView contentTextView;
	private View selectView;

	public BaseSelector(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.base_selector_layout, this, true);

		titleTextView = (TextView) findViewById(R.id.title);
		contentTextView = (TextView) findViewById(R.id.content);
		selectView = findViewById(R.id.selectView);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.base_selector, 0, 0);
		title = ta.getString(R.styleable.base_selector_selector_title);
		contentTitle = ta.getString(R.styleable.base_selector_selector_content_title);
		ta.recycle();

		titleTextView.setText(title);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(int titleId) {
		title = getContext().getString(titleId);
		titleTextView.setText(title);
	}

	public void setTitle(String title) {
		this.title = title;
		titleTextView.setText(title);
	}

	public TextView getContentView() {
		return contentTextView;
	}

	public void setText( String text ) {

		if ( Utils.isNullOrEmpty(text) ) {
			contentTextView.setVisibility(View.GONE);
			titleTextView.setVisibility(View.VISIBLE);
			// The title is restored here because the content branch may have replaced it with
			// contentTitle.
			titleTextView.setText(title);
			((RelativeLayout.LayoutParams)titleTextView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
		}
		else {
			contentTextView.setVisibility(View.VISIBLE);
			titleTextView.setVisibility(View.GONE);
			contentTextView.setText(text);
			if ( !Utils.isNullOrEmpty(contentTitle) ) {
				titleTextView.setText(contentTitle);
				titleTextView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean isInEditMode() {
		return true;
	}
}
