/*
 * Builds the services menu from the ServiceItem values whose settings flag is on, and keeps the
 * shown items in `items` in the same order as the adapter's titles, so a tapped position maps
 * straight back to its item. `open` picks the screen for an item and passes the item's id as the
 * "state" extra. The auto-parts item first detours through a favourite-dealer choice when a loaded
 * user has none, then calls `open` again. On a first start the screen may ask about a favourite
 * master, and a successful result under `REGISTRATION_FOR_FAVORITE` leads on to the master choice.
 */
package com.ralvadex.dm.lib;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvadex.dm.lib.dialogs.AskSetFavoriteServicemanDialog;
import com.ralvadex.dm.lib.dialogs.ServiceSelectDealerDialog;
import com.ralvadex.dm.lib.domain.User;
import com.ralvadex.dm.lib.stores.dealers.DealersStore;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.DefaultDisposable;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.Settings;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The services menu: each service that the settings turn on opens its screen; the booking ones
 * pass their item's id as the "state" extra.
 */
public class ServiceActivity extends BaseActivity {

    /** The request code with which the favourite-master question starts the registration. */
    private static final int REGISTRATION_FOR_FAVORITE = 559;

    /**
     * The id is what travels as the "state" extra and what other screens compare against; for
     * example, AUTO_PARTS sends 4. The title is the string resource shown in the menu.
     */
    public enum ServiceItem {
        TO(0, R.string.ServiceItem_TO),
        SO(1, R.string.ServiceItem_SO),
        TD(2, R.string.ServiceItem_TD),
        ORDER_CALL(3, R.string.ServiceItem_OrderCall),
        AUTO_PARTS(4, R.string.ServiceItem_AutoParts),
        CAR_CREDIT(5, R.string.ServiceItem_CarCredit),
        CAR_INSURANCE(6, R.string.ServiceItem_CarInsurance),
        SERVICE_HISTORY(7, R.string.ServiceItem_ServiceHistory),
        WORK_ORDER(8, R.string.ServiceItem_WorkOrder),
        FINES(9, R.string.ServiceItem_Fines),
        CHAT(10, R.string.ServiceItem_Chat),
        SUGGESTIONS(11, R.string.ServiceItem_Suggestions);

        private final int id;
        private final int title;

        ServiceItem(int id, int title) {
            this.id = id;
            this.title = title;
        }

        public int getId() {
            return id;
        }

        /**
         * Maps each item to its settings flag. CHAT shows when either the chat flag or the
         * questions-and-answers flag is on, and SUGGESTIONS, having no case, falls to default and
         * is always enabled.
         */
        boolean isEnabled() {
            switch (this) {
                case TO: return Settings.SERVICE_TO;
                case SO: return Settings.SERVICE_SO;
                case TD: return Settings.SERVICE_TD;
                case ORDER_CALL: return Settings.SERVICE_CALLBACK;
                case AUTO_PARTS: return Settings.SERVICE_AUTO_PARTS;
                case CAR_CREDIT: return Settings.SERVICE_CREDIT;
                case CAR_INSURANCE: return Settings.SERVICE_INSURANCE;
                case SERVICE_HISTORY: return Settings.SERVICE_HISTORY;
                case WORK_ORDER: return Settings.SERVICE_WORKORDER;
                case FINES: return Settings.FINES;
                case CHAT: return Settings.CHAT || Settings.QUESTIONS_AND_ANSWERS;
                default: return true;
            }
        }
    }

    /**
     * Holds only the enabled items, in the same order as the titles, so the list position indexes
     * it directly; for example, with SO turned off, position 1 is TD.
     */
    private final List<ServiceItem> items = new ArrayList<>();

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> titles = new ArrayList<>();
        // The values are walked in declaration order, so the menu order follows the enum.
        for (ServiceItem item : ServiceItem.values()) {
            if (item.isEnabled()) {
                items.add(item);
                titles.add(getString(item.title));
            }
        }
        ListView list = (ListView) findViewById(R.id.activity_service_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> open(items.get(position)));
        setContentVisible();

        // Asks only on a fresh start, not after recreation with saved state, and only when master
        // choice is on, the ask preference is set and no preferred master name is stored.
        if (savedInstanceState == null && Settings.CHOOSE_MASTER
                && Preferences.loadAskUserFavoriteServiceman(this)
                && TextUtils.isEmpty(Preferences.loadPreferredMasterFIO(this))) {
            new AskSetFavoriteServicemanDialog(this).show();
        }
    }

    private void open(ServiceItem item) {
        Class<?> screen;
        // TO, SO and TD share one registration screen, which tells them apart by the "state"
        // extra.
        switch (item) {
            case TO:
            case SO:
            case TD: screen = ServiceRegistrationActivity.class; break;
            case ORDER_CALL: screen = OrderCallActivity.class; break;
            case AUTO_PARTS:
                // The parts' dealer list opens at the user's favourite dealer: a user without one chooses it first.
                if (UserStore.getInstance().getUser() != null && UserStore.getInstance().getUser().getFavoriteDealer() == null) {
                    // The chooser calls `open` again once the favourite is saved, so this item
                    // runs through its checks from the start.
                    chooseFavoriteDealerThenOpen(item);
                    return;
                }
                screen = ServiceAutoParts.class; break;
            case CAR_CREDIT: screen = CarCreditActvity.class; break;
            case CAR_INSURANCE: screen = CarInsuranceActivity.class; break;
            case SERVICE_HISTORY: screen = ServiceHistoryActivity.class; break;
            case WORK_ORDER: screen = WorkOrderActivity.class; break;
            case FINES: screen = FinesTaxesCheckActivity.class; break;
            // With both flags on, the chat list wins; the Q&A screen opens only when CHAT is off.
            case CHAT: screen = Settings.CHAT ? ChatListActivity.class : QADealerMessagesActivity.class; break;
            // The default case covers SUGGESTIONS.
            default: screen = SuggestionsAndComplainsActivity.class; break;
        }
        Intent intent = new Intent(this, screen);
        // Each screen gets the item's id under "state"; for example, 4 for auto parts or 2 for a
        // test drive.
        intent.putExtra("state", item.getId());
        startActivity(intent);
    }

    /** The service dealers to choose the favourite from; once it is set, the item opens. */
    private void chooseFavoriteDealerThenOpen(ServiceItem item) {
        // These are the same flags the registration screen passes for a maintenance or service
        // dealer choice, but with no brand id, so the dealer list is not narrowed by a car.
        ServiceSelectDealerDialog dialog = new ServiceSelectDealerDialog(this, null, null, true, false);
        // take(1) keeps later user updates from the favourite call from opening the screen again.
        dialog.setDealerSelectCallback(dealer -> registerLongLiveDisposable(DealersStore.getInstance().makeFavorite(dealer.getId())
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<User>(this) {
                    @Override
                    public void onNext(User user) {
                        // super.onNext keeps the base observer's handling before the item is
                        // reopened.
                        super.onNext(user);
                        open(item);
                    }
                })));
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registered from the favourite-master question: go on to choosing the master.
        if (requestCode == REGISTRATION_FOR_FAVORITE && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, FavoriteEmployeeActivity.class);
            intent.putExtra("is_master", true);
            startActivity(intent);
        }
    }
}
