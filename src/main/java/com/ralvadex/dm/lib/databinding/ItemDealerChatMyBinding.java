/*
 * Fills an outgoing chat message row from a DealerChatMessageViewModel: message text, short time,
 * a photo strip, and whether the text and photos are visible. setMessage registers the model in
 * observable slot 0, so the model's change notifications come back through onFieldChange and
 * onChangeMessage, which mark bit 0x1 dirty. executeBindings then reads each value from the model
 * once and pushes it to the views. The static factories all end in the constructor, which finds
 * the views and schedules the first full bind.
 */
package com.ralvadex.dm.lib.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvadex.dm.lib.BR;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.viewmodels.DealerChatMessageViewModel;

public class ItemDealerChatMyBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.item_dealer_chat_content, 4);
        sViewsWithIds.put(R.id.item_dealer_chat_my_is_sent_image, 5);
    }
    // views
    @NonNull
    public final LinearLayout itemChatPhotoList;
    @NonNull
    public final LinearLayout itemDealerChatContent;
    @NonNull
    public final ImageView itemDealerChatMyIsSentImage;
    @NonNull
    public final TextView itemDealerChatMyText;
    @NonNull
    public final TextView itemDealerChatMyTime;
    @NonNull
    private final LinearLayout rootLayout;
    // variables
    @Nullable
    private DealerChatMessageViewModel mMessage;

    // dirty flag
    private  long mDirtyFlags = -1L;

    public ItemDealerChatMyBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Six slots: 0 to 3 are bound views, and 4 and 5 come from sViewsWithIds. Only the bound
        // views have their tags cleared below.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.itemChatPhotoList = (LinearLayout) bindings[2];
        this.itemChatPhotoList.setTag(null);
        this.itemDealerChatContent = (LinearLayout) bindings[4];
        this.itemDealerChatMyIsSentImage = (ImageView) bindings[5];
        this.itemDealerChatMyText = (TextView) bindings[1];
        this.itemDealerChatMyText.setTag(null);
        this.itemDealerChatMyTime = (TextView) bindings[3];
        this.itemDealerChatMyTime.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // All bits are replaced by 0x2; the 0x3 mask in executeBindings treats this the
                // same as a message change.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.message == variableId) {
            // Because of the cast, passing an object of another type with BR.message throws
            // ClassCastException rather than returning false.
            setMessage((DealerChatMessageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMessage(@Nullable DealerChatMessageViewModel Message) {
        // Slot 0 is the one observable slot given to the super constructor. updateRegistration
        // replaces whatever was watched there, and a null message leaves nothing observed.
        updateRegistration(0, Message);
        this.mMessage = Message;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.message);
        super.requestRebind();
    }
    @Nullable
    public DealerChatMessageViewModel getMessage() {
        return mMessage;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the message, so its change events go to onChangeMessage; any other
                // slot id reports no change.
                return onChangeMessage((DealerChatMessageViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMessage(DealerChatMessageViewModel Message, int fieldId) {
        // field id 0 means the whole observable changed
        if (fieldId == BR._all) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read into a local once, so a single pass uses one message even if
        // setMessage runs meanwhile.
        DealerChatMessageViewModel message = mMessage;
        java.lang.String messageGetText = null;
        int messagePhotoVisibility = 0;
        java.lang.String messageGetShortDate = null;
        int messageTextVisibility = 0;
        java.util.List<com.ralvadex.dm.lib.viewmodels.DealerChatMessageViewModel.SizedImage> messageGetImages = null;

        if ((dirtyFlags & 0x3L) != 0) {

                // With no message, every text stays null and both visibilities stay 0, which is
                // View.VISIBLE, so an empty row still shows its text and photo areas.
                if (message != null) {
                    // read message.text
                    messageGetText = message.getText();
                    // read message.photoVisibility()
                    messagePhotoVisibility = message.photoVisibility();
                    // read message.shortDate
                    messageGetShortDate = message.getShortDate();
                    // read message.textVisibility()
                    messageTextVisibility = message.textVisibility();
                    // read message.images
                    messageGetImages = message.getImages();
                }
        }
        // Views are written only after all reads are done. loadImage is called even when the image
        // list is null, so the view model's static method receives null in that case.
        if ((dirtyFlags & 0x3L) != 0) {

            // Photo visibility is set before loadImage fills the strip, and both use values from
            // the same read.
            this.itemChatPhotoList.setVisibility(messagePhotoVisibility);
            com.ralvadex.dm.lib.viewmodels.DealerChatMessageViewModel.loadImage(itemChatPhotoList, messageGetImages);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemDealerChatMyText, messageGetText);
            this.itemDealerChatMyText.setVisibility(messageTextVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemDealerChatMyTime, messageGetShortDate);
        }
    }
    @NonNull
    public static ItemDealerChatMyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDealerChatMyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemDealerChatMyBinding>inflate(inflater, com.ralvadex.dm.motorcar.R.layout.item_dealer_chat_my, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemDealerChatMyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDealerChatMyBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then checks the root tag through bind.
        return bind(inflater.inflate(com.ralvadex.dm.motorcar.R.layout.item_dealer_chat_my, null, false), bindingComponent);
    }
    @NonNull
    public static ItemDealerChatMyBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDealerChatMyBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's binding tag; any other view fails here with a
        // RuntimeException.
        if (!"layout/item_dealer_chat_my_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemDealerChatMyBinding(bindingComponent, view);
    }

}
