/*
 * Renders the single header row by hosting four fragments inside the header's containers.
 * createViewHolder hands back the cached holder while its weak reference still resolves, so
 * repeated requests share one view and one set of fragments. bindView puts each fragment into its
 * container through the child fragment manager of the fragment tagged CarFragment.TAG. It then
 * sets click handlers that forward to the TelematicsListener and asks each fragment to refresh.
 */
package com.ralvadex.dm.lib.ui.timeline.Header;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.ViewRenderer;
import com.ralvadex.dm.lib.fragments.CarFragment;
import com.ralvadex.dm.lib.ui.timeline.TelematicsListener;
import com.ralvadex.dm.lib.ui.timeline.TimelineListener;

import java.lang.ref.WeakReference;

import remoto.library.api.model.DeviceFeedItem;

public class HeaderRenderer extends ViewRenderer<DeviceFeedItem, HeaderHolder> {


    /**
     * Shared by createViewHolder and bindView so that a live holder is reused rather than inflated
     * again.
     */
    private WeakReference<HeaderHolder> mWrappedHolderRef;

    @NonNull
    private final TelematicsListener mListener;

    public HeaderRenderer(int type,
                          @NonNull Context context,
                          @NonNull TimelineListener listener) {
        super(type, context);
        // The listener must also implement TelematicsListener, otherwise construction throws
        // ClassCastException.
        this.mListener = (TelematicsListener) listener;
    }

    @Override
    public void bindView(@NonNull DeviceFeedItem item, @NonNull HeaderHolder holder, int position) {
        bindView(item, holder);
    }

    @Override
    public void bindView(@NonNull DeviceFeedItem item, @NonNull HeaderHolder holder) {
        // A holder is recorded only when none is cached, so later binds work on the cached holder
        // even if a different one is passed in.
        if(mWrappedHolderRef == null || mWrappedHolderRef.get() == null) {
            mWrappedHolderRef = new WeakReference<>(holder);
        }

        // Precondition: the context is an AppCompatActivity, and a fragment tagged CarFragment.TAG
        // is already added to it.
        FragmentManager fragmentManager = ((AppCompatActivity) getContext()).getSupportFragmentManager();
        Fragment carFragment = fragmentManager.findFragmentByTag(CarFragment.TAG);
        FragmentManager childFragmentManager = carFragment.getChildFragmentManager();
        // Each replace swaps whatever is in the container for the holder's own fragment.
        // commitAllowingStateLoss schedules the transaction rather than running it at once, and
        // unlike commit it does not throw when the activity state is already saved.
        childFragmentManager.beginTransaction()
                .replace(mWrappedHolderRef.get().title.getId(), mWrappedHolderRef.get().titleFragment)
                .replace(mWrappedHolderRef.get().drivingEfficiency.getId(), mWrappedHolderRef.get().drivingEfficiencyFragment)
                .replace(mWrappedHolderRef.get().telematic.getId(), mWrappedHolderRef.get().telematicFragment)
                .replace(mWrappedHolderRef.get().location.getId(), mWrappedHolderRef.get().locationFragment)
                .commitAllowingStateLoss();

        mWrappedHolderRef.get().drivingEfficiency.setOnClickListener(v -> mListener.onDrivingEfficiencyClicked());
        mWrappedHolderRef.get().location_fg.setOnClickListener(v -> mListener.onCarLocationClicked());

        // The refresh runs on every bind, so rebinding the header is how its sections pick up new
        // data.
        mWrappedHolderRef.get().titleFragment.updateInfo();
        mWrappedHolderRef.get().drivingEfficiencyFragment.updateInfo();
        mWrappedHolderRef.get().telematicFragment.updateInfo();
        mWrappedHolderRef.get().locationFragment.updateInfo();
    }

    @NonNull
    @Override
    public HeaderHolder createViewHolder(@Nullable ViewGroup parent) {
        // Reuse the existing header holder while it is still alive
        if(mWrappedHolderRef != null && mWrappedHolderRef.get() != null) {
            return mWrappedHolderRef.get();
        }
        return new HeaderHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_timeline_header, parent, false));
    }
}
