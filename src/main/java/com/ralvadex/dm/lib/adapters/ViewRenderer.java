/*
 * A subclass supplies createViewHolder and the two-argument bindView, and keeps the type id given
 * at construction. The position and payload overloads both fall back to a full bind. A subclass
 * overrides them only to use the position or to apply partial updates.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import remoto.library.api.model.ModelAbstract;

/**
 * Builds and binds the views of one item type for RecyclerViewAdapter, which routes each item to
 * the renderer registered under its getItemType().
 */
public abstract class ViewRenderer<M extends ModelAbstract, VH extends RecyclerView.ViewHolder> {

    private final int mType;

    @NonNull
    private final Context mContext;

    public ViewRenderer(int type, @NonNull Context context) {
        mType = type;
        mContext = context;
    }

    @NonNull
    protected Context getContext() {
        return mContext;
    }

    public int getType() {
        return mType;
    }

    /**
     * parent may be null, so an implementation has to be able to inflate without it.
     */
    @NonNull
    public abstract VH createViewHolder(@Nullable ViewGroup parent);

    public abstract void bindView(@NonNull M model, @NonNull VH holder);

    /** A full bind at a position. */
    public void bindView(@NonNull M model, @NonNull VH holder, int position) {
        // The position is dropped here; an override can use it.
        bindView(model, holder);
    }

    /** A partial bind with the payloads of notifyItemChanged. */
    public void bindView(@NonNull M model, @NonNull VH holder, @NonNull List payloads) {
        // The payloads are not read here, so a partial update still rebinds everything unless a
        // subclass overrides this method.
        bindView(model, holder);
    }
}
