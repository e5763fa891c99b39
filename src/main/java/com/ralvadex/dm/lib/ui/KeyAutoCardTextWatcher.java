/*
 * Turns an EditText into a fixed 12-position entry field. Typed characters stay at the front, and
 * the positions not yet filled show a grey placeholder built as HTML. inputCount tracks how many
 * real characters were entered. onTextChanged updates that count on a single-character insert or a
 * deletion, rebuilds the whole text as the typed prefix plus the placeholder, and puts the cursor
 * at inputCount. The touch listener moves the cursor back to that position after each touch, and
 * long-click is turned off.
 */
package com.ralvadex.dm.lib.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ralvadex.dm.lib.sys.Utils;

public class KeyAutoCardTextWatcher implements TextWatcher {

    private EditText editText;
    private static final int SIMBOL_COUNT = 12;
    private int inputCount = 0;
    private boolean needHandle = false;



    public KeyAutoCardTextWatcher(EditText editText) {
        this.editText = editText;
        this.editText.setLongClickable(false);

        // Starts with the full placeholder and the cursor at position 0.
        editText.setText(Utils.fromHtml(makeXString(inputCount)));
        editText.setSelection(inputCount);

        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editText.onTouchEvent(event);
                editText.setSelection(inputCount);
                return true;
            }
        });
    }


    public int getInputCount() {
        return inputCount;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // A single inserted character raises the count, capped at 12. A deletion sets the count to
        // where the removed range began. Any other change, such as a multi-character paste, leaves
        // the count and the text as they are.
        if (before == 0 && count == 1) {
            needHandle = true;
            inputCount = (inputCount < SIMBOL_COUNT ? inputCount + 1 : SIMBOL_COUNT);
        } else if (before >= 1 && count == 0) {
            needHandle = true;
            inputCount = start;
        }

        if (needHandle) {
            needHandle = false;
            CharSequence connectString = s;

            // Keeps the first inputCount characters of the new text and appends placeholder for
            // the rest. For example, with inputCount 3 this gives 3 typed characters followed by 9
            // placeholder characters.
            String leftSubString = connectString.subSequence(0, inputCount) + makeXString(inputCount);

            // The listener is removed before clear and append so those edits do not re-enter
            // onTextChanged, and it is added back afterwards.
            editText.removeTextChangedListener(this);
            editText.getText().clear();
            editText.append(Utils.fromHtml(leftSubString));
            editText.setSelection(inputCount);
            editText.addTextChangedListener(this);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * 重置文字提示
     */
    private String makeXString(int count) {

        StringBuilder builder = new StringBuilder();
        builder.append("<font color=#838383>");
        // Produces placeholder only for unfilled positions from count to 12: position 0 shows D,
        // position 1 shows K, and all later positions show X.
        for(int i=count;i<SIMBOL_COUNT;i++){
            if(i==0){
                builder.append("D");
            }else if(i==1){
                builder.append("K");
            }else{
                builder.append("X");
            }
        }
        builder.append("</font>");

        return builder.toString();
    }


    /**
     * Moves the cursor to the first 'X', or to the end if there is none, and returns true when
     * that position differs from the earlier selection start.
     */
    private boolean fixSelection(){

        String keyCard = editText.getText().toString();
        int start = editText.getSelectionStart();
        int end = keyCard.indexOf('X');
        if(end<0){
            editText.setSelection(keyCard.length());
        }else{
            editText.setSelection(end);
        }
        return end!=start;
    }
}
