/*
 * Renders the load-more card, which shows either a loading layout or a repeat layout. A full bind
 * stores the holder weakly and wires the repeat button. Clicking it tells the listener to load
 * more and switches the card to loading at once. A payload bind reads a Boolean loading flag and
 * toggles the two layouts on the stored holder. This means a full bind must run before any payload
 * bind.
 */
package com.ralvadex.dm.lib.ui.timeline.More;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvadex.dm.lib.adapters.ViewRenderer;
import com.ralvadex.dm.lib.ui.timeline.BaseListListener;
import com.ralvadex.dm.lib.ui.timeline.TelematicsListener;

import java.lang.ref.WeakReference;
import java.util.List;

import remoto.library.R;
import remoto.library.api.model.DeviceFeedItem;
import remoto.library.utils.Log;

public class LoadMoreCardViewRenderer extends ViewRenderer<DeviceFeedItem, LoadMoreViewHolder> {

    private WeakReference<LoadMoreViewHolder> mWrappedHolderRef;

    @NonNull
    private final TelematicsListener mListener;

    public LoadMoreCardViewRenderer(int type,
                                    @NonNull Context context,
                                    @NonNull BaseListListener listener) {
        super(type, context);
        // The listener must also implement TelematicsListener, otherwise construction throws
        // ClassCastException.
        this.mListener = (TelematicsListener) listener;
    }

    @Override
    public void bindView(@NonNull final DeviceFeedItem item, @NonNull final LoadMoreViewHolder holder, int position) {
        bindView(item, holder);
    }

    // The first payload tells whether loading is in progress
    @Override
    public void bindView(@NonNull final DeviceFeedItem item, @NonNull final LoadMoreViewHolder holder, List payloads) {
        // Precondition: payloads is non-empty and its first element is a Boolean, or the unboxing
        // cast throws.
        Log.logStr("TimelineFragment", " payloads " + payloads.size());
        // false shows the repeat layout so the user can try again, and true shows the loading
        // layout. Exactly one of the two is visible after either branch.
        if(!(boolean) payloads.get(0)){
            Log.logStr("TimelineFragment", " FALSEEEEEEE");

            // Works on the holder saved by the last full bind, not on the holder passed to this
            // call.
            mWrappedHolderRef.get().loadingLayout.setVisibility(View.GONE);
            mWrappedHolderRef.get().repeatLayout.setVisibility(View.VISIBLE);
        } else {
            Log.logStr("TimelineFragment", " TRUEEEEEEEE");
            mWrappedHolderRef.get().loadingLayout.setVisibility(View.VISIBLE);
            mWrappedHolderRef.get().repeatLayout.setVisibility(View.GONE);
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public void bindView(@NonNull final DeviceFeedItem item, @NonNull final LoadMoreViewHolder holder) {
        // Replaced on every full bind, so payload updates and the click handler reach the holder
        // bound most recently.
        mWrappedHolderRef = new WeakReference<>(holder);


        mWrappedHolderRef.get().repeat.setOnClickListener(view -> {
            mListener.onLoadMoreClicked();
            // Swapping to the loading layout right after the callback gives feedback before any
            // payload rebind arrives.
            mWrappedHolderRef.get().repeatLayout.setVisibility(View.GONE);
            mWrappedHolderRef.get().loadingLayout.setVisibility(View.VISIBLE);
        });
    }

    @Override
    @NonNull
    public LoadMoreViewHolder createViewHolder(@Nullable ViewGroup parent) {
        return new LoadMoreViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.timeline_card_load_more, parent, false));
    }
}
