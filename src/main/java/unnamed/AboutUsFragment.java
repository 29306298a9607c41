/*
 * Shows the app version code and contact details, and acts on taps on those details: the email
 * line opens an email through AppUtils, and the phone line places a call directly. The phone path
 * first checks the CALL_PHONE runtime permission. If the permission is missing, onClick requests
 * it with code 1, and onRequestPermissionsResult finishes the call for that same code. All
 * platform work goes through baseActivity, which BaseFragment sets in onAttach.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.slideshowmaker.videoeditor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AboutUsFragment extends BaseFragment
        implements View.OnClickListener  {

    /**
     * Assigned in onCreateView and read in onViewCreated, which the lifecycle always runs
     * afterwards, so they are set before text and listeners are applied.
     */
    private TextView abtPhn, abtEmail, verCode;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setToolbarTitle dereferences baseActivity, which onAttach has already set by now, but
        // only when the host is a BaseFragmentActivity.
        setToolbarTitle(R.string.drawer_about_us);
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        abtPhn = (TextView) view.findViewById(R.id.abtPhn);
        abtEmail = (TextView) view.findViewById(R.id.abtEmail);
        verCode = (TextView) view.findViewById(R.id.verCode);
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        VersionInfo versionInfo = new VersionInfo(baseActivity);
        int versionCode = versionInfo.getVersionCode();
        // The int is appended to the label, so a version code of 12 shows as "Version: 12".
        verCode.setText("Version: "+ versionCode);
        abtEmail.setText("contact@studio.example");
        abtPhn.setText("+1 5550100100");
        abtEmail.setOnClickListener(this);
        abtPhn.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // Both views register this fragment as their listener, so the view id picks the action;
        // any other id matches no case and does nothing.
        switch (view.getId()) {
            case R.id.abtEmail:
                AppUtils.sendEmail(baseActivity, "contact@studio.example", "", "", 0.0f);
                break;
            case R.id.abtPhn:
                // The list exists only to build the String array requestPermissions needs; with a
                // single permission it ends up with zero or one entry.
                List<String> per = new ArrayList<>();
                if (ContextCompat.checkSelfPermission(baseActivity,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    per.add(Manifest.permission.CALL_PHONE);
                    shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE);
                }
                // An empty list means the permission is already granted, so the call starts at
                // once without a prompt.
                if (per.size() > 0) {
                    // Request code 1 must match the check at the top of
                    // onRequestPermissionsResult, or the result is handed to the superclass
                    // instead.
                    requestPermissions(per.toArray(new String[per.size()]), 1);
                } else {
                    dialPhoneNumber();
                }
                break;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
            @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != 1) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            Map<String, Integer> perms = new HashMap<>();
            // Seeding CALL_PHONE as denied means that empty result arrays, as after an interrupted
            // request, fall to the toast branch instead of unboxing a null.
            perms.put(Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_DENIED);
            for (int i = 0; i < permissions.length; i++) {
                // Pairs each permission with its grant result by index; the platform returns both
                // arrays with the same length.
                perms.put(permissions[i], grantResults[i]);
            }
            if (perms.get(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                dialPhoneNumber();
            } else {
                Toast.makeText(baseActivity.getApplicationContext(),
                        R.string.err_permission_denied, Toast.LENGTH_SHORT).show();

            }
        }
    }

    private void dialPhoneNumber() {
        // ACTION_CALL places the call without opening the dialer first, which is why the
        // CALL_PHONE permission must be held before this runs.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:+1 5550100100"));
        startActivity(callIntent);
    }

}
