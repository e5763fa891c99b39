/*
 * Shows one check button with the tap bar hidden and the content visible at once. Each tap asks
 * the user store to load the user from the network. When a user arrives on the main thread, the
 * screen returns RESULT_OK to its caller and finishes.
 */
package com.ralvadex.dm.lib;

import android.app.Activity;
import android.os.Bundle;

import com.ralvadex.dm.lib.domain.User;
import com.ralvadex.dm.lib.sys.ProgressSubscriber;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Waits for the phone that was sent to be approved: the check loads the user from the server,
 * and a user that loads closes the screen with RESULT_OK.
 */
public class ApproveActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        hideTapBar();
        setTitle(R.string.ApproveActivity_Title);
        findViewById(R.id.ApproveActivity_Check).setOnClickListener(v -> check());
        setContentVisible();
    }

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_approve;
    }

    private void check() {
        // Each tap starts a new request. The subscription is held until onDestroy clears it, so a
        // request still running when the screen is destroyed is disposed and does not finish a
        // gone activity.
        registerLongLiveDisposable(userStore.getUserFromNetwork()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressSubscriber<User>(this) {
                    @Override
                    public void onNext(User user) {
                        super.onNext(user);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }));
    }
}
