/*
 * Shows items from a BaseListAdapter in a titled list dialog and reports the tapped item, or a
 * header, footer or cancel tap, to a SelectCallback. One constructor also takes an Observable: it
 * shows a progress bar until a list arrives on the main thread, while the others show the
 * adapter's current contents at once. Every constructor calls initUI, which needs adapter and
 * isNeedCancel already set. The callback is read at tap time, so setSelectCallback may be called
 * after construction.
 */
package com.ralvadex.dm.lib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvadex.dm.lib.BaseActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.BaseListAdapter;
import com.ralvadex.dm.lib.sys.NetworkErrorHandler;
import com.ralvadex.dm.lib.sys.UIUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

public class DmBaseListDialog<T> extends Dialog {
    protected Context context;
    protected BaseListAdapter<T> adapter;
    protected SelectCallback<T> callback;
    protected ListView listView;
    private TextView noItemsTextView;
    private TextView titleTextView;
    /**
     * Controls whether the cancel button is shown; read once, in initUI.
     */
    protected boolean isNeedCancel;
    private ProgressBar progressBar;
    private ImageButton cancelTextView;

    public DmBaseListDialog(@NonNull Context context, BaseListAdapter<T> adapter, Observable<List<T>> observable, String title) {
        super(context, R.style.DlgTheme);
        this.context = context;
        this.adapter = adapter;

        // Must be set before initUI, which reads it for the cancel button's visibility; the
        // loading constructor always shows the button.
        this.isNeedCancel = true;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        initUI(title);

        showProgress();

        // Each emitted list hides the progress bar and is passed to adapter.updateItems;
        // completion does nothing more.
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<T>>() {
                    @Override
                    public void onNext(List<T> items) {
                        hideProgress();
                        adapter.updateItems(items);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog closes. The error goes to NetworkErrorHandler when
                        // the context is a BaseActivity; otherwise a fixed registration-failed
                        // message is shown.
                        dismiss();
                        if (context instanceof BaseActivity) {
                            NetworkErrorHandler errorHandler = new NetworkErrorHandler((BaseActivity) context);
                            errorHandler.handleThrowable(e);
                        } else {
                            UIUtils.showError(getContext().getString(R.string.Message_RegistrationFailed), context);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public DmBaseListDialog(Context context, BaseListAdapter<T> adapter, String title, boolean isNeedCancel) {
        super(context, R.style.DlgTheme);
        this.context = context;
        this.adapter = adapter;

        this.isNeedCancel = isNeedCancel;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        initUI(title);
    }

    public DmBaseListDialog(Context context, BaseListAdapter<T> adapter, String title) {
        this(context, adapter, title, true);
    }

    private void initUI(String title) {
        setContentView(R.layout.base_list_dialog);
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        listView = (ListView) findViewById(R.id.DmBaseListDialog_List);

        noItemsTextView = (TextView) findViewById(R.id.DmBaseListDialog_TextNoItems);
        listView.setEmptyView(noItemsTextView);

        titleTextView = (TextView) findViewById(R.id.DmBaseListDialog_Title);
        // A null title hides the title view instead of showing empty text.
        if (title != null) {
            titleTextView.setText(title);
        } else {
            titleTextView.setVisibility(View.GONE);
        }


        progressBar = (ProgressBar) findViewById(R.id.progress);
        cancelTextView = (ImageButton) findViewById(R.id.DmBaseListDialog_Cancel);

        // Cancel notifies the callback, if any, before closing.
        cancelTextView.setOnClickListener(view -> {
            if (callback != null) {
                callback.onCancel();
            }
            dismiss();
        });

        cancelTextView.setVisibility(isNeedCancel ? View.VISIBLE : View.GONE);

        // Header and footer presence are read once here, so the click listener never sees later
        // changes to them.
        boolean hasHeader = adapter.hasHeader();
        boolean hasFooter = adapter.hasFooter();

        listView.setAdapter(adapter);

        listView.setOnItemClickListener((adapterView, view, pos, id) -> {
            if (callback != null) {
                // Only a SelectHeaderFooterCallback gets header and footer taps; a plain
                // SelectCallback gets onSelect with adapter.getItem for those positions too.
                // Example with a header, a footer and getCount 5: position 0 calls onHeaderClick,
                // 4 calls onFooterClick, and 1 to 3 call onSelect.
                if (pos == 0 && hasHeader && callback instanceof SelectHeaderFooterCallback) {
                    SelectHeaderFooterCallback<T> callback1 = (SelectHeaderFooterCallback<T>) callback;
                    callback1.onHeaderClick();
                } else {
                    if (pos == adapter.getCount() - 1 && hasFooter && callback instanceof SelectHeaderFooterCallback) {
                        SelectHeaderFooterCallback<T> callback1 = (SelectHeaderFooterCallback<T>) callback;
                        callback1.onFooterClick();
                    } else {
                        callback.onSelect(adapter.getItem(pos));
                    }
                }
            }
            // Every tap closes the dialog, even with no callback set.
            dismiss();
        });

    }


    /**
     * While loading, the list and its empty text are hidden, so the empty message does not show
     * before data arrives.
     */
    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        noItemsTextView.setVisibility(View.GONE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        noItemsTextView.setVisibility(View.VISIBLE);
    }

    public interface SelectCallback<T> {
        void onSelect(T item);

        void onCancel();
    }

    /**
     * Extends SelectCallback so the one callback field can hold either kind; the click listener
     * checks the type at tap time.
     */
    public interface SelectHeaderFooterCallback<T> extends SelectCallback<T> {
        void onHeaderClick();

        void onFooterClick();
    }

    public void setSelectCallback(SelectCallback<T> callback) {
        this.callback = callback;
    }
}
