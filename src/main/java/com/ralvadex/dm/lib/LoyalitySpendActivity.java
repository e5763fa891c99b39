/*
 * Displays the current loyalty card as a scannable code together with the holder's name, photo,
 * balance and card number, and reports RESULT_OK to its caller when the user confirms. onCreate
 * finds the views and toggles panels by build flags. It then subscribes to the store's current
 * card stream and draws a QR or EAN-13 bitmap and the text fields on each emission. onResume
 * separately subscribes to the user stream to fill in the photo.
 */
package com.ralvadex.dm.lib;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvadex.dm.lib.domain.User;
import com.ralvadex.dm.lib.domain.loyalty.LoyaltyCardType;
import com.ralvadex.dm.lib.network.ImageDownloadHelper;
import com.ralvadex.dm.lib.stores.LoyaltyStore;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.DefaultDisposable;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.ui.RoundedImageView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class LoyalitySpendActivity extends BaseActivity {
    ImageView qrCodeImage;
    Button btnOk;
    TextView tvName;
    TextView tvPoints;
    TextView tvCardNumber;
    RoundedImageView photoUser;

    private LoyaltyStore loyaltyStore = LoyaltyStore.getInstance();
    private UserStore userStore = UserStore.getInstance();

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_loyality_spend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentVisible();

        qrCodeImage = (ImageView) findViewById(R.id.Loyality_QRImage);
        btnOk = (Button) findViewById(R.id.Loyality_SpendConfirmButton);
        tvName = (TextView) findViewById(R.id.ActivityLoyalitySpend_TextName);
        tvPoints = (TextView) findViewById(R.id.ActivityLoyalitySpend_UserPoints);
        tvCardNumber = (TextView) findViewById(R.id.ActivityLoyalitySpend_UserCard);
        photoUser = (RoundedImageView) findViewById(R.id.ActivityLoyalitySpend_PhotoUser);
        // Center-crop fills the rounded frame with the photo and crops whatever overflows instead
        // of shrinking it.
        photoUser.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Build flags choose the layout parts. The panel user card shows only when KIA_MAGNITKA is
        // set and the card view only when it is not, so exactly one of the two is visible. The
        // advertise block depends on MOLOTOK alone.
        findViewById(R.id.ActivityLoyalitySpend_PanelUserCard).setVisibility(Settings.KIA_MAGNITKA ? View.VISIBLE : View.GONE);
        findViewById(R.id.ActivityLoyalitySpend_UserCardView).setVisibility(Settings.KIA_MAGNITKA ? View.GONE : View.VISIBLE);
        findViewById(R.id.ActivityLoyalitySpend_Advertise).setVisibility(Settings.MOLOTOK ? View.VISIBLE : View.GONE);

        //creating QR or EAN-13 code

        registerLongLiveDisposable(loyaltyStore.getCurrentCardDataSource().getObservable().subscribe((data) -> {
            // A card without a type draws no code, and types other than QR and EAN13 match neither
            // branch; the name and numbers below are still filled in.
            if(data.cardType != null)
            {
                if (data.cardType.decodeType == LoyaltyCardType.QR) {
                    QRCodeWriter writer = new QRCodeWriter();

                    try {
                        // The width and height are read back from the matrix rather than assumed
                        // to equal the requested 256 by 256.
                        BitMatrix bitMatrix = writer.encode(data.content, BarcodeFormat.QR_CODE, 256, 256);
                        int width = bitMatrix.getWidth();
                        int height = bitMatrix.getHeight();
                        // RGB_565 has no alpha channel and uses two bytes per pixel, which is
                        // enough for a black and white image.
                        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                        // Copies every module pixel by pixel, with set bits black and clear bits
                        // white; at 256 by 256 that is 65,536 setPixel calls.
                        for (int x = 0; x < width; x++) {
                            for (int y = 0; y < height; y++) {
                                bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                            }
                        }
                        qrCodeImage.setImageBitmap(bmp);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                } else if (data.cardType.decodeType == LoyaltyCardType.EAN13) {
                    EAN13Writer writer = new EAN13Writer();

                    try {
                        // EAN-13 is requested as a 256 by 100 strip. Content the EAN-13 writer
                        // cannot encode makes it throw IllegalArgumentException, which is caught
                        // below.
                        BitMatrix bitMatrix = writer.encode(data.content, BarcodeFormat.EAN_13, 256, 100);
                        int width = bitMatrix.getWidth();
                        int height = bitMatrix.getHeight();
                        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                        for (int x = 0; x < width; x++) {
                            for (int y = 0; y < height; y++) {
                                bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                            }
                        }
                        qrCodeImage.setImageBitmap(bmp);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The name line shows the last stored second and first name only for a logged-in user
            // and is hidden otherwise; the balance and card number are set either way.
            if (tvName != null)
            {
                if(Utils.isUserLogined(this))
                {
                    String secondName = Preferences.loadLastSecondName(this);
                    String firstName = Preferences.loadLastFirstName(this);
                    tvName.setText(secondName + " " + firstName);
                }
                else
                    tvName.setVisibility(View.GONE);
                tvPoints.setText(String.valueOf(data.balance));
                tvCardNumber.setText(data.number);
            }
        }, (error) -> {
        }));



        // Confirming returns RESULT_OK to the activity that started this one for a result, then
        // closes this screen.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
    
    @Override
	protected void onResume() 
	{
		super.onResume();

        // A new subscription is made on each resume, with delivery on the main thread because the
        // result is loaded into an image view. A user without a photo gets a default image chosen
        // by sex; otherwise the photo URL is downloaded into the same view.
        registerVisibleLiveDisposable(userStore.getUserDataSource().getObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DefaultDisposable<User>(this)
            {
                @Override
                public void onNext(User user)
                {
                    super.onNext(user);
                    if (user.getPhoto() == null)
                        UIUtils.setUserImage(user.getSex(), photoUser);
                    else
                        ImageDownloadHelper.loadImage(LoyalitySpendActivity.this, photoUser, user.getPhoto().getUrl(),  null);
                }
            }));
	}
}
