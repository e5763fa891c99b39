/*
 * Shows a three-column grid of indicator icons from bundled assets, and a localized description
 * dialog when an icon is tapped. onCreate parses the indicator list with JsonSerializer and falls
 * back to an empty list on IOException. IndicatorsAdapter keeps only items with a non-empty name
 * and loads each icon from the assets indicators folder by name through Picasso. A tap reads the
 * item back from the adapter and picks its Russian or English text by device language.
 * IndicatorDialog then lists an optional bold, centered title followed by one line per text pair.
 */
package com.ralvadex.dm.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvadex.dm.lib.sys.Utils.Predicate;
import com.ralvadex.dm.lib.domain.IndicatorItem;
import com.ralvadex.dm.lib.sys.JsonSerializer;
import com.ralvadex.dm.lib.sys.Utils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IndicatorsActivity extends BaseActivity {
    GridView indicatorsPanel;
    List<IndicatorItem> indicators;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentVisible();

        indicatorsPanel = (GridView) findViewById(R.id.ActivityIndicators_PanelIndicators);
        // The grid width is fixed at three columns in code.
        indicatorsPanel.setNumColumns(3);
        try {
            indicators = JsonSerializer.parseIndicators(this);
        } catch (IOException e) {
            e.printStackTrace();
            // If parsing throws, indicators was never assigned, so it becomes an empty list and
            // the grid shows nothing.
            if (indicators == null) {
                indicators = new ArrayList<>();
            }
        }
        indicatorsPanel.setAdapter(new IndicatorsAdapter(this, indicators));
        indicatorsPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // positions refer to the adapter's filtered list
                IndicatorItem.IndicatorTextItem it;
                // Only the language code is compared: a ru-RU device gives "ru" and uses the "rus"
                // entry; every other language, for example uk, uses "eng".
                if ("ru".equals(Locale.getDefault().getLanguage())) {
                    it = ((IndicatorItem) parent.getItemAtPosition(position)).indicatorTexts.get("rus");
                } else {
                    it = ((IndicatorItem) parent.getItemAtPosition(position)).indicatorTexts.get("eng");
                }
                IndicatorDialog indicatorDialog = new IndicatorDialog(IndicatorsActivity.this, it);
                indicatorDialog.show();
            }
        });
    }

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_indicators;
    }

    public class IndicatorsAdapter extends BaseAdapter {
        private Context mContext;
        private List<IndicatorItem> items;

        class ViewHolder {
            public ImageView icon;
        }

        public IndicatorsAdapter(Context c, List<IndicatorItem> item) {
            mContext = c;
            // Filtering happens once at construction, so every adapter position refers to the
            // filtered copy, not the parsed list.
            items = Utils.filterList(item, new Predicate<IndicatorItem>() {
                @Override
                public boolean apply(IndicatorItem item) {
                    // Empty names are dropped so no item builds an icon path without a file name;
                    // a null name would throw here.
                    return !item.name.isEmpty();
                }
            });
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A view is inflated only when none is recycled; the holder lives in the tag so later
            // calls skip findViewById.
            if (convertView == null) {
                LayoutInflater layoutInflater =
                        (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.indicator_item, parent, false);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            IndicatorItem brand = items.get(position);
            // Example: an item named abs loads abs.png from the indicators folder in assets;
            // Picasso loads the image into the recycled ImageView.
            Picasso.with(mContext).load(Uri.parse("file:///android_asset/indicators/" + brand.name + ".png")).into(holder.icon);
            return convertView;
        }
    }

    public class IndicatorDialog extends Dialog {
        private IndicatorItem.IndicatorTextItem item;

        public IndicatorDialog(Context context, IndicatorItem.IndicatorTextItem item) {
            super(context, R.style.DlgTheme);
            setContentView(R.layout.dialog_indicator);
            this.item = item;
            LinearLayout ll = (LinearLayout) findViewById(R.id.container);
            TextView tw;
            // The title is optional; without it the dialog starts directly with the text lines.
            if (this.item.title != null) {
                tw = createTextView(context);
                tw.setText(this.item.title);
                tw.setTypeface(null, Typeface.BOLD);
                tw.setGravity(Gravity.CENTER);
                ll.addView(tw);
            }
            for (Pair<String, String> p : this.item.textPairs) {
                tw = createTextView(context);
                // Only the second value of each pair is shown; the first is not used by the
                // dialog.
                tw.setText(p.second);
                ll.addView(tw);
            }
        }

        private TextView createTextView(Context context) {
            TextView tw = new TextView(context);
            // 10 dp is converted to pixels so the padding looks the same on every screen density.
            int pad = Utils.convertDipToPx(context, 10);
            tw.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tw.setPadding(pad, pad, pad, pad);
            return tw;
        }
    }


}
