package com.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.slideshowmaker.videoeditor.R;

import unnamed.AudioUtils;
import unnamed.GlideImageLoader;
import unnamed.UriUtils;

/**
 * Shows one saved file, given as the img_path extra, full screen: an mp4 plays in a VideoView,
 * a GIF or an image is shown in an ImageView.
 */
public class FullScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        String path = getIntent().getStringExtra("img_path");
        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        if (AudioUtils.getExtension(path).equals("mp4")) {
            imageView.setVisibility(View.GONE);
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(Uri.parse(UriUtils.toFileUri(path)));
            videoView.start();
        } else {
            videoView.setVisibility(View.GONE);
            new GlideImageLoader(this).loadPath(imageView, UriUtils.toFileUri(path), null);
        }
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
