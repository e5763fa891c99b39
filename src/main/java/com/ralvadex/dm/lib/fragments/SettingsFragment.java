/*
 * Shows a vehicle's notification settings (towing alert, speed limit, geofence zone, low-level
 * sensor alerts and the email for trip reports) and sends each user change to the server as a
 * partial patch. Settings come from the TelematicsStore singleton. onActivityCreated starts a
 * reload with the refresh spinner on. onResume subscribes to the store's settings stream, so every
 * emitted DeviceSettings redraws the views through initUI. Each widget listener builds a
 * DeviceSettings that holds only the section it changed and hands it to patchSettings, which
 * reports the outcome in a toast.
 */
package com.ralvadex.dm.lib.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.SettingsActivity;
import com.ralvadex.dm.lib.SettingsZoneActivity;
import com.ralvadex.dm.lib.stores.telematics.TelematicsStore;
import com.ralvadex.dm.lib.sys.DefaultCompletableObserver;
import com.ralvadex.dm.lib.sys.DefaultDisposable;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

import remoto.library.api.model.DeviceSettings;
import remoto.library.api.model.FuelLevelAlertSettings;
import remoto.library.api.model.GeoFenceSettings;
import remoto.library.api.model.RoutesReportSettings;
import remoto.library.api.model.SpeedLimitSettings;
import remoto.library.api.model.TiresPressureAlertSettings;
import remoto.library.api.model.TowingAlertSettings;
import remoto.library.api.model.VoltageAlertSettings;
import remoto.library.utils.Log;
import remoto.library.utils.SwipeRefreshLayoutManager;
import remoto.library.utils.UiUtils;

public class SettingsFragment extends BaseFragment {
    public static final String TAG = "SettingsFragment";
    /**
     * Upper bound of the speed seek bar, set in onCreateView, so progress runs from 0 to 200.
     */
    private static final int SPEED_ALERT_MAX_VALUE_KM_H = 200;
    TelematicsStore mTelematicsStore;
    private Context mContext;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SwitchCompat notifEvacuationSwh;
    private SwitchCompat notifSpeedSwh;
    private AppCompatSeekBar notifSpeedSb;
    private TextView notifSpeedTv;
    private SwitchCompat notifZoneSwh;
    private Button notifZoneBtn;
    private SwitchCompat notifLowLevelSwh;
    private EditText notifEmailForReport;
    private TextView notifEmailSave;

    /**
     * Result of the last check made by emailChangeListener; the save click does nothing unless
     * this is VALID. It starts as VALID, which matches an empty field.
     */
    private EMAIL_STATE emailState = EMAIL_STATE.VALID;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scroll listener in checkAndroidVersion later casts this to SettingsActivity, so the
        // fragment must be hosted by that activity.
        mContext = getActivity();

        mTelematicsStore = TelematicsStore.getInstance();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        checkAndroidVersion(view);

        notifEvacuationSwh = (SwitchCompat) view.findViewById(R.id.swh_evacuation);
        notifSpeedSwh = (SwitchCompat) view.findViewById(R.id.swh_speed_over_limit);
        notifSpeedSb = (AppCompatSeekBar) view.findViewById(R.id.sb_speed_limit);
        notifSpeedSb.setMax(SPEED_ALERT_MAX_VALUE_KM_H);
        notifSpeedTv = (TextView) view.findViewById(R.id.tv_speed_limit);
        notifZoneSwh = (SwitchCompat) view.findViewById(R.id.swh_zone);
        notifZoneBtn = (Button) view.findViewById(R.id.btn_select_zone);
        notifLowLevelSwh = (SwitchCompat) view.findViewById(R.id.swh_low_lvl_sensors_status);

        // The business-trip report block is made visible only for a telematics car owner;
        // otherwise this code leaves it as the layout declares it.
        if (Preferences.isTelematicsCarOwner(getContext())) {
            view.findViewById(R.id.ll_notif_business_trips_report).setVisibility(View.VISIBLE);
        }

        notifEmailForReport = (EditText) view.findViewById(R.id.et_business_trips_mail);
        notifEmailSave = (TextView) view.findViewById(R.id.tv_notif_email_save);

        // The focus listener shows the save control only while the email field has focus, and the
        // click listener performs the save.
        notifEmailForReport.setOnFocusChangeListener(onFocusEmailEditTextChangeListener);
        notifEmailSave.setOnClickListener(onSaveMailClickListener);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        SwipeRefreshLayoutManager.initSwipeRefreshLayout(mSwipeRefreshLayout, view.getContext());
        // Pulling down reloads the settings; the spinner is stopped in the onComplete of
        // updateSettings.
        mSwipeRefreshLayout.setOnRefreshListener(this::updateSettings);
        mSwipeRefreshLayout.setNestedScrollingEnabled(false);

        // Zone selection opens its own activity; the button is enabled only while the zone switch
        // is on (see initUI and onCheckedChangeListener).
        notifZoneBtn.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), SettingsZoneActivity.class));
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts the first load and turns the spinner on by hand, because SwipeRefreshLayout does
        // not show it for a load started in code.
        updateSettings();

        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onPause() {
        // Stops the spinner on leaving, so it does not stay spinning if the reload has not
        // finished.
        mSwipeRefreshLayout.setRefreshing(false);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Subscribes again on each resume. Each DeviceSettings the stream emits redraws the form
        // through initUI and then reveals the activity content.
        registerLongLiveSubscription(mTelematicsStore.getSettings().getObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<DeviceSettings>(getBaseActivity()) {
                    @Override
                    public void onNext(DeviceSettings settings) {
                        super.onNext(settings);

                        initUI(settings);
                        getBaseActivity().setContentVisible();
                    }
                }));
    }

    private void updateSettings() {
        // Only starts the reload. This observer overrides just onComplete, to stop the spinner,
        // and drawing is left to the subscription made in onResume.
        registerLongLiveSubscription(mTelematicsStore.getSettings()
                .reloadData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<DeviceSettings>(getBaseActivity()) {
                    @Override
                    public void onComplete() {
                        super.onComplete();

                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }));
    }

    private void initUI(DeviceSettings settings) {
        // Skips drawing once the fragment is detached, because the stream can still emit after
        // that.
        if (this.isDetached()) return;

        // Listeners are detached so that filling in the views does not send patches
        setEnabledListeners(false);
        // Boolean.TRUE.equals treats a null flag as off, so a missing server field shows as
        // unchecked.
        notifEvacuationSwh.setChecked(Boolean.TRUE.equals(settings.getTowingAlertSettings().isEnabled()));
        notifSpeedSwh.setChecked(Boolean.TRUE.equals(settings.getSpeedLimitSettings().isEnabled()));

        // The seek bar is usable only while the speed alert is on; a null flag disables it.
        notifSpeedSb.setEnabled(settings.getSpeedLimitSettings().isEnabled() == null ? false : settings.getSpeedLimitSettings().isEnabled());
        // Progress is never set below 1: a null or non-positive limit puts the bar at 1, and 90
        // puts it at 90. Listeners are off at this point, so onProgressChanged does not fire, and
        // the label is set explicitly just below.
        notifSpeedSb.setProgress(settings.getSpeedLimitSettings().getValue() != null &&
                settings.getSpeedLimitSettings().getValue() > 0 ? settings.getSpeedLimitSettings().getValue() : 1);

        // The label uses the raw value, with null passed as 0. getSpeedValue shows 0 as 1, so bar
        // and label agree: a null limit gives bar 1 and label "1" plus the unit.
        notifSpeedTv.setText(getSpeedValue(settings.getSpeedLimitSettings().getValue() != null ?
                settings.getSpeedLimitSettings().getValue() : 0));
        notifZoneSwh.setChecked(Boolean.TRUE.equals(settings.getGeoFenceSettings().isEnabled()));
        notifZoneBtn.setEnabled(Boolean.TRUE.equals(settings.getGeoFenceSettings().isEnabled()));

        // A null or empty stored email leaves the field blank.
        notifEmailForReport.setText(!settings.getRoutesReportSettings().isEmailNullOrEmpty() ?
                settings.getRoutesReportSettings().getEmail() : "");

        // One switch stands for three alerts and reads as on only when voltage, tire pressure and
        // fuel level are all enabled. For example, voltage and fuel on with tires off shows the
        // switch as off.
        notifLowLevelSwh.setChecked(Boolean.TRUE.equals(settings.getVoltageAlertSettings().isEnabled()) &&
                Boolean.TRUE.equals(settings.getTiresPressureAlertSettings().isEnabled()) &&
                Boolean.TRUE.equals(settings.getFuelLevelAlertSettings().isEnabled()));

        setEnabledListeners(true);
    }

    /**
     * Must be called with false before view values are set and with true afterwards. The text
     * watcher is added and removed rather than replaced, so two true calls in a row would attach
     * it twice.
     */
    private void setEnabledListeners(boolean enable) {
        if(enable){
            notifEvacuationSwh.setOnCheckedChangeListener(onCheckedChangeListener);
            notifSpeedSwh.setOnCheckedChangeListener(onCheckedChangeListener);
            notifSpeedSb.setOnSeekBarChangeListener(onSeekBarChangeListener);
            notifZoneSwh.setOnCheckedChangeListener(onCheckedChangeListener);
            notifLowLevelSwh.setOnCheckedChangeListener(onCheckedChangeListener);

            notifEmailForReport.addTextChangedListener(emailChangeListener);
        }
        else {
            notifEvacuationSwh.setOnCheckedChangeListener(null);
            notifSpeedSwh.setOnCheckedChangeListener(null);
            notifSpeedSb.setOnSeekBarChangeListener(null);
            notifZoneSwh.setOnCheckedChangeListener(null);
            notifLowLevelSwh.setOnCheckedChangeListener(null);

            notifEmailForReport.removeTextChangedListener(emailChangeListener);
        }
    }

    /**
     * Shared by all four switches, which it tells apart by view id. The fresh DeviceSettings has
     * only the section of the touched switch set; all other sections stay unset.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> {
        DeviceSettings settings = new DeviceSettings();
        // No patch is sent until the store holds loaded settings.
        if (mTelematicsStore.getSettings().getValue() == null) return;

        int i = buttonView.getId();
        if (i == R.id.swh_evacuation) {

            settings.setTowingAlertSettings(new TowingAlertSettings(isChecked));
            patchSettings(settings, SETTING_TYPE.EVACUATION);
        }

        else if (i == R.id.swh_speed_over_limit) {
            // The bar follows the switch. The null value means the patch carries only the enabled
            // flag, not the limit.
            notifSpeedSb.setEnabled(isChecked);
            settings.setSpeedLimitSettings(new SpeedLimitSettings(isChecked, null));

            patchSettings(settings, SETTING_TYPE.SPEED_LIMIT);
        }

        else if (i == R.id.swh_zone) {
            // The zone button follows the switch, and the patch carries only the flag, with a null
            // zone.
            notifZoneBtn.setEnabled(isChecked);
            settings.setGeoFenceSettings(new GeoFenceSettings(isChecked, null));

            patchSettings(settings, SETTING_TYPE.ZONE);
        }

        else if (i == R.id.swh_low_lvl_sensors_status) {

            // The combined switch sets all three alerts to the same state in a single patch.
            settings.setVoltageAlertSettings(new VoltageAlertSettings(isChecked));
            settings.setTiresPressureAlertSettings(new TiresPressureAlertSettings(isChecked));
            settings.setFuelLevelAlertSettings(new FuelLevelAlertSettings(isChecked));
            patchSettings(settings, SETTING_TYPE.LOW_LEVEL);
        }
    };


    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only updates the label while dragging; nothing is sent until the touch ends.
            notifSpeedTv.setText(getSpeedValue(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Turns pull-to-refresh off during the drag so the gesture stays with the seek bar;
            // onStopTrackingTouch turns it back on.
            mSwipeRefreshLayout.setEnabled(false);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mSwipeRefreshLayout.setEnabled(true);

            // The limit is sent only on release, with a null enabled flag so that just the value
            // changes. For example, releasing at 120 sends the value 120.
            DeviceSettings settings = new DeviceSettings();
            settings.setSpeedLimitSettings(new SpeedLimitSettings(null, seekBar.getProgress ()));

            patchSettings(settings, SETTING_TYPE.SPEED_LIMIT);
        }
    };

    View.OnFocusChangeListener onFocusEmailEditTextChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Clearing focus after a save also hides the save control through this listener.
            if (hasFocus)
                notifEmailSave.setVisibility(View.VISIBLE);
            else
                notifEmailSave.setVisibility(View.GONE);

        }
    };

    TextWatcher emailChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty field counts as valid, because saving it turns the route report off. The
            // color of the save control shows the result of the check.
            if (s.toString().isEmpty() || Utils.validateEmail(s.toString())) {
                emailState = EMAIL_STATE.VALID;

                notifEmailSave.setTextColor(getResources().getColor(R.color.settings_title_color));
            } else {
                emailState = EMAIL_STATE.INVALID;

                notifEmailSave.setTextColor(getResources().getColor(R.color.settings_description_color));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    View.OnClickListener onSaveMailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Blocks saving an invalid address and saving before any settings are loaded.
            if (emailState != EMAIL_STATE.VALID || mTelematicsStore.getSettings().getValue() == null)
                return;

            // The keyboard is hidden and focus cleared before the duplicate check, so the save
            // control hides even when nothing is sent.
            UIUtils.hideKeyboard(getActivity());
            notifEmailForReport.clearFocus();

            // Compares the field with the stored email; a null anywhere in the chain counts as a
            // difference.
            boolean same = (mTelematicsStore.getSettings().getValue() != null &&
                    mTelematicsStore.getSettings().getValue().getRoutesReportSettings() != null &&
                    mTelematicsStore.getSettings().getValue().getRoutesReportSettings().getEmail() != null &&
                    mTelematicsStore.getSettings().getValue().getRoutesReportSettings().getEmail().equals(notifEmailForReport.getText().toString()));
            if (same) return;

            DeviceSettings settings = new DeviceSettings();

            // A non-empty address turns the route report on with that address; an empty field
            // sends enabled false with an empty email.
            if (notifEmailForReport != null && !notifEmailForReport.getText().toString().isEmpty())
                settings.setRoutesReportSettings(new RoutesReportSettings(true, notifEmailForReport.getText().toString()));
            else
                settings.setRoutesReportSettings(new RoutesReportSettings(false, ""));

            patchSettings(settings, SETTING_TYPE.ROUTE_REPORT);
        }
    };

    /**
     * The unit label follows the measurement system (Utils.isMetricSystem()), but the number is
     * shown as is without conversion; values of 0 or below show as 1.
     */
    private String getSpeedValue(int value) {
        if (!Utils.isMetricSystem()) {
            // Locale.US keeps the number in ASCII digits whatever the device locale is.
            return String.format(Locale.US, "%d %s",
                    (value <= 0 ? 1 : value),
                    getString(R.string.car_mph));
        } else {
            return String.format(Locale.US,"%d %s",
                    (value <= 0 ? 1 : value),
                    getString(R.string.car_km_h));
        }
    }

    enum EMAIL_STATE {
        VALID, INVALID
    }

    /**
     * Tags each patch with the section it changes and is passed on to patchSettingsError.
     */
    private enum SETTING_TYPE {
        EVACUATION, SPEED_LIMIT, ZONE, ROUTE_REPORT, LOW_LEVEL
    }

    /**
     * Sends the partial settings through the store and observes the result on the main thread,
     * showing a toast for success or failure.
     */
    private void patchSettings(DeviceSettings settings, SETTING_TYPE type) {
        registerLongLiveSubscription(mTelematicsStore.updateSettings(settings)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultCompletableObserver(getBaseActivity()) {
                    @Override
                    public void onComplete() {
                        patchSettingsSuccess();

                    }

                    @Override
                    public void onError(Throwable e) {
                        patchSettingsError(e, type);
                    }
                }));
    }

    private void patchSettingsSuccess() {
        Toast.makeText(getContext(), getString(R.string.settings_changes_saved), Toast.LENGTH_SHORT).show();
    }

    private void patchSettingsError(Throwable e, SETTING_TYPE type) {
        Toast.makeText(getContext(), getString(R.string.settings_changes_failed), Toast.LENGTH_SHORT).show();
        // Logs the localized message of the error under TAG.
        Log.logStr(TAG, e.getLocalizedMessage());
    }

    private void checkAndroidVersion(View content) {
        // View.setOnScrollChangeListener needs API 23 and the autofill flag needs API 26, which is
        // why the checks are nested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Turns autofill off for the whole window through the decor view, not only for
                // this fragment's fields.
                getActivity().getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
            }

            if (content == null) return;

            content.findViewById(R.id.pull_refresh_scrollview).setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                // The toolbar shadow follows the scroll distance in dp and is capped at 4: a
                // scroll of 2 dp gives a shadow of 2, and 30 dp gives 4.
                if (UiUtils.px2dip(scrollY) > 4) {
                    ((SettingsActivity) mContext).setToolbarShadow(4);
                } else {
                    ((SettingsActivity) mContext).setToolbarShadow(UiUtils.px2dip(scrollY));
                }
            });
        }
    }
}
