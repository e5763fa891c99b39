/*
 * Hosts the auto-parts request form, binding it to AutoPartsViewModel and a UserVehicleViewModel
 * and placing a SelectPhotosFragment in the photos frame. The view model drives the screen through
 * the callbacks here (loading, content, photos, the spinners and the expandable frame). It also
 * starts the add-car and registration screens, whose results return to onActivityResult and are
 * handed back to it. The photos source is read from the store only after the view model is built.
 */
package com.ralvadex.dm.lib;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.ralvadex.dm.lib.databinding.ActivityAutoPartsBinding;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.domain.chat.AutoPartsChatDto;
import com.ralvadex.dm.lib.fragments.SelectPhotosFragment;
import com.ralvadex.dm.lib.stores.services.autoparts.AutoPartsStore;
import com.ralvadex.dm.lib.viewmodels.AutoPartsViewModel;
import com.ralvadex.dm.lib.viewmodels.UserVehicleViewModel;

/**
 * The auto-parts request: car, VIN, dealer, the parts wanted and photos, through
 * AutoPartsViewModel. Opened with a sent request's id ("service_id"), it shows that request.
 */
public class ServiceAutoParts extends BaseActivity
        implements AutoPartsViewModel.AutoPartsView, UserVehicleViewModel.UserVehicleView {
    public static final String EXTRA_SERVICE_ID = "service_id";
    /**
     * Read as an AutoPartsChatDto and passed to the view model; null when the extra is absent.
     */
    public static final String EXTRA_CHAT_DATA = "chat_data";
    /** The request codes of the add-car screen and of the registration, as the view model starts them. */
    private static final int ADD_CAR = 1;
    private static final int REGISTRATION = 559;

    private ActivityAutoPartsBinding binding;
    private AutoPartsViewModel viewModel;
    private SelectPhotosFragment photosFragment;

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_auto_parts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButtonEnabled();
        binding = ActivityAutoPartsBinding.bind(findViewById(R.id.activity_auto_parts_root));
        photosFragment = new SelectPhotosFragment();
        // commitNow attaches the fragment synchronously, so the calls on photosFragment below
        // reach an attached fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_auto_parts_photos, photosFragment).commitNow();

        UserVehicleViewModel userVehicleViewModel = new UserVehicleViewModel(this, this);
        // Either extra may be absent, giving the view model null for it.
        viewModel = new AutoPartsViewModel(this, this, AutoPartsStore.getInstance(), userVehicleViewModel,
                getIntent().getStringExtra(EXTRA_SERVICE_ID),
                (AutoPartsChatDto) getIntent().getSerializableExtra(EXTRA_CHAT_DATA));
        // The view model clears the store, which starts a new photo list: the strip shows that one.
        photosFragment.setPhotosSource(AutoPartsStore.getInstance().getPhotosSource());
        binding.setCar(userVehicleViewModel);
        binding.setModel(viewModel);
        registerViewModel(viewModel);
        // onBind runs only after both bindings are set and the view model is registered.
        viewModel.onBind();
    }

    @Override
    protected void onDestroy() {
        // The view model is unregistered before the base class tears the activity down.
        viewModel.onUnregister();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results of both codes are dropped.
        if (resultCode != RESULT_OK) return;
        // An added car replaces the selection, and onBind runs again with it.
        if (requestCode == ADD_CAR && data != null && data.getSerializableExtra("car") != null) {
            viewModel.setAddedVehicle((UserVehicle) data.getSerializableExtra("car"));
            viewModel.onBind();
        } else if (requestCode == REGISTRATION) {
            // After a successful registration, the pending request is sent without another tap.
            viewModel.sendRequest();
        }
    }

    @Override
    public void showPhotos() {
        // Photos stay editable unless the view model shows a sent request read-only.
        photosFragment.setEditableState(!viewModel.isViewOnly());
    }

    @Override
    public void showLoading() {
        setLoadingState();
    }

    @Override
    public void showContent() {
        setContentVisible();
    }

    @Override
    public MenuItem getAcceptItem() {
        // This form has no accept menu item.
        return null;
    }

    @Override
    public FrameLayout getFrame() {
        return binding.expandableLayout;
    }

    @Override
    public String getScreenName() {
        return "AutoParts";
    }

    @Override
    public Spinner getBrandsSpinner() {
        // The brand, model and years getters return null because this form has only the
        // transmission and engine spinners, both in the additional fields.
        return null;
    }

    @Override
    public Spinner getModelsSpinner() {
        return null;
    }

    @Override
    public Spinner getTransmissionsSpinner() {
        return binding.additionalFields.selectTrasmissionRelease;
    }

    @Override
    public Spinner getEnginesSpinner() {
        return binding.additionalFields.selectEngineType;
    }

    @Override
    public Spinner getYearsSpinner() {
        return null;
    }
}
