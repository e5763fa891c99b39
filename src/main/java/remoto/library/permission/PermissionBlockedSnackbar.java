/*
 * Shows the user that a permission is blocked. It uses a long snackbar whose action opens a dialog
 * with an HTML explanation in a WebView and a button that opens this app's system settings page.
 * The permission type given at construction selects the snackbar text, the dialog title and the
 * HTML body, and only LOCATION has a case in each lookup.
 */
package remoto.library.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.webkit.WebView;

import com.afollestad.materialdialogs.MaterialDialog;

import remoto.library.R;

public class PermissionBlockedSnackbar {

    /**
     * Permission type codes passed to the constructor and matched by the switch statements below.
     */
    public final static int LOCATION = 0;
    public final static int WRITE_EXTERNAL_STORAGE = 1;

    private Context context;
    private int permissionType;

    /**
     * Package-private; PermissionManager.showPermissionBlockedInfo creates it and calls open right
     * away.
     */
    PermissionBlockedSnackbar(Context context, int permissionType){
        this.context = context;
        this.permissionType = permissionType;
    }

    /**
     * The view anchors the snackbar, and tapping its action opens the more-info dialog.
     */
    void open(View view){
        Snackbar.make(view, getSnackbarContent(), Snackbar.LENGTH_LONG)
                .setAction(R.string.permission_warning_action, v -> {
                    showMoreInfo();
                }).show();
    }

    private void showMoreInfo(){
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(getDialogTitle())
                .positiveText(R.string.permission_allow)
                .customView(R.layout.permission_info, true)
                .onPositive((dialog1, which) -> {
                    // Opens the system app-details screen, where the user can grant the blocked
                    // permission by hand; the package: URI picks this application's page.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + context.getApplicationContext().getPackageName());
                    intent.setData(uri);
                    context.startActivity(intent);
                }).build();
        // The permission_info layout must contain a WebView with id webView; the HTML is loaded
        // before show() so the page is ready when the dialog appears.
        if (dialog.getCustomView() != null){
            WebView webView = (WebView) dialog.getCustomView().findViewById(R.id.webView);
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            // The asset base URL lets relative references in the HTML resolve against the
            // permission asset folder.
            webView.loadDataWithBaseURL("file:///android_asset/permission/", getHtmlInfo(), "text/html", "utf-8", null);
            webView.invalidate();
        }
        dialog.show();
    }

    /**
     * Builds the page from string resources: an intro paragraph, a two-item bullet list, a second
     * paragraph and two numbered steps.
     */
    private String getLocationHtmlInfo(){
        return "<html>\n" +
                "<body>\n" +
                "<div>   <p>" + context.getString(R.string.permission_allow_location_0) + "</p>\n" +
                "\n" +
                "    <ul><li>" + context.getString(R.string.permission_allow_location_1) + "</li><li>"+ context.getString(R.string.permission_allow_location_2) +"</li></ul>\n" +
                "\n" +
                "    <p>" + context.getString(R.string.permission_allow_location_4) + "</p>\n" +
                "\n" +
                "    <ol>\n" +
                "        <li>" + context.getString(R.string.permission_allow_location_5)+ "</li>\n" +
                "        <li>" + context.getString(R.string.permission_allow_location_6) + "</li>\n" +
                "    </ol>\n" +
                "</div>\n" +
                "</body>\n" +
                "</html>";
    }

    /**
     * Each of these three lookups maps permissionType through a switch, and types without a case
     * fall through to the default return.
     */
    private int getSnackbarContent(){
        switch (permissionType){
            case LOCATION:
                return R.string.permission_warning_location;
        }
        return -1;
    }

    private int getDialogTitle(){
        switch (permissionType){
            case LOCATION:
                return R.string.permission_allow_location;
        }
        return -1;
    }

    private String getHtmlInfo(){
        switch (permissionType){
            case LOCATION:
                return getLocationHtmlInfo();
        }
        return "";
    }

}
