/*
 * Edits a text sticker through a set of tool fragments whose layout depends on orientation. In
 * portrait, ten tools sit as tabbed pages in a ViewPager backed by TextPagerAdapter; in landscape,
 * each button builds one tool and replaces the activity's layoutTextFragment container with it,
 * tagged by class name. Before the portrait pages are built, and again in restoreSticker, the
 * sticker's values or defaults are written into the static ColorDefaults shared with the tools.
 * Lifecycle order matters: onAttach creates the adapter, onCreate reads the sticker, onCreateView
 * binds the views for the current orientation, and onViewCreated wires them.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.slideshowmaker.videoeditor.R;

import java.util.ArrayList;

public class TextEditorFragment extends ProgressFragment implements View.OnClickListener {
    /**
     * Handed to every tool as it is built, so it must be set before onViewCreated for the portrait
     * pages and before a click for landscape tools; only the onClose and onEditText calls are
     * guarded against null.
     */
    public EditorActions editorCallback;

    /**
     * Null when no arguments were given; every read below checks it and the getter's result for
     * null and falls back to a default.
     */
    TextStickerData sticker;
    private ViewPager viewPager;
    private ImageView closeButton;
    private TextView loadingIndicator;
    private TabLayout tabLayout;

    private LinearLayoutCompat editTextButton;
    private LinearLayoutCompat controlArrowButton;
    private LinearLayoutCompat controlRotationButton;
    private LinearLayoutCompat controlZoomButton;


    /*Landscape mode controls*/
    private LinearLayoutCompat landFontButton;
    private LinearLayoutCompat landColorButton;
    private LinearLayoutCompat landShadowButton;
    private LinearLayoutCompat landAlignmentButton;
    private LinearLayoutCompat landOpacityButton;
    private LinearLayoutCompat landLetterSpacingButton;
    private LinearLayoutCompat landLineSpacingButton;
    private TextPagerAdapter pagerAdapter;

    /**
     * Creates the pager adapter on the child fragment manager, so portrait pages are children of
     * this fragment; a new, empty adapter is made on each attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        pagerAdapter = new TextPagerAdapter(getChildFragmentManager());
    }

    /**
     * Reads the sticker from the "text_sticker" argument, the same key restoreSticker reads from
     * saved state.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sticker = (TextStickerData) getArguments().getSerializable("text_sticker");
            new StringBuilder("Selected Sticker : ").append(sticker.toString());
        }
    }

    /**
     * Inflates one layout id, and the orientation check picks which ids to look up; the other
     * orientation's fields stay null, so onViewCreated must branch on the same check.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        final View viewRoot = inflater.inflate(R.layout.text_fragment_main_new, container, false);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //Init views from portrait layout id's
            viewPager = (ViewPager) viewRoot.findViewById(R.id.viewpager);
            closeButton = (ImageView) viewRoot.findViewById(R.id.btnCancel);
            tabLayout = (TabLayout) viewRoot.findViewById(R.id.tabLayout);
            loadingIndicator = (TextView) viewRoot.findViewById(R.id.loadingIndicator);
            // Ten pages are added in onViewCreated, so a limit of 10 on each side keeps all of
            // them alive once created, and the pager never destroys a tool and restores its state.
            viewPager.setOffscreenPageLimit(10);
        } else {
            /*Init the buttons from the landscape layout*/
            closeButton = (ImageView) viewRoot.findViewById(R.id.btnCancel);
            editTextButton = (LinearLayoutCompat) viewRoot.findViewById(R.id.btnEditText);
            controlArrowButton = (LinearLayoutCompat) viewRoot.findViewById(R.id.btnControlArrow);
            controlRotationButton = (LinearLayoutCompat) viewRoot.findViewById(R.id.btnControlRotation);
            controlZoomButton = (LinearLayoutCompat) viewRoot.findViewById(R.id.btnControlZoom);
            landFontButton = (LinearLayoutCompat) viewRoot.findViewById(R.id.btnLandFont);
            landColorButton = (LinearLayoutCompat) viewRoot.findViewById(R.id.btnLandColor);
            landShadowButton = (LinearLayoutCompat) viewRoot.findViewById(R.id.btnLandShadow);
            landAlignmentButton = (LinearLayoutCompat) viewRoot.findViewById(R.id.btnLandAlignment);
            landOpacityButton = (LinearLayoutCompat) viewRoot.findViewById(R.id.btnLandOpacity);
            landLetterSpacingButton = (LinearLayoutCompat) viewRoot.findViewById(R.id.btnLandLatterSpacing);
            landLineSpacingButton = (LinearLayoutCompat) viewRoot.findViewById(R.id.btnLandLineSpacing);
        }
        return viewRoot;
    }


    /**
     * Wires the views found in onCreateView. In portrait it seeds ColorDefaults and then builds
     * the tab pages; in landscape it only routes each button to onClick.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeButton.setOnClickListener(this);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // If anything throws, such as Color.parseColor on an unknown color string, the trace
            // is printed and the remaining steps are skipped, so the pager can be left without an
            // adapter.
            try {
                // Each value comes from the sticker when it and the getter's result are non-null,
                // otherwise from a default: shadow 0, font "", color white, opacity 100, spacings
                // 0, angle 360.
                ColorDefaults.shadowDistance = sticker !=null && sticker.getShadowDistance() !=null ? sticker.getShadowDistance().floatValue() : 0.0f;
                ColorDefaults.fontName  = sticker !=null && sticker.getFontName() !=null ? sticker.getFontName() : "";
                ColorDefaults.color  = Color.parseColor(sticker !=null && sticker.getColor() !=null ? sticker.getColor() : "#FFFFFF");
                // The intValue result is widened to float because the other branch is 100f, so an
                // opacity of 80 is stored as 80.0f.
                ColorDefaults.opacity  = sticker !=null && sticker.getOpacity() !=null ? sticker.getOpacity().intValue() : 100f;
                ColorDefaults.letterSpacing  = sticker !=null && sticker.getLatter_spacing() !=null ? sticker.getLatter_spacing().floatValue() : 0.0f;
                ColorDefaults.lineSpacing  = sticker !=null && sticker.getLine_spacing() !=null ? sticker.getLine_spacing().floatValue() : 0.0f;
                ColorDefaults.angle  = sticker !=null && sticker.getAngle() !=null ? sticker.getAngle().floatValue() : 360f;
                // Zoom is always 15, whatever the sticker holds, matching the "zoom" argument
                // given to the landscape zoom tool.
                ColorDefaults.zoom = 15f;


                // Insertion order is both tab order and title order, since addPage appends to two
                // parallel lists; every page receives the same editorCallback.
                pagerAdapter.addPage(ArrowControlFragment.newInstance(editorCallback), "Edit");
                pagerAdapter.addPage(RotationFragment.newInstance(editorCallback), "Rotation");
                pagerAdapter.addPage(TextZoomControlFragment.newInstance(editorCallback), "Zoom");
                pagerAdapter.addPage(ColorFragment.newInstance(editorCallback), "Color");
                pagerAdapter.addPage(FontFragment.newInstance(editorCallback), "Font");
                pagerAdapter.addPage(ShadowFragment.newInstance(editorCallback), "Shadow");
                // The alignment page is built with its constructor and gets the callback through
                // its listener field instead of through a newInstance factory.
                TextAlignmentFragment alignmentPage = new TextAlignmentFragment();
                alignmentPage.listener = editorCallback;
                pagerAdapter.addPage(alignmentPage, "Alignment");
                pagerAdapter.addPage(OpacityFragment.newInstance(editorCallback), "Opacity");
                pagerAdapter.addPage(LetterSpacingFragment.newInstance(editorCallback), "Letter Spacing");
                pagerAdapter.addPage(LineSpacingFragment.newInstance(editorCallback), "Vertical Spacing");
                // Set only after all pages are in, because the pager reads getCount when the
                // adapter is attached and later additions would need notifyDataSetChanged.
                viewPager.setAdapter(pagerAdapter);
                // Creates one tab per page, labelled through getPageTitle.
                tabLayout.setupWithViewPager(viewPager);

            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            editTextButton.setOnClickListener(this);
            controlArrowButton.setOnClickListener(this);
            controlRotationButton.setOnClickListener(this);
            controlZoomButton.setOnClickListener(this);
            landFontButton.setOnClickListener(this);
            landColorButton.setOnClickListener(this);
            landShadowButton.setOnClickListener(this);
            landAlignmentButton.setOnClickListener(this);
            landOpacityButton.setOnClickListener(this);
            landLetterSpacingButton.setOnClickListener(this);
            landLineSpacingButton.setOnClickListener(this);
        }
    }

    /**
     * Handles the close button in both orientations and, in landscape, opens one tool per button.
     * Each tool is created fresh on every click, gets editorCallback through its field, and
     * receives the sticker's current value in a Bundle, with the same defaults as the portrait
     * setup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                // The callback hears onClose before any fragment is popped.
                if (editorCallback != null) editorCallback.onClose();
                FragmentManager fm = getFragmentManager();
                // Pops the newest entry of the manager this fragment was added to, synchronously;
                // with an empty back stack nothing is popped.
                if (fm != null && fm.getBackStackEntryCount() > 0) {
                    fm.popBackStackImmediate();
                } else {
                    new StringBuilder("Back Stack Entry Count : ")
                            .append(getChildFragmentManager().getBackStackEntryCount());
                }
                break;
            case R.id.btnEditText:
                if (editorCallback != null) editorCallback.onEditText();
                break;
            case R.id.btnControlArrow:
                ArrowControlFragment arrowControl = new ArrowControlFragment();
                arrowControl.listener = editorCallback;
                showFragment(arrowControl);
                break;
            case R.id.btnControlRotation:
                RotationFragment rotationFragment = new RotationFragment();
                rotationFragment.listener = editorCallback;
                Bundle bundle = new Bundle();
                // The angle defaults to 360, as ColorDefaults.angle does.
                bundle.putFloat("rotation", (sticker != null && sticker.getAngle() != null ? sticker.getAngle().floatValue() : 360f));
                rotationFragment.setArguments(bundle);
                showFragment(rotationFragment);
                break;
            case R.id.btnControlZoom:
                TextZoomControlFragment zoomControlFragment = new TextZoomControlFragment();
                zoomControlFragment.callback = editorCallback;
                Bundle arguments = new Bundle();
                // Fixed at 15, like ColorDefaults.zoom; the sticker is not consulted.
                arguments.putFloat("zoom", 15f);
                zoomControlFragment.setArguments(arguments);
                showFragment(zoomControlFragment);
                break;
            case R.id.btnLandFont:
                FontFragment fontFragment = new FontFragment();
                fontFragment.listener = editorCallback;
                Bundle fontBundle = new Bundle();
                // The font name goes under the "font_path" key and is empty when missing.
                fontBundle.putString("font_path", (sticker != null && sticker.getFontName() != null ? sticker.getFontName() : ""));
                fontFragment.setArguments(fontBundle);
                showFragment(fontFragment);
                break;
            case R.id.btnLandColor:
                ColorFragment colorFragment = new ColorFragment();
                colorFragment.listener = editorCallback;
                // The color and alignment tools get no arguments.
                colorFragment.setArguments(null);
                showFragment(colorFragment);
                break;
            case R.id.btnLandShadow:
                ShadowFragment shadowFragment = new ShadowFragment();
                shadowFragment.listener = editorCallback;
                Bundle shadowArgs = new Bundle();
                shadowArgs.putFloat("shadow", (sticker != null && sticker.getShadowDistance() != null ? sticker.getShadowDistance().floatValue() : 0f));
                shadowFragment.setArguments(shadowArgs);
                showFragment(shadowFragment);
                break;
            case R.id.btnLandAlignment:
                TextAlignmentFragment textAlignmentFragment = new TextAlignmentFragment();
                textAlignmentFragment.listener = editorCallback;
                textAlignmentFragment.setArguments(null);
                showFragment(textAlignmentFragment);
                break;
            case R.id.btnLandOpacity:
                OpacityFragment opacityFragment = new OpacityFragment();
                opacityFragment.listener = editorCallback;
                Bundle opacityArgs = new Bundle();
                // Opacity is passed as an int here, defaulting to 100.
                opacityArgs.putInt("opacity", (sticker != null && sticker.getOpacity() != null ? sticker.getOpacity().intValue() : 100));
                opacityFragment.setArguments(opacityArgs);
                showFragment(opacityFragment);
                break;
            case R.id.btnLandLatterSpacing:
                LetterSpacingFragment letterSpacingFragment = new LetterSpacingFragment();
                letterSpacingFragment.listener = editorCallback;
                Bundle latterSpacingArgs = new Bundle();
                latterSpacingArgs.putFloat("latter_spacing", (sticker != null && sticker.getLatter_spacing() != null ? sticker.getLatter_spacing().floatValue() : 0f));
                letterSpacingFragment.setArguments(latterSpacingArgs);
                showFragment(letterSpacingFragment);
                break;
            case R.id.btnLandLineSpacing:
                LineSpacingFragment lineSpacingFragment = new LineSpacingFragment();
                lineSpacingFragment.listener = editorCallback;
                Bundle lineSpacingArgs = new Bundle();
                lineSpacingArgs.putFloat("line_spacing", (sticker != null && sticker.getLine_spacing() != null ? sticker.getLine_spacing().floatValue() : 0f));
                lineSpacingFragment.setArguments(lineSpacingArgs);
                showFragment(lineSpacingFragment);
                break;
        }
    }

    /**
     * Replaces the activity-level layoutTextFragment container, not a view of this fragment, and
     * uses the class name as both tag and back stack name; restoreSticker finds open tools by that
     * tag. getActivity() must be non-null here.
     */
    private void showFragment(Fragment fragment) {
        new StringBuilder("fragment -> ").append(fragment.getClass().getName());
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The back stack entry lets the cancel button's popBackStackImmediate close the tool
        // again.
        transaction.addToBackStack(fragment.getClass().getName());
        transaction.replace(R.id.layoutTextFragment, fragment, fragment.getClass().getName());
        // Unlike commit, this does not throw after the activity has saved its state, but such a
        // transaction can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * With saved state, replaces the sticker with the one stored under "text_sticker"; without
     * saved state, it reuses the current sticker. Either way ColorDefaults is rewritten with the
     * same defaults as onViewCreated, and each open tool is then told to resync.
     */
    public final void restoreSticker(Bundle savedInstanceState) {
        TextStickerData restored = savedInstanceState != null ? (TextStickerData) savedInstanceState.getSerializable("text_sticker") : sticker;
        // Parsed before any state changes, so an unparseable color is printed and leaves the
        // sticker, ColorDefaults and the open tools as they were.
        int restoredColor;
        try {
            restoredColor = Color.parseColor(restored != null && restored.getColor() != null ? restored.getColor() : "#FFFFFF");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        }
        try {
            // Without saved state, the sticker field is left as it is.
            if (savedInstanceState != null) {
                sticker = restored;
                new StringBuilder("Selected Sticker : ").append(sticker);
            }
            ColorDefaults.shadowDistance = sticker !=null && sticker.getShadowDistance() !=null ? sticker.getShadowDistance().floatValue() : 0.0f;
            ColorDefaults.fontName  = sticker !=null && sticker.getFontName() !=null ? sticker.getFontName() : "";
            ColorDefaults.color  = restoredColor;
            ColorDefaults.opacity  = sticker !=null && sticker.getOpacity() !=null ? sticker.getOpacity().intValue() : 100f;
            ColorDefaults.letterSpacing  = sticker !=null && sticker.getLatter_spacing() !=null ? sticker.getLatter_spacing().floatValue() : 0.0f;
            ColorDefaults.lineSpacing  = sticker !=null && sticker.getLine_spacing() !=null ? sticker.getLine_spacing().floatValue() : 0.0f;
            ColorDefaults.angle  = sticker !=null && sticker.getAngle() !=null ? sticker.getAngle().floatValue() : 360f;
            ColorDefaults.zoom = 15f;

            // The resync runs only while activity is non-null, and the manager it searches comes
            // from getActivity().
            if (activity != null) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // The page the pager last made primary. In landscape the pager never gets an
                // adapter, so this stays null and only the tag lookups below can match.
                Fragment currentFragment = pagerAdapter.currentFragment;
                // Finds a landscape tool by the class-name tag that showFragment used, so the cast
                // matches the stored type.
                RotationFragment rotationEditor = (RotationFragment) fragmentManager.findFragmentByTag(RotationFragment.class.getName());
                if (rotationEditor != null) {
                    // Each tool type can be resynced twice: once as a landscape tool found by tag
                    // and once as the current portrait page.
                    rotationEditor.syncSeekBars();
                }

                // Only the visible portrait page is resynced; other retained pages are not
                // touched.
                if (pagerAdapter != null && currentFragment instanceof RotationFragment && currentFragment != null) {
                    RotationFragment currentRotationFragment = (RotationFragment) currentFragment;
                    currentRotationFragment.syncSeekBars();
                }

                TextZoomControlFragment zoomFragment = (TextZoomControlFragment) fragmentManager.findFragmentByTag(TextZoomControlFragment.class.getName());
                if (zoomFragment != null) {
                    zoomFragment.syncSeekBars();
                }

                if (pagerAdapter != null && currentFragment instanceof TextZoomControlFragment && currentFragment != null) {
                    TextZoomControlFragment currentZoomFragment = (TextZoomControlFragment) currentFragment;
                    currentZoomFragment.syncSeekBars();
                }

                ShadowFragment shadowFragment = (ShadowFragment) fragmentManager.findFragmentByTag(ShadowFragment.class.getName());
                if (shadowFragment != null) {
                    shadowFragment.syncSeekBars();
                }

                if (pagerAdapter != null && currentFragment instanceof ShadowFragment && currentFragment != null) {
                    ShadowFragment currentShadowFragment = (ShadowFragment) currentFragment;
                    currentShadowFragment.syncSeekBars();
                }

                FontFragment fontEditor = (FontFragment) fragmentManager.findFragmentByTag(FontFragment.class.getName());
                if (fontEditor != null) {
                    // The font and color tools use syncSelection, and the others use syncSeekBars.
                    fontEditor.syncSelection();
                }
                if (pagerAdapter != null && currentFragment instanceof FontFragment && currentFragment != null) {
                    FontFragment currentFontFragment = (FontFragment) currentFragment;
                    currentFontFragment.syncSelection();
                }

                ColorFragment colorFragment = (ColorFragment) fragmentManager.findFragmentByTag(ColorFragment.class.getName());
                if (colorFragment != null) {
                    colorFragment.syncSelection();
                }
                if (pagerAdapter != null && currentFragment instanceof ColorFragment && currentFragment != null) {
                    ColorFragment currentColorFragment = (ColorFragment) currentFragment;
                    currentColorFragment.syncSelection();
                }

                OpacityFragment opacityFragment = (OpacityFragment) fragmentManager.findFragmentByTag(OpacityFragment.class.getName());
                if (opacityFragment != null) {
                    opacityFragment.syncSeekBars();
                }
                if (pagerAdapter != null && currentFragment instanceof OpacityFragment && currentFragment != null) {
                    OpacityFragment currentOpacityFragment = (OpacityFragment) currentFragment;
                    currentOpacityFragment.syncSeekBars();
                }

                LetterSpacingFragment letterSpacingFragment = (LetterSpacingFragment) fragmentManager.findFragmentByTag(LetterSpacingFragment.class.getName());
                if (letterSpacingFragment != null) {
                    letterSpacingFragment.syncSeekBars();
                }
                if (pagerAdapter != null && currentFragment instanceof LetterSpacingFragment && currentFragment != null) {
                    LetterSpacingFragment currentLetterSpaceFragment = (LetterSpacingFragment) currentFragment;
                    currentLetterSpaceFragment.syncSeekBars();
                }

                LineSpacingFragment lineSpacingFragment = (LineSpacingFragment) fragmentManager.findFragmentByTag(LineSpacingFragment.class.getName());
                if (lineSpacingFragment != null) {
                    lineSpacingFragment.syncSeekBars();
                }
                if (pagerAdapter != null && currentFragment instanceof LineSpacingFragment && currentFragment != null) {
                    LineSpacingFragment currentLineSpacingFragment = (LineSpacingFragment) currentFragment;
                    currentLineSpacingFragment.syncSeekBars();
                }

            }
        } catch (Throwable t) {
            // A failure while resyncing the tools is printed and swallowed. Tools not yet
            // resynced keep their old values.
            t.printStackTrace();
        }
    }


    /**
     * Holds the portrait tool pages in two parallel lists, fragments and titles, which addPage
     * keeps index-aligned. getItem hands back the stored instance for a position, and
     * setPrimaryItem records the visible page for restoreSticker.
     */
    public final class TextPagerAdapter extends FragmentStatePagerAdapter {
        Fragment currentFragment;
        private final ArrayList<Fragment> fragments = new ArrayList<>();
        private final ArrayList<String> titles = new ArrayList<>();

        public TextPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            // Returns the instance built in onViewCreated rather than a new one; an out-of-range
            // position throws IndexOutOfBoundsException.
            return fragments.get(position);
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }

        public final void addPage(Fragment fragment, String title) {
            fragments.add(fragment);
            // Titles are appended together with their pages, so getPageTitle(i) labels getItem(i).
            titles.add(title);
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public final void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Updated before super, so currentFragment names the page the pager has just made
            // primary.
            if (currentFragment != object) currentFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }
    }
}
