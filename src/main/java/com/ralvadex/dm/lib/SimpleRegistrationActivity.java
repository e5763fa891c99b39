package com.ralvadex.dm.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.UIUtils;

/**
 * Registration by name, surname and phone; the server's approval is awaited on ApproveActivity,
 * whose RESULT_OK closes this screen with RESULT_OK. The last names and phone sent are filled in.
 */
public class SimpleRegistrationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        hideTapBar();
        setToolbarBackButtonEnabled();
        setTitle(R.string.SimpleRegistrationActivity_Title);
        EditText name = findViewById(R.id.nameEdit);
        EditText surname = findViewById(R.id.surnameEdit);
        EditText phone = findViewById(R.id.inputPhone);
        Button button = findViewById(R.id.goButton);
        name.setText(Preferences.loadLastFirstName(this));
        surname.setText(Preferences.loadLastSecondName(this));
        UIUtils.setPhoneEdit(phone);
        registerLongLiveDisposable(UIUtils.setSubmitPhoneButton(PhoneNumberUtil.getInstance(), phone, button));
        button.setOnClickListener(v -> registerLongLiveDisposable(userStore.editPhone(this,
                name.getText().toString().trim(), surname.getText().toString().trim(), phone.getText().toString())));
        setContentVisible();
    }

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_simple_registration;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EditPhoneActivity.REQUEST_APPROVE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
