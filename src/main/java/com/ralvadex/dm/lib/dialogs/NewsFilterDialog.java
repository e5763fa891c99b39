/*
 * Builds the whole dialog in the constructor: the query field starts with the current query, and
 * one checkbox per provider is added to a panel. Reset clears the query and checks every box. OK
 * collects the ids of the checked providers and hands them, with the query text, to the fragment.
 * Nothing reaches the fragment until OK is pressed, so closing the dialog any other way calls
 * nothing on it.
 */
package com.ralvadex.dm.lib.dialogs;

import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.Provider;
import com.ralvadex.dm.lib.fragments.NewsListFragment;
import com.ralvadex.dm.lib.sys.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter of the news feed by text and providers; OK passes the choice to NewsListFragment.filter.
 */
public class NewsFilterDialog extends Dialog {

    public NewsFilterDialog(NewsListFragment fragment, List<Provider> providers, List<String> selProviders, String query) {
        super(fragment.getActivity(), R.style.DlgTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_news_filter);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final EditText etQuery = (EditText) findViewById(R.id.DialogNewsFilter_EditQuery);
        etQuery.setText(query);
        // The reset icon clears only the text and leaves the provider boxes as they are.
        findViewById(R.id.DialogNewsFilter_IconResetQuery).setOnClickListener(v -> etQuery.setText(null));

        // Checkbox i stands for provider i; with no saved choice every provider is checked.
        final LinearLayout pnProviders = (LinearLayout) findViewById(R.id.DialogNewsFilter_PanelProviders);
        for (Provider provider : providers) {
            CheckBox cb = new CheckBox(getContext());
            cb.setText(provider.name);
            // An empty but non-null list leaves every box unchecked.
            cb.setChecked(selProviders == null || selProviders.contains(provider.id));
            UIUtils.setCheckboxPadding(cb, getContext());
            pnProviders.addView(cb, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        findViewById(R.id.DialogNewsFilter_ButtonReset).setOnClickListener(v -> {
            etQuery.setText(null);
            for (int i = 0; i < pnProviders.getChildCount(); i++) {
                ((CheckBox) pnProviders.getChildAt(i)).setChecked(true);
            }
        });

        findViewById(R.id.DialogNewsFilter_ButtonOk).setOnClickListener(v -> {
            List<String> checked = new ArrayList<>();
            for (int i = 0; i < pnProviders.getChildCount(); i++) {
                if (((CheckBox) pnProviders.getChildAt(i)).isChecked()) {
                    // The index into providers holds only while the panel contains nothing but
                    // these checkboxes, in the order they were added. Unchecking every box gives
                    // an empty list, not null.
                    checked.add(providers.get(i).id);
                }
            }
            dismiss();
            fragment.filter(etQuery.getText().toString(), checked);
        });
    }
}
