/*
 * Shared body of a ticket payload: subject, type, tags, custom fields, a comment and a via
 * channel, all fixed at construction. The package-private constructor limits subclasses to this
 * package, and it wraps the plain comment text and channel string in small nested objects.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class ZendeskTicketAbstract extends ModelAbstract {

    @SerializedName("subject")
    private final String subject;

    @SerializedName("tags")
    private final List<String> tags;

    @SerializedName("type")
    private final String type;

    @SerializedName("comment")
    private final ZendeskComment comment;

    @SerializedName("via")
    private final ZendeskTicketVia via;

    @SerializedName("custom_fields")
    private final List<ZendeskCustomField> customFields;

    ZendeskTicketAbstract(String subject, String type, String commentBody, String via, List<String> tags, List<ZendeskCustomField> customFields) {

        this.subject = subject;

        this.type = type;

        // Wrapping yields JSON shaped like "comment": {"body": "..."} rather than a bare string.
        this.comment = new ZendeskComment(commentBody);

        this.via = new ZendeskTicketVia(via);

        // The lists are kept by reference, so later changes made by the caller show up when the
        // ticket is serialized.
        this.tags = tags;

        this.customFields = customFields;
    }

    private static class ZendeskTicketVia {

        @SerializedName("channel")
        private final String channel;

        ZendeskTicketVia(String via) {

            this.channel = via;
        }
    }

    private static class ZendeskComment {

        @SerializedName("body")
        private final String body;

        ZendeskComment(String body) {

            this.body = body;
        }
    }
}
