/*
 * Supplies AbstractHttpRequest with an HTTPS connection whose socket factory comes from a TLS
 * context built at construction.
 */
package com.qs.sdk.gamesdk.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpsUrlRequest extends AbstractHttpRequest {
    private HttpsURLConnection connection = null;

    /**
     * Any failure while building the context or opening the URL leaves connection null, so the
     * inherited methods return their fallbacks.
     */
    public HttpsUrlRequest(String urlString) {
        URL url = null;
        try {
            // 创建SSLContext对象，并使用系统默认的信任管理器初始化
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // With null key and trust managers, the context falls back to the platform's installed
            // defaults, and the SecureRandom supplies its randomness.
            sslContext.init(null, null, new SecureRandom());
            // 从上述SSLContext对象中得到SSLSocketFactory对象
            SSLSocketFactory ssf = sslContext.getSocketFactory();

            url = new URL(urlString);

            // The cast throws ClassCastException for a URL that is not HTTPS; the final catch
            // absorbs it and leaves connection null.
            connection = (HttpsURLConnection) url.openConnection();
            connection.setSSLSocketFactory(ssf);
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected HttpURLConnection getConnection() {
        return connection;
    }
}
