package com.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.slideshowmaker.videoeditor.R;

import unnamed.EditImageFragment;
import unnamed.VideoToolsFragment;

/**
 * Hosts the fragment passed as the Serializable extra EXTRA_FRAGMENT_SIGNUP, with the "bundle"
 * extra as its arguments, under a toolbar whose title the fragment sets.
 */
public class BaseFragmentActivity extends AppCompatActivity {
    public static boolean addNewVisible;
    public static boolean saveVisible;
    public TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fragment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        addNewVisible = false;
        saveVisible = false;
        if (savedInstanceState == null) {
            Fragment fragment = (Fragment) getIntent().getSerializableExtra("EXTRA_FRAGMENT_SIGNUP");
            if (fragment != null) {
                fragment.setArguments(getIntent().getBundleExtra("bundle"));
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.layoutFHostFragment, fragment, fragment.getClass().getName()).commit();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_base, menu);
        menu.findItem(R.id.menu_add_new).setVisible(addNewVisible);
        menu.findItem(R.id.menu_save).setVisible(saveVisible);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layoutFHostFragment);
        if (item.getItemId() == R.id.menu_save && fragment instanceof VideoToolsFragment) {
            ((VideoToolsFragment) fragment).performAction();
            return true;
        }
        if (fragment instanceof EditImageFragment) {
            if (item.getItemId() == R.id.menu_add_new) {
                ((EditImageFragment) fragment).addNewImage();
                return true;
            }
            if (item.getItemId() == R.id.menu_save) {
                ((EditImageFragment) fragment).getFinalImageList();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
