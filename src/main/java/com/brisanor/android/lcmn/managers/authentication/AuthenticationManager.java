/*
 * Handles user login and logout against a server chosen by the authentication_strategy string
 * resource ("piano" or "external"), and keeps local data in line with the result. Credentials and
 * a logged-in flag live in a private SharedPreferences file, and every change to the flag is
 * broadcast on the default EventBus. Login dialogs collect a username and password for
 * authenticateWithStrategy. Its success callback marks returned publications as purchased,
 * rebuilds print-subscription intervals, saves the credentials and sets the flag, while an invalid
 * login runs logout, which clears credentials, intervals and purchase types. loginRequested tells
 * apart re-checks from authenticate, which use the stored credentials, and attempts from
 * promptLogin.
 */
package com.brisanor.android.lcmn.managers.authentication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.brisanor.android.cmn.AbstractEntity;
import com.brisanor.android.cmn.interfaces.IAbstractEntityProvider;
import com.brisanor.android.cmn.managers.ApplicationManager;
import com.brisanor.android.cmn.utils.NetworkUtil;
import com.brisanor.android.lcmn.LibraryCpgManager;
import com.brisanor.android.lcmn.R;
import com.brisanor.android.lcmn.events.BooleanWrapper;
import com.brisanor.android.lcmn.models.database.ApplicationConfiguration;
import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.models.database.PurchaseType;
import com.brisanor.android.lcmn.models.database.Subscription;
import com.brisanor.android.lcmn.stores.ConfigurationStore;
import com.brisanor.android.lcmn.stores.LibraryPersistentStore;
import com.brisanor.android.lcmn.stores.PublicationStore;
import com.brisanor.android.lcmn.stores.SubscriptionStore;

import de.greenrobot.event.EventBus;

import eu.obrarix.Piano;
import eu.obrarix.request.BaseRequest;

import java.util.Date;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthenticationManager extends AbstractEntity {

	private static final Logger logger = LoggerFactory.getLogger(AuthenticationManager.class);

    /**
     * Set true by authenticate and false by promptLogin; the external strategy shows its server
     * message on success only while it is false.
     */
    protected boolean loginRequested = false;

	public AuthenticationManager(IAbstractEntityProvider provider) {
		super(provider);
	}

	public String getUsername() {
	    // Null when nothing is stored, since saveCredentials always writes or removes both keys
	    // together.
	    return getPreferences().getString("username", null);
	}

	public String getPassword() {
	    return getPreferences().getString("password", null);
	}

	/**
	 * The default preference value is false.
	 */
	public boolean isUserLoggedIn() {
	    return getPreferences().getBoolean("isUserLoggedIn", false);
	}
	
	/**
	 * Sets 'isUserLoggedIn' preference to 'userLoggedIn' for this user.
	 */
	protected void setUserLoggedIn(boolean userLoggedIn) {
	    // commit writes synchronously, so the flag is already stored when the event below is
	    // delivered.
	    SharedPreferences.Editor edit = getPreferences().edit();
	    edit.putBoolean("isUserLoggedIn", userLoggedIn);
	    edit.commit();

        // Subscribers receive the new state in a BooleanWrapper; it is posted on every call, even
        // when the value did not change.
        EventBus.getDefault().post(new BooleanWrapper(userLoggedIn));
	}

	protected void saveCredentials(String username, String password) {
	    SharedPreferences.Editor edit = getPreferences().edit();

	    // Both values must be non-empty to be stored; otherwise both keys are removed, e.g.
	    // username "u1" with an empty password clears any stored pair.
	    if(username != null && username.length() > 0 && password != null && password.length() > 0) {
	        edit.putString("username", username);
	        edit.putString("password", password);
	    }
	    else {
	        edit.remove("username");
	        edit.remove("password");
	    }

	    edit.commit();
	}
	
	/**
	 * Shows login prompt if user is not logged in, logout prompt otherwise.
	 */
	public void showAuthPrompt() {
		// Toggles: a logged-out user gets the login dialog, a logged-in user gets the logout
		// confirmation.
		if(!isUserLoggedIn()) {
			promptLogin();
        }
		else {
			promptLogout();
        }
    }

    /**
     * Performs logout tasks: sets 'isUserLoggedIn' preference to false.
     */
    protected void logout() {
		// Check if user is already logged out
		if(!isUserLoggedIn())
			return;

        // Passing nulls makes saveCredentials remove both stored keys.
        saveCredentials(null, null);

		// Delete subscription
		final Subscription subscription = LibraryCpgManager.getInstance().getEntity(SubscriptionStore.class).findPrintSubscription();
		if(subscription != null) {
			// Interval rows are deleted from the database in one transaction, then the entity's
			// intervals are reset as well.
			LibraryCpgManager.getInstance().getEntity(LibraryPersistentStore.class).getDatabase().getSubscriptionIntervalDao().deleteInTx(subscription.getIntervals());
			subscription.resetIntervals();
		}
		
		// Revoke all purchases
		final PublicationStore publicationStore = LibraryCpgManager.getInstance().getEntity(PublicationStore.class);
		// Revokes the recorded purchase type on every publication.
		publicationStore.clearPurchaseTypes();

        // Set last, after the stores have changed, so EventBus subscribers see the already-cleared
        // data.
        setUserLoggedIn(false);
	}

	public void promptLogin() {
		// Check if user is already logged in
		if(isUserLoggedIn())
			return;

        // Marks the attempt as interactive, which lets the external strategy show its server
        // message after success.
        loginRequested = false;

		showLoginDialog();
	}

    public void promptLogout() {
        // Check if user is logged in
        if(!isUserLoggedIn())
            return;

		// Show logout dialog
		final String username = getUsername();
		// The dialog's title is the stored username.
		final AlertDialog dialog = buildLogoutDialog(username);
		dialog.show();
    }

    public void authenticate() {
        // Check if user is logged in
        if(!isUserLoggedIn())
            return;

        // Re-checks the stored credentials, with the flag suppressing the external success
        // message; since it runs only when logged in, a rejected login here logs the user out.
        loginRequested = true;
        authenticateWithStrategy(getUsername(), getPassword());
    }

    /**
     * Shows the login dialog.
     */
    private void showLoginDialog() {
        // Init and display the "Login" dialog
        AlertDialog dialog = buildLoginDialog();
        // show() comes first because AlertDialog builds its content and buttons on show, so
        // findViewById and getButton would find nothing before it.
        dialog.show();
        final EditText usernameField = (EditText) dialog.findViewById(R.id.login_credential_promt_alert_username);
        final EditText passwordField = (EditText) dialog.findViewById(R.id.login_credential_promt_alert_password);

        final Button loginButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        Context context = ApplicationManager.getInstance().getCurrentActivity();
        // "titleDivider" is looked up by name among the platform's resources; where no such view
        // exists, the tint is skipped.
        View divider = dialog.findViewById(context.getResources().getIdentifier("titleDivider", "id", "android"));
        if (divider != null) {
            int cpgAccent = context.getResources().getIdentifier("cpg_accent_color", "color", context.getPackageName());
            divider.setBackgroundColor(context.getResources().getColor(cpgAccent));
        }

        // Sets the initial state; both watchers below re-evaluate it on every edit, so Login is
        // enabled only while both fields have text.
        updateLoginButton(loginButton, usernameField, passwordField);

        usernameField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {updateLoginButton(loginButton, usernameField, passwordField);}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}

        });

        passwordField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {updateLoginButton(loginButton, usernameField, passwordField);}

            @Override
            public void afterTextChanged(Editable s) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        });

        // The keyboard request runs 100 ms after the dialog is shown and asks for an implicit soft
        // keyboard on the username field.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EditText username = (EditText) dialog.findViewById(R.id.login_credential_promt_alert_username);
                InputMethodManager mgr = (InputMethodManager) ApplicationManager.getInstance().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(username, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
    }

    protected void authenticateWithStrategy(String username, String password) {
        Resources res = ApplicationManager.getInstance().getApplicationContext().getResources();
            String strategyName = res.getString(R.string.authentication_strategy);

            // Compared case-insensitively; any other value makes the call do nothing, with no
            // callback or dialog.
            if (strategyName.equalsIgnoreCase("piano")) {
                authenticateWithPiano(username, password);
            } else if (strategyName.equalsIgnoreCase("external")) {
                authenticateWithExternal(username, password);
            }
        }
        
        private void authenticateWithPiano(final String username, final String password) {
        ApplicationConfiguration configuration = LibraryCpgManager.getInstance().getEntity(ConfigurationStore.class).getConfiguration();
        // A configured login service URL replaces the request base URL; an empty or missing one
        // leaves the current base URL in place.
        if (configuration != null && configuration.getLoginServiceUrl() != null && !configuration.getLoginServiceUrl().isEmpty()) {
            BaseRequest.setBaseUrl(configuration.getLoginServiceUrl());
        }
        // Without configuration the attempt stops with the generic connection alert.
        if (configuration == null) {
			logger.error("No device configuration in runExternalAuthenticationStrategy, we cannot proceed.");
			NetworkUtil.showUnknownConnectionAlert(ApplicationManager.getInstance().getCurrentActivity());
			return;
        }
        final PianoLoginRequest loginRequest = new PianoLoginRequest(username, password);
        final PianoAuthenticationStrategy strategy = new PianoAuthenticationStrategy(loginRequest);
        strategy.authenticate(new AuthenticationStrategy.Callback() {
            @Override
            public void onComplete(Throwable error) {
                // A transport error shows the connection alert and leaves login state and stored
                // credentials unchanged.
                if (error != null) {
					logger.error("Piano auth strategy result with error: ", error);
					NetworkUtil.showUnknownConnectionAlert(ApplicationManager.getInstance().getCurrentActivity());
					return;
                }

                final PianoAuthenticationStrategy.Result result = strategy.getResult();
                if (result == PianoAuthenticationStrategy.Result.INVALID_LOGIN) {

                    // On a rejected login the Piano session is ended first; local logout and the
                    // invalid-login dialog run in its callback whatever the Piano result, and
                    // logout does nothing if the app was not logged in.
                    Piano.getInstance().logout(new Piano.LoginListener() {
                        @Override
                        public void onLoginResult(Piano.LoginResult loginResult, Exception e) {

                            // Log out if the application is logged in
                            logout();

                            // Show dialog with invalid login message
                            final AlertDialog dialog = buildInvalidLoginDialog();
                            dialog.show();
                        }
                    });


                } else if (result == PianoAuthenticationStrategy.Result.LOGIN_SUCCEDED) {

                    /*
                     * sync user database to match that on server
                     */
                    // Unlock purchased projects that were not unlocked already
                    if (strategy.getProjectIdentifiers() != null) {
						for(String identifier : strategy.getProjectIdentifiers()) {
							Publication publication = LibraryCpgManager.getInstance().getEntity(PublicationStore.class).findPublicationByKey(identifier);
							// Publications already marked EXTERNAL_NON_CONSUMABLE are skipped, so
							// update() runs only for changed records; identifiers with no local
							// record are ignored.
							if(publication != null && publication.getPurchaseType() != PurchaseType.EXTERNAL_NON_CONSUMABLE) {
								publication.setPurchaseType(PurchaseType.EXTERNAL_NON_CONSUMABLE);
								publication.update();
							}
						}
                    }
										
					// Merge subscriptions	
					final SubscriptionStore subscriptionStore = LibraryCpgManager.getInstance().getEntity(SubscriptionStore.class);
					// Existing print intervals are removed before the server's list is applied, so
					// the result mirrors the server instead of accumulating. Each map supplies
					// notValidBefore and notValidAfter for one interval; with an empty or null
					// list the subscription itself is deleted.
					subscriptionStore.removePrintIntervals();															
					if(strategy.getSubscriptions() != null && strategy.getSubscriptions().size() > 0) {
					    Subscription entity = subscriptionStore.getOrCreatePrintSubscription();
						for(HashMap<String, Date> subscription : strategy.getSubscriptions())
							entity.findOrCreateInterval(subscription.get("notValidBefore"), subscription.get("notValidAfter"));
					}
					else
						subscriptionStore.deleteSubscription();
										
					// Credentials and the flag are saved only after the local data is synced, so
					// subscribers to the logged-in event see the updated purchases.
					saveCredentials(username, password);

                    setUserLoggedIn(true);

                }
            }
        });
    }

    private void authenticateWithExternal(final String username, final String password) {
        // Retrieve device configuration
        ApplicationConfiguration configuration = LibraryCpgManager.getInstance().getEntity(ConfigurationStore.class).getConfiguration();

        if (configuration == null) {
			logger.error("No device configuration in runExternalAuthenticationStrategy, we cannot proceed.");
			NetworkUtil.showUnknownConnectionAlert(ApplicationManager.getInstance().getCurrentActivity());
			return;
        }
        // Unlike the Piano path, the login URL goes into the request itself rather than into a
        // shared base URL.
        String endPointUrl = configuration.getLoginServiceUrl();

        final ExternalLoginRequest loginRequest = new ExternalLoginRequest(endPointUrl, username, password);

        final ExternalAuthenticationStrategy strategy = new ExternalAuthenticationStrategy(loginRequest);
        strategy.authenticate(new AuthenticationStrategy.Callback() {
            @Override
            public void onComplete(Throwable error) {
                if (error != null) {
					logger.warn("External auth strategy result with error: ", error);
					NetworkUtil.showUnknownConnectionAlert(ApplicationManager.getInstance().getCurrentActivity());
					return;
                }

                final ExternalAuthenticationStrategy.Result result = strategy.getResult();
                if (result == ExternalAuthenticationStrategy.Result.INVALID_LOGIN) {

                    // Log out if the application is logged in
                    logout();

                    // logout runs first; then a server message or link, when the response carries
                    // one, replaces the generic invalid-login dialog.
                    if (!handleExternalStrategyMessage(strategy)) {
                        // Show dialog with invalid login message
                        final AlertDialog dialog = buildInvalidLoginDialog();
                        dialog.show();
                    }

                } else if (result == ExternalAuthenticationStrategy.Result.LOGIN_SUCCEDED) {

                    /*
                     * sync user database to match that on server
                     */
                    // Unlock purchased projects that were not unlocked already
                    if (strategy.getProjectIdentifiers() != null) {
						for(String identifier : strategy.getProjectIdentifiers()) {
							Publication publication = LibraryCpgManager.getInstance().getEntity(PublicationStore.class).findPublicationByKey(identifier);
							if(publication != null && publication.getPurchaseType() != PurchaseType.EXTERNAL_NON_CONSUMABLE) {
								publication.setPurchaseType(PurchaseType.EXTERNAL_NON_CONSUMABLE);
								publication.update();
							}
						}
				    }
                    
                    // Merge subscriptions
					final SubscriptionStore subscriptionStore = LibraryCpgManager.getInstance().getEntity(SubscriptionStore.class);
					subscriptionStore.removePrintIntervals();
					// Same interval sync as the Piano path, except that an empty or null list
					// keeps the subscription record and only its print intervals are removed.
					if(strategy.getSubscriptions() != null && strategy.getSubscriptions().size() > 0) {
						Subscription entity = subscriptionStore.getOrCreatePrintSubscription();
						for(HashMap<String, Date> subscription : strategy.getSubscriptions())
							entity.findOrCreateInterval(subscription.get("notValidBefore"), subscription.get("notValidAfter"));
					}
					
                    // The server message is shown only for logins started from the dialog and is
                    // suppressed for authenticate re-checks.
                    if (!loginRequested)
                        handleExternalStrategyMessage(strategy);

                    saveCredentials(username, password);

                    setUserLoggedIn(true);

                } else if (result == ExternalAuthenticationStrategy.Result.UNDEFINED_CUSTOM_ACTION) {

                    // A custom action only shows the server message or opens its link; stored
                    // credentials and login state stay as they are.
                    handleExternalStrategyMessage(strategy);

                }
            }
        });
    }

    /**
     * Builds and returns a new "Login" dialog.
     *
     * @return the new dialog
     */
    private AlertDialog buildLoginDialog() {

        Activity activity = ApplicationManager.getInstance().getCurrentActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // set config-specific title
        ApplicationConfiguration configuration = LibraryCpgManager.getInstance().getEntity(ConfigurationStore.class).getConfiguration();
        String title;
        // The title is the configured login title when non-empty, otherwise the app name; with
        // neither, no title is set.
        if(configuration != null && configuration.getLoginTitle() != null && configuration.getLoginTitle().length() > 0)
            title = configuration.getLoginTitle();
        else
            title = ConfigurationStore.getAppName(activity);

        if (title != null && title.length() > 0) {
            // AlertDialog title colours accent colour depending on platform version
            if( Build.VERSION.SDK_INT < 21) {
                // Below API 21 the title is wrapped in a span coloured with the app's
                // cpg_accent_color resource; from API 21 on, the plain title is used.
                Context context = ApplicationManager.getInstance().getCurrentActivity();
                // get accent color
                int cpgAccent = context.getResources().getIdentifier("cpg_accent_color", "color", context.getPackageName());
                int accentColour = context.getResources().getColor(cpgAccent);
                Spannable spannableTitle = new SpannableString(title);
                final ForegroundColorSpan span = new ForegroundColorSpan(accentColour);
                spannableTitle.setSpan(span, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setTitle(spannableTitle);
            } else {
                builder.setTitle(title);
            }
        }

		// Inflate the content
		View content = activity.getLayoutInflater().inflate(R.layout.login_credential_promt_alert_layout, null);
		// The fields come from the inflated view, so the click handler below reads what the user
		// typed.
		builder.setView(content);

		final EditText usernameField = (EditText) content.findViewById(R.id.login_credential_promt_alert_username);
		final EditText passwordField = (EditText) content.findViewById(R.id.login_credential_promt_alert_password);

        builder.setPositiveButton(R.string.UserLoginView_LoginButton_Title, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

				// Credentials read here are saved only if the strategy later reports success.
				String username = usernameField.getText().toString();
				String password = passwordField.getText().toString();
                authenticateWithStrategy(username, password);
            }
        });

        // Cancel hides the keyboard through the username field's window before dismissing.
        builder.setNegativeButton(R.string.Global_Alert_CancelButton_Title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
				// Hide keyboard if it was opened
				if(usernameField != null) {
					final InputMethodManager imm = (InputMethodManager) usernameField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(usernameField.getWindowToken(), 0);
				}
				else if(passwordField != null) {
					final InputMethodManager imm = (InputMethodManager) passwordField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
				}
				dialog.dismiss();
            }
        });

        // A New Account button appears only when the configuration has a non-empty account
        // creation URL, which it opens with openUrl.
        if (LibraryCpgManager.getInstance().getEntity(ConfigurationStore.class).getConfiguration() != null) {
            final String registerUrl =
                    LibraryCpgManager.getInstance().getEntity(ConfigurationStore.class).getConfiguration().getCreateAccountUrl();
            if (registerUrl != null  &&  registerUrl.length() > 0) {
                builder.setNeutralButton(R.string.UserLoginRegisterAlert_NewAccountButton_Title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openUrl(registerUrl);
                    }
                });
            }
        }

        // Not cancelable, so back presses and outside taps do not dismiss it; only a button closes
        // it.
        builder.setCancelable(false);
        return builder.create();
    }

    /**
     * Updates the state of the login button: enabled only when both the username
     * and the password are not empty.
     */
    private void updateLoginButton(Button loginButton, EditText usernameField, EditText passwordField) {
        // Example: username "u1" with an empty password gives false, so the button stays disabled.
        final boolean isLoginButtonEnabled = usernameField.getText().length() > 0 && passwordField.getText().length() > 0;
        loginButton.setEnabled(isLoginButtonEnabled);
    }

    /**
     * Builds and returns a new "Invalid Login" dialog.
     *
     * @return the new dialog
     */
    private AlertDialog buildInvalidLoginDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(ApplicationManager.getInstance().getCurrentActivity());
		builder.setTitle(R.string.UserLoginView_InvalidLoginAlert_Body);
		
		// Retry calls showLoginDialog directly, skipping promptLogin's logged-in check and leaving
		// loginRequested as it was.
		builder.setPositiveButton(R.string.Global_Alert_RetryButton_Title, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showLoginDialog();
			}
		});
		
		// A null listener makes Cancel just close the dialog.
		builder.setNegativeButton(R.string.Global_Alert_CancelButton_Title, null);
		
		builder.setCancelable(false);

		return builder.create();
    }

    /**
     * Builds and returns a new "Logout" dialog.
     *
     * @return the new dialog
     */
    private AlertDialog buildLogoutDialog(String title) {

        // The strategy name is read once, when the dialog is built, and captured for the click
        // handler.
        Resources res = ApplicationManager.getInstance().getApplicationContext().getResources();
        final String authenticationStrategy = res.getString(R.string.authentication_strategy);

        AlertDialog.Builder builder = new AlertDialog.Builder(ApplicationManager.getInstance().getCurrentActivity());
        builder.setTitle(title);
        builder.setPositiveButton(R.string.UserLoginView_LogoutButton_Title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Implement Strategy for logout
                if (authenticationStrategy.equalsIgnoreCase("piano")) {
					// For Piano the remote session ends first and local logout runs in its
					// callback, whatever the result. For "external" the logout is local only, and
					// any other strategy value makes the button only close the dialog.
					Piano.getInstance().logout(new Piano.LoginListener() {
						@Override
						public void onLoginResult(Piano.LoginResult loginResult, Exception e) {
							logout();
						}
					});
				} else if (authenticationStrategy.equalsIgnoreCase("external")) {
				    // Log out if the application is logged in
				    logout();
                }
            }
        });
        builder.setNegativeButton(R.string.Global_Alert_CancelButton_Title, null);
        builder.setCancelable(false);


        return builder.create();
    }


    /**
     * "Opens" the URL.
     *
     * @param url the URL to open
     */
    private void openUrl(String url) {

        // Empty URLs and a missing current activity are ignored without feedback.
        if( url == null  ||  url.length() <= 0) {
            return;
        }

        Activity activity = ApplicationManager.getInstance().getCurrentActivity();
        if (activity == null)
            return;

        // ACTION_VIEW lets the system pick a handler for the URL.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

	/**
	 * Returns false only when the response has neither message nor link, letting callers fall back
	 * to their own dialog. A link alone is opened directly. A message shows a dialog titled with
	 * the app name, with OK and, when a link exists, a neutral button labelled by linkAction or
	 * the default View title.
	 */
	private boolean handleExternalStrategyMessage(ExternalAuthenticationStrategy strategy) {

		String message = strategy.getMessage();
		final String link = strategy.getLink();
		String linkAction = strategy.getLinkAction();

		if(message == null && link == null) {
			return false;
		}
		else if(message == null) {
			openUrl(link);
			return true;
		}

        final Context context = ApplicationManager.getInstance().getCurrentActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final String configTitle = ConfigurationStore.getAppName(context);
        builder.setTitle(configTitle);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.Global_Alert_OKButton_Title, null);
		if(link != null) {
			if(linkAction == null)
				linkAction = context.getString(R.string.Global_ViewButton_Title);
			builder.setNeutralButton(linkAction, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
                    openUrl(link);
				}
			});
		}

        builder.setCancelable(false);

		final AlertDialog dialog = builder.create();
		dialog.show();

		return true;
    }

    /**
     * The preferences file is fetched from the application context on every call, so nothing is
     * cached here; MODE_PRIVATE limits access to this app.
     */
    protected SharedPreferences getPreferences() {
        return ApplicationManager.getInstance().getApplicationContext().getSharedPreferences("AuthenticationPreferences", Context.MODE_PRIVATE);
    }

}
