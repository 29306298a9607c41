/*
 * Settings screen of seven rows whose taps either open another screen or hand off to AppUtils.
 * onCreateView caches the rows, onViewCreated registers this fragment as their click listener and
 * sets the toolbar title, and onClick dispatches by view id. The about, feedback, premium and
 * tutorial rows each wrap a new fragment in an Intent for BaseFragmentActivity. The more-apps,
 * rate and share rows call AppUtils with baseActivity.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.slideshowmaker.videoeditor.R;
import com.ui.activity.BaseFragmentActivity;

public final class SettingsFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout btnAboutUs;
    private LinearLayout btnFeedBack;
    private LinearLayout btnMoreApp;
    private LinearLayout btnPremium;
    private LinearLayout btnRateUs;
    private LinearLayout btnShare;
    private LinearLayout btnVideoTutorial;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_setting, viewGroup, false);
        btnMoreApp = (LinearLayout) view.findViewById(R.id.btnMoreApp);
        btnFeedBack = (LinearLayout) view.findViewById(R.id.btnFeedBack);
        btnRateUs = (LinearLayout) view.findViewById(R.id.btnRateUs);
        btnShare = (LinearLayout) view.findViewById(R.id.btnShare);
        btnAboutUs = (LinearLayout) view.findViewById(R.id.btnAboutUs);
        btnPremium = (LinearLayout) view.findViewById(R.id.btnPremium);
        btnVideoTutorial = (LinearLayout) view.findViewById(R.id.btnVideoTutorial);
        return view;
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        btnMoreApp.setOnClickListener(this);
        btnFeedBack.setOnClickListener(this);
        btnRateUs.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnAboutUs.setOnClickListener(this);
        btnPremium.setOnClickListener(this);
        btnVideoTutorial.setOnClickListener(this);

        setToolbarTitle("Settings");
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Ids with no case fall through and are ignored.
        switch (view.getId()) {
            case R.id.btnAboutUs :
                startFragment(new AboutUsFragment());
                break;
            case R.id.btnFeedBack :
                startFragment(new FeedbackFragment());
                break;
            case R.id.btnMoreApp :
                // The developer id comes from a string resource rather than from the app's
                // package.
                AppUtils.openMoreApps(this.baseActivity, getString(R.string.OB_LAB_DEVELOPER_ID));
                break;
            case R.id.btnPremium :
                startFragment(new PurchaseFragment());
                break;
            case R.id.btnRateUs :
                // Rating targets this app's own package name, read from baseActivity, so the tap
                // does nothing while the fragment has no activity.
                if (baseActivity != null) {
                    AppUtils.rateApp(baseActivity, baseActivity.getPackageName());
                    break;
                }
                break;
            case R.id.btnShare :
                AppUtils.shareApp(this.baseActivity, "", "Share Application", "Share with..");
                break;
            case R.id.btnVideoTutorial :
                startFragment(new TutorialVideoFragment());
                break;
        }
    }

    /**
     * The fragment object itself travels as the extra, so BaseFragment must be Serializable or
     * Parcelable to match a putExtra overload; every screen opened here uses the same
     * EXTRA_FRAGMENT_SIGNUP key, so BaseFragmentActivity reads it from there.
     */
    private void startFragment(BaseFragment fragment) {
        Intent intent = new Intent(baseActivity, BaseFragmentActivity.class);
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", fragment);
        startActivity(intent);
    }
}
