/*
 * The constructor sets up the window, hides the no-dates text and asks ServicesStore for the slots
 * between now and DAYS days later. It takes only the first list the store emits and handles it on
 * the main thread. showSlots then drops slots that have no start or have already begun, and
 * inserts a header row before each run of slots on one day. It hands the rows to
 * ServiceDatesAdapter together with the dealer's time zone. A failed request goes through
 * DefaultDisposable's handling, and then the dialog closes.
 */
package com.ralvadex.dm.lib.dialogs;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.ServiceRegistrationActivity;
import com.ralvadex.dm.lib.adapters.ServiceDatesAdapter;
import com.ralvadex.dm.lib.domain.TimeSlot;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.stores.services.ServicesStore;
import com.ralvadex.dm.lib.sys.DefaultDisposable;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The free time slots of a dealer for the next days, from the server, grouped under a header per
 * day in the dealer's time zone; a tap on a slot hands it to the registration.
 */
public class ServiceSelectDateDialog extends NotCanceledDialog {
    /** How many days ahead the slots are asked for. */
    private static final int DAYS = 14;

    /**
     * A row of the list: a day header (dateText) or a time slot (date, its start).
     */
    public static class DateItem {
        public String dateText;
        public Date date;
        /**
         * Header rows keep the default false; only slot rows set it to true.
         */
        public boolean isEnabled;
        /**
         * Null on header rows; the click handler relies on that to ignore taps on headers.
         */
        TimeSlot timeSlot;

        static DateItem header(String dateText) {
            DateItem item = new DateItem();
            item.dateText = dateText;
            return item;
        }

        static DateItem slot(TimeSlot timeSlot) {
            DateItem item = new DateItem();
            item.date = timeSlot.StartDate;
            item.timeSlot = timeSlot;
            item.isEnabled = true;
            return item;
        }
    }

    private final ServiceRegistrationActivity activity;
    private final TimeZone dealerTimeZone;

    public ServiceSelectDateDialog(ServiceRegistrationActivity activity, int serviceItem, DealerShort dealer, String testDriveCarId) {
        super(activity, R.style.DlgTheme);
        this.activity = activity;
        // Day headers are formatted in this zone, so a slot is filed under the dealer's calendar
        // day rather than the phone's.
        this.dealerTimeZone = Utils.getTimeZone(dealer.getUtcDiff());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_service_select_date);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Hidden while the request runs; showSlots makes it the list's empty view, so it appears
        // only if no slot survives the filtering.
        findViewById(R.id.DialogServiceSelectDate_TextNoDates).setVisibility(View.GONE);

        Calendar calendar = Calendar.getInstance();
        Date start = calendar.getTime();
        // For example, a dialog opened at 10:00 on the 3rd asks for slots up to 10:00 on the 17th.
        calendar.add(Calendar.DAY_OF_MONTH, DAYS);
        Date end = calendar.getTime();
        ServicesStore.getTimeslotsObservable(serviceItem, dealer.getId(), testDriveCarId, start, end)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultDisposable<List<TimeSlot>>(activity) {
                    @Override
                    public void onNext(List<TimeSlot> timeSlots) {
                        showSlots(timeSlots);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base handling runs first, and only then does the dialog close.
                        super.onError(e);
                        dismiss();
                    }
                });
    }

    private void showSlots(List<TimeSlot> timeSlots) {
        findViewById(R.id.DialogServiceSelectDate_Progress).setVisibility(View.GONE);
        ListView list = (ListView) findViewById(R.id.DialogServiceSelectDate_List);
        list.setEmptyView(findViewById(R.id.DialogServiceSelectDate_TextNoDates));
        List<DateItem> items = new ArrayList<>();
        Date now = new Date();
        String lastDay = null;
        for (TimeSlot slot : timeSlots) {
            // Slots that started before the moment the list is built are skipped, even if they
            // were free when they were requested.
            if (slot.StartDate == null || slot.StartDate.before(now)) continue;
            String day = UIUtils.formatRegularDate(slot.StartDate, dealerTimeZone);
            // A header is added only when the day differs from that of the previous kept slot, so
            // slots must arrive grouped by day. Slots at 10:00 and 11:00 on the 5th and 09:00 on
            // the 6th give: header 5th, two slots, header 6th, one slot. A further slot on the 5th
            // after those would bring a second 5th header.
            if (!day.equals(lastDay)) {
                items.add(DateItem.header(day));
                lastDay = day;
            }
            items.add(DateItem.slot(slot));
        }
        ServiceDatesAdapter adapter = new ServiceDatesAdapter(activity, items, dealerTimeZone);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            DateItem item = adapter.getItem(position);
            // Header rows carry no time slot, so taps on them do nothing.
            if (item.timeSlot == null) return;
            // The registration receives the slot before the dialog closes.
            activity.finishStepSelectDate(item.timeSlot);
            dismiss();
        });
    }
}
