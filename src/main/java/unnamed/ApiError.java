package unnamed;

import com.android.volley.VolleyError;

/**
 * An error reply from the server: the HTTP status, its message, and its cause (on 401 the new
 * session token).
 */
public class ApiError extends VolleyError {
    private final int code;
    private final String errCause;

    public ApiError(int code, String message, String errCause) {
        super(message);
        this.code = code;
        this.errCause = errCause;
    }

    public int getCode() {
        return code;
    }

    public String getErrCause() {
        return errCause;
    }
}
