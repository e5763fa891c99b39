/*
 * Declares the shared feedback a screen provides: error and success messages with a Clickable
 * callback, progress display and button enabling.
 */
package com.ralvadex.dm.lib.views;

public interface BaseView {
    public interface Clickable {
        void onClick();
    }

    void showError(String title, String message, Clickable clickable);

    void showSuccess(String message, Clickable clickable);

    void showProgress();

    void hideProgress();

    void disableButtons();

    void enableButtons();
}
