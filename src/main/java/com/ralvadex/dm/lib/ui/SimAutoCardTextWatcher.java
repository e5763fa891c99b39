/*
 * Keeps an EditText at exactly ten slots: the typed characters followed by placeholder X
 * characters inside a font colour tag. The constructor fills the field with ten placeholders and
 * pins the cursor; the caller then registers this watcher, and onTextChanged rebuilds the whole
 * text after each single-character insert or deletion.
 */
package com.ralvadex.dm.lib.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ralvadex.dm.lib.sys.Utils;

/**
 * Поясняющий текст заполняющийся по мере ввода
 */
public class SimAutoCardTextWatcher implements TextWatcher {
    /**
     * Number of typed characters, from 0 to SIMBOL_COUNT, which is also where the cursor is kept.
     */
    private int inputCount = 0;
    private boolean needHandle = false;
    private EditText editText;
    private static final int SIMBOL_COUNT = 10;

    @Override
    public void onTextChanged(CharSequence sequnce, int start, int before, int count) {

        // One character inserted raises the count, capped at 10; the text is cut to the first 10,
        // so an eleventh character is dropped. A deletion sets the count to its start: with "123"
        // and 7 X, backspace removes index 2, giving "12" and 8 X. Other changes, such as
        // multi-character pastes, are left as edited.
        if (before == 0 && count == 1) {
            needHandle = true;
            inputCount = inputCount < SIMBOL_COUNT ? inputCount + 1 : SIMBOL_COUNT;
        } else if (before >= 1 && count == 0) {
            needHandle = true;
            inputCount = start;
        }

        if (needHandle) {
            needHandle = false;
            // Detached while rewriting so the clear and append do not call back into this method,
            // then attached again.
            editText.removeTextChangedListener(this);
            final String str = sequnce.subSequence(0, inputCount) + makeXString(inputCount);
            editText.getText().clear();
            editText.append(Utils.fromHtml(str));
            editText.setSelection(inputCount);
            editText.addTextChangedListener(this);
        }
    }

    private String makeXString(int number) {
        StringBuilder builder = new StringBuilder();
        builder.append("<font color=#838383>");
        // Emits SIMBOL_COUNT minus number X characters: 10 for 0, none for 10.
        while (number < SIMBOL_COUNT) {
            builder.append("X");
            number++;
        }
        builder.append("</font>");
        return builder.toString();
    }

    public SimAutoCardTextWatcher(EditText editText) {
        this.editText = editText;
        this.editText.setLongClickable(false);
        this.editText.setText(Utils.fromHtml(makeXString(inputCount)));
        this.editText.setSelection(inputCount);
        // Each touch is handled by the field first, then the cursor is moved back to the end of
        // the typed part, so it cannot rest among the placeholders.
        this.editText.setOnTouchListener((view, motionEvent) -> {
            this.editText.onTouchEvent(motionEvent);
            this.editText.setSelection(inputCount);
            return true;
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
