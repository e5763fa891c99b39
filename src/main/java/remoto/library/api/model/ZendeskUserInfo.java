/*
 * Read by Gson from a user search reply: users is null when the key is missing and empty when no
 * one matched.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The support desk's answer to a user search: the users found.
 */
public class ZendeskUserInfo extends ModelAbstract {

    @SerializedName("users")
    private List<User> users;

    public List<User> getUsers() {
        return users;
    }

    public static class User {

        /**
         * A numeric id in the reply still fills this String, since Gson reads a number as its text
         * for a String field.
         */
        @SerializedName("id")
        private String id;

        @SerializedName("name")
        private String name;

        @SerializedName("email")
        private String email;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }
    }
}
