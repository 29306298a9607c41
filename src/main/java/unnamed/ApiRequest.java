package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;

/**
 * POSTs a JSON body with the given headers and parses the reply with Gson into the given class.
 * An HTTP error reply becomes an ApiError carrying the status code and the body's message/cause.
 */
public class ApiRequest<T> extends Request<T> {
    private final String body;
    private final Class<T> responseClass;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;
    private final Map<String, String> params = new TreeMap<>();

    public ApiRequest(String url, String body, Class<T> responseClass, Map<String, String> headers,
                      Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, toServerUrl(url), errorListener);
        this.body = body;
        this.responseClass = responseClass;
        this.headers = headers;
        this.listener = listener;
    }

    /**
     * The one place the server setting is read: with the system property app.server.url set,
     * https://host.example/path becomes app.server.url + /path; otherwise the URL stays as given.
     */
    public static String toServerUrl(String url) {
        String base = System.getProperty("app.server.url");
        if (base == null || base.isEmpty()) {
            return url;
        }
        return url.replaceFirst("^https?://[^/]*\\.example(?=/|$)", Matcher.quoteReplacement(base.replaceAll("/+$", "")));
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void putParam(String key, String value) {
        addParam(key, value);
    }

    public void setParam(String key, String value) {
        addParam(key, value);
    }

    // The same URL is posted with different bodies (pages), so the params named by the callers
    // (URL and request JSON) are part of the cache key.
    @Override
    public String getCacheKey() {
        return params.isEmpty() ? super.getCacheKey() : super.getCacheKey() + params;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers != null ? headers : Collections.<String, String>emptyMap();
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return body == null ? null : body.getBytes(Charset.forName("UTF-8"));
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new Gson().fromJson(json, responseClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonParseException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response == null || response.data == null) {
            return error;
        }
        try {
            ErrorBody reply = new Gson().fromJson(new String(response.data, Charset.forName("UTF-8")), ErrorBody.class);
            if (reply == null) {
                return error;
            }
            return new ApiError(response.statusCode, reply.message, reply.cause);
        } catch (JsonParseException e) {
            return error;
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    private static final class ErrorBody {
        String message;
        String cause;
    }
}
