/*
 * Shows one day of driving statistics: for a picked date it asks the remote API for hourly
 * statistics and fills the summary panel, the three circular counters, the motivational text and a
 * 24-point efficiency graph. prepareWeekRangeByDate fills the period pager inside the
 * PagerContainer, and the container is given this fragment as its callback. onCreateView must run
 * before either prepare method, because both use the views and pager it looks up. It also shows
 * zeroed values until the first response arrives. Before the chart data reaches the graph, it is
 * regrouped into one value per hour of the day.
 */
package com.ralvadex.dm.lib.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.StatisticsActivity;
import com.ralvadex.dm.lib.adapters.GraphPeriodAdapter;
import com.ralvadex.dm.lib.sys.DateHelper;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.TelematicsObserver;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.ui.CircularProgressBar;
import com.ralvadex.dm.lib.ui.EfficiencyGraphView;
import com.ralvadex.dm.lib.ui.PagerContainer;
import com.ralvadex.dm.lib.ui.StatisticsPanel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import remoto.library.RemotoLib;
import remoto.library.api.model.DateValuePair;
import remoto.library.api.model.DeviceStatistics;
import remoto.library.api.model.TimeSpan;
import remoto.library.utils.Callback;

// main fragment driving efficiency graph on day period.
public class DrivingDayEfficiencyFragment extends BaseFragment implements Callback {

    private StatisticsActivity mContext;
    private EfficiencyGraphView mEfficiencyGraph;
    private PagerContainer mContainer;
    private ViewPager mViewPager;
    private GraphPeriodAdapter mPeriodAdapter;
    private CircularProgressBar mAccelerationsCount;
    private CircularProgressBar mDeccelerationsCount;
    private CircularProgressBar mHighSpeedSeconds;

    private StatisticsPanel mPanel;
    private TextView mMotionMessageTextView;
    private long lastRequestedDate = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the host activity to be a StatisticsActivity, or it throws
        // ClassCastException; onNext later stores each response on it.
        mContext = (StatisticsActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_driving_day_efficiency, container, false);
        mEfficiencyGraph = (EfficiencyGraphView) rootView.findViewById(R.id.vEfficiencyGraph);
        mContainer = (PagerContainer) rootView.findViewById(R.id.period_container);
        mViewPager = mContainer.getViewPager();
        mPanel = (StatisticsPanel) rootView.findViewById(R.id.panel_day_statistics);
        mAccelerationsCount = (CircularProgressBar) rootView.findViewById(R.id.AccelerationsCount);
        mDeccelerationsCount = (CircularProgressBar) rootView.findViewById(R.id.DeccelerationsCount);
        mHighSpeedSeconds = (CircularProgressBar) rootView.findViewById(R.id.HighSpeedSeconds);

        // set dimension text, e.g. 'more than X km/h'
        TextView mDimension = (TextView) rootView.findViewById(R.id.highSpeedSecondsDimension);
        // Unit text and speed limit are picked by the same metric check, so the km/h text always
        // gets the km/h limit resource and the mph text the mph one.
        String dimension = String.format(Locale.getDefault(), Utils.isMetricSystem() ? getString(R.string.charts_more_than_x_km_h)
                : getString(R.string.charts_more_than_x_mph), Utils.isMetricSystem() ?
                getResources().getInteger(R.integer.speed_limit_km_h)
                : getResources().getInteger(R.integer.speed_limit_mp_h));
        mDimension.setText(dimension);


        mMotionMessageTextView = (TextView) rootView.findViewById(R.id.motionMessage);
        // The container reports back through CallbackOperation with the page number as its result.
        mContainer.callback = this;
        // Runs only after all views above are found, since it writes to the panel and the three
        // counters.
        initEmpty();
        return rootView;
    }

    /**
     * Builds a new adapter for the week containing weekDate on each call, replacing the previous
     * one. The position is applied after the adapter is set, so it indexes the new pages.
     */
    public void prepareWeekRangeByDate(Date weekDate, int position) {
        mPeriodAdapter = new GraphPeriodAdapter(getActivity(), weekDate, true);
        mViewPager.setAdapter(mPeriodAdapter);
        mViewPager.setPageMargin(30);
        mViewPager.setCurrentItem(position);
        mViewPager.setClipChildren(false);
        // Keeping as many offscreen pages as the adapter has means no page is destroyed and
        // recreated while swiping.
        mViewPager.setOffscreenPageLimit(mPeriodAdapter.getCount());
    }

    public void prepareGraphic(Date date, int position) {
        // do nothing when position is more than 6
        if (position > 6) {
            return;
        }
        // remember the last requested date
        lastRequestedDate = date.getTime();
        // prepare request
        String dateFormat = new DateHelper.Builder().date(new Date(lastRequestedDate))
                .addCurrentTimeZoneOffsetToDate(false).getFormatDate("yyyyMMdd'T'HHmm");


        // The request runs on the IO scheduler and the result is delivered on the main thread,
        // because onNext touches views.
        registerLongLiveSubscription(
                RemotoLib.getApi()
                        .remoto()
                        .hourlyStatistics(Preferences.getDeviceNumber(getContext()), dateFormat)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new TelematicsObserver<DeviceStatistics>(getBaseActivity()) {
                            @Override
                            public void onNext(DeviceStatistics deviceStatistics) {
                                mContext.setDeviceStatistics(deviceStatistics);
                                mPanel.updateInterface(deviceStatistics);
                                mAccelerationsCount.setTitle(String.valueOf(deviceStatistics.getAccelerationCount()));
                                mDeccelerationsCount.setTitle(String.valueOf(deviceStatistics.getDeccelerationCount()));
                                // This counter's title shows the minutes count of the speeding
                                // time span, and its text size is set on every response.
                                mHighSpeedSeconds.setTitle(String.valueOf(deviceStatistics.getSpeedingTime().getMinutesCount()));
                                mHighSpeedSeconds.setTitleSize(18);
                                // The raw chart is regrouped into 24 hourly points before it is
                                // drawn.
                                mEfficiencyGraph.setValues(getHoursOfDayScoreArray(deviceStatistics.getSpeedOrScoreChart()));
                                mMotionMessageTextView.setText(deviceStatistics.getMotivationalMessage().getText());
                            }
                        }));
    }

    @Override
    public void CallbackOperation(Object result) {

        // get the page number
        int position = (int) result;
    }

    /**
     * Zeroed statistics stand in until real data arrives, so the panel and counters never show
     * empty titles.
     */
    void initEmpty() {
        mPanel.updateInterface(new DeviceStatistics(0.0, 0, TimeSpan.ZERO));
        mAccelerationsCount.setTitle(String.valueOf(0));
        mDeccelerationsCount.setTitle(String.valueOf(0));
        mHighSpeedSeconds.setTitle(String.valueOf(0));
    }

    /**
     * Values are keyed by hour, taken from getTime() when it is present and from getDate()
     * otherwise. A later pair with the same hour overwrites an earlier one, and hours with no pair
     * become 0. For example, inputs at 08:10 = 40, 08:40 = 55 and 10:00 = 70 give hour 8 = 55,
     * hour 9 = 0 and hour 10 = 70.
     */
    private List<DateValuePair> getHoursOfDayScoreArray(List<DateValuePair> valuePairsInput) {
        SparseIntArray groupingValue = new SparseIntArray();
        for (DateValuePair valuePair : valuePairsInput) {
            if (valuePair.getTime() != null) {
                groupingValue.put((int) valuePair.getTime().getHours(), valuePair.getValue());
            } else {
                groupingValue.put(valuePair.getDate().getHours(), valuePair.getValue());
            }
        }
        List<DateValuePair> output = new ArrayList<>(24);
        for (int i = 0; i < 24; i++) {
            // hour of day i as a UTC time
            DateTime time = new DateTime(i * 60 * 60 * 1000).withZone(DateTimeZone.UTC);
            int value = groupingValue.get(i, 0);
            output.add(new DateValuePair(new Date(time.getMillis()), value));
        }
        return output;
    }
}
