/*
 * Shows a dialog with one text field and a set button for entering a VIN. A click reads the text,
 * and only text that is non-empty and passes UIUtils.validateVin is handed to the callback, after
 * which the dialog closes. Any other input leaves the dialog open, and nothing is reported.
 */
package com.ralvadex.dm.lib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;

public class EnterVinDialog extends Dialog {
    private EnterVinCallback enterVinCallback;

    private Button setButton;
    private EditText vinEditText;

    public EnterVinDialog(final Context context,final EnterVinCallback enterVinCallback) {
        super(context, R.style.DlgTheme);
        this.enterVinCallback = enterVinCallback;

        // Set View of The Dialog
        setContentView(R.layout.enter_vin_dialog_layout);
        // Runs after setContentView so the window takes the full parent width while its height
        // follows the inflated layout.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Find All Views
        vinEditText = (EditText) findViewById(R.id.vin_edit_text);
        setButton = (Button) findViewById(R.id.set_button);

        // Set Button ClickListener
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String vin = vinEditText.getText().toString();
                // The empty check comes first, so validateVin only ever sees text with content;
                // the callback fires before dismiss.
                if (!Utils.isNullOrEmpty(vin)  && UIUtils.validateVin(vin, getContext())) {
                    enterVinCallback.onVinEntered(vin);
                    dismiss();
                }
            }
        });

    }
    /**
     * Implemented by the caller to receive only a VIN that has already passed both checks.
     */
    public interface EnterVinCallback{
        public void onVinEntered(String vin);
    }
}
