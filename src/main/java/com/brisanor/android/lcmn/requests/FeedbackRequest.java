/*
 * Builds a POST "Feedback" request whose parameters carry the user's subject, sender and message
 * along with login and subscription state, app version and build, and screen, locale, device and
 * network details. All values are read once in the constructor from the application context and
 * the LibraryCpgManager entities, so they describe the moment the request is created. The response
 * is read as a plain string.
 */
package com.brisanor.android.lcmn.requests;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.brisanor.android.cmn.managers.ApplicationManager;
import com.brisanor.android.cmn.network.NetworkRequest;
import com.brisanor.android.cmn.network.serializer.BaseCoverpageStringResponseSerializer;
import com.brisanor.android.lcmn.LibraryCpgManager;
import com.brisanor.android.lcmn.R;
import com.brisanor.android.lcmn.managers.SyncManager;
import com.brisanor.android.lcmn.managers.authentication.AuthenticationManager;
import com.brisanor.android.lcmn.models.database.ApplicationConfiguration;
import com.brisanor.android.lcmn.models.database.Device;
import com.brisanor.android.lcmn.stores.ConfigurationStore;
import com.brisanor.android.lcmn.stores.SubscriptionStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class FeedbackRequest extends CoverpageRequest {

    public FeedbackRequest (String subject, String sender, String description, File path) {
        super(NetworkRequest.NetworkRequestMethod.POST, "Feedback");

        setResponseSerializer(new BaseCoverpageStringResponseSerializer());

        Context context = ApplicationManager.getInstance().getApplicationContext();

        // The log file is attached only when a path is given and the file exists on disk.
        if (path != null && path.exists()) {
            setRequestParameter("log_file", path);
        }

        setRequestParameter("title", subject);
        setRequestParameter("sender", sender);
        setRequestParameter("message", description);

        // Sent as "YES"/"NO", while print_subscription below is sent as "true"/"false" by
        // Boolean.toString.
        setRequestParameter("is_logged_in", LibraryCpgManager.getInstance().getEntity(AuthenticationManager.class).isUserLoggedIn() ? "YES" : "NO");
        setRequestParameter("print_subscription", Boolean.toString(LibraryCpgManager.getInstance().getEntity(SubscriptionStore.class).hasIntervalNow()));

        ApplicationConfiguration configuration = LibraryCpgManager.getInstance().getEntity(ConfigurationStore.class).getConfiguration();
        // Sent only when a configuration exists and it has a custom feedback email.
        if (configuration != null && configuration.getFeedbackCustomEmail() != null) {
            setRequestParameter("custom-email", configuration.getFeedbackCustomEmail());
        }

        // Stays "unknown" if the package lookup throws.
        String version = "unknown";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception e) {

        }

        // Width then height in pixels from the current display metrics, e.g. 1080 and 1920 give
        // "1080x1920".
        setRequestParameter("screen_resolution", "" + context.getResources().getDisplayMetrics().widthPixels + "x" + context.getResources().getDisplayMetrics().heightPixels);
        setRequestParameter("screen_dpi", context.getResources().getDisplayMetrics().densityDpi);
        setRequestParameter("bundle_identifier", context.getPackageName());
        setRequestParameter("application_version", version);
        setRequestParameter("build", context.getResources().getString(R.string.application_build_number));


        // Language and country joined by an underscore, e.g. "en" and "US" give "en_US".
        setRequestParameter("current_locale", context.getResources().getConfiguration().locale.getLanguage() + "_" + context.getResources().getConfiguration().locale.getCountry());
        setRequestParameter("current_language", context.getResources().getConfiguration().locale.getLanguage());
        setRequestParameter("device_model", Build.MODEL);
        setRequestParameter("device_identifier", Device.getAndroidId());

        setRequestParameter("system_name", "Android");
        setRequestParameter("system_version", Build.VERSION.RELEASE);

        // Milliseconds plus a numeric zone offset; with the zone set to UTC, the offset always
        // reads "+0000".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        setRequestParameter("library_update_date", format.format(LibraryCpgManager.getInstance().getEntity(SyncManager.class).getLastSyncDate()));

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting also counts, and its type name (e.g. "WIFI") is sent;
        // otherwise "Not connected".
        boolean connected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        setRequestParameter("network_status", connected ? activeNetwork.getTypeName() : "Not connected");
    }
}
