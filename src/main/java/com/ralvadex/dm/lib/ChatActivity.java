package com.ralvadex.dm.lib;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvadex.dm.lib.adapters.ChatAdapter;
import com.ralvadex.dm.lib.dialogs.DealerInfoPhonesDialog;
import com.ralvadex.dm.lib.domain.AppQuestion;
import com.ralvadex.dm.lib.domain.AttachedPhoto;
import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.CarModel;
import com.ralvadex.dm.lib.domain.InsuranceType;
import com.ralvadex.dm.lib.domain.OrderedDepartment;
import com.ralvadex.dm.lib.domain.TestDriveCar;
import com.ralvadex.dm.lib.domain.TimeSlot;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.domain.chat.AutoPartsChatDto;
import com.ralvadex.dm.lib.domain.chat.ChatMessage;
import com.ralvadex.dm.lib.domain.chat.SpecialAbility;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.fragments.SelectPhotosFragment;
import com.ralvadex.dm.lib.fragments.StockCarsFragment;
import com.ralvadex.dm.lib.stores.chat.ChatStore;
import com.ralvadex.dm.lib.sys.DefaultDisposable;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The chat with one dealer ("dealer_ID"; without it, the questions to all dealers): its messages,
 * the dealer's service cards, and a message with photos to send. Opening a dealer's chat that
 * doesn't exist yet creates it.
 */
public class ChatActivity extends BaseActivity implements ChatAdapter.OnChatSpecialItemClickListener {
    public static final String EXTRA_DEALER_ID = "dealer_ID";
    public static final String EXTRA_DEALER_NAME = "dealer_name";

    private String dealerId;
    private ChatAdapter adapter;
    private EditText messageEdit;
    private Button sendButton;

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButtonEnabled();
        dealerId = getIntent().getStringExtra(EXTRA_DEALER_ID);
        String dealerName = getIntent().getStringExtra(EXTRA_DEALER_NAME);
        if (!TextUtils.isEmpty(dealerName)) setTitle(dealerName);

        ListView list = (ListView) findViewById(R.id.activity_chat_list);
        adapter = new ChatAdapter(this);
        adapter.setChatSpecialItemClickListener(this);
        list.setAdapter(adapter);
        messageEdit = (EditText) findViewById(R.id.activity_chat_message);
        sendButton = (Button) findViewById(R.id.activity_chat_send);
        sendButton.setOnClickListener(v -> send());

        if (savedInstanceState == null) {
            ChatStore.getInstance().getPhotos().updateValue(new ArrayList<>());
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_chat_photos, new SelectPhotosFragment()).commitNow();
        }
        // The photos fragment, new or restored with the screen, shows the photos the store keeps.
        ((SelectPhotosFragment) getSupportFragmentManager().findFragmentById(R.id.activity_chat_photos)).setPhotosSource(ChatStore.getInstance().getPhotos());
        // A question to all dealers carries no photos, so none is offered there.
        if (dealerId == null) findViewById(R.id.activity_chat_photos).setVisibility(View.GONE);

        registerLongLiveDisposable(ChatStore.getInstance().getChatMessageListObservable(dealerId, dealerName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<List<ChatMessage>>(this) {
                    @Override
                    public void onNext(List<ChatMessage> messages) {
                        showMessages(messages);
                    }
                }));
        if (dealerId != null) ChatStore.getInstance().setChatReviewStatus(dealerId, true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The photos fragment has its views only once the activity has started.
        ((SelectPhotosFragment) getSupportFragmentManager().findFragmentById(R.id.activity_chat_photos)).hideTitle();
    }

    private void showMessages(List<ChatMessage> messages) {
        adapter.setObjects(messages);
        setContentVisible();
    }

    private void send() {
        String text = messageEdit.getText().toString().trim();
        List<AttachedPhoto> photos = ChatStore.getInstance().getPhotos().getValue();
        if (TextUtils.isEmpty(text) && (photos == null || photos.isEmpty())) return;
        for (AttachedPhoto photo : photos) {
            // A photo still uploading or failed has no id to send yet.
            if (!photo.isPhotoLoaded()) return;
        }
        sendButton.setEnabled(false);
        io.reactivex.Observable<List<ChatMessage>> sending;
        if (dealerId == null) {
            AppQuestion question = new AppQuestion();
            question.Message = text;
            sending = ChatStore.getInstance().addMessageToAllObservable(question);
        } else {
            sending = ChatStore.getInstance().addMessageObservable(text, new ArrayList<>(photos), dealerId);
        }
        registerLongLiveDisposable(sending.take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<List<ChatMessage>>(this) {
                    @Override
                    public void onNext(List<ChatMessage> messages) {
                        messageEdit.setText("");
                        ChatStore.getInstance().getPhotos().updateValue(new ArrayList<>());
                        sendButton.setEnabled(true);
                        showMessages(messages);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        sendButton.setEnabled(true);
                    }
                }));
    }

    private Intent registration(ServiceActivity.ServiceItem item, DealerShort dealer, TimeSlot timeSlot) {
        Intent intent = new Intent(this, ServiceRegistrationActivity.class);
        intent.putExtra("state", item.getId());
        intent.putExtra(ServiceRegistrationActivity.EXTRA_INIT_DEALER, dealer);
        intent.putExtra(ServiceRegistrationActivity.EXTRA_INIT_TIME, timeSlot);
        return intent;
    }

    @Override
    public void onSOClicked(DealerShort dealer, UserVehicle userCar, String labourCode, TimeSlot timeSlot) {
        Intent intent = registration(ServiceActivity.ServiceItem.SO, dealer, timeSlot);
        intent.putExtra(ServiceRegistrationActivity.EXTRA_INIT_VEHICLE, userCar);
        intent.putExtra(ServiceRegistrationActivity.EXTRA_INIT_APPEAL, labourCode);
        startActivity(intent);
    }

    @Override
    public void onTOClicked(DealerShort dealer, UserVehicle userCar, SpecialAbility.Maintenance maintenance, TimeSlot timeSlot) {
        Intent intent = registration(ServiceActivity.ServiceItem.TO, dealer, timeSlot);
        intent.putExtra(ServiceRegistrationActivity.EXTRA_INIT_VEHICLE, userCar);
        if (maintenance != null) intent.putExtra(ServiceRegistrationActivity.EXTRA_INIT_TO_ID, maintenance.id);
        startActivity(intent);
    }

    @Override
    public void onTDClicked(DealerShort dealer, TestDriveCar testDriveCar, TimeSlot timeSlot) {
        Intent intent = registration(ServiceActivity.ServiceItem.TD, dealer, timeSlot);
        if (testDriveCar != null) intent.putExtra(ServiceRegistrationActivity.EXTRA_INIT_TEST_DRIVE_ID, testDriveCar.id);
        startActivity(intent);
    }

    @Override
    public void onInsuranceClicked(DealerShort dealer, Brand brand, InsuranceType insuranceType) {
        Intent intent = new Intent(this, CarInsuranceActivity.class);
        intent.putExtra(CarInsuranceActivity.EXTRA_DEALER, dealer);
        intent.putExtra(CarInsuranceActivity.EXTRA_INSURANCE_TYPE, insuranceType);
        startActivity(intent);
    }

    @Override
    public void onCreditClicked(DealerShort dealer, Brand userBrand, CarModel userModel, Integer minItemValue, Integer maxItemValue) {
        Intent intent = new Intent(this, CarCreditActvity.class);
        intent.putExtra(CarCreditActvity.EXTRA_DEALER, dealer);
        startActivity(intent);
    }

    @Override
    public void onCallbackClicked(DealerShort dealer, OrderedDepartment department) {
        Intent intent = new Intent(this, OrderCallActivity.class);
        intent.putExtra(OrderCallActivity.EXTRA_DEALER, dealer);
        intent.putExtra(OrderCallActivity.EXTRA_DEPARTMENT, department);
        startActivity(intent);
    }

    @Override
    public void onContactsClicked(DealerShort dealer) {
        new DealerInfoPhonesDialog(this, dealer.phones, dealer.id).show();
    }

    @Override
    public void onSpecialClicked(String articleUrl) {
        Intent intent = new Intent(this, OfferViewerActivity.class);
        intent.putExtra("offer_id", articleUrl);
        startActivity(intent);
    }

    @Override
    public void onStockClicked(DealerShort dealer, Brand userBrand, CarModel userModel, Integer year, boolean isSubsequent) {
        // The stock's results for the card's dealer, brand and model, as the carousel opens them.
        Intent intent = new Intent(this, StockResultActivity.class);
        intent.putExtra("dealer", dealer);
        intent.putExtra("brand", userBrand);
        intent.putExtra("model", userModel);
        intent.putExtra("is_need_block_brand_and_model", true);
        intent.putExtra(StockCarsFragment.NEW_CARS_FLAG, !isSubsequent);
        startActivity(intent);
    }

    @Override
    public void onAutopartsClicked(DealerShort dealer, UserVehicle userCar, String vin, String description) {
        Intent intent = new Intent(this, ServiceAutoParts.class);
        intent.putExtra(ServiceAutoParts.EXTRA_CHAT_DATA, new AutoPartsChatDto(dealer, userCar, vin, description));
        startActivity(intent);
    }
}
