package unnamed;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.slideshowmaker.videoeditor.R;

/**
 * Arrow pad that moves the selected sticker, like the arrows of StickerEditFragment: every touch
 * event sends one step and lifting the finger sends onControlReleased. In portrait it is the text
 * panel's "Edit" tab and also carries the edit-text button; in landscape it has a cancel button.
 */
public class ArrowControlFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    EditorActions listener;

    public static ArrowControlFragment newInstance(EditorActions listener) {
        ArrowControlFragment fragment = new ArrowControlFragment();
        fragment.listener = listener;
        return fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.arrow_control_fragment, container, false);
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        view.findViewById(R.id.btnEditText).setVisibility(portrait ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.btnCancel).setVisibility(portrait ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.btnEditText).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        view.findViewById(R.id.btnControlTop).setOnTouchListener(this);
        view.findViewById(R.id.btnControlBottom).setOnTouchListener(this);
        view.findViewById(R.id.btnControlLeft).setOnTouchListener(this);
        view.findViewById(R.id.btnControlRight).setOnTouchListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnEditText) {
            if (listener != null) {
                listener.onEditText();
            }
        } else {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate();
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (listener == null) {
            return true;
        }
        switch (view.getId()) {
            case R.id.btnControlTop:
                listener.onMoveUp();
                break;
            case R.id.btnControlBottom:
                listener.onMoveDown();
                break;
            case R.id.btnControlLeft:
                listener.onMoveLeft();
                break;
            case R.id.btnControlRight:
                listener.onMoveRight();
                break;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            listener.onControlReleased();
        }
        return true;
    }
}
