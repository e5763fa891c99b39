package com.ralvadex.dm.lib;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.ralvadex.dm.lib.adapters.DealerLegalAdapter;
import com.ralvadex.dm.lib.domain.Dealer;
import com.ralvadex.dm.lib.domain.DealerLegal;
import com.ralvadex.dm.lib.domain.Payment;
import com.ralvadex.dm.lib.domain.User;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.payment.PaymentService;
import com.ralvadex.dm.payment.PaymoData;
import com.ralvadex.dm.payment.PaymoPaymentService;

import java.util.UUID;

import io.reactivex.schedulers.Schedulers;

/**
 * Paying the dealer of EXTRA_DEALER: a legal entity of the dealer, the amount and the document
 * number, then the payment provider's form; its outcome is sent to the dealer server.
 */
public class PaymentActivity extends BaseActivity {

    public static final String EXTRA_DEALER = "dealer";

    private final PaymentService paymentService = new PaymoPaymentService();
    private Dealer dealer;
    private Spinner legalSpinner;
    private EditText amountEdit;
    private EditText documentEdit;
    private Payment payment;

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_payment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButtonEnabled();
        setTitle(R.string.Payment_Title);
        dealer = (Dealer) getIntent().getSerializableExtra(EXTRA_DEALER);
        legalSpinner = (Spinner) findViewById(R.id.ActivityPayment_Legal);
        legalSpinner.setAdapter(new DealerLegalAdapter(this, dealer.Legals));
        amountEdit = (EditText) findViewById(R.id.ActivityPayment_Amount);
        documentEdit = (EditText) findViewById(R.id.ActivityPayment_Document);
        findViewById(R.id.ActivityPayment_ButtonPay).setOnClickListener(v -> pay());
        setContentVisible();
    }

    private void pay() {
        String amount = amountEdit.getText().toString().trim();
        int sum;
        try {
            sum = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            sum = 0;
        }
        if (TextUtils.isEmpty(amount) || !TextUtils.isDigitsOnly(amount) || sum <= 0) {
            amountEdit.setError(getString(R.string.Payment_Error_Amount));
            return;
        }
        DealerLegal legal = (DealerLegal) legalSpinner.getSelectedItem();
        // With several legal entities the first item is the placeholder "not chosen".
        if (legal == null || legal.LegalId == null) {
            Toast.makeText(this, R.string.Payment_Error_Legal, Toast.LENGTH_SHORT).show();
            return;
        }
        User user = UserStore.getInstance().getUser();

        payment = new Payment();
        payment.DealerId = dealer.getId();
        payment.LegalId = legal.LegalId;
        payment.Amount = Integer.parseInt(amount);
        payment.DocumentNumber = documentEdit.getText().toString().trim();

        PaymoData data = new PaymoData();
        data.apiKey = legal.ApiKey;
        data.amount = amount;
        data.accountNumber = legal.AccountNumber;
        data.bik = legal.BIK;
        data.inn = legal.INN;
        data.legalName = legal.Name;
        data.dealerName = dealer.getName();
        data.docNumber = payment.DocumentNumber;
        if (user != null) {
            data.userFirstName = user.getName();
            data.userLastName = user.getLastName();
            data.email = user.getEmail();
            data.phone = user.getPhone();
        }
        paymentService.initPaymo(data, (FrameLayout) findViewById(R.id.ActivityPayment_Provider), callback);
    }

    /** The provider's callback, kept apart from the activity, whose lifecycle onStart its onStart would override. */
    private final PaymentService.PaymoCallback callback = new PaymentService.PaymoCallback() {
        @Override
        public String getNewTransactionId() {
            payment.BillNumber = UUID.randomUUID().toString();
            return payment.BillNumber;
        }

        @Override
        public void onStart() {
            findViewById(R.id.ActivityPayment_ButtonPay).setEnabled(false);
        }

        @Override
        public void onSuccess() {
            sendPayment(true);
            Toast.makeText(PaymentActivity.this, R.string.Payment_Success, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFail() {
            sendPayment(false);
            Toast.makeText(PaymentActivity.this, R.string.Payment_Fail, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onClose() {
            findViewById(R.id.ActivityPayment_ButtonPay).setEnabled(true);
        }
    };

    /** The dealer server keeps each payment tried, paid or not. */
    private void sendPayment(boolean successfully) {
        payment.Successfully = successfully;
        registerLongLiveDisposable(DmApplication.getApp().getApi().addPaymentRx(payment)
                .subscribeOn(Schedulers.io())
                .subscribe(body -> { }, e -> { }));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
