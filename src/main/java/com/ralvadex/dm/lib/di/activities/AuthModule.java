/*
 * Dagger module that keeps the AuthFragment passed to its constructor and declares no provider
 * methods.
 */
package com.ralvadex.dm.lib.di.activities;

import com.ralvadex.dm.lib.fragments.AuthFragment;

@dagger.Module
public class AuthModule {

    private AuthFragment authFragment;

    public AuthModule(AuthFragment authFragment){
        this.authFragment = authFragment;
    }
}
