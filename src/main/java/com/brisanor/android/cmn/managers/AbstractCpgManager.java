/*
 * Gives the app's entities their shared services: the context passed to onCreate, a private
 * preferences file opened on first use, a migration manager built on first use, and a cache of
 * entities keyed by class. getEntity looks in that cache first and otherwise builds the entity by
 * reflection, passing this provider to its constructor, so each class is built at most once as
 * long as creation succeeds. onCreate must run before getSharedPreferences or
 * runApplicationTypeMigration, because both reach the context through it.
 */
package com.brisanor.android.cmn.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.brisanor.android.cmn.interfaces.IAbstractEntity;
import com.brisanor.android.cmn.interfaces.IAbstractEntityProvider;

import java.util.HashMap;

public abstract class AbstractCpgManager implements IAbstractEntityProvider {
    private Context appContext;

    private SharedPreferences prefs;
    private ApplicationTypeMigrationManager migrationManager;

    /**
     * Called on the first runApplicationTypeMigration call with the preferences from
     * getSharedPreferences; the result is then reused.
     */
    protected abstract ApplicationTypeMigrationManager instantiateApplicationTypeManager(SharedPreferences prefs);
    public Context getApplicationContext() {
        return appContext;
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        if (prefs == null) {
            prefs = getApplicationContext().getSharedPreferences("ApplicationPreferences", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    protected ApplicationTypeMigrationManager runApplicationTypeMigration() {
        if (migrationManager == null) {
            migrationManager = instantiateApplicationTypeManager(getSharedPreferences());
        }
        return migrationManager;
    }

    public void onCreate(Context castedTo) {
        appContext = castedTo;
    }

    private HashMap<Class<?>, IAbstractEntity> entities = new HashMap<Class<?>, IAbstractEntity>();
    @Override
    public<T extends IAbstractEntity> T getEntity(Class<T> clazz) {
        T instance = findEntity(clazz);
        if (instance == null) {
            instance = createEntity(clazz);
            // A failed creation is not cached, so the next call for the same class tries again.
            if(instance != null) {
                entities.put(clazz, instance);
            }
        }
        return instance;

    }

    private<T extends IAbstractEntity> T findEntity(Class<T> clazz) {
        IAbstractEntity instance = entities.get(clazz);
        if(instance == null) {
            for(IAbstractEntity anEntity: entities.values()) {
                // This fallback lets a caller ask for a base class and get a cached instance whose
                // direct superclass is that class. Only one level of inheritance is checked, and
                // when several match, the last one seen wins.
                if(clazz == anEntity.getClass().getSuperclass()) instance = anEntity;
            }
        }
        return (T)instance;
    }

    private<T extends IAbstractEntity> T createEntity(Class<T> clazz) {
        Class<?>[] cargs = {IAbstractEntityProvider.class};
        IAbstractEntity instance;
        try {
            // Needs a constructor that takes exactly one IAbstractEntityProvider. Any failure,
            // such as an abstract class or a missing constructor, is printed and yields null.
            instance = clazz.getDeclaredConstructor(cargs).newInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
            instance = null;
        }
        return (T)instance;
    }
}
