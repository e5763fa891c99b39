/*
 * Declares the application-wide object graph. Each accessor hands out an object built by
 * ApplicationModule, and the Singleton scope lets the implementation keep one cached instance per
 * scoped binding for as long as the component lives.
 */
package com.ralvadex.dm.lib.di.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.busses.DataBus;
import com.ralvadex.dm.lib.di.ApplicationContext;
import com.ralvadex.dm.lib.interactors.TelematicsInteractor;
import com.ralvadex.dm.lib.repositories.AppRepository;
import com.ralvadex.dm.lib.repositories.DealersRepository;
import com.ralvadex.dm.lib.stores.dealers.DealersStore;
import com.ralvadex.dm.lib.stores.news.NewsStore;
import com.ralvadex.dm.lib.stores.user.UserStore;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {
    ApplicationModule.class
})
public interface ApplicationComponent {

  void inject(DmApplication dmApplication);

  // The qualifier must match the one on ApplicationModule.provideContext, or the lookup would
  // target an unqualified Context binding that the module does not declare.
  @ApplicationContext
  Context getContext();

  Application getApplication();

  DataBus provideDataBus();

  AppRepository provideAppRepository();

  DealersRepository provideDealersRepository();

  DealersStore provideDealersStore();

  NewsStore provideNewsStore();

  UserStore provideUserStore();

  TelematicsInteractor provideInteractor();

  SharedPreferences getSharedPreferences();
}
