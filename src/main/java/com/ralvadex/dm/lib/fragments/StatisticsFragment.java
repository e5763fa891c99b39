/*
 * Shows driving statistics in a two-page flipper: a week efficiency chart on page 0 and a day
 * efficiency chart on page 1, each held in a child fragment. A bar click in the week chart goes
 * through the listener wired in onCreateView, flips to the day page and prepares it for the
 * clicked range. backPressed flips back and clears the day chart. On each resume the device state
 * is fetched and the week chart is rebuilt from the device's start date up to now. The share menu
 * item captures the flipper as a bitmap and shares it with a caption built from the hosting
 * StatisticsActivity's statistics.
 */
package com.ralvadex.dm.lib.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.StatisticsActivity;
import com.ralvadex.dm.lib.interactors.TelematicsInteractor;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.TelematicsObserver;
import com.ralvadex.dm.lib.sys.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

import javax.inject.Inject;

import remoto.library.api.model.DeviceState;
import remoto.library.api.server.RemotoApi;

public class StatisticsFragment extends BaseFragment {
    public static final String TAG = StatisticsFragment.class.getSimpleName();
    private ViewFlipper mHistoryFlipper;
    private DrivingWeekEfficiencyFragment mDrivingWeekEfficiencyFragment;
    private DrivingDayEfficiencyFragment mDrivingDayEfficiencyFragment;

    /**
     * Host activity cached in onCreate; because of the cast this fragment only works inside
     * StatisticsActivity, and any other host makes onCreate throw ClassCastException.
     */
    private StatisticsActivity mContext;

    @Inject
    TelematicsInteractor telematicsInteractor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before any other member of the fragment is used.
        getActivityComponent().inject(this);
        mContext = (StatisticsActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_statistics, container, false);
        mHistoryFlipper = (ViewFlipper) rootView.findViewById(R.id.flipper);
        mHistoryFlipper.setInAnimation(getActivity(), android.R.anim.fade_in);
        mHistoryFlipper.setOutAnimation(getActivity(), android.R.anim.fade_out);
        // After a configuration change the child manager restores earlier children under these
        // container ids. They are looked up first, and only missing ones are created and added, so
        // the same containers do not get duplicates.
        mDrivingWeekEfficiencyFragment = (DrivingWeekEfficiencyFragment) getChildFragmentManager().findFragmentById(R.id.flWeekStatistics);
        mDrivingDayEfficiencyFragment = (DrivingDayEfficiencyFragment) getChildFragmentManager().findFragmentById(R.id.flDayStatistics);
        boolean addWeek = mDrivingWeekEfficiencyFragment == null;
        boolean addDay = mDrivingDayEfficiencyFragment == null;
        if (addWeek) mDrivingWeekEfficiencyFragment = new DrivingWeekEfficiencyFragment();
        if (addDay) mDrivingDayEfficiencyFragment = new DrivingDayEfficiencyFragment();
        // Set on each view creation, whether the week fragment is new or restored. It only acts
        // while the week page (child 0) is showing, so bar clicks while the day page is up are
        // ignored.
        mDrivingWeekEfficiencyFragment.setOnStatisticsListener((startDate, dayRange) -> {
            if (mHistoryFlipper.getDisplayedChild() != 1) {
                mHistoryFlipper.setDisplayedChild(1);
                mDrivingDayEfficiencyFragment.prepareWeekRangeByDate(startDate, dayRange);
                mDrivingDayEfficiencyFragment.prepareGraphic(startDate, dayRange);
            }
        });
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (addWeek) ft.add(R.id.flWeekStatistics, mDrivingWeekEfficiencyFragment);
        if (addDay) ft.add(R.id.flDayStatistics, mDrivingDayEfficiencyFragment);
        ft.commit();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        mHistoryFlipper.setVisibility(View.VISIBLE);

        // Requests the state of the device whose number is stored in Preferences on an IO thread
        // and delivers it on the main thread, so onNext may touch the child fragments; the
        // subscription is registered with the base class.
        registerVisibleLiveSubscription(RemotoApi.getInstance()
                .remoto()
                .deviceState(Preferences.getDeviceNumber(getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new TelematicsObserver<DeviceState>(getBaseActivity()) {
                    @Override
                    public void onNext(DeviceState deviceState) {
                        // A user-assigned date takes precedence, and the activation date is used
                        // only when it is null. The week chart then spans from that date to the
                        // current time, with the date array generated before init is called.
                        Date startDate = deviceState.getUserAssignedDate();
                        if (startDate == null) {
                            startDate = deviceState.getActivationDate();
                        }

                        mDrivingWeekEfficiencyFragment.generateDateArray(startDate, new Date());
                        mDrivingWeekEfficiencyFragment.init();
                    }
                }));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_statistics, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        if (item.getItemId() == R.id.ActivityStatistics_Menu_Share) {
            getSnapshot();
            result = false;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * True while the week page (child 0) is showing, false on the day page.
     */
    public boolean statShouldHide() {
        return mHistoryFlipper.getDisplayedChild() == 0;
    }
    /**
     * Only acts on the day page: the day chart is emptied before flipping back to the week page.
     * On the week page the call does nothing.
     */
    public void backPressed() {
        if (mHistoryFlipper.getDisplayedChild() == 1) {
            mDrivingDayEfficiencyFragment.initEmpty();
            mHistoryFlipper.setDisplayedChild(0);
        }
    }

    private void getSnapshot() {
        Bitmap b = loadBitmapFromView(mHistoryFlipper);
        if (b != null)
            share(b);
    }

    /**
     * Captures the view's current rendering through its drawing cache, which is switched on only
     * for the capture and off again afterwards.
     */
    private static Bitmap loadBitmapFromView(View v) {
        v.setDrawingCacheEnabled(true);

        Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache());

        v.setDrawingCacheEnabled(false);

        return bmp;
    }

    private void share(Bitmap b) {
        // Score stays N/A until the activity has device statistics; a score of 82, for example,
        // gives the caption "My weekly rating 82 scores.".
        String score = String.valueOf("N/A");
        if(mContext.getDeviceStatistics() != null)   {
            score = String.valueOf(mContext.getDeviceStatistics().getScore());
        }
        String shareText = new StringBuilder()
                .append("My weekly rating ")
                .append(score)
                .append(" scores.")
                .toString();

        Utils.shareWithProvider(getActivity(), b, shareText);
    }
}
