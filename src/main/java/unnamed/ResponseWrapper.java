/*
 * Maps a reply whose data object carries a session token string into SessionData. SessionData is
 * an inner class, so each instance is tied to an enclosing ResponseWrapper.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseWrapper implements Serializable {
    @SerializedName("data")
    @Expose
    private SessionData response;

    public SessionData getResponse() {
        return response;
    }

    /**
     * Returns this so calls can be chained.
     */
    public ResponseWrapper setResponse(SessionData response) {
        this.response = response;
        return this;
    }

    /**
     * Response model holding the session token
     *
     */
    public final class SessionData implements Serializable {
        /**
         * Null when token is absent from the data object.
         */
        @SerializedName("token")
        @Expose
        private String sessionToken;

        /**
         *
         * @return
         * The sessionToken
         */
        public final String getSessionToken() {
            return sessionToken;
        }

        /**
         *
         * @param sessionToken
         * The Session Token
         */
        public final void setSessionToken(String sessionToken) {
            this.sessionToken = sessionToken;
        }
    }
}
