/*
 * Supplies the application's shared objects to the dependency graph. Most methods return instances
 * already held by static accessors on DmApplication or by singleton getInstance methods instead of
 * constructing them. The wrapped Application backs the context, the Application binding and the
 * default SharedPreferences. Methods marked Singleton are cached by the component after their
 * first call.
 */
package com.ralvadex.dm.lib.di.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.busses.DataBus;
import com.ralvadex.dm.lib.di.ApplicationContext;
import com.ralvadex.dm.lib.interactors.TelematicsInteractor;
import com.ralvadex.dm.lib.network.DmApi;
import com.ralvadex.dm.lib.repositories.AppRepository;
import com.ralvadex.dm.lib.repositories.DealersRepository;
import com.ralvadex.dm.lib.stores.dealers.DealersStore;
import com.ralvadex.dm.lib.stores.news.NewsStore;
import com.ralvadex.dm.lib.stores.telematics.TelematicsStore;
import com.ralvadex.dm.lib.stores.user.UserStore;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Dagger module that provides singleton objects in the context of application.
 */
@Module
public class ApplicationModule {

  /**
   * Set once by the constructor; the same object is returned both as the qualified Context and as
   * Application.
   */
  private final Application mApplication;

  public ApplicationModule(Application application) {

    mApplication = application;
  }

  @Provides
  @ApplicationContext
  Context provideContext() {
    return mApplication;
  }

  @Provides
  Application provideApplication() {
    return mApplication;
  }

  @Provides
  @Singleton
  DealersRepository provideDealersRepository() {
    return DmApplication.getDealersRepository();
  }

  @Provides
  @Singleton
  DealersStore provideDealersStore(DataBus dataBus, DealersRepository dealersRepository) {
    return DealersStore.getInstance();
  }

  @Provides
  @Singleton
  DataBus provideDataBus() {
    return DataBus.getInstance();
  }

  @Provides
  @Singleton
  DmApi provideDmApi() {
    return DmApplication.getApp().getApi();
  }

  @Provides
  @Singleton
  AppRepository provideAppRepository(DmApi dmApi) {
    return DmApplication.getAppRepository();
  }

  @Provides
  @Singleton
  NewsStore provideNewsStore() {
    return NewsStore.getInstance();
  }

  @Provides
  @Singleton
  UserStore provideUserStore() {
    return UserStore.getInstance();
  }

  /**
   * TelematicsStore's shared instance is exposed under the TelematicsInteractor type, so consumers
   * depend only on the interface.
   */
  @Provides
  @Singleton
  TelematicsInteractor provideTelematicSettingsInteractor() {
    return TelematicsStore.getInstance();
  }

  /**
   * Reads the default preferences file for the application's context; with Singleton scope the
   * component performs this lookup once.
   */
  @Provides
  @Singleton
  SharedPreferences getSharedPreferences() {
    return PreferenceManager.getDefaultSharedPreferences(mApplication.getApplicationContext());
  }
}
