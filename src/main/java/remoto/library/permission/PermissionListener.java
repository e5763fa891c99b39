/*
 * Receives the result code of a permission request made through PermissionManager.
 */
package remoto.library.permission;

public interface PermissionListener {

    void onResult(int result);

}
