/*
 * Wraps the Zendesk Retrofit service, built from the endpoint, locale, login and password. User
 * search returns the parsed user info, while user update and ticket registration return the raw
 * Response for the caller to inspect.
 */
package remoto.library.api.server;

import io.reactivex.Observable;

import remoto.library.api.model.ZendeskReg;
import remoto.library.api.model.ZendeskUserInfo;

import okhttp3.ResponseBody;

import retrofit2.Response;

class ProviderZendesk implements ApiZendesk {

	private RetrofitZendesk service;

	//--------------------------------------------------------------------------
	ProviderZendesk(String endPoint, String locale, String login, String pass) {
		service = ServiceZendesk.getService(endPoint, locale, login, pass);
	}

	@Override
	public Observable<ZendeskUserInfo> zendeskUsersSearch(String phone) {
		return service.zendeskUsersSearch(phone);
	}

	@Override
	public Observable<Response<ResponseBody>> zendeskUsersSet(String id, String name, String role) {
		// name and role are packed into a BodyZendeskUser to form the request body, and the user
		// id is passed separately.
		BodyZendeskUser body = new BodyZendeskUser(name, role);
		return service.zendeskUsersSet(id, body);
	}

	@Override
	public Observable<Response<ResponseBody>> zendeskTicketRegister(ZendeskReg reg) {
		return service.zendeskTicketRegister(reg);
	}
}
