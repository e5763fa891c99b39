/*
 * Drives a RecyclerView whose rows are models handled by ViewRenderer objects registered per item
 * type; each model's getItemType picks the renderer that creates and binds its holder. The
 * one-argument setItems and addItems drop models whose type has no renderer, so renderers must be
 * registered first. When a bind reaches a last item that is not final, the adapter appends a
 * LoadMoreCard and asks the EventListener to load more. initLoadingMore(false) later takes the
 * card away.
 */
package com.ralvadex.dm.lib.adapters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.ralvadex.dm.lib.ui.timeline.More.LoadMoreCard;

import java.util.ArrayList;
import java.util.List;

import remoto.library.api.model.ModelAbstract;
import remoto.library.utils.Log;

public class RecyclerViewAdapter extends RecyclerView.Adapter {

    @NonNull
    private final ArrayList<ModelAbstract> mItems = new ArrayList<>();

    @NonNull
    private final SparseArray<ViewRenderer> mRenderers = new SparseArray<>();

    private RecyclerView mRecyclerView;

    private final String TAG = getClass().getName();

    /**
     * True while a load-more card is pending, so further binds near the end start no new request.
     * Reset by the one-argument setItems and by initLoadingMore(false).
     */
    private boolean isLoading = false;

    /**
     * Switch for paging set by setLoadingMore; while it is false, reaching the end never starts a
     * load.
     */
    private boolean loadingMore = true;

    private EventListener eventListener;

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        final ViewRenderer viewRenderer = mRenderers.get(type);
        // A view type with no renderer cannot be built, so this fails at once and puts the type
        // number in the message.
        if (viewRenderer == null) { throw new RuntimeException
                ("Not supported Item View Type: " + type); }
        return viewRenderer.createViewHolder(parent);
    }

    /**
     * Регистрация рендера.
     *
     * @param renderer рендерер.
     * @throws RuntimeException в случае если рендерер с определённым типом уже зарегистрирован.
     */
    public void registerRenderer(@NonNull ViewRenderer renderer) {
        final int type = renderer.getType();
        // Each type may have only one renderer; a second registration throws instead of replacing
        // the first.
        if (mRenderers.get(type) != null) { throw new RuntimeException
                ("ViewRenderer already exist with this type: " + type); }
        mRenderers.put(type, renderer);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position, @Nullable java.util.List payloads) {

        // Checked before both the full and the partial bind path, so the paging trigger runs
        // whichever way RecyclerView binds.
        initLoadingIfNeeded(position);

        // With no payloads this falls back to the full bind; otherwise the renderer receives the
        // payloads for a partial update.
        if(payloads == null || payloads.isEmpty()){
            onBindViewHolder(viewHolder, position);
        }else {
            ModelAbstract model = getItem(position);
            final ViewRenderer viewRenderer = mRenderers.get(model.getItemType());
            if (viewRenderer == null) { throw new UnsupportedViewHolderException(viewHolder); }
            viewRenderer.bindView(model, viewHolder, payloads);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final ModelAbstract model = getItem(position);

        final ViewRenderer viewRenderer = mRenderers.get(model.getItemType());
        if (viewRenderer == null) { throw new UnsupportedViewHolderException(viewHolder); }
        viewRenderer.bindView(model, viewHolder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getItemType();
    }

    @NonNull
    @SuppressWarnings("unchecked")
    private <T extends ModelAbstract> T getItem(int position) {
        return (T) mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * True only for the last position whose model is not final. For example, with 10 items,
     * position 9 qualifies unless item 9 reports isFinal.
     */
    private boolean isLastOrNotFinalItem(int position) {
        return position >= getItemCount() - 1 && !getItem(position).isFinal();
    }

    /**
     * Walks back from the end past any LoadMoreCard and returns the last real model, or null if
     * there is none.
     */
    public ModelAbstract getLastItem(){
        for (int i = getItemCount()-1; i >= 0; i--){
            if (!(getItem(i) instanceof LoadMoreCard)) {
                return getItem(i);
            }
        }
        return null;
    }

    /**
     * Clears and refills the list, then reports the whole range as inserted. isLoading is reset so
     * paging can start again for the new data.
     */
    public void setItems(@NonNull List<? extends ModelAbstract> items) {
        isLoading = false;
        mItems.clear();
        mItems.addAll(validateItems(items));
        notifyItemRangeInserted(0,mItems.size());
    }

    public void addItems(@NonNull List<? extends ModelAbstract> items) {
        final List<? extends ModelAbstract> newList = validateItems(items);
        mItems.addAll(newList);
        // The insert starts at the new size minus the added count. For example, 8 old items plus 3
        // valid new ones gives a start of 11 − 3 = 8 and a count of 3.
        notifyItemRangeInserted(mItems.size() - newList.size(),newList.size());
    }

    public List<? extends ModelAbstract> getItems() {
        return mItems;
    }

    private List<? extends ModelAbstract> validateItems(List<? extends ModelAbstract> list) {
        final List<ModelAbstract> models = new ArrayList<>();
        for (final ModelAbstract model : list) {
            if (mRenderers.indexOfKey(model.getItemType()) >= 0) { models.add(model); }
        }
        return models;
    }

    public void initLoadingMore(boolean isLoading){
        Log.logStr(TAG, "loadMoreFromAdapter");
        this.isLoading = isLoading;
        // When starting, a LoadMoreCard is appended as the last row and announced before the
        // listener is asked for more items.
        if (isLoading) {
            mItems.add(new LoadMoreCard());
            notifyItemInserted(mItems.size() - 1);
            if (eventListener != null) eventListener.loadMoreItems();
        } else {
            // When stopping, the last row is taken to be the card added at the start of loading.
            int position = getItemCount() - 1;
            if (position > 0){//при помощи notify подаём команду про скрытие кнопки
                notifyItemChanged(position, true);
                mItems.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public interface EventListener{
       void loadMoreItems();
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    /**
     * Unlike the other setItems, these models are not filtered by renderer type. The diff is
     * computed between the current and new lists before mItems is replaced, and dispatchUpdatesTo
     * then reports only the changes.
     */
    public void setItems(@NonNull List<? extends ModelAbstract> newItems,
                                @NonNull DiffCallback diffCallback) {
        diffCallback.setItems(mItems, newItems);
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        mItems.clear();
        mItems.addAll(newItems);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    /**
     * Inserting items while RecyclerView is computing a layout is not allowed. In that case adding
     * the card is posted to run after the current pass.
     */
    private void initLoadingIfNeeded(int position){
        if(!isLoading && loadingMore && isLastOrNotFinalItem(position)){
            if(!mRecyclerView.isComputingLayout()){
                initLoadingMore(true);
            }else {
                mRecyclerView.post(()->{
                    initLoadingMore( true);
                });
            }
        }
    }

    /**
     * Subclasses receive the old and new lists through setItems before DiffUtil runs, then compare
     * them in the usual DiffUtil.Callback methods.
     */
    public abstract static class DiffCallback<BM extends ModelAbstract> extends DiffUtil.Callback {

        public abstract void setItems(@NonNull List<BM> oldItems, @NonNull List<BM> newItems);

    }

    private static final class UnsupportedViewHolderException extends RuntimeException {

        UnsupportedViewHolderException(@NonNull RecyclerView.ViewHolder viewHolder) {
            super("Not supported View Holder: " + viewHolder.getClass().getSimpleName());
        }
    }
}
