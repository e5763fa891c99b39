/*
 * Binds one DealerChatMessageViewModel, the message variable, to the text and time views of a chat
 * answer row. The dirty state has two bits: bit 0 for a new message object or a report that all
 * its properties changed, and bit 1 for invalidateAll. Either bit makes executeBindings reread
 * both the text and the short date and write them into the two TextViews. Instances come from the
 * inflate and bind factories, which check the root view's layout tag.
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
import com.ralvadex.dm.motorcar.R;

public class ItemDealerChatAnswerBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No view is looked up by id; all three slots are found through binding tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    public final android.widget.TextView itemDealerChatAnswerText;
    @NonNull
    public final android.widget.TextView itemDealerChatAnswerTime;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    @Nullable
    private com.ralvadex.dm.lib.viewmodels.DealerChatMessageViewModel mMessage;

    /**
     * One observed-object slot, slot 0, holds the message. mapBindings fills three slots: 0 is the
     * root LinearLayout, 1 the answer text and 2 its time.
     */
    public ItemDealerChatAnswerBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.itemDealerChatAnswerText = (android.widget.TextView) bindings[1];
        this.itemDealerChatAnswerText.setTag(null);
        this.itemDealerChatAnswerTime = (android.widget.TextView) bindings[2];
        this.itemDealerChatAnswerTime.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Ends construction with the row marked for a first full bind.
        invalidateAll();
    }

    /**
     * Starts with all bits set until the constructor's invalidateAll narrows it to bit 1; zero
     * means nothing is pending.
     */
    private long mDirtyFlags = -1;

    /**
     * Bit 1 alone passes the 0x3 tests in executeBindings, so the next pass rereads and rewrites
     * both views.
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
     * Only the message id is handled; any other id returns false and changes nothing, and a value
     * of the wrong type fails the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.message == variableId) {
            setMessage((com.ralvadex.dm.lib.viewmodels.DealerChatMessageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Re-registers slot 0 on the new object so only its changes are observed. Null is accepted and
     * leads executeBindings to pass null to both TextViews.
     */
    public void setMessage(@Nullable com.ralvadex.dm.lib.viewmodels.DealerChatMessageViewModel Message) {
        updateRegistration(0, Message);
        this.mMessage = Message;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.message);
        super.requestRebind();
    }
    @Nullable
    public com.ralvadex.dm.lib.viewmodels.DealerChatMessageViewModel getMessage() {
        return mMessage;
    }

    /**
     * Slot 0 is the only observed slot; a true result makes the base class schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMessage((com.ralvadex.dm.lib.viewmodels.DealerChatMessageViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Only BR._all marks the row dirty. A notification for a single property such as the text
     * returns false, so the row is not refreshed until all properties are reported or the message
     * is set again.
     */
    private boolean onChangeMessage(com.ralvadex.dm.lib.viewmodels.DealerChatMessageViewModel Message, int fieldId) {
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
        com.ralvadex.dm.lib.viewmodels.DealerChatMessageViewModel message = mMessage;
        java.lang.String messageShortDate = null;
        java.lang.String messageText = null;

        // 0x3 is bit 0 or bit 1. Both values are always read together, and with a null message
        // they stay null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (message != null) {
                    // read message.shortDate
                    messageShortDate = message.getShortDate();
                    // read message.text
                    messageText = message.getText();
                }
        }
        // Both TextViews are written under the same test, so the text and its time are always
        // refreshed as a pair.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemDealerChatAnswerText, messageText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemDealerChatAnswerTime, messageShortDate);
        }
    }

    /**
     * Delegates with the default binding component set on DataBindingUtil.
     */
    @NonNull
    public static ItemDealerChatAnswerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * DataBindingUtil inflates the layout and builds its binding; the cast holds only if that
     * layout maps to this class.
     */
    @NonNull
    public static ItemDealerChatAnswerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemDealerChatAnswerBinding) DataBindingUtil.inflate(inflater, R.layout.item_dealer_chat_answer, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemDealerChatAnswerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and without attaching, so the caller must place the root view
     * itself.
     */
    @NonNull
    public static ItemDealerChatAnswerBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_dealer_chat_answer, null, false), bindingComponent);
    }

    @NonNull
    public static ItemDealerChatAnswerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Rejects any view whose tag is not this layout's marker, including a null tag, with a
     * RuntimeException naming the tag.
     */
    @NonNull
    public static ItemDealerChatAnswerBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/item_dealer_chat_answer_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemDealerChatAnswerBinding(bindingComponent, view);
    }
    /**
     * flag mapping
     *   flag 0 (0x1L): message
     *   flag 1 (0x2L): null
    flag mapping end*/
}
