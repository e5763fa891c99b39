/*
 * Callback contract for passing an activity result's request code, result code and intent onward.
 */
package com.ralvadex.dm.lib.fragments;

import android.content.Intent;

public interface OnActivityResultHandler {

    void handleOnActivityResult(int requestCode, int resultCode, Intent data);
}
