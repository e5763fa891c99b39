/*
 * Request body that Gson writes as ProviderId plus a Fields object mapping each field id to its
 * entered value. Both fields are final and set once.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * An insurance order: the provider and the form's values by field id.
 */
public class InsuranceOrder extends ModelAbstract {

    @SerializedName("ProviderId")
    private final String providerId;

    @SerializedName("Fields")
    private final Map<String, String> fields;

    public InsuranceOrder(String providerId, Map<String, String> fields) {
        this.providerId = providerId;
        this.fields = fields;
    }
}
