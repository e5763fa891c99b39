/*
 * Full dealer record extending DealerShort with description, web site and image gallery, plus a
 * text search over name, address and description.
 */
package com.ralvadex.dm.lib.domain;

import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.sys.Utils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Dealer extends DealerShort {

    private static final long serialVersionUID = -1171958169400448429L;

    @SerializedName("description")
    public String description;

    @SerializedName("web")
    public String site;

    @SerializedName("gallery")
    public List<ImageInfo> gallery;

    public Dealer() {
    }

    /**
     * Copies references, so the gallery and phones lists are shared with the source dealer.
     */
    public Dealer(Dealer dealer) {
        super(dealer);
        this.description = dealer.description;
        this.site = dealer.site;
        this.phones = dealer.phones;
        this.gallery = dealer.gallery;
    }

    public List<String> getPhones() {
        return Utils.filterListFromNull(phones);
    }

    @Override
    public boolean hasContent(String queryString) {
        // A null or empty query matches every dealer.
        return queryString == null || queryString.isEmpty() ||
                getContent().contains(queryString.toLowerCase());
    }

    /**
     * Null parts become the text "null". The query is lower-cased as well, so matching ignores
     * case.
     */
    private String getContent() {
        // Parts join with no separator: name "Auto Center", address "Main St" and description "x"
        // give "auto centermain stx", so the query "centermain" also matches.
        return (getName() + getAddress() + description).toLowerCase();
    }

    /**
     * Wraps a dealer list in an object.
     */
    public static class DealersList {

        public List<Dealer> list;

        public DealersList(List<Dealer> list) {
            this.list = list;
        }
    }
}
