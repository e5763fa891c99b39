/*
 * Process-wide holder for the application Context, its package name and a RemotoApi. getInstance
 * creates the single instance with double-checked locking on the volatile field, so only the first
 * Context passed is kept. getInstanceContext throws NullPointerException until getInstance has
 * run. getApi returns null until initApi is called.
 */
package remoto.library;

import android.annotation.SuppressLint;
import android.content.Context;

import remoto.library.api.server.RemotoApi;

public class RemotoLib {
    @SuppressLint("StaticFieldLeak")
    private static volatile RemotoLib instance;
    private static RemotoApi api;

    private final Context context;
    private static String packageName;

    private RemotoLib(Context context) {
        this.context = context;
        packageName = context.getPackageName();
    }

    public static RemotoLib getInstance(Context context) {
        // Copying the volatile field into a local means the common path, where the instance
        // already exists, reads it only once.
        RemotoLib localInstance = instance;
        if (localInstance == null) {
            synchronized (RemotoLib.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new RemotoLib(context);
                }
            }
        }
        return localInstance;
    }

    private Context getContext() {
        return context;
    }

    public static void initApi(RemotoApi api) {
        RemotoLib.api = api;
    }

    public static RemotoApi getApi() {
        return api;
    }

    static public String getPackageName() {
        return packageName;
    }

    static public Context getInstanceContext() {
        return instance.getContext();
    }
}
