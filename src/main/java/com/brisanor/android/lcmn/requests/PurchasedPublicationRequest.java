/*
 * Builds a POST "Get_Purchased_Publication" request for one publication and reads back the URL of
 * the purchased content. The constructor always sends the publication id, then chooses fields by
 * purchase type. FREE and SANDBOX send only the type. Store purchases send a receipt from the
 * BillingStore transaction store. External purchases send the stored account username and
 * password. Subscriptions first find the subscription interval for the publication's release date.
 * The XML reply's root "url" attribute is parsed into a URL, which getPurchaseUrl() returns.
 */
package com.brisanor.android.lcmn.requests;

import com.brisanor.android.cmn.network.NetworkRequest;
import com.brisanor.android.cmn.network.serializer.BaseCoverpageXMLResponseSerializer;
import com.brisanor.android.lcmn.LibraryCpgManager;
import com.brisanor.android.lcmn.billing.BillingStore;
import com.brisanor.android.billing.models.BillingTransaction;
import com.brisanor.android.lcmn.managers.authentication.AuthenticationManager;
import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.models.database.PurchaseType;
import com.brisanor.android.lcmn.models.database.SubscriptionInterval;
import com.brisanor.android.lcmn.stores.SubscriptionStore;

import org.w3c.dom.Element;

import java.net.URL;

public class PurchasedPublicationRequest extends CoverpageRequest {

    /**
     * Turns the XML reply into a URL taken from the root element's "url" attribute.
     */
    class UrlResponseSerializer extends BaseCoverpageXMLResponseSerializer {

        /**
         * Null until processResponse() finishes without an exception.
         */
        private URL url;

        @Override
        public void processResponse(String string) throws Exception {
            // The parent parses the text into xmlDocument, which the next line reads, so this call
            // must come first.
            super.processResponse(string);

            Element documentElement = xmlDocument.getDocumentElement();
            String urlString = documentElement.getAttribute("url");
            // Text that is not a valid URL makes new URL throw, and processResponse() passes the
            // exception on.
            url = new URL(urlString);
        }

        @Override
        public Object getSerializedResponse() {
            return url;
        }

    }

    public PurchasedPublicationRequest(Publication publication) {
        super(NetworkRequest.NetworkRequestMethod.POST, "Get_Purchased_Publication");

        // Each branch compares the enum by identity; a type that matches no branch sends only
        // project_id.
        PurchaseType purchaseType = publication.getPurchaseType();

        // The numeric id is sent as decimal text, e.g. 42 becomes "42".
        setRequestParameter("project_id", Long.valueOf(publication.getId()).toString());

        // FREE and SANDBOX send only the type, with no proof of purchase.
        if (purchaseType == PurchaseType.FREE) {

            setRequestParameter("purchase_type", purchaseType.toString());

        } else if (purchaseType == PurchaseType.SANDBOX) {

            setRequestParameter("purchase_type", purchaseType.toString());

        } else  if (purchaseType == PurchaseType.MARKET_NON_CONSUMABLE) {

            setRequestParameter("purchase_type", purchaseType.toString());
            // The newest transaction for the publication's store product id supplies the receipt
            // JSON and signature.
            BillingTransaction transaction = LibraryCpgManager.getInstance().getEntity(BillingStore.class).getTransactionStore().findLatestByProductId(publication.getAppStoreProductIdentifier());

            setRequestParameter("purchase_json", transaction.getTransactionReceipt());
            setRequestParameter("purchase_signature", transaction.getTransactionSignature());

        } else  if (purchaseType == PurchaseType.SAMSUNG_NON_CONSUMABLE) {

            setRequestParameter("purchase_type", purchaseType.toString());
            // Samsung purchases send the receipt without a signature, and the transaction id only
            // when it is set.
            BillingTransaction transaction = LibraryCpgManager.getInstance().getEntity(BillingStore.class).getTransactionStore().findLatestByProductId(publication.getAppStoreProductIdentifier());

            setRequestParameter("purchase_json", transaction.getTransactionReceipt());

            if (transaction.getTransactionIdentifier() != null) {
                setRequestParameter("transaction_identifier", transaction.getTransactionIdentifier());
            }

        } else if (purchaseType == PurchaseType.EXTERNAL_NON_CONSUMABLE) {

            // External purchases prove ownership with the account's stored username and password.
            setRequestParameter("purchase_type", purchaseType.toString());
            setRequestParameter("username", LibraryCpgManager.getInstance().getEntity(AuthenticationManager.class).getUsername());
            setRequestParameter("password", LibraryCpgManager.getInstance().getEntity(AuthenticationManager.class).getPassword());

        } else if (purchaseType == PurchaseType.EXTERNAL_WEB) {

            setRequestParameter("purchase_type", purchaseType.toString());
            setRequestParameter("username", LibraryCpgManager.getInstance().getEntity(AuthenticationManager.class).getUsername());
            setRequestParameter("password", LibraryCpgManager.getInstance().getEntity(AuthenticationManager.class).getPassword());

        } else if (purchaseType == PurchaseType.EXTERNAL_SUBSCRIPTION) {

            setRequestParameter("purchase_type", PurchaseType.EXTERNAL_SUBSCRIPTION.toString());
            setRequestParameter("username", LibraryCpgManager.getInstance().getEntity(AuthenticationManager.class).getUsername());
            setRequestParameter("password", LibraryCpgManager.getInstance().getEntity(AuthenticationManager.class).getPassword());

        } else if (purchaseType == PurchaseType.MARKET_SUBSCRIPTION) {

            // The publication's release date is the key used to find its subscription interval,
            // and that interval's label is then used as the purchase id to find the transaction.
            SubscriptionInterval interval = LibraryCpgManager.getInstance().getEntity(SubscriptionStore.class).findSubscriptionByKey(publication.getReleaseDate());

            setRequestParameter("purchase_type", PurchaseType.MARKET_SUBSCRIPTION.toString());
            BillingTransaction transaction = LibraryCpgManager.getInstance().getEntity(BillingStore.class).getTransactionStore().findByPurchaseId(interval.getLabel());

            setRequestParameter("purchase_json", transaction.getTransactionReceipt());
            setRequestParameter("purchase_signature", transaction.getTransactionSignature());

        } else  if (purchaseType == PurchaseType.SAMSUNG_SUBSCRIPTION) {

            // Same lookup as the market subscription; the transaction id is sent only when set,
            // and no signature is sent.
            SubscriptionInterval interval = LibraryCpgManager.getInstance().getEntity(SubscriptionStore.class).findSubscriptionByKey(publication.getReleaseDate());

            setRequestParameter("purchase_type", PurchaseType.SAMSUNG_SUBSCRIPTION.toString());
            BillingTransaction transaction = LibraryCpgManager.getInstance().getEntity(BillingStore.class).getTransactionStore().findByPurchaseId(interval.getLabel());

            setRequestParameter("purchase_json", transaction.getTransactionReceipt());

            if (transaction.getTransactionIdentifier() != null) {
                setRequestParameter("transaction_identifier", transaction.getTransactionIdentifier());
            }

        }

        // The serializer is set last, after every parameter; getPurchaseUrl() reads back whatever
        // it stored.
        setResponseSerializer(new UrlResponseSerializer());
    }

    /**
     * Returns null until a reply has been parsed successfully.
     */
    public URL getPurchaseUrl () {
        return (URL)getResponseSerializer().getSerializedResponse();
    }
}
