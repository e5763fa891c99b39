/*
 * Starts at PIN input and changes two actions: restarting drops the stored user data and returns
 * to phone input, and back from the first state opens the home screen.
 */
package com.ralvadex.dm.lib.presenters.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.ralvadex.dm.lib.repositories.auth.AuthRepository;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.views.AuthView;

public class AuthPresenterPinConfirmation extends AuthPresenterImpl {

    public AuthPresenterPinConfirmation(@NonNull AuthView view,
                                        @NonNull AuthRepository repository,
                                        SharedPreferences sp, Context context) {
        super(view, repository, sp, context);
    }

    @Override
    public AuthState getInitState() {
        return AuthState.PIN_INPUT;
    }

    @Override
    public void restartAuth() {
        AuthState state = AuthState.PHONE_INPUT;
        userStore.clearUserData();
        // Clearing the stack before pushing leaves PHONE_INPUT as the only state, and init() then
        // sets the view up again for it.
        authStates.clear();
        pushState(state);
        init();
    }

    @Override
    public void goBack() {
        if (isInitState()) {
            // Outside the initial state, back does nothing, because super is not called.
            context.startActivity(UIUtils.getHomeIntent());
        }
    }
}
