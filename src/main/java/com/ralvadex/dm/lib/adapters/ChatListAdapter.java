/*
 * Lists chat conversations in swipeable rows built on the daimajia swipe library's
 * BaseSwipeAdapter, which calls generateView to inflate a row and fillValues to bind it. Each Chat
 * is wrapped in a DealerChatViewModel when added, and all wrappers share one indicator bitmap made
 * in the constructor. Taps and deletions are reported through the OnChatListChangeListener given
 * at construction.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvadex.dm.lib.BR;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.databinding.ActivityDealerChatListRawBinding;
import com.ralvadex.dm.lib.domain.chat.Chat;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.viewmodels.DealerChatViewModel;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter extends BaseSwipeAdapter {
    /**
     * Built once from the context and passed to every view model, so all rows share it.
     */
    private Bitmap indicatorBitmap;
    private final Context context;
    private List<DealerChatViewModel> models;
    private final OnChatListChangeListener listener;

    public interface OnChatListChangeListener {
        void onChatClick(Chat chat);
        void onChatDelete(Chat chat);
    }

    public ChatListAdapter(Context context, OnChatListChangeListener listener) {
        this.context = context;
        this.listener = listener;
        models = new ArrayList<>();
        indicatorBitmap = UIUtils.createIndicatorBitmap(context);
    }

    /**
     * Replaces the whole list; null clears it.
     */
    public void setObjects(List<Chat> chatList) {
        List<Chat> items = chatList == null
                ? new ArrayList<>()
                : chatList;
        models.clear();
        for (Chat chat : items) {
            addItem(chat);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends one chat at the end; null is ignored and triggers no refresh.
     */
    public void addObject(Chat chat) {
        if (chat == null) return;

        addItem(chat);
        notifyDataSetChanged();
    }

    private void addItem(Chat chat) {
        DealerChatViewModel model = new DealerChatViewModel(chat, indicatorBitmap, context);
        models.add(model);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public DealerChatViewModel getItem(int position) {
        return models.get(position);
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Id of the SwipeLayout inside activity_dealer_chat_list_raw, which the base adapter uses
        // to track open and closed rows.
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.activity_dealer_chat_list_raw, parent, false);
    }

    @Override
    public void fillValues(int position, View convertView) {
        DealerChatViewModel model = getItem(position);
        // Binds afresh on every fill, whether the view is new or recycled. The surface click
        // listener is replaced each time so it captures the current model.
        ActivityDealerChatListRawBinding binding = DataBindingUtil.bind(convertView);
        binding.swipe.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap opens the chat only while the row is fully closed, so tapping a row swiped
                // open does not also open it.
                if (binding.swipe.getOpenStatus() == SwipeLayout.Status.Close) {
                    listener.onChatClick(model.getChat());
                }
            }
        });
        binding.setVariable(BR.chat, model);
        binding.setVariable(BR.chatListener, listener);
        binding.executePendingBindings();
        convertView.requestLayout();
    }
}
