/*
 * Base for objects that create and fill RecyclerView view holders for one kind of card. A subclass
 * inflates its layout in createViewHolder and copies a card of type M into the holder in bindView.
 * The view type and Context are fixed at construction.
 */
package remoto.library.cards;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class CardViewRenderer<M extends RemotoCard, VH extends RecyclerView.ViewHolder> {

    private final int mViewType;

    @NonNull
    private final Context mContext;

    public CardViewRenderer(int viewType, @NonNull Context context) {
        mViewType = viewType;
        mContext = context;
    }

    @NonNull
    protected Context getContext() {
        return mContext;
    }

    public int getType() {
        return mViewType;
    }

    /**
     * Inflates without attaching, so parent only supplies layout params for the root view, and a
     * null parent drops them.
     */
    @NonNull
    protected View inflate(@LayoutRes int resource,
                           @Nullable ViewGroup parent) {
        return inflate(resource, parent, false);
    }

    /**
     * With attachToRoot true LayoutInflater adds the view to parent and returns parent instead of
     * the new view.
     */
    @NonNull
    protected View inflate(@LayoutRes int resource,
                           @Nullable ViewGroup parent,
                           boolean attachToRoot) {
        return LayoutInflater.from(getContext()).inflate(resource, parent, attachToRoot);
    }

    @NonNull
    public abstract VH createViewHolder(@Nullable ViewGroup parent);

    public abstract void bindView(@NonNull M card, @NonNull VH holder);

}
