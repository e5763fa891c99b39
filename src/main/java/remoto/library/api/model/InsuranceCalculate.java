/*
 * Gson reads the Price key into a double; a response without it gives 0.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * The price of an insurance order.
 */
public class InsuranceCalculate extends ModelAbstract {

    @SerializedName("Price")
    private double price;

    public double getPrice() {
        return price;
    }
}
