package com.ralvadex.dm.lib.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.sys.DateHelper;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.TelematicsObserver;
import com.ralvadex.dm.lib.ui.StatisticsPanel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import remoto.library.RemotoLib;
import remoto.library.api.model.DeviceStatistics;
import remoto.library.utils.Log;

/**
 * Shows the statistics for the current week in a panel under a "from–to" week label, and refreshes
 * them every UPDATE_PERIOD seconds while the fragment is resumed. onResume starts the polling
 * chain and onPause disposes it. Each tick issues a new API request whose result is delivered on
 * the main thread to updateUI, while errors are logged.
 */
public class DrivingEfficiencyFragment extends BaseFragment {
    private static final String TAG = "DrivingEfficiencyFragment";
    private static final int UPDATE_PERIOD = 15; // 15 sec

    /**
     * Read once, when the fragment instance is constructed, so a device number changed later is
     * not seen by this instance.
     */
    private String deviceNumber = Preferences.getDeviceNumber(DmApplication.getApp());

    private StatisticsPanel panel;
    private TextView currentWeek;

    private Disposable timerSubscriber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_dec, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        panel = (StatisticsPanel) view.findViewById(R.id.panel);
        currentWeek = (TextView) view.findViewById(R.id.currentWeek);
        // The week label is computed only once, when the view is created, not on each refresh.
        setCurrentWeekInterval();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timerSubscriber != null && !timerSubscriber.isDisposed())
            timerSubscriber.dispose();
    }

    public void updateInfo() {
        // Returns early while the fragment is not attached, because the request needs the base
        // activity.
        if (!this.isAdded()) return;

        // Disposing the previous chain first keeps at most one polling timer alive when updateInfo
        // is called again.
        if (timerSubscriber != null && !timerSubscriber.isDisposed())
            timerSubscriber.dispose();

        // fromCallable fires the request and completes, and repeatWhen then waits UPDATE_PERIOD
        // seconds before resubscribing. Requests therefore go out at 0 s, 15 s, 30 s and so on.
        // The first one runs on the calling thread and later ones on the timer's scheduler.
        timerSubscriber = Observable
                .fromCallable(() -> {
                    loadDeviceStatistics();
                    return true;
                })
                .repeatWhen(completed -> completed.concatMap(ignore -> Observable.timer(UPDATE_PERIOD, TimeUnit.SECONDS)))
                .subscribe();
    }

    private void loadDeviceStatistics() {
        Calendar calendar = Calendar.getInstance(); // today
        // Setting DAY_OF_WEEK moves within the same week and keeps the time of day. For example,
        // with Monday as the first day, a Thursday becomes the Monday before it.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek()); // first day of this week

        registerLongLiveSubscription(
                RemotoLib.getApi()
                        .remoto()
                        .deviceStatistics(deviceNumber, new DateHelper.Builder().date(calendar.getTime())
                                .addCurrentTimeZoneOffsetToDate(false).getFormatLastFirstWeekDay("yyyyMMdd'T'HHmm"))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new TelematicsObserver<DeviceStatistics>(getBaseActivity()) {
                            // The base observer's error handling runs first, and then the error is
                            // logged under this fragment's tag.
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                DrivingEfficiencyFragment.this.scoreUpdateError(e);
                            }

                            @Override
                            public void onNext(DeviceStatistics score) {
                                DrivingEfficiencyFragment.this.updateUI(score);
                            }
                        }));
    }

    private void updateUI(DeviceStatistics statistics) {
        panel.updateInterface(statistics);
    }

    private void scoreUpdateError(Throwable e) {
        Log.logStr(TAG, e.getLocalizedMessage());
    }

    private void setCurrentWeekInterval() {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM", Locale.getDefault());
        Calendar calendar = Calendar.getInstance(); // today
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek()); // first day of this week
        String fromFirstDay = format.format(calendar.getTime());
        // Adding to DAY_OF_YEAR rolls over into the next month or year, so a week starting on the
        // 28th of a 30-day month ends on the 4th.
        calendar.add(Calendar.DAY_OF_YEAR, 6); // last day of this week
        String toLastDay = format.format(calendar.getTime());
        // The resource string takes two arguments, the first and the last day of the week, each
        // formatted as dd.MM.
        currentWeek.setText(getContext().getString(R.string.StatisticsPanel_CurrentWeek, fromFirstDay, toLastDay));
    }
}
