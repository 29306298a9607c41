package com.ui.imageeditor.sticker;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.slideshowmaker.videoeditor.R;

import unnamed.StickerCatalogFragment;

/**
 * Shows the sticker catalog fragment in portrait and returns the chosen image path and orientation
 * when masked request 1712 comes back OK with data. The fragment gets the launch bundle as its
 * arguments and is added with its class name as the tag. This activity acts on no other request
 * code.
 */
public class StickerActivityPortrait extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundleExtras = getIntent().getBundleExtra("bundle");
        setContentView(R.layout.activity_temp);
        StickerCatalogFragment mFragmentStickerCatalog = new StickerCatalogFragment();
        mFragmentStickerCatalog.setArguments(bundleExtras);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.layoutFHostFragment, mFragmentStickerCatalog, mFragmentStickerCatalog.getClass().getName());
        fragmentTransaction.commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A fragment-started request carries the fragment's index in its high 16 bits, and masking
        // removes it. For example, 2 * 65536 + 1712 = 132784 becomes 1712.
        int mRequestCode = requestCode & 65535;
        if (mRequestCode == 1712) {
            if (resultCode == RESULT_OK && data != null) {
                // The default of 1 applies when the returning intent has no orientation. Both
                // branches build the same extras from it, so the value is returned as read.
                int orientation = data.getIntExtra("orientation", 1);
                if (orientation == 1) {

                    // This bare intent exists only to carry result data, so it names no component.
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
