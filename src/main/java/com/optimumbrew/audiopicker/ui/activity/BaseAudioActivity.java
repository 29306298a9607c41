package com.optimumbrew.audiopicker.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.slideshowmaker.videoeditor.R;

import unnamed.ProgressListener2;

/**
 * Hosts the audio picker fragment passed as EXTRA_FRAGMENT_SIGNUP, with the "bundle" extra as its
 * arguments. A track finished in one of its dialogs ends it with result 44444.
 */
public class BaseAudioActivity extends AppCompatActivity implements ProgressListener2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fragment);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            Fragment fragment = (Fragment) getIntent().getSerializableExtra("EXTRA_FRAGMENT_SIGNUP");
            if (fragment != null) {
                fragment.setArguments(getIntent().getBundleExtra("bundle"));
                getSupportFragmentManager().beginTransaction().replace(R.id.layoutFHostFragment, fragment).commit();
            }
        }
    }

    /** Results of screens started on this activity go on to its fragment. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layoutFHostFragment);
        if ((requestCode >> 16) == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProgress(long current, long total) {
    }

    @Override
    public void onFinished(String path, int duration, String title) {
        Intent intent = new Intent();
        intent.putExtra("TRIM_FILE_PATH", path);
        intent.putExtra("TRIM_FILE_DURATION", duration);
        intent.putExtra("TRIM_FILE_TITLE", title);
        setResult(44444, intent);
        finish();
    }
}
