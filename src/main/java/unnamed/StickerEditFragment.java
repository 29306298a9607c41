/*
 * Shows the sticker tool panel and passes each button to the EditorActions listener. Taps on
 * add-to-gallery, eraser, crop and cancel each become one callback, while the four direction
 * buttons send a move on every touch event and a release when the finger lifts. The colour-change
 * flag travels in the arguments bundle and is read in onCreate. Once onCreateView has looked up
 * the buttons, onViewCreated uses the flag to hide or show eraser and crop. Cancel tells the
 * listener first and then pops the enclosing back stack.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.ImageView;

import com.slideshowmaker.videoeditor.R;

import java.util.ArrayList;

public class StickerEditFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * The listener is set as a plain field and is not stored in the arguments, so an instance
     * rebuilt from its arguments alone has a null listener. Every callback below is guarded by a
     * null check, so in that case the callbacks are skipped.
     */
    EditorActions listener;
    private ImageView cancelButton, landCancelButton, addToGalleryButton,
            eraserButton, cropButton, controlTopButton,
            controlBottomButton, controlLeftButton, controlRightButton;

    private ArrayList<CategoryItem> items = new ArrayList<CategoryItem>();
    private int mode = 1;
    /**
     * This stays false unless onCreate finds the flag in the arguments; when it is true, eraser
     * and crop are hidden.
     */
    private boolean isStickerColorChange = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The listener goes straight into the field, while the flag goes into the arguments under the
     * key that onCreate reads back. putBoolean takes a primitive, so passing a null Boolean throws
     * NullPointerException when it is unboxed.
     */
    public static StickerEditFragment newInstance(EditorActions listener, Boolean isStickerColorChange) {
        StickerEditFragment fragment = new StickerEditFragment();
        fragment.listener=listener;
        Bundle args= new Bundle();
        args.putBoolean("isStickerColorChange",isStickerColorChange);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isStickerColorChange=bundle.getBoolean("isStickerColorChange");
        }
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sticker_fragment_main_sub, container, false);
        addToGalleryButton = (ImageView)view.findViewById(R.id.btnAddToGallery);
        eraserButton = (ImageView)view.findViewById(R.id.btnEraser);
        cropButton = (ImageView)view.findViewById(R.id.btnCrop);
        controlRightButton = (ImageView)view.findViewById(R.id.btnControlRight);
        controlLeftButton = (ImageView)view.findViewById(R.id.btnControlLeft);
        controlBottomButton = (ImageView)view.findViewById(R.id.btnControlBottom);
        controlTopButton = (ImageView)view.findViewById(R.id.btnControlTop);
        // Only the cancel button for the current orientation is looked up, and the other field
        // stays null. onViewCreated repeats the same test so that it wires only the button found
        // here.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            cancelButton = (ImageView)view.findViewById(R.id.btnCancel);
        } else {
            landCancelButton = (ImageView)view.findViewById(R.id.btnLandCancel);
        }
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView, so the eraser and crop fields are already assigned when
        // their visibility is set.
        setEraserAndCropHidden(isStickerColorChange);
        addToGalleryButton.setOnClickListener(this);
        eraserButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);

        controlRightButton.setOnTouchListener(this);
        controlLeftButton.setOnTouchListener(this);
        controlBottomButton.setOnTouchListener(this);
        controlTopButton.setOnTouchListener(this);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            cancelButton.setOnClickListener(this);
        } else {
            landCancelButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
            case R.id.btnLandCancel:
                if (listener!=null){
                    listener.onCancel();
                }
                // The listener hears about the cancel before the panel leaves.
                // popBackStackImmediate pops synchronously, and the return then skips the rest.
                // With no manager or an empty back stack, the panel stays on screen.
                FragmentManager manager01 = getFragmentManager();
                if (manager01 != null) {
                    if (manager01.getBackStackEntryCount() > 0) {
                        manager01.popBackStackImmediate();
                        return;
                    }
                }
                new StringBuilder("Back Stack Entry Count : ").append(getChildFragmentManager().getBackStackEntryCount());
                break;
            case R.id.btnAddToGallery:
                if (listener!=null){
                    listener.onAddToGallery();
                }
                break;
            case R.id.btnEraser:
                if (listener!=null){
                    listener.onEraser();
                }
                break;
            case R.id.btnCrop:
                if (listener!=null){
                    listener.onCrop();
                }
                break;
        }
    }

    /**
     * This is public so that StickerMainFragment can update a live instance it finds by tag. Call
     * it only after onCreateView has assigned both buttons, because both are used without a null
     * check. A value of true hides both buttons with GONE, and false shows both.
     */
    public void setEraserAndCropHidden(boolean isStickerColorChange){
        if (isStickerColorChange){
            cropButton.setVisibility(View.GONE);
            eraserButton.setVisibility(View.GONE);
        }else {
            eraserButton.setVisibility(View.VISIBLE);
            cropButton.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.btnControlRight:
                if (listener!=null){
                    listener.onMoveRight();
                }
                break;
            case R.id.btnControlLeft:
                if (listener!=null){
                    listener.onMoveLeft();
                }
                break;
            case R.id.btnControlBottom:
                if (listener!=null){
                    listener.onMoveDown();
                }
                break;
            case R.id.btnControlTop:
                if (listener!=null){
                    listener.onMoveUp();
                }
                break;
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (listener!=null){
                listener.onControlReleased();
            }
        }
        // Consuming every event keeps the button receiving the rest of the gesture, including the
        // ACTION_UP that triggers the release.
        return true;
    }

}
