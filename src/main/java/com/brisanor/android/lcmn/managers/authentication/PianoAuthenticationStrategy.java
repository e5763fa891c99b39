/*
 * Signs in through Piano and, for a logged-in user, fetches the user's packages to build
 * subscription windows. authenticate runs the request and maps a transport error to ERROR;
 * otherwise it passes the LoginResult to handleLoginResult, whose ResultCallback stores the final
 * Result before the caller's callback fires. On the logged-in path completion happens inside the
 * user-packages listener, so it is asynchronous twice. Packages become either one unlimited
 * window, when the current time lies inside some package range, or one window per package when
 * subscription intervals are enabled in the configuration.
 */
package com.brisanor.android.lcmn.managers.authentication;

import android.annotation.SuppressLint;

import com.brisanor.android.lcmn.LibraryCpgManager;
import com.brisanor.android.lcmn.models.database.ApplicationConfiguration;
import com.brisanor.android.lcmn.stores.ConfigurationStore;

import eu.obrarix.Piano;
import eu.obrarix.model.ArticleViewBatch;
import eu.obrarix.model.ArticleViewInfo;
import eu.obrarix.exceptions.PianoInvalidArgumentsException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PianoAuthenticationStrategy extends AuthenticationStrategy {
	
	public enum Result {
		LOGIN_SUCCEDED,
		INVALID_LOGIN,
		ERROR,
		UNDEFINED_CUSTOM_ACTION
	}
	
	/**
	 * Lets handleLoginResult report its Result asynchronously, because the logged-in path must
	 * wait for the packages listener.
	 */
	private interface ResultCallback {
		void onResult(PianoAuthenticationStrategy.Result result);
	}
	
	 //Private members
   private Result result;
   public Result getResult() {
   	return result;
   }
   
   /**
    * Assigned only when starting the user-packages request throws; passed to the caller's callback
    * as the completion error.
    */
   private Error error;
   
   private List<String> projectIdentifiers = new ArrayList<String>();
   public List<String> getProjectIdentifiers() {
		return projectIdentifiers;
	}
   
   private List<HashMap<String, Date>> subscriptions = new ArrayList<HashMap<String, Date>>();
	public List<HashMap<String, Date>> getSubscriptions() {
		return subscriptions;
	}
	
	public PianoAuthenticationStrategy(AuthenticationRequest request) {
		super(request);
	}
	
	@Override
    public void authenticate(final Callback callback) {
    	super.authenticate(callback);
    	
		request.runWithCompletionHandler(
			new AuthenticationRequest.CompletionHandler() {
				@Override
				public void onComplete(Throwable error, Object response) {
					if (error != null) {
						result = Result.ERROR;
						callback.onComplete(error);
					}
					else {
						// The response is cast to Piano.LoginResult, which PianoLoginRequest
						// supplies whenever there is no error.
						handleLoginResult((Piano.LoginResult)response, new ResultCallback() {
							public void onResult(Result result) {
								PianoAuthenticationStrategy.this.result = result;
								callback.onComplete(PianoAuthenticationStrategy.this.error);
							}
						});
					}
				}
			}
		);
    }
	
	protected void handleLoginResult(Piano.LoginResult loginResult, final ResultCallback callback) {
		// Configuration comes from the ConfigurationStore registered with LibraryCpgManager and
		// may be null.
		ConfigurationStore configurationStore = LibraryCpgManager.getInstance().getEntity(ConfigurationStore.class);
		final ApplicationConfiguration configuration = configurationStore.getConfiguration();
		if (loginResult == Piano.LoginResult.LOGGED) {
			try {
				String serviceId = null;
				if (configuration != null && configuration.getPianoServiceId() != null) {
					// The configured service id is turned into a string; when it is absent, a
					// fixed literal is passed instead.
					serviceId = (String.valueOf(configuration.getPianoServiceId()));
				} else {
					serviceId = "PIANO_SERVICE_ID";
				}
				Piano.getInstance().getUserPackages(serviceId, new Piano.UserPackagesListener() {							
					@Override
					public void onUserPackagesResult(final Piano.UserPackagesResult result, final ArrayList<ArticleViewBatch> batches, final Exception e) {
						// The listener's result and exception are not examined: whatever batches
						// arrive are parsed and success is reported. Intervals are used only when
						// the configuration exists and its flag is TRUE, so a null flag counts as
						// false.
						parseUserPackages(batches, configuration != null && Boolean.TRUE.equals(configuration.getSubscriptionIntervalsEnabled()));
						callback.onResult(Result.LOGIN_SUCCEDED);
					}
				});
			}
			catch (PianoInvalidArgumentsException e) {
				// These catches cover only exceptions thrown while starting the request, not ones
				// delivered to the listener.
				this.error = new Error("User packages process invalid arguments");
				callback.onResult(Result.ERROR);
			}
			catch(NullPointerException e) {
				this.error = new Error("User packages some argument is null");
				callback.onResult(Result.ERROR);
			}
		}
		else if (loginResult == Piano.LoginResult.ERROR) {
			// A Piano ERROR login result is reported as an invalid login, not as a transport
			// error.
			callback.onResult(Result.INVALID_LOGIN);
		}
		else {
			callback.onResult(Result.UNDEFINED_CUSTOM_ACTION);
		}
	}
	
	protected void parseUserPackages(ArrayList<ArticleViewBatch> batches, boolean useSubscriptionIntervals) {
		// A null batch list leaves subscriptions unchanged.
		if (batches == null)
			return;
		
		
		// Without intervals, access is all or nothing: the first package whose range contains the
		// current time produces a single unlimited window.
		if (useSubscriptionIntervals == false) {
			Date currentDate = currentDate();
			
	    	for (ArticleViewBatch batch : batches) {
	    		// Once a window has been added the outer loop stops, so this mode adds at most one
	    		// subscription.
	    		if (subscriptions.size() > 0) { // Process only one subscription
					break;
				}
	    		
	    		for(ArticleViewInfo info : batch.getInfos()) {
					// Each info's key holds the start date and its article id holds the end date,
					// both in yyyy-MM-dd form.
					Date notValidNotBeforeDate = parseDate(info.getKey());
					Date notValidAfterDate = parseDate(info.getArticleId());
					
					// Both bounds are strict: the current time must be after the start instant and
					// before the end instant, which is midnight at the start of the end day, so
					// any time during the end day falls outside.
					if (notValidNotBeforeDate != null && notValidAfterDate != null && currentDate.compareTo(notValidNotBeforeDate) > 0 && currentDate.compareTo(notValidAfterDate) < 0) { // If current date in range, set subscription and break loop
						HashMap<String, Date> subscription = new HashMap<String, Date>();
						subscription.put("notValidBefore", new Date(Long.MIN_VALUE));
						subscription.put("notValidAfter", new Date(Long.MAX_VALUE));
						subscriptions.add(subscription);
						
						break;
					}
	    		}
			}
	    	
	    	if (subscriptions.size() == 0) {
	    		// With no match the list becomes null, so getSubscriptions then returns null
	    		// rather than an empty list.
	    		subscriptions = null;
	    	}
		}
		else {
	    	for (ArticleViewBatch batch : batches) {
				for(ArticleViewInfo info : batch.getInfos()) {
					Date notValidNotBeforeDate = parseDate(info.getKey());
					// The end is moved one day later so the window covers the whole end day; a
					// failed parse stays null through addOneDay.
					Date notValidNotAfterDate = addOneDay(parseDate(info.getArticleId()));
					
					// An entry is skipped when either date is unparsable or when its start equals
					// the shifted end.
					if (notValidNotBeforeDate != null && notValidNotAfterDate != null && notValidNotBeforeDate.compareTo(notValidNotAfterDate) != 0) {
						HashMap<String, Date> subscription = new HashMap<String, Date>();
						subscription.put("notValidBefore", notValidNotBeforeDate);
						subscription.put("notValidAfter", notValidNotAfterDate);
						subscriptions.add(subscription);
					}
				}
			}
		}
	}
	
	private Date currentDate() {
		Calendar calendar = Calendar.getInstance();
		return calendar.getTime();
	}
	
	private Date addOneDay(Date date) {
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, 1);
		
		return calendar.getTime();
	}
	
	@SuppressLint("SimpleDateFormat")
	private Date parseDate(String dateString) {	
		// A new formatter is made on every call and uses the default time zone, whereas
		// ExternalAuthenticationStrategy parses in UTC.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
  	    try {
  	    	Date date = sdf.parse(dateString);
  	    	return date;
  	    } catch (ParseException e) {
  	        // A malformed or empty string is logged and yields null, so the caller skips that
  	        // entry.
  	        e.printStackTrace();
  	    }
  	    
  	    return null;
	}
}
