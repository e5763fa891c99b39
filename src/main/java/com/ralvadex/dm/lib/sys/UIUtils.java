/*
 * Static helpers for the app's screens. They bind dealer cards and their view holders, and format
 * dates, work schedules, open/close countdowns, phone numbers, prices and count-dependent word
 * forms. They also show alert dialogs, build camera, gallery and navigator intents, draw small
 * indicator dots onto bitmaps, and resolve theme attributes and brand-specific themes. Many
 * results switch on static `Settings` flags, so the same call can give different text or icons in
 * each build flavor. Almost no state is shared: the two static `DecimalFormat` instances, and a
 * preference value that `getCorrectImageSize` stores on its first call and reuses afterwards.
 * Dealer lists are expected to build a `DealerViewHolder` once with the two-argument
 * `initDealerCard`, then fill it with `setDealerCardContent` on each bind.
 */
package com.ralvadex.dm.lib.sys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvadex.dm.lib.ActivateDeviceActivity;
import com.ralvadex.dm.lib.BaseActivity;
import com.ralvadex.dm.lib.CarActivity;
import com.ralvadex.dm.lib.DealersMapActivity2;
import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.NewsActivity;
import com.ralvadex.dm.lib.PhotoViewerActivity2;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.NewsGalleryAdapter;
import com.ralvadex.dm.lib.dialogs.SelectCityDialog;
import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.City;
import com.ralvadex.dm.lib.domain.Dealer;
import com.ralvadex.dm.lib.domain.Employee;
import com.ralvadex.dm.lib.domain.ImageInfo;
import com.ralvadex.dm.lib.domain.RequestHistoryItem;
import com.ralvadex.dm.lib.domain.RequestState;
import com.ralvadex.dm.lib.domain.StockAccessoryBase;
import com.ralvadex.dm.lib.domain.StockItem;
import com.ralvadex.dm.lib.domain.TimeSlot;
import com.ralvadex.dm.lib.domain.WorkDay;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.domain.fines.BaseFineTax;
import com.ralvadex.dm.lib.network.ImageDownloadHelper;
import com.ralvadex.dm.lib.stores.dealers.DealerChatStore;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.ui.DealerViewHolder;
import com.ralvadex.dm.lib.ui.ImageViewWithOverlay;
import com.ralvadex.dm.lib.ui.RoundedImageView;
import com.ralvadex.dm.lib.ui.SimpleViewPagerIndicator;
import com.ralvadex.dm.lib.ui.ValidatorPhone;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import remoto.library.api.model.LatLng;
import remoto.library.api.model.TimeSpan;

public class UIUtils
{
    /**
     * Brand-name constants compared with `Brand.getName()`. The lowercase ones are case labels in
     * switches on the lowercased name, so they must stay lowercase to match. The two mixed-case
     * spellings are compared only with `equalsIgnoreCase` in `isMercedes`.
     */
    private static final String BRAND_NAME_HONDA                      = "honda";
    private static final String BRAND_NAME_HYUNDAI                    = "hyundai";
    private static final String BRAND_NAME_JEEP                       = "jeep";
    private static final String BRAND_NAME_KIA                        = "kia";
    private static final String BRAND_NAME_MAN                        = "man";
    private static final String BRAND_NAME_MERCEDES_BENZ_1            = "Mercedes Benz";
    private static final String BRAND_NAME_MERCEDES_BENZ_2            = "Mercedes-Benz";
    private static final String BRAND_NAME_OPEL                       = "opel";
    private static final String BRAND_NAME_SMART                      = "smart";
    private static final String BRAND_NAME_TOYOTA                     = "toyota";
    /** Формат для дробной части цены */
    private static final DecimalFormat FORMAT_CURRENCY = new DecimalFormat("#.00");
    /** Формат для минут в aaa Часов bbb Минут */
    private static final DecimalFormat FORMAT_MINUTES = new DecimalFormat("00");
    /**
     * Package names used by `startRouteActivity` to check whether a navigator app is installed
     * before an intent aimed at it is sent.
     */
    private static final String GOOGLE_NAVIGATOR_PACKAGE = "com.google.android.apps.maps";
    /**
     * Two `%s` slots: the price already formatted by `Utils.formatPrice`, then the currency
     * symbol, separated by one space.
     */
    private static final String STOCK_ITEM_PRICE_FORMAT               = "%s %s";
    /** Количество милисекунд в день */
    private static final int TIME_DAY   = 24 * 60 * 60 * 1000;
    /** Количество милисекунд в час */
    private static final int TIME_HOUR  = 60 * 60 * 1000;
    /** Количество милисекунд в минуту */
    private static final int TIME_MINUTE = 60 * 1000;
    private static final String TOMTOM_NAVIGATOR_PACKAGE = "com.tomtom.gplay.navapp";
    private static final String YANDEX_NAVIGATOR_PACKAGE = "ru.yandex.yandexnavi";


    /**
     * Applies the shared action bar look. It does nothing when the activity has no support action
     * bar, so activities without one can call it safely.
     */
    public static void prepareUsualActionBar(AppCompatActivity abActivity)
    {
        if (abActivity.getSupportActionBar() != null)
        {
            abActivity.getSupportActionBar().setLogo(R.drawable.icon_ab_logo);
            // `HIDE_LOGO` switches between the logo and the title: when it is true the home logo
            // is hidden and the title is shown, otherwise the reverse. The title text is set in
            // both cases.
            abActivity.getSupportActionBar().setDisplayShowHomeEnabled(!Settings.HIDE_LOGO);
            abActivity.getSupportActionBar().setDisplayShowTitleEnabled(Settings.HIDE_LOGO);
            abActivity.getSupportActionBar().setTitle(abActivity.getString(R.string.ActionBarTabs_Default));
        }
    }

    /**
     * Fills a full dealer detail card. It first runs the `DealerShort` overload for the shared
     * header fields (title, photo, offers, opening time, brands), then adds the gallery, website
     * link and schedule, which exist only on `Dealer`.
     */
    public static void initDealerCard(Context context, View view, Dealer dealer, double newImageSize)
    {
        // A null location is passed on purpose, so the short overload skips the distance text. On
        // this card the distance row shows the address instead.
        initDealerCard(context, view, dealer, newImageSize, null);

        Point imageSize = Utils.getImageSizeByFullWidth(context, newImageSize);

        // фотографии диллера
        ViewPager vpPanel = (ViewPager) view.findViewById(R.id.ItemDealerPhotosPanel);
        SimpleViewPagerIndicator vpIndicator = (SimpleViewPagerIndicator) view.findViewById(R.id.ItemDealerPhotosIndicator);

        TextView    tvSite           = (TextView)view.findViewById(R.id.ItemDealerURLLink);
        LinearLayout pnRowDistance    = (LinearLayout) view.findViewById(R.id.ItemDealerpnRowDistance);
        LinearLayout pnScheduleDays   = (LinearLayout) view.findViewById(R.id.ItemDealerpnScheduleDays);
        TextView    tvScheduleDays   = (TextView) view.findViewById(R.id.ItemDealerScheduleDays);
        TextView    tvScheduleTime   = (TextView) view.findViewById(R.id.ItemDealerScheduleTime);
        TextView    tvDistance       = (TextView) view.findViewById(R.id.ItemDealerDistance);

        if (vpPanel != null && vpIndicator != null) {
            vpPanel.setFocusable(true);
            vpPanel.setFocusableInTouchMode(true);
            // The pager gets the same height as the computed image size, so gallery pages and the
            // single photo of the short card share one aspect.
            vpPanel.getLayoutParams().height = imageSize.y;

            if (dealer.gallery != null && dealer.gallery.size() > 0) {
                NewsGalleryAdapter galleryAdapter = new NewsGalleryAdapter(context, dealer.gallery, newImageSize);
                vpPanel.setAdapter(galleryAdapter);
                vpIndicator.setViewPager(vpPanel);
                vpIndicator.notifyDataSetChanged();

                // With exactly one photo the dot indicator carries no information and is hidden,
                // while the pager stays visible. With no gallery both are hidden.
                if (dealer.gallery.size() <= 1)
                    vpIndicator.setVisibility(View.GONE);
            } else {
                vpPanel.setVisibility(View.GONE);
                vpIndicator.setVisibility(View.GONE);
            }
        }

        if (tvSite != null) {
            if (android.text.TextUtils.isEmpty(dealer.site))
                tvSite.setVisibility(View.GONE);
            else {
                tvSite.setVisibility(View.VISIBLE);
                // The link text is an HTML anchor with a dummy `#` target, used only for its link
                // styling. The actual navigation is done by the click listener below, which opens
                // `dealer.site`.
                String link = String.format("<a href=\"#\">%s</a>", context.getResources().getString(R.string.ActivityDealerInfo_Menu_Website));
                if (Settings.MOTORCAR) {
                    // In the MOTORCAR flavor each link span gets an extra `UnderlineSpan` over the
                    // same range whose `updateDrawState` turns underlining off, so the link color
                    // stays but the underline is removed. The cast requires `Utils.fromHtml` to
                    // return a `Spannable`.
                    Spannable spannable = (Spannable)Utils.fromHtml(link);

                    for (URLSpan span: spannable.getSpans(0, spannable.length(), URLSpan.class)) {
                        spannable.setSpan(new UnderlineSpan() {
                            @Override
                            public void updateDrawState(TextPaint textPaint) {
                                textPaint.setUnderlineText(false);
                            }
                        }, spannable.getSpanStart(span), spannable.getSpanEnd(span), 0);
                    }

                    tvSite.setText(spannable);
                }
                else
                    tvSite.setText(Utils.fromHtml(link));

                // The lambda captures `dealer`, so the URL in use is the one bound when the card
                // was filled.
                tvSite.setOnClickListener((View v) -> Utils.gotoUrl(context, dealer.site));
            }
        }

        // The schedule and address rows are filled only when both panels exist in the inflated
        // layout. `tvScheduleDays`, `tvScheduleTime` and `tvDistance` are then expected to exist
        // as well.
        if (pnRowDistance != null && pnScheduleDays != null) {
            setFormattedDayHoursTime(context, dealer.getWorkDays(), tvScheduleDays, tvScheduleTime);
            if (dealer.getAddress() != null && !android.text.TextUtils.isEmpty(dealer.getAddress()))
            {
                pnRowDistance.setVisibility(View.VISIBLE);
                tvDistance.setText(dealer.getAddress());
            }
            else
                pnRowDistance.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the fields shared by every dealer card from a `DealerShort`. Every view is optional
     * except `tvTitle`, which is written without a null check and must exist in the layout.
     * `tvLocationInfo` must exist whenever a location is passed.
     */
    public static void initDealerCard(Context context, View view, DealerShort dealer, double newImageSize, Location location)
    {
        Point imageSize = Utils.getImageSizeByFullWidth(context, newImageSize);

        ImageViewWithOverlay ivPhoto       = (ImageViewWithOverlay) view.findViewById(R.id.ItemDealerPhoto);
        TextView    tvTitle        = (TextView) view.findViewById(R.id.ItemDealerTitle);
        TextView    tvLocationInfo = (TextView)view.findViewById(R.id.ItemDealerLocationInfo);
        LinearLayout pnBrands        = (LinearLayout) view.findViewById(R.id.ItemDealerBrands);
        TextView    tvOffers       = (TextView) view.findViewById(R.id.ItemDealerOffers);
        TextView    tvStartWork    = (TextView) view.findViewById(R.id.ItemDealerStartWork);

        tvTitle.setText(dealer.getName());

        if (ivPhoto != null) {
            ivPhoto.getLayoutParams().height = imageSize.y;
            ivPhoto.setMainImageScaleType(ScaleType.CENTER_CROP);
            ivPhoto.setIconImage(R.drawable.icon_photo_gallery);
            ivPhoto.setIconImageGravity(Gravity.START | Gravity.BOTTOM);

            // The image is downloaded only when the dealer has one. Otherwise the view keeps
            // whatever it showed before, which matters when the view is recycled.
            if (dealer.getImage() != null)
                ImageDownloadHelper.loadImage(context, ivPhoto.getMainImageView(), dealer.getImage().getUrl(), imageSize);
        }

        if (tvStartWork != null)
            tvStartWork.setText(formatOpenCloseTime(context, dealer.getWorkDays(), true, dealer.getUtcDiff()));

        if (tvOffers != null) {
            String specialString;

            // Picks the word form by count: 0, 1, 2 to 4, and 5 or more each use a different
            // string. Only the raw count is compared, so 21 falls into the "many" form. Example: 3
            // offers gives "3 " plus the SeveralCurrentOffers string.
            if (dealer.getSpecialsCount() == 0)
                specialString = context.getString(R.string.ActivityDealers_NoCurrentOffers);
            else if (dealer.getSpecialsCount() == 1)
                specialString = context.getString(R.string.ActivityDealers_SingleCurrentOffer);
            else if (dealer.getSpecialsCount() < 5)
                specialString = context.getString(R.string.ActivityDealers_SeveralCurrentOffers);
            else
                specialString = context.getString(R.string.ActivityDealers_ManyCurrentOffer);

            tvOffers.setText(String.format(Locale.getDefault(), "%d %s", dealer.getSpecialsCount(), specialString));
        }

        if (location != null)
        {
            // `calcDistance` is treated as meters and divided into kilometers. Example: 1234.5 m
            // becomes 1.2345 and is printed as "1.23" plus the km unit, with the locale's decimal
            // separator.
            double km = Utils.calcDistance(dealer, location) / 1000.0;
            tvLocationInfo.setText(String.format(Locale.getDefault(), "%.2f %s", km, context.getString(R.string.Units_Distance_Km)));
        }

        if (pnBrands != null) {
            // In the MOTORCAR flavor the brand logos are hidden. The early return ends the method,
            // which is safe only because the brand block is the last step.
            if (Settings.MOTORCAR) {
                pnBrands.setVisibility(View.GONE);
                return;
            }

            // Old logo views are removed first, so binding the same view again does not pile up
            // duplicate logos.
            pnBrands.removeAllViews();

            if (dealer.getBrands().size() > 0) {
                for (int i = 0; i < dealer.getBrands().size(); i ++) {
                    final Brand brand = dealer.getBrands().get(i);
                    ImageViewWithOverlay brandImageView = new ImageViewWithOverlay(context);
                    // Each logo is 20×20 dp with a 5 dp right and bottom margin, so each one takes
                    // 25 dp of row width. This is the same step that `initDealerCard(Context,
                    // View)` uses to size its slot pool.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.convertDipToPx(context, 20), Utils.convertDipToPx(context, 20));
                    lp.setMargins(0, 0, Utils.convertDipToPx(context, 5), Utils.convertDipToPx(context, 5));
                    pnBrands.addView(brandImageView, lp);
                    ImageDownloadHelper.loadImage(context, brandImageView.getMainImageView(), (brand.getImage() != null) ? brand.getImage().url : null, Utils.convertDipToPx(context, Settings.IMAGE_SIZE_BRAND_LOGO));
                }
            }
        }
    }

    /**
     * Fills a `DealerViewHolder` made by `initDealerCard(Context, View)`. Unlike the `View`
     * overloads, it reuses the holder's prebuilt brand slots instead of creating views, and it
     * shows only the bare offer count.
     */
    public static void setDealerCardContent(Context context, DealerViewHolder holder, DealerShort dealer, double newImageSize, Typeface boldTypeface, Drawable specialCountImage)
    {
        Point imageSize = Utils.getImageSizeByFullWidth(context, newImageSize);

        holder.tvTitle.setTypeface(boldTypeface, Typeface.BOLD);
        if (Settings.KMR)
            holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.app_text_grey));
        holder.tvTitle.setText(dealer.getName());

        if (holder.ivPhoto != null) {
            holder.ivPhoto.getLayoutParams().height = imageSize.y;
            holder.ivPhoto.setMainImageScaleType(ScaleType.CENTER_CROP);
            holder.ivPhoto.setIconImage(R.drawable.icon_photo_gallery);
            holder.ivPhoto.setIconImageGravity(Gravity.START | Gravity.BOTTOM);

            if (dealer.getImage() != null)
                ImageDownloadHelper.loadImage(context, holder.ivPhoto.getMainImageView(), dealer.getImage().getUrl(), imageSize);
        }

        if (holder.tvStartWork != null)
            holder.tvStartWork.setText(formatOpenCloseTime(context, dealer.getWorkDays(), true, dealer.getUtcDiff()));

        if (holder.tvOffers != null)
            holder.tvOffers.setText(String.valueOf(dealer.getSpecialsCount()));

        // Slots are filled in order up to the dealer's brand count and the rest are hidden.
        // Example: with 8 slots and 3 brands, slots 0 to 2 load logos and slots 3 to 7 become
        // GONE. With 10 brands only the first 8 are shown, because the loop runs over the slots.
        if (holder.pnBrands != null && holder.brandImages != null && holder.brandImages.size() > 0) {
            for (int i = 0; i < holder.brandImages.size(); i ++) {
                if (i < dealer.getBrands().size()) {
                    holder.brandImages.get(i).setVisibility(View.VISIBLE);
                    final Brand brand = dealer.getBrands().get(i);
                    ImageDownloadHelper.loadImage(context, holder.brandImages.get(i).getMainImageView(), (brand.getImage() != null) ? brand.getImage().url : null, Utils.convertDipToPx(context, Settings.IMAGE_SIZE_BRAND_LOGO));
                }
                else
                    holder.brandImages.get(i).setVisibility(View.GONE);
            }
        }

        if (holder.specialCountImage != null)
            holder.specialCountImage.setImageDrawable(specialCountImage);
    }

    /**
     * Looks up the card views once and builds a fixed pool of brand logo slots for
     * `setDealerCardContent` to reuse. The holder's brand fields stay null when the layout has no
     * brands panel.
     */
    public static DealerViewHolder initDealerCard(Context context, View view)
    {
        DealerViewHolder holder = new DealerViewHolder();

        holder.ivPhoto       = (ImageViewWithOverlay) view.findViewById(R.id.ItemDealerPhoto);
        holder.tvTitle        = (TextView) view.findViewById(R.id.ItemDealerTitle);
        holder.pnBrands        = (LinearLayout) view.findViewById(R.id.ItemDealerBrands);
        holder.tvOffers       = (TextView) view.findViewById(R.id.ItemDealerOffers);
        holder.tvStartWork    = (TextView) view.findViewById(R.id.ItemDealerStartWork);

        if (holder.pnBrands != null) {
            holder.pnBrands.removeAllViews();
            holder.brandImages = new ArrayList<>();

            // Slot count is the screen width divided by 25 dp in pixels, matching each slot's 20
            // dp size plus 5 dp margin. Example: a 1080 px wide screen at density 3 has 25 dp = 75
            // px, giving 1080 / 75 = 14 slots.
            int maxBrandsCount = Utils.getDisplaySize(context).x / Utils.convertDipToPx(context, 25);
            if (maxBrandsCount > 0) {
                for (int j = 0; j < maxBrandsCount; j++) {
                    ImageViewWithOverlay brandImageView = new ImageViewWithOverlay(context);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.convertDipToPx(context, 20), Utils.convertDipToPx(context, 20));
                    lp.setMargins(0, 0, Utils.convertDipToPx(context, 5), Utils.convertDipToPx(context, 5));
                    holder.pnBrands.addView(brandImageView, lp);
                    holder.brandImages.add(brandImageView);
                }
            }

            // The offers icon is looked up only inside this branch, so layouts without a brands
            // panel leave `specialCountImage` null, and `setDealerCardContent` then skips it.
            holder.specialCountImage = (ImageView) view.findViewById(R.id.ItemDealerCountIcon);
        }

        return holder;
    }

    /**
     * Returns false for null or finishing activities, so callers can skip showing dialogs or
     * starting work on a screen that is going away.
     */
    public static boolean canUseContext(Activity context)
    {
        return (context != null && !context.isFinishing());
    }

    public static boolean canUseInternetFeature(Activity activity)
    {
        // The default shows the no-internet message before returning false.
        return canUseInternetFeature(activity, true);
    }

    public static boolean canUseInternetFeature(Activity activity, boolean showMessage)
    {
        // Offline, the feature is refused; showMessage only says whether the user is told.
        if (Utils.isOnline(activity) == 0) {
            if (showMessage)
                UIUtils.showMessage(R.string.Message_InternetActivity, activity);
            return false;
        }
        else
            return true;
    }

    /**
     * Login gate for plain activities: when `Utils.isUserLogined` is false it opens the
     * registration screen and returns false, so the caller stops the feature.
     */
    public static boolean canUseAuthFeature(Activity activity)
    {
        if (!Utils.isUserLogined(activity)) {
            Intent intent = Utils.getRegistrationIntent(activity);
            activity.startActivity(intent);
            return false;
        } else
            return true;
    }

    /**
     * Java picks this overload at compile time whenever the argument's static type is
     * `BaseActivity`. Such callers get the stricter check on `UserStore`'s verified flag and the
     * `AuthUtils` registration flow instead of the plain login check.
     */
    public static boolean canUseAuthFeature(BaseActivity activity)
    {
        if (!UserStore.getInstance().isUserVerified()) {
            AuthUtils.startAuthRegistration(activity);
            return false;
        } else
            return true;
    }

    /**
     * Fills stars 1 through `rating` with the black star drawable. Example: rating 3 changes stars
     * 1, 2 and 3; values above 5 fill all five. The view must be a `LinearLayout`, otherwise
     * nothing happens, and rating 0 hides the bar while keeping its space.
     */
    public static void setRating(View view, int rating)
    {
        if (view instanceof LinearLayout) {
            if (rating == 0)
                view.setVisibility(View.INVISIBLE);

            if (rating >= 1) {
                ImageView Star1 = (ImageView) view.findViewById(R.id.RatingBar_Star1);
                Star1.setImageResource(R.drawable.star_small_black);
            }
            if (rating >= 2) {
                ImageView Star2 = (ImageView) view.findViewById(R.id.RatingBar_Star2);
                Star2.setImageResource(R.drawable.star_small_black);
            }
            if (rating >= 3) {
                ImageView Star3 = (ImageView) view.findViewById(R.id.RatingBar_Star3);
                Star3.setImageResource(R.drawable.star_small_black);
            }
            if (rating >= 4) {
                ImageView Star4 = (ImageView) view.findViewById(R.id.RatingBar_Star4);
                Star4.setImageResource(R.drawable.star_small_black);
            }
            if (rating >= 5) {
                ImageView Star5 = (ImageView) view.findViewById(R.id.RatingBar_Star5);
                Star5.setImageResource(R.drawable.star_small_black);
            }

            // A new layout pass is requested only when the bar has margin layout params.
            if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
                view.requestLayout();
        }
    }

    /**
     * `CLEAR_TOP` brings an existing news screen to the front and finishes the activities above it
     * in the task, instead of stacking a new copy.
     */
    public static void abHomeClicked(Activity activity)
    {
        Intent intent = new Intent(activity, NewsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Whole days from now until `selectedDate`, truncated toward zero. Example: 36 hours ahead
     * gives 1, 23 hours ahead gives 0, and past dates give 0 or a negative number.
     * `formatOfferDays` treats anything at or below 0 as finished.
     */
    public static int calcDateDifference(Date selectedDate)
    {
        Calendar calendarNow = Calendar.getInstance();
        long mills = selectedDate.getTime() - calendarNow.getTimeInMillis();
        return (int)(mills / TIME_DAY);
    }

    /**
     * Returns null for null input, otherwise strips spaces, parentheses and hyphens, and with
     * `plusSign` false also every plus sign. Example: "+7 (912) 345-67-89" becomes "+79123456789",
     * or "79123456789" without the plus.
     */
    public static String clearPhoneNumber(String phoneNumber, boolean plusSign)
    {
        if (isNull(phoneNumber))
            return null;

        // Each `replaceAll` argument is a regex, which is why the parentheses and the plus sign
        // are escaped.
        String clearNumber = phoneNumber.replaceAll(" ", "").replaceAll("\\(", "").replaceAll("\\)", "").replaceAll("-", "");

        if (!plusSign)
            clearNumber = clearNumber.replaceAll("\\+", "");

        return clearNumber;
    }

    /**
     * Input must be non-null and must still contain at least one character after cleaning, because
     * the first character is read directly.
     */
    public static String formatPhoneNumber(String phoneNumber)
    {
        String clearPhone = clearPhoneNumber(phoneNumber, false);

        // для российских номеров
        if (clearPhone.charAt(0) == '7') {
            // A number starting with 7 must have exactly 11 digits or null is returned. Example:
            // "79123456789" becomes "+7 (912) 345-67-89". Numbers with any other first digit get
            // only a leading plus.
            if (clearPhone.length() != 11) return null;
            return String.format("+%s (%s) %s-%s-%s", clearPhone.substring(0, 1), clearPhone.substring(1, 4),
                                                      clearPhone.substring(4, 7), clearPhone.substring(7, 9), clearPhone.substring(9, 11));
        }
        return "+" + clearPhone;
    }

    /**
     * A day counts as round-the-clock only when both start and end print as "00:00:00". Any other
     * equal pair is treated as normal hours.
     */
    public static boolean isWorkAllDay(TimeSpan startTime, TimeSpan endTime) {
        return "00:00:00".equals(startTime.toString()) && "00:00:00".equals(endTime.toString());
    }

    /**
     * Builds one schedule row: the inclusive day-of-week range, plus either "start - end" from
     * `toHHMMString` or the WorkAllDay string.
     */
    private static Pair<Pair<Integer, Integer>, String> getWorkDayPair(Context context, int startDay, int endDay, TimeSpan startTime, TimeSpan endTime) {
        return new Pair<>(new Pair<>(startDay, endDay), !isWorkAllDay(startTime, endTime) ? (startTime.toHHMMString() + " - " + endTime.toHHMMString()) : context.getString(R.string.WorkAllDay));
    }

    /**
     * Writes a grouped weekly schedule into two parallel text views: day labels in one, hours in
     * the other, one line per row. Does nothing when the list is null or empty, and leaves the
     * views unchanged in that case.
     */
    public static void setFormattedDayHoursTime(Context context, List<WorkDay> workDays, TextView dayTextView, TextView timeTextView) {
        if (workDays == null || workDays.size() == 0)
            return;

        // Sorts the caller's list in place by `dayOfWeek`, so the caller sees the reordered list
        // afterwards. Day numbers are used as 1-based indexes into `days_week_short`, so they must
        // be 1 to 7.
        Collections.sort(workDays, (WorkDay o1, WorkDay o2) -> o1.dayOfWeek - o2.dayOfWeek);
        String[] days = context.getResources().getStringArray(R.array.days_week_short);

        // Starts from index 0 but moves to the first day that has both times, so a leading closed
        // day does not open a range.
        WorkDay firstWorkDay = workDays.get(0);
        for (WorkDay workDay : workDays) {
            if (workDay.startTime != null && workDay.endTime != null) {
                firstWorkDay = workDay;
                break;
            }
        }
        Pair<Integer, Integer> checkingDayRange = new Pair<>(firstWorkDay.dayOfWeek, firstWorkDay.dayOfWeek);
        TimeSpan checkingStartTime = firstWorkDay.startTime;
        TimeSpan checkingEndTime = firstWorkDay.endTime;
        // The first range starts at the first day that has times. When no day has times, they
        // become TimeSpan.ZERO and no range is emitted.
        checkingStartTime = (checkingStartTime != null) ? checkingStartTime : TimeSpan.ZERO;
        checkingEndTime = (checkingEndTime != null) ? checkingEndTime : TimeSpan.ZERO;
        List<Pair<Pair<Integer, Integer>, String>> pairs = new ArrayList<>();

        // Runs of days with equal start and end times merge into one range. Days without times are
        // skipped and do not break a run. Example: Mon to Fri 9:00 to 18:00 and Sat 10:00 to 16:00
        // give the rows "Mon-Fri" and "Sat".
        for (WorkDay workDay : workDays) {
            if (workDay.startTime == null || workDay.endTime == null)
                continue;

            if (workDay.startTime.equals(checkingStartTime) && workDay.endTime.equals(checkingEndTime))
                checkingDayRange = new Pair<>(checkingDayRange.first, workDay.dayOfWeek);
            else {
                pairs.add(getWorkDayPair(context, checkingDayRange.first, checkingDayRange.second, checkingStartTime, checkingEndTime));

                checkingStartTime = workDay.startTime;
                checkingEndTime = workDay.endTime;
                checkingDayRange = new Pair<>(workDay.dayOfWeek, workDay.dayOfWeek);
            }
        }

        // Flushes the last open range, using the tracked checking times.
        if (firstWorkDay.startTime != null && firstWorkDay.endTime != null)
            pairs.add(getWorkDayPair(context, checkingDayRange.first, checkingDayRange.second, checkingStartTime, checkingEndTime));

        StringBuilder daysStringBuilder = new StringBuilder();
        StringBuilder timesStringBuilder = new StringBuilder();
        String newLine = System.getProperty("line.separator");

        // Multi-day ranges print as "first-last" and single days print alone. Each branch appends
        // a line separator after both the day label and the hours, so the two views stay aligned
        // line by line.
        for (Pair<Pair<Integer, Integer>, String> pair: pairs) {
            if (pair.first.first < pair.first.second) {
                daysStringBuilder.append(days[pair.first.first - 1]).append("-").append(days[pair.first.second - 1]).append(newLine);
                timesStringBuilder.append(pair.second).append(newLine);
            }
            else if (pair.first.first.intValue() == pair.first.second.intValue()) {
                daysStringBuilder.append(days[pair.first.first - 1]).append(newLine);
                timesStringBuilder.append(pair.second).append(newLine);
            }
        }

        dayTextView.setText(daysStringBuilder.toString());
        timeTextView.setText(timesStringBuilder.toString());
    }

    /**
     * Returns text for the dealer's next opening or closing time, computed in the dealer's time
     * zone. It is "" for a null or empty list, and also when the first day examined has a missing
     * start or end time.
     */
    public static String formatOpenCloseTime(Context context, List<WorkDay> workHours, boolean appendTime, int dealerUtcDiff) {
        if (workHours == null || workHours.size() == 0) {
            return "";
        }

        // Slot 0 holds day 7 and slots 1 to 6 hold days 1 to 6. This matches `Calendar.DAY_OF_WEEK
        // - 1`, where Sunday is 1, so day 7 means Sunday and day 1 means Monday.
        WorkDay[] timeTable = new WorkDay[7];
        for (WorkDay time : workHours) {
            if (time.dayOfWeek == 7)
                timeTable[0] = time;
            else
                timeTable[time.dayOfWeek] = time;
        }

        Calendar now = Calendar.getInstance();
        Calendar openClose = Calendar.getInstance();
        openClose.set(Calendar.SECOND, 0);

        //приводим локальное время к UTC
        int offsetLocal = -1 * (int) TimeUnit.HOURS.convert(now.getTimeZone().getRawOffset(), TimeUnit.MILLISECONDS);
        // Both calendars get the same shift: minus the device's raw offset in whole hours, plus
        // the dealer's UTC difference. Their wall-clock fields then read as dealer local time
        // while their difference is unchanged. Example: device UTC+3 and dealer +5 shift both by
        // +2 hours. Daylight saving and sub-hour offsets are not included.
        now.add(Calendar.HOUR, offsetLocal);
        now.add(Calendar.HOUR, dealerUtcDiff);
        openClose.add(Calendar.HOUR, offsetLocal);
        openClose.add(Calendar.HOUR, dealerUtcDiff);

        // open: openClose ends up at the next opening time, otherwise at the closing time
        boolean open = true;
        boolean allDay = false;
        // Walks forward one day at a time from today. Days with no entry are skipped. A day whose
        // opening is still ahead stops the walk as "open at" (open stays true). A day whose
        // opening has passed but whose closing is still ahead stops it as "closes at" (open
        // false). A day that is already over moves on to the next date.
        while (!allDay) {
            WorkDay workday = timeTable[openClose.get(Calendar.DAY_OF_WEEK) - 1];
            if (workday == null) {
                openClose.add(Calendar.DATE, 1);
                continue;
            }
            if (workday.startTime == null || workday.endTime == null)
                return "";

            // A round-the-clock day ends the loop after this pass even without a break, and the
            // result is then the WorkAllDay string whatever the times were.
            if (isWorkAllDay(workday.startTime, workday.endTime))
                allDay = true;

            openClose.set(Calendar.HOUR_OF_DAY, (int) workday.startTime.getHours());
            openClose.set(Calendar.MINUTE, (int) workday.startTime.getMinutes());

            // Example: at 07:30 with hours 09:00 to 18:00, opening is still ahead, so the
            // countdown is 1 h 30 min to opening. At 10:00 the opening has passed and closing is
            // ahead, so the countdown is 8 h 0 min to closing.
            if (openClose.getTimeInMillis() > now.getTimeInMillis())
                break;

            openClose.set(Calendar.HOUR_OF_DAY, (int) workday.endTime.getHours());
            openClose.set(Calendar.MINUTE, (int) workday.endTime.getMinutes());
            if (openClose.getTimeInMillis() > now.getTimeInMillis()) {
                open = false;
                break;
            }

            openClose.add(Calendar.DATE, 1);
        }

        // Despite its name the value is in milliseconds. Hours and the remaining minutes come from
        // dividing by the millisecond constants. Example: 5,400,000 ms gives 1 hour and 30
        // minutes.
        final long diffSeconds = openClose.getTimeInMillis() - now.getTimeInMillis();
        int diffHours = (int) (diffSeconds / TIME_HOUR);
        int diffMinutes = (int) (diffSeconds % TIME_HOUR / TIME_MINUTE);


        // With `appendTime` false both states return the bare "h:mm" form from FORMAT_MINUTES, for
        // example "1:05". Only the resource strings tell opening apart from closing.
        if (allDay) {
            return context.getResources().getString(R.string.WorkAllDay);
        }
        else if (open) {
            if (appendTime)
                return context.getResources().getString(R.string.Message_DealerTimeOpen, diffHours, diffMinutes);
            else
                return Integer.toString(diffHours) + ":" + FORMAT_MINUTES.format(diffMinutes);
        }
        else {
            if (appendTime)
                return context.getResources().getString(R.string.Message_DealerTimeClose, diffHours, diffMinutes);
            else
                return Integer.toString(diffHours) + ":" + FORMAT_MINUTES.format(diffMinutes);
        }
    }

    /**
     * Moves a device-local time to the dealer's wall clock: minus the device's raw offset in whole
     * hours, plus `utcDiff`. Example: device UTC+3 and `utcDiff` 5 add 2 hours.
     * `convertDealerTimeToUserTime` applies the opposite shift, so the two undo each other.
     */
    public static Date convertUserTimeToDealerTime(Date userTime, int utcDiff)
    {
        if (userTime == null)
            return null;

        Calendar userTimeCalendar = Calendar.getInstance();
        userTimeCalendar.setTime(userTime);
        int offsetLocal = -1 * (int)TimeUnit.HOURS.convert(userTimeCalendar.getTimeZone().getRawOffset(), TimeUnit.MILLISECONDS);
        userTimeCalendar.add(Calendar.HOUR, offsetLocal);
        userTimeCalendar.add(Calendar.HOUR, utcDiff);
        return userTimeCalendar.getTime();
    }

    /**
     * Inverse of `convertUserTimeToDealerTime`. It adds the device's raw offset and subtracts
     * `utcDiff`, so with device UTC+3 and dealer +5 it moves the time back 2 hours. Null input
     * returns null.
     */
    public static Date convertDealerTimeToUserTime(Date dealerTime, int utcDiff)
    {
        if (dealerTime == null)
            return null;

        Calendar dealerTimeCalendar = Calendar.getInstance();
        dealerTimeCalendar.setTime(dealerTime);
        int offsetLocal = (int)TimeUnit.HOURS.convert(dealerTimeCalendar.getTimeZone().getRawOffset(), TimeUnit.MILLISECONDS);
        dealerTimeCalendar.add(Calendar.HOUR, offsetLocal);
        dealerTimeCalendar.add(Calendar.HOUR, -1 * utcDiff);
        return dealerTimeCalendar.getTime();
    }

    /**
     * The formatter runs in UTC, so a birth date stored as a UTC calendar day prints as that same
     * day whatever the device's time zone is.
     */
    public static String formatBirthDate(Date date)
    {
        if (date == null) return null;

        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(date);
    }

    /**
     * A null zone keeps the formatter's default, which is the device zone. The `Date`-only
     * overload below relies on that.
     */
    public static String formatRegularDate(Date date, TimeZone timeZone)
    {
        if (date == null) return null;

        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
        if (timeZone != null) dateFormat.setTimeZone(timeZone);
        return dateFormat.format(date);
    }

    public static String formatRegularTime(Date date, TimeZone timeZone) {
        if (date == null)
            return null;

        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        if (timeZone != null)
            timeFormat.setTimeZone(timeZone);

        return timeFormat.format(date);
    }

    public static String formatRegularDate(Date date)
    {
        return formatRegularDate(date, null);
    }

    /**
     * Joins start and end times in the given zone with " - ". Missing parts are dropped, so a slot
     * with only an end date gives " - end" and an empty slot gives "".
     */
    public static String formatRegularTime(TimeSlot timeSlot, TimeZone timeZone)
    {
        String result = "";

        if (timeSlot.StartDate != null)
            result += formatRegularTime(timeSlot.StartDate, timeZone);

        if (timeSlot.EndDate != null)
            result += " - " + formatRegularTime(timeSlot.EndDate, timeZone);

        return result;
    }

    public static String formatRegularDateTime(Date date) {
        return formatRegularDateTime(date, null);
    }

    public static String formatRegularDateTime(TimeSlot tick) {
        return formatRegularDateTime(tick.StartDate, tick.EndDate);
    }

    /**
     * The start is printed as a long date with a short time, and the optional end as a short time
     * only. Both use the device's default zone.
     */
    public static String formatRegularDateTime(Date date, Date endDate)
    {
        if (date == null) return null;

        DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
        String dateTime = dateTimeFormat.format(date) + (endDate != null ? (" - " + DateFormat.getTimeInstance(DateFormat.SHORT).format(endDate)) : "");
        return dateTime;
    }

    public static String formatRegularDateTime(TimeSlot tick, TimeZone timeZone)
    {
        return formatRegularDateTime(tick.StartDate, tick.EndDate, timeZone);
    }

    /**
     * Same layout as the two-date overload, but with the zone applied to both the start and end
     * formatters, so both parts agree when the zone differs from the device zone.
     */
    public static String formatRegularDateTime(Date date, Date endDate, TimeZone timeZone)
    {
        if (date == null) return null;

        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
        if (timeZone != null) dateFormat.setTimeZone(timeZone);
        String dateTime = dateFormat.format(date);

        if (endDate != null) {
            DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
            if (timeZone != null) timeFormat.setTimeZone(timeZone);
            dateTime += " - " + timeFormat.format(endDate);
        }

        return dateTime;
    }

    /**
     * In the four listed flavors, certain hours of the day stand for fixed appointment windows,
     * and the window label replaces the real time. Flags are tested in order and the first one set
     * wins. Example: with TOYOTAI set, hour 15 returns "13:00 - 16:00". Any hour that does not
     * match falls back to the normal date-time format.
     */
    public static String formatCustomDateTime(Date date, boolean zeroSeconds)
    {
        if (date == null) return null;

        Calendar dateTime = Calendar.getInstance();
        dateTime.setTime(date);

        if (Settings.TOYOTAI) {
            if (dateTime.get(Calendar.HOUR_OF_DAY) == 12)
                return "9:00 - 13:00";
            else if (dateTime.get(Calendar.HOUR_OF_DAY) == 15)
                return "13:00 - 16:00";
            else if (dateTime.get(Calendar.HOUR_OF_DAY) == 19)
                return "16:00 - 20:00";
        } else if (Settings.TECHEXPERT) {
            if (dateTime.get(Calendar.HOUR_OF_DAY) == 13)
                return "10:00 - 14:00";
            else if (dateTime.get(Calendar.HOUR_OF_DAY) == (zeroSeconds ? 18 : 19)) {
                if (zeroSeconds)
                    return "14:00 - 19:00";
                else
                    return "14:00 - 20:00";
            }
        } else if (Settings.YAR) {
            if (dateTime.get(Calendar.HOUR_OF_DAY) == 12)
                return "9:00 - 13:00";
            else if (dateTime.get(Calendar.HOUR_OF_DAY) == 15)
                return "13:00 - 16:00";
            else if (dateTime.get(Calendar.HOUR_OF_DAY) == 18)
                return "16:00 - 19:00";
        } else if (Settings.NLM) {
            if (dateTime.get(Calendar.HOUR_OF_DAY) == 13)
                return "10:00 - 14:00";
            else if (dateTime.get(Calendar.HOUR_OF_DAY) == 17)
                return "14:00 - 18:00";
        } else {
            // With none of the flavor flags set, the value is formatted directly, without looking
            // at the hour.
            DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
            return dateFormat.format(date);
        }

        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
        return dateFormat.format(date);
    }

    public static String formatRegularDateLong(Date date) {
        if (date == null) return null;

        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
        return dateFormat.format(date);
    }

    public static String formatServiceTime(Date date, TimeZone timeZone)
    {
        if (date == null) return null;

        DateFormat dateTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        if (timeZone != null) dateTimeFormat.setTimeZone(timeZone);
        return dateTimeFormat.format(date);
    }

    public static String formatServiceTime(TimeSlot slot, TimeZone timeZone) {
        if (slot.StartDate != null && slot.EndDate != null) {
            return formatServiceTime(slot.StartDate, timeZone) + " - " + formatServiceTime(slot.EndDate, timeZone);
        }
        else
            return formatServiceTime(slot.StartDate, timeZone);
    }

    /**
     * Same hour-to-window mapping as `formatCustomDateTime`. The only difference is the fallback,
     * which prints just the short time instead of date and time.
     */
    public static String customFormatServiceTime(Date date, boolean zeroSeconds)
    {
        if (date == null) return null;

        Calendar dateTime = Calendar.getInstance();
        dateTime.setTime(date);

        if (Settings.TOYOTAI) {
            if (dateTime.get(Calendar.HOUR_OF_DAY) == 12)
                return "9:00 - 13:00";
            else if (dateTime.get(Calendar.HOUR_OF_DAY) == 15)
                return "13:00 - 16:00";
            else if (dateTime.get(Calendar.HOUR_OF_DAY) == 19)
                return "16:00 - 20:00";
        } else if (Settings.TECHEXPERT) {
            if (dateTime.get(Calendar.HOUR_OF_DAY) == 13)
                return "10:00 - 14:00";
            else if (dateTime.get(Calendar.HOUR_OF_DAY) == (zeroSeconds ? 18 : 19)) {
                if (zeroSeconds)
                    return "14:00 - 19:00";
                else
                    return "14:00 - 20:00";
            }
        } else if (Settings.YAR) {
            if (dateTime.get(Calendar.HOUR_OF_DAY) == 12)
                return "9:00 - 13:00";
            else if (dateTime.get(Calendar.HOUR_OF_DAY) == 15)
                return "13:00 - 16:00";
            else if (dateTime.get(Calendar.HOUR_OF_DAY) == 18)
                return "16:00 - 19:00";
        } else if (Settings.NLM) {
            if (dateTime.get(Calendar.HOUR_OF_DAY) == 13)
                return "10:00 - 14:00";
            else if (dateTime.get(Calendar.HOUR_OF_DAY) == 17)
                return "14:00 - 18:00";
        } else {
            DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
            return dateFormat.format(date);
        }

        DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        return dateFormat.format(date);
    }

    /**
     * Negative prices give "". Otherwise the shared "#.00" pattern is used, which needs no integer
     * digit: 5 prints as "5.00" and 0.5 as ".50", using the locale's decimal separator.
     */
    public static String formatCurrency(double price, String currencySymbol)
    {
        if (price < 0) return "";

        return FORMAT_CURRENCY.format(price) + " " + currencySymbol;
    }

    /**
     * Null, empty and whitespace-only strings all count as blank, because `trim` removes leading
     * and trailing characters up to the space character.
     */
    public static boolean isNullOrBlank(String value)
    {
        return (isNull(value) || value.trim().length() == 0);
    }

    /**
     * Formats surname and initials. Example: ("Last", "First", "Middle") gives "Last F.M.". A
     * blank first name drops both initials even when a middle name is present.
     */
    public static String formatShortFIO(String lastName, String firstName, String middleName)
    {
        StringBuilder fio = new StringBuilder();
        fio.append(lastName);
        if (!isNullOrBlank(firstName)) {
            fio.append(" ").append(firstName.substring(0, 1)).append(".");

            if (!isNullOrBlank(middleName))
                fio.append(middleName.substring(0, 1)).append(".");
        }

        return fio.toString();
    }

    /**
     * Example: ("Last", "First", "Middle") gives "Last First Middle". When the middle name is
     * blank the result keeps a trailing space after the first name.
     */
    public static String formatFullFIO(String lastName, String firstName, String middleName)
    {
        StringBuilder fio = new StringBuilder();
        fio.append(lastName);

        if (!isNullOrBlank(firstName)) {
            fio.append(" ").append(firstName).append(" ");

            if (!isNullOrBlank(middleName))
                fio.append(middleName);
        }

        return fio.toString();
    }

    /**
     * A missing end date gives the no-date message, and a date within a day or in the past gives
     * the finished message. Only a positive whole-day count reaches the plural-form text.
     */
    public static String formatOfferDays(Context context, Date dateFinish)
    {
        Resources res = context.getResources();

        if (dateFinish != null) {
            int days = UIUtils.calcDateDifference(dateFinish);
            if (days > 0) {
                return formatDaysByNumber(context, days);
            }
            else {
                return res.getString(R.string.Message_OfferDateFinished);
            }
        }
        else {
            return res.getString(R.string.Message_OfferDateNo);
        }
    }

    /**
     * Builds the sentence about days left, choosing a word form from `days_forms` and one of two
     * prefix strings by count. Indexes 0, 1 and 2 of that array are read.
     */
    public static String formatDaysByNumber(Context context, int days)
    {
        StringBuilder s = new StringBuilder();
        Resources res = context.getResources();

        String start = res.getString(R.string.Message_OfferDateFinish1);
        String finish = res.getString(R.string.Message_OfferDateFinish2);

        String[] day_forms = res.getStringArray(R.array.days_forms);

        String daysForm = "";
        // Word form rule: h is the last two digits and d the last digit. h from 11 to 19 takes
        // form 2; d from 2 to 4 takes form 1; d equal to 1 takes form 0 with the other prefix;
        // everything else takes form 2. Examples: 21 takes form 0, 12 takes form 2, 23 takes form
        // 1, 25 takes form 2.
        int h = days % 100;
        int d = h % 10;

        if (h >= 11 && h <= 19) {
            daysForm = day_forms[2];
            s.append(start);
        }
        else if ((d != 0) && (d >= 2 && d <= 4)) {
            daysForm = day_forms[1];
            s.append(start);
        }
        else if (d == 1) {
            daysForm = day_forms[0];
            s.append(finish);
        }
        else {
            daysForm = day_forms[2];
            s.append(start);
        }

        s.append(" ").append(days).append(" ").append(daysForm).append(" ").append(res.getString(R.string.Message_OfferEnds));
        return s.toString();
    }

    /**
     * Maps the four known states to status strings and anything else to the NoData string. `state`
     * must be non-null, because a switch on a null enum throws.
     */
    public static String formatStatusTO(Context context, RequestState state)
    {
        Resources res = context.getResources();
        String res_value = "";

        switch (state) {
            case Accepted:
                res_value = res.getString(R.string.ServiceStatus_Accept);
                break;
            case Pending:
                res_value = res.getString(R.string.ServiceStatus_Pending);
                break;
            case Done:
                res_value = res.getString(R.string.ServiceStatus_Done);
                break;
            case Cancelled:
                res_value = res.getString(R.string.ServiceStatus_Canceled);
                break;
            default:
                res_value = res.getString(R.string.ServiceStatus_NoData);
                break;
        }

        return res_value;
    }

    /**
     * Differs from `formatStatusTO` only for Pending, which shows the Send string in the TOYOTAI
     * flavor.
     */
    public static String formatStatusSO(Context context, RequestState state)
    {
        Resources res = context.getResources();
        String res_value = "";

        switch (state) {
            case Accepted:
                res_value = res.getString(R.string.ServiceStatus_Accept);
                break;
            case Pending:
                if (!Settings.TOYOTAI)
                    res_value = res.getString(R.string.ServiceStatus_Pending);
                else
                    res_value = res.getString(R.string.ServiceStatus_Send);
                break;
            case Done:
                res_value = res.getString(R.string.ServiceStatus_Done);
                break;
            case Cancelled:
                res_value = res.getString(R.string.ServiceStatus_Canceled);
                break;
            default:
                res_value = res.getString(R.string.ServiceStatus_NoData);
                break;
        }

        return res_value;
    }

    public static String formatStatusTD(Context context, RequestState state)
    {
        Resources res = context.getResources();
        String res_value = "";

        switch (state) {
            case Accepted:
                res_value = res.getString(R.string.ServiceStatus_Accept);
                break;
            case Pending:
                if (!Settings.TOYOTAI)
                    res_value = res.getString(R.string.ServiceStatus_Pending);
                else
                    res_value = res.getString(R.string.ServiceStatus_Send);
                break;
            case Done:
                res_value = res.getString(R.string.ServiceStatus_Done);
                break;
            case Cancelled:
                res_value = res.getString(R.string.ServiceStatus_Canceled);
                break;
            default:
                res_value = res.getString(R.string.ServiceStatus_NoData);
                break;
        }

        return res_value;
    }

    /**
     * The only variant that knows `AcceptedWithChanges`. Unlisted states give "" instead of the
     * NoData string, so callers may see an empty label.
     */
    public static String formatStatus(Context context, RequestState state)
    {
        Resources res = context.getResources();
        String res_value = "";

        switch (state) {
            case Accepted:
                res_value = res.getString(R.string.ServiceStatus_Accept);
                break;
            case Pending:
                res_value = res.getString(R.string.ServiceStatus_Pending);
                break;
            case Done:
                res_value = res.getString(R.string.ServiceStatus_Done);
                break;
            case Cancelled:
                res_value = res.getString(R.string.ServiceStatus_Canceled);
                break;
            case AcceptedWithChanges:
                res_value = res.getString(R.string.ServiceStatus_AcceptWithChanges);
                break;
            default:
                res_value = "";
                break;
        }

        return res_value;
    }

    /**
     * Both convenience overloads end in the five-argument builder below and default the buttons to
     * the Yes and No strings.
     */
    public static AlertDialog.Builder createSubmitAlertDialog(Context context, int resourceId, DialogInterface.OnClickListener onClick, DialogInterface.OnClickListener onCancel)
    {
        return createSubmitAlertDialog(context, context.getString(resourceId), onClick, onCancel);
    }


    public static AlertDialog.Builder createSubmitAlertDialog(Context context, String text, DialogInterface.OnClickListener onClick, DialogInterface.OnClickListener onCancel)
    {
        return createSubmitAlertDialog(context, text, context.getString(R.string.Dialog_Yes), context.getString(R.string.Dialog_No), onClick, onCancel);
    }

    /**
     * The dialog cannot be dismissed with back or an outside touch, so only the two buttons close
     * it. The builder is returned without being shown, so the caller must call `show()`.
     */
    public static AlertDialog.Builder createSubmitAlertDialog(Context context, String text, String yesText, String noText, DialogInterface.OnClickListener onClick, DialogInterface.OnClickListener onCancel)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_AppCompat_Light_Dialog));
        builder.setMessage(text).setCancelable(false).setPositiveButton(yesText, onClick).setNegativeButton(noText, onCancel);
        return builder;
    }

    /**
     * Each flavor flag sets its own label independently, so if several are set the last one
     * checked (IS_BRP) wins. With none set, the text view is left as it is.
     */
    public static void setDealerLableText(TextView textView)
    {
        if (Settings.IS_AUTOCENTER)
            textView.setText(textView.getContext().getString(R.string.AutocenterWithColon));
        if (Settings.MOTO)
            textView.setText(textView.getContext().getString(R.string.MotocenterWithColon));
        if (Settings.IS_BRP)
            textView.setText(textView.getContext().getString(R.string.BRPWithColon));
    }

    public static void setMotoResourceIfNeed(int resource, TextView textView) {
        if (Settings.MOTO)
            textView.setText(resource);
    }

    public static void setMotoResourceIfNeed(String value, TextView textView) {
        if (Settings.MOTO)
            textView.setText(value);
    }

    public static void setBRPResourceIfNeed(int resource, TextView textView) {
        if (Settings.IS_BRP)
            textView.setText(resource);
    }

    public static void setBRPResourceIfNeed(String value, TextView textView) {
        if (Settings.IS_BRP)
            textView.setText(value);
    }

    /**
     * Opens the city picker only in flavors with CHOOSE_CITY and only while no user city is
     * stored. Once a city is saved the call does nothing.
     */
    public static void showUserCityDialogIfNeed(Context context, List<DealerShort> dealersShorts) {
        showUserCityDialogIfNeed(context, dealersShorts, null);
    }

    public static void showUserCityDialogIfNeed(Context context, List<DealerShort> dealersShorts, SelectCityDialog.CitySelectCallback callback)
    {
        if (Settings.CHOOSE_CITY) {
            City city = City.getUserCity(context);

            if (city == null) {
                new SelectCityDialog(context, dealersShorts, callback).show();
            }
        }
    }

    /**
     * `mutate()` gives this drawable its own state before tinting. Without it, other drawables
     * loaded from the same resource would share the color filter. SRC_IN keeps the shape and
     * replaces every visible pixel's color.
     */
    public static Drawable changeDrawableColor(Drawable drawable, @ColorInt int color)
    {
        drawable.mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public static void changeDrawablesColor(Drawable[] drawables, @ColorInt int color)
    {
        for (Drawable drawable: drawables) {
            if (drawable != null) {
                changeDrawableColor(drawable, color);
            }
        }
    }

    /**
     * Masks off the alpha byte and prints six uppercase hex digits. Example: 0xFF336699 gives
     * "#336699".
     */
    public static String getHexColor(@ColorInt int color)
    {
        return String.format("#%06X", (0xFFFFFF & color));
    }

    /**
     * Null items and items without an icon are skipped. The tinted icon is set back on the item.
     */
    public static void changeMenuItemColor(MenuItem item, @ColorInt int color)
    {
        if (item == null)
            return;

        Drawable drawable = item.getIcon();

        if (drawable != null) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            item.setIcon(drawable);
        }
    }

    public static void changeMenuColor(Menu menu, @ColorInt int color)
    {
        for (int i = 0; i < menu.size(); i++)
            changeMenuItemColor(menu.getItem(i), color);
    }

    /**
     * Prefills "+" and the configured prefix, puts the caret after it, and attaches the platform's
     * phone-number formatting watcher.
     */
    public static void setPhoneEdit(EditText editText)
    {
        String startText = "+" + Settings.PHONE_PREFIX;
        editText.setText(startText);
        editText.setSelection(startText.length());
        PhoneNumberFormattingTextWatcher myPhoneNumberFormattingTextWatcher = new PhoneNumberFormattingTextWatcher();
        editText.addTextChangedListener(myPhoneNumberFormattingTextWatcher);
    }

    /**
     * Validates the phone number on each text change on the io scheduler. `distinctUntilChanged`
     * passes only changes in validity, and the result is switched back to the main thread before
     * `setEnabled` touches the button. The caller owns the returned `Disposable` and must dispose
     * it to stop listening.
     */
    public static Disposable setSubmitPhoneButton(PhoneNumberUtil phoneUtil, EditText et, Button button)
    {
        Observable<Boolean> observable = RxTextView.afterTextChangeEvents(et)
                .observeOn(Schedulers.io())
                .map((TextViewAfterTextChangeEvent event) -> TextUtils.isValidPhoneNumber(phoneUtil, event.editable().toString(), Locale.getDefault().getCountry()))
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread());

        return observable.subscribe(button::setEnabled);
    }

    /**
     * Attaches either the masking validator or, when the mask is disabled, a plain watcher with a
     * 14-character limit and a prefilled prefix. The watcher is returned so the caller can remove
     * it later.
     */
    public static TextWatcher initPhoneEdit(EditText etPhone) {
        TextWatcher textWatcher;

        if (!Settings.DISABLE_PHONE_MASK) {
            textWatcher = new ValidatorPhone(etPhone);
        }
        else {
            etPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
            String startText = "+" + Settings.PHONE_PREFIX;
            etPhone.setText(startText);
            etPhone.setSelection(startText.length());

            textWatcher = new TextWatcher() {
                private boolean isPlusDelete = false;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // True only when exactly one character at position 0 is being deleted with
                    // nothing typed in its place, which is how deleting the leading plus shows up.
                    isPlusDelete = (start == 0 && count == 1 && after == 0);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Deleting the first character replaces the whole field with "+" and puts the
                    // caret after it, so any digits typed before are dropped as well.
                    if (isPlusDelete) {
                        etPhone.setText("+");
                        etPhone.setSelection(1);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };
        }

        etPhone.addTextChangedListener(textWatcher);

        return textWatcher;
    }

    /**
     * Three-state avatar: null picks the neutral placeholder, true the male one and false the
     * female one. `getUserImageResId` below returns the same choices as resource ids.
     */
    public static void setUserImage(Boolean isMale, RoundedImageView imageView)
    {
        if (isMale == null)
            imageView.setImageResource(R.drawable.icon_empty_avatar);
        else
        if (isMale)
            imageView.setImageResource(R.drawable.icon_empty_avatar_male);
        else
            imageView.setImageResource(R.drawable.icon_empty_avatar_female);
    }

    public static int getUserImageResId(Boolean isMale)
    {
        if (isMale == null)
            return R.drawable.icon_empty_avatar;
        else
        if (isMale)
            return R.drawable.icon_empty_avatar_male;
        else
            return R.drawable.icon_empty_avatar_female;
    }

    public static void startRouteActivity(Context c, LatLng location)
    {
        startRouteActivity(c, location, null);
    }

    /**
     * Tries navigators in a fixed order: the app in YANDEX_NAVIGATOR_PACKAGE via its build-route
     * action, then the one in GOOGLE_NAVIGATOR_PACKAGE via a navigation URI, then the in-app
     * dealer map. With no navigator and a null dealer nothing is started.
     */
    public static void startRouteActivity(Context c, LatLng location, Dealer dealer)
    {
        if (Utils.isPackageExisted(c, YANDEX_NAVIGATOR_PACKAGE))
        {
            Intent intent = new Intent("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP");
            intent.setPackage(YANDEX_NAVIGATOR_PACKAGE);
            intent.putExtra("lat_to", location.latitude);
            intent.putExtra("lon_to", location.longitude);
            c.startActivity(intent);
        }
        else
            if (Utils.isPackageExisted(c, GOOGLE_NAVIGATOR_PACKAGE))
            {
                // The URI has the form "google.navigation:q=lat,lon", built from the raw double
                // values.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + location.latitude + "," + location.longitude));
                c.startActivity(intent);
            }
            else {
                // The in-app map takes a list with this one dealer. When BAIDU is set the list is
                // first converted to its map form, so the "dealers" extra holds a different type
                // in that flavor.
                if (dealer != null) {
                    Intent intent = new Intent(c, DealersMapActivity2.class);
                    List<DealerShort> dealersWithCoordinates = new ArrayList<>();
                    dealersWithCoordinates.add(dealer);
                    intent.putExtra("dealers", (!Settings.BAIDU) ? (Serializable) dealersWithCoordinates : (Serializable) DealerShort.convertToDealerOnMap(dealersWithCoordinates));
                    c.startActivity(intent);
                }
            }
    }

    /**
     * Puts `bannerView` at the exact child index `newView` had in its parent, so ordering in the
     * layout is kept. `newView` must have a `ViewGroup` parent, and `bannerView` must not already
     * have one.
     */
    public static void replaceView(View newView, View bannerView) {
        ViewGroup parent = (ViewGroup) newView.getParent();
        int viewIndex = parent.indexOfChild(newView);
        parent.removeView(newView);
        parent.addView(bannerView, viewIndex);
    }

    /**
     * Icon for each service type. SO and TD switch to moto icons in the MOTO flavor. The default
     * branch returns 0, which is not a valid drawable id.
     */
    public static int getServiceResourceId(ServiceIconMode mode)
    {
        switch (mode) {
            case TO:
                return R.drawable.service;
            case SO:
                return Settings.MOTO ? R.drawable.icon_moto_so : R.drawable.service;
            case TD:
                return Settings.MOTO ? R.drawable.icon_moto_td :R.drawable.testdrive;
            case CALL_ME:
                return R.drawable.callback;
            case CREDIT:
                return R.drawable.leasing;
            case INSURANCE:
                return R.drawable.insurance;
            default:
                return 0;
        }
    }

    public static int getServiceHistoryResourceId(ServiceIconMode mode)
    {
        switch (mode) {
            case TO:
                return R.drawable.services_list_service;
            case SO:
                return Settings.MOTO ? R.drawable.icon_moto_so : R.drawable.services_list_service;
            case TD:
                return Settings.MOTO ? R.drawable.icon_moto_td : R.drawable.services_list_testdrive;
            case CALL_ME:
                return R.drawable.phone;
            case CREDIT:
                return R.drawable.services_list_laeasing;
            case INSURANCE:
                return R.drawable.services_list_insurance;
            default:
                return 0;
        }
    }

    public static void startPickPhotoActivity(Activity activity)
    {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        if (Build.VERSION.SDK_INT >= 11) {
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        }

        activity.startActivityForResult(intent, Settings.ACTIVITY_MEDIA_STORE_PHOTO);
    }

    /**
     * Decode failures are printed and give null. A decoded bitmap goes through
     * `Utils.squareBitmap` with 200.
     */
    public static Bitmap extractPhoto(Context context, Uri photoUri) {
        Bitmap bitmap = null;

        try {
            bitmap = Utils.decodeBitmap(context, photoUri);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (bitmap != null) {
            bitmap = Utils.squareBitmap(bitmap, 200);
        }

        return bitmap;
    }

    public static Bitmap extractPhoto(File photoPath) {
        Bitmap bitmap = null;

        try {
            bitmap = Utils.decodeBitmap(photoPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (bitmap != null) {
            bitmap = Utils.squareBitmap(bitmap, 200);
        }

        return bitmap;
    }

    public static Bitmap extractPhotoFull(File photoPath) {
        Bitmap bitmap = null;

        try {
            bitmap = Utils.decodeBitmap(photoPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Scales so the longer side equals `bound` and keeps the aspect ratio, which also enlarges
     * small images. Example: bound 200 turns 400×300 into 200×150 and 300×400 into 150×200.
     */
    public static Bitmap minimizePhoto(Bitmap bitmap, double bound) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int newWidth = (int) bound;
        int newHeight = (int) bound;

        if (width > height) {
            newHeight = (int) (bound * height / width);
        }
        else {
            newWidth = (int) (bound * width / height);
        }

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
    }

    public static void startActivityToSelectPhoto(Activity activity, File filePath) {
        activity.startActivityForResult(createIntentToStartSelectPhotoActivity(activity, filePath), Settings.ACTIVITY_MEDIA_STORE_PHOTO);
    }

    public static void startActivityToSelectPhoto(Fragment fragment, File filePath) {
        Intent intent =  createIntentToStartSelectPhotoActivity(fragment.getContext(), filePath);
        // Only the fragment variant allows choosing several images. It takes the gallery intent
        // out of the chooser, adds the multi-select flag and puts it back under the same key.
        Intent galleryIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.putExtra(Intent.EXTRA_INTENT, galleryIntent);
        fragment.startActivityForResult(intent, Settings.ACTIVITY_MEDIA_STORE_PHOTO);
    }

    private static Intent createIntentToStartSelectPhotoActivity(Context context, File filePath) {
        // The chooser shows gallery sources, and a camera intent that writes to filePath is added
        // as an extra initial option. Results come back with request code ACTIVITY_MEDIA_STORE_PHOTO.
        Intent intentChooser = createGalleryIntent(context, filePath);
        Intent intent = Intent.createChooser(intentChooser, "Select Source");
        Intent cameraIntent = createCameraIntent(context, filePath);
        intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});

        return intent;
    }

    public static void startCameraToMakePhoto(Activity activity, File filePath) {
        activity.startActivityForResult(Intent.createChooser(createCameraIntent(activity, filePath), "Select Source"), Settings.ACTIVITY_MEDIA_STORE_PHOTO);
    }

    public static void startCameraToMakePhoto(Fragment fragment, File filePath) {
        fragment.startActivityForResult(Intent.createChooser(createCameraIntent(fragment.getContext(), filePath), "Select Source"), Settings.ACTIVITY_MEDIA_STORE_PHOTO);
    }

    private static Intent createCameraIntent(Context context, File filePath) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The output file is attached only when a camera app resolves and a path is given.
        // Otherwise the camera returns its result without writing to a file.
        if (cameraIntent.resolveActivity(context.getPackageManager()) != null) {
            if (filePath != null) {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(filePath));
            }
        }

        return cameraIntent;
    }

    public static void startGalleryToSelectPhoto(Activity activity, File filePath) {
        activity.startActivityForResult(Intent.createChooser(createGalleryIntent(activity, filePath), "Select Source"), Settings.ACTIVITY_MEDIA_STORE_PHOTO);
    }

    public static void startGalleryToSelectPhoto(Fragment fragment, File filePath) {
        fragment.startActivityForResult(Intent.createChooser(createGalleryIntent(fragment.getContext(), filePath), "Select Source"), Settings.ACTIVITY_MEDIA_STORE_PHOTO);
    }

    /**
     * The images URI is cleared again by `setType`, so the resulting intent is a GET_CONTENT for
     * images restricted to local data. `filePath` does not affect the result.
     */
    private static Intent createGalleryIntent(Context context, File filePath) {
        Intent galleryPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryPickerIntent.setType("image/*");

        galleryPickerIntent.setAction(Intent.ACTION_GET_CONTENT);

        galleryPickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        return galleryPickerIntent;
    }

    public static Typeface getDefaultFont(Context ctx)
    {
        return FontCache.get("gfc_header.ttf", ctx);
    }

    public static void openPhotoDetail(final Context context, List<ImageInfo> photos, List<Bitmap>bitmaps,  int showedImagePosition) {
        Intent intent = new Intent(context, PhotoViewerActivity2.class);
        if (photos != null)
            intent.putExtra("photos", (Serializable) photos);
        if (bitmaps != null)
            intent.putParcelableArrayListExtra("photos_bitmaps", (ArrayList<? extends Parcelable>) bitmaps);
        intent.putExtra("start_index", showedImagePosition);
        context.startActivity(intent);
    }

    /**
     * Only below API 17 is a 35 dp left padding added. The top, right and bottom padding are kept.
     */
    public static void setCheckboxPadding(CheckBox checkBox, Context context) {
        if (Build.VERSION.SDK_INT < 17) {
            checkBox.setPadding(Utils.convertDipToPx(context, 35), checkBox.getPaddingTop(), checkBox.getPaddingRight(), checkBox.getPaddingBottom());
        }
    }

    public static Bitmap drawRightTopIndicatorOnBitmap(Context context, Bitmap bitmap, int color) {
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        float cx = canvas.getWidth();
        float cy = 0;
        float percent = 0.15f;
        // The dot center sits 15% in from the right edge and 15% down from the top. Example: on a
        // 100×100 bitmap it lands at (85, 15), with the radius taken from the indicator_radius
        // dimension. The bitmap must be mutable, because the `Canvas` draws into it.
        cx -= (cx * percent);
        cy += (canvas.getHeight() * percent);
        canvas.drawCircle(cx, cy, context.getResources().getDimension(R.dimen.indicator_radius), paint);
        return bitmap;
    }

    public static Bitmap drawRightTopIndicatorOnBitmap(Bitmap bitmap, int outerColor, int middleColor, int innerColor)
    {
        Paint paint;
        Canvas canvas;

        canvas = new Canvas(bitmap);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(innerColor);
        float cx = 0;
        float width = canvas.getWidth();
        float cy = 0;
        float height = canvas.getHeight();
        float percent = 0.15f;
        cx += width - width * percent;
        cy += height * percent;
        // Three concentric dots are drawn with radii of 15%, 11% and 10% of the height, largest
        // first. The `innerColor` circle is therefore the outer ring, and the `outerColor` circle
        // ends up on top at the center. Example: height 100 gives radii 15, 11 and 10.
        canvas.drawCircle(cx, cy, bitmap.getHeight() * percent, paint);
        paint.setColor(middleColor);
        canvas.drawCircle(cx, cy, bitmap.getHeight() * 0.11f, paint);
        paint.setColor(outerColor);
        canvas.drawCircle(cx, cy, bitmap.getHeight() * 0.10f, paint);
        return bitmap;
    }

    public static void setImageWithIndicator(TextView textView, Context context, int resourceId, boolean indicatorIsSet) {
        // The indicator bitmap is placed as the right compound drawable next to the top icon, and
        // only when `indicatorIsSet` is true.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, resourceId), (indicatorIsSet) ? new BitmapDrawable(context.getResources(), createIndicatorBitmap(context)) : null, null);
    }

    public static void setImageWithIndicator(ImageView imageView, Context context, int resourceId, boolean indicatorIsSet) {
        setImageWithIndicator(imageView, context, resourceId, -1, indicatorIsSet);
    }

    public static void setImageWithIndicator(ImageView imageView, Context context, int resourceId, int tintResourceId, boolean indicatorIsSet) {
        if (indicatorIsSet) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // `inMutable` is required, because the bitmap is drawn onto by a `Canvas` below. A
            // `tintResourceId` of -1 means no tint, which the `ImageView` overload above passes.
            options.inMutable = true;
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
            Paint paint = new Paint();
            if (tintResourceId != -1)
                paint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, tintResourceId), PorterDuff.Mode.SRC_IN));
            Canvas canvas = new Canvas(bitmap);
            // Drawing the bitmap onto itself through the SRC_IN filter paint tints its visible
            // pixels in place before the dot is added.
            canvas.drawBitmap(bitmap, 0, 0, paint);
            bitmap = drawRightTopIndicatorOnBitmap(context, bitmap, getIndicatorColor(context));
            // A fully transparent filter replaces any earlier tint on the view, so the tint
            // already drawn into the bitmap is not changed again.
            imageView.setColorFilter(Color.argb(0, 0, 0, 0));
            imageView.setImageBitmap(bitmap);
        }
        else {
            imageView.setImageResource(resourceId);
            if (tintResourceId != -1)
                imageView.setColorFilter(ContextCompat.getColor(context, tintResourceId));
        }
    }

    public static Bitmap createIndicatorBitmap(Context context) {
        float radius = context.getResources().getDimension(R.dimen.indicator_radius);
        float imageSize = context.getResources().getDimension(R.dimen.indicator_image_size);
        float padding = context.getResources().getDimension(R.dimen.indicator_image_padding);
        Bitmap bitmap = Bitmap.createBitmap((int)(imageSize + padding), (int)imageSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int color = getIndicatorColor(context);

        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        // The bitmap is wider than tall by `padding`, and the circle is centered `padding` pixels
        // right of center, which leaves empty space on the left side.
        canvas.drawCircle(imageSize / 2 + padding, imageSize / 2, radius, paint);
        return bitmap;
    }

    /**
     * Same as the overload above, except the dot color comes from a color resource instead of the
     * theme's indicatorColor attribute.
     */
    public static Bitmap createIndicatorBitmap(Context context, int colorResource) {
        float radius = context.getResources().getDimension(R.dimen.indicator_radius);
        float imageSize = context.getResources().getDimension(R.dimen.indicator_image_size);
        float padding = context.getResources().getDimension(R.dimen.indicator_image_padding);
        Bitmap bitmap = Bitmap.createBitmap((int)(imageSize + padding), (int)imageSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int color = ContextCompat.getColor(context, colorResource);

        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawCircle(imageSize / 2 + padding, imageSize / 2, radius, paint);
        return bitmap;
    }

    public static void setMainTypeface(TextView textView, Context context) {
        textView.setTypeface(FontCache.getMainTypeface(context));
    }

    public static String getStockCarPriceText(StockItem stockCar) {
        return String.format(STOCK_ITEM_PRICE_FORMAT, Utils.formatPrice(stockCar.price), stockCar.currencySymbol);
    }

    public static String getStockAccessoryPriceText(StockAccessoryBase stockAccessory) {
        return String.format(STOCK_ITEM_PRICE_FORMAT, Utils.formatPrice(stockAccessory.price), stockAccessory.currencySymbol);
    }

    public static String getStockItemAvailabilityText(Boolean isAvailable, Context context) {
        return (isAvailable != null) ? ((isAvailable) ? context.getString(R.string.Stocks_ItemAvailability_Available) : context.getString(R.string.Stocks_ItemAvailability_NotAvailable)) : "";
    }

    public static String getStockItemAvailabilityText(Boolean isAvailable, String text, Context context) {
        return Utils.isNullOrEmpty(text) ? getStockItemAvailabilityText(isAvailable, context) : text;
    }

    public static void initializeImageView(ImageView imageView, Context context, String imageUrl, int placeHolderId, Point imageSize) {
        // A placeholder id of 0 means no placeholder. Without a URL the view becomes INVISIBLE,
        // which keeps its space. With a placeholder the view stays visible and shows the
        // placeholder until or instead of the download.
        if (placeHolderId == 0) {
            if (!Utils.isNullOrEmpty(imageUrl)) {
                imageView.setVisibility(View.VISIBLE);
                ImageDownloadHelper.loadImage(context, imageView, imageUrl, imageSize);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        } else {
            imageView.setVisibility(View.VISIBLE);
            if (!Utils.isNullOrEmpty(imageUrl)) {
                ImageDownloadHelper.loadImageWithPlaceholder(context, imageView, imageUrl, imageSize, placeHolderId);
            } else {
                imageView.setImageResource(placeHolderId);
            }
        }
    }

    public static int[] getCorrectImageSize(Context context, int[] widths, int[] heights) {
        // Once a stored size exists, marked by a first element other than -1, it is returned
        // directly and the screen is not measured again.
        int[] correctSizes = Preferences.loadCorrectFeedImageSize(context);

        if (correctSizes[0] != -1) {
            return correctSizes;
        } else {
            int[] result = new int[2];
            // Starts with the first size pair. A later width replaces it only when it is strictly
            // closer to the screen width, so ties keep the earlier one. Example: widths [480, 720,
            // 1080] on a 1000 px screen end at 1080 and its matching height.
            result[0] = widths[0];
            result[1] = heights[0];

            Point size = Utils.getDisplaySize(context);
            int screenWidth = size.x;
            int i;
            // Walks the width list and keeps the entry whose width is closest to the screen width.
            // If none is closer, index 0 is kept. The first computed result is stored, and later
            // calls return the stored value as long as its first element is not -1.
            for (i = 0; i < widths.length - 1; i++) {
                int curDiff = Math.abs(screenWidth - result[0]);
                int nextDiff = Math.abs(screenWidth - widths[i + 1]);
                if (curDiff > nextDiff) {
                    result[0] = widths[i + 1];
                    result[1] = heights[i + 1];
                }
            }

            Preferences.saveCorrectFeedImageSize(context, result);
            return result;
        }
    }

    public static String getDealerText(Context context) {
        return context.getString(R.string.Dealer);
    }

    public static String getDealersText(Context context) {
        return context.getString(R.string.Dealers);
    }

    public static String getSelectDealerText(Context context) {
        return context.getString(R.string.SelectDealer);
    }

    /**
     * The length check runs first, so a wrong-length VIN reports only the length error. Each
     * failure shows an error dialog and returns false.
     */
    public static boolean validateVin(String vin, Context context) {
        if (!Utils.isVinLengthCorrect(vin)) {
            UIUtils.showError(context.getString(R.string.Message_ProfileCarAddEditFailedVinLength), context);
            return false;
        }

        if (!Utils.isVinValid(vin)) {
            UIUtils.showError(context.getString(R.string.Message_ProfileCarAddEditFailedVin), context);
            return false;
        }

        return true;
    }

    public static String getMasterName(Employee master) {
        String result = "";
        result += master.getFullName();
        return result;
    }

    /**
     * `error` is a string resource id, and it is shown under the Error dialog title.
     */
    public static void showErrorDialog(Context context, int error)
    {
        showError(context.getString(error), context);
    }

    public enum ServiceIconMode
    {
        TO,
        SO,
        TD,
        CALL_ME,
        CREDIT,
        INSURANCE
    }

    /**
     * Asks for the keyboard 200 ms later through the view's message queue rather than right away.
     */
    public static void showKeyboardWithDelay(EditText editText)
    {
        editText.postDelayed(() -> ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0), 200);
    }

    public static void hideKeyboardWithDelay(EditText editText)
    {
        editText.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }, 200);
    }

    /**
     * Does nothing unless there is an input service and a focused view with a window token.
     */
    public static void hideKeyboard(Activity activity)
    {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputManager == null || activity.getCurrentFocus() == null || activity.getCurrentFocus().getWindowToken() == null)
            return;

        inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    public static void hideKeyboard(Context context, View view)
    {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Maps each listed fine status to a fixed display string. Any other status gives "". `context`
     * is not read.
     */
    public static String getFineTaxStatusString(Context context, BaseFineTax.Status status) {
        String statusName = "";

        switch (status) {
            case AVAILABLE_NOT_PAYED:
                statusName = "Не оплачен, доступен для оплаты";
                break;

            case NOT_AVAILABLE_NOT_PAYED:
                statusName = "Не оплачен, не доступен для оплаты";
                break;

            case PAYED:
                statusName = "Оплачен";
                break;

            case IN_PROGRESS:
                statusName = "В процессе оплаты";
                break;
        }

        return statusName;
    }

    /**
     * NEW_TASK together with CLEAR_TASK throws away the current task and starts the news screen as
     * its only activity, which also works from a non-activity context.
     */
    public static void startClearApp(@NonNull Context context) {
        Intent intent = new Intent(context, NewsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    static public void showMessage(int messageId, Context context) {
        showDialog(context.getString(R.string.Dialog_Information), context.getString(messageId), context);
    }

    static public void showMessage(String text, Context context) {
        showDialog(context.getString(R.string.Dialog_Information), text, context);
    }

    static public void showError(String text, Context context) {
        showDialog(context.getString(R.string.Dialog_Error), text, context);
    }

    static public void showWarning(String text, Context context) {
        showDialog(context.getString(R.string.Dialog_Warning), text, context);
    }

    /**
     * `show()` must run before `getButton`, because the dialog's buttons exist only after it is
     * shown. The OK button then gets the theme's main color.
     */
    static private void showDialog(String title, String message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_AppCompat_Light_Dialog));
        AlertDialog alertDialog = builder
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(UIUtils.getMainColor(context));
    }

    public static void showMessageDialog(Context context, int message, DialogInterface.OnClickListener onClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_AppCompat_Light_Dialog));
        AlertDialog dialog = builder
                .setTitle(context.getString(R.string.Dialog_Information))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onClick)
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(UIUtils.getMainColor(context));
    }

    /**
     * Same look as `showError`, but the shown dialog is returned so the caller can dismiss it or
     * attach listeners.
     */
    public static AlertDialog showErrorDialog(String text, final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_AppCompat_Light_Dialog));
        AlertDialog dialog = builder
                .setTitle(R.string.Dialog_Error)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(UIUtils.getMainColor(context));
        return dialog;
    }

    /**
     * Turns a dimension resource back into dp: its pixel offset divided by display density.
     * Example: a 16 dp resource on a density-2 screen is 32 px, which returns 16. The argument is
     * a resource id.
     */
    public static int getDimensionValue(Context context, int dpValue) {
        return (int) ((context.getResources().getDimensionPixelOffset(dpValue)) / context.getResources().getDisplayMetrics().density);
    }

    public static void setupZoomIcon(ImageView icon) {
        icon.setImageResource(R.drawable.zoom);
        icon.setBackgroundResource(R.color.news_article_zoom_icon_background);
        icon.getLayoutParams().height = icon.getResources().getDimensionPixelOffset(R.dimen.news_article_zoom_icon_image_size);
        icon.getLayoutParams().width = icon .getResources().getDimensionPixelOffset(R.dimen.news_article_zoom_icon_image_size);
        int padding = icon.getResources().getDimensionPixelOffset(R.dimen.news_article_zoom_icon_padding);
        icon.setPadding(padding, padding, padding, padding);
    }

    public static String formatMessageDate(Date date, Context context) {
        Date curDate = new Date();
        long diffInMillis = curDate.getTime() - date.getTime();
        String result;

        // Buckets the age into right now (under 60 s), minutes, hours (under 24 h) and days. Each
        // bucket has one, 2 to 4, and 5-or-more forms, compared on the whole count: 90 minutes
        // gives OneHour, and 21 days gives ManyDays. A future date gives a negative difference and
        // lands in right now.
        if (TimeUnit.MILLISECONDS.toSeconds(diffInMillis) < 60) {
            result = context.getString(R.string.ActivityQAMessages_RightNow);
        } else if (TimeUnit.MILLISECONDS.toMinutes(diffInMillis) < 60) {
            long minutesCount = TimeUnit.MILLISECONDS.toMinutes(diffInMillis);
            if (minutesCount == 1) {
                result = context.getString(R.string.ActivityQADealerMessages_OneMinute, minutesCount);
            } else if (minutesCount < 5) {
                result = context.getString(R.string.ActivityQADealerMessages_SeveralMinutes, minutesCount);
            } else {
                result = context.getString(R.string.ActivityQADealerMessages_ManyMinutes, minutesCount);
            }
        } else if (TimeUnit.MILLISECONDS.toHours(diffInMillis) < 24) {
            long hoursCount = TimeUnit.MILLISECONDS.toHours(diffInMillis);
            if (hoursCount == 1) {
                result = context.getString(R.string.ActivityQADealerMessages_OneHour, hoursCount);
            } else if (hoursCount < 5) {
                result = context.getString(R.string.ActivityQADealerMessages_SeveralHours, hoursCount);
            } else {
                result = context.getString(R.string.ActivityQADealerMessages_ManyHours, hoursCount);
            }
        } else {
            long daysCount = TimeUnit.MILLISECONDS.toDays(diffInMillis);
            if (daysCount == 1) {
                result = context.getString(R.string.ActivityQADealerMessages_OneDay, daysCount);
            } else if (daysCount < 5) {
                result = context.getString(R.string.ActivityQADealerMessages_SeveralDays, daysCount);
            } else {
                result = context.getString(R.string.ActivityQADealerMessages_ManyDays, daysCount);
            }
        }

        return result;
    }

    /**
     * Restyles the name and value views as read-only display fields and makes the containing
     * layout visible.
     */
    public static void setUnmodifiableStyleForField(TextView tvValue, TextView tvName, View layout, Context context) {
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_small_size));
        tvName.setTextColor(ContextCompat.getColor(context, R.color.text_secondary));
        tvName.setAllCaps(true);

        tvValue.setBackgroundColor(ContextCompat.getColor(context, R.color.primary_background));
        tvValue.setTextColor(ContextCompat.getColor(context, R.color.app_pure_white));
        tvValue.setHintTextColor(ContextCompat.getColor(context, R.color.app_pure_white));
        tvValue.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        tvValue.setPadding(0, 0, 0, 0);

        layout.setVisibility(View.VISIBLE);
    }

    public static String formatCreditMonth(int months, Context context) {
        StringBuilder result = new StringBuilder();

        int[] creditMonths = context.getResources().getIntArray(R.array.credit_months);
        // `months` is expected to be one of the values in `credit_months`, because the position
        // found by `getMonthPosition` is used directly as an index.
        int monthsCount = creditMonths[getMonthPosition(creditMonths, months)];
        int years = monthsCount / 12;
        int additionalMonths = monthsCount % 12;

        // Example: 30 months splits into 2 years and 6 months. The years part uses the
        // CreditOneMoreYear form because the last digit is from 2 to 4, and then "6 " plus the
        // CreditMonth string is appended. Under 12 months only the month count is printed.
        if (years == 0) {
            result.append(Integer.toString(monthsCount)).append(" ").append(context.getResources().getString(R.string.CreditMonth));
        } else {
            String yearsString = Integer.toString(years);
            // Year word forms: 10 to 19 years take CreditYears, a last digit of 1 takes
            // CreditOneYear, a last digit from 2 to 4 takes CreditOneMoreYear, and everything else
            // takes CreditYears.
            if (years >= 10 && years < 20) {
                result.append(yearsString).append(" ").append(context.getResources().getString(R.string.CreditYears));
            } else {
                int lastDigit = years % 10;
                if (lastDigit == 1) {
                    result.append(yearsString).append(" ").append(context.getResources().getString(R.string.CreditOneYear));
                } else if (years == 1.5) {
                    result.append(yearsString).append(" ").append(context.getResources().getString(R.string.CreditOneWithHalfYear));
                } else if (lastDigit > 1 && lastDigit < 5){
                    result.append(yearsString).append(" ").append(context.getResources().getString(R.string.CreditOneMoreYear));
                } else {
                    result.append(yearsString).append(" ").append(context.getResources().getString(R.string.CreditYears));
                }
            }

            if (additionalMonths > 0) {
                result.append(Integer.toString(additionalMonths));
                result.append(" ").append(context.getResources().getString(R.string.CreditMonth));
            }
        }

        return result.toString();
    }

    /**
     * Linear search for the first exact match. It returns -1 when the value is absent.
     */
    private static int getMonthPosition(int[] creditMonths, int months) {
        int position = -1;
        for (int i = 0; i < creditMonths.length; i ++) {
            if (months == creditMonths[i]) {
                position = i;
                break;
            }
        }
        return position;
    }

    public static void inflateRequestHistoryView(RequestHistoryItem item, ViewGroup holderView) {
        LayoutInflater inflater = LayoutInflater.from(holderView.getContext());
        // The row is inflated with `attachToRoot` false and then added, so it gets the holder's
        // layout params. The time is shown as HH:mm in the default locale and the date in long
        // format.
        View layout = inflater.inflate(R.layout.item_request_history_list, holderView, false);

        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String timeInfo = format.format(item.getDate());

        TextView tvName = (TextView) layout.findViewById(R.id.RequestHisrotyItem_Name);
        TextView tvTime = (TextView) layout.findViewById(R.id.RequestHistoryItem_Time);
        TextView tvDate = (TextView) layout.findViewById(R.id.RequestHistoryItem_Date);

        tvName.setText(formatStatus(holderView.getContext(), item.getStatus()));
        tvTime.setText(timeInfo);
        tvDate.setText(UIUtils.formatRegularDateLong(item.getDate()));

        holderView.addView(layout);
    }

    /**
     * Reads the mainColor attribute from the context's theme and returns 0, fully transparent,
     * when it is not set. The `TypedArray` is recycled after reading, as the platform requires.
     */
    public static @ColorInt int getMainColor(Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(new TypedValue().data, new int[] {R.attr.mainColor});
        int result = typedArray.getColor(0, 0);
        typedArray.recycle();
        return result;
    }

    public static @ColorInt int getIndicatorColor(Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(new TypedValue().data, new int[] {R.attr.indicatorColor});
        int result = typedArray.getColor(0, 0);
        typedArray.recycle();
        return result;
    }

    /**
     * Resolves the theme attribute to a drawable resource id. `typedValue.resourceId` stays 0 when
     * the attribute does not resolve to a resource.
     */
    public static @DrawableRes int getCommonButtonBackground(Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.commonButtonBackground, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * Maps the lowercased brand name to one of three grouped themes, with BlueTheme for null or
     * unknown brands. A non-null brand must have a non-null name, because switching on a null
     * string throws.
     */
    public static int getThemeForBrand(Brand brand) {
        int theme = R.style.BlueTheme;

        if (brand != null) {
            switch (brand.getName().toLowerCase()) {
                case BRAND_NAME_HONDA:
                case BRAND_NAME_TOYOTA:
                case BRAND_NAME_KIA:
                    theme = R.style.DarkRedTheme;
                    break;

                case BRAND_NAME_OPEL:
                case BRAND_NAME_SMART:
                case BRAND_NAME_JEEP:
                    theme = R.style.YellowTheme;
                    break;

                case BRAND_NAME_HYUNDAI:
                case BRAND_NAME_MAN:
                    theme = R.style.DarkBlueTheme;
                    break;

                default:
                    theme = R.style.BlueTheme;
                    break;
            }
        }

        return theme;
    }

    /**
     * Same brand grouping as `getThemeForBrand`, but the result is a resource-name suffix, "" for
     * null or unknown brands. Keep both switches in step.
     */
    public static String getResourceNamePostfix(Brand brand) {
        String result = "";

        if (brand != null) {
            switch (brand.getName().toLowerCase()) {
                case BRAND_NAME_HONDA:
                case BRAND_NAME_TOYOTA:
                case BRAND_NAME_KIA:
                    result = "_red";
                    break;

                case BRAND_NAME_OPEL:
                case BRAND_NAME_SMART:
                case BRAND_NAME_JEEP:
                    result = "_yellow";
                    break;

                case BRAND_NAME_HYUNDAI:
                case BRAND_NAME_MAN:
                    result = "_blue";
                    break;

                default:
                    result = "";
                    break;
            }
        }

        return result;
    }

    /**
     * Example: a preferred brand in the red group gives "ic_check_red", resolved by name at
     * runtime. `getIdentifier` returns 0 when no drawable has that name.
     */
    public static int getCheckIconForCurrentTheme(Context context) {
        String resourceName = "ic_check" + getResourceNamePostfix(Preferences.loadPreferredBrand(context));
        return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
    }

    /**
     * Compares the preferred brand's name with BRAND_NAME_KIA ignoring case. No preferred brand
     * gives false.
     */
    public static boolean kiaIsPreferred(Context context) {
        Brand preferredBrand = getPreferredBrand(context);
        return preferredBrand != null && preferredBrand.getName().equalsIgnoreCase(BRAND_NAME_KIA);
    }

    /**
     * Matches either of the two spellings in BRAND_NAME_MERCEDES_BENZ_1 and _2 ignoring case. A
     * null brand or null name gives false.
     */
    public static boolean isMercedes(Brand brand) {
        return brand != null && brand.getName() != null && (brand.getName().equalsIgnoreCase(BRAND_NAME_MERCEDES_BENZ_1) || brand.getName().equalsIgnoreCase(BRAND_NAME_MERCEDES_BENZ_2));
    }

    public static boolean mercedesIsPreferred(Context context) {
        return isMercedes(getPreferredBrand(context));
    }

    /**
     * The "all brands" choice is recognized by comparing the preferred brand's id, ignoring case,
     * with one fixed id string.
     */
    public static boolean allBrandsArePreferred(Context context) {
        Brand preferredBrand = getPreferredBrand(context);
        return preferredBrand != null && preferredBrand.getId().equalsIgnoreCase("55193ddd-a0ef-4ea7-929c-73c49b0fa3f7");
    }

    /**
     * The brand held in memory by the application wins. The brand stored in preferences is used
     * only when the in-memory one is null.
     */
    @Nullable
    private static Brand getPreferredBrand(Context context) {
        DmApplication application = DmApplication.getApp();
        Brand preferredBrand = application.getServicesPreferredBrand();
        return (preferredBrand == null) ? Preferences.loadPreferredBrand(context) : preferredBrand;
    }

    /**
     * Date and time are formatted separately as dd.MM.yyyy and HH:mm and passed as the two
     * arguments of the event-date string.
     */
    public static String formatEventDate(Date date, Context context) {
        String dateTxt = new DateHelper.Builder().date(date).getFormatDate("dd.MM.yyyy");
        String timeTxt = new DateHelper.Builder().date(date).getFormatDate("HH:mm");
        return context.getString(R.string.CarFragment_EventDate, dateTxt, timeTxt);
    }

    /**
     * A stored flag chooses the screen: without an available telematics car the activation screen
     * opens, otherwise the car screen.
     */
    public static Intent getTelematicsIntent(Activity activity) {
        boolean carIsAvailable = Preferences.isTelematicsCarAvailable(activity);

        if (!carIsAvailable) {
            return new Intent(activity, ActivateDeviceActivity.class);
        } else {
            return new Intent(activity, CarActivity.class);
        }
    }

    /**
     * True when any source has something unseen: personal offers, dealer chat messages (counted
     * only when QUESTIONS_AND_ANSWERS is on), or the stored mileage-update flag. The checks stop
     * at the first true one.
     */
    public static boolean getNotReviewedOffersIndicatorStatus() {
        return UserStore.getInstance().hasNotReviewedPersonalOffers() || (DealerChatStore.getInstance().hasNotReviewedMessages() && Settings.QUESTIONS_AND_ANSWERS) || Preferences.loadIsMileageNeedChange(DmApplication.getApp());
    }

    /**
     * Recurses depth-first into every nested group. The group passed in is not changed itself,
     * only its descendants.
     */
    public static void setEnableToViewGroup(ViewGroup viewGroup, boolean value) {
        for (int i = 0; i < viewGroup.getChildCount(); i ++) {
            View child = viewGroup.getChildAt(i);
            child.setEnabled(value);
            if (child instanceof ViewGroup) {
                setEnableToViewGroup((ViewGroup) child, value);
            }
        }
    }

    /**
     * Intent for the system home screen. NEW_TASK lets it be started from a non-activity context.
     */
    @NonNull
    public static Intent getHomeIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static boolean isNull(String value) {
        return value == null;
    }
}
