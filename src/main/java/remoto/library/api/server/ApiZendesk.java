package remoto.library.api.server;

import io.reactivex.Observable;

import remoto.library.api.model.ZendeskReg;
import remoto.library.api.model.ZendeskUserInfo;

import retrofit2.Response;

/**
 * Support desk user search and update, and ticket registration.
 */
public interface ApiZendesk {

	Observable<Response> zendeskTicketRegister(ZendeskReg zendeskReg);
	Observable<ZendeskUserInfo> zendeskUsersSearch(String query);
	/**
	 * The authorization value is passed straight through for this call.
	 */
	Observable<Response> zendeskUsersSet(String authorization, String name, String email);
}
