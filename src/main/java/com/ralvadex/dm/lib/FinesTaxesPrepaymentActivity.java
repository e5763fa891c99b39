/*
 * Collects payer details before paying a fine or a tax, then hands off to the payment web page.
 * The extras decide the mode: a non-empty fine id means fine mode with certificate number and
 * license, otherwise tax mode with tax id and INN. The identifiers of the other mode stay null.
 * onCreate shows the loading state, reads extras, wires views, then loads payment profiles from
 * FinesStore with all three identifiers. The first profile prefills the form and is kept in
 * firstProfile. Pressing Pay validates the four fields and then creates, updates or reuses the
 * profile. Each branch ends in startPayment, which fetches a payment URL for the fine or tax id
 * and opens FinesTaxesPaymentActivity.
 */
package com.ralvadex.dm.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralvadex.dm.lib.domain.fines.PaymentProfile;
import com.ralvadex.dm.lib.stores.fines.FinesStore;
import com.ralvadex.dm.lib.sys.DefaultDisposable;
import com.ralvadex.dm.lib.sys.ProgressSubscriber;
import com.ralvadex.dm.lib.sys.UIUtils;

import okhttp3.ResponseBody;

public class FinesTaxesPrepaymentActivity extends BaseActivity {
    public static final String EXTRA_FINE_ID = "FinesTaxesPrepaymentActivity:FineId";
    public static final String EXTRA_REG_CERT_NUMBER = "FinesTaxesPrepaymentActivity:RegCertNumber";
    public static final String EXTRA_DRIVER_LICENSE = "FinesTaxesPrepaymentActivity:DriverLicense";
    public static final String EXTRA_TAX_ID = "FinesTaxesPrepaymentActivity:TaxId";
    public static final String EXTRA_INN = "FinesTaxesPrepaymentActivity:Inn";
    public static final String EXTRA_AMOUNT = "FinesTaxesPrepaymentActivity:Amount";

    private String fineId;
    private String taxId;
    private String inn;
    private String regCertNumber;
    private String driverLicense;
    /**
     * Defaults to 0.0 when the extra is absent; in this class it is only displayed, never sent
     * with the payment request.
     */
    private double amount;

    private EditText lastNameEdit;
    private EditText nameEdit;
    private EditText middleNameEdit;
    private EditText addressEdit;
    private CheckBox profileCheckbox;
    /**
     * First profile returned by the store; null until loadPaymentProfile delivers, and read by
     * both constructNewProfile and isProfileChanged.
     */
    private PaymentProfile firstProfile;

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_fines_taxes_prepayment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLoadingState();
        initExtras();
        initViews();
        loadPaymentProfile();
    }

    private void initExtras() {
        Bundle extras = getIntent().getExtras();
        amount = extras.getDouble(EXTRA_AMOUNT);
        fineId = extras.getString(EXTRA_FINE_ID);
        // An empty or null fine id selects tax mode, the same test isFine uses later, so the ids
        // read here and the id paid stay consistent.
        if (TextUtils.isEmpty(fineId)) {
            taxId = extras.getString(EXTRA_TAX_ID);
            inn = extras.getString(EXTRA_INN);
        } else {
            regCertNumber = extras.getString(EXTRA_REG_CERT_NUMBER);
            driverLicense = extras.getString(EXTRA_DRIVER_LICENSE);
        }
    }

    private void initViews() {
        lastNameEdit = (EditText) findViewById(R.id.last_name_edit);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        middleNameEdit = (EditText) findViewById(R.id.middle_name_edit);
        addressEdit = (EditText) findViewById(R.id.address_edit);
        profileCheckbox = (CheckBox) findViewById(R.id.profile_new_checkbox);
        Button payButton = (Button) findViewById(R.id.button_pay);

        // Branch order matters: a checked box always creates a new profile even when nothing was
        // edited, and an unchanged form skips the server write and pays with the loaded profile's
        // id.
        payButton.setOnClickListener(view -> {
            if (isAllFieldsComplete()) {
                PaymentProfile profile = constructNewProfile();
                if (profileCheckbox.isChecked()) {
                    createPaymentProfile(profile);
                } else if (isProfileChanged(profile)) {
                    updatePaymentProfile(profile);
                } else {
                    startPayment(profile.id);
                }
            }
        });

        EditText amountEdit = (EditText) findViewById(R.id.amount_edit);
        amountEdit.setText(UIUtils.formatCurrency(amount, "р."));
    }

    private boolean isAllFieldsComplete() {
        // Checks every field instead of returning early, so a single error message appears once
        // however many fields are empty.
        boolean allFieldsComplete = true;

        if (TextUtils.isEmpty(lastNameEdit.getText())) {
            allFieldsComplete = false;
        }
        if (TextUtils.isEmpty(nameEdit.getText())) {
            allFieldsComplete = false;
        }
        if (TextUtils.isEmpty(middleNameEdit.getText())) {
            allFieldsComplete = false;
        }
        if (TextUtils.isEmpty(addressEdit.getText())) {
            allFieldsComplete = false;
        }

        if (!allFieldsComplete) {
            UIUtils.showError(
                    getString(R.string.FinesTaxes_Prepayment_Error_AllFieldsNeeded),
                    this
            );
        }
        return allFieldsComplete;
    }

    private PaymentProfile constructNewProfile() {
        PaymentProfile newProfile = new PaymentProfile();
        // The id always comes from the loaded profile; the create branch pays with the returned id.
        newProfile.id = firstProfile.id;
        newProfile.inn = inn;
        newProfile.regCertNumber = regCertNumber;
        newProfile.drivingLicence = driverLicense;
        newProfile.lastName = lastNameEdit.getText().toString();
        newProfile.firstName = nameEdit.getText().toString();
        newProfile.middleName = middleNameEdit.getText().toString();
        newProfile.address = addressEdit.getText().toString();
        return newProfile;
    }

    private boolean isProfileChanged(PaymentProfile newProfile) {
        // Exact string comparison, so whitespace edits count as changes; a null field in the
        // loaded profile also counts as changed because equals(null) is false, which leads to an
        // update call.
        return !newProfile.lastName.equals(firstProfile.lastName)
                || !newProfile.firstName.equals(firstProfile.firstName)
                || !newProfile.middleName.equals(firstProfile.middleName)
                || !newProfile.address.equals(firstProfile.address);
    }

    private void loadPaymentProfile() {
        FinesStore.getInstance()
                .getPaymentProfileObservable(inn, regCertNumber, driverLicense)
                .map(paymentProfiles -> paymentProfiles.get(0))
                .subscribe(new DefaultDisposable<PaymentProfile>(this) {
                    @Override
                    public void onNext(PaymentProfile profile) {
                        firstProfile = profile;
                        completeViews(profile);
                        // The form is revealed only after firstProfile has been set.
                        setContentVisible();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Without a profile the screen cannot build a payment, so the dialog's OK
                        // closes the activity.
                        showProfileLoadErrorDialog();
                    }
                });
    }

    private void showProfileLoadErrorDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.Dialog_Error)
                .setMessage(R.string.FinesTaxes_Prepayment_Error_NotAvailable)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> finish())
                .show()
                .getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(UIUtils.getMainColor(this));
    }

    /**
     * The updated profile keeps the loaded id, so payment starts with that id only after the
     * server accepts the update.
     */
    private void updatePaymentProfile(PaymentProfile profile) {
        FinesStore.getInstance()
                .updatePaymentProfileObservable(profile)
                .subscribe(new ProgressSubscriber<ResponseBody>(this) {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        startPayment(profile.id);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Unlike update and reuse, this path depends on the server's response to know which profile to
     * pay with.
     */
    private void createPaymentProfile(PaymentProfile profile) {
        FinesStore.getInstance()
                .createPaymentProfileObservable(profile)
                .subscribe(new ProgressSubscriber<String>(this) {
                    @Override
                    public void onNext(String profileId) {
                        // Payment uses the id returned by the create call.
                        startPayment(profileId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * The paid item is a fine id or a tax id depending on mode, paired with the profile id chosen
     * by the Pay branch; no onError is overridden, so failures rely entirely on
     * ProgressSubscriber.
     */
    private void startPayment(String profileId) {
        // получаем Url для оплаты и начинаем оплату
        FinesStore.getInstance()
                .getPaymentUrlObservable(getPaymentId(), profileId)
                .subscribe(new ProgressSubscriber<String>(this) {
                    @Override
                    public void onNext(String paymentUrl) {
                        startPaymentScreen(paymentUrl);
                    }
                });
    }

    private String getPaymentId() {
        // Example: opened by startPrepaymentTax, fineId is null, isFine is false, and taxId is
        // returned.
        return isFine() ? fineId : taxId;
    }

    private boolean isFine() {
        return !TextUtils.isEmpty(fineId);
    }

    private void completeViews(PaymentProfile paymentProfile) {
        lastNameEdit.setText(paymentProfile.lastName);
        nameEdit.setText(paymentProfile.firstName);
        middleNameEdit.setText(paymentProfile.middleName);
        addressEdit.setText(paymentProfile.address);
    }

    private void startPaymentScreen(String url) {
        FinesTaxesPaymentActivity.start(this, url);
    }

    /**
     * Puts no fine id, so initExtras takes the tax branch.
     */
    public static void startPrepaymentTax(Context context, String taxId, String inn, double amount) {
        Intent intent = new Intent(context, FinesTaxesPrepaymentActivity.class);
        intent.putExtra(EXTRA_TAX_ID, taxId);
        intent.putExtra(EXTRA_INN, inn);
        intent.putExtra(EXTRA_AMOUNT, amount);
        context.startActivity(intent);
    }

    /**
     * Puts a fine id, which switches initExtras and getPaymentId to fine mode, provided the id is
     * non-empty.
     */
    public static void startPrepaymentFine(Context context, String fineId, String regCertNumber, String driverLicense, double amount) {
        Intent intent = new Intent(context, FinesTaxesPrepaymentActivity.class);
        intent.putExtra(EXTRA_FINE_ID, fineId);
        intent.putExtra(EXTRA_REG_CERT_NUMBER, regCertNumber);
        intent.putExtra(EXTRA_DRIVER_LICENSE, driverLicense);
        intent.putExtra(EXTRA_AMOUNT, amount);
        context.startActivity(intent);
    }

}
