/*
 * Gson reads a form section's name and its Fields list, each field with an Id, a Name and a list
 * of Values. Any missing key leaves its field null, so callers get null lists and not empty ones.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A section of a provider's order form: its fields and the values each field takes.
 */
public class InsuranceProviderSection extends ModelAbstract {

    @SerializedName("Name")
    private String name;

    @SerializedName("Fields")
    private List<Field> fields;

    public String getName() {
        return name;
    }

    public List<Field> getFields() {
        return fields;
    }

    public static class Field {

        @SerializedName("Id")
        private String id;

        @SerializedName("Name")
        private String name;

        /**
         * The values a field may take, kept in the order the server sends them.
         */
        @SerializedName("Values")
        private List<String> values;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<String> getValues() {
            return values;
        }
    }
}
