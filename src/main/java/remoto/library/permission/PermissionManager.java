package remoto.library.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Used to request permissions that are not granted at runtime.
 * Can also show the user a more-info panel about a blocked permission. See {@link PermissionBlockedSnackbar}
 */
public final class PermissionManager {

    /**
     * Means that the permission has been granted
     */
    public final static int GRANTED = 0;
    /**
     * Means that the permission has been denied by the user but the user can accept it
     */
    public final static int DENIED = 1;
    /**
     * Means that the permission has been denied by the user, but the user can no longer ask for this
     * permission because he blocked it.
     */
    public final static int BLOCKED_OR_NEVER_ASKED = 2;

    private static PermissionManager sPermissionManager;
    /**
     * One listener list per permission name; a key exists only while a request is open, so a
     * second call joins the open request instead of starting another.
     */
    private static Map<String, Collection<WeakReference<PermissionListener>>> sPendingPermissionRequests;


    /**
     * Asks the user for a permission.
     * When the user has granted the permission, the permissionListener's onResult method will be called with the {@link #GRANTED} value.
     * @param activity The activity instance that will be used to request the permission from the user.
     * @param permission A permission as listed in the {@link android.Manifest.permission} class.
     * @param permissionListener The permission listener that will receive the result.
     * @param permissionRationale The explanation that is shown to the user if needed.
     */
    public static void askForPermission(Activity activity, String permission, PermissionListener permissionListener, String permissionRationale){
        // getInstance must run first: the constructor is what creates the pending map.
        PermissionManager permissionManager = PermissionManager.getInstance();
        // Listeners are held weakly; dropping collected ones keeps lists from growing, though an
        // emptied list stays as a key.
        permissionManager.cleanupPendingRequestList();
        if (sPendingPermissionRequests.containsKey(permission)){
            // There is already a permission request pending
            Collection<WeakReference<PermissionListener>> listeners = sPendingPermissionRequests.get(permission);
            listeners.add(new WeakReference<>(permissionListener));
        }else {
            // Registered before the check, because notifyListeners reads and then removes this
            // entry.
            sPendingPermissionRequests.put(permission, new ArrayList<>());
            sPendingPermissionRequests.get(permission).add(new WeakReference<>(permissionListener));
            int checkSelfPermissionResult = ContextCompat.checkSelfPermission(activity, permission);
            if (checkSelfPermissionResult == PackageManager.PERMISSION_GRANTED){
                // Permission has been granted
                permissionManager.notifyListeners(permission, checkSelfPermissionResult);
            }else{
                // The delegate activity asks the user and is expected to report back through
                // onPermissionResponse.
                activity.startActivity(PermissionRequestDelegateActivity.newIntent(
                        activity, permission, permissionRationale));
            }
        }
    }

    /**
     * True only if every given permission is granted; with no arguments it returns true.
     */
    public static boolean hasPermission(Activity activity, String... permission){
        boolean hasPermission = true;
        for (String p : permission){
            if (ActivityCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED){
                hasPermission = false;
            }
        }
        return hasPermission;
    }

    private static PermissionManager getInstance(){
        if (sPermissionManager == null){
            sPermissionManager = new PermissionManager();
        }
        return sPermissionManager;
    }

    /**
     * Called with the user's answer; listeners for that permission get it once and the pending
     * entry is cleared.
     */
    static void onPermissionResponse(String permission, int result){
        PermissionManager permissionManager = PermissionManager.getInstance();
        permissionManager.notifyListeners(permission, result);
    }

    private PermissionManager(){
        sPendingPermissionRequests = new HashMap<>();
    }

    private void notifyListeners(String permission, int result){
        // Throws if no request is pending for this permission, as the map returns null.
        // Remove all pending requestListener before notifying, so a listener may ask again
        Collection<WeakReference<PermissionListener>> listeners = sPendingPermissionRequests.remove(permission);
        for (WeakReference<PermissionListener> listenerWeakReference : listeners){
            PermissionListener listener = listenerWeakReference.get();
            if (listener != null){
                listener.onResult(result);
            }
        }
    }

    private void cleanupPendingRequestList(){
        for (Collection<WeakReference<PermissionListener>> references : sPendingPermissionRequests.values()){
            Iterator<WeakReference<PermissionListener>> iterator = references.iterator();
            while (iterator.hasNext()){
                if (iterator.next().get() == null){
                    iterator.remove();
                }
            }
        }
    }

    public static void showPermissionBlockedInfo(Context context, View rootView, int permissionType){
        new PermissionBlockedSnackbar(context, permissionType).open(rootView);
    }
}
