/*
 * Gathers static helpers used across the app. Nothing here holds state apart from constants; each
 * method reads only its arguments, the device (system services, locale, clock, content providers)
 * or app-wide singletons. The call helpers form one chain: each public call method hands
 * callDealer a callback that logs the call to the server through logCall and posts an analytics
 * event. callDealer then either runs that callback and dials at once, or passes it to a dialog for
 * choosing a number. The calendar helpers pair up through calendarEventUri, which tags an added
 * visit so that deleteEventFromCalendar can find it again by request id.
 */
package com.ralvadex.dm.lib.sys;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.WindowManager;

import com.ralvadex.dm.lib.AuthActivity;
import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.dialogs.DealerInfoPhonesDialog;
import com.ralvadex.dm.lib.domain.City;
import com.ralvadex.dm.lib.domain.Department;
import com.ralvadex.dm.lib.domain.Employee;
import com.ralvadex.dm.lib.domain.PhoneCallInfo;
import com.ralvadex.dm.lib.domain.StockAccessory;
import com.ralvadex.dm.lib.domain.StockDealer;
import com.ralvadex.dm.lib.domain.TimeSlot;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.presenters.auth.AuthPresenter;
import com.ralvadex.dm.lib.stores.user.UserStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;

/**
 * Helpers shared by the screens and stores: checks, strings, sizes, bitmaps, lists, links and
 * analytics events.
 */
public class Utils {

    /** Something that a list item may match. */
    public interface Predicate<T> {
        /**
         * Called once per item, in list order, by the list helpers below; returning true selects
         * the item.
         */
        boolean apply(T item);
    }

    private static final String APP_STORE_URL = "https://apps.apple.com/app/id0";
    /**
     * getGooglePlayDmAppUrl fills this in with the package name, so one pattern serves whatever
     * package the app runs under.
     */
    private static final String GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=%s";
    /**
     * Seventeen upper-case letters or digits, without I, O and Q; String.matches requires the
     * whole string to match.
     */
    private static final String VIN_PATTERN = "[A-HJ-NPR-Z0-9]{17}";
    /** The first year of the year lists when a car model gives no years of its own. */
    private static final int FIRST_CAR_YEAR = 1950;

    // checks

    public static boolean isNullOrEmpty(String s) {
        // Null and an empty string both count as empty, but a string of spaces does not.
        return s == null || s.isEmpty();
    }

    public static boolean isNullOrEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotNullAndEmpty(String s) {
        // True when s is non-null and has at least one character, so a string of spaces passes.
        return !isNullOrEmpty(s);
    }

    /**
     * @return the type of the active network (ConnectivityManager.TYPE_*) plus one, or 0 when offline.
     */
    public static int isOnline(Context context) {
        // getSystemService may return null, so the manager is checked before the active network is
        // asked for.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Adding one keeps the answer non-zero for TYPE_MOBILE, whose value is 0: mobile data
        // gives 1 and Wi-Fi (TYPE_WIFI, 1) gives 2, so any non-zero result means online.
        return info != null && info.isConnected() ? info.getType() + 1 : 0;
    }

    public static boolean isErrorWithCode(Throwable throwable, int code) {
        // Only Retrofit HTTP errors can match; a network failure such as an IOException, or null,
        // gives false even for the same code.
        return throwable instanceof HttpException && ((HttpException) throwable).code() == code;
    }

    public static boolean isUserLogined(Context context) {
        // The context is not used; the answer comes from the UserStore singleton alone.
        return UserStore.getInstance().isUserVerified();
    }

    public static boolean isVinLengthCorrect(String vin) {
        // Checks length only, so a 17-character string with letters outside the VIN pattern passes
        // here but fails isVinValid.
        return vin != null && vin.length() == 17;
    }

    public static boolean isVinValid(String vin) {
        // Upper-casing first lets lower-case input pass; Locale.US keeps that stable under locales
        // such as Turkish, where "i" would become a dotted capital and never match.
        return vin != null && vin.toUpperCase(Locale.US).matches(VIN_PATTERN);
    }

    public static boolean validateEmail(String email) {
        // Null gives false rather than reaching the matcher, which throws on null.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean validateHttpUrl(String url) {
        return url != null && Patterns.WEB_URL.matcher(url).matches();
    }

    public static boolean isPackageExisted(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isDealerInUserCity(Context context, DealerShort dealer) {
        City city = City.getUserCity(context);
        // An unknown user city or dealer city counts as a match, so the answer is true whenever
        // either is missing.
        return city == null || dealer.getCity() == null || city.isEquals(dealer.getCity());
    }

    /** A stock car's price shows when it has one and the settings don't hide the prices of new or used cars. */
    public static boolean showPrice(int price, boolean newCar) {
        // A price of 0 or less never shows; for a used car priced 500000 the result is simply the
        // negation of HIDE_PRICES_IN_STOCKS_OLD.
        return price > 0 && !(newCar ? Settings.HIDE_PRICES_IN_STOCKS_NEW : Settings.HIDE_PRICES_IN_STOCKS_OLD);
    }

    /**
     * The Techexpert build's dealers close an hour earlier on their general (not service) hours, so
     * that evening slot ends at 19:00, not 20:00.
     */
    public static boolean isNeedFixForTechexpertDealer(String dealerId, boolean generalHours) {
        return Settings.TECHEXPERT && generalHours;
    }

    public static boolean isMetricSystem() {
        String country = Locale.getDefault().getCountry();
        // Only the country codes US, LR and MM count as non-metric; every other country gives
        // true.
        return !("US".equals(country) || "LR".equals(country) || "MM".equals(country));
    }

    // strings

    public static String md5(String s) {
        try {
            // MD5 must be present on every Java platform, so the catch below only turns a checked
            // exception into an unchecked one.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each of the 16 digest bytes becomes two lower-case hex digits, negative bytes
                // included (-1 gives "ff"), so the result is always 32 characters long.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getUUID() {
        // A random (version 4) UUID in its 36-character hyphenated form, new on every call.
        return UUID.randomUUID().toString();
    }

    public static String stringToBase64(String s) {
        // NO_WRAP keeps the output on one line with no trailing newline, unlike Base64.DEFAULT.
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        // On API 24 and later, FROM_HTML_MODE_LEGACY matches the behaviour of the deprecated
        // one-argument call below, so results agree across versions; null is treated as no text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html == null ? "" : html);
    }

    /** The strings joined by the separator; "" for none. */
    public static String concatStringsWithSeparator(List<String> strings, String separator) {
        StringBuilder builder = new StringBuilder();
        // A null list is treated as empty; null elements are appended as "null".
        for (String s : strings == null ? new ArrayList<String>() : strings) {
            // The separator goes before every item but the first, so ["a", "b", "c"] with ", "
            // gives "a, b, c". Because the test is on the text built so far, leading empty strings
            // add no separator: ["", "b"] with "," gives "b".
            if (builder.length() > 0) builder.append(separator);
            builder.append(s);
        }
        return builder.toString();
    }

    /** 1234567 becomes "1 234 567". */
    public static String formatPrice(int price) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // The symbols start from the default locale and only the grouping separator is forced to a
        // space; "#,###" groups by three and shows no decimals.
        symbols.setGroupingSeparator(' ');
        return new DecimalFormat("#,###", symbols).format(price);
    }

    public static int formatDistanceFromKm(double km) {
        // Outside metric countries kilometres are turned into miles, so the unit follows
        // isMetricSystem: 16.09344 km gives 16 in metric countries and 10 in the US.
        return (int) Math.round(isMetricSystem() ? km : km / 1.609344);
    }

    /** The number (not negative) rounded down to a multiple of precision: 12345 by 1000 gives 12000. */
    public static int floorNumber(int number, int precision) {
        // Integer division truncates toward zero, which is why negative numbers would round up
        // instead; a precision of 0 throws ArithmeticException.
        return number / precision * precision;
    }

    /** The number (not negative) rounded up to a multiple of precision: 67890 by 1000 gives 68000. */
    public static int ceilNumber(int number, int precision) {
        // Adding precision - 1 before dividing lifts any remainder to the next multiple: 67890 +
        // 999 = 68889, / 1000 = 68, * 1000 = 68000, while an exact 68000 stays put. Numbers within
        // precision of Integer.MAX_VALUE overflow.
        return (number + precision - 1) / precision * precision;
    }

    /** 2015 becomes "2015 г.". */
    public static String getYearString(Context context, int year) {
        return context.getString(R.string.Utils_YearFormat, year);
    }

    /** The years from FIRST_CAR_YEAR to this year. */
    public static List<Integer> generateYearsList() {
        // The current year comes from the device clock and default zone, so the list grows by one
        // when the year changes.
        return generateYearsList(FIRST_CAR_YEAR, Calendar.getInstance().get(Calendar.YEAR));
    }

    /** The years from fromYear to toYear, both included. */
    public static List<Integer> generateYearsList(int fromYear, int toYear) {
        List<Integer> years = new ArrayList<>();
        // Inclusive on both ends; a fromYear above toYear gives an empty list.
        for (int year = fromYear; year <= toYear; year++) {
            years.add(year);
        }
        return years;
    }

    /** Compares the days of the two dates, ignoring the time of day: negative when first is the earlier day. */
    public static int compareDatesOnly(Date first, Date second) {
        // Both calendars use the device's default time zone, so two instants can count as
        // different days here and as the same day in another zone.
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        int years = Integer.compare(a.get(Calendar.YEAR), b.get(Calendar.YEAR));
        // Day of year is only comparable within one year, which is why the year is compared first:
        // 31 Dec 2019 (day 365) against 1 Jan 2020 (day 1) is decided by the year and gives -1.
        return years != 0 ? years : Integer.compare(a.get(Calendar.DAY_OF_YEAR), b.get(Calendar.DAY_OF_YEAR));
    }

    public static int getVersionCode(Context context) {
        try {
            // versionCode is the deprecated int field; if the lookup fails the result is 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getAppName(Context context) {
        return context.getString(R.string.app_name);
    }

    public static String getAppStoreDmAppUrl() {
        return APP_STORE_URL;
    }

    public static String getGooglePlayDmAppUrl(Context context) {
        // The %s is filled with the running package's name, so the link follows whatever package
        // the app is installed under.
        return String.format(GOOGLE_PLAY_URL, context.getPackageName());
    }

    public static TimeZone getTimeZone(int utcOffsetHours) {
        // %+03d always prints a sign and pads to three characters, giving IDs like "GMT+03:00" for
        // 3 and "GMT-05:00" for -5; only whole-hour offsets can be expressed.
        return TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", utcOffsetHours));
    }

    /** The device's offset from UTC now, in hours. */
    public static int getUTCOffset() {
        // getOffset includes daylight saving at this moment; dividing milliseconds by 3600000
        // truncates, so +5:30 gives 5 and -3:30 gives -3.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
    }

    // sizes and bitmaps

    public static int convertDipToPx(Context context, int dip) {
        // Density is the px-per-dp factor: at 2.75, 10 dp is 27.5 px and rounds to 28.
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }

    public static Point convertDipToPx(Context context, Point dip) {
        return new Point(convertDipToPx(context, dip.x), convertDipToPx(context, dip.y));
    }

    public static Point getDisplaySize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // Width and height follow the current orientation, so they swap when the device turns.
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** An image as wide as the screen, of the given width to height ratio, in px. */
    public static Point getImageSizeByFullWidth(Context context, double ratio) {
        int width = getDisplaySize(context).x;
        // A 1080 px wide screen with ratio 16/9 (1.777…) gives a height of 607.5, rounded to 608.
        return new Point(width, (int) Math.round(width / ratio));
    }

    /** An image of the given height and width to height ratio, in dp. */
    public static Point getImageSizeByHeightInDp(Context context, double ratio, int heightDp) {
        // Only arithmetic happens here: ratio 1.5 and height 100 give (150, 100), still in dp, for
        // the caller to convert with convertDipToPx.
        return new Point((int) Math.round(heightDp * ratio), heightDp);
    }

    /** The square centre of the bitmap, scaled to size px. */
    public static Bitmap squareBitmap(Bitmap source, int size) {
        int side = Math.min(source.getWidth(), source.getHeight());
        // Crops the shorter side's length from the middle: a 400 × 300 bitmap gives side 300 at x
        // offset (400 - 300) / 2 = 50 and y offset 0.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        return Bitmap.createScaledBitmap(square, size, size, true);
    }

    public static Bitmap decodeBitmap(Context context, Uri uri) throws IOException {
        // try-with-resources closes the stream even when decoding fails;
        // BitmapFactory.decodeStream returns null rather than throwing when the data is not an
        // image, so callers must handle null.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    public static Bitmap decodeBitmap(File file) throws IOException {
        // A missing file throws FileNotFoundException, which is an IOException the caller must
        // handle.
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    // lists

    public static <T> T getObjectFromListByPredicate(List<T> list, Predicate<T> predicate) {
        // A null list, or one with no match, gives null; the first match in list order wins.
        if (list != null) {
            for (T item : list) {
                if (predicate.apply(item)) return item;
            }
        }
        return null;
    }

    public static <T> List<T> filterList(List<T> list, Predicate<T> predicate) {
        // Always returns a new list, empty for a null list, so callers can change it without
        // touching the input.
        List<T> filtered = new ArrayList<>();
        if (list != null) {
            for (T item : list) {
                if (predicate.apply(item)) filtered.add(item);
            }
        }
        return filtered;
    }

    public static <T> List<T> filterListFromNull(List<T> list) {
        // Keeps the order and drops every null item; a null list gives an empty list.
        return filterList(list, item -> item != null);
    }

    public static List<Employee> getSalesmans(List<Department> departments) {
        return getStaff(departments, Department.DepartmentType.SALESMANS);
    }

    public static List<Employee> getServicemens(List<Department> departments) {
        return getStaff(departments, Department.DepartmentType.SERVICEMANS);
    }

    private static List<Employee> getStaff(List<Department> departments, Department.DepartmentType type) {
        List<Employee> staff = new ArrayList<>();
        if (departments != null) {
            for (Department department : departments) {
                // Only departments of the requested type that have a staff list count. Their staff
                // are appended in department order, so someone in two such departments appears
                // twice.
                if (department.departmentType == type && department.staff != null) {
                    staff.addAll(department.staff);
                }
            }
        }
        return staff;
    }

    // distance

    /** Metres from the dealer to the location; with no location yet (MyLocation may hand null), Integer.MAX_VALUE, as for a dealer without coordinates. */
    public static int calcDistance(DealerShort dealer, Location location) {
        return location == null ? Integer.MAX_VALUE : calcDistance(dealer.getLatitude(), dealer.getLongitude(), location.getLatitude(), location.getLongitude());
    }

    /** Metres between two points. */
    public static int calcDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
        float[] results = new float[1];
        // distanceBetween writes the distance in metres into results[0], and rounding gives whole
        // metres.
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
        return Math.round(results[0]);
    }

    // links, sharing and analytics

    public static Intent getRegistrationIntent(Context context) {
        Intent intent = new Intent(context, AuthActivity.class);
        // Passes the FULL start state under the "start_state" extra.
        intent.putExtra("start_state", AuthPresenter.AuthStartState.FULL);
        return intent;
    }

    public static void gotoUrl(Context context, String url) {
        if (url == null) return;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        try {
            // Without an app that can view the link, the exception is swallowed and nothing
            // happens.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignore) {
        }
    }

    public static void callPhone(Context context, String phone, String analyticsEvent) {
        // A null or empty number returns before the analytics event is posted, so no event is
        // counted for it.
        if (isNullOrEmpty(phone)) return;
        if (analyticsEvent != null) {
            postAnalyticsEvent(context, analyticsEvent, null);
        }
        try {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call, so no CALL_PHONE permission is needed.
            context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        } catch (ActivityNotFoundException ignore) {
        }
    }

    public static void shareMessage(Activity activity, String subject, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        // The chooser shows the subject as its title as well.
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    /** Sends the event, with its properties if any, to the analytics service. */
    public static void postAnalyticsEvent(Context context, String event, HashMap<String, String> properties) {
        // The context is not used; properties may be null, as callPhone passes it.
        MixPanelService.INSTANCE.TrackMap(event, properties);
    }

    /** Shares the picture, with the text, through the app's file provider. */
    public static void shareWithProvider(Activity activity, Bitmap bitmap, String text) {
        // The file always has the same name in the cache folder, so each share overwrites the
        // previous picture.
        File folder = new File(activity.getCacheDir(), "shared");
        File file = new File(folder, "share.png");
        try {
            // The result of mkdirs is ignored; if the folder can't be made, opening the file
            // throws and the method returns without sharing.
            folder.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (IOException e) {
            // Any write failure ends the method silently, and no share sheet opens.
            return;
        }
        // The authority must belong to a FileProvider declared for this package whose paths cover
        // the cache "shared" folder, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Grants the receiving app read access to the content URI, which it could not open
        // otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    // calls: each is logged to the dealer server with what it was made from

    /** Tells the server of a call to the dealer. */
    public static void logDealerCall(Context context, String dealerId, String phone) {
        logCall(phone, PhoneCallInfo.DEALER, dealerId);
    }

    private static void logCall(String phone, int type, String objectId) {
        PhoneCallInfo info = new PhoneCallInfo();
        info.phone = phone;
        info.type = type;
        info.objectId = objectId;
        // The request is subscribed on the io scheduler and not awaited, so the caller goes on
        // before the server answers.
        DmApplication.getApp().getApi().logCallRx(info).subscribeOn(Schedulers.io()).subscribe(new EmptySubscriber<>());
    }

    /** Calls the number given for a special (or a personal offer), after logging it. */
    public static void makeOfferPhoneCall(Activity activity, String offerId, String phone, boolean personalOffer) {
        // The call is logged before dialling, so the log is sent even if no dialer opens.
        logCall(phone, personalOffer ? PhoneCallInfo.PERSONALDEAL : PhoneCallInfo.ACTION, offerId);
        callPhone(activity, phone, null);
    }

    public static void callFromDealerScreen(Activity activity, String dealerId, List<String> phones) {
        // In the one-number case callDealer runs this callback before dialling; otherwise the
        // dialog is given it.
        callDealer(activity, dealerId, phones, (context, id, phone) -> {
            logDealerCall(context, id, phone);
            MixPanelHelper.sendCallFromDealerEvent(phone);
        });
    }

    public static void callFromIndicatorScreen(Activity activity, String dealerId, List<String> phones) {
        callDealer(activity, dealerId, phones, (context, id, phone) -> {
            logDealerCall(context, id, phone);
            MixPanelHelper.sendCallFromIndicatorsEvent(phone);
        });
    }

    /** A call about a car in stock, new or used, to the dealer that has it. */
    public static void callFromStockCar(Activity activity, String dealerId, List<String> phones, String brand, String model, boolean newCar) {
        callDealer(activity, dealerId, phones, (context, id, phone) -> {
            // The dealer id is the logged object, typed by whether the car is new or used; the
            // analytics event adds the brand and model.
            logCall(phone, newCar ? PhoneCallInfo.STOCKCAR : PhoneCallInfo.STOCKUSEDCAR, id);
            HashMap<String, String> properties = new HashMap<>();
            properties.put("Screen", "Stock");
            properties.put("Phone", phone);
            properties.put("Brand", brand);
            properties.put("Model", model);
            postAnalyticsEvent(context, "Call", properties);
        });
    }

    public static void callFromStockAccessory(Activity activity, StockDealer dealer, StockAccessory accessory) {
        callDealer(activity, dealer.id, dealer.Phones, (context, id, phone) -> {
            // The accessory id, not the dealer id handed to the callback, is the logged object.
            logCall(phone, PhoneCallInfo.STOCK_ACCESSORY, accessory.id);
            MixPanelHelper.sendPhoneCallEvent(phone, "Accessory");
        });
    }

    /** Calls the dealer's one number at once, or lets the user pick one of several. */
    private static void callDealer(Activity activity, String dealerId, List<String> phones, DealerInfoPhonesDialog.DealerCallCallback callback) {
        // No numbers means no dialog, no log and no dial.
        if (phones == null || phones.isEmpty()) return;
        if (phones.size() == 1) {
            callback.onDealerCall(activity, dealerId, phones.get(0));
            // callPhone gets no analytics event here because the callback has already posted its
            // own.
            callPhone(activity, phones.get(0), null);
        } else {
            // With two or more numbers the dialog takes over and is handed the same callback for
            // the number the user picks.
            new DealerInfoPhonesDialog(activity, phones, dealerId, callback).show();
        }
    }

    // the device's calendar: a visit booked at the dealer, found again by its request id

    /** Adds the visit to the first calendar the user may write to, with a reminder the given minutes before. */
    public static void addEventToCalender(Context context, String title, String description, TimeSlot timeSlot, String requestId,
                                          List<Integer> reminderMinutes, ContentResolver resolver) {
        long calendarId;
        // Only visible calendars with at least contributor access can take a new event; the
        // projection asks for their _ID alone.
        try (Cursor calendars = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.VISIBLE + " = 1 AND " + CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
                new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)}, null)) {
            // With no such calendar, or a null cursor, the method ends without adding anything;
            // otherwise the first row's calendar is used, in provider order.
            if (calendars == null || !calendars.moveToFirst()) return;
            calendarId = calendars.getLong(0);
        }
        long start = timeSlot.StartDate.getTime();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, start);
        // An open-ended slot gets a zero-length event at its start time, since the provider needs
        // an end time for an event that does not repeat.
        event.put(CalendarContract.Events.DTEND, timeSlot.EndDate == null ? start : timeSlot.EndDate.getTime());
        // The provider requires EVENT_TIMEZONE on insert; the device's zone is used.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        event.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, context.getPackageName());
        // Together with CUSTOM_APP_PACKAGE, this tag is what deleteEventFromCalendar matches on.
        event.put(CalendarContract.Events.CUSTOM_APP_URI, calendarEventUri(requestId));
        Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        // A failed insert returns before any reminder is written.
        if (eventUri == null) return;
        // One alert reminder row is written per entry, each tied to the new event's id parsed from
        // its URI. A null list throws here, after the event is already inserted.
        for (Integer minutes : reminderMinutes) {
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
            reminder.put(CalendarContract.Reminders.MINUTES, minutes);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        }
    }

    /** Removes the visit that addEventToCalender added for the request, if any. */
    public static void deleteEventFromCalendar(Context context, String requestId) {
        // Deletes every event of this app with the request's tag, so duplicates from repeated adds
        // all go; with no match nothing is deleted. Like adding, this needs the calendar write
        // permission.
        context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.CUSTOM_APP_PACKAGE + " = ? AND "
                + CalendarContract.Events.CUSTOM_APP_URI + " = ?", new String[]{context.getPackageName(), calendarEventUri(requestId)});
    }

    private static String calendarEventUri(String requestId) {
        // The prefix plus request id is the only key that links a calendar event back to its
        // request.
        return "request:" + requestId;
    }
}
