/*
 * Wraps a single ZendeskTicketAbstract under the JSON key "ticket", so either ticket subclass is
 * serialized inside the same envelope object.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

public class ZendeskReg extends ModelAbstract {

    @SerializedName("ticket")
    private ZendeskTicketAbstract ticket;

    public ZendeskReg() {

    }

    public ZendeskReg(ZendeskTicketAbstract ticket) {

        this.ticket = ticket;
    }

    public ZendeskTicketAbstract getTicket() {
        return ticket;
    }

    public void setTicket(ZendeskTicketAbstract ticket) {

        this.ticket = ticket;
    }

}
