/*
 * Shows one week of driving statistics: a seven-bar daily score chart, a summary panel, three
 * footer counters and a motivational message, with a swipeable strip of week periods above the
 * chart. generateDateArray builds the period strip; init or a page pick from the strip then calls
 * loadData with a week's start time. loadData resets the chart, stores that start in
 * lastRequestedDate and requests daily statistics from that start to six days later. The reply
 * arrives on the main thread and fills the panel and counters, then builds the per-day score and
 * date arrays that the chart and the bar-click listener read. Tapping a bar with a nonzero score
 * passes that day's date and index to the StatisticsListener.
 */
package com.ralvadex.dm.lib.fragments;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.StatisticsActivity;
import com.ralvadex.dm.lib.adapters.GraphPeriodAdapter;
import com.ralvadex.dm.lib.sys.DateHelper;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.TelematicsObserver;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.ui.PagerContainer;
import com.ralvadex.dm.lib.ui.RoundProgressBar;
import com.ralvadex.dm.lib.ui.StatisticsPanel;
import com.ralvadex.dm.lib.ui.statistics.BarItem;
import com.ralvadex.dm.lib.ui.statistics.BarView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

import remoto.library.RemotoLib;
import remoto.library.api.model.DateValuePair;
import remoto.library.api.model.DeviceStatistics;
import remoto.library.utils.Callback;
import remoto.library.utils.Log;

/**
 * Фрагмент в котором отображается фрагмент активности {@link StatisticsActivity}
 */
public class DrivingWeekEfficiencyFragment  extends BaseFragment implements Callback {

	/**
	 * Number of bars, one per day from Monday to Sunday; it also sizes the per-day score and date
	 * arrays.
	 */
	private static final int WEEK_CHART_ITEM_COUNT = 7;
	private StatisticsActivity mContext;	// контекст
	private BarView mBarView;
	private StatisticsPanel mPanel;
	private RoundProgressBar mAccelerationsCount; 	// поля для отображения значений на нижней панели
	private RoundProgressBar mDeccelerationsCount;	// поля для отображения значений на нижней панели
	private RoundProgressBar mHighSpeedMinutes; 	// поля для отображения значений на нижней панели
	private TextView         mMotionMessageTextView; //поле которое отобразит мотивационное сообщение

	private ProgressBar mProgressBar;		// индикатор загрузки данных
	private ProgressDialog mProgressDialog;
	/**
	 * Start-of-day dates for the seven days beginning at lastRequestedDate, keyed 0 to 6; rebuilt
	 * on each reply.
	 */
	private SparseArray<Date> mDayOfWeekDateArray;
	/**
	 * Score per day, keyed 0 to 6 like the date array; cleared when a new load starts and rebuilt
	 * when its reply arrives.
	 */
	private SparseIntArray mDayOfWeekScoreArray;

	// Таймлайн
	private ViewPager mViewPager;
	/**
	 * Week periods shown in the strip; stays null until generateDateArray runs, and init does
	 * nothing until then.
	 */
	private GraphPeriodAdapter mPeriodAdapter;
	//  Callback отслеживания клика по оси Х на диаграмме
	private StatisticsListener mStatisticsListener;
	// начало периода, по которому мы загружаем данные.
	private long lastRequestedDate = 0;
	// начало загруженной истории.
	private Date startOfHistory;


	/**
	 * Builds the period strip from the start of history and selects the page derived from endDate.
	 * It also stores startDate, which later marks the earliest day that can default to a full
	 * score.
	 */
	public void generateDateArray(Date startDate, Date endDate) {
		Log.d("Generate date array from " + SimpleDateFormat.getDateInstance().format(startDate) + " to " + SimpleDateFormat.getDateTimeInstance().format(endDate));
		mPeriodAdapter = new GraphPeriodAdapter(mContext, startDate, 1);
		startOfHistory = startDate;
		mViewPager.setAdapter(mPeriodAdapter);
		// The offscreen limit equals the page count, so every period page stays built while the
		// user swipes.
		mViewPager.setOffscreenPageLimit(mPeriodAdapter.getCount());
		mViewPager.setPageMargin(30);
		mViewPager.setCurrentItem(mPeriodAdapter.getCount() - mPeriodAdapter.getIndexFromPeriodByDate(endDate));
		mViewPager.setClipChildren(false);
	}

	@Override
	public void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = (StatisticsActivity) getActivity();
	}


	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_driving_week_efficiency, container, false);
		// табсы (ViewPager)
		PagerContainer container_view = ((PagerContainer) view.findViewById(R.id.period_container));
		container_view.callback = this;
		mViewPager = container_view.getViewPager();
		// бар
		mProgressBar = view.findViewById(R.id.progress_bar);
		mPanel = view.findViewById(R.id.panel_week_statistics);
		mBarView = view.findViewById(R.id.bar_view);
		mAccelerationsCount = view.findViewById(R.id.AccelerationsCount);
		mDeccelerationsCount = view.findViewById(R.id.DeccelerationsCount);
		mHighSpeedMinutes = view.findViewById(R.id.HighSpeedSeconds);
		mMotionMessageTextView = (TextView) view.findViewById(R.id.motionMessage);

		TextView highSpeedSecondsDimension = (TextView) view.findViewById(R.id.highSpeedSecondsDimension);
		// The label shows the speed limit from resources, in km/h for metric settings and mph
		// otherwise.
		highSpeedSecondsDimension.setText(String.format(Locale.getDefault(), Utils.isMetricSystem() ? getString(R.string.charts_more_than_x_km_h) : getString(R.string.charts_more_than_x_mph), Utils.isMetricSystem() ? getResources().getInteger(R.integer.speed_limit_km_h) : getResources().getInteger(R.integer.speed_limit_mp_h)));

		// Weekday captions in the same Monday-first order as the seven bars.
		ArrayList<String> bottomList = new ArrayList<>();
		bottomList.add(mContext.getResources().getString(R.string.charts_mo));
		bottomList.add(mContext.getResources().getString(R.string.charts_tu));
		bottomList.add(mContext.getResources().getString(R.string.charts_we));
		bottomList.add(mContext.getResources().getString(R.string.charts_th));
		bottomList.add(mContext.getResources().getString(R.string.charts_fr));
		bottomList.add(mContext.getResources().getString(R.string.charts_sa));
		bottomList.add(mContext.getResources().getString(R.string.charts_su));
		mBarView.setBottomTextList(bottomList);

		// Until data arrives, the chart holds seven bars of random height from 0 to 99, yellow at
		// index 1 and green elsewhere; loadData replaces them.
		ArrayList<BarItem> dataList = new ArrayList<>();
		for (int i = 0; i < WEEK_CHART_ITEM_COUNT; i++) {
			if (i == 1) {
				dataList.add(new BarItem((int) (Math.random() * 100), ContextCompat.getColor(mContext, R.color.yellow)));
			} else {
				dataList.add(new BarItem((int) (Math.random() * 100), ContextCompat.getColor(mContext, R.color.graph_green)));
			}
		}

		mBarView.setDataList(dataList, 100);
		// ЛИСТЕНЕР КЛИКА ПО БАРУ
		mBarView.setOnBarSelected(position -> {
			// A visible progress bar means a load is still in progress, so clicks on the bars are
			// ignored.
			if (mProgressBar.isShown()) {
				return;
			}
			if (mDayOfWeekScoreArray == null || position > mDayOfWeekScoreArray.size()) return;
			//Если процент оценки 0, то поведение должно быть таким же, как и когда отчета нет
			if (position >= 0 && mDayOfWeekDateArray != null && mDayOfWeekScoreArray != null && mDayOfWeekScoreArray.valueAt(position) != 0) {
				mStatisticsListener.onBarClick(mDayOfWeekDateArray.valueAt(position), position);
			}
		});

		mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);
		return view;
	}

	@Override
	public void CallbackOperation(Object object) {
		int position = (int) object;
		loadData(mPeriodAdapter.getPeriodByItemPosition(position).getFrom().getTime(), false);
		mPeriodAdapter.setCurrentWeekPosition(position);
		mPeriodAdapter.notifyDataSetChanged();
	}

	/**
	 * The end of the requested range is 518400000 ms, which is 6 × 86400000, after datetime, so
	 * the request covers seven days. While the request runs, all bars are reset to zero in orange.
	 */
	public void loadData(long datetime, boolean dialog) {
		Log.d("Starting load history data");
		if (dialog) {
			showProgressDialog();
		}
		ArrayList<BarItem> dataList = new ArrayList<BarItem>();
		for (int i = 0; i < WEEK_CHART_ITEM_COUNT; i++) {
			dataList.add(new BarItem(0, ContextCompat.getColor(mContext, R.color.bar_orange)));
		}
		mBarView.setDataList(dataList, 100);
		// The reply is read against this value, so it must be set before the request starts.
		lastRequestedDate = datetime;
		if (mDayOfWeekScoreArray != null)
			mDayOfWeekScoreArray.clear();

		// конец периода — через шесть дней после начала
		registerLongLiveSubscription(RemotoLib.getApi().remoto()
				.dailyStatistics(
						Preferences.getDeviceNumber(getContext()),
						new DateHelper.Builder().date(new Date(lastRequestedDate)).addCurrentTimeZoneOffsetToDate(false).getFormatDate("yyyyMMdd'T'HHmm"),
						new DateHelper.Builder().date(new Date(lastRequestedDate + 518400000L)).addCurrentTimeZoneOffsetToDate(false).getFormatDate("yyyyMMdd'T'HHmm"))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new TelematicsObserver<DeviceStatistics>(getBaseActivity()) {
					@Override
					public void onNext(DeviceStatistics deviceStatistics) {
						mProgressBar.setVisibility(View.GONE);
						// The statistics go to the host activity first. The panel and counters are
						// updated next, and the day arrays are built last; that step replaces the
						// zeroed chart.
						mContext.setDeviceStatistics(deviceStatistics);
						mMotionMessageTextView.setText(deviceStatistics.getMotivationalMessage().getText());
						updateUI_getHeadStat(deviceStatistics);
						updateUI_getFooterScore(deviceStatistics);
						initDaysScore(deviceStatistics);

						hideProgressDialog();
					}
				}));
		// The bar is shown after subscribing and hidden in onNext. While it is visible, bar clicks
		// are ignored.
		mProgressBar.setVisibility(View.VISIBLE);
	}

	public void updateUI_getHeadStat(DeviceStatistics statistics) {
		// Skipped when the fragment's view no longer exists.
		if (statistics != null && getView() != null) {
			mPanel.updateInterface(statistics);
		}
	}

	private void updateUI_getFooterScore(DeviceStatistics statistics) {
		mAccelerationsCount.setTitle(String.valueOf(statistics.getAccelerationCount()));
		mDeccelerationsCount.setTitle(String.valueOf(statistics.getDeccelerationCount()));
		mHighSpeedMinutes.setTitle(String.valueOf(statistics.getSpeedingTime().getMinutesCount()));
	}

	/**
	 * Установить значения и цвета баров
	 */
	private void updateUI_getWeekChart(SparseIntArray array) {
		ArrayList<BarItem> dataList = new ArrayList<>();

		for (int i = 0; i < array.size(); i++) {
			int integer = array.get(i);
			if (integer >= 30 && integer < 50) {
				dataList.add(new BarItem(integer, ContextCompat.getColor(mContext, R.color.bar_orange)));
			} else if (integer >= 50 && integer < 70) {
				dataList.add(new BarItem(integer, ContextCompat.getColor(mContext, R.color.bar_blue)));
			} else if (integer >= 70 && integer <= 100) {
				dataList.add(new BarItem(integer, ContextCompat.getColor(mContext, R.color.bar_blue)));
			} else if (integer >= 0 && integer < 30) {
				dataList.add(new BarItem(integer, ContextCompat.getColor(mContext, R.color.bar_orange)));
			} else {
				dataList.add(new BarItem(0, ContextCompat.getColor(mContext, R.color.bar_orange)));
			}

		}
		mBarView.setDataList(dataList, 100);
	}

	/**
	 * Loads the most recent period, the adapter's last page. It runs only when nothing has been
	 * requested yet and generateDateArray has already built the adapter.
	 */
	public void init() {
		if (lastRequestedDate == 0 && mPeriodAdapter != null) {
			loadData(mPeriodAdapter.getPeriodByItemPosition(mPeriodAdapter.getCount() - 1).getFrom().getTime(), false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void showProgressDialog() {
		// If a dialog is already showing, no second one is opened.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			return;
		}
		mProgressDialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.timeline_the_data_is_loading));
	}

	public void hideProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public void setOnStatisticsListener(StatisticsListener listener) {
		mStatisticsListener = listener;
	}


	/**
	 * Uses lastRequestedDate, not the date in the reply. The arrays therefore match the week that
	 * was asked for most recently.
	 */
	private void initDaysScore(DeviceStatistics statistics) {
		mDayOfWeekScoreArray = getDayOfWeekScoreArray(lastRequestedDate, WEEK_CHART_ITEM_COUNT, statistics.getSpeedOrScoreChart());
		mDayOfWeekDateArray = getDayOfWeekDateArray(lastRequestedDate, WEEK_CHART_ITEM_COUNT);
		updateUI_getWeekChart(mDayOfWeekScoreArray);
	}


	/**
	 * Возвращает массив со значениями оценки за каждый день недели
	 * Для дней вне доступного периода — 0
	 * @param date  начальная дата диаграммы
	 * @return      массив оценок
	 */
	private SparseIntArray getDayOfWeekScoreArray(long date, int count, List<DateValuePair> actual) {

		SparseIntArray arrayOfDays = new SparseIntArray(count);

		for (int i = 0; i < count; i++) {
			DateTime dateTime = new DateTime(date).plusDays(i);
			arrayOfDays.append(i, Integer.valueOf(dateTime.dayOfMonth().getAsString()));
		}
		SparseIntArray arrayOfScore = new SparseIntArray(count);

		// Each day defaults to 100 if it lies between the start-of-day of startOfHistory and the
		// start of today, and to 0 otherwise. If today is Wednesday, Monday to Wednesday start at
		// 100 and Thursday to Sunday at 0, and then any server values overwrite them.
		for (int i = 0; i < count; i++) {
			DateTime dateTime = new DateTime(date).plusDays(i);
			long currentDayMills = dateTime.getMillis();
			long currentDateMills = new DateTime().withTimeAtStartOfDay().getMillis();
			long startOfHistoryMills = new DateTime(startOfHistory).withTimeAtStartOfDay().getMillis();
			if (currentDayMills <= currentDateMills && currentDayMills >= startOfHistoryMills) { // доступно показ статистики только за период начиная с начала истории и по сейчас
				arrayOfScore.append(i, 100);
			} else {
				arrayOfScore.append(i, 0);
			}
		}

		for (DateValuePair dateValuePair : actual) {
			DateTime dateTime = new DateTime(dateValuePair.getDate());
			int index = arrayOfDays.indexOfValue(Integer.valueOf(dateTime.dayOfMonth().getAsText()));
			// A server date outside the seven days finds no index and is skipped.
			if (index >= 0)
				arrayOfScore.put(index, dateValuePair.getValue());
		}
		return arrayOfScore;
	}

	/**
	 * Возвращает массив с датами недельных отчетов, начиная с первого дня недели, на который указывает date
	 * @param date      начальная дата диаграммы
	 * @return          массив с датами
	 */
	private SparseArray<Date> getDayOfWeekDateArray(long date, int count) {
		SparseArray<Date> arrayOfDate = new SparseArray<Date>(count);

		for (int i = 0; i < count; i++) {
			DateTime dateTime = new DateTime(date).plusDays(i);
			long plusDays = dateTime.getMillis();
			arrayOfDate.append(i, new Date(plusDays));
		}
		return arrayOfDate;
	}

}
