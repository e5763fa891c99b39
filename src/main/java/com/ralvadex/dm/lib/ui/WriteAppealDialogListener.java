/*
 * Callback carrying the comment text entered in a write-appeal step.
 */
package com.ralvadex.dm.lib.ui;

public interface WriteAppealDialogListener {
    void finishStepWriteAppeal(String comment);
}
