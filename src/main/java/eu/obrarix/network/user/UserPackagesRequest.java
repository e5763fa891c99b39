/*
 * Fetches a user's packages through the "packages" action. It turns data.user.packages into
 * ArticleViewBatch objects, and each batch holds its subscriptions as ArticleViewInfo items.
 * postProcess only pulls out the user object. deliverResult then parses the whole array, stores
 * the list for getPackages and passes the raw response JSON to onResult. A missing user gives
 * error 5001. A missing or mistyped field anywhere in the packages gives 5002, and in that case
 * packages is left unassigned.
 */
package eu.obrarix.network.user;

import eu.obrarix.exceptions.PianoDataException;
import eu.obrarix.model.ArticleViewBatch;
import eu.obrarix.model.ArticleViewInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use this request to retrive packages belonging to an user
 *
 */
public class UserPackagesRequest extends UserRequest {

    private static String actionName = "packages";

    /**
     * Stays null until a response's whole packages array parses. It is set before onResult fires,
     * so the callback can already read it through getPackages.
     */
    private ArrayList<ArticleViewBatch> packages;

    public ArrayList<ArticleViewBatch> getPackages() {
        return packages;
    }

    public UserPackagesRequest(ResultCallback r, ChangeListener cl) {
        super(r, cl);
    }

    @Override
    protected JSONObject postProcess(JSONObject userJson) {
        try {
            // Unlike UserRequest, status is never read here, so a missing status does not fail
            // this request; on a parse failure user stays null and deliverResult reports 5001.
            user = userJson.getJSONObject("data").getJSONObject("user");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userJson;
    }

    @Override
    protected void deliverResult(JSONObject userJson) {

        if (user != null) {
            try {
                // A JSONException from any nested level (package id, name, subscriptions or a
                // subscription field) aborts the whole parse and lands in the catch below.
                packages = parsePackages(user.getJSONArray("packages"));
            } catch (JSONException e) {
                callback.onError(new PianoDataException("User packages parsing failed", 5002), this);
                return;
            }

            // The callback gets the full response object, not the parsed list. The list is read
            // through getPackages.
            callback.onResult(userJson, this);

        } else {
            callback.onError(new PianoDataException("User does not exist", 5001), this);
        }

    }

    /**
     * Keeps the server's order. An empty array gives an empty list, not null.
     */
    protected ArrayList<ArticleViewBatch> parsePackages(JSONArray packages) throws JSONException {
        ArrayList<ArticleViewBatch> packagesAr = new ArrayList<>();

        for (int i = 0; i < packages.length(); i++) {
            packagesAr.add(parsePackage(packages.getJSONObject(i)));
        }

        return packagesAr;
    }

    /**
     * id, name and subscriptions are all required. A missing key throws and fails the whole
     * request with 5002.
     */
    protected ArticleViewBatch parsePackage(JSONObject plum) throws JSONException {
        ArticleViewBatch toret = new ArticleViewBatch();

        toret.setId(Long.valueOf(plum.getLong("id")));
        toret.setName(plum.getString("name"));

        toret.setInfos(parseSubscriptions(plum.getJSONArray("subscriptions")));

        return toret;
    }

    protected ArrayList<ArticleViewInfo> parseSubscriptions(JSONArray subscriptions) throws JSONException {
        ArrayList<ArticleViewInfo> subscriptionsArray = new ArrayList<>();

        for (int i = 0; i < subscriptions.length(); i++) {
            subscriptionsArray.add(parseSubscription(subscriptions.getJSONObject(i)));
        }

        return subscriptionsArray;
    }

    protected ArticleViewInfo parseSubscription(JSONObject plum) throws JSONException {
        ArticleViewInfo apple = new ArticleViewInfo();
        apple.setId(Long.valueOf(plum.getLong("id")));
        // The subscription fields go into ArticleViewInfo's setters as they stand: start_date into
        // key, end_date into articleId and subscription_type into serviceId.
        apple.setKey(plum.getString("start_date"));
        apple.setArticleId(plum.getString("end_date"));
        apple.setServiceId(plum.getString("subscription_type"));

        return apple;
    }

    @Override
    protected String getAction() throws UnsupportedOperationException {
        return actionName;
    }
}
