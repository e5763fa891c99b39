/*
 * Request body that nests the name and email inside a user object, so the JSON holds one user key
 * with name and email inside it rather than flat fields.
 */
package remoto.library.api.server;

import com.google.gson.annotations.SerializedName;

class BodyZendeskUser extends BodyAbstract {

	private static class User {

		@SerializedName("name")
		private final String name;

		@SerializedName("email")
		private final String email;

		private User(String name, String email) {
			this.name = name;
			this.email = email;
		}

	}

	@SerializedName("user")
	private final User user;

	BodyZendeskUser(String name, String email) {
		user = new User(name, email);
	}

}
