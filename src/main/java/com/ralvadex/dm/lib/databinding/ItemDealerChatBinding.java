/*
 * Binds one DealerChatViewModel, the chat variable, to a chat list row: background color,
 * indicator bitmap, dealer image, dealer name, last message and its time. Bit 0 marks a new chat
 * object or a report that all its properties changed, bit 1 is set by invalidateAll, and either
 * one makes executeBindings reread every property and rewrite every bound view. The reviewed flag
 * becomes a typeface name for the message text, "normal" when reviewed and "bold" otherwise.
 * Instances come from the inflate and bind factories, which check the root view's layout tag.
 */
package com.ralvadex.dm.lib.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvadex.dm.lib.BR;
import com.ralvadex.dm.lib.R;

public class ItemDealerChatBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Holds the one view found by id rather than by binding tag; the static block fills it.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    @NonNull
    public final android.widget.TextView itemDealerChatDealerName;
    @NonNull
    public final com.ralvadex.dm.lib.ui.RoundedImageView itemDealerChatImage;
    @NonNull
    public final android.widget.ImageView itemDealerChatIndicator;
    @NonNull
    public final android.widget.ImageView itemDealerChatMyImage;
    @NonNull
    public final android.widget.TextView itemDealerChatText;
    @NonNull
    public final android.widget.TextView itemDealerChatTime;
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // variables
    @Nullable
    private com.ralvadex.dm.lib.viewmodels.DealerChatViewModel mChat;

    /**
     * One observed-object slot holds the chat. mapBindings fills seven slots: 0 root, 1 indicator,
     * 2 dealer image, 3 time, 4 dealer name, 5 message text, 6 the own image found by id.
     */
    public ItemDealerChatBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.itemDealerChatDealerName = (android.widget.TextView) bindings[4];
        this.itemDealerChatDealerName.setTag(null);
        this.itemDealerChatImage = (com.ralvadex.dm.lib.ui.RoundedImageView) bindings[2];
        this.itemDealerChatImage.setTag(null);
        this.itemDealerChatIndicator = (android.widget.ImageView) bindings[1];
        this.itemDealerChatIndicator.setTag(null);
        // Slot 6 is found by id and has no bound value, so its tag is kept and executeBindings
        // never writes to it.
        this.itemDealerChatMyImage = (android.widget.ImageView) bindings[6];
        this.itemDealerChatText = (android.widget.TextView) bindings[5];
        this.itemDealerChatText.setTag(null);
        this.itemDealerChatTime = (android.widget.TextView) bindings[3];
        this.itemDealerChatTime.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Ends construction with the row marked for a first full bind.
        invalidateAll();
    }
    static {
        sViewsWithIds.put(R.id.item_dealer_chat_my_image, 6);
    }

    /**
     * Starts with all bits set until the constructor's invalidateAll narrows it to bit 1; zero
     * means nothing is pending.
     */
    private long mDirtyFlags = -1;

    /**
     * Bit 1 alone passes the 0x3 tests in executeBindings, so the next pass rewrites every bound
     * view.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the chat id is handled; any other id returns false and changes nothing.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.chat == variableId) {
            setChat((com.ralvadex.dm.lib.viewmodels.DealerChatViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Re-registers slot 0 on the new object so only its changes are observed. Null is accepted and
     * leads the views to receive default values.
     */
    public void setChat(@Nullable com.ralvadex.dm.lib.viewmodels.DealerChatViewModel Chat) {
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

    /**
     * Slot 0 is the only observed slot; a true result makes the base class schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeChat((com.ralvadex.dm.lib.viewmodels.DealerChatViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Only BR._all marks the row dirty; a notification for a single property returns false and
     * leaves the row as it is.
     */
    private boolean onChangeChat(com.ralvadex.dm.lib.viewmodels.DealerChatViewModel Chat, int fieldId) {
        // any property
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Taking and clearing the mask in one locked block lets changes that arrive during this pass
     * set fresh bits for a later pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int chatItemColor = 0;
        android.graphics.Bitmap chatIndicatorBitmap = null;
        java.lang.String chatLastMessage = null;
        java.lang.String chatLastMessageTime = null;
        java.lang.String chatTypefaceValue = null;
        boolean chatIsReviewed = false;
        java.lang.String chatDealerName = null;
        java.lang.String chatDealerImageUrl = null;
        com.ralvadex.dm.lib.viewmodels.DealerChatViewModel chat = mChat;

        if ((dirtyFlags & 0x3L) != 0) {


                // With a null chat every local keeps its default: color 0, null strings and
                // bitmap, and isReviewed false.
                if (chat != null) {
                    // read chat.itemColor
                    chatItemColor = chat.getItemColor();
                    // read chat.indicatorBitmap
                    chatIndicatorBitmap = chat.getIndicatorBitmap();
                    // read chat.lastMessage
                    chatLastMessage = chat.getLastMessage();
                    // read chat.lastMessageTime
                    chatLastMessageTime = chat.getLastMessageTime();
                    // read chat.dealerName
                    chatDealerName = chat.getDealerName();
                    // read chat.dealerImageUrl
                    chatDealerImageUrl = chat.getDealerImageUrl();
                    // read chat.isReviewed
                    chatIsReviewed = chat.isReviewed();
                }
                // A reviewed chat maps to "normal", otherwise to "bold"; a null chat leaves
                // isReviewed false and so gets "bold".
                if((dirtyFlags & 0x3L) != 0) {
                    if(chatIsReviewed) {
                            dirtyFlags |= 0x8L;
                            chatTypefaceValue = "normal";
                    }
                    else {
                            dirtyFlags |= 0x4L;
                            chatTypefaceValue = "bold";
                    }
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // convertColorToDrawable wraps the int color in a drawable for the root background;
            // with a null chat the color is 0, which has zero alpha and is fully transparent.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, android.databinding.adapters.Converters.convertColorToDrawable(chatItemColor));
            // The two loadImage calls pick different static overloads by argument type: a Bitmap
            // for the indicator here and a URL string for the dealer image below.
            com.ralvadex.dm.lib.viewmodels.DealerChatViewModel.loadImage(this.itemDealerChatIndicator, chatIndicatorBitmap);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemDealerChatText, chatLastMessage);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemDealerChatTime, chatLastMessageTime);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemDealerChatDealerName, chatDealerName);
            com.ralvadex.dm.lib.viewmodels.DealerChatViewModel.loadImage(this.itemDealerChatImage, chatDealerImageUrl);
            // Runs after the message text is set and applies the typeface name chosen above to
            // that same view.
            com.ralvadex.dm.lib.viewmodels.DealerChatViewModel.setTypeface(this.itemDealerChatText, chatTypefaceValue);
        }
    }

    /**
     * Delegates with the default binding component set on DataBindingUtil.
     */
    @NonNull
    public static ItemDealerChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * DataBindingUtil inflates the layout and builds its binding; the cast holds only if that
     * layout maps to this class.
     */
    @NonNull
    public static ItemDealerChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemDealerChatBinding) DataBindingUtil.inflate(inflater, R.layout.item_dealer_chat, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemDealerChatBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and without attaching, so the caller must place the root view
     * itself.
     */
    @NonNull
    public static ItemDealerChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_dealer_chat, null, false), bindingComponent);
    }

    @NonNull
    public static ItemDealerChatBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Rejects any view whose tag is not this layout's marker, including a null tag, with a
     * RuntimeException naming the tag.
     */
    @NonNull
    public static ItemDealerChatBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/item_dealer_chat_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemDealerChatBinding(bindingComponent, view);
    }
    /**
     * flag mapping
     *   flag 0 (0x1L): chat
     *   flag 1 (0x2L): null
     *   flag 2 (0x4L): chat not reviewed
     *   flag 3 (0x8L): chat reviewed
    flag mapping end*/
}
