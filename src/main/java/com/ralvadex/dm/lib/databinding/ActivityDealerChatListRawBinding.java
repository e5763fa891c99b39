/*
 * Binds a swipeable chat row made of a SwipeLayout root, an embedded item_dealer_chat binding and
 * a delete ImageButton. A DealerChatViewModel set through setChat or setVariable is observed and
 * passed to the embedded binding during executeBindings. The delete button gets a click callback
 * that hands the row's chat to an OnChatListChangeListener. Pending work is kept as bits in
 * mDirtyFlags, guarded by the instance lock and cleared in one step before views are touched. The
 * static inflate and bind methods build instances from the activity_dealer_chat_list_raw layout.
 */
package com.ralvadex.dm.lib.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralvadex.dm.lib.BR;

/**
 * Implements OnClickListener.Listener so that clicks caught by mCallback8, created with source id
 * 1, come back into _internalCallbackOnClick.
 */
public class ActivityDealerChatListRawBinding extends android.databinding.ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(3);
        // The view in slot 0 includes item_dealer_chat, and that binding is stored in slot 2; slot
        // 1 holds the delete button, as the constructor's casts show.
        sIncludes.setIncludes(0, 
            new String[] {"item_dealer_chat"},
            new int[] {2},
            new int[] {com.ralvadex.dm.lib.R.layout.item_dealer_chat});
        // No views are found by id alone, so all three slots come from layout tags and the
        // include.
        sViewsWithIds = null;
    }
    // views
    @Nullable
    private final com.ralvadex.dm.lib.databinding.ItemDealerChatBinding mboundView0;
    @NonNull
    public final com.daimajia.swipe.SwipeLayout swipe;
    @NonNull
    public final android.widget.ImageButton activityDealerChatListRawDelete;
    // variables
    @Nullable
    private com.ralvadex.dm.lib.viewmodels.DealerChatViewModel mChat;
    /**
     * The listener is read only when the delete button is clicked, not in executeBindings, so a
     * new listener takes effect on the next click without any view update.
     */
    @Nullable
    private com.ralvadex.dm.lib.adapters.ChatListAdapter.OnChatListChangeListener mChatListener;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityDealerChatListRawBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observable slot; setChat registers the chat at local field 0, which
        // is the only case onFieldChange handles.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.activityDealerChatListRawDelete = (android.widget.ImageButton) bindings[1];
        this.activityDealerChatListRawDelete.setTag(null);
        this.mboundView0 = (com.ralvadex.dm.lib.databinding.ItemDealerChatBinding) bindings[2];
        // Links the included item binding as a child of this one.
        setContainedBinding(this.mboundView0);
        this.swipe = (com.daimajia.swipe.SwipeLayout) bindings[0];
        this.swipe.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A full refresh sets only bit 0x4, which both tests in executeBindings include:
                // the click listener is attached and mChat is passed down. The embedded binding is
                // invalidated too, so both redraw.
                mDirtyFlags = 0x4L;
        }
        mboundView0.invalidateAll();
        requestRebind();
    }

    /**
     * True while this binding or the included item binding still has changes that have not been
     * applied.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Any variable id other than chatListener or chat returns false and stores nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.chatListener == variableId) {
            setChatListener((com.ralvadex.dm.lib.adapters.ChatListAdapter.OnChatListChangeListener) variable);
        }
        else if (BR.chat == variableId) {
            setChat((com.ralvadex.dm.lib.viewmodels.DealerChatViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setChatListener(@Nullable com.ralvadex.dm.lib.adapters.ChatListAdapter.OnChatListChangeListener ChatListener) {
        this.mChatListener = ChatListener;
        synchronized(this) {
            // executeBindings tests only masks 0x4 and 0x5, neither of which contains 0x2; the
            // listener is picked up at click time instead.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.chatListener);
        super.requestRebind();
    }
    @Nullable
    public com.ralvadex.dm.lib.adapters.ChatListAdapter.OnChatListChangeListener getChatListener() {
        return mChatListener;
    }
    public void setChat(@Nullable com.ralvadex.dm.lib.viewmodels.DealerChatViewModel Chat) {
        // Registers Chat for observation at local field 0 before storing it, so its later changes
        // reach onFieldChange. Bit 0x1 makes the next pass pass it to the embedded binding.
        updateRegistration(0, Chat);
        this.mChat = Chat;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.chat);
        super.requestRebind();
    }
    @Nullable
    public com.ralvadex.dm.lib.viewmodels.DealerChatViewModel getChat() {
        return mChat;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView0.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeChat((com.ralvadex.dm.lib.viewmodels.DealerChatViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeChat(com.ralvadex.dm.lib.viewmodels.DealerChatViewModel Chat, int fieldId) {
        // Only a whole-object change (BR._all) marks the chat dirty; any other field id returns
        // false and triggers nothing here.
        switch (fieldId) {
            case BR._all :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a setter that runs during this pass marks
        // a fresh pass instead of losing its change.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralvadex.dm.lib.adapters.ChatListAdapter.OnChatListChangeListener chatListener = mChatListener;
        com.ralvadex.dm.lib.viewmodels.DealerChatViewModel chat = mChat;
        // Bit 0x4 is set only by invalidateAll, so the listener is attached on full refreshes, for
        // example right after construction.
        if ((dirtyFlags & 0x4L) != 0) {

            this.activityDealerChatListRawDelete.setOnClickListener(mCallback8);
        }

        // Mask 0x5 covers a chat change (0x1) and a full refresh (0x4). After construction
        // followed by setChat, the flags are 0x5 and both blocks run.
        if ((dirtyFlags & 0x5L) != 0) {

            this.mboundView0.setChat(chat);
        }
        // Applies the embedded binding's pending changes in this same pass.
        executeBindingsOn(mboundView0);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // chatListener
        com.ralvadex.dm.lib.adapters.ChatListAdapter.OnChatListChangeListener chatListener = mChatListener;
        // chat != null
        boolean chatJavaLangObjectNull = false;
        // chat
        com.ralvadex.dm.lib.viewmodels.DealerChatViewModel chat = mChat;



        chatJavaLangObjectNull = (chat) != (null);
        // The delete event fires only when both a listener and a chat are present; sourceId is not
        // checked, since mCallback8 is the only callback.
        if (chatListener != null && chatJavaLangObjectNull) {




            // Passes the value returned by chat.getChat(), not the view model itself.
            chatListener.onChatDelete(chat.getChat());
        }
    }
    @NonNull
    public static ActivityDealerChatListRawBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityDealerChatListRawBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns the binding for it; the layout id comes
        // from the com.ralvadex.dm.motorcar R class.
        return android.databinding.DataBindingUtil.<ActivityDealerChatListRawBinding>inflate(inflater, com.ralvadex.dm.motorcar.R.layout.activity_dealer_chat_list_raw, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityDealerChatListRawBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityDealerChatListRawBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, then binds the returned root view.
        return bind(inflater.inflate(com.ralvadex.dm.motorcar.R.layout.activity_dealer_chat_list_raw, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityDealerChatListRawBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityDealerChatListRawBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's marker, so a view from another layout
        // cannot be bound.
        if (!"layout/activity_dealer_chat_list_raw_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityDealerChatListRawBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): chat
        flag 1 (0x2L): chatListener
        flag 2 (0x4L): null
    flag mapping end*/
}
