/*
 * Declares support desk calls: registering a ticket and setting a user's name and email, which
 * both emit raw HTTP responses, and searching users by a query string.
 */
package remoto.library.api.server;

import io.reactivex.Observable;

import remoto.library.api.model.ZendeskReg;
import remoto.library.api.model.ZendeskUserInfo;

import okhttp3.ResponseBody;

import retrofit2.Response;

public interface ApiZendesk {

	Observable<Response<ResponseBody>> zendeskTicketRegister(ZendeskReg zendeskReg);
	Observable<ZendeskUserInfo> zendeskUsersSearch(String query);
	Observable<Response<ResponseBody>> zendeskUsersSet(String authorization, String name, String email);
}
