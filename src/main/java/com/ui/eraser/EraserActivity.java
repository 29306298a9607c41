package com.ui.eraser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.slideshowmaker.videoeditor.R;
import com.ui.BusinessCardApplication;

import unnamed.EraserListener;
import unnamed.EraserMenuFragment;
import unnamed.EraserSettings;
import unnamed.EraserToolCallback;
import unnamed.FileUtils;
import unnamed.GlideImageLoader;
import unnamed.ImageLoadListener;
import unnamed.ImageTarget;
import unnamed.LoadException;

/**
 * Erases parts of the image given in "img_path" (a file or web URI) with the tools of
 * EraserMenuFragment. Save writes the result as a PNG and returns its path in "img_path".
 */
public class EraserActivity extends AppCompatActivity implements EraserListener, EraserToolCallback, View.OnClickListener {
    private EraserView eraserView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);
        eraserView = (EraserView) findViewById(R.id.eraserView);
        eraserView.setBackgroundResource(EraserSettings.darkBackground ? R.drawable.er_canvas_background_dark : R.drawable.er_canvas_background);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
        EraserMenuFragment menu = EraserMenuFragment.newInstance(this);
        menu.toolCallback = this;
        getSupportFragmentManager().beginTransaction().replace(R.id.layoutEraserMenu, menu).commit();
        new GlideImageLoader(getApplicationContext()).loadBitmap(getIntent().getStringExtra("img_path"), new ImageLoadListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable LoadException e) {
                Toast.makeText(EraserActivity.this, R.string.err_process_img, Toast.LENGTH_SHORT).show();
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource) {
                return false;
            }
        }, new ImageTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, @Nullable DataSource dataSource) {
                eraserView.setImage(resource);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSave && eraserView.getBitmap() != null) {
            String path = FileUtils.saveBitmapToInternal(this, eraserView.getBitmap(), BusinessCardApplication.appName,
                    "Eraser_" + System.currentTimeMillis(), Bitmap.CompressFormat.PNG);
            if (path == null) {
                Toast.makeText(this, R.string.err_process_img, Toast.LENGTH_SHORT).show();
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("img_path", path));
        }
        finish();
    }

    @Override
    public void setSize(int size) {
        // the auto tool's slider is its colour threshold
        if (eraserView.getMode() == EraserView.MODE_AUTO) {
            EraserSettings.labelThreshold = size;
        } else {
            EraserSettings.manualSize = size;
        }
    }

    @Override
    public void setOffset(int offset) {
        EraserSettings.cursorOffset = offset;
    }

    @Override
    public void setBackground(int resourceId) {
        EraserSettings.darkBackground = resourceId == R.drawable.er_canvas_background_dark;
        eraserView.setBackgroundResource(resourceId);
    }

    @Override
    public void activateEraser() {
        eraserView.setMode(EraserView.MODE_ERASE);
    }

    @Override
    public void activateRestore() {
        eraserView.setMode(EraserView.MODE_RESTORE);
    }

    @Override
    public void activateLasso() {
        eraserView.setMode(EraserView.MODE_LASSO);
    }

    @Override
    public void activateAuto() {
        eraserView.setMode(EraserView.MODE_AUTO);
    }

    @Override
    public void activateZoom() {
        eraserView.setMode(EraserView.MODE_ZOOM);
    }

    @Override
    public void resetAll() {
        eraserView.reset();
    }
}
