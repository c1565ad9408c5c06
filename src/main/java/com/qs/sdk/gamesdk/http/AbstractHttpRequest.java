/*
 * Runs one HTTP exchange on the connection a subclass supplies and returns the reply as a string.
 * execute applies timeouts, standard headers, cookies and extra headers to that connection. It
 * then picks one of three transfers: a GET whose body is read as text, a GET whose body is saved
 * to a file, or a POST of the request body. The transfer methods return a fallback string instead
 * of throwing, so callers tell failure apart by the returned text and by getResponseCode. An
 * HttpURLConnection carries a single exchange, so each instance serves one execute.
 */
package com.qs.sdk.gamesdk.http;

import android.text.TextUtils;

import com.qs.sdk.gamesdk.SdkConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

public abstract class AbstractHttpRequest {

    public AbstractHttpRequest() {
    }

    /**
     * Each method here returns early with its fallback value when this is null, e.g. when the
     * subclass could not open the URL.
     */
    protected abstract HttpURLConnection getConnection();

    /**
     * Appends the given cookies to any Cookie header already set, each as key=value followed by a
     * semicolon, and skips entries with an empty key or value. For an existing "a=1" and the map
     * {b=2}, the header becomes "a=1;b=2;".
     */
    private void setCookies(HashMap<String, String> cookies) {
        HttpURLConnection conn = getConnection();
        if (conn == null) {
            return;
        }

        String existCookies = conn.getRequestProperty("Cookie");
        String newCookies = "";
        if (!TextUtils.isEmpty(existCookies)) {
            newCookies += existCookies + ";";
        }

        // HashMap iteration order is unspecified, so the order of cookies in the header can vary.
        for (Map.Entry<String, String> e : cookies.entrySet()) {
            if (TextUtils.isEmpty(e.getKey()) || TextUtils.isEmpty(e.getValue())) {
                continue;
            }
            newCookies += e.getKey() + "=" + e.getValue() + ";";
        }

        conn.setRequestProperty("Cookie", newCookies);
    }

    /**
     * Sets each entry with a non-empty key and value as a request property. This replaces any
     * same-named property set earlier, such as Content-Type from configureConnection.
     */
    private void setHeaders(HashMap<String, String> headers) {
        HttpURLConnection conn = getConnection();
        if (conn == null) {
            return;
        }

        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (TextUtils.isEmpty(e.getKey()) || TextUtils.isEmpty(e.getValue())) {
                continue;
            }
            conn.setRequestProperty(e.getKey(), e.getValue());
        }
    }

    /**
     * Must run before the connection connects, because request properties can no longer be set
     * once it is connected.
     */
    private void configureConnection() {
        HttpURLConnection conn = getConnection();
        if (conn == null) {
            return;
        }

        conn.setConnectTimeout(5000); // 5 seconds
        conn.setReadTimeout(10000); // 10 seconds
        conn.setUseCaches(false);
        conn.setRequestProperty("Accept-Charset", "UTF-8"); // set charset
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    }

    /**
     * Sends a GET and returns the response body with line breaks dropped, since readLine strips
     * them. Any exception yields an empty string, including an error status that makes
     * getInputStream throw.
     */
    protected String readBody() {
        HttpURLConnection conn = getConnection();
        if (conn == null) {
            return "";
        }

        InputStream in = null;
        BufferedReader read = null;
        try {
            // start by a GET request
            conn.setRequestMethod("GET");

            in = conn.getInputStream();
            read = new BufferedReader(new InputStreamReader(in, "UTF-8"));

            String line = null;
            StringBuffer sb = new StringBuffer();
            while ((line = read.readLine()) != null) {
                sb.append(line);
            }

            return sb.toString();
        } catch (SSLHandshakeException e) {
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (read != null) {
                try {
                    read.close();
                } catch (IOException e) {
                    
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    
                }
            }
        }

        return "";
    }

    /**
     * Applies settings in a fixed order: base configuration, then cookies, then headers. It then
     * chooses the transfer: a non-null body always means POST, and otherwise isDownload selects
     * between saving to filePath and reading text.
     */
    public String execute(BaseRequest request) {
        HttpURLConnection conn = getConnection();
        if (conn == null) {
            return "";
        }

        configureConnection();
        if (request.cookies != null && request.cookies.size() > 0) {
            setCookies(request.cookies);
        }

        // The default version header goes in first, so a request header of the same name overrides
        // it. When the request has no headers, this block adds nothing, and only the POST path
        // sets version on its own.
        if (request.headers != null && request.headers.size() > 0) {
            HashMap<String, String> defaultHeaders = new HashMap<String, String>();
            defaultHeaders.put("version", "v2");
            defaultHeaders.putAll(request.headers);
            setHeaders(defaultHeaders);
        }

        byte[] body = request.body;
        if (body == null) {
            if (request.isDownload) {
                return downloadFile(request.filePath);
            } else {
                return readBody();
            }
        } else {
            return postBody(body);
        }
    }

    /**
     * Saves the GET response as temp.png inside fileDir, replacing any earlier file, and returns
     * "success" or "fail" instead of the body.
     */
    protected String downloadFile(String fileDir) {
        HttpURLConnection conn = getConnection();
        if (conn == null) {
            return "fail";
        }
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // start by a GET request
            conn.setRequestMethod("GET");
            // Stays -1 unless the status is 200. A 200 with a Content-Length of 0 returns
            // "success" without creating or writing the file.
            int contentLength = -1;
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                contentLength = conn.getContentLength();
            }
            // Get the stream after the server process the request
            is = conn.getInputStream();
            if (contentLength != 0) { // -1：长度未知（分块传输），照样读到流结束
                File dir = new File(fileDir);
                // mkdir creates only the last directory level; the mkdirs call below also creates
                // any missing parents.
                if (!dir.exists()) {
                    dir.mkdir();
                }

                File file = new File(dir, "temp.png");
                if (file.exists()) {
                    file.delete();
                }
                file.getParentFile().mkdirs();
                try {
                    file.createNewFile();
                } catch (Exception ignored) {
                }

                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
            }

            // Reached for any status that still yields an input stream, since statuses other than
            // 200 are not rejected here.
            return "success";
        } catch (SSLHandshakeException e) {
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                    // ignored
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }

            // Unlike the other transfers, this one disconnects the connection when it ends,
            // whether it succeeded or failed.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return "fail";
    }

    /**
     * Posts the raw bytes with version and token headers, taking the token from
     * SdkConfig.clientId. It returns an empty string for any status other than 200 or any
     * exception; otherwise it returns the body text with line breaks dropped.
     */
    protected String postBody(byte[] buffer) {
        BufferedReader read = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            // start by a POST request
            HttpURLConnection conn = getConnection();
            if (conn == null) {
                return "";
            }

            conn.setRequestProperty("version", "v2");
            conn.setRequestProperty("token", SdkConfig.clientId);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);

            // set the content length
            conn.setRequestProperty("Content-Length", String.valueOf(buffer.length));

            // write the POST parameters to the server
            os = conn.getOutputStream();
            // The whole body is written before getResponseCode, which then reads the reply. The
            // Content-Length set above equals buffer.length, so the two stay consistent.
            os.write(buffer);

            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return "";
            }

            is = conn.getInputStream();
            read = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            String line = null;
            StringBuffer sb = new StringBuffer();
            while ((line = read.readLine()) != null) {
                sb.append(line);
            }

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (read != null) {
                try {
                    read.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return "";
    }

    /**
     * Reads the status of the exchange made by execute; -1 means there is no connection or the
     * status could not be read.
     */
    public int getResponseCode() {
        if (getConnection() == null) {
            return -1;
        }

        try {
            return getConnection().getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Returns the status reason text, or an empty string when there is no connection or reading it
     * fails.
     */
    public String getResponseMessage() {
        if (getConnection() == null) {
            return "";
        }

        try {
            return getConnection().getResponseMessage();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
