/*
 * Base for picker screens: onCreate inflates the shared picker layout into rootView and makes it
 * the content view, and every onResume reapplies immersive mode through ScreenUtils. Subclasses
 * can use rootView after calling super.onCreate.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.slideshowmaker.videoeditor.R;

public abstract class BasePickerActivity extends AppCompatActivity {
    protected View rootView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.obgallerylib_activity_photo_picker, null, false);
        // The content view is set only if inflation returned a view; otherwise rootView stays
        // null.
        if(rootView != null)
            setContentView(rootView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenUtils.setImmersiveMode(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
