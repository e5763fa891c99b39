/*
 * Reformats an amount field as the user types, adding US-style comma grouping. It removes any
 * commas, parses the digits and writes them back formatted, detaching itself from the field while
 * it edits, so its own setText calls do not start it again.
 */
package com.ralvadex.dm.lib.sys;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class MoneyAmountTextWatcher implements TextWatcher {
    private EditText etMoneyToPay;

    public MoneyAmountTextWatcher(EditText etMoneyToPay) {
        this.etMoneyToPay = etMoneyToPay;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // setText fires the watchers again; without removing this one first, afterTextChanged
        // would call itself endlessly.
        etMoneyToPay.removeTextChangedListener(this);
        etMoneyToPay.setText(etMoneyToPay.getText().toString().replace(",", ""));
        if (etMoneyToPay.getText().toString().length() > 0) {
            double tmp = Double.parseDouble(etMoneyToPay.getText().toString());
            // Locale.US makes the grouping sign a comma, the same sign stripped above. The pattern
            // has no fraction part, so decimals are rounded. For example, "1234567" becomes
            // "1,234,567", and typing after "12,345" gives "123,456".
            DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
            formatter.applyPattern("#,###");
            etMoneyToPay.setText(formatter.format(tmp));
            // Moves the cursor to the end, since rewriting the text would otherwise reset its
            // position.
            etMoneyToPay.setSelection(etMoneyToPay.getText().length());
        }
        etMoneyToPay.addTextChangedListener(this);
    }
}
