/*
 * Lets the user submit a new phone number. The phone field and the submit button are wired through
 * UIUtils. A click sends the stored user's first and last name with the typed number through
 * userStore.editPhone, passing this activity. onActivityResult then closes the screen once an OK
 * result comes back under REQUEST_APPROVE.
 */
package com.ralvadex.dm.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.ralvadex.dm.lib.domain.User;
import com.ralvadex.dm.lib.sys.UIUtils;

/**
 * Sends a new phone number with the user's names; the server's approval is awaited on
 * ApproveActivity, whose RESULT_OK closes this screen with RESULT_OK.
 */
public class EditPhoneActivity extends BaseActivity {

    static final int REQUEST_APPROVE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        hideTapBar();
        setToolbarBackButtonEnabled();
        setTitle(R.string.EditPhoneActivity_Title);
        EditText phone = findViewById(R.id.inputPhone);
        Button button = findViewById(R.id.goButton);
        UIUtils.setPhoneEdit(phone);
        // The subscription that UIUtils returns is kept for the life of the screen.
        registerLongLiveDisposable(UIUtils.setSubmitPhoneButton(PhoneNumberUtil.getInstance(), phone, button));
        button.setOnClickListener(v -> {
            // With no stored user, null names are sent along with the number.
            User user = userStore.getUser();
            registerLongLiveDisposable(userStore.editPhone(this,
                    user != null ? user.getName() : null,
                    user != null ? user.getLastName() : null,
                    phone.getText().toString()));
        });
        setContentVisible();
    }

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_edit_phone;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled approval, leaves this screen open.
        if (requestCode == REQUEST_APPROVE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing without setResult gives the caller RESULT_CANCELED.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
