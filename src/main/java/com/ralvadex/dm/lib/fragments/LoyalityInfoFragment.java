/*
 * Shows the signed-in loyalty card's number, point balance and card image, and keeps them current
 * through a subscription to the loyalty store's current-card source made in onResume. The refresh
 * button spins and asks the store to update, and the new data reaches the screen through that same
 * subscription. The exit control logs out through the store. Depending on build settings, tapping
 * the content panel opens either a detail screen or a spend screen that carries a QR string. The
 * parent panel calls hide and show to switch the content panel with the login state.
 */
package com.ralvadex.dm.lib.fragments;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvadex.dm.lib.LoyalityDetailActivity;
import com.ralvadex.dm.lib.LoyalitySpendActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.User;
import com.ralvadex.dm.lib.domain.loyalty.LoyaltyUserData;
import com.ralvadex.dm.lib.network.ImageDownloadHelper;
import com.ralvadex.dm.lib.stores.LoyaltyStore;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.DefaultDisposable;
import com.ralvadex.dm.lib.sys.EmptySubscriber;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class LoyalityInfoFragment extends BaseFragment {

    private LinearLayout pnLoyalityCardPanel;
    private TextView tvLoyalityCardNumber;
    private TextView tvLoyalityPoints;
    private ImageView btnLoyalityRefresh;
    private ImageView btnLoyalityDetails;
    private TextView btnLoyalityExit;
    /**
     * Recreated on every refresh tap, so the pivot always matches the button's current size.
     */
    private RotateAnimation anim;
    private ImageView cardPlaceholderImage;
    LoyaltyStore loyaltyStore = LoyaltyStore.getInstance();
    private RelativeLayout pnLoyalityContentPanel;
    UserStore userStore=UserStore.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loyality_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        pnLoyalityCardPanel = (LinearLayout) view.findViewById(R.id.Loyality_CardPanel);
        tvLoyalityCardNumber = (TextView) view.findViewById(R.id.Loyality_LoyalityCardNumber);
        btnLoyalityExit= (TextView) view.findViewById(R.id.Loyality_Exit);
        btnLoyalityDetails= (ImageView) view.findViewById(R.id.Loyality_LoyalityDetailsButton);
        cardPlaceholderImage= (ImageView) view.findViewById(R.id.card_placeholder);
        pnLoyalityContentPanel= (RelativeLayout) view.findViewById(R.id.Loyality_Content);

        tvLoyalityPoints = (TextView) view.findViewById(R.id.Loyality_LoyalityPoints);
        TextView loyalityPointsLabel= (TextView) view.findViewById(R.id.Loyality_LoyalityPointsLabel);

        loyalityPointsLabel.setText(getResources().getString(R.string.Loyality_YourPoints).toUpperCase());
        tvLoyalityPoints.setTypeface(null, Typeface.BOLD);

        btnLoyalityRefresh = (ImageView) view.findViewById(R.id.Loyality_LoyalityRefreshButton);

        // Tints the refresh icon with the app base colour before it is shown.
        Drawable refreshDrawable= UIUtils.changeDrawableColor(getResources().getDrawable(R.drawable.refresh_loyality_btn), getResources().getColor(R.color.app_base_color));

        btnLoyalityRefresh.setImageDrawable(refreshDrawable);

        btnLoyalityRefresh.setOnClickListener(view1 -> {
            // The pivot values are absolute pixels taken at click time, and integer division
            // rounds them down. A 48x48 button turns about (24, 24), and a 47-pixel width gives a
            // pivot x of 23.
            anim = new RotateAnimation(
                    0.0f,
                    360.0f,
                    btnLoyalityRefresh.getWidth() / 2,
                    btnLoyalityRefresh.getHeight() / 2);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(0);
            anim.setDuration(1000);
            btnLoyalityRefresh.startAnimation(anim);

            // The result is not used here; new card data reaches the screen through the
            // subscription set up in onResume. Only a failure is reported, on the main thread.
            loyaltyStore.updateLoyalty().observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptySubscriber<LoyaltyUserData>() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Nothing is shown where the fragment was detached before the update failed.
                    if (getContext() == null) return;
                    UIUtils.showError(getString(R.string.Loyality_CouldntUpdate),getContext());
                }
            });
        });

        btnLoyalityExit.setOnClickListener(view1 -> {
            logoutLoyality();

        });

        // Phone-based loyalty has no card number to show, so the whole card panel is hidden.
        if(Settings.LOYALITY_BY_PHONE){
            pnLoyalityCardPanel.setVisibility(View.GONE);
        }

        // For these settings the details arrow is hidden and no click listener is set on the
        // content panel, so tapping it does nothing.
        if(Settings.UNIT || Settings.SIMAUTO || Settings.SIMAUTOJAROSLAVL || Settings.ROLFLAHTA){
            disableArrow();
        }else {
            pnLoyalityContentPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    User user = userStore.getUser();
                    if (!Settings.KIA_MAGNITKA) {
                        Intent intent = new Intent(getBaseActivity() , LoyalityDetailActivity.class);
                        // The user's sex is passed on only when it is set; otherwise the extra is
                        // left out.
                        if (user.getSex() != null) {
                            intent.putExtra("loyality_user_sex", user.getSex());
                        }
                        // The two request codes tell the launched screens apart when a result comes
                        // back.
                        startActivityForResult(intent, Settings.ACTIVITY_LOYALITY_DETAILS);
                    } else {
                        Intent intent = new Intent(getBaseActivity(), LoyalitySpendActivity.class);
                        // Drops the first character of the saved phone and puts "7" in front,
                        // keeping the same length: "81234567890" becomes "71234567890".
                        String qrString = "7" + Preferences.loadUserPhone(getBaseActivity()).substring(1);


                        intent.putExtra("loyality_qr_string", qrString);


                        if (user.getSex() != null) {
                            intent.putExtra("loyality_user_sex", user.getSex());
                        }

                        startActivityForResult(intent, Settings.ACTIVITY_LOYALITY_QR);
                    }

                }
            });
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Each emission rewrites the number and balance. The card image and description are
        // applied only when present, so an emission without them leaves the previous image and tap
        // listener in place.
        registerLongLiveSubscription(loyaltyStore.getCurrentCardDataSource().getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(currentData->{
            setCardNumber(currentData.number);
            setPoints(currentData.balance);
            if(currentData.cardType!=null){
                if(currentData.cardType.image!=null){
                    setCardPlaceholderImage(currentData.cardType.image.getUrl());
                }
                if(currentData.cardType.description!=null){
                    // Replaced on every emission, so a tap always shows the latest description.
                    cardPlaceholderImage.setOnClickListener(view -> {
                        UIUtils.showMessage(currentData.cardType.description, getContext());
                    });
                }
            }
        }));
    }


    /**
     * Called by the parent panel when the login state changes. It hides only the content panel,
     * not the card panel.
     */
    public void hide(){
        pnLoyalityContentPanel.setVisibility(View.GONE);
    }

    public void show(){
        pnLoyalityContentPanel.setVisibility(View.VISIBLE);
    }

    private void logoutLoyality() {
        // Logout success and errors are handled by DefaultDisposable against the host activity;
        // the login-state stream then switches the parent panel.
        loyaltyStore.logout().observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultDisposable(getBaseActivity()));
    }

    public void setPoints(String points){
        tvLoyalityPoints.setText(points);
    }
    
    private void setCardPlaceholderImage(String imgUrl) {
        // The image is requested at 30x20 dp, converted to pixels for the current screen.
        ImageDownloadHelper.loadImage(getContext(),cardPlaceholderImage, imgUrl, Utils.convertDipToPx(getContext(), new Point(30, 20)));
    }
    
    /**
     * A null balance leaves the previous text. Under MOLOTOK the value is cut toward zero, so
     * 152.7 shows as "152"; otherwise it shows as "152.7", and a whole 152 shows as "152.0".
     */
    public void setPoints(Double points){
        if(points!=null){
            String pointsString = Settings.MOLOTOK ? String.valueOf(points.intValue()) : String.valueOf(points);
            tvLoyalityPoints.setText(pointsString);
        }
    }

    public void setCardNumber(String cardNumber){
        tvLoyalityCardNumber.setText(cardNumber);
    }

    public void disableExit(){
        btnLoyalityExit.setVisibility(View.GONE);
    }

    public void disableArrow(){
        btnLoyalityDetails.setVisibility(View.GONE);
    }
}
