/*
 * Carries a client's order of a car model for Gson to write under the capitalised keys ModelId,
 * ClientName and Phone; all three are final, set only by the constructor, and never read back.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * An external order of a car model by a client.
 */
public class Order extends ModelAbstract {

    @SerializedName("ModelId")
    private final String modelId;

    @SerializedName("ClientName")
    private final String clientName;

    @SerializedName("Phone")
    private final String phone;

    public Order(String modelId, String clientName, String phone) {
        this.modelId = modelId;
        this.clientName = clientName;
        this.phone = phone;
    }
}
