package com.ralvadex.dm.lib;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvadex.dm.lib.domain.RequestState;
import com.ralvadex.dm.lib.domain.StockAccessoryRequest;
import com.ralvadex.dm.lib.stores.stocks.StocksStore;
import com.ralvadex.dm.lib.sys.DefaultDisposableSingleObserver;
import com.ralvadex.dm.lib.sys.ProgressCompletableObserver;
import com.ralvadex.dm.lib.sys.UIUtils;

import java.text.DateFormat;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * A request sent for a stock accessory, by its id in EXTRA_REQUEST_ID: its dealer, state and date;
 * a request that the dealer has not done or cancelled yet can be cancelled here.
 */
public class StockAccessoryRequestActivity extends BaseActivity {

    public static final String EXTRA_REQUEST_ID = "request_id";

    private StockAccessoryRequest request;

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_stock_accessory_request;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setToolbarBackButtonEnabled();
        findViewById(R.id.cancel_request_button).setOnClickListener(v -> cancelRequest());
        registerLongLiveDisposable(StocksStore.getInstance()
                .getAccessoryRequest(getIntent().getStringExtra(EXTRA_REQUEST_ID))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposableSingleObserver<StockAccessoryRequest>(this) {
                    @Override
                    public void onSuccess(StockAccessoryRequest value) {
                        super.onSuccess(value);
                        request = value;
                        showRequest();
                    }
                }));
    }

    private void showRequest() {
        ((TextView) findViewById(R.id.dealer_text_view)).setText(request.dealerName);
        ((TextView) findViewById(R.id.status_text_view)).setText(request.status != null ? UIUtils.formatStatusTO(this, request.status) : "");
        ((TextView) findViewById(R.id.date_text_view)).setText(request.created != null
                ? DateFormat.getDateInstance().format(request.created) : "");
        Button cancel = (Button) findViewById(R.id.cancel_request_button);
        cancel.setVisibility(request.status == RequestState.Done || request.status == RequestState.Cancelled
                ? View.GONE : View.VISIBLE);
        setContentVisible();
    }

    private void cancelRequest() {
        if (request == null) {
            return;
        }
        registerLongLiveDisposable(StocksStore.getInstance().cancelAccessoryRequest(request.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressCompletableObserver(this) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        request.status = RequestState.Cancelled;
                        showRequest();
                    }
                }));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
