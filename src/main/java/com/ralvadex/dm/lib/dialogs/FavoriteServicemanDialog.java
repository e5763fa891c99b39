/*
 * Asks the user whether to make a given employee their favorite serviceman, wording the prompt as
 * set or replace from the first favorite stored in UserStore. It is built from the master profile
 * or the service registration screen. That choice hides or shows Later and decides where the
 * Screen analytics value goes. It also picks which activity flag is raised before registration
 * starts for a logged-out user. Yes posts the employee id via DmApi, reloads user data on success,
 * tells the optional listener the outcome and dismisses. No stores false for the
 * ask-favorite-serviceman preference, and both No and Later log when an analytics map exists.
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
import com.ralvadex.dm.lib.domain.FavoriteServiceman;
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

public class FavoriteServicemanDialog extends NotCanceledDialog {
    private TextView textView;
    private Button yes, no, later;
    /**
     * The owning activity, checked with instanceof to choose per-screen behaviour.
     */
    private Context context;

    private Employee employee = null;
    private String dealerId = null;

    /**
     * Resolved at field initialisation from the application object.
     */
    private DmApi api = DmApplication.getApp().getApi();
    private MarkedAsFavoriteListener listener;
    /**
     * Caller-supplied map that Yes fills with Name and ID; when null, the selected event is
     * skipped.
     */
    private HashMap<String, String> mixPanelInfoServicemanSelected;
    /**
     * Created only by the master-profile constructor; from registration it stays null, and every
     * handler checks for that before tracking PreferredPopupShown.
     */
    private HashMap<String, String> mixPanelInfoPopupShown;

    /**
     * Receives true after a successful post and false on error; it is not called when the user is
     * sent to registration.
     */
    public interface MarkedAsFavoriteListener {
        void successfullyMarked(boolean marked);
    }

    public void setMarkedAsFavoriteListener(MarkedAsFavoriteListener listener) {
        this.listener = listener;
    }

    /**
     * Master-profile entry: Screen is ServicemanProfile in the popup map, and Later is hidden.
     */
    public FavoriteServicemanDialog (MasterInfoActivity masterActivity, String dealerID, Employee employee, HashMap<String, String> servicemanInfo) {
        super(masterActivity, R.style.Theme_AppCompat_Light_Dialog_Alert);

        this.context = masterActivity;
        this.employee = employee;
        this.dealerId = dealerID;

        mixPanelInfoServicemanSelected = servicemanInfo;

        // Window features must be requested before setContentView or Android rejects the call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_favorite_serviceman);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mixPanelInfoPopupShown = new HashMap<>();
        mixPanelInfoPopupShown.put("Type", "Serviceman");
        mixPanelInfoPopupShown.put("Screen", "ServicemanProfile");

        // initUI must come first because initHandlers attaches to the buttons it finds; the name
        // and id are captured once here.
        initUI(this.employee.getFullName());
        initHandlers(this.employee.getFullName(), this.employee.getId());
    }

    /**
     * Registration entry: no popup map is built, so only the selected event can be sent from Yes.
     */
    public FavoriteServicemanDialog (ServiceRegistrationActivity regActivity, String dealerID, Employee employee, HashMap<String, String> servicemanInfo) {
        super(regActivity, R.style.Theme_AppCompat_Light_Dialog_Alert);

        this.context = regActivity;
        this.employee = employee;
        this.dealerId = dealerID;

        mixPanelInfoServicemanSelected = servicemanInfo;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_favorite_serviceman);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Screen goes into the caller's map, which this line requires to be non-null.
        mixPanelInfoServicemanSelected.put("Screen", "ServiceRequest");

        initUI(this.employee.getFullName());
        initHandlers(this.employee.getFullName(), this.employee.getId());
    }

    private void initUI(String newServiceman) {
        textView = (TextView) findViewById(R.id.DialogFavoriteServiceman);
        yes = (Button) findViewById(R.id.FavoriteServicemanYes);
        no = (Button) findViewById(R.id.FavoriteServicemanNo);
        later = (Button) findViewById(R.id.FavoriteServicemanLater);

//        Hide the 'Later' button on the master profile screen
        if (context instanceof MasterInfoActivity) {
            later.setVisibility(View.GONE);
        }

        FavoriteServiceman serviceman = null;
        // Only the first stored favorite counts; a null or empty list keeps the "set" wording.
        if (UserStore.getInstance().getUserFavoriteServiceman() != null && !UserStore.getInstance().getUserFavoriteServiceman().isEmpty()) {
            serviceman = UserStore.getInstance().getUserFavoriteServiceman().get(0);
        }

        String favServiceman = "";
        if (serviceman != null) {
            favServiceman = serviceman.getName();
        }

        // Stored favorite X and employee Y give the update template (X, Y); with none, the set
        // template gets Y alone.
        if (!favServiceman.isEmpty()) {
            String message = String.format(context.getString(R.string.update_favorite_serviceman_template), favServiceman, newServiceman);
            textView.setText(message);
        } else {
            textView.setText(String.format(context.getString(R.string.set_favorite_serviceman_template), newServiceman));
        }
    }

    private void initHandlers(final String fullName, final String id) {
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the name and id captured at construction.
                if (mixPanelInfoServicemanSelected != null) {
                    mixPanelInfoServicemanSelected.put("Name", fullName);
                    mixPanelInfoServicemanSelected.put("ID", id);
                    MixPanelService.INSTANCE.TrackMap("PreferredServicemanSelected", mixPanelInfoServicemanSelected);
                }
                if (mixPanelInfoPopupShown != null) {
                    mixPanelInfoPopupShown.put("Action", "OK");
                    MixPanelService.INSTANCE.TrackMap("PreferredPopupShown", mixPanelInfoPopupShown);
                }
                // A logged-out user is sent to registration (ACTIVITY_REGISTRATION) and the dialog
                // stays open; the flag set on the activity marks the pending favorite.
                if (Utils.isUserLogined(context)) {
                    // The analytics use the captured id, but the post reads employee.id directly.
                    addFavoriteServiceman(dealerId, employee.id);
                } else {
                    if (context instanceof ServiceRegistrationActivity) {
                        ((ServiceRegistrationActivity)context).setFavMaster = true;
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
                if (mixPanelInfoPopupShown != null) {
                    mixPanelInfoPopupShown.put("Action", "Closed");
                    MixPanelService.INSTANCE.TrackMap("PreferredPopupShown", mixPanelInfoPopupShown);
                }
                // Unlike the salesman dialog, No stores this preference on both screens.
                Preferences.saveAskUserFavoriteServiceman(context, false);
                dismiss();
            }
        });

        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mixPanelInfoPopupShown != null) {
                    mixPanelInfoPopupShown.put("Action", "Later");
                    MixPanelService.INSTANCE.TrackMap("PreferredPopupShown", mixPanelInfoPopupShown);
                }
                dismiss();
            }
        });
    }

    /**
     * Only servicemaId is sent; the request runs on the io scheduler, and callbacks come back on
     * the main thread so they can dismiss and notify the listener.
     */
    public void addFavoriteServiceman(String dealerId, String servicemaId) {
        FavoriteServiceman serviceman = new FavoriteServiceman();
        serviceman.setDealerId(dealerId);
        serviceman.setId(servicemaId);

        api.postFavoriteEmployee(servicemaId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new DefaultCompletableObserver(getOwnerActivity()) {
                    @Override
                    public void onError(Throwable e) {
                        // The base observer handles the error first; then the listener hears false
                        // and the dialog closes.
                        super.onError(e);
                        if (listener != null) {
                            listener.successfullyMarked(false);
                        }
                        dismiss();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The reload result is ignored through EmptySubscriber, and the listener
                        // is called before it finishes.
                        UserStore.getInstance().getUserDataSource().reloadData().subscribe(new EmptySubscriber());
                        if (listener != null) {
                            listener.successfullyMarked(true);
                        }
                        dismiss();
                    }
                });
    }

}
