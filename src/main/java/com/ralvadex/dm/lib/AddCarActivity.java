/*
 * Binds the add-car layout to a UserVehicleViewModel that does the work. The activity binds the
 * layout and hands the view model the binding's spinners and expandable frame through the
 * UserVehicleView getters. It then starts the form by loading the brands. The view model is
 * registered with the base activity.
 */
package com.ralvadex.dm.lib;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.ralvadex.dm.lib.databinding.ActivityAddAutoBinding;
import com.ralvadex.dm.lib.viewmodels.UserVehicleViewModel;

/**
 * Adds a car: brand, model and year, with VIN, engine, transmission and the other fields in the
 * expandable part. The view model sends it and returns the new car under "car" with RESULT_OK.
 * "AddCarActivity:DoNotShowCarInfo" hides the car's details.
 */
public class AddCarActivity extends BaseActivity implements UserVehicleViewModel.UserVehicleView {

    public static final String EXTRA_DO_NOT_SHOW_CAR_INFO = "AddCarActivity:DoNotShowCarInfo";

    private ActivityAddAutoBinding binding;
    private UserVehicleViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        hideTapBar();
        setToolbarBackButtonEnabled();
        setTitle(R.string.AddCarActivity_Title);
        // The base layout holds this screen's layout as the first child of BaseActivity_Content,
        // so the binding attaches to that existing view instead of inflating a new one.
        View content = ((ViewGroup) findViewById(R.id.BaseActivity_Content)).getChildAt(0);
        binding = ActivityAddAutoBinding.bind(content);
        // The getters below return views from binding, so they can't be used before the binding is
        // made above.
        viewModel = new UserVehicleViewModel(this, this);
        registerViewModel(viewModel);
        // Details show unless the extra is true; a missing extra shows them.
        viewModel.setCarDetailsVisible(!getIntent().getBooleanExtra(EXTRA_DO_NOT_SHOW_CAR_INFO, false));
        binding.setCar(viewModel);
        // Starts with the brand list, the first spinner of the form, after the view model is bound
        // to the layout.
        viewModel.loadAllBrands();
        setContentVisible();
    }

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_add_auto;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // UserVehicleView

    /** The car is sent by the create button; there is no accept item. */
    @Override
    public MenuItem getAcceptItem() {
        return null;
    }

    @Override
    public FrameLayout getFrame() {
        // The expandable part that holds the additional fields.
        return binding.expandableLayout;
    }

    @Override
    public String getScreenName() {
        // A fixed name that the view model gets for this screen.
        return "AddCar";
    }

    @Override
    public Spinner getBrandsSpinner() {
        return binding.selectVendor;
    }

    @Override
    public Spinner getModelsSpinner() {
        return binding.selectModel;
    }

    @Override
    public Spinner getTransmissionsSpinner() {
        // The transmission and engine spinners sit in the additional-fields include, while brand,
        // model and year are in the main layout.
        return binding.additionalFields.selectTrasmissionRelease;
    }

    @Override
    public Spinner getEnginesSpinner() {
        return binding.additionalFields.selectEngineType;
    }

    @Override
    public Spinner getYearsSpinner() {
        return binding.selectYearRelease;
    }
}
