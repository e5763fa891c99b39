/*
 * A rating dialog for an employee, shown over a MasterInfoActivity. The rating bar sets a star
 * count, and Send checks it in this order: a missing rating, then a missing login, and only then
 * it logs an analytics event and posts the rating. A successful post builds a RatingHistory entry
 * for the current user, reloads the user profile and passes the entry to the listener. Failures
 * show an error message.
 */
package com.ralvadex.dm.lib.dialogs;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.MasterInfoActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.EmployeeRate;
import com.ralvadex.dm.lib.domain.RatingHistory;
import com.ralvadex.dm.lib.domain.User;
import com.ralvadex.dm.lib.network.DmApi;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.DefaultDisposableSingleObserver;
import com.ralvadex.dm.lib.sys.MixPanelService;
import com.ralvadex.dm.lib.sys.ProgressCompletableObserver;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.joda.time.DateTime;

public class RateEmployeeDialog extends NotCanceledDialog {

	/**
	 * Receives the star count and a locally built history entry after the server accepts the
	 * rating, so the caller can update its list without refetching.
	 */
	public interface OnRateSendListener {
		void onRateSent(Integer newRate, RatingHistory rate);
	}

	private MasterInfoActivity context = null;
	private String employeeId = null;
	private EditText userComment = null;
	private Button buttonSend;
	private ImageView closeDialog;
	private RatingBar ratingBar = null;
	/**
	 * Stays 0 until the user touches the rating bar, and 0 is what Send treats as "no rating
	 * chosen".
	 */
	private int numOfStars = 0;
	private DmApi api = DmApplication.getApp().getApi();
	private UserStore userStore = UserStore.getInstance();
	private OnRateSendListener listener;
	private boolean isSalesman;

	public void setOnRateSentListener(OnRateSendListener listener) {
		this.listener = listener;
	}

	public RateEmployeeDialog(MasterInfoActivity context, String employeeId, boolean isSalesman) {
		super(context, R.style.DlgTheme);
		this.context = context;
		this.employeeId = employeeId;
		this.isSalesman = isSalesman;
		this.setContentView(R.layout.dialog_rate_employee);
		this.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		initUi();
		initHandlers();
	}

	private void initUi() {
		buttonSend = (Button) this.findViewById(R.id.DialogRateEmployeeSend);
		closeDialog = (ImageView) this.findViewById(R.id.close_rate_window);
		userComment = (EditText) this.findViewById(R.id.DialogRateEmployeeComment);
		ratingBar = (RatingBar) this.findViewById(R.id.DialogRateEmployeeRatingBar);
		ratingBar.setMax(5);
	}

	private void initHandlers() {
		// The cast drops any fraction, so 2.5 becomes 2 and 0.5 becomes 0, and a 0 is then
		// rejected on send.
		ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> numOfStars = (int) rating);

		closeDialog.setOnClickListener(view -> {
            RateEmployeeDialog.this.dismiss();
        });

		buttonSend.setOnClickListener(view -> {
            // Nothing is sent and the dialog stays open, so the user can pick stars and press Send
            // again.
            if (numOfStars == 0) {
                Toast.makeText(context, R.string.rating_warning, Toast.LENGTH_LONG).show();
            } else {
                if (!Utils.isUserLogined(context)) {
                    // Flag is set on the activity before registration starts, and the request code
                    // ACTIVITY_REGISTRATION is what its result handling sees.
                    context.rateButtonCLicked = true;
                    context.startActivityForResult(Utils.getRegistrationIntent(context), Settings.ACTIVITY_REGISTRATION);
                } else {
                    // The analytics event is recorded before the request is made, so it is logged
                    // even if the post later fails.
                    HashMap<String, String> eventSourceMap = new HashMap<>();
                    eventSourceMap.put("Rating", String.valueOf(RateEmployeeDialog.this.numOfStars));
                    if (isSalesman) {
                        MixPanelService.INSTANCE.TrackMap("SalesmanRatingSent", eventSourceMap);
                    } else {
                        MixPanelService.INSTANCE.TrackMap("ServicemanRatingSent", eventSourceMap);
                    }

                    String message = userComment.getText().toString().trim();
                    // A blank or whitespace-only comment is sent as a single space; any other
                    // comment is sent untrimmed, so "  good " goes out with its spaces.
                    if (message.matches("") || message.isEmpty() || message.length() == 0) {
                        rateEmployee(employeeId, " ", numOfStars);
                    } else {
                        rateEmployee(employeeId, userComment.getText().toString(), numOfStars);
                    }

                }
            }
        });
	}

	/**
	 * The same message and rating are used both for the request and for the history entry handed
	 * to the listener.
	 */
	private void rateEmployee(final String employeeId, final String message, final Integer rating) {
		// The dialog closes at once. Progress and results are shown by the observer on the
		// activity, with callbacks delivered on the main thread.
		dismiss();
		EmployeeRate rate = new EmployeeRate();
		rate.setMessage(message);
		rate.setRating(rating);
		api.postEmployeeRate(employeeId, rate).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ProgressCompletableObserver(context) {
					@Override
					public void onComplete() {
						super.onComplete();

						User currentUser = userStore.getUser().shallowCloneUser();
						// The display name becomes last name then first name, so "Ivanov" and
						// "Petr" give "Ivanov Petr".
						currentUser.setName(currentUser.getLastName() + " " + currentUser.getName());

						RatingHistory newComment = new RatingHistory();
						newComment.setComment(message);
						newComment.setCreated(DateTime.now().toDate());
						newComment.setRating(rating);
						newComment.setUser(currentUser);
						// The profile is reloaded only after a successful post. Its result goes to
						// a default observer built with the owner activity.
						userStore.loadUserProfile().observeOn(AndroidSchedulers.mainThread())
								.subscribeWith(new DefaultDisposableSingleObserver<Boolean>(getOwnerActivity()));
						// The gratitude message appears only when a listener is set; without one
						// the success is silent.
						if (listener != null) {
							listener.onRateSent(rating, newComment);
							UIUtils.showMessage(R.string.rate_gratitude, context);
						}
					}

					@Override
					public void onError(Throwable e) {
						// The error text is shown before the base observer handles the error.
						UIUtils.showError(context.getString(R.string.rate_gratitude_error), context);
						super.onError(e);
					}
				});
	}

}
