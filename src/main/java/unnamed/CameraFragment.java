/*
 * Shows the camera screen's add-to-gallery and cancel buttons and forwards their taps to an
 * EditorActions listener. The current configuration orientation decides which cancel button is
 * looked up in onCreateView and wired in onViewCreated, so both methods must branch the same way.
 * Cancel also pops the fragment's back stack when it has entries.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.slideshowmaker.videoeditor.R;

import java.util.ArrayList;

public final class CameraFragment extends Fragment implements View.OnClickListener {

    /**
     * Assigned from outside through this public field. While it is null, taps still run but notify
     * nobody.
     */
    public EditorActions listener;
    private ImageView cancelButton, landscapeCancelButton;
    private ImageView addToGalleryButton;
    private ArrayList<CategoryItem> mediaItems = new ArrayList<>();
    private int currentOrientation = Configuration.ORIENTATION_PORTRAIT;

    @Override public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camera_fragment_main, container, false);
        addToGalleryButton = (ImageView) view.findViewById(R.id.btnAddToGallery);
        // Only the cancel button for the current orientation is looked up, and the other field
        // stays null. onViewCreated must therefore test the same orientation before setting
        // listeners.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            cancelButton = (ImageView) view.findViewById(R.id.btnCancel);
        }
        else {
            landscapeCancelButton = (ImageView) view.findViewById(R.id.btnLandCancel);
        }
        return view;
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addToGalleryButton.setOnClickListener(this);
        int orientation = getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            cancelButton.setOnClickListener(this);
        }
        else {
            landscapeCancelButton.setOnClickListener(this);
        }
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnAddToGallery) {
            if(listener != null) listener.onAddToGallery();
            return;
        }
        else if (id == R.id.btnCancel || id == R.id.btnLandCancel) {
            // The listener hears about the cancel before the pop. popBackStackImmediate removes
            // the entry synchronously, so the fragment may already be gone when this method
            // returns.
            if(listener != null) listener.onCancel();
            FragmentManager fm = getFragmentManager();
            if (fm != null && fm.getBackStackEntryCount() > 0) {
                fm.popBackStackImmediate();
                return;
            }
            // With an empty back stack, cancel only notifies the listener and stays on this
            // screen.
            new StringBuilder("Back Stack Entry Count : ").append(getChildFragmentManager().getBackStackEntryCount());
        }
    }
}
