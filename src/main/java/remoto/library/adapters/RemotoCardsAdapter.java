/*
 * Shows RemotoCard items in a RecyclerView and hands view creation and binding to one
 * CardViewRenderer per card type. The renderers are registered in the constructor. Swiping a card
 * right drops it from the list at once and shows a Snackbar offering undo, which reinserts it.
 * Only a dismissal without undo reports the removal to the EventListener. Binding the last item
 * asks the listener to load more. Lists are replaced or extended directly, or replaced through a
 * DiffUtil variant that dispatches precise change notifications.
 */
package remoto.library.adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import remoto.library.cards.CardViewRenderer;
import remoto.library.cards.RemotoCard;
import remoto.library.cards.emergency.EmergencyCard;
import remoto.library.cards.emergency.EmergencyCardViewRenderer;
import remoto.library.cards.fuelends.FuelEndsCard;
import remoto.library.cards.fuelends.FuelEndsCardViewRenderer;
import remoto.library.cards.invoice.InvoiceForPaymentCard;
import remoto.library.cards.invoice.InvoiceForPaymentCardViewRenderer;
import remoto.library.cards.message.MessageCard;
import remoto.library.cards.message.MessageCardViewRenderer;
import remoto.library.cards.newcar.NewCarCard;
import remoto.library.cards.newcar.NewCarCardViewRenderer;
import remoto.library.cards.route.RouteCard;
import remoto.library.cards.route.RouteCardViewRenderer;
import remoto.library.cards.service.CarInServiceCard;
import remoto.library.cards.service.ServiceCardViewRenderer;
import remoto.library.cards.survey.SurveyCard;
import remoto.library.cards.survey.SurveyCardViewRenderer;

public class RemotoCardsAdapter extends RecyclerView.Adapter {


    /**
     * Backing list. Positions in it are the adapter positions used by binding, swiping and undo.
     */
    @NonNull
    private final ArrayList<RemotoCard> mItems;

    /**
     * Maps each card type to its renderer. getItemViewType returns that same type, so the type
     * ties a card to its view holder.
     */
    @NonNull
    private final SparseArray<CardViewRenderer> mRenderers;

    /**
     * Must be set before the last item binds or a swipe is dismissed, since both call it without a
     * null check.
     */
    private EventListener eventListener;

    /**
     * Set only in onAttachedToRecyclerView. The Snackbar and the undo scrolling need it.
     */
    private RecyclerView mRecyclerView;
    private final String TAG = getClass().getName();

    public RemotoCardsAdapter(Context context) {
        mItems = new ArrayList<>();
        mRenderers = new SparseArray<>();
        registerRenderer(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, which is the card's own type, so an unregistered
        // type fails here.
        CardViewRenderer renderer = mRenderers.get(viewType);
        if (renderer == null) {
            throw new RuntimeException("Not supported Item View Type: " + viewType);
        }
        return renderer.createViewHolder(parent);
    }

    /**
     * Registers the eight built-in card types. Two renderers sharing a TYPE would make the
     * constructor throw.
     */
    private void registerRenderer(Context context) {
        registerRenderer(new EmergencyCardViewRenderer(EmergencyCard.TYPE, context));
        registerRenderer(new FuelEndsCardViewRenderer(FuelEndsCard.TYPE, context));
        registerRenderer(new InvoiceForPaymentCardViewRenderer(InvoiceForPaymentCard.TYPE, context));
        registerRenderer(new MessageCardViewRenderer(MessageCard.TYPE, context));
        registerRenderer(new NewCarCardViewRenderer(NewCarCard.TYPE, context));
        registerRenderer(new RouteCardViewRenderer(RouteCard.TYPE, context));
        registerRenderer(new ServiceCardViewRenderer(CarInServiceCard.TYPE, context));
        registerRenderer(new SurveyCardViewRenderer(SurveyCard.TYPE, context));
    }

    public void registerRenderer(@NonNull CardViewRenderer renderer) {
        int type = renderer.getType();
        // Duplicate types are rejected rather than silently replacing the earlier renderer.
        if (mRenderers.get(type) != null) {
            throw new RuntimeException("ViewRenderer already exist with this type: " + type);
        }
        mRenderers.put(type, renderer);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With 10 items, binding position 9 satisfies 9 >= 9 and triggers loadMoreItems. The call
        // repeats every time that last position is rebound.
        if (position >= getItemCount() - 1) {
            eventListener.loadMoreItems();
        }
        RemotoCard item = getItem(position);
        // The renderer is found by the item's type, not the holder's view type. The two match
        // because getItemViewType uses the same value.
        CardViewRenderer renderer = mRenderers.get(item.getType());
        if (renderer == null) {
            throw new RuntimeException("Not supported View Holder: " + holder);
        }
        renderer.bindView(item, holder);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    /**
     * Unchecked cast. Asking for the wrong card class fails with ClassCastException where the
     * caller assigns the result.
     */
    @NonNull
    public <T extends RemotoCard> T getItem(int position) {
        return (T) mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Replaces the contents without calling any notify method, so the RecyclerView is not told
     * about the change here.
     */
    public void setItems(@NonNull List<? extends RemotoCard> items) {
        mItems.clear();
        mItems.addAll(items);
    }

    /**
     * Appends without calling any notify method, like the setItems above.
     */
    public void addItems(@NonNull List<? extends RemotoCard> items) {
        mItems.addAll(items);
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setItems(@NonNull List<? extends RemotoCard> newItems, @NonNull DiffCallback diffCallback) {
        // The callback receives mItems itself, not a copy. The diff must therefore be calculated
        // before the clear below, or old and new would be the same list.
        diffCallback.setItems(mItems, newItems);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        mItems.clear();
        mItems.addAll(newItems);
        // Dispatching after the swap means the RecyclerView sees the new contents when it rebinds.
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // A new ItemTouchHelper is attached every time the adapter is attached to a RecyclerView.
        ItemTouchHelper.Callback callback = new CardItemTouchHelperCallback();
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    public interface EventListener {
        void loadMoreItems();

        void onItemRemoved(int position);

        void onItemViewClicked(View view, boolean isLongClick);

    }

    /**
     * Handles right swipes only. Drag is off and onMove always refuses.
     */
    private class CardItemTouchHelperCallback extends ItemTouchHelper.SimpleCallback {

        private static final float ALPHA_FULL = 1.0f;
        private int adapterPosition;
        private RemotoCard item;

        private CardItemTouchHelperCallback() {
            // 0 disables drag directions. RIGHT is the only swipe direction allowed.
            super(0, ItemTouchHelper.RIGHT);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        //RemotoCard is removed, but with keeping reference to RemotoCard, so can be added again
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
            // Position and item are kept in fields; undo and dismissal use final copies, so a
            // second swipe before the first Snackbar closes does not change them.
            adapterPosition = viewHolder.getAdapterPosition();
            item = mItems.get(adapterPosition);
            final int swipedPosition = adapterPosition;
            final RemotoCard swipedItem = item;
            // Uses the attached RecyclerView as the Snackbar's anchor.
            final Snackbar snackBar = Snackbar.make(mRecyclerView, "Card removed", Snackbar.LENGTH_SHORT);
            snackBar.setAction("undo".toUpperCase(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mItems.add(swipedPosition, swipedItem);
                    notifyItemInserted(swipedPosition);
                    // The visibility check casts the layout manager, so undo needs a
                    // LinearLayoutManager or a subclass of it.
                    if (swipedPosition > ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition()
                            || swipedPosition < ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition()) {
                        //scroll to the restored position, as it would not be visible to the user otherwise
                        mRecyclerView.scrollToPosition(swipedPosition);
                    }
                }
            });
            snackBar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    super.onDismissed(snackbar, event);
                    Log.d(TAG, "SnackBar dismissed");
                    // DISMISS_EVENT_ACTION means undo was tapped. Every other dismissal, such as
                    // timeout, swipe-away or being replaced by a newer Snackbar, reports the
                    // removal with the original position.
                    if (event != DISMISS_EVENT_ACTION) {
                        Log.d(TAG, "SnackBar not dismissed by click event");
                        eventListener.onItemRemoved(swipedPosition);
                    }
                }
            });
            snackBar.show();
            // Removal happens right after show. The Snackbar callbacks fire later, so undo always
            // finds the item already gone.
            mItems.remove(adapterPosition);
            notifyItemRemoved(adapterPosition);
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                // Fades the card as it slides. For example, on a 1000-pixel-wide view, dX 250
                // gives alpha 0.75 and a full swipe of 1000 gives 0.
                float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
                viewHolder.itemView.setAlpha(alpha);
                viewHolder.itemView.setTranslationX(dX);
            } else {
                // Idle and drag states fall back to the default drawing.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }
    }

    /**
     * Subclasses get the old and new lists through setItems right before DiffUtil.calculateDiff
     * uses them.
     */
    public static abstract class DiffCallback<BM extends RemotoCard> extends DiffUtil.Callback {

        public abstract void setItems(@NonNull List<BM> oldItems, @NonNull List<BM> newItems);
    }
}
