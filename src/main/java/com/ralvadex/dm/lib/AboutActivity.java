/*
 * Fills the about screen after injection: the app name and version, a feedback button that opens a
 * dialog with the stored user, and a rate button that opens the app's store page. The back arrow
 * finishes the activity.
 */
package com.ralvadex.dm.lib;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.ralvadex.dm.lib.dialogs.AboutFeedbackDialog;
import com.ralvadex.dm.lib.domain.User;
import com.ralvadex.dm.lib.sys.Utils;

/**
 * About the app: its name and version, a feedback form and the app's store page.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, because the feedback handler reads userStore.
        getActivityComponent().inject(this);
        hideTapBar();
        setToolbarBackButtonEnabled();
        setTitle(R.string.AboutActivity_Title);
        ((TextView) findViewById(R.id.AboutActivity_AppName)).setText(Utils.getAppName(this));
        ((TextView) findViewById(R.id.AboutActivity_Version)).setText(getString(R.string.AboutActivity_Version, getVersionName()));
        findViewById(R.id.AboutActivity_Feedback).setOnClickListener(v -> {
            User user = userStore.getUser();
            // Without a stored user the dialog gets an empty User, so it never gets null.
            new AboutFeedbackDialog(this, user != null ? user : new User()).show();
        });
        findViewById(R.id.AboutActivity_Rate).setOnClickListener(v ->
                Utils.gotoUrl(this, Utils.getGooglePlayDmAppUrl(this)));
        // The content is shown only after every view is filled and wired.
        setContentVisible();
    }

    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty version name is shown when the package info can't be found, instead of the
            // screen failing.
            return "";
        }
    }

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_about;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
