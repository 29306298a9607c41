/*
 * Shows the sticker catalog fragment in landscape and hands a picked sticker image back to the
 * caller. The fragment takes the launch bundle as its arguments and uses its class name as the
 * tag. Only the masked request code 1712 is handled. Other results are not sent to the fragment.
 */
package com.ui.imageeditor.sticker;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.slideshowmaker.videoeditor.R;
import com.ui.imageeditor.activity.LandScapEditorActivity;

import unnamed.StickerCatalogFragment;

public class StickerActivityLandscape extends AppCompatActivity {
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
        // This strips the fragment index that the support library packs above the low 16 bits, so
        // 65536 + 1712 = 67248 is read as 1712.
        int mRequestCode = requestCode & 65535;
        if (mRequestCode == 1712) {
            if (resultCode == RESULT_OK && data != null) {

                // The intent names an activity class but is only passed to setResult, so it
                // returns to the caller with img_path instead of launching anything. Without
                // RESULT_OK and data, the activity stays open.
                Intent startmainactivity = new Intent(this, LandScapEditorActivity.class);
                startmainactivity.putExtra("img_path", data.getStringExtra("img_path"));

                setResult(RESULT_OK, startmainactivity);
                finish();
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
