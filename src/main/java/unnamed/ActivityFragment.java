/*
 * Keeps the host Activity in the protected activity field while the fragment is attached, so
 * subclasses can reach it between attach and detach and find it null after onDetach.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;

public class ActivityFragment extends Fragment {
    protected Activity activity;

    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bindActivity(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 this overload binds as well; from M onward binding is left to the Context
        // overload above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) bindActivity(activity);
    }

    private void bindActivity(Context context) {
        // A Context that is not an Activity leaves the field unchanged.
        if (context instanceof Activity) activity = (Activity) context;
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
