/*
 * Labels a purchase button with a buy title followed by a bold price label, or with an unavailable
 * title when no price is given.
 */
package com.brisanor.android.lcmn.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import com.brisanor.android.cmn.R;
import com.brisanor.android.cmn.ui.BaseActionButton;
import com.brisanor.android.lcmn.models.database.Price;

public class PriceActionButton extends BaseActionButton {

    public PriceActionButton(Context context) {
        super(context);
    }

    public PriceActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PriceActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setBuyTitleWithPrice(Price price) {
        // Without a price there is nothing to buy, so the unavailable title is set as plain text
        // and no span is built.
        if(price == null) {
            setText(getResources().getString(R.string.Library_UnavailableButton_Title));
            return;
        }

        final String buyString = getResources().getString(R.string.Library_BuyButton_Title);
        final String buyStringWithPrice = buyString + " " + price.getLabel();

        // Apply bold style to price
        final int boldPriceFirstIndex = buyStringWithPrice.indexOf(price.getLabel());
        // With title "Buy" and label "$2" the text is "Buy $2"; indexOf gives 4 and the end is 4 +
        // 2 = 6, covering just the price.
        final int boldPriceLastIndex = boldPriceFirstIndex + price.getLabel().length();

        // Create spannable with bold text
        final SpannableString spannable = new SpannableString(buyStringWithPrice);
        // EXCLUSIVE_EXCLUSIVE keeps the bold from spreading to text later inserted at either end
        // of the price range.
        spannable.setSpan(new StyleSpan(Typeface.BOLD), boldPriceFirstIndex, boldPriceLastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        setText(spannable);
    }
}
