/*
 * Keeps an EditText holding a Russian-style phone mask "+7 (XXX) XXX-XX-XX" by rewriting the whole
 * text after every change and parking the cursor on the first placeholder. A formatting flag stops
 * the rewrite from reformatting its own setText. A flag set before each change makes deleting a
 * mask character also remove the last digit.
 */
package com.ralvadex.dm.lib.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ralvadex.dm.lib.sys.Utils;

public class ValidatorPhone implements TextWatcher {

    private EditText ed;
    /**
     * Cleared by orderByMask just before its setText, so the nested onTextChanged call only resets
     * it to true instead of reformatting again.
     */
    private boolean formatting;
    private boolean isSpecDelete;
    private static final String PHONE_SPEC_CHARS = "+()- X";

    public ValidatorPhone(EditText editView_phone) {
        ed = editView_phone;
        ed.setLongClickable(false);
        // orderByMask leaves formatting false, so it is set back to true afterwards so that the
        // user's first edit is formatted.
        orderByMask();

        fixSelection();

        formatting = true;

        // Lets the EditText handle the touch, then overrides the caret position it chose.
        // Returning true consumes the event.
        ed.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ed.onTouchEvent(event);
                fixSelection();

                return true;
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        // The argument named count is the number of characters that will replace the removed ones,
        // so zero means a pure deletion. If the deleted character is part of the mask, the next
        // reformat drops a digit so the deletion has a visible effect.
        isSpecDelete = count == 0 && PHONE_SPEC_CHARS.indexOf(s.charAt(start)) >= 0;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (formatting) {
            orderByMask();
            fixSelection();
        } else
            formatting = true;
    }

    // Rebuilds the text as "+7 (XXX) XXX-XX-XX", greying out the missing digits
    private void orderByMask() {

        String res;
        String text = ed.getText().toString();

        // Drops the leading '+'; after stripping separators and placeholders the string starts
        // with the country digit, which is why the parts below start at index 1.
        if (text.length() > 0)
            text = text.substring(1);

        text = text.replaceAll(" ", "");
        text = text.replaceAll("\\(", "");
        text = text.replaceAll("\\)", "");
        text = text.replaceAll("-", "");
        text = text.replaceAll("X", "");

        if (isSpecDelete && text.length() > 0) text = text.substring(0, text.length() - 1);

        res = "";

        // Digits at indexes 1 to 10 fill the mask and extra digits are ignored. For "79123" this
        // gives "912", "3" plus "XX", "XX", "XX", i.e. "+7 (912) 3XX-XX-XX".
        String s1 = makePhonePart(text, 1, 3);

        String s2 = makePhonePart(text, 4, 3);

        String s3 = makePhonePart(text, 7, 2);

        String s4 = makePhonePart(text, 9, 2);

        res += "+7 (" + s1 + ") " + s2 + "-" + s3 + "-" + s4;

        formatting = false;

        ed.setText(Utils.fromHtml(res));
    }

    // Moves the cursor to the first placeholder, or to the end when there is none
    private boolean fixSelection() {

        String data = ed.getText().toString();
        int cur = ed.getSelectionStart();

        int new_cur = data.indexOf('X');
        if (new_cur < 0) ed.setSelection(data.length());
        else ed.setSelection(new_cur);

        return new_cur != cur;
    }

    /**
     * Returns len characters from index start, padding with grey 'X' placeholders when the digits
     * run out. A start at or past the end yields only placeholders.
     */
    private String makePhonePart(String text, int start, int len) {
        if (start > text.length())
            return makeXString(len);

        if (start + len > text.length()) {
            String text_part = text.substring(start);
            return text_part + makeXString(len - text_part.length());
        }
        return text.substring(start, start + len);
    }

    private String makeXString(int cnt) {

        StringBuilder sb = new StringBuilder();
        sb.append("<font color=#838383>");
        for (int i = 0; i < cnt; i++)
            sb.append("X");
        sb.append("</font>");

        return sb.toString();
    }
}
