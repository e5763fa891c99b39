/*
 * Keeps request parameters as string pairs and turns them into a form-encoded body and an
 * HMAC-SHA256 signature keyed by the client secret. Callers add pairs with addParam or the Map
 * methods. toBytes encodes the pairs in hash order, while computeSignature sorts them by key
 * first, so the signature does not depend on the order of the body.
 */
package eu.obrarix.request;

import android.util.Base64;

import eu.obrarix.Piano;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RequestParams implements Map {

    private Map<String, String> params;

    public RequestParams() {
        params = new HashMap<String, String>();
    }

    @Override
    public int size() {
        return params.size();
    }

    @Override
    public boolean isEmpty() {
        return params.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return params.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return params.containsValue(value);
    }

    @Override
    public Collection<String> values() {
        return params.values();
    }

    @Override
    public void putAll(Map map) {
        params.putAll(map);
    }

    @Override
    public void clear() {
        params.clear();
    }

    @Override
    public Set<String> keySet() {
        return params.keySet();
    }

    @Override
    public Set<Entry<String, String>> entrySet() {
        return params.entrySet();
    }

    @Override
    public String get(Object key) {
        return params.get(key);
    }

    @Override
    public String put(Object key, Object value) {
        // Keys and values are cast to String, so other types throw ClassCastException.
        return params.put((String) key, (String) value);
    }

    @Override
    public String remove(Object key) {
        return params.remove(key);
    }

    /**
     * Returns this so that calls can be chained; an existing key is overwritten.
     */
    public RequestParams addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Joins key=value pairs with an ampersand, URL-encoding values in UTF-8 but leaving keys as
     * they are; a null value gives a bare key. For example, a mapped to "x y" and b mapped to null
     * give a=x+y&b.
     */
    public String buildQuery(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        String key, value;

        for (Iterator iterator = params.keySet().iterator(); iterator.hasNext(); ) {
            key = (String) iterator.next();

            if (query.length() > 0) {
                query.append("&");
            }

            query.append(key);

            value = params.get(key);
            if (value != null) {
                query.append("=");
                try {
                    query.append(URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        return query.toString();
    }

    public String computeSignature() {
        // sorted by key so the signature does not depend on insertion order
        Map<String, String> data = new TreeMap<String, String>();
        data.putAll(params);

        // The replacements turn form encoding into percent encoding: a=x+y becomes a=x%20y, %7E
        // goes back to a tilde, and an asterisk becomes %2A. They act on the whole string, keys
        // included.
        byte[] signatureBytes = hmacSha256(buildQuery(data)
                .replace("+", "%20")
                .replace("%7E", "~")
                .replace("*", "%2A"));

        // NO_WRAP keeps the signature free of line breaks within the sign value.
        return Base64.encodeToString(signatureBytes, Base64.NO_WRAP);
    }

    public byte[] toBytes() {
        byte[] bytes = null;
        try {
            // Uses the unsorted HashMap order, which need not match the order that was signed.
            bytes = buildQuery(params).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * The argument is the message to sign, and the MAC key is the client secret; both are
     * converted with the platform default charset. If the algorithm or key is rejected, null is
     * returned.
     */
    public byte[] hmacSha256(String key) {
        SecretKeySpec signingKey = new SecretKeySpec(Piano.getInstance().getClientSecret().getBytes(), "HmacSHA256");
        Mac mac = null;
        byte[] bytes = null;
        try {
            mac = Mac.getInstance(signingKey.getAlgorithm());
            mac.init(signingKey);
            bytes = mac.doFinal(key.getBytes());
        } catch (NoSuchAlgorithmException e) {
        } catch (InvalidKeyException ignored) {
        }
        return bytes;
    }
}
