/*
 * Lays out three equal-width, centred text columns for score, mileage and driving time, created in
 * that order in the constructor. updateInterface fills them from one statistics object through
 * formatted string resources. It chooses the kilometre or mile string from Utils.isMetricSystem
 * and passes the mileage through Utils.formatDistanceFromKm.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.sys.Utils;

import remoto.library.api.model.DeviceStatistics;
import remoto.library.api.model.TimeSpan;

/**
 * The head of the statistics screens: the driving score, the mileage and the driving time of a
 * period.
 */
public class StatisticsPanel extends LinearLayout {

    private final TextView score;
    private final TextView mileage;
    private final TextView drivingTime;

    public StatisticsPanel(Context context) {
        this(context, null);
    }

    public StatisticsPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        score = addColumn(context);
        mileage = addColumn(context);
        drivingTime = addColumn(context);
    }

    private TextView addColumn(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // Zero width with weight 1 gives each of the three columns a third of the panel.
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    public void updateInterface(DeviceStatistics statistics) {
        Context context = getContext();
        // The score is rounded to the nearest whole number, so 87.5 shows as 88.
        score.setText(context.getString(R.string.StatisticsPanel_Score, (int) Math.round(statistics.getScore())));
        mileage.setText(context.getString(Utils.isMetricSystem() ? R.string.StatisticsPanel_MileageKm : R.string.StatisticsPanel_MileageMi,
                Utils.formatDistanceFromKm(statistics.getMileage())));
        // A missing driving time is shown as TimeSpan.ZERO instead of failing.
        drivingTime.setText(context.getString(R.string.StatisticsPanel_DrivingTime,
                (statistics.getDrivingTime() != null ? statistics.getDrivingTime() : TimeSpan.ZERO).toHHMMString()));
    }
}
