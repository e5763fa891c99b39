/*
 * The start state is read from the intent as a Serializable under AuthFragment.START_STATE and
 * passed to AuthFragment.newInstance. The fragment is added only on a fresh start. Back presses go
 * to whatever fragment sits in the container when it implements BackPressedHandler; otherwise
 * normal activity back applies.
 */
package com.ralvadex.dm.lib;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralvadex.dm.lib.fragments.AuthFragment;
import com.ralvadex.dm.lib.presenters.auth.AuthPresenter;
import com.ralvadex.dm.lib.sys.BackPressedHandler;

/**
 * Hosts the sign-in screen, AuthFragment, in the start state that the intent's "start_state"
 * names (the full flow without one). The fragment draws its own toolbar, and back goes to it.
 */
public class AuthActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        hideTapBar();
        setContentVisible();
        if (savedInstanceState == null) {
            // A missing extra gives null here, and that null goes to newInstance as is.
            AuthPresenter.AuthStartState state = (AuthPresenter.AuthStartState)
                    getIntent().getSerializableExtra(AuthFragment.START_STATE);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.AuthActivity_Container, AuthFragment.newInstance(state))
                    .commit();
        }
    }

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_auth;
    }

    /** No toolbar of the activity's own: the fragment's layout holds one. */
    @Override
    protected int getToolbarLayoutResourceId() {
        return R.layout.activity_auth_toolbar;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.AuthActivity_Container);
        // When the fragment takes the back press, super is not called, so this activity stays
        // open.
        if (fragment instanceof BackPressedHandler) {
            ((BackPressedHandler) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
