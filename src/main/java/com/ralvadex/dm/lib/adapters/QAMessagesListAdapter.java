/*
 * Feeds a ListView with the messages of one dealer chat, using separate row layouts for messages
 * from the user and messages from the dealer. getItemViewType picks the layout from isFromUser,
 * and getViewTypeCount reports two, so rows are recycled only within the same kind. getView fills
 * in the sender name, the date in the view for that side, the photo and the text. The user photo
 * comes from the current user in UserStore and the dealer photo from the URL given to
 * setDealerPhotoUrl. updateAdapter swaps in a new message list and redraws.
 */
package com.ralvadex.dm.lib.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.chat.DialogItem;
import com.ralvadex.dm.lib.network.ImageDownloadHelper;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.UIUtils;

import java.util.List;

public class QAMessagesListAdapter extends BaseAdapter {

    /**
     * These are the view type ids. ListView needs them to lie between 0 and getViewTypeCount()
     * minus one.
     */
    private static final int VIEW_TYPE_FROM_USER = 0;
    private static final int VIEW_TYPE_FROM_DEALER = 1;
    private LayoutInflater inflater;
    private String userName;
    private String dealerName;
    /**
     * Null until setDealerPhotoUrl is called; while it is null, dealer rows load no photo.
     */
    private String dealerPhotoUrl = null;

    private List<DialogItem> dataItems;

    public QAMessagesListAdapter(Context context, String userName, String dealerName, List<DialogItem> data) {
        this.userName = userName;
        this.dealerName = dealerName;
        this.dataItems = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // Because there are two view types, a recycled convertView comes from a row of the same
        // type, so only new rows have to choose a layout.
        if(convertView == null) {

            if (getItemViewType(position) == VIEW_TYPE_FROM_USER) {
                convertView = inflater.inflate(R.layout.item_qa_dealer_messages_from_user, parent, false);
            } else if (getItemViewType(position) == VIEW_TYPE_FROM_DEALER) {
                convertView = inflater.inflate(R.layout.item_qa_dealer_messages_from_dealer, parent, false);
            }

            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DialogItem item = getItem(position);

        // The holder looks up both date views. The one for the sender's side is shown and the
        // other is set to GONE, so a recycled row does not keep it visible.
        if (item.isFromUser){
            viewHolder.UserDate.setVisibility(View.VISIBLE);
            viewHolder.DealerDate.setVisibility(View.GONE);
            viewHolder.Name.setText(userName);
            viewHolder.UserDate.setText(UIUtils.formatMessageDate(item.timeUtc, convertView.getContext()));

            // The user photo is read from UserStore on every bind, so a new photo appears the next
            // time rows are bound. Both the user and its photo must be non-null before anything is
            // loaded.
            if (UserStore.getInstance().getUser() != null) {
                if (UserStore.getInstance().getUser().getPhoto() != null) {
                    // The photo dimension in pixels is used as both width and height of the
                    // requested size, with the empty-avatar drawable as placeholder.
                    int photoSize = convertView.getResources().getDimensionPixelOffset(R.dimen.item_qa_photo_size);
                    ImageDownloadHelper.loadImageWithPlaceholder(convertView.getContext(),
                            viewHolder.Photo,
                            UserStore.getInstance().getUser().getPhoto().url,
                            new Point(photoSize, photoSize),
                            R.drawable.icon_empty_avatar);

                }
            }
        }else {
            viewHolder.UserDate.setVisibility(View.GONE);
            viewHolder.DealerDate.setVisibility(View.VISIBLE);
            viewHolder.Name.setText(dealerName);
            viewHolder.DealerDate.setText(UIUtils.formatMessageDate(item.timeUtc, convertView.getContext()));
            if (dealerPhotoUrl != null) {
                int photoSize = convertView.getResources().getDimensionPixelOffset(R.dimen.item_qa_photo_size);
                ImageDownloadHelper.loadImageWithPlaceholder(convertView.getContext(),
                        viewHolder.Photo,
                        dealerPhotoUrl,
                        new Point(photoSize, photoSize),
                        R.drawable.icon_empty_avatar);
            }
        }

        viewHolder.Message.setText(item.text);
        return convertView;

    }
    /**
     * The given list replaces the old one by reference, so later changes to it reach the adapter.
     */
    public void updateAdapter(List<DialogItem> dialog){
        this.dataItems = dialog;
        notifyDataSetChanged();
    }

    /**
     * Only stores the URL and does not call notifyDataSetChanged, so rows already on screen keep
     * their image until they are bound again. Set it before the rows are first bound for it to
     * show at once.
     */
    public void setDealerPhotoUrl(String url){
        dealerPhotoUrl = url;
    }

    @Override
    public int getCount() {
        return dataItems.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public DialogItem getItem(int position) {
        return dataItems.get(position);
    }

    @Override
    public int getItemViewType(int position) {//всегда должно выходить ноль или единица, нельзя по другому..
        if (getItem(position).isFromUser){
            return VIEW_TYPE_FROM_USER;
        }else {
            return VIEW_TYPE_FROM_DEALER;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        TextView Name;
        TextView Message;
        TextView UserDate;
        TextView DealerDate;
        ImageView Photo;
        LinearLayout NameAndDatePanel;

        ViewHolder(View itemView){
            this.Name = (TextView) itemView.findViewById(R.id.ItemQADealerMessages_Name);
            this.Message = (TextView) itemView.findViewById(R.id.ItemQADealerMessages_Question);
            this.UserDate = (TextView) itemView.findViewById(R.id.ItemQADealerMessages_UserDate);
            this.DealerDate = (TextView) itemView.findViewById(R.id.ItemQADealerMessages_DealerDate);
            this.Photo = (ImageView) itemView.findViewById(R.id.ItemQADealerMessages_Photo);
            this.NameAndDatePanel = (LinearLayout) itemView.findViewById(R.id.ItemQADealerMessages_NameAndDatePanel);
        }
    }
}
