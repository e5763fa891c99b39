/*
 * Renders a chat as a flat list of date dividers, user messages, dealer messages and dealer
 * service cards. setObjects rebuilds two parallel lists, items and types, so each position's view
 * type is stored beside its payload. getView then inflates a data-binding layout per type and
 * binds the payload; for service cards it also binds the listener set through
 * setChatSpecialItemClickListener. The listener is read only when a row is bound, so rows bound
 * before it is set carry the old value.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvadex.dm.lib.BR;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.CarModel;
import com.ralvadex.dm.lib.domain.InsuranceType;
import com.ralvadex.dm.lib.domain.OrderedDepartment;
import com.ralvadex.dm.lib.domain.TestDriveCar;
import com.ralvadex.dm.lib.domain.TimeSlot;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.domain.chat.ChatMessage;
import com.ralvadex.dm.lib.domain.chat.SpecialAbility;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.viewmodels.DealerChatMessageViewModel;
import com.ralvadex.dm.lib.viewmodels.chat.ChatSpecialAbilityViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChatAdapter extends BaseAdapter {
    /**
     * View type codes for service cards. They follow directly after the private codes 0 to 2, and
     * getViewTypeCount must stay above the largest, 12.
     */
    public static final int DEALER_SERVICE_TD = 3;
    public static final int DEALER_SERVICE_SO = 4;
    public static final int DEALER_SERVICE_TO = 5;
    public static final int DEALER_SERVICE_CONTACTS = 6;
    public static final int DEALER_SERVICE_SPECIAL = 7;
    public static final int DEALER_SERVICE_CATALOG = 8;
    public static final int DEALER_SERVICE_INSURANCE = 9;
    public static final int DEALER_SERVICE_CREDIT = 10;
    public static final int DEALER_SERVICE_AUTOPARTS = 11;
    public static final int DEALER_SERVICE_CALLBACK = 12;
    private static final int DATE_DIVIDER = 0;
    private static final int USER_MESSAGE = 1;
    private static final int DEALER_MESSAGE = 2;
    /**
     * Shared static formatter in the device locale for headers older than yesterday, using
     * two-digit day and month and a four-digit year.
     */
    private static final SimpleDateFormat DATE_HEADER_FORMATTER = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * items and types are parallel: each entry in types is the view type of the entry at the same
     * index in items. Both are changed together, only in setObjects.
     */
    private List<Object> items;
    private List<Integer> types;
    private OnChatSpecialItemClickListener chatSpecialItemClickListener;

    public ChatAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        this.types = new ArrayList<>();
    }

    /**
     * Replaces all content; null is treated as an empty dialog. A divider is added whenever a
     * message falls on a different calendar day than the last divider, so three messages on one
     * day and then one on the next give divider, msg, msg, msg, divider, msg. This assumes the
     * messages are in time order.
     */
    public void setObjects(List<ChatMessage> chatMessages) {
        List<ChatMessage> dialog;
        if (chatMessages == null) {
            dialog = new ArrayList<>();
        } else {
            dialog = chatMessages;
        }
        items.clear();
        types.clear();
        Date lastDate = null;
        for (ChatMessage msg : dialog) {
            // lastDate starts null and isSameDay returns false for null, so the first message
            // always gets a divider.
            if (isSameDay(lastDate, msg.timeUtc)) {
                addDialogItem(msg);
            } else {
                addDateItem(msg);
                addDialogItem(msg);
                lastDate = msg.timeUtc;
            }
        }
        // Tells the attached list view to re-read the count, types and items after both lists are
        // complete.
        notifyDataSetChanged();
    }

    private void addDateItem(ChatMessage msg) {
        types.add(DATE_DIVIDER);
        items.add(formatDateHeader(msg.timeUtc));
    }

    /**
     * Chooses a row type. User messages and plain dealer messages share DealerChatMessageViewModel
     * but use different layouts; a dealer message carrying a special ability becomes a service
     * card.
     */
    private void addDialogItem(ChatMessage msg) {
        if (msg.isFromUser) {
            types.add(USER_MESSAGE);
            items.add(new DealerChatMessageViewModel(msg, context));
        } else if (msg.specialAbility == null) {
            types.add(DEALER_MESSAGE);
            items.add(new DealerChatMessageViewModel(msg, context));
        } else {
            // special ability types are shifted onto the DEALER_SERVICE_* view types
            int typeValue = msg.specialAbility.type + 2;
            // For example, an ability type of 1 becomes 3 (DEALER_SERVICE_TD), and 10 becomes 12
            // (DEALER_SERVICE_CALLBACK). Only ability types 1 to 10 land on a code that getView
            // has a layout for.
            types.add(typeValue);
            items.add(new ChatSpecialAbilityViewModel(msg, context));
        }
    }


    /**
     * Labels a day relative to the current clock. It returns Chat_Today for today, or
     * Chat_Yesterday after stepping the calendar back one day, which Calendar.add carries across a
     * year boundary. Any other day gets the fixed date pattern.
     */
    private String formatDateHeader(Date date) {
        Calendar today = Calendar.getInstance();
        if (isSameDay(date, today.getTime())) {
            return context.getString(R.string.Chat_Today);
        } else {
            today.add(Calendar.DAY_OF_YEAR, -1);
            if (isSameDay(date, today.getTime())) {
                return context.getString(R.string.Chat_Yesterday);
            } else {
                return DATE_HEADER_FORMATTER.format(date);
            }
        }
    }

    /**
     * Compares year and day of year in the default time zone, so the day boundary follows the
     * device zone rather than UTC. A null on either side is never the same day.
     */
    private boolean isSameDay(Date d1, Date d2) {
        if (d1 == null || d2 == null) {
            return false;
        }
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(d1);
        c2.setTime(d2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    public int getViewTypeCount() {
        // Covers codes 0 through 12; ListView requires every value from getItemViewType to be
        // below this count.
        return 13;
    }

    @Override
    public int getItemViewType(int position) {
        return types.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Row ids carry no meaning here; every row reports 0.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        View v = convertView;
        // A view is inflated only when nothing is recycled. ListView hands back a convertView of
        // the same view type only, so a recycled view already carries the matching ViewHolder tag.
        if (v == null) {
            int type = getItemViewType(position);
            if (type == DATE_DIVIDER) {
                v = DataBindingUtil.inflate(inflater,
                        R.layout.item_dealer_chat_date_divider,
                        container,
                        false).getRoot();
                v.setTag(new ViewHolder(v));
            } else if (type == USER_MESSAGE) {
                v = DataBindingUtil.inflate(inflater, R.layout.item_dealer_chat_my, container, false).getRoot();
                v.setTag(new ViewHolder(v));
            } else if (type == DEALER_MESSAGE) {
                v = DataBindingUtil.inflate(inflater, R.layout.item_dealer_chat_answer, container, false).getRoot();
                v.setTag(new ViewHolder(v));
            } else {
                // Service card layouts keyed by view type. If the type has no case, -1 remains and
                // no view is inflated.
                int chatItemServiceRes = -1;
                switch (type) {
                    case DEALER_SERVICE_TD:
                        chatItemServiceRes = R.layout.item_dealer_chat_service_td;
                        break;
                    case DEALER_SERVICE_SO:
                        chatItemServiceRes = R.layout.item_dealer_chat_service_so;
                        break;
                    case DEALER_SERVICE_TO:
                        chatItemServiceRes = R.layout.item_dealer_chat_service_to;
                        break;
                    case DEALER_SERVICE_CONTACTS:
                        chatItemServiceRes = R.layout.item_dealer_chat_service_contacts;
                        break;
                    case DEALER_SERVICE_SPECIAL:
                        chatItemServiceRes = R.layout.item_dealer_chat_service_special;
                        break;
                    case DEALER_SERVICE_CATALOG:
                        chatItemServiceRes = R.layout.item_dealer_chat_service_stock;
                        break;
                    case DEALER_SERVICE_INSURANCE:
                        chatItemServiceRes = R.layout.item_dealer_chat_service_insurance;
                        break;
                    case DEALER_SERVICE_CREDIT:
                        chatItemServiceRes = R.layout.item_dealer_chat_service_credit;
                        break;
                    case DEALER_SERVICE_AUTOPARTS:
                        chatItemServiceRes = R.layout.item_dealer_chat_service_autoparts;
                        break;
                    case DEALER_SERVICE_CALLBACK:
                        chatItemServiceRes = R.layout.item_dealer_chat_service_callback;
                        break;
                }
                if (chatItemServiceRes != -1) {
                    v = DataBindingUtil.inflate(inflater, chatItemServiceRes, container, false).getRoot();
                    v.setTag(new ViewHolder(v));
                }
            }
        }

        // Binding runs for new and recycled views alike. Each layout must declare the variables
        // set here: formattedDate for dividers, message for chat bubbles, and ability and
        // specialListener for service cards.
        switch (getItemViewType(position)) {
            case DATE_DIVIDER:
                String item = (String) getItem(position);
                ViewHolder h1 = (ViewHolder) v.getTag();
                h1.binding.setVariable(BR.formattedDate, item);
                h1.binding.executePendingBindings();
                break;
            case USER_MESSAGE:
                DealerChatMessageViewModel msg = (DealerChatMessageViewModel) getItem(position);
                ViewHolder h2 = (ViewHolder) v.getTag();
                h2.binding.setVariable(BR.message, msg);
                h2.binding.executePendingBindings();
                break;
            case DEALER_MESSAGE:
                DealerChatMessageViewModel msg1 = (DealerChatMessageViewModel) getItem(position);
                ViewHolder h3 = (ViewHolder) v.getTag();
                h3.binding.setVariable(BR.message, msg1);
                h3.binding.executePendingBindings();
                break;
            case DEALER_SERVICE_TD:
            case DEALER_SERVICE_SO:
            case DEALER_SERVICE_TO:
            case DEALER_SERVICE_CONTACTS:
            case DEALER_SERVICE_SPECIAL:
            case DEALER_SERVICE_CATALOG:
            case DEALER_SERVICE_INSURANCE:
            case DEALER_SERVICE_CREDIT:
            case DEALER_SERVICE_AUTOPARTS:
            case DEALER_SERVICE_CALLBACK:
                ChatSpecialAbilityViewModel ch = (ChatSpecialAbilityViewModel) getItem(position);
                ViewHolder h4 = (ViewHolder) v.getTag();
                h4.binding.setVariable(BR.ability, ch);
                h4.binding.setVariable(BR.specialListener, chatSpecialItemClickListener);
                h4.binding.executePendingBindings();
                break;
        }

        return v;
    }

    public void setChatSpecialItemClickListener(OnChatSpecialItemClickListener chatSpecialItemClickListener) {
        this.chatSpecialItemClickListener = chatSpecialItemClickListener;
    }

    /**
     * Maps a service view type to a fixed English name. Any other value, including the three
     * message types, gives the empty string.
     */
    public static String getTypeName(int type) {
        switch (type) {
            case DEALER_SERVICE_TD:
                return "TestDrive";
            case DEALER_SERVICE_SO:
                return "Service";
            case DEALER_SERVICE_TO:
                return "Maintenance";
            case DEALER_SERVICE_CONTACTS:
                return "DealerContacts";
            case DEALER_SERVICE_SPECIAL:
                return "SpecialOffer";
            case DEALER_SERVICE_CATALOG:
                return "CarCatalog";
            case DEALER_SERVICE_INSURANCE:
                return "Insurance";
            case DEALER_SERVICE_CREDIT:
                return "Credit";
            case DEALER_SERVICE_AUTOPARTS:
                return "SpareParts";
            case DEALER_SERVICE_CALLBACK:
                return "Callback";
        }
        return "";
    }

    /**
     * Holds the binding created once per inflated view, so rebinding a recycled row needs no new
     * bind call.
     */
    private static class ViewHolder {
        ViewDataBinding binding;

        public ViewHolder(View v) {
            binding = DataBindingUtil.bind(v);
        }
    }

    /**
     * Callbacks for actions on service cards. The adapter only passes the listener into each
     * card's binding, so the layouts decide which method fires and with what arguments.
     */
    public interface OnChatSpecialItemClickListener {
        void onSOClicked(DealerShort dealer, UserVehicle userCar, String labourCode, TimeSlot timeSlot);

        void onTOClicked(DealerShort dealer,
                         UserVehicle userCar,
                         SpecialAbility.Maintenance maintenance,
                         TimeSlot timeSlot);

        void onTDClicked(DealerShort dealer, TestDriveCar testDriveCar, TimeSlot timeSlot);

        void onInsuranceClicked(DealerShort dealer, Brand brand, InsuranceType insuranceType);

        void onCreditClicked(DealerShort dealer, Brand userBrand, CarModel userModel, Integer minItemValue, Integer maxItemValue);

        void onCallbackClicked(DealerShort dealer, OrderedDepartment department);

        void onContactsClicked(DealerShort dealer);

        void onSpecialClicked(String articleUrl);

        void onStockClicked(DealerShort dealer, Brand userBrand, CarModel userModel, Integer year, boolean isSubsequent);

        void onAutopartsClicked(DealerShort dealer, UserVehicle userCar, String markupValidFrom, String markupValidTo);
    }
}
