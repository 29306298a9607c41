/*
 * Supplies the two pages of a ViewPager. Position 0 is a MyMusicFragment titled with the
 * my-downloads string, and position 1 is an AudioPickerFragment titled with the my-music string.
 * getCount fixes the page count at 2, so the pager asks only for positions 0 and 1.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public final class MusicPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;

    public final int getCount() {
        return 2;
    }

    public MusicPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    /**
     * Builds a new fragment each time it is called. FragmentStatePagerAdapter restores that
     * fragment's saved state when a page is recreated.
     */
    public final Fragment getItem(int i) {
        switch (i) {
            case 0:
                return new MyMusicFragment();
            case 1:
                return new AudioPickerFragment();
            default:
                return null;
        }
    }

    @Nullable
    public final CharSequence getPageTitle(int i) {
        switch (i) {
            case 0:
                return this.context.getString(AppResources.StringRes2.obaudiopicker_action_my_downloads);
            case 1:
                return this.context.getString(AppResources.StringRes2.obaudiopicker_action_my_music);
            default:
                return "";
        }
    }
}
