/*
 * Swaps the network request used by the shared feedback dialog for a FeedbackRequest, leaving view
 * creation to the base fragment.
 */
package com.brisanor.android.lcmn.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brisanor.android.cmn.network.NetworkRequest;
import com.brisanor.android.cmn.ui.dialogs.BaseFeedbackDialogFragment;
import com.brisanor.android.lcmn.requests.FeedbackRequest;

import java.io.File;

public class LibraryFeedbackDialog extends BaseFeedbackDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected NetworkRequest getFeedbackNetworkRequest(String tvName, String tvEmail, String tvFeedback, File file) {
        // The base dialog supplies the entered name, email, feedback text and a file, which are
        // passed unchanged into the returned request.
        return new FeedbackRequest(tvName, tvEmail, tvFeedback, file);
    }
}
