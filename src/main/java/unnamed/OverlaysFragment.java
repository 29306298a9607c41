/*
 * Reuses StickerGridFragment's grid, pointed at the frame catalog through catalogId, and adds a
 * cancel button. Taps on the grid arrive in onItemClick.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.slideshowmaker.videoeditor.R;

/**
 * Overlay (frame) images of the frame catalog in a grid under a title bar. A tap finishes the host
 * with RESULT_OK, the image in "img_path" and the orientation.
 */
public class OverlaysFragment extends StickerGridFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // catalogId is set in onCreate, before any view is built. The id is parsed from a string
        // resource, so a resource that is not an integer throws NumberFormatException.
        catalogId = Integer.parseInt(getString(R.string.video_frame_cat_id));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindList receives the inflated root, and the view it returns is the one shown.
        View view = bindList(inflater.inflate(R.layout.overlays_fragment_main, container, false));
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel finishes without calling setResult here, so the caller gets no image
                // path.
                activity.finish();
            }
        });
        return view;
    }

    @Override
    public void onItemClick(int position, String path) {
        // A missing activity, or a null, empty or whitespace-only path, ignores the tap and leaves
        // the host open.
        if (activity != null && path != null && !path.trim().isEmpty()) {
            Intent intent = new Intent();
            intent.putExtra("img_path", path);
            intent.putExtra("orientation", orientation);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
