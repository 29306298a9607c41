/*
 * Turns a failed Volley request into a sentence for the user. It tests the error's class in a
 * fixed order, then falls back to the error's own message, and finally to a generic line.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Text shown to the user for a failed request.
 */
public class ErrorMessages {

    public static String getErrorMessage(VolleyError error) {
        if (error instanceof TimeoutError) {
            return "The server took too long to respond. Please try again.";
        } else if (error instanceof NoConnectionError) {
            return "No internet connection. Please check your network and try again.";
        } else if (error instanceof AuthFailureError) {
            return "Your session has expired. Please try again.";
        } else if (error instanceof ServerError) {
            return "The server could not complete the request. Please try again later.";
        } else if (error instanceof NetworkError) {
            return "A network error occurred. Please try again.";
        } else if (error instanceof ParseError) {
            return "The server sent an unexpected reply.";
        } else if (error.getMessage() != null) {
            return error.getMessage();
        }
        return "Something went wrong. Please try again.";
    }

    /**
     * Returns exactly what getErrorMessage returns, as does describe below.
     */
    public static String messageFor(VolleyError error) {
        return getErrorMessage(error);
    }

    public static String describe(VolleyError error) {
        return getErrorMessage(error);
    }
}
