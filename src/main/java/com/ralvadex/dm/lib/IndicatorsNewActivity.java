/*
 * Loads the indicator set from JSON once and shows it in a GridView whose adapter is swapped
 * between a five-column icon grid and a one-column titled list. Two inputs narrow what is shown.
 * The color RadioGroup sets selectedColor, and search text flows through an Rx stream. Both end in
 * setIndicatorsToAdapter, which hands a new list to whichever adapter is installed. Tapping an
 * item opens IndicatorInfoDialog, which offers calling a dealer, ordering a callback or
 * registering for service; the last two can be turned off by Settings flags.
 */
package com.ralvadex.dm.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralvadex.dm.lib.dialogs.SelectCityDialog;
import com.ralvadex.dm.lib.dialogs.ServiceSelectDealerDialog;
import com.ralvadex.dm.lib.domain.City;
import com.ralvadex.dm.lib.domain.IndicatorItem;
import com.ralvadex.dm.lib.sys.JsonSerializer;
import com.ralvadex.dm.lib.sys.MixPanelService;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Screen listing indicators as a five-column grid or a one-column list, filtered by a color radio
 * group and by search text. indicators is the full parsed set; filteredIndicators is what the
 * current adapter is given, and grid clicks read the adapter's own items.
 */
public class IndicatorsNewActivity extends BaseActivity {

    /**
     * Full parsed set, never narrowed after onCreate, so every search and color filter starts
     * again from it.
     */
    private List<IndicatorItem> indicators;
    /**
     * Last list handed to an adapter; switchToList and switchToGrid build their new adapter from
     * it, so a tab change keeps the current filter.
     */
    private List<IndicatorItem> filteredIndicators;

    private View showFiltersView;
    private RadioGroup filtersLayout;

    private GridView grid;
    private TextView tabList;
    private TextView tabGrid;

    /**
     * A capitalized color name or "Any"; it is compared case-insensitively, and "Any" turns the
     * color check off.
     */
    private String selectedColor = "Any";

    private EditText searchEdit;
    /**
     * Kept so that initSearchObservableIfNeeded subscribes at most once.
     */
    private Observable<CharSequence> searchObservable;

    private static final String IMAGE_PATH = "file:///android_asset/indicators/%s.png";
    /**
     * Key into each item's indicatorTexts map: "rus" under a Russian default locale, "eng"
     * otherwise.
     */
    private String langKey;

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_indicators_new;
    }

    @Override
    protected int getToolbarLayoutResourceId() {
        return R.layout.toolbar_indicators_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentVisible();

        if (Locale.getDefault().getLanguage().equals("ru")) {
            langKey = "rus";
        } else {
            langKey = "eng";
        }

        // A read failure leaves an empty list. The screen then shows no items, and checkWhatToHide
        // hides the filter toggle, since a size of 0 equals every zero count.
        try {
            indicators = JsonSerializer.parseIndicators(this);
        } catch (IOException e) {
            indicators = new ArrayList<>();
        }
        // Starts as the same list object as indicators, so the first adapter gets the unfiltered
        // set.
        filteredIndicators = indicators;

        // Runs while grid is still unset. This works because no listener attached here fires until
        // the user acts, and by then switchToGrid has installed an adapter.
        initViews();

        grid = (GridView) findViewById(R.id.activity_indicators_new_grid);

        // Position indexes the adapter's own items, so items the adapter drops, such as those
        // with an empty name, do not shift it.
        grid.setOnItemClickListener((parent, view, position, id) -> new IndicatorInfoDialog(IndicatorsNewActivity.this, (IndicatorItem) parent.getItemAtPosition(position)).show());

        // Installs the first adapter. setIndicatorsToAdapter casts grid.getAdapter(), so an
        // adapter has to exist before any filter event arrives.
        switchToGrid();
    }

    private void initViews() {
        tabList = (TextView) findViewById(R.id.toolbar_indicators_table_tab);
        tabGrid = (TextView) findViewById(R.id.toolbar_indicators_tiles_tab);

        // Each tab disables itself while active, so tapping the current layout again does nothing.
        tabList.setOnClickListener(view -> switchToList());
        tabGrid.setOnClickListener(view -> switchToGrid());

        showFiltersView = findViewById(R.id.toolbar_indicators_right_container);
        final View indicatorView = findViewById(R.id.toolbar_indicators_right_container_indicator);
        filtersLayout = (RadioGroup) findViewById(R.id.activity_indicators_new_filters);
        // Shows or hides the color filter row together with its indicator view.
        showFiltersView.setOnClickListener(view1 -> {
            if (filtersLayout.getVisibility() == View.VISIBLE) {
                indicatorView.setVisibility(View.GONE);
                filtersLayout.setVisibility(View.GONE);
            } else {
                indicatorView.setVisibility(View.VISIBLE);
                filtersLayout.setVisibility(View.VISIBLE);
            }
        });
        // Checked before the listener is attached, so this default does not trigger filtering
        // while grid is still null.
        filtersLayout.check(R.id.activity_indicators_new_check_gray);
        // Maps each radio id to a color name; an id not listed keeps the previous selectedColor.
        filtersLayout.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.activity_indicators_new_check_gray) {
                selectedColor = "Any";
            } else if (checkedId == R.id.activity_indicators_new_check_white) {
                selectedColor = "White";
            } else if (checkedId == R.id.activity_indicators_new_check_yellow) {
                selectedColor = "Yellow";
            } else if (checkedId == R.id.activity_indicators_new_check_green) {
                selectedColor = "Green";
            } else if (checkedId == R.id.activity_indicators_new_check_red) {
                selectedColor = "Red";
            } else if (checkedId == R.id.activity_indicators_new_check_blue) {
                selectedColor = "Blue";
            }

            // Reapplies the current search text under the new color, lowercased and trimmed as the
            // search stream does.
            setIndicatorsToAdapter(filterIndicatorsByColor(searchText(searchEdit.getText().toString().toLowerCase().trim())));
        });


        searchEdit = (EditText) findViewById(R.id.toolbar_indicators_search_edit);
        // Clearing emits an empty text change, which the search stream turns into the full list
        // under the current color.
        findViewById(R.id.toolbar_indicators_search_clear).setOnClickListener(view -> searchEdit.setText(""));

        initSearchObservableIfNeeded(searchEdit);

        final ImageView filterButton = (ImageView) findViewById(R.id.toolbar_indicators_left_image);
        final View switchesView = findViewById(R.id.toolbar_indicators_switches);
        final View searchLinear = findViewById(R.id.toolbar_indicators_search_linear);
        // When the switches are showing, the tap swaps them for the search field, sets a
        // back-arrow icon, focuses the field and opens the keyboard. The next tap reverses all of
        // this. The search text is left as it is, so the filter stays applied.
        filterButton.setOnClickListener(view -> {
            if (switchesView.getVisibility() == View.VISIBLE) {
                filterButton.setImageResource(R.drawable.ic_arrow_back);
                searchLinear.setVisibility(View.VISIBLE);
                switchesView.setVisibility(View.GONE);
                searchEdit.requestFocus();

                UIUtils.showKeyboardWithDelay(searchEdit);
            } else {
                filterButton.setImageResource(R.drawable.ic_search);
                searchLinear.setVisibility(View.GONE);
                switchesView.setVisibility(View.VISIBLE);
                switchesView.requestFocus();

                UIUtils.hideKeyboardWithDelay(searchEdit);
            }
        });

        // Must run after filtersLayout and showFiltersView are bound, because it hides them and
        // their children.
        checkWhatToHide();
    }

    /**
     * Counts indicators per color by exact lowercased match; any other color counts as other. If
     * one count equals the total, the whole filter toggle is hidden. Otherwise each named color
     * with no indicators loses its radio button. Example: 3 white and 2 red out of 5 hide Yellow,
     * Green and Blue and keep Any, White and Red.
     */
    private void checkWhatToHide() {
        int whiteCount = 0;
        int yellowCount = 0;
        int greenCount = 0;
        int redCount = 0;
        int blueCount = 0;
        int otherCount = 0;

        for (IndicatorItem indicator : indicators) {
            switch (indicator.color.toLowerCase()) {
                case "white":
                    whiteCount++;
                    break;
                case "yellow":
                    yellowCount++;
                    break;
                case "green":
                    greenCount++;
                    break;
                case "red":
                    redCount++;
                    break;
                case "blue":
                    blueCount++;
                    break;
                default:
                    otherCount++;
            }
        }

        int indCount = indicators.size();

        // filtering is pointless when all indicators share one color
        if (indCount == whiteCount || indCount == yellowCount || indCount == greenCount || indCount == redCount || indCount == blueCount || indCount == otherCount) {
            showFiltersView.setVisibility(View.GONE);
        } else {

            if (whiteCount == 0) makeFilterRadioButtonGone(R.id.activity_indicators_new_check_white);
            if (yellowCount == 0) makeFilterRadioButtonGone(R.id.activity_indicators_new_check_yellow);
            if (greenCount == 0) makeFilterRadioButtonGone(R.id.activity_indicators_new_check_green);
            if (redCount == 0) makeFilterRadioButtonGone(R.id.activity_indicators_new_check_red);
            if (blueCount == 0) makeFilterRadioButtonGone(R.id.activity_indicators_new_check_blue);
        }
    }

    /**
     * Hides the button and the sibling just before it in the RadioGroup. Any exception, such as
     * from an id the group does not contain, is swallowed, and whatever was already hidden stays
     * hidden.
     */
    private void makeFilterRadioButtonGone(int checkId) {
        try {
            final View view = filtersLayout.findViewById(checkId);
            view.setVisibility(View.GONE);
            // also hide the view placed right before the button
            final int index = filtersLayout.indexOfChild(view);
            final View prevView = filtersLayout.getChildAt(index - 1);
            prevView.setVisibility(View.GONE);
        } catch (Exception ignored) {

        }
    }

    /**
     * Builds the search pipeline once. skip(1) drops the current-text emission that textChanges
     * makes on subscribe, and debounce waits for 100 ms of quiet. The text is lowercased and
     * trimmed on the main thread, and repeated queries are dropped. Searching and color filtering
     * run on the computation scheduler. Equal result lists are dropped before the adapter is
     * updated back on the main thread.
     */
    private void initSearchObservableIfNeeded(EditText editText) {
        if (searchObservable == null) {
            searchObservable = RxTextView.textChanges(editText);

            registerLongLiveDisposable(searchObservable
                    .skip(1)
                    .debounce(100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(charSequence -> charSequence.toString().toLowerCase().trim())
                    .distinctUntilChanged()
                    .observeOn(Schedulers.computation())
                    .map(this::searchText)
                    .map(this::filterIndicatorsByColor)
                    .distinctUntilChanged()
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::setIndicatorsToAdapter));
        }
    }

    /**
     * Always returns a new list. Empty text copies every indicator with no color check, which
     * filterIndicatorsByColor applies afterwards. Otherwise it keeps each indicator of the
     * selected color whose title contains every space-separated word, or whose textPairs contain
     * the whole query. Example: "low oil" matches the title "Oil pressure low".
     */
    private List<IndicatorItem> searchText(String text) {
        List<IndicatorItem> list = new ArrayList<>();

        if (TextUtils.isEmpty(text)) {
            list.addAll(indicators);
        } else {

            String[] words = text.split(" ");


            for (IndicatorItem indicator : indicators) {
                if (!isIndicatorHasSelectedColor(indicator)) continue;

                // Lowercased and trimmed so it compares against the query, which arrives already
                // lowercased.
                String indicatorTitle = indicator.indicatorTexts.get(langKey).title.toLowerCase().trim();

                boolean contains = false;

                // matches when the title contains every word, or any text contains the whole query
                for (String word : words) {
                    if (indicatorTitle.contains(word)) {
                        contains = true;
                    } else {
                        contains = false;
                        break;
                    }
                }

                // Runs only when a word was missing from the title. It tests the whole query
                // string against each pair's second value, not the separate words.
                if (!contains) {
                    for (Pair<String, String> shortText : indicator.indicatorTexts.get(langKey).textPairs) {
                        if (shortText.second.toLowerCase().contains(text)) {
                            contains = true;
                            break;
                        }
                    }
                }

                if (contains) {
                    list.add(indicator);
                }
            }
        }

        return list;
    }

    /**
     * Keeps list order and always builds a new list. The distinctUntilChanged after it compares
     * successive lists with equals.
     */
    private List<IndicatorItem> filterIndicatorsByColor(List<IndicatorItem> list) {
        List<IndicatorItem> filtered = new ArrayList<>();
        for (IndicatorItem indicator : list) {
            if (isIndicatorHasSelectedColor(indicator)) {
                filtered.add(indicator);
            }
        }

        return filtered;
    }

    /**
     * Substring match on the lowercased color, so any color string containing the selected name
     * passes.
     */
    private boolean isIndicatorHasSelectedColor(IndicatorItem indicator) {
        if (selectedColor.equalsIgnoreCase("Any")) {
            return true;
        } else {
            return indicator.color.toLowerCase().contains(selectedColor.toLowerCase());
        }
    }

    /**
     * Replaces the items of the installed adapter without rebuilding it. The cast holds because
     * only IndicatorBaseAdapter subclasses are ever installed. Unlike the adapter constructor,
     * setItems keeps items with an empty name.
     */
    private void setIndicatorsToAdapter(List<IndicatorItem> items) {
        this.filteredIndicators = items;
        IndicatorBaseAdapter adapter = (IndicatorBaseAdapter) (grid.getAdapter());
        adapter.setItems(this.filteredIndicators);
    }

    /**
     * One column with 1 dp between rows. A new adapter is built from filteredIndicators each time.
     */
    private void switchToList() {
        tabList.setEnabled(false);
        tabGrid.setEnabled(true);

        grid.setNumColumns(1);
        grid.setVerticalSpacing(Utils.convertDipToPx(this, 1));

        IndicatorsListAdapter adapter = new IndicatorsListAdapter(this, filteredIndicators);
        grid.setAdapter(adapter);
    }

    /**
     * Five icon columns with no row spacing, built from the current filteredIndicators.
     */
    private void switchToGrid() {
        tabList.setEnabled(true);
        tabGrid.setEnabled(false);

        grid.setNumColumns(5);
        grid.setVerticalSpacing(0);

        IndicatorsGridAdapter adapter = new IndicatorsGridAdapter(this, filteredIndicators);
        grid.setAdapter(adapter);
    }

    /**
     * Common base for both layouts. It holds the items and answers GridView's count and item
     * queries, using the position as the item id.
     */
    private static abstract class IndicatorBaseAdapter extends BaseAdapter {

        private Context context;
        private List<IndicatorItem> items;

        IndicatorBaseAdapter(Context context, List<IndicatorItem> items) {
            this.context = context;
            // Items with an empty name are dropped here, so positions index this filtered list
            // rather than the list passed in.
            this.items = Utils.filterList(items, item -> !item.name.isEmpty());
        }

        /**
         * A null list becomes empty, and notifyDataSetChanged makes the GridView redraw with the
         * new items.
         */
        public void setItems(List<IndicatorItem> items) {
            if (items == null) {
                items = new ArrayList<>();
            }
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public IndicatorItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public Context getContext() {
            return context;
        }

        public List<IndicatorItem> getItems() {
            return items;
        }

    }

    private static class IndicatorsListAdapter extends IndicatorBaseAdapter {

        /**
         * Icon edge in pixels, 40 dp converted for the device density.
         */
        private final int imageSize;
        private final String langKey;

        /**
         * Resolves langKey the same way the activity does.
         */
        IndicatorsListAdapter(Context context, List<IndicatorItem> items) {
            super(context, items);
            imageSize = Utils.convertDipToPx(context, 40);
            if (Locale.getDefault().getLanguage().equals("ru")) {
                langKey = "rus";
            } else {
                langKey = "eng";
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row reuses the ViewHolder stored in its tag; only new rows are inflated
            // and tagged.
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.indicator_list_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            IndicatorItem item = getItem(position);
            // The title is set only when texts exist for langKey; otherwise the row's TextView is
            // left as it was.
            if (item.indicatorTexts != null && item.indicatorTexts.containsKey(langKey)) {
                viewHolder.title.setText(item.indicatorTexts.get(langKey).title);
            }
                
            String imgPath = String.format(IMAGE_PATH, item.name);
            Uri uri = Uri.parse(imgPath);
            // Picasso loads the asset icon into a 40 dp square, scaled to fit inside it.
            Picasso.with(getContext()).load(uri).centerInside().resize(imageSize, imageSize).into(viewHolder.icon);

            return convertView;
        }

        class ViewHolder {

            private final ImageView icon;
            private final TextView title;

            public ViewHolder(View view) {
                icon = (ImageView) view.findViewById(R.id.indicator_list_item_image);
                title = (TextView) view.findViewById(R.id.indicator_list_item_title);
            }
        }
    }

    /**
     * Icon-only cells, using the same 40 dp icon load as the list rows.
     */
    private static class IndicatorsGridAdapter extends IndicatorBaseAdapter {

        private final int imageSize;

        IndicatorsGridAdapter(Context context, List<IndicatorItem> items) {
            super(context, items);
            imageSize = Utils.convertDipToPx(context, 40);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.indicator_grid_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            IndicatorItem item = getItem(position);
            String imgPath = String.format(IMAGE_PATH, item.name);
            Uri uri = Uri.parse(imgPath);
            Picasso.with(getContext()).load(uri).centerInside().resize(imageSize, imageSize).into(viewHolder.icon);

            return convertView;
        }

        class ViewHolder {

            private final ImageView icon;

            public ViewHolder(View view) {
                icon = (ImageView) view.findViewById(R.id.indicator_grid_item_image);
            }
        }
    }

    /**
     * Full-screen dialog for one indicator: its title and icon, one text row per textPairs entry,
     * and call, callback and service buttons. The context must be a BaseActivity, because it is
     * cast for the dealer picker.
     */
    private static class IndicatorInfoDialog extends Dialog {

        private final BaseActivity baseContext;

        IndicatorInfoDialog(Context context, IndicatorItem item) {
            super(context, R.style.TransparentHackDlgTheme);

            baseContext = (BaseActivity) context;

            setContentView(R.layout.dialog_indicator_new);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            // Tapping the root area outside the content dismisses the dialog.
            findViewById(R.id.dialog_indicator_new_root).setOnClickListener(view -> dismiss());

            // Picks the text by the same locale rule as langKey.
            final IndicatorItem.IndicatorTextItem text;
            if (Locale.getDefault().getLanguage().equals("ru")) {
                text = item.indicatorTexts.get("rus");
            } else {
                text = item.indicatorTexts.get("eng");
            }

            final TextView titleTv = (TextView) findViewById(R.id.dialog_indicator_new_title);
            final ImageView imageView = (ImageView) findViewById(R.id.dialog_indicator_new_image);
            final LinearLayout container = (LinearLayout) findViewById(R.id.dialog_indicator_new_container);

            titleTv.setText(text.title);

            int size = Utils.convertDipToPx(context, 60);
            String imgPath = String.format(IMAGE_PATH, item.name);
            Uri uri = Uri.parse(imgPath);
            // Uses a larger 60 dp icon here than in the grid and list.
            Picasso.with(context).load(uri).centerInside().resize(size, size).into(imageView);

            // Only the second value of each pair is shown, one padded TextView per pair, in list
            // order.
            for (Pair<String, String> pair : text.textPairs) {
                final TextView tv = createTextView(context);
                tv.setText(pair.second);
                container.addView(tv);
            }

            findViewById(R.id.dialog_indicator_new_cancel).setOnClickListener(view -> dismiss());

            final View btnCall = findViewById(R.id.dialog_indicator_new_call_button);
            final View btnOrderCall = findViewById(R.id.dialog_indicator_new_callback_button);
            final View btnService = findViewById(R.id.dialog_indicator_new_service_button);

            // Each disabled service hides its button and the view next to it.
            if (!Settings.SERVICE_CALLBACK) {
                btnOrderCall.setVisibility(View.GONE);
                findViewById(R.id.view2).setVisibility(View.GONE);
            }
            if (!Settings.SERVICE_SO) {
                btnService.setVisibility(View.GONE);
                findViewById(R.id.view4).setVisibility(View.GONE);
            }

            btnCall.setOnClickListener(view -> startSelectDealer());

            btnOrderCall.setOnClickListener(v -> {
                Intent orderCallIntent = new Intent(getContext(), OrderCallActivity.class);
                getContext().startActivity(orderCallIntent);
            });

            btnService.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), ServiceRegistrationActivity.class);
                intent.putExtra("state", ServiceActivity.ServiceItem.SO.getId());
                // Opens service registration with the request text prefilled from the indicator's
                // title.
                intent.putExtra("init_appeal", makeAppealText(text.title));
                HashMap<String,String> props = new HashMap<>();
                props.put("Type", "SO");
                // Logs the request event before the registration screen starts.
                MixPanelService.INSTANCE.TrackMap("RequestButtonPushed", props);
                getContext().startActivity(intent);
            });
        }

        /**
         * Full-width, content-height row with 10 dp padding on every side.
         */
        private TextView createTextView(Context context) {
            final TextView tv = new TextView(context);
            final int padding = Utils.convertDipToPx(context, 10);
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tv.setPadding(padding, padding, padding, padding);
            return tv;
        }

        private String makeAppealText(String title) {
            // Inserts the title into the IndicatorsServiceText string resource.
            return getContext().getString(R.string.IndicatorsServiceText, title);
        }

        /**
         * Opens the dealer picker for the user's city. Picking a dealer places a call with its id
         * and phones; a null pick does nothing.
         */
        private void startSelectDealer() {
            ServiceSelectDealerDialog dialog = new ServiceSelectDealerDialog(baseContext, null, null, true, true, null, City.getUserCity(baseContext), null, false, false);
            dialog.setDealerSelectCallback(dealer -> {
                if (dealer != null) {
                    Utils.callFromIndicatorScreen(baseContext, dealer.getId(), dealer.phones);
                }
            });
            // reopen the dealer list for the newly selected city
            dialog.setCitySelectCallback(new SelectCityDialog.CitySelectCallback() {
                @Override
                public void callback(City city) {
                    // The city argument is not used; the new picker reads City.getUserCity again.
                    startSelectDealer();
                }
            });
            dialog.show();
        }
    }
}
