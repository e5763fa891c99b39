/*
 * Hosts the loyalty info child fragment and a collapsible credentials form, and switches between
 * them using the store's logged-in stream: when logged in the form is hidden and the info is
 * shown, and otherwise the reverse. The login button reads the card number, normalises it
 * according to build settings, and calls one of three store add-card methods.
 * LoginLoyaltySubscriber turns a 404 into a card-not-found message and approves the card on
 * success, asking first under MOLOTOK when spending is unavailable. setupUI runs at the end of
 * onViewCreated and installs the card-field watcher, input types and hidden fields for each
 * setting.
 */
package com.ralvadex.dm.lib.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.ralvadex.dm.lib.BaseActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.loyalty.LoyaltyUserData;
import com.ralvadex.dm.lib.stores.LoyaltyStore;
import com.ralvadex.dm.lib.sys.NetworkErrorHandler;
import com.ralvadex.dm.lib.sys.ProgressSubscriber;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.ui.KeyAutoCardTextWatcher;
import com.ralvadex.dm.lib.ui.SimAutoCardTextWatcher;

import io.reactivex.android.schedulers.AndroidSchedulers;

import retrofit2.Response;

public class LoyaltyPanel extends BaseFragment {

    private LoyalityInfoFragment loyaltyInfoFragment;
    private ExpandableLayout loyaltyInputPanelExpandableLayout;
    private LinearLayout loyaltyCardNumberLayout;
    private LinearLayout loyaltyCardPinLayout;
    private Button loyaltyLoginButton;
    private EditText loyaltyCardEditText;
    private EditText loyaltyPinEditText;
    /**
     * Set only when the host is a BaseActivity; otherwise it stays null.
     */
    private BaseActivity baseActivity;

    /**
     * The three watchers are created at most once per view and cleared in onDestroyView. A
     * recreated view therefore gets new watchers on its new EditText instead of keeping references
     * to the old one.
     */
    private SimAutoCardTextWatcher simAutoLoyalityCardTextWatcher;
    private KeyAutoCardTextWatcher keyAutoLoyalityCardTextWatcher=null;
    private TextWatcher rolfLahtaLoyalityCardTextWatcher;
    private LoyaltyStore loyaltyStore = LoyaltyStore.getInstance();


    @Override
    public void onResume() {
        super.onResume();
        // Relies on loyaltyInfoFragment having been looked up in onViewCreated, which runs before
        // onResume.
        registerLongLiveSubscription(loyaltyStore.userLoggedIn().observeOn(AndroidSchedulers.mainThread()).subscribe(logined -> {
            loyaltyInputPanelExpandableLayout.setVisibility(logined ? View.GONE : View.VISIBLE);
            if(!logined){
                loyaltyInfoFragment.hide();
            }else {
                loyaltyInfoFragment.show();
            }
        }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loyalty_panel_layout, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        keyAutoLoyalityCardTextWatcher = null;
        simAutoLoyalityCardTextWatcher = null;
        rolfLahtaLoyalityCardTextWatcher = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof BaseActivity){
            this.baseActivity = (BaseActivity) context;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The info fragment is declared in the layout as a child fragment; setupUI checks it for
        // null before calling disableExit.
        loyaltyInfoFragment = (LoyalityInfoFragment) getChildFragmentManager().findFragmentById(R.id.loyaltyInfoPanel);
        loyaltyInputPanelExpandableLayout = (ExpandableLayout) view.findViewById(R.id.loyaltyCredentialsPanel);
        loyaltyCardNumberLayout = (LinearLayout) view.findViewById(R.id.cardNumberPanel);
        loyaltyCardPinLayout = (LinearLayout) view.findViewById(R.id.cardPinPanel);
        loyaltyLoginButton = (Button) view.findViewById(R.id.loginButton);
        loyaltyCardEditText = (EditText) view.findViewById(R.id.editCardNumber);
        loyaltyPinEditText = (EditText) view.findViewById(R.id.editCardPin);




        // Only swaps the header arrow icon between its expanded and collapsed shapes.
        loyaltyInputPanelExpandableLayout.setExpandListener(new ExpandableLayout.ExpandableListener() {
            @Override
            public void onExpand() {
                ((ImageView)loyaltyInputPanelExpandableLayout.findViewById(R.id.Loyality_ProfileHeaderArrow)).setImageResource(R.drawable.oval_rollup_arrow);
            }

            @Override
            public void onCollapse() {
                ((ImageView)loyaltyInputPanelExpandableLayout.findViewById(R.id.Loyality_ProfileHeaderArrow)).setImageResource(R.drawable.oval_expand_arrow);
            }
        });

        // In phone mode tapping no longer expands the form and instead opens registration when the
        // user is not signed in. setupUI later sets an equivalent listener, which replaces this
        // one.
        if(Settings.LOYALITY_BY_PHONE){

            loyaltyInputPanelExpandableLayout.disableCliking();

            loyaltyInputPanelExpandableLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isUserLogined(getContext())) {
                        // ACTIVITY_REGISTRATION identifies the registration result.
                        startActivityForResult(Utils.getRegistrationIntent(getContext()), Settings.ACTIVITY_REGISTRATION);
                    }
                }
            });
        }

        loyaltyLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginLoyalty();
            }
        });

        setupUI();
    }

    public void loginLoyalty() {
        String loyalityCard = loyaltyCardEditText.getText().toString();
        // SIMAUTO and SIMAUTOJAROSLAVL strip the mask's trailing placeholders. ROLFLAHTA also
        // passes the text through phone cleanup, and KEYAUTO keeps only the number of characters
        // its watcher reports.
        if (Settings.SIMAUTO || Settings.SIMAUTOJAROSLAVL) {
            loyalityCard = removeSpecialCharacters(loyaltyCardEditText.getText().toString());
        } else if (Settings.ROLFLAHTA) {
            loyalityCard = UIUtils.clearPhoneNumber(removeSpecialCharacters(loyaltyCardEditText.getText().toString()), false);
        } else if (Settings.KEYAUTO && keyAutoLoyalityCardTextWatcher != null) {
            // Without a KeyAuto watcher the raw text is used unchanged.
            loyalityCard = loyalityCard.substring(0, keyAutoLoyalityCardTextWatcher.getInputCount());
        }

        // Empty input sends no request and shows no message.
        if (!loyalityCard.isEmpty()) {
            if (Settings.LOYALITY_WITHOUT_PIN) {
                // Rolf input must be exactly 11 characters after cleanup; otherwise an error is
                // shown and no request is made.
                if (Settings.ROLFLAHTA && !isRolfCardCorrect(loyalityCard)) {
                    UIUtils.showError(getString(R.string.Message_RegistrationFailedPhone),getContext());
                    return;
                }

                loyaltyStore.addCardByNumber(loyalityCard).observeOn(AndroidSchedulers.mainThread()).subscribe(new LoginLoyaltySubscriber(getBaseActivity()));
            }else if(!Settings.KEYAUTO) {
                loyaltyStore.addCardByNumberAndPin(loyalityCard,loyaltyPinEditText.getText().toString()).observeOn(AndroidSchedulers.mainThread()).subscribe(new LoginLoyaltySubscriber(getBaseActivity()));
            }else {
                loyaltyStore.addCardByNumberAndOwner(loyalityCard,loyaltyPinEditText.getText().toString()).observeOn(AndroidSchedulers.mainThread()).subscribe(new LoginLoyaltySubscriber(getBaseActivity()));
            }
        }
    }

    /**
     * An inner class, so it uses the fragment's getString, baseActivity and loyaltyStore.
     */
    public class LoginLoyaltySubscriber extends ProgressSubscriber<LoyaltyUserData>{

        public LoginLoyaltySubscriber(BaseActivity baseActivity) {
            super(baseActivity,new NetworkErrorHandler(baseActivity) {
                @Override
                protected void commonResponseHandle(Response response) {
                    // A 404 means the card was not found; every other response goes to the default
                    // network error handling.
                    if (response.code() == 404) {
                        UIUtils.showError(baseActivity.getString(R.string.Loyality_CardNotFound),baseActivity);
                    } else {
                        super.commonResponseHandle(response);
                    }
                }
            });
        }

        @Override
        public void onNext(LoyaltyUserData loyaltyUserData) {
            super.onNext(loyaltyUserData);
            // Under MOLOTOK, when spending is unavailable the card is approved only if the user
            // picks Save. Abort does nothing, and the return stops the approval below from
            // running.
            if(!loyaltyUserData.isSpendingAvailable() && Settings.MOLOTOK){

                UIUtils.createSubmitAlertDialog(baseActivity, getString(R.string.Loyality_PinNotCorrect), getString(R.string.Loyality_Save), getString(R.string.Loyality_Abort), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        loyaltyStore.approveCard(loyaltyUserData);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).show();
                return;
            }

            loyaltyStore.approveCard(loyaltyUserData);
        }

    }

    /**
     * Only the first matching setting applies, checked in the order KEYAUTO, SIMAUTO, ROLFLAHTA,
     * then the default. The null checks keep a second watcher from being attached while the view
     * is alive.
     */
    private void setUpCardEdit(){
        if(Settings.KEYAUTO){
            if (keyAutoLoyalityCardTextWatcher == null) {
                keyAutoLoyalityCardTextWatcher = new KeyAutoCardTextWatcher(loyaltyCardEditText);
                loyaltyCardEditText.addTextChangedListener(keyAutoLoyalityCardTextWatcher);
            }
        }else if (Settings.SIMAUTO || Settings.SIMAUTOJAROSLAVL) {
            if (simAutoLoyalityCardTextWatcher == null) {
                simAutoLoyalityCardTextWatcher = new SimAutoCardTextWatcher(loyaltyCardEditText);
                loyaltyCardEditText.addTextChangedListener(simAutoLoyalityCardTextWatcher);
            }
        } else if(Settings.ROLFLAHTA){
            if(rolfLahtaLoyalityCardTextWatcher==null){
                // The Rolf field takes digits, and its phone formatting comes from
                // UIUtils.initPhoneEdit; the watcher it returns is kept so setup runs only once.
                loyaltyCardEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                rolfLahtaLoyalityCardTextWatcher=UIUtils.initPhoneEdit(loyaltyCardEditText);
            }
        }else {
            // Without a special format the field just gets a card-number hint and a numeric
            // keyboard.
            loyaltyCardEditText.setHint(R.string.Loyality_InputCardNumber);
            loyaltyCardEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }


    private void setupUI(){
        setUpCardEdit();

        // Under KEYAUTO the second field holds the owner, so it keeps its layout input type
        // instead of being switched to numeric.
        if(!Settings.KEYAUTO) {
            loyaltyPinEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        if (Settings.LOYALITY_WITHOUT_PIN) {
            loyaltyCardPinLayout.setVisibility(View.GONE);
        }

        if(Settings.LOYALITY_BY_PHONE){

            loyaltyInputPanelExpandableLayout.disableCliking();

            loyaltyInputPanelExpandableLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isUserLogined(baseActivity)) {
                        startActivityForResult(Utils.getRegistrationIntent(baseActivity), Settings.ACTIVITY_REGISTRATION);
                    }
                }
            });
        }

        // For these settings the info panel's exit control is hidden.
        if ((Settings.KIA_MAGNITKA || Settings.MOLOTOK || Settings.UNIT) && loyaltyInfoFragment != null) {
            loyaltyInfoFragment.disableExit();
        }
    }

    private boolean isRolfCardCorrect(String cardNumber) {
        return cardNumber.length() == 11;
    }

    // Cuts off the trailing 'X' placeholders left by the input mask
    private String removeSpecialCharacters(String loyalityCardInput) {
        // For "1234XXXX" the loop visits indexes 7 down to 4, cutLength ends at 4 and the result
        // is "1234". Input with no trailing X is returned whole, and input of only X characters
        // gives an empty string.
        int cutLength=loyalityCardInput.length();
        for(int i=loyalityCardInput.length()-1;i>=0 && loyalityCardInput.charAt(i) == 'X';i--){
            cutLength=i;
        }
        return loyalityCardInput.substring(0, cutLength);
    }


}
