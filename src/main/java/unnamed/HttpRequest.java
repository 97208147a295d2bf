/*
 * Holds one HTTP request and sends it through MIDP's Connector. The URL can be upgraded to https
 * and routed through a proxy; then the headers and a UTF-8 body are written. The response code,
 * plus the body when the code is below 400, is collected into a ResourceData. The stream and the
 * connection are closed in the finally block, even when sending throws.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * HTTP 请求：地址、方法、正文、请求头
 */
public final class HttpRequest {

    private String url;
    private String method;
    private String body;
    /**
     * May be null. Keys and values must be Strings, because send casts both.
     */
    private Hashtable headers;

    public HttpRequest(String url, String method, String body, Hashtable headers) {
        this.url = url;
        this.method = method;
        this.body = body;
        this.headers = headers;
    }

    /**
     * 发送请求，返回 id = 响应码、data = 响应正文。
     * proxy 非空时经代理（如 10.0.0.172:80）连接，原主机放在 X-Online-Host 中。
     */
    public static ResourceData send(HttpRequest request, boolean useHttps, String proxy) throws IOException {
        String url = request.url;
        if (useHttps && url.startsWith("http://")) {
            url = "https://" + url.substring(7);
        }
        String host = null;
        if (proxy != null && proxy.length() > 0) {
            int start = url.indexOf("://") + 3;
            int end = url.indexOf('/', start);
            if (end < 0) {
                end = url.length();
            }
            host = url.substring(start, end);
            url = url.substring(0, start) + proxy + url.substring(end);
        }
        HttpConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
            conn.setRequestMethod(request.method);
            if (host != null) {
                conn.setRequestProperty("X-Online-Host", host);
            }
            if (request.headers != null) {
                Enumeration keys = request.headers.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    conn.setRequestProperty(key, (String) request.headers.get(key));
                }
            }
            // A null or empty body writes nothing and sets no Content-Length. The length is the
            // UTF-8 byte count, not the character count.
            if (request.body != null && request.body.length() > 0) {
                byte[] data = request.body.getBytes("UTF-8");
                conn.setRequestProperty("Content-Length", String.valueOf(data.length));
                OutputStream out = conn.openOutputStream();
                out.write(data);
                out.close();
            }
            ResourceData result = new ResourceData();
            result.setId(conn.getResponseCode());
            // 出错的响应 (4xx/5xx) 没有可读的正文
            if (result.getId() < 400) {
                in = conn.openInputStream();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[512];
                int n;
                // Reads in 512-byte chunks until end of stream, so the whole body is held in
                // memory.
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                result.setData(buffer.toByteArray());
            }
            return result;
        } finally {
            if (in != null) {
                in.close();
            }
            if (conn != null) {
                conn.close();
            }
        }
    }
}
