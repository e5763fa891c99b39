/*
 * Downloads a URL into a file, resuming from where an earlier partial file stopped.
 */
package com.brisanor.android.cmn.network;

import java.io.File;

public class FileDownloadNetworkRequest extends NetworkRequest {

    public FileDownloadNetworkRequest(String url, String downloadDestination) {
        super(url, NetworkRequestMethod.GET);
        setDownloadDestination(downloadDestination);

        File file = getDownloadFile();
        // If part of the file is already there, only the bytes after it are requested; a 4096-byte
        // file sends Range: bytes=4096-.
        if (file.exists()) {
            setRequestHeader("Range", "bytes=" + file.length() + "-");
        }
    }

    @Override
    public void runWithCompletionHandler(CompletionHandler completionHandler) {
        super.runWithCompletionHandler(completionHandler);
    }

    /**
     * Left empty so that a canceled download keeps its partial file for a later resume.
     */
    @Override
    protected void deleteDownloadFile() {
    }

    /**
     * Handles a successful completion of the task on the completion Handler.
     */
    @Override
    protected void notifySuccess() {
        completionHandler.onSuccess(this);
    }
}
