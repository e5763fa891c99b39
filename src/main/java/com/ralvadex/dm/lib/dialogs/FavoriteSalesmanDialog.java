/*
 * Asks the user whether to make a given employee their favorite salesman. The prompt says either
 * "set" or "replace", depending on whether UserStore already holds a favorite. One of two
 * activities creates it, and that activity type decides the "Screen" analytics value, whether
 * Later is shown and which activity flag is raised before registration opens for a logged-out
 * user. Yes posts the employee id through DmApi off the main thread, reloads user data on success,
 * reports the outcome to the optional listener and closes the dialog. No and Later mainly log a
 * MixPanel event and close.
 */
package com.ralvadex.dm.lib.dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.MasterInfoActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.ServiceRegistrationActivity;
import com.ralvadex.dm.lib.domain.Employee;
import com.ralvadex.dm.lib.domain.FavoriteSalesman;
import com.ralvadex.dm.lib.network.DmApi;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.DefaultCompletableObserver;
import com.ralvadex.dm.lib.sys.EmptySubscriber;
import com.ralvadex.dm.lib.sys.MixPanelService;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class FavoriteSalesmanDialog extends NotCanceledDialog {
    private TextView textView;
    private Button yes, no, later;

    /**
     * The owning activity; instanceof checks on it select the per-screen behaviour throughout.
     */
    private Context context = null;
    private Employee employee = null;
    private String dealerId = null;

    /**
     * Read at field initialisation, before any constructor body runs.
     */
    private DmApi api = DmApplication.getApp().getApi();
    private MarkedAsFavoriteListener listener;
    /**
     * Supplied by the caller and may be null, in which case no PreferredSalesmanSelected event is
     * sent; Yes writes Name and ID into this same map object.
     */
    private HashMap<String, String> mixPanelInfoSalesmanSelected;
    /**
     * Always created in the constructor, so the handlers use it without null checks; each button
     * press overwrites its Action key before tracking.
     */
    private HashMap<String, String> mixPanelInfoPopupShown;

    /**
     * Told true after the post completes and false on error; it is not called on the logged-out
     * path, and a listener set after the request finishes is not told.
     */
    public interface MarkedAsFavoriteListener {
        void successfullyMarked(boolean marked);
    }

    public void setMarkedAsFavoriteListener(MarkedAsFavoriteListener listener) {
        this.listener = listener;
    }

    /**
     * Used from the master profile screen; analytics Screen is SalesmanProfile and Later gets
     * hidden.
     */
    public FavoriteSalesmanDialog (MasterInfoActivity masterActivity, String dealerID, Employee employee, HashMap<String, String> saklesInfo) {
        super(masterActivity, R.style.Theme_AppCompat_Light_Dialog_Alert);

        this.context = (Context) masterActivity;
        this.dealerId = dealerID;
        this.employee = employee;
        // Android requires window features to be requested before setContentView adds content, so
        // this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_favorite_salesman);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mixPanelInfoSalesmanSelected = saklesInfo;
        mixPanelInfoPopupShown = new HashMap<>();
        mixPanelInfoPopupShown.put("Type", "Salesman");
        mixPanelInfoPopupShown.put("Screen", "SalesmanProfile");

        // Must run before initHandlers, which attaches listeners to the buttons found here.
        initUi(employee);
        initHandlers();
    }

    /**
     * Used from the registration flow; same setup, but Screen is TestdriveRequest and Later stays
     * visible.
     */
    public FavoriteSalesmanDialog (ServiceRegistrationActivity regActivity, String dealerID, Employee employee, HashMap<String, String> salesmanInfo) {
        super(regActivity, R.style.Theme_AppCompat_Light_Dialog_Alert);

        this.context = (Context) regActivity;
        this.dealerId = dealerID;
        this.employee = employee;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_favorite_salesman);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mixPanelInfoSalesmanSelected = salesmanInfo;
        mixPanelInfoPopupShown = new HashMap<>();
        mixPanelInfoPopupShown.put("Type", "Salesman");
        mixPanelInfoPopupShown.put("Screen", "TestdriveRequest");

        initUi(employee);
        initHandlers();
    }

    private void initUi(Employee employee) {
        textView = (TextView) this.findViewById(R.id.FavoriteSalesman);
        yes = (Button) this.findViewById(R.id.FavoriteDialog_Yes);
        no = (Button) this.findViewById(R.id.FavoriteDialog_No);
        later = (Button) this.findViewById(R.id.FavoriteDialog_Later);

//        Hide the 'Later' button on the master profile screen
        if (context instanceof MasterInfoActivity) {
            later.setVisibility(View.GONE);
        }

        FavoriteSalesman salesman;
        salesman = null;
        // Only the first stored favorite is used; a null or empty list leaves salesman null, which
        // selects the "set" wording.
        if (UserStore.getInstance().getUserFavoriteSalesman() != null && !UserStore.getInstance().getUserFavoriteSalesman().isEmpty()) {
            salesman = UserStore.getInstance().getUserFavoriteSalesman().get(0);
        }

        String favSalesman = "";
        if (salesman != null) {
            favSalesman = salesman.getName();
        }
        String newSalesman = employee.getFullName();

        // With a stored favorite X and employee Y, the update template is filled with (X, Y); with
        // none, the set template gets only Y.
        if (!favSalesman.isEmpty()) {
            String message = String.format(context.getString(R.string.update_favorite_salesman_template), favSalesman, newSalesman);
            textView.setText(message);
        } else {
            textView.setText(String.format(context.getString(R.string.set_favorite_salesman_template), newSalesman));
        }
    }

    private void initHandlers() {

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and ID are taken from the employee when the button is pressed.
                if (mixPanelInfoSalesmanSelected != null) {
                    mixPanelInfoSalesmanSelected.put("Name", employee.getFullName());
                    mixPanelInfoSalesmanSelected.put("ID", employee.getId());
                    MixPanelService.INSTANCE.TrackMap("PreferredSalesmanSelected", mixPanelInfoSalesmanSelected);
                }
                mixPanelInfoPopupShown.put("Action", "OK");
                MixPanelService.INSTANCE.TrackMap("PreferredPopupShown", mixPanelInfoPopupShown);
                // A logged-out user is sent to registration and the dialog stays open; the flag on
                // the activity lets it finish marking the favorite when the result with request
                // code ACTIVITY_REGISTRATION comes back.
                if (Utils.isUserLogined(context)) {
                    // Sends the employee's id field; the dialog is closed later by the request
                    // callbacks, not here.
                    addFavoriteSalesman(dealerId, employee.id);
                } else {
                    if (context instanceof ServiceRegistrationActivity) {
                        ((ServiceRegistrationActivity)context).setFavSalesman = true;
                        ((ServiceRegistrationActivity)context).startActivityForResult(Utils.getRegistrationIntent(context), Settings.ACTIVITY_REGISTRATION);
                    } else if (context instanceof MasterInfoActivity) {
                        ((MasterInfoActivity)context).favoriteButtonClicked = true;
                        ((MasterInfoActivity)context).startActivityForResult(Utils.getRegistrationIntent(context), Settings.ACTIVITY_REGISTRATION);
                    }
                }
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the master profile, No only closes; elsewhere it stores false for the
                // ask-favorite-salesman preference and logs Closed.
                if (context instanceof MasterInfoActivity) {
                    dismiss();
                } else {
                    Preferences.saveAskUserFavoriteSalesman(context, false);
                    mixPanelInfoPopupShown.put("Action", "Closed");
                    MixPanelService.INSTANCE.TrackMap("PreferredPopupShown", mixPanelInfoPopupShown);
                    dismiss();
                }
            }
        });

        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mixPanelInfoPopupShown.put("Action", "Later");
                MixPanelService.INSTANCE.TrackMap("PreferredPopupShown", mixPanelInfoPopupShown);
                dismiss();
            }
        });
    }

    /**
     * Only salesmanId reaches the server; subscribing on the io scheduler keeps the request off
     * the main thread, and observing on the main thread lets the callbacks call dismiss and the
     * listener.
     */
    public void addFavoriteSalesman(String dealerId, String salesmanId) {
        FavoriteSalesman salesman = new FavoriteSalesman();
        salesman.setDealerId(dealerId);
        salesman.setId(salesmanId);

        api.postFavoriteEmployee(salesmanId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new DefaultCompletableObserver(getOwnerActivity()) {
                    @Override
                    public void onError(Throwable e) {
                        // The base observer's error handling runs before the listener hears false.
                        super.onError(e);
                        if (listener != null) {
                            listener.successfullyMarked(false);
                        }
                        dismiss();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Fire-and-forget reload so the store's favorite list catches up; the
                        // listener is told true without waiting for it.
                        UserStore.getInstance().getUserDataSource().reloadData().subscribe(new EmptySubscriber());
                        if (listener != null) {
                            listener.successfullyMarked(true);
                        }
                        dismiss();
                    }
                });
    }

}
