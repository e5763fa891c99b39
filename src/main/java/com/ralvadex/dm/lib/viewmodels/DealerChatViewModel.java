/*
 * Presents one dealer chat as a row in a chat list, with the dealer name and icon, a preview of
 * the last message, its time and an unread look. The read state from chat.isReviewed() drives both
 * the indicator bitmap and the item color. The static binding adapters load the dealer icon,
 * attach or clear the indicator, and switch text between bold and normal.
 */
package com.ralvadex.dm.lib.viewmodels;

import android.content.Context;
import android.content.res.Resources;
import android.databinding.BindingAdapter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.chat.Chat;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DealerChatViewModel extends ViewModel {
    private static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private final Chat chat;
    private Bitmap indicatorBitmap;
    /**
     * Kept from the constructor's context so getItemColor can resolve colors later without storing
     * the context itself.
     */
    private Resources resources;

    public DealerChatViewModel(Chat chat, Bitmap indicatorBitmap, Context context) {
        this.chat = chat;
        this.indicatorBitmap = indicatorBitmap;
        this.resources = context.getResources();
    }

    public String getDealerName() {
        return chat.dealerName;
    }

    /**
     * Picks the preview text in order: the stored last message when it is non-empty, then a label
     * for a non-zero specialAbilityType, and otherwise an empty string.
     */
    public String getLastMessage() {
        String lastMessage="";
        if(!TextUtils.isEmpty(chat.lastMessage))
        {
            lastMessage = chat.lastMessage;
        }
        else if(chat.specialAbilityType!=0)
        {
            lastMessage = getSpecialAbilityName(chat.specialAbilityType);
        }
        return lastMessage;
    }

    public String getLastMessageTime() {
        // A chat with no time yet yields an empty string instead of passing null to the formatter.
        if (chat.lastMessageTime == null) {
            return "";

        }
        return UIUtils.formatRegularDateTime(chat.lastMessageTime);
    }

    public String getDealerImageUrl() {
        return chat.dealerIconUrl;
    }


    public Bitmap getIndicatorBitmap() {
        // Returns null for a reviewed chat, so the attachBitmap adapter clears the indicator
        // image.
        return isReviewed() ? null : indicatorBitmap;
    }

    @BindingAdapter("dealerImageUrl")
    public static void loadImage(final ImageView view, String url) {
        // The icon is requested at 48 dp converted to pixels through the application's static
        // context, and centerCrop fills that square. The placeholder shows while the image loads.
        final int size = Utils.convertDipToPx(DmApplication.getStaticContext(), 48);
        Picasso.with(view.getContext()).load(url).placeholder(R.drawable.placeholder_test_drive).resize(size, size).centerCrop().into(view);
    }

    @BindingAdapter("attachBitmap")
    public static void loadImage(final ImageView view, Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }

    public Chat getChat() {
        return chat;
    }

    public boolean isReviewed() {
        return chat.isReviewed();
    }

    public int getItemColor() {
        // Reviewed chats use the text_white color, and unread ones use chat_unread_dialog_color.
        return chat.isReviewed() ? resources.getColor(R.color.text_white) : resources.getColor(R.color.chat_unread_dialog_color);
    }

    @BindingAdapter("android:typeface")
    public static void setTypeface(TextView view, String typeface) {
        // Only the exact string "bold" gives a bold face; any other value falls back to normal.
        switch (typeface) {
            case "bold": {
                view.setTypeface(null, Typeface.BOLD);
                break;
            }
            default: {
                view.setTypeface(null, Typeface.NORMAL);
                break;
            }
        }
    }

    /**
     * Maps ability codes 1 to 10 to fixed display labels. Any other code yields an empty string,
     * so getLastMessage then shows nothing.
     */
    private String getSpecialAbilityName(int abilityType) {
        String abilityName = "";
        switch (abilityType) {
            case 1:
                abilityName = "Запись на тест-драйв";
                break;

            case 2:
                abilityName = "Запись на сервис";
                break;

            case 3:
                abilityName = "Запись на ТО";
                break;

            case 4:
                abilityName = "Контакты дилерского центра";
                break;

            case 5:
                abilityName = "Спецпредложение";
                break;

            case 6:
                abilityName = "Просмотр каталога авто";
                break;

            case 7:
                abilityName = "Заявка на страховку";
                break;

            case 8:
                abilityName = "Заявка на кредит";
                break;

            case 9:
                abilityName = "Заявка на запчасти";
                break;

            case 10:
                abilityName = "Заявка на обратный звонок";
                break;
        }

        return abilityName;
    }

}
