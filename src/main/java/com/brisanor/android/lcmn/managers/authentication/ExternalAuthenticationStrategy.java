/*
 * Runs a login request whose response is an XML DOM document and turns it into a Result plus a
 * message, a link, project identifiers and subscription validity windows. authenticate hands the
 * request a handler: a transport error gives ERROR, while otherwise parseResponse reads the root
 * element's status and version attributes, picks a branch and fills the instance fields as side
 * effects. The caller's callback fires only after those fields are set, so the getters are meant
 * to be read inside or after that callback. Problems found in the XML are stored in the private
 * error field and passed to the callback, while the Result stays available through getResult.
 */
package com.brisanor.android.lcmn.managers.authentication;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brisanor.android.cmn.managers.ApplicationManager;
import com.brisanor.android.lcmn.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ExternalAuthenticationStrategy extends AuthenticationStrategy {

	/**
	 * Outcomes of parsing; UNDEFINED_CUSTOM_ACTION is produced only for version 2 responses with
	 * an unrecognized status code.
	 */
	public enum Result {
		LOGIN_SUCCEDED,
		INVALID_LOGIN,
		ERROR,
		UNDEFINED_CUSTOM_ACTION
	}
	
	 //Private members
    private Result result;
    public Result getResult() {
    	return result;
    }
    
    /**
     * Assigned only by parseResponse when the status attribute is missing or the version is above
     * 2; handed to the callback as the completion error.
     */
    private Error error;
    
    private String message;
    public String getMessage() {
		return message;
	}
    
    private String link;
    public String getLink() {
    	return link;
    }
    
    private String linkAction;
    public String getLinkAction() {
    	return linkAction;
    }
    
    private List<String> projectIdentifiers = new ArrayList<String>();
    public List<String> getProjectIdentifiers() {
		return projectIdentifiers;
	}
    
    /**
     * Each map holds the keys notValidBefore and notValidAfter; a legacy success adds one map
     * spanning every representable date.
     */
    private List<HashMap<String, Date>> subscriptions = new ArrayList<HashMap<String, Date>>();
	public List<HashMap<String, Date>> getSubscriptions() {
		return subscriptions;
	}
	
	/**
	 * Created lazily by parseDate on first use and then reused for every date.
	 */
	private SimpleDateFormat dateFormat;
      
    //Constructor
	public ExternalAuthenticationStrategy(AuthenticationRequest request) {
		super(request);
	}
    
    //Public methods
    @Override
    public void authenticate(final Callback callback) {
    	super.authenticate(callback);
    	
		request.runWithCompletionHandler(
			new AuthenticationRequest.CompletionHandler() {
				@Override
				public void onComplete(Throwable error, Object response) {
					
					// A transport failure sets ERROR and forwards the request's own error; the
					// response is not parsed.
					if (error != null) {
						result = Result.ERROR;
						callback.onComplete(error);
					}
					else {
						// The response is cast to a DOM Document, so the request must deliver one
						// whenever error is null; the callback then receives whatever error field
						// parsing set.
						result = parseResponse((Document)response);
						callback.onComplete(ExternalAuthenticationStrategy.this.error);
					}
				}
			}
		);
    }
    
    //Private methods
    private Result parseResponse(Document response) {
    	 Result result = null;

	     // DOM getAttribute returns an empty string for a missing attribute, which is why the
	     // length is checked as well as null.
	     String statusString = response.getDocumentElement().getAttribute("status");
	     //Assert presence
	     if (statusString != null && statusString.length() > 0) {
		     // A non-numeric status throws NumberFormatException, which is not caught in this
		     // method.
		     int statusCode = Integer.parseInt(statusString);
		         
		     String versionString = response.getDocumentElement().getAttribute("version");
		     // A missing version means version 1, so a root with status="0" and no version takes
		     // the legacy branch.
		     int versionCode = 1;
		     if (versionString != null && versionString.length() > 0) {
		         versionCode = Integer.parseInt(versionString);
		     }
		         
		     // Legacy rules: 0 succeeds with an unlimited subscription, 1000 is an invalid login,
		     // 1001 succeeds with a localized inactive-subscription message, and any other code
		     // succeeds after reading the message and link.
		     if (versionCode < 2) { //Backward support for status
		         if (statusCode == 0) 
		         {
		 			// Prepare default subscription
		         	HashMap<String, Date> subscription = new HashMap<String, Date>();
		 			// Long.MIN_VALUE to Long.MAX_VALUE milliseconds makes the window contain every
		 			// date, because legacy responses carry no subscription data.
		 			subscription.put("notValidBefore", new Date(Long.MIN_VALUE));
		 			subscription.put("notValidAfter", new Date(Long.MAX_VALUE));
		 			subscriptions.add(subscription);
		 			
		             result = Result.LOGIN_SUCCEDED;
		             
		             return result;
		         }
		         else if (statusCode == 1000) {
		             result = Result.INVALID_LOGIN;
		             
		             return result;
		         }
		         else if (statusCode == 1001) {
		        	 ApplicationManager applicationManager = ApplicationManager.getInstance();
		        	 Context context = applicationManager.getApplicationContext();
		        	 // This message comes from the app's string resources through the shared
		        	 // ApplicationManager context, not from the XML.
		        	 message = context.getString(R.string.UserLoginView_SubscriptionInactiveAlert_Body);
		        	 result = Result.LOGIN_SUCCEDED;
		        	 
		        	 return result;
		         }
		         else { //No status code defined, look for title and message
		        	 parseMessageAndLink(response);
		        	 result = Result.LOGIN_SUCCEDED;
		        	 
		        	 return result;
		         }
		     }
		     else if (versionCode == 2) {
		    	 // Version 2 reads the message and link before looking at the status, so they are
		    	 // filled for every status code.
		    	 parseMessageAndLink(response);
		    	 
		    	 if (statusCode == 0) {
		    		 // Projects and subscriptions are read only on success.
		    		 parseProjects(response);
		    		 parseSubscriptions(response);
		    		 
		    		 result = Result.LOGIN_SUCCEDED;
		    		 return result;
		    	 }
		    	 else if (statusCode == 1000) {
		    		 result = Result.INVALID_LOGIN;
		    		 return result;
		    	 }
		    	 else { //No status code defined, look for title and message only
		    		 result = Result.UNDEFINED_CUSTOM_ACTION;
		    		 return result;
		    	 }
		     }
		     else {
		    	 // Any version above 2 is rejected as unsupported.
		    	 this.error = new Error("Unsupported response version in response XML");
		    	 result = Result.ERROR;
		    	 
		    	 return result;
		     }
	     }
	     else {
	    	 this.error = new Error("Status attribute not found in response XML");
	    	 result = Result.ERROR;
	    	 
	    	 return result;
	     }
    }
    
    /**
     * Takes the text of the first message element and the first link element found anywhere under
     * the root. When an element is absent, its field keeps its earlier value. linkAction comes
     * from the link's action attribute and is empty when that attribute is missing.
     */
    private void parseMessageAndLink(Document response) {
    	//Parse message 
		NodeList messageNodes = response.getDocumentElement().getElementsByTagName("message");
		if (messageNodes != null && messageNodes.getLength() > 0) {
			Element messageElement = (Element)messageNodes.item(0);
			message = messageElement.getTextContent();
		}
		
		//Parse link
		NodeList linkNodes = response.getDocumentElement().getElementsByTagName("link");
		if (linkNodes != null && linkNodes.getLength() > 0) {
			Element linkElement = (Element)linkNodes.item(0);
			link = linkElement.getTextContent();
			linkAction = linkElement.getAttribute("action");
		}
    }
    
    /**
     * Collects the identifier attribute of every project under the first projects element.
     * getElementsByTagName searches all descendants, so nested project elements also count, and a
     * project without an identifier adds an empty string.
     */
    private void parseProjects(Document response) {
    	NodeList projectsNodes = response.getDocumentElement().getElementsByTagName("projects");
		if (projectsNodes != null && projectsNodes.getLength() > 0) {
			//Should be only one
			Element projectsElement = (Element)projectsNodes.item(0);
			NodeList projectNodes = projectsElement.getElementsByTagName("project");
			if (projectNodes != null && projectNodes.getLength() > 0) {
				for (int i = 0; i < projectNodes.getLength(); i++) {
					Element projectElement = (Element)projectNodes.item(i);
					String identifier = projectElement.getAttribute("identifier");
					projectIdentifiers.add(identifier);
				}
			}
		}
    }
    
    /**
     * Builds one validity window per subscription element under the first subscriptions element;
     * an entry is dropped when either date is missing or unparsable.
     */
    private void parseSubscriptions(Document response) {
    	NodeList subscriptionsNodes = response.getDocumentElement().getElementsByTagName("subscriptions");
		if (subscriptionsNodes != null && subscriptionsNodes.getLength() > 0) {
			//Should be only one
			Element subscriptionsElement = (Element)subscriptionsNodes.item(0);
			NodeList subscriptionNodes = subscriptionsElement.getElementsByTagName("subscription");
			if (subscriptionNodes != null && subscriptionNodes.getLength() > 0) {
				for (int i = 0; i < subscriptionNodes.getLength(); i++) {
					Element subscriptionElement = (Element)subscriptionNodes.item(i);
					String notValidNotBeforeString = subscriptionElement.getAttribute("notValidBefore");
					String notValidNotAfterString = subscriptionElement.getAttribute("notValidAfter");
					
					Date notValidNotBeforeDate = parseDate(notValidNotBeforeString);
					Date notValidAfter = parseDate(notValidNotAfterString);
					
					// The end date is moved one calendar day later, so a window whose stated end
					// is day D actually ends at the start of day D+1 and covers the whole last
					// day.
					Date notValidNotAfterDate = null;
					if (notValidAfter != null) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(notValidAfter);
						calendar.add(Calendar.DATE, 1);
						
						notValidNotAfterDate = calendar.getTime();
					}
					
					// An entry is kept only when its start differs from the shifted end; a start
					// exactly one day after the stated end gives equal instants and is dropped.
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
    
    @SuppressLint("SimpleDateFormat")
	private Date parseDate(String dateString) {	
    	// Built once with the yyyy-MM-dd pattern in UTC, so every parsed date is midnight UTC of
    	// that day.
    	if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    	}
    	
  	    try {
  	    	Date date = dateFormat.parse(dateString);
  	    	return date;
  	    } catch (ParseException e) {
  	        e.printStackTrace();
  	    }
  	    
  	    return null;
	}
}
