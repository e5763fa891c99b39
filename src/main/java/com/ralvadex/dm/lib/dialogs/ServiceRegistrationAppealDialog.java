/*
 * A text-entry dialog for a service registration comment, with optional taxi and temporary-car
 * checkboxes. The constructor flags decide which checkboxes and the vehicle question are visible.
 * The accept button stays disabled until text is typed. On accept, the text and both checkbox
 * states go to the listener and the dialog cancels. setData can pre-fill the fields after
 * construction.
 */
package com.ralvadex.dm.lib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.jakewharton.rxbinding2.widget.RxTextView;

public class ServiceRegistrationAppealDialog extends Dialog
{
    public interface OnWriteAppealListener
    {
        void onAppeal(String appeal, boolean isTaxi, boolean isTempCar);
    }

    private final Context context;
    private OnWriteAppealListener listener;
    private EditText editText;
    private CheckBox taxiCheckbox;
    private CheckBox tempCarCheckbox;

    public ServiceRegistrationAppealDialog(Context context, boolean taxi, boolean tempCar)
    {
        super(context, R.style.DlgTheme);
        this.context = context;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Asks for the soft keyboard to be shown while the dialog is open, since typing is the
        // main action.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        init(taxi, tempCar);
    }

    private void init(boolean taxi, boolean tempCar)
    {
        this.setContentView(R.layout.dialog_service_registartion_appeal);
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView attentionTextView = (TextView) findViewById(R.id.DialogServiceRegistrationAppeal_Title);
        UIUtils.setMotoResourceIfNeed(R.string.DialogServiceRegistrationAppeal_TitleMoto, attentionTextView);
        editText = (EditText) findViewById(R.id.DialogServiceRegistrationAppeal_Edit);
        TextView vehicleQuestionTextView = (TextView) findViewById(R.id.DialogServiceRegistrationAppeal_VehicleQuestion);
        // The vehicle question is shown when at least one of the two options is offered.
        if( !taxi && !tempCar )
        {
            vehicleQuestionTextView.setVisibility(View.GONE);
        }
        else
        {
            vehicleQuestionTextView.setVisibility(View.VISIBLE);
        }

        taxiCheckbox = (CheckBox) findViewById(R.id.DialogServiceRegistrationAppeal_Taxi);
        taxiCheckbox.setVisibility(taxi ? View.VISIBLE : View.GONE);
        tempCarCheckbox = (CheckBox) findViewById(R.id.DialogServiceRegistrationAppeal_TemporaryCar);
        tempCarCheckbox.setVisibility(tempCar ? View.VISIBLE : View.GONE);
        // Makes the two checkboxes mutually exclusive. Both are cleared and the clicked one is
        // restored to its new state, so tapping an already checked box leaves none checked.
        View.OnClickListener listener = v -> {
            CheckBox checkbox = (CheckBox) v;
            boolean checked = checkbox.isChecked();

            taxiCheckbox.setChecked(false);
            tempCarCheckbox.setChecked(false);

            checkbox.setChecked(checked);
        };

        taxiCheckbox.setOnClickListener(listener);
        tempCarCheckbox.setOnClickListener(listener);

        Button btn = (Button) findViewById(R.id.DialogServiceRegistrationAppeal_ButtonAccept);
        // Disabled until the text watcher sees input; any character, even a space, enables it.
        btn.setEnabled(false);
        if (Settings.KMR)
            btn.setTextColor(ContextCompat.getColor(context, R.color.special_text_color));

        RxTextView.afterTextChangeEvents(editText).subscribe(e -> {
            if (e.editable().toString().length() > 0)
            {
                btn.setEnabled(true);
            }
            else
            {
                btn.setEnabled(false);
            }
        });

        btn.setOnClickListener(v -> {
            if (this.listener != null)
            {
                // Both checkbox states are read even when a box is hidden, so a hidden box checked
                // through setData is still reported.
                this.listener.onAppeal(editText.getText().toString(), taxiCheckbox.isChecked(), tempCarCheckbox.isChecked());
            }

            this.cancel();
        });
    }



    /**
     * Must be called after construction. setText fires the text watcher, so non-empty text enables
     * accept. setChecked does not go through the click listener, so both boxes can end up checked
     * this way.
     */
    public void setData(String attention, boolean isTaxi, boolean isTempCar)
    {
        editText.setText(attention);
        taxiCheckbox.setChecked(isTaxi);
        tempCarCheckbox.setChecked(isTempCar);
    }

    public void setListener(OnWriteAppealListener listener)
    {
        this.listener = listener;
    }
}
