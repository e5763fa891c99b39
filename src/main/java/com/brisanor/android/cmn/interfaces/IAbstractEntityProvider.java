/*
 * Declares a lookup that returns the single kept entity of a given class, plus the application's
 * preferences.
 */
package com.brisanor.android.cmn.interfaces;

import android.content.SharedPreferences;

/**
 * Hands out the shared entities (stores and managers) and the application preferences.
 */
public interface IAbstractEntityProvider {
    <T extends IAbstractEntity> T getEntity(Class<T> clazz);

    SharedPreferences getSharedPreferences();
}
