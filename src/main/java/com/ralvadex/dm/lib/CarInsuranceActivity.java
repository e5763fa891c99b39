/*
 * Collects an insurance request and sends it, or shows a request that was already sent. Without a
 * request id, the type and dealer may arrive as extras and each text field opens a picker. The
 * photos live in a data source that is handed to the photos fragment, and send() checks the
 * choices before the store call. With an id, showRequest fills the same fields from the store,
 * shows the statuses and turns the send button into cancel. The pickers and the photos fragment
 * are never set up in that case.
 */
package com.ralvadex.dm.lib;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.ralvadex.dm.lib.dialogs.DmBaseListDialog;
import com.ralvadex.dm.lib.dialogs.MessageDialog;
import com.ralvadex.dm.lib.dialogs.SelectInsuranceDialog;
import com.ralvadex.dm.lib.dialogs.ServiceSelectDealerDialog;
import com.ralvadex.dm.lib.domain.AttachedPhoto;
import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.InsuranceEntity;
import com.ralvadex.dm.lib.domain.InsuranceType;
import com.ralvadex.dm.lib.domain.RequestHistoryItem;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.fragments.SelectPhotosFragment;
import com.ralvadex.dm.lib.stores.services.ServicesStore;
import com.ralvadex.dm.lib.sys.DefaultCompletableObserver;
import com.ralvadex.dm.lib.sys.DefaultDisposable;
import com.ralvadex.dm.lib.sys.ObservableDataSource;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * An insurance request: the kind of insurance, the dealer and the brand it sells, and photos of
 * the documents. Opened with a sent request's id ("service_id"), it shows that request, its
 * statuses and its cancel button.
 */
public class CarInsuranceActivity extends BaseActivity {
    /**
     * Extra keys: the dealer and the type are Serializable values that preselect the form, and the
     * id switches the screen to viewing a request.
     */
    public static final String EXTRA_DEALER = "dealer";
    public static final String EXTRA_INSURANCE_TYPE = "insurance_type";
    public static final String EXTRA_SERVICE_ID = "service_id";

    private InsuranceType insuranceType;
    private DealerShort dealer;
    private Brand brand;
    private TextView typeText;
    private TextView dealerText;
    private TextView brandText;
    private Button sendButton;
    private SelectPhotosFragment photosFragment;
    /**
     * Holds the photos picked in the fragment; send() reads it and requires every photo to be
     * loaded. It starts empty, so a request with no photos is valid.
     */
    private final ObservableDataSource<List<AttachedPhoto>> photos = ObservableDataSource.create(new ArrayList<>());

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_car_insurance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButtonEnabled();
        typeText = (TextView) findViewById(R.id.activity_car_insurance_type);
        dealerText = (TextView) findViewById(R.id.activity_car_insurance_dealer);
        brandText = (TextView) findViewById(R.id.activity_car_insurance_brand);
        sendButton = (Button) findViewById(R.id.activity_car_insurance_send);

        // A request id means view mode: the return skips the fragment, the pickers and
        // setContentVisible, which showRequest calls once the request arrives.
        String requestId = getIntent().getStringExtra(EXTRA_SERVICE_ID);
        if (requestId != null) {
            showRequest(requestId);
            return;
        }
        photosFragment = new SelectPhotosFragment();
        // commitNow attaches the fragment at once, so the photo source can be handed to it on the
        // next line.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_car_insurance_photos, photosFragment).commitNow();
        photosFragment.setPhotosSource(photos);

        insuranceType = (InsuranceType) getIntent().getSerializableExtra(EXTRA_INSURANCE_TYPE);
        dealer = (DealerShort) getIntent().getSerializableExtra(EXTRA_DEALER);
        // Either extra may be missing, and the field then stays empty until the user picks a
        // value.
        if (insuranceType != null) typeText.setText(insuranceType.name);
        if (dealer != null) dealerText.setText(dealer.getName());
        typeText.setOnClickListener(v -> selectType());
        dealerText.setOnClickListener(v -> {
            ServiceSelectDealerDialog dialog = new ServiceSelectDealerDialog(this, null, null, false, true);
            dialog.setDealerSelectCallback(selected -> {
                dealer = selected;
                dealerText.setText(selected.getName());
                // A brand belongs to one dealer's list, so a new dealer clears the old brand;
                // selectBrand reads the brands of the dealer set here.
                brand = null;
                brandText.setText("");
            });
            dialog.show();
        });
        brandText.setOnClickListener(v -> selectBrand());
        sendButton.setOnClickListener(v -> send());
        setContentVisible();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragment's caption exists once the start of the screen has made its view.
        if (photosFragment != null) photosFragment.setTitleText(getString(R.string.Insurance_Photos));
    }

    private void selectType() {
        // The dialog lists the store's insurance types and dismisses itself on a choice or on
        // cancel.
        SelectInsuranceDialog dialog = new SelectInsuranceDialog(this, ServicesStore.getInstance().getInsuranceTypeObservable());
        dialog.setSelectCallback(new DmBaseListDialog.SelectCallback<InsuranceType>() {
            @Override
            public void onSelect(InsuranceType item) {
                insuranceType = item;
                typeText.setText(item.name);
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void selectBrand() {
        // With no dealer, or a dealer with no brands, there is nothing to pick, so the user is
        // told to choose a dealer.
        if (dealer == null || dealer.getBrands() == null || dealer.getBrands().isEmpty()) {
            new MessageDialog(this, R.string.Request_ChooseDealer).show();
            return;
        }
        List<Brand> brands = dealer.getBrands();
        List<String> names = new ArrayList<>();
        for (Brand b : brands) names.add(b.getName());
        // The names list keeps the order of brands, so the picked position indexes both lists. For
        // example, brands [A, B] give names ["A", "B"], and position 1 sets brand B.
        ServiceRequestViews.pick(this, names, position -> {
            brand = brands.get(position);
            brandText.setText(brand.getName());
        });
    }

    private void send() {
        // The type and the dealer are required; the brand is optional and goes to the store as a
        // null id.
        if (insuranceType == null) {
            new MessageDialog(this, R.string.Insurance_ChooseType).show();
            return;
        }
        if (dealer == null) {
            new MessageDialog(this, R.string.Request_ChooseDealer).show();
            return;
        }
        for (AttachedPhoto photo : photos.getValue()) {
            // A photo still uploading or failed has no id to send yet.
            if (!photo.isPhotoLoaded()) return;
        }
        // Disabled so a second tap can't send twice. Only an error enables it again, and on
        // success the screen closes from the sent dialog.
        sendButton.setEnabled(false);
        registerLongLiveDisposable(ServicesStore.getInstance()
                .registerInsuranceRequest(insuranceType.value, dealer, brand != null ? brand.getId() : null,
                        AttachedPhoto.toIds(photos.getValue()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<InsuranceEntity>(this) {
                    @Override
                    public void onNext(InsuranceEntity sent) {
                        // The screen finishes when the sent message's button is pressed.
                        new MessageDialog(CarInsuranceActivity.this, R.string.Request_Sent, v -> finish()).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        sendButton.setEnabled(true);
                    }
                }));
    }

    private void showRequest(String requestId) {
        registerLongLiveDisposable(ServicesStore.getInstance().getInsuranceRequest(requestId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<InsuranceEntity>(this) {
                    @Override
                    public void onNext(InsuranceEntity insurance) {
                        // The entity's names fill the fields read-only, since view mode sets no
                        // click listeners on them.
                        typeText.setText(insurance.insuranceTypeName);
                        dealerText.setText(insurance.dealerName);
                        brandText.setText(insurance.brandName);
                        sendButton.setText(R.string.Request_Cancel);
                        // The button is reused for cancelling, with the id taken from the loaded
                        // entity.
                        sendButton.setOnClickListener(v -> cancel(insurance.id));
                        setContentVisible();
                    }
                }));
        // The statuses load separately from the request, so either one may arrive first.
        registerLongLiveDisposable(ServicesStore.getInstance().getStatusHistory(requestId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<List<RequestHistoryItem>>(this) {
                    @Override
                    public void onNext(List<RequestHistoryItem> statuses) {
                        ServiceRequestViews.showStatuses(CarInsuranceActivity.this, statuses);
                    }
                }));
    }

    private void cancel(String requestId) {
        // Disabled while deleting; a failure enables it again, and success closes the screen.
        sendButton.setEnabled(false);
        ServicesStore.getInstance().deleteInsuranceRequest(requestId)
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
