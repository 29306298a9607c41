/*
 * Shows the background tabs fragment in portrait and relays a chosen image and its orientation
 * back to the caller. The launch bundle becomes the fragment's arguments, and the fragment's class
 * name is its tag. A masked request code of 3112 with an OK result and data finishes the activity
 * with a new result. Every other code is forwarded to the tagged fragment.
 */
package com.ui.imageeditor.background;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.slideshowmaker.videoeditor.R;

import unnamed.BackgroundTabsFragment;

public class BackgroundActivityPortrait extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundleExtras = getIntent().getBundleExtra("bundle");
        setContentView(R.layout.activity_temp);
        BackgroundTabsFragment mFragmentTabsBackground = new BackgroundTabsFragment();
        mFragmentTabsBackground.setArguments(bundleExtras);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.layoutFHostFragment, mFragmentTabsBackground, mFragmentTabsBackground.getClass().getName());
        fragmentTransaction.commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The support library puts a fragment's index above bit 16 when a fragment makes the
        // request. Masking with 65535 recovers the plain code, for example 131072 + 3112 = 134184
        // becomes 3112.
        int mRequestCode = requestCode & 65535;
        if (mRequestCode == 3112) {
            if (resultCode == RESULT_OK && data != null) {
                // A missing orientation extra reads as 1. Each branch copies the image path and
                // the orientation into a fresh result intent and finishes, so any orientation
                // value goes back to the caller unchanged.
                int orientation = data.getIntExtra("orientation", 1);
                if (orientation == 1) {

                    // An intent with no component is enough here, because it only carries result
                    // extras.
                    Intent startmainactivity = new Intent();
                    startmainactivity.putExtra("img_path", data.getStringExtra("img_path"));
                    startmainactivity.putExtra("orientation", orientation);
                    setResult(RESULT_OK, startmainactivity);
                    finish();
                } else {

                    Intent startmainactivity = new Intent();
                    startmainactivity.putExtra("img_path", data.getStringExtra("img_path"));
                    startmainactivity.putExtra("orientation", orientation);
                    setResult(RESULT_OK, startmainactivity);
                    finish();
                }
            }

        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            BackgroundTabsFragment fragmentTabsBackground = (BackgroundTabsFragment) fragmentManager.findFragmentByTag(BackgroundTabsFragment.class.getName());
            if (fragmentTabsBackground != null) {
                // The fragment is given the masked code, not the raw one.
                fragmentTabsBackground.onActivityResult(mRequestCode, resultCode, data);
            }

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
