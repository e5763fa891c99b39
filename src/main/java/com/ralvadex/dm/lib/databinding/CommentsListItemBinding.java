/*
 * Shows a Comment's fields on five views of one row. setComment stores the model, sets a dirty bit
 * and asks for a rebind. executeBindings later takes the flags under the lock, clears them, and
 * writes the four texts and the background in one pass. The lock guards only mDirtyFlags; mComment
 * is written outside it. Instances come from bind, which first checks the root's layout tag.
 */
package com.ralvadex.dm.lib.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvadex.dm.lib.BR;
import com.ralvadex.dm.lib.network.multigo.Comment;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.motorcar.R;

/**
 * Binds one comment of a fuel station: its author, date, mark and text; the rows alternate their
 * background by the comment's position. Dirty bits: 1 means the comment changed, 2 means a full
 * rebind.
 */
public class CommentsListItemBinding extends ViewDataBinding {

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView commentAuthor;
    @NonNull
    public final TextView commentDate;
    @NonNull
    public final TextView commentMark;
    @NonNull
    public final TextView commentText;
    @Nullable
    private Comment mComment;
    private long mDirtyFlags;

    public CommentsListItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: 0 is the root row and 1 to 4 are the author, date, mark and text views.
        // There are no includes and no id map.
        Object[] bindings = mapBindings(bindingComponent, root, 5, null, null);
        this.mboundView0 = (LinearLayout) bindings[0];
        // The binding tags that mapBindings used to find the views are cleared once the views are
        // held in fields.
        this.mboundView0.setTag(null);
        this.commentAuthor = (TextView) bindings[1];
        this.commentAuthor.setTag(null);
        this.commentDate = (TextView) bindings[2];
        this.commentDate.setTag(null);
        this.commentMark = (TextView) bindings[3];
        this.commentMark.setTag(null);
        this.commentText = (TextView) bindings[4];
        this.commentText.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first pass fills the row even before setComment is
        // called.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any other id returns false.
        if (BR.comment == variableId) {
            setComment((Comment) variable);
            return true;
        }
        return false;
    }

    public void setComment(@Nullable Comment comment) {
        this.mComment = comment;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Observers of the comment property are told before the rebind is scheduled.
        notifyPropertyChanged(BR.comment);
        super.requestRebind();
    }

    @Nullable
    public Comment getComment() {
        return this.mComment;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        // The flags are read and zeroed together. A setComment that arrives during the pass sets a
        // new bit and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Comment comment = this.mComment;
        // Either bit leads to the same full pass; with one variable there is nothing smaller to
        // update.
        if ((dirtyFlags & 3) != 0) {
            String author = null;
            String date = null;
            String mark = null;
            String text = null;
            // These defaults stay when comment is null: empty texts and the even background.
            int background = R.color.comment_row_even;
            if (comment != null) {
                author = comment.uname;
                // A missing date stays null and is never passed to formatRegularDate.
                date = comment.cdate != null ? UIUtils.formatRegularDate(comment.cdate) : null;
                mark = String.valueOf(comment.val);
                text = comment.msg;
                // The colour follows position parity: positions 0 and 2 use comment_row_even,
                // positions 1 and 3 use comment_row_odd.
                background = comment.position % 2 == 0 ? R.color.comment_row_even : R.color.comment_row_odd;
            }
            this.mboundView0.setBackgroundResource(background);
            TextViewBindingAdapter.setText(this.commentAuthor, author);
            TextViewBindingAdapter.setText(this.commentDate, date);
            TextViewBindingAdapter.setText(this.commentMark, mark);
            TextViewBindingAdapter.setText(this.commentText, text);
        }
    }

    @NonNull
    public static CommentsListItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CommentsListItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root that carries this layout's tag is accepted; any other view throws.
        if ("layout/comments_list_item_0".equals(view.getTag())) {
            return new CommentsListItemBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
