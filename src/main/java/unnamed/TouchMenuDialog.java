package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.slideshowmaker.videoeditor.R;

/**
 * Colour picker dialog: a grid of the app's colours; a pick goes to callback and closes the
 * dialog. optionsLayout is the row of extra options above the grid.
 */
public class TouchMenuDialog extends Dialog {
    public static final int DEFAULT_MODE = 0;

    public interface Callback {
        void onSelected(int color);
    }

    public Callback callback;
    public View optionsLayout;

    /** DEFAULT_MODE is the only mode: the colour grid. */
    private TouchMenuDialog(Activity activity, int mode) {
        super(activity);
        setContentView(R.layout.dialog_touch_menu);
        optionsLayout = findViewById(R.id.layOptions);
    }

    public static TouchMenuDialog newInstance(Activity activity, int mode) {
        return new TouchMenuDialog(activity, mode);
    }

    public void initViews() {
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RecyclerView grid = (RecyclerView) findViewById(R.id.listColors);
        grid.setLayoutManager(new GridLayoutManager(getContext(), 6));
        grid.setAdapter(new ColorPickerAdapter(getContext(), new ColorPickerAdapter.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                if (callback != null) {
                    callback.onSelected(color);
                }
                dismiss();
            }
        }, ContextCompat.getColor(getContext(), android.R.color.transparent), ContextCompat.getColor(getContext(), R.color.color_dark)));
    }
}
