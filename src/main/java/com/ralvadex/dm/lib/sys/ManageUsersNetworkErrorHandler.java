package com.ralvadex.dm.lib.sys;

import com.ralvadex.dm.lib.ManageUsersActivity;

/**
 * The error handler of the screen that manages the users of a car; the screen answers the
 * refusals it expects itself, and the rest get the common handling.
 */
public class ManageUsersNetworkErrorHandler extends NetworkErrorHandler {

    public ManageUsersNetworkErrorHandler(ManageUsersActivity activity) {
        super(activity);
    }
}
