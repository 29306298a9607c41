package unnamed;

import com.slideshowmaker.videoeditor.R;

/** The audio picker's resource names, as aliases of the app's R values. */
public final class AppResources {
    public static final class LayoutRes {
        public static final int ad_content_native = R.layout.ad_content_native;
        public static final int obaudiopicker_dialog_download = R.layout.obaudiopicker_dialog_download;
        public static final int obaudiopicker_item_mymusic_download = R.layout.obaudiopicker_item_mymusic_download;
        public static final int obaudiopicker_item_recycler_category_music_list = R.layout.obaudiopicker_item_recycler_category_music_list;
        public static final int obaudiopicker_layout_download_music = R.layout.obaudiopicker_layout_download_music;
        public static final int obaudiopicker_layout_download_musiclist_category = R.layout.obaudiopicker_layout_download_musiclist_category;
        public static final int obaudiopicker_layout_recycler_category_display = R.layout.obaudiopicker_layout_recycler_category_display;
        public static final int obaudiopicker_layout_trim_music = R.layout.obaudiopicker_layout_trim_music;
        public static final int obaudiopicker_mymusic_fragment = R.layout.obaudiopicker_mymusic_fragment;
        public static final int obaudiopicker_view_loading_item = R.layout.obaudiopicker_view_loading_item;
        public static final int obaudiopicker_view_refresh_item = R.layout.obaudiopicker_view_refresh_item;
    }

    public static final class IdRes {
        public static final int AdjustmentEndStart = R.id.AdjustmentEndStart;
        public static final int Album = R.id.Album;
        public static final int EndText = R.id.EndText;
        public static final int PickMusicOtherApp = R.id.PickMusicOtherApp;
        public static final int Recordwaveform = R.id.Recordwaveform;
        public static final int RecyclerMyMusic = R.id.RecyclerMyMusic;
        public static final int RunningText = R.id.RunningText;
        public static final int StartText = R.id.StartText;
        public static final int Time = R.id.Time;
        public static final int Title = R.id.Title;
        public static final int TxtButtonDownload = R.id.TxtButtonDownload;
        public static final int action_search = R.id.action_search;
        public static final int adView = R.id.adView;
        public static final int ad_advertiser = R.id.ad_advertiser;
        public static final int ad_app_icon = R.id.ad_app_icon;
        public static final int ad_body = R.id.ad_body;
        public static final int ad_call_to_action = R.id.ad_call_to_action;
        public static final int ad_headline = R.id.ad_headline;
        public static final int ad_image = R.id.ad_image;
        public static final int ad_media = R.id.ad_media;
        public static final int ad_price = R.id.ad_price;
        public static final int ad_stars = R.id.ad_stars;
        public static final int ad_store = R.id.ad_store;
        public static final int back = R.id.back;
        public static final int btnAddmusic = R.id.btnAddmusic;
        public static final int btnBottomTop = R.id.btnBottomTop;
        public static final int btnCancel = R.id.btnCancel;
        public static final int btnDownloadMusic = R.id.btnDownloadMusic;
        public static final int btnLoadMore = R.id.btnLoadMore;
        public static final int btnPlay = R.id.btnPlay;
        public static final int chronometerTimer = R.id.chronometerTimer;
        public static final int downloadAlbum = R.id.downloadAlbum;
        public static final int downloadTitle = R.id.downloadTitle;
        public static final int endmarker = R.id.endmarker;
        public static final int errorMsg = R.id.errorMsg;
        public static final int fl_adplaceholder = R.id.fl_adplaceholder;
        public static final int layMainContent = R.id.layMainContent;
        public static final int layNativeView = R.id.layNativeView;
        public static final int layoutEmptyView = R.id.layoutEmptyView;
        public static final int layoutEmptyViewCategory = R.id.layoutEmptyViewCategory;
        public static final int layoutErrorView = R.id.layoutErrorView;
        public static final int layoutNoSongsResult = R.id.layoutNoSongsResult;
        public static final int layoutNone = R.id.layoutNone;
        public static final int layoutRecording = R.id.layoutRecording;
        public static final int layoutRemoveOriginalSound = R.id.layoutRemoveOriginalSound;
        public static final int loadMore = R.id.loadMore;
        public static final int play = R.id.play;
        public static final int progressBar = R.id.progressBar;
        public static final int progressBarBanner = R.id.progressBarBanner;
        public static final int recyclerCategoryMusicList = R.id.recyclerCategoryMusicList;
        public static final int recyclerListCategory = R.id.recyclerListCategory;
        public static final int startmarker = R.id.startmarker;
        public static final int swipeRefresh = R.id.swipeRefresh;
        public static final int textTitle = R.id.textTitle;
        public static final int txtBottomPanel = R.id.txtBottomPanel;
        public static final int txtMusicDownload = R.id.txtMusicDownload;
        public static final int txtProgress = R.id.txtProgress;
        public static final int txtSelectMusicCat = R.id.txtSelectMusicCat;
        public static final int viewBackground = R.id.viewBackground;
        public static final int viewForeground = R.id.viewForeground;
    }

    public static final class StringRes2 {
        public static final int obaudiopicker_action_download_more_music = R.string.obaudiopicker_action_download_more_music;
        public static final int obaudiopicker_action_my_downloads = R.string.obaudiopicker_action_my_downloads;
        public static final int obaudiopicker_action_my_music = R.string.obaudiopicker_action_my_music;
        public static final int obaudiopicker_dialog_msg = R.string.obaudiopicker_dialog_msg;
        public static final int obaudiopicker_dialog_no = R.string.obaudiopicker_dialog_no;
        public static final int obaudiopicker_dialog_yes = R.string.obaudiopicker_dialog_yes;
        public static final int obaudiopicker_download_more_music = R.string.obaudiopicker_download_more_music;
        public static final int obaudiopicker_downloaded = R.string.obaudiopicker_downloaded;
        public static final int obaudiopicker_err_audio_0_sec = R.string.obaudiopicker_err_audio_0_sec;
        public static final int obaudiopicker_err_no_internet = R.string.obaudiopicker_err_no_internet;
        public static final int obaudiopicker_err_pick_other_app_audio = R.string.obaudiopicker_err_pick_other_app_audio;
        public static final int obaudiopicker_err_read_audio = R.string.obaudiopicker_err_read_audio;
        public static final int obaudiopicker_err_save_audio = R.string.obaudiopicker_err_save_audio;
        public static final int obaudiopicker_err_select_file = R.string.obaudiopicker_err_select_file;
        public static final int obaudiopicker_err_server_enable = R.string.obaudiopicker_err_server_enable;
        public static final int obaudiopicker_info_audio_picker = R.string.obaudiopicker_info_audio_picker;
        public static final int obaudiopicker_interstitial_ad = R.string.obaudiopicker_interstitial_ad;
        public static final int obaudiopicker_native_ad = R.string.obaudiopicker_native_ad;
        public static final int obaudiopicker_rec_restriction_msg = R.string.obaudiopicker_rec_restriction_msg;
        public static final int obaudiopicker_rec_save_dialog = R.string.obaudiopicker_rec_save_dialog;
        public static final int obaudiopicker_rec_save_file = R.string.obaudiopicker_rec_save_file;
    }

    public static final class DrawableRes2 {
        public static final int ic_google_play = R.drawable.ic_google_play;
        public static final int obaudiopicker_ic_add_music = R.drawable.obaudiopicker_ic_add_music;
        public static final int obaudiopicker_ic_downlod = R.drawable.obaudiopicker_ic_downlod;
        public static final int obaudiopicker_ic_pause = R.drawable.obaudiopicker_ic_pause;
        public static final int obaudiopicker_ic_play = R.drawable.obaudiopicker_ic_play;
        public static final int obaudiopicker_ic_rec_add = R.drawable.obaudiopicker_ic_rec_add;
        public static final int obaudiopicker_ic_record = R.drawable.obaudiopicker_ic_record;
        public static final int obaudiopicker_music_cat_1 = R.drawable.obaudiopicker_music_cat_1;
        public static final int obaudiopicker_music_cat_2 = R.drawable.obaudiopicker_music_cat_2;
        public static final int obaudiopicker_music_cat_3 = R.drawable.obaudiopicker_music_cat_3;
        public static final int obaudiopicker_music_cat_4 = R.drawable.obaudiopicker_music_cat_4;
        public static final int obaudiopicker_music_cat_5 = R.drawable.obaudiopicker_music_cat_5;
        public static final int obaudiopicker_music_cat_6 = R.drawable.obaudiopicker_music_cat_6;
        public static final int obaudiopicker_music_cat_7 = R.drawable.obaudiopicker_music_cat_7;
        public static final int obaudiopicker_music_cat_8 = R.drawable.obaudiopicker_music_cat_8;
    }

    public static final class ColorRes {
        public static final int colorAccent = R.color.colorAccent;
        public static final int colorEnd = R.color.colorEnd;
        public static final int colorStart = R.color.colorStart;
    }
}
