/*
 * Hosts the editor fragment for landscape use, with the same wiring as the portrait host. The
 * launch bundle becomes the fragment's arguments, and the fragment is tagged with its class name.
 * Results and back presses are sent to whichever fragment the manager finds under that tag.
 */
package com.ui.imageeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.slideshowmaker.videoeditor.R;

import unnamed.EditorFragment;

public class LandScapEditorActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundleExtras = getIntent().getBundleExtra("bundle");
        setContentView(R.layout.activity_temp);
        EditorFragment fragmentEditor = new EditorFragment();
        fragmentEditor.setArguments(bundleExtras);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace clears the container before adding, so only this fragment is in it once the
        // commit runs.
        fragmentTransaction.replace(R.id.layoutFHostFragment, fragmentEditor, fragmentEditor.getClass().getName());
        fragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The lookup returns null if the commit has not run yet or the fragment was removed, so
        // both callbacks check for null.
        EditorFragment fragmentEditor = (EditorFragment) fragmentManager.findFragmentByTag(EditorFragment.class.getName());
        if (fragmentEditor != null) {
            fragmentEditor.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never reaches the default handler, so the fragment alone controls leaving this
        // screen.
        FragmentManager fragmentManager = getSupportFragmentManager();
        EditorFragment fragmentEditor = (EditorFragment) fragmentManager.findFragmentByTag(EditorFragment.class.getName());
        if (fragmentEditor != null) {
            fragmentEditor.handleBackPress();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
