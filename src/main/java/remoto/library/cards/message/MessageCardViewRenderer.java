/*
 * Renders message cards. createViewHolder inflates card_message without attaching it to the
 * parent, which only supplies layout parameters, and wraps the view in a MessageViewHolder;
 * bindView receives that holder with a MessageCard. The type code and context go to
 * CardViewRenderer, whose getContext supplies the inflater.
 */
package remoto.library.cards.message;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import remoto.library.R;
import remoto.library.cards.CardViewRenderer;

public class MessageCardViewRenderer extends CardViewRenderer<MessageCard, MessageViewHolder> {

    public MessageCardViewRenderer(int type, @NonNull Context context) {
        super(type, context);
    }

    @Override
    public void bindView(@NonNull MessageCard items, @NonNull MessageViewHolder messageViewHolder) {

    }

    @NonNull
    @Override
    public MessageViewHolder createViewHolder(@Nullable ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.card_message, parent, false);
        return new MessageViewHolder(view);
    }
}
