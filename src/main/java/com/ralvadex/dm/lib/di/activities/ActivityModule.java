/*
 * Dagger module that supplies one BaseActivity, fixed at construction, under three keys:
 * @ActivityContext Context, Activity and BaseActivity.
 */
package com.ralvadex.dm.lib.di.activities;

import android.app.Activity;
import android.content.Context;

import com.ralvadex.dm.lib.BaseActivity;
import com.ralvadex.dm.lib.di.ActivityContext;

import dagger.Provides;

@dagger.Module
public class ActivityModule {

    /**
     * The provider methods have no scope yet always return this same instance. If it is null, the
     * BaseActivity factory throws a NullPointerException.
     */
    private BaseActivity baseActivity;

    public ActivityModule(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @ActivityContext
    @Provides
    Context provideContext() {
        return baseActivity;
    }

    @Provides
    Activity provideActivity() {
        return baseActivity;
    }

    @Provides
    BaseActivity provideBaseActivity(){
        return baseActivity;
    }
}
