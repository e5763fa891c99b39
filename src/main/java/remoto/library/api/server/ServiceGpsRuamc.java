package remoto.library.api.server;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Builds the emergency case API; every call carries the API key, and the server's certificate,
 * when given, is the one trusted.
 */
class ServiceGpsRuamc {

    static RetrofitGpsRuamc getService(String baseUrl, String locale, InputStream certificate, String apiKey) {
        // getRetrofit adds the API key to every call.
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (certificate != null) {
            try {
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(null, null);
                int index = 0;
                for (Certificate item : CertificateFactory.getInstance("X.509").generateCertificates(certificate)) {
                    keyStore.setCertificateEntry("server" + index++, item);
                }
                TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trust.init(keyStore);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(null, trust.getTrustManagers(), null);
                client.sslSocketFactory(ssl.getSocketFactory(), (X509TrustManager) trust.getTrustManagers()[0]);
            } catch (Exception e) {
                throw new IllegalArgumentException("The server's certificate can't be read", e);
            }
        }
        return ServiceRemoto.getRetrofit(baseUrl, locale, apiKey, RemotoApi.TIMEOUT_DEFAULT, client.build())
                .create(RetrofitGpsRuamc.class);
    }
}
