/*
 * A ticket variant that embeds its requester inline. The constructor forwards the common fields to
 * ZendeskTicketAbstract and builds a nested requester object from its last three arguments.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZendeskTicket extends ZendeskTicketAbstract {

    @SerializedName("requester")
    private final ZendeskRequester requester;

    public ZendeskTicket(String subject, String type, String commentBody, String via, List<String> tags, List<ZendeskCustomField> customFields, String uuid, String fullName, String email) {

        super(subject, type, commentBody, via, tags, customFields);

        this.requester = new ZendeskRequester(uuid, fullName, email);
    }

    /**
     * Serialized as name, email and external_id. Its fields are final and have no getters, so it
     * only carries data out through JSON.
     */
    private static class ZendeskRequester {

        @SerializedName("name")
        private final String fullName;

        @SerializedName("email")
        private final String email;

        @SerializedName("external_id")
        private final String uuid;

        ZendeskRequester(String uuid, String fullName, String email) {

            this.uuid = uuid;

            this.fullName = fullName;

            this.email = email;
        }
    }
}
