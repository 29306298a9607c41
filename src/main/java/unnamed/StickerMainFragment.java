/*
 * Hosts the editing controls for one logo sticker, taken from the serializable "logo_sticker"
 * argument or later from refreshFromBundle. In portrait, resetSpinner fills a tab-and-pager view
 * through StickerPagerAdapter with Edit, Rotation, Zoom, an optional Color page and Opacity. In
 * landscape, a row of buttons each replaces the activity's layoutTextFragment container with one
 * control fragment, put on the back stack and tagged with its class name. Values shared with the
 * controls pass through static ColorDefaults fields, which are filled from the sticker before
 * controls read them. refreshFromBundle then finds live controls, by tag or as the current pager
 * page, and asks them to resync.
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

public class StickerMainFragment extends ProgressFragment implements View.OnClickListener {
    /**
     * The host assigns this directly, and it is handed on to every child control created here.
     */
    public EditorActions listener;
    private ImageView cancelButton;
    private TextView loadingIndicator;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    LogoItem logoSticker;
    private StickerPagerAdapter pagerAdapter;
    private LinearLayoutCompat editStickerButton;
    private LinearLayoutCompat controlArrowButton;
    private LinearLayoutCompat controlRotationButton;
    private LinearLayoutCompat controlZoomButton;
    private LinearLayoutCompat landColorButton;
    private LinearLayoutCompat landOpacityButton;
    /**
     * Holds the flag that the pager pages were last built for; applyStickerColorChange compares
     * against it to decide whether to rebuild them.
     */
    private boolean isStickerColorChange = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The adapter is created here on the child fragment manager, so it exists before
        // onCreateView, and the same instance and its lists are reused by every resetSpinner call.
        pagerAdapter = new StickerPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            logoSticker = (LogoItem) bundle.getSerializable("logo_sticker");
            if (logoSticker != null) {
                // Seeding the flag from the same sticker means the first applyStickerColorChange
                // sees no change and does not rebuild.
                isStickerColorChange=logoSticker.getStickerColorChange();
                new StringBuilder("Selected Sticker : ").append(logoSticker.toString());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sticker_fragment_main_sub_new, container, false);
        // Only the views for the current orientation are looked up; the fields for the other
        // orientation stay null, and onViewCreated and applyStickerColorChange branch the same
        // way.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            viewPager = (ViewPager)view.findViewById(R.id.viewpager);
            cancelButton = (ImageView)view.findViewById(R.id.btnCancel);
            tabLayout =(TabLayout) view.findViewById(R.id.tabLayout);
            loadingIndicator = (TextView)view.findViewById(R.id.loadingIndicator);
            // This keeps up to 10 pages on each side of the current one. resetSpinner adds at most
            // five pages, so once created, no page is destroyed while the user swipes.
            viewPager.setOffscreenPageLimit(10);
        } else {
            cancelButton = (ImageView)view.findViewById(R.id.btnCancel);
            controlArrowButton = (LinearLayoutCompat)view.findViewById(R.id.btnControlArrow);
            controlRotationButton = (LinearLayoutCompat)view.findViewById(R.id.btnControlRotation);
            controlZoomButton = (LinearLayoutCompat)view.findViewById(R.id.btnControlZoom);
            editStickerButton = (LinearLayoutCompat)view.findViewById(R.id.btnEditSticker);
            landColorButton = (LinearLayoutCompat)view.findViewById(R.id.btnLandColor);
            landOpacityButton = (LinearLayoutCompat)view.findViewById(R.id.btnLandOpacity);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelButton.setOnClickListener(this);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            resetSpinner();
        } else {
            editStickerButton.setOnClickListener(this);
            controlArrowButton.setOnClickListener(this);
            controlRotationButton.setOnClickListener(this);
            controlZoomButton.setOnClickListener(this);
            landColorButton.setOnClickListener(this);
            landOpacityButton.setOnClickListener(this);
            // In landscape the flag already matches the one seeded in onCreate, so this call only
            // sets the button visibility and does not rebuild any pages.
            applyStickerColorChange(logoSticker.getStickerColorChange());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                if (listener != null) {
                    listener.onCancel();
                }
                // Landscape controls are shown through showFragment on the activity's manager,
                // which for this fragment is also getFragmentManager(). Popping here therefore
                // removes the most recent control first, before this fragment itself.
                FragmentManager manager01 = getFragmentManager();
                if (manager01 != null) {
                    if (manager01.getBackStackEntryCount() > 0) {
                        manager01.popBackStackImmediate();
                        return;
                    }
                }
                new StringBuilder("Back Stack Entry Count : ").append(getChildFragmentManager().getBackStackEntryCount());
                break;
            case R.id.btnEditSticker:
                // The flag is passed under the same "isStickerColorChange" key that
                // StickerEditFragment.onCreate reads, so eraser and crop are hidden for colourable
                // stickers.
                StickerEditFragment fragment08 = new StickerEditFragment();
                fragment08.listener = listener;
                Bundle bundle = new Bundle();
                bundle.putBoolean("isStickerColorChange",logoSticker.getStickerColorChange());
                fragment08.setArguments(bundle);
                showFragment(fragment08);
                break;
            case R.id.btnControlRotation:
                // The rotation panel receives the sticker's angle under the key "rotation".
                TextRotateControlFragment fragment03 = new TextRotateControlFragment();
                fragment03.listener = listener;
                Bundle bundle00 = new Bundle();
                // 360 when the sticker or its angle is missing, matching
                // ColorDefaults.rotationAngle in resetSpinner
                float angle = (logoSticker == null || logoSticker.getAngle() == null) ? ((float) 360) : logoSticker.getAngle();
                bundle00.putFloat("rotation", angle);
                fragment03.setArguments(bundle00);
                showFragment(fragment03);
                break;
            case R.id.btnControlZoom:
                ZoomControlFragment fragment02 = new ZoomControlFragment();
                fragment02.listener = listener;
                Bundle bundle1 = new Bundle();
                // The zoom panel always starts at 15, the same value resetSpinner and
                // refreshFromBundle write to ColorDefaults.defaultZoom;
                // ZoomControlFragment.onCreate reads it back from "zoom".
                float size = 15.0f;
                bundle1.putFloat("zoom", size);
                fragment02.setArguments(bundle1);
                showFragment(fragment02);
                break;
            case R.id.btnControlArrow:
                ArrowControlFragment fragment01 = new ArrowControlFragment();
                fragment01.listener = listener;
                showFragment(fragment01);
                break;
            case R.id.btnLandOpacity:
                OpacityControlFragment fragment00 = new OpacityControlFragment();
                fragment00.listener = listener;
                Bundle bundle0 = new Bundle();
                // When the opacity is missing, this falls back to 100, the same fallback used for
                // ColorDefaults.defaultOpacity.
                int opacity = (logoSticker == null || logoSticker.getOpacity() == null) ? 100 : logoSticker.getOpacity();
                bundle0.putInt("opacity", opacity);
                fragment00.setArguments(bundle0);
                showFragment(fragment00);
                break;
            case R.id.btnLandColor:
                ColorPickerFragment fragment04 = new ColorPickerFragment();
                fragment04.listener = listener;
                // The colour picker gets no arguments at all.
                fragment04.setArguments(null);
                showFragment(fragment04);
                break;
        }
    }

    /**
     * The transaction runs on the activity's fragment manager and replaces whatever is in
     * layoutTextFragment. The class name serves as both the back-stack name and the tag, which is
     * how refreshFromBundle and applyStickerColorChange find the shown control again.
     * commitAllowingStateLoss lets the commit go ahead even after state has been saved. When the
     * inherited activity field is null, nothing is shown.
     */
    private void showFragment(Fragment fragment) {
        new StringBuilder("fragment -> ").append(fragment.getClass().getName());
        if (activity != null) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack(fragment.getClass().getName());
            transaction.replace(R.id.layoutTextFragment, fragment, fragment.getClass().getName());
            transaction.commitAllowingStateLoss();
        }
    }


    /**
     * Rebuilds the pager pages from logoSticker, and is used in portrait and whenever the colour
     * flag changes. The shared defaults are written before any page is added, so pages created
     * afterwards read the sticker's values. The catch absorbs any failure, such as a colour string
     * that Color.parseColor rejects with IllegalArgumentException, and in that case no pages are
     * added.
     */
    private void resetSpinner() {
        try {
            // clear the tabs and pages before they are built again
            this.tabLayout.removeAllTabs();
            this.viewPager.removeAllViews();
            this.pagerAdapter.fragments.clear();
            this.pagerAdapter.titles.clear();
            // Detaching and reattaching the adapter makes the pager drop its cached pages and
            // re-read getCount, which is 0 once the lists are cleared.
            this.viewPager.setAdapter(null);
            this.viewPager.setAdapter(this.pagerAdapter);
            ColorDefaults.defaultColor = Color.parseColor((this.logoSticker == null || this.logoSticker.getColor() == null || this.logoSticker.getColor().isEmpty()) ? "#FFFFFF" : this.logoSticker.getColor());
            ColorDefaults.defaultOpacity = (float)((this.logoSticker == null || this.logoSticker.getOpacity() == null) ? 100 : this.logoSticker.getOpacity());
            ColorDefaults.rotationAngle = (float)((this.logoSticker == null || this.logoSticker.getAngle() == null) ? 360 : this.logoSticker.getAngle());
            ColorDefaults.defaultZoom = (float)15;
            // With the flag false the tabs are Edit, Rotation, Zoom and Opacity; with the flag
            // true, Color is inserted as the fourth of five tabs.
            this.pagerAdapter.addFragment(StickerEditFragment.newInstance(this.listener, logoSticker.getStickerColorChange()), "Edit");
            this.pagerAdapter.addFragment(TextRotateControlFragment.newInstance(this.listener), "Rotation");
            this.pagerAdapter.addFragment(ZoomControlFragment.newInstance(this.listener), "Zoom");
            if (logoSticker.getStickerColorChange()){
                this.pagerAdapter.addFragment(ColorPickerFragment.newInstance(this.listener), "Color");
            }
            this.pagerAdapter.addFragment(OpacityControlFragment.newInstance(this.listener, logoSticker.getOpacity()), "Opacity");
            // Setting the adapter again after adding pages makes the pager read the new count.
            // setupWithViewPager then creates one tab per page from getPageTitle.
            this.viewPager.setAdapter(this.pagerAdapter);
            this.tabLayout.setupWithViewPager(this.viewPager);

    } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the host push an updated sticker. A null bundle keeps the current sticker but still
     * rewrites the shared defaults from it. The method then reapplies the colour flag, and asks
     * each kind of live control to resync: once for the instance shown through showFragment, found
     * by class-name tag, and once for the pager's current page. Any exception stops the remaining
     * steps and is printed.
     */
    public final void refreshFromBundle(Bundle bundle) {
        try {
            if (bundle != null) {
                logoSticker = (LogoItem)bundle.getSerializable("logo_sticker");
            }
            ColorDefaults.defaultColor = Color.parseColor((this.logoSticker == null || this.logoSticker.getColor() == null || this.logoSticker.getColor().isEmpty()) ? "#FFFFFF" : this.logoSticker.getColor());
            ColorDefaults.defaultOpacity = (float)((logoSticker == null || logoSticker.getOpacity() == null) ? 100 : logoSticker.getOpacity());
            ColorDefaults.rotationAngle = (float)((logoSticker == null || logoSticker.getAngle() == null) ? 360 : logoSticker.getAngle());
            ColorDefaults.defaultZoom = (float)15;
            // This can rebuild the pager when the new sticker's colour flag differs from the one
            // the pages were built for.
            applyStickerColorChange(logoSticker.getStickerColorChange());
            if (activity != null) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // currentFragment is only the page the pager last made primary, so other pages are
                // not resynced here. A ZoomControlFragment page resyncs on its own in
                // setUserVisibleHint when it becomes visible.
                Fragment fragment = (Fragment)pagerAdapter.currentFragment;
                TextRotateControlFragment fragment03 = (TextRotateControlFragment)fragmentManager.findFragmentByTag(TextRotateControlFragment.class.getName());
                if (fragment03  != null) {
                    fragment03.syncSeekBar();
                }
                if (this.pagerAdapter != null && fragment != null && fragment instanceof TextRotateControlFragment) {
                    ((TextRotateControlFragment)fragment).syncSeekBar();
                }

                ZoomControlFragment fragment2 = (ZoomControlFragment)fragmentManager.findFragmentByTag(ZoomControlFragment.class.getName());
                if (fragment2 != null) {
                    fragment2.syncProgress();
                }
                if (this.pagerAdapter != null) {
                    if (fragment != null && fragment instanceof ZoomControlFragment) {
                        ((ZoomControlFragment)fragment).syncProgress();
                    }
                }

                ColorPickerFragment fragment1 = (ColorPickerFragment)fragmentManager.findFragmentByTag(ColorPickerFragment.class.getName());
                if (fragment1 != null) {
                    fragment1.syncColor();
                }
                if (this.pagerAdapter != null) {
                    if (fragment != null && fragment instanceof ColorPickerFragment) {
                        ((ColorPickerFragment)fragment).syncColor();
                    }
                }

                OpacityControlFragment fragment2x = (OpacityControlFragment)fragmentManager.findFragmentByTag(OpacityControlFragment.class.getName());
                if (fragment2x != null) {
                    fragment2x.syncOpacity();
                }
                if (this.pagerAdapter != null) {
                    if (fragment != null && fragment instanceof OpacityControlFragment) {
                        ((OpacityControlFragment)fragment).syncOpacity();
                    }
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages are rebuilt only when the flag differs from the one they were built for. For example,
     * stored false with incoming true runs resetSpinner, which adds the Color tab, and then stores
     * true.
     */
    private void applyStickerColorChange(boolean isChangeColor) {
        if (this.isStickerColorChange != isChangeColor) {
            this.resetSpinner();
            this.isStickerColorChange = isChangeColor;
        }

        // 1 is Configuration.ORIENTATION_PORTRAIT, so this block runs only outside portrait, where
        // the landscape buttons were looked up.
        if (this.getResources().getConfiguration().orientation != 1) {
            if (isChangeColor) {
                this.editStickerButton.setVisibility(View.VISIBLE);
                this.landColorButton.setVisibility(View.VISIBLE);
            } else {
                this.editStickerButton.setVisibility(View.VISIBLE);
                this.landColorButton.setVisibility(View.GONE);
            }

            if (activity != null) {
                FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();
                // A StickerEditFragment shown through showFragment is found by its class-name tag
                // and gets its eraser and crop visibility updated to match the new flag.
                StickerEditFragment stickerEditFragment = (StickerEditFragment)fragmentManager.findFragmentByTag(StickerEditFragment.class.getName());
                if (stickerEditFragment != null) {
                    stickerEditFragment.setEraserAndCropHidden(isChangeColor);
                }

                // When colour changes are switched off, any open colour picker is told to reset.
                if (!isChangeColor) {
                    ColorPickerFragment colorPickerFragment = (ColorPickerFragment)fragmentManager.findFragmentByTag(ColorPickerFragment.class.getName());
                    if (colorPickerFragment != null) {
                        ((ColorPickerFragment)colorPickerFragment).resetColor();
                    }
                }
            }
        }
    }
    /**
     * Holds the pages and their tab titles in two lists that addFragment keeps index-aligned, so
     * position n gives both the page and its title. getItem returns these prebuilt instances
     * rather than creating new ones.
     */
    public final class StickerPagerAdapter extends FragmentStatePagerAdapter {
        final ArrayList fragments;
        final ArrayList<String> titles;
        Fragment currentFragment;

        public StickerPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
            this.fragments = new ArrayList();
            this.titles = new ArrayList();
        }

        @NonNull
        public final Fragment getItem(int position) {
            return (Fragment)this.fragments.get(position);
        }

        public final int getCount() {
            return this.fragments.size();
        }

        public final void addFragment(@NonNull Fragment fragment, @Nullable String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        @Nullable
        public final CharSequence getPageTitle(int position) {
            return (CharSequence)this.titles.get(position);
        }

        /**
         * Records the page the pager reports as primary, meaning the one on screen. For example,
         * after the user swipes to the Zoom tab, it holds that ZoomControlFragment;
         * refreshFromBundle reads this field.
         */
        public final void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (this.currentFragment != object) {
                this.currentFragment = (Fragment)object;
            }

            super.setPrimaryItem(container, position, object);
        }
    }
}
