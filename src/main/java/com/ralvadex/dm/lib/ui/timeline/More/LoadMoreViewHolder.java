/*
 * Caches the views of the load-more card, looking up the content, loading and repeat layouts,
 * error text and repeat button by id once. The renderer then only toggles the visibility of the
 * two layouts and listens on the button.
 */
package com.ralvadex.dm.lib.ui.timeline.More;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import remoto.library.R;

public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
    public LoadMoreViewHolder(View itemView) {
        super(itemView);
        content = itemView.findViewById(R.id.content);
        loadingLayout = itemView.findViewById(R.id.loadingLayout);
        repeatLayout = itemView.findViewById(R.id.repeatLayout);
        error = itemView.findViewById(R.id.error);
        repeat = itemView.findViewById(R.id.repeat);
    }

    View content;

    View loadingLayout;
    View repeatLayout;

    TextView error;
    Button repeat;
}
