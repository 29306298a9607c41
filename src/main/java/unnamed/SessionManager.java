package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences store: purchase state, session token, feedback and reminder settings.
 * Every premium, ad-free and purchased check reads the one purchased flag PurchaseFragment sets.
 */
public final class SessionManager {
    private static SessionManager instance;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    private SessionManager(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_session", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /** Called once by the Application before any getInstance. */
    public static void init(Context context) {
        instance = new SessionManager(context.getApplicationContext());
    }

    public static SessionManager getInstance() {
        return instance;
    }

    public boolean isPurchased() {
        return preferences.getBoolean("is_purchased", false);
    }

    public void setPurchased(boolean purchased) {
        editor.putBoolean("is_purchased", purchased).commit();
    }

    public boolean isPremium() {
        return isPurchased();
    }

    public boolean isProPurchased() {
        return isPurchased();
    }

    public boolean isAdFree() {
        return isPurchased();
    }

    public boolean isAdFreePurchased() {
        return isPurchased();
    }

    public boolean isPurchaseAdFree() {
        return isPurchased();
    }

    public boolean isPurchasedAdFree() {
        return isPurchased();
    }

    public boolean isPremiumUser() {
        return isPurchased();
    }

    public boolean isEnabled() {
        return isPurchased();
    }

    public String getPurchasePrice() {
        return preferences.getString("purchase_price", "");
    }

    /** True once the user has given feedback. */
    public boolean hasGivenFeedback() {
        return preferences.getBoolean("feedback_given", false);
    }

    public void setFeedbackGiven(boolean given) {
        editor.putBoolean("feedback_given", given).commit();
    }

    public String getSessionToken() {
        return preferences.getString("session_token", "");
    }

    public void setSessionToken(String token) {
        editor.putString("session_token", token).commit();
    }

    public void saveSessionToken(String token) {
        setSessionToken(token);
    }

    public boolean isReminderEnabled() {
        return preferences.getBoolean("reminder_enabled", true);
    }

    /** "" when no reminder date is set. */
    public String getReminderDate() {
        return preferences.getString("reminder_date", "");
    }

    /** In the "h:mm a" format. */
    public String getReminderTime() {
        return preferences.getString("reminder_time", "8:00 PM");
    }
}
