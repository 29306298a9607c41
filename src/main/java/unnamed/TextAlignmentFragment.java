/*
 * Shows left, centre and right alignment buttons that call listener.onTextAlignment with 1, 2 or
 * 3. Outside portrait it also shows a cancel button, which pops the enclosing back stack.
 */
package unnamed;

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

public final class TextAlignmentFragment extends Fragment implements View.OnClickListener {
    private ImageView leftAlignButton, centerAlignButton, rightAlignButton, cancelButton;
    /**
     * This is set directly by whoever creates the fragment; while it is null, the alignment taps
     * do nothing.
     */
    EditorActions listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_alignment_fragment, container, false);
        leftAlignButton = (ImageView)view.findViewById(R.id.btnLeftAlignment);
        centerAlignButton = (ImageView)view.findViewById(R.id.btnCenterAlignment);
        rightAlignButton = (ImageView)view.findViewById(R.id.btnRightAlignment);
        // The cancel button exists only in the non-portrait layout; in portrait the field stays
        // null, which is why onViewCreated repeats the same orientation test.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            cancelButton = (ImageView)view.findViewById(R.id.btnCancel);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        leftAlignButton.setOnClickListener(this);
        centerAlignButton.setOnClickListener(this);
        rightAlignButton.setOnClickListener(this);
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            cancelButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The alignment codes sent to the listener are 1 for left, 2 for centre and 3 for
            // right.
            case R.id.btnLeftAlignment:
                if (listener != null) {
                    listener.onTextAlignment(1);
                }
                break;
            case R.id.btnCenterAlignment:
                if (listener != null) {
                    listener.onTextAlignment(2);
                }
                break;
            case R.id.btnRightAlignment:
                if (listener != null) {
                    listener.onTextAlignment(3);
                }
                break;
            case R.id.btnCancel:
                // popBackStackImmediate removes the top entry synchronously. With no manager or an
                // empty back stack, the panel stays on screen.
                FragmentManager manager01 = getFragmentManager();
                if (manager01 != null) {
                    if (manager01.getBackStackEntryCount() > 0) {
                        manager01.popBackStackImmediate();
                        return;
                    }
                }
                new StringBuilder("Back Stack Entry Count : ").append(getChildFragmentManager().getBackStackEntryCount());
                break;
        }
    }
}
