package com.ralvadex.dm.lib;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.ralvadex.dm.lib.domain.RequestHistoryItem;
import com.ralvadex.dm.lib.sys.UIUtils;

import java.util.List;

/**
 * What the request screens (call-back, credit, insurance, auto parts) share: a pick from a list
 * and the status block of a sent request.
 */
class ServiceRequestViews {

    interface Pick {
        void picked(int position);
    }

    static void pick(Activity activity, List<String> names, Pick pick) {
        new AlertDialog.Builder(activity)
                .setItems(names.toArray(new String[0]), (dialog, which) -> pick.picked(which))
                .show();
    }

    /**
     * Lists a request's statuses in the screen's status block (id request_status_list).
     */
    static void showStatuses(Activity activity, List<RequestHistoryItem> statuses) {
        ViewGroup holder = (ViewGroup) activity.findViewById(R.id.request_status_list);
        holder.removeAllViews();
        if (statuses == null || statuses.isEmpty()) {
            holder.setVisibility(View.GONE);
            return;
        }
        holder.setVisibility(View.VISIBLE);
        for (RequestHistoryItem item : statuses) {
            UIUtils.inflateRequestHistoryView(item, holder);
        }
    }
}
