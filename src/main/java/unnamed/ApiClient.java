/*
 * Sends form-encoded POST requests built from a Hashtable of strings. It returns either the
 * decoded reply or an error string of the form "code,message", where the negative code shows which
 * stage failed. requestApi checks the first comma-separated field of the reply with
 * parseErrorCode, which relies on getField and split. Two static flags are shared by all calls:
 * retryOnError turns on a single re-request when that field is not an integer, and retried marks
 * that the re-request is under way.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class ApiClient {

    /**
     * Private and set only in the static block, so the retry path below is always active.
     */
    private static boolean retryOnError;
    /**
     * Shared by every caller and reset to false on any reply whose code parses.
     */
    private static boolean retried;

    static {
        retryOnError = true;
        retried = false;
    }

    public static String requestApi(Hashtable params, boolean useHttps) {
        if (params == null) {
            return "-101,Params is null";
        }
        byte[] response;
        try {
            String url = "";
            String body = "";
            // Hashtable enumeration order is unspecified, so {api.url=U, a=1, b=2} may give the
            // body "a=1&b=2" or "b=2&a=1". A key or value that is not a String throws
            // ClassCastException, which is reported as -106.
            Enumeration keys = params.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                String value = (String) params.get(key);
                if (key.equals("api.url")) {
                    url = value;
                } else {
                    body = new StringBuffer().append(body).append(key).append("=").append(value)
                            .append("&").toString();
                }
            }
            if (url == null || url.equals("")) {
                return "-105,No [api.url] in the Hashtable";
            }
            // Drops the trailing '&'. If api.url is the only entry, the body stays empty.
            if (!body.equals("")) {
                body = body.substring(0, body.length() - 1);
            }
            Hashtable headers = new Hashtable();
            headers.put("Content-Type",
                    "application/x-www-form-urlencoded");
            HttpRequest request = new HttpRequest(url, "POST", body, headers);

            try {
                ResourceData data;
                // A null result and a status id other than 200 both give -100, with -1 reported
                // for null.
                if ((data = HttpRequest.send(request, useHttps, "")) == null
                        || data.getId() != 200) {
                    return new StringBuffer()
                            .append("-100,ResponseCode=")
                            .append(data == null ? -1 : data.getId()).toString();
                }
                response = data.getData();
            } catch (SecurityException e) {
                return "-901,user canceled";
            } catch (Exception e) {
                e.printStackTrace();

                return new StringBuffer().append("-106,Exception:").append(e.toString())
                        .toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new StringBuffer().append("-106,Excepion:").append(e.toString())
                    .toString();
        }
        if (response == null) {
            return "-100,byteRet==null";
        }
        try {
            String result;
            try {
                result = new String(response, "UTF-8");
            } catch (Exception ex) {
                result = new String(response);
            }
            if (!retryOnError) {
                return result;
            }
            if (-110 != parseErrorCode(result)) {
                retried = false;
                return result;
            }
            // a reply without a leading numeric code is requested once more
            if (!retried) {
                retried = true;
                return requestApi(params, useHttps);
            }
            // This is the second unparseable reply in a row. The flag is cleared so the next call
            // can retry again.
            retried = false;
            return new StringBuffer().append("-107,Get The Wrong Data:")
                    .append(result).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return new StringBuffer().append("-106,Excepion:").append(e.toString())
                    .toString();
        }
    }

    /**
     * Splits on each literal occurrence of the separator and keeps empty pieces: ("a,,b", ",")
     * gives {"a","","b"} and ("a,", ",") gives {"a",""}. Blank text or an empty separator returns
     * null, and text without the separator returns a one-element array.
     */
    public static String[] split(String text, String separator) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        if (separator == null) {
            return null;
        }
        if (text.equals("") || separator.equals("")) {
            return null;
        }
        try {
            Vector parts = new Vector();
            int start = 0;
            int pos;
            if ((pos = text.indexOf(separator)) == -1) {
                return new String[] { text };
            }
            while (pos < text.length() && pos != -1) {
                parts.addElement(text.substring(start, pos));
                start = pos + separator.length();
                pos = text.indexOf(separator, start);
            }
            parts.addElement(text.substring(start));
            String[] result = new String[parts.size()];
            parts.copyInto(result);
            return result;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Counts fields from 1: ("3,done", 1) gives "3". It returns null for an index of 0 or less,
     * for an index past the last field, and for text with no comma, so a bare "3" yields null.
     */
    public static String getField(String data, int index) {
        if (index <= 0) {
            return null;
        }
        if (data.indexOf(",") < 0) {
            return null;
        }
        String[] fields;
        if ((fields = split(data, ",")) == null) {
            return null;
        }
        if (index > fields.length) {
            return null;
        }
        return fields[index - 1];
    }

    /**
     * Uses -110 as the single "no code" result: "12,x" gives 12, while "abc,x" or "OK" gives -110.
     * Null input throws at the equals call and also ends in -110 through the outer catch.
     */
    public static int parseErrorCode(String data) {
        try {
            if (data.equals("") || data == null) {
                return -110;
            }
            String field;
            if ((field = getField(data, 1)) == null) {
                return -110;
            }
            try {
                return Integer.parseInt(field);
            } catch (Exception ex) {
                return -110;
            }
        } catch (Exception ex) {
            return -110;
        }
    }
}
