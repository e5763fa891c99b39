/*
 * A ticket variant that names its requester only by an existing id, serialized as "requester_id",
 * instead of embedding a requester object with name and email.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZendeskTicketWithId extends ZendeskTicketAbstract {

    @SerializedName("requester_id")
    private final String requesterId;

    public ZendeskTicketWithId(String subject, String type, String commentBody, String via, List<String> tags, List<ZendeskCustomField> customFields, String requesterId) {

        super(subject,type,commentBody,via,tags,customFields);

        this.requesterId = requesterId;
    }
}
