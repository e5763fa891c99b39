/*
 * The request contract: run blocks and either returns the result or throws, while
 * runWithCompletionHandler reports success or failure through callbacks; a separate handler type
 * receives download progress.
 */
package com.brisanor.android.cmn.network;

/**
 * A request that runs synchronously, or in the background with its result handed to a handler.
 */
public interface INetworkRequest {
    Object run() throws Exception;

    void runWithCompletionHandler(CompletionHandler handler);

    void cancel();

    interface CompletionHandler {
        void onSuccess(Object response);

        void onError(Exception e);
    }

    interface ProgressHandler {
        void onProgress(int bytesDownloaded, int contentLength);
    }
}
