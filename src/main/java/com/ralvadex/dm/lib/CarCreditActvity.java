/*
 * The service_id extra picks one of two modes in onCreate. For a new request, brand, model and
 * dealer are chosen in order. Brands come from the credit store, only the dealer's brands when a
 * dealer is set. Models come from the chosen brand, and the dealer dialog lists dealers for the
 * chosen model. send checks the fields, builds a CarCreditEntity and posts it. With an id, the
 * form is filled from the stored request, and the send button becomes a cancel button.
 */
package com.ralvadex.dm.lib;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvadex.dm.lib.adapters.CreditMonthAdapter;
import com.ralvadex.dm.lib.dialogs.MessageDialog;
import com.ralvadex.dm.lib.dialogs.ServiceSelectDealerDialog;
import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.CarCreditEntity;
import com.ralvadex.dm.lib.domain.CarModel;
import com.ralvadex.dm.lib.domain.CreditType;
import com.ralvadex.dm.lib.domain.City;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.stores.services.CreditStore;
import com.ralvadex.dm.lib.sys.DefaultCompletableObserver;
import com.ralvadex.dm.lib.sys.DefaultDisposable;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * A car loan request: the brand and model that the dealers lend on, a dealer that lends on that
 * model, the amount and the term. Opened with a sent request's id ("service_id"), it shows that
 * request, its statuses and its cancel button.
 */
public class CarCreditActvity extends BaseActivity {
    /**
     * Intent extras: a Serializable DealerShort that presets the dealer, and the id of an existing
     * request to view.
     */
    public static final String EXTRA_DEALER = "dealer";
    public static final String EXTRA_SERVICE_ID = "service_id";

    /**
     * The current choices, all null until picked; send needs all three.
     */
    private Brand brand;
    private CarModel model;
    private DealerShort dealer;
    private TextView brandText;
    private TextView modelText;
    private TextView dealerText;
    private EditText moneyEdit;
    private Spinner monthsSpinner;
    private CreditMonthAdapter monthAdapter;
    private Button sendButton;

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_car_credit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButtonEnabled();
        brandText = (TextView) findViewById(R.id.activity_car_credit_brand);
        modelText = (TextView) findViewById(R.id.activity_car_credit_model);
        dealerText = (TextView) findViewById(R.id.activity_car_credit_dealer);
        moneyEdit = (EditText) findViewById(R.id.activity_car_credit_money);
        monthsSpinner = (Spinner) findViewById(R.id.activity_car_credit_months);
        sendButton = (Button) findViewById(R.id.activity_car_credit_send);
        monthAdapter = new CreditMonthAdapter(this);
        monthsSpinner.setAdapter(monthAdapter);

        String requestId = getIntent().getStringExtra(EXTRA_SERVICE_ID);
        // A request id switches to view mode and returns before the pickers and send are wired, so
        // brand, model and dealer are not clickable. The content stays loading until the request
        // arrives.
        if (requestId != null) {
            showRequest(requestId);
            return;
        }
        // A preset dealer narrows the brand and model lists to what that dealer offers.
        dealer = (DealerShort) getIntent().getSerializableExtra(EXTRA_DEALER);
        if (dealer != null) dealerText.setText(dealer.getName());
        brandText.setOnClickListener(v -> selectBrand());
        modelText.setOnClickListener(v -> selectModel());
        dealerText.setOnClickListener(v -> selectDealer());
        sendButton.setOnClickListener(v -> send());
        setContentVisible();
    }

    private void selectBrand() {
        // take(1) uses the first list emitted and then ends, so a later emission from the store
        // does not reopen the picker.
        registerLongLiveDisposable((dealer != null
                ? CreditStore.getInstance().getCreditBrandsByDealerObservable(dealer.getId())
                : CreditStore.getInstance().getCreditBrandsObservable())
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<List<Brand>>(this) {
                    @Override
                    public void onNext(List<Brand> brands) {
                        List<String> names = new ArrayList<>();
                        for (Brand b : brands) names.add(b.getName());
                        ServiceRequestViews.pick(CarCreditActvity.this, names, position -> {
                            brand = brands.get(position);
                            brandText.setText(brand.getName());
                            // The previous model belongs to another brand, so it is cleared and
                            // must be picked again; the chosen dealer stays.
                            model = null;
                            modelText.setText("");
                        });
                    }
                }));
    }

    private void selectModel() {
        // Models are listed per brand, so a brand must be chosen first.
        if (brand == null) {
            new MessageDialog(this, R.string.Credit_ChooseBrand).show();
            return;
        }
        registerLongLiveDisposable((dealer != null
                ? CreditStore.getInstance().getCreditModelsByBrandAndDealer(brand.getId(), dealer.getId())
                : CreditStore.getInstance().getCreditModelsByBrandObservable(brand.getId()))
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<List<CarModel>>(this) {
                    @Override
                    public void onNext(List<CarModel> models) {
                        List<String> names = new ArrayList<>();
                        for (CarModel m : models) names.add(m.getName());
                        ServiceRequestViews.pick(CarCreditActvity.this, names, position -> {
                            model = models.get(position);
                            modelText.setText(model.getName());
                        });
                    }
                }));
    }

    private void selectDealer() {
        // With a model, the dialog lists that model's dealers, marks the current dealer and uses
        // the user's city. Without a model, the other constructor gets a null source.
        ServiceSelectDealerDialog dialog = model != null
                ? new ServiceSelectDealerDialog(this, CreditStore.getInstance().getCreditDealersObservable(model.getId()),
                        dealer != null ? dealer.getId() : null, City.getUserCity(this))
                : new ServiceSelectDealerDialog(this, null, null, false, true);
        dialog.setDealerSelectCallback(selected -> {
            dealer = selected;
            dealerText.setText(selected.getName());
        });
        dialog.show();
    }

    private void send() {
        // The checks run in form order and stop at the first problem, each with its own message.
        if (brand == null || model == null) {
            new MessageDialog(this, R.string.Credit_ChooseModel).show();
            return;
        }
        if (dealer == null) {
            new MessageDialog(this, R.string.Request_ChooseDealer).show();
            return;
        }
        // Every non-digit is stripped, so an entry of "1 500 000" becomes "1500000".
        String money = moneyEdit.getText().toString().replaceAll("\\D", "");
        if (TextUtils.isEmpty(money)) {
            new MessageDialog(this, R.string.Credit_EnterAmount).show();
            return;
        }
        Integer amount;
        // A digit string above Integer.MAX_VALUE (2147483647), such as 3000000000, throws here and
        // is treated as no amount.
        try {
            amount = Integer.valueOf(money);
        } catch (NumberFormatException e) {
            new MessageDialog(this, R.string.Credit_EnterAmount).show();
            return;
        }
        // The adapter's item at the selected position is the term in months; null, zero or a
        // negative value counts as no term chosen.
        Integer months = (Integer) monthAdapter.getItem(monthsSpinner.getSelectedItemPosition());
        if (months == null || months <= 0) {
            new MessageDialog(this, R.string.Credit_ChooseMonths).show();
            return;
        }
        CarCreditEntity credit = new CarCreditEntity();
        credit.brandId = brand.getId();
        credit.brandName = brand.getName();
        credit.modelId = model.getId();
        credit.modelName = model.getName();
        credit.dealerId = dealer.getId();
        credit.dealerName = dealer.getName();
        credit.money = amount;
        credit.months = months;
        // Requests sent from this screen always have the Credit type.
        credit.creditType = CreditType.Credit;
        // Disabled while the request runs so a second tap cannot send it twice. It is enabled
        // again only on error, because success leads to finishing the screen.
        sendButton.setEnabled(false);
        registerLongLiveDisposable(CreditStore.getInstance().registerCredit(credit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<CarCreditEntity>(this) {
                    @Override
                    public void onNext(CarCreditEntity sent) {
                        // The screen finishes from the dialog's callback, not at once.
                        new MessageDialog(CarCreditActvity.this, R.string.Request_Sent, v -> finish()).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        sendButton.setEnabled(true);
                    }
                }));
    }

    private void showRequest(String requestId) {
        // Amount and term are read-only in this mode.
        moneyEdit.setEnabled(false);
        monthsSpinner.setEnabled(false);
        registerLongLiveDisposable(CreditStore.getInstance().getCreditRequest(requestId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<CarCreditEntity>(this) {
                    @Override
                    public void onNext(CarCreditEntity credit) {
                        brandText.setText(credit.brandName);
                        modelText.setText(credit.modelName);
                        dealerText.setText(credit.dealerName);
                        moneyEdit.setText(credit.money != null ? String.valueOf(credit.money) : "");
                        if (credit.months != null) {
                            // A term the adapter does not offer gives a negative position, and the
                            // spinner stays as it was.
                            int position = monthAdapter.getPositionByMonth(credit.months);
                            if (position >= 0) monthsSpinner.setSelection(position);
                        }
                        ServiceRequestViews.showStatuses(CarCreditActvity.this, credit.statusHistory);
                        sendButton.setText(R.string.Request_Cancel);
                        // The send button now cancels this request, by its id.
                        sendButton.setOnClickListener(v -> cancel(credit.id));
                        // The content is shown only once the request has loaded.
                        setContentVisible();
                    }
                }));
    }

    private void cancel(String requestId) {
        sendButton.setEnabled(false);
        // Success closes the screen; an error enables the button again for another try.
        CreditStore.getInstance().deleteCredit(requestId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultCompletableObserver(this) {
                    @Override
                    public void onComplete() {
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        sendButton.setEnabled(true);
                    }
                });
    }
}
