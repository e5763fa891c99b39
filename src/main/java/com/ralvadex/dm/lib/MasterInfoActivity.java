/*
 * Shows one staff member's card and offers to call, rate them, or make them the favourite.
 * onCreate reads the employee, the dealer id and the department flag, fills the views and wires
 * the three buttons. The rate and favourite dialogs receive the employee and the dealer id. The
 * two public flags are never set in this class. onActivityResult reads them after the sign-in
 * request returns and clears them on every result.
 */
package com.ralvadex.dm.lib;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ralvadex.dm.lib.dialogs.FavoriteSalesmanDialog;
import com.ralvadex.dm.lib.dialogs.FavoriteServicemanDialog;
import com.ralvadex.dm.lib.dialogs.RateEmployeeDialog;
import com.ralvadex.dm.lib.domain.Department;
import com.ralvadex.dm.lib.domain.Employee;
import com.ralvadex.dm.lib.network.ImageDownloadHelper;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.ui.RoundedImageView;

import java.util.HashMap;

/**
 * A staff member's card ("employee" extra, of the dealer in "dealer_id"): call, rate, make the
 * favourite salesman or serviceman ("is_master"). A guest is sent to sign in first; the dialog
 * that sent them opens again when they come back signed in. "rate_employee" opens the rating at
 * once.
 */
public class MasterInfoActivity extends BaseActivity {

    /** Request code of the sign-in that the dialogs start for a guest. */
    private static final int REQUEST_REGISTRATION = 559;

    /**
     * Read and cleared only in onActivityResult. If both are set, favourite wins over rate.
     */
    public boolean favoriteButtonClicked = false;
    public boolean rateButtonCLicked = false;

    /**
     * The "employee" extra is required: onCreate dereferences it without a check.
     */
    private Employee employee;
    private String dealerId;
    private boolean isMaster;

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_master_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setToolbarBackButtonEnabled();
        employee = (Employee) getIntent().getSerializableExtra("employee");
        dealerId = getIntent().getStringExtra("dealer_id");
        // dealer_id wins. Otherwise the employee's own dealer is used. If both are missing,
        // dealerId stays null for the favourite dialog.
        if (dealerId == null && employee.getDealerBase() != null) {
            dealerId = employee.getDealerBase().getId();
        }
        // Without is_master the flag comes from the department: SERVICEMANS gives the serviceman
        // flow, and any other type gives the salesman flow.
        isMaster = getIntent().getBooleanExtra("is_master", employee.getDepartmentType() == Department.DepartmentType.SERVICEMANS);
        setTitle(employee.getFullName());

        ((TextView) findViewById(R.id.ActivityMasterInfo_Name)).setText(employee.getFullName());
        ((TextView) findViewById(R.id.ActivityMasterInfo_Title)).setText(employee.getTitle());
        ((TextView) findViewById(R.id.ActivityMasterInfo_Phone)).setText(employee.getPhone());
        ((TextView) findViewById(R.id.ActivityMasterInfo_Email)).setText(employee.getEmail());
        ((TextView) findViewById(R.id.ActivityMasterInfo_Description)).setText(employee.getDescription());
        RoundedImageView photo = (RoundedImageView) findViewById(R.id.ActivityMasterInfo_Photo);
        // The photo is loaded only when both the photo and its url exist; otherwise
        // setUserImage(null) puts the default image in place.
        if (employee.getPhoto() != null && employee.getPhoto().url != null) {
            ImageDownloadHelper.loadImage(this, photo, employee.getPhoto().url, null);
        } else {
            UIUtils.setUserImage(null, photo);
        }

        findViewById(R.id.ActivityMasterInfo_ButtonCall).setOnClickListener(v -> Utils.callPhone(this, employee.getPhone(), null));
        findViewById(R.id.ActivityMasterInfo_ButtonRate).setOnClickListener(v -> showRateDialog());
        findViewById(R.id.ActivityMasterInfo_ButtonFavorite).setOnClickListener(v -> showFavoriteDialog());
        setContentVisible();

        // Only on first creation, so rotating the screen does not reopen the rating dialog.
        if (savedInstanceState == null && getIntent().getBooleanExtra("rate_employee", false)) {
            showRateDialog();
        }
    }

    private void showRateDialog() {
        // The third argument is the negation of isMaster: true for a salesman, false for a
        // serviceman.
        new RateEmployeeDialog(this, employee.getId(), !isMaster).show();
    }

    private void showFavoriteDialog() {
        // Each dialog gets a fresh empty map, so nothing carries over between openings.
        if (isMaster) {
            new FavoriteServicemanDialog(this, dealerId, employee, new HashMap<>()).show();
        } else {
            new FavoriteSalesmanDialog(this, dealerId, employee, new HashMap<>()).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: a guest taps favourite, the flag is set and they sign in. They come back logged
        // in, so the favourite dialog opens again. If they come back still a guest, nothing opens.
        // The flags are cleared either way.
        if (requestCode == REQUEST_REGISTRATION && Utils.isUserLogined(this)) {
            if (favoriteButtonClicked) {
                showFavoriteDialog();
            } else if (rateButtonCLicked) {
                showRateDialog();
            }
        }
        favoriteButtonClicked = false;
        rateButtonCLicked = false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
