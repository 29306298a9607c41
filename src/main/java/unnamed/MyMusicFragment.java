/*
 * Lists the downloaded tracks stored by AudioDao and lets the user preview or edit one, search by
 * title, swipe a row away to delete it, or leave with a result code. downloadedList holds the full
 * set from the store, while adapter.musicList is what the RecyclerView shows; search replaces the
 * latter and swipes remove from it. A left swipe goes through SwipeListenerImpl, which removes the
 * row and asks for confirmation, and DeleteDialogListener then restores the row or deletes the
 * file. setupList rebuilds the adapter and swipe helper; it runs from onViewCreated and again from
 * onResume when tracks exist.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.optimumbrew.audiopicker.ui.activity.BaseAudioActivity;

import java.util.ArrayList;
import java.util.List;

public final class MyMusicFragment extends ActivityFragment implements
        SearchView.OnQueryTextListener, View.OnClickListener, MusicClickListener {

    /**
     * Package-private because DeleteDialogListener reads it. It is replaced, not cleared, whenever
     * the store is read, so an earlier reference goes stale.
     */
    List<AudioTrack> downloadedList = new ArrayList<>();
    View emptyView;
    /**
     * Also package-private: the swipe and delete-dialog listeners remove and reinsert rows in its
     * musicList directly.
     */
    MyMusicAdapter adapter;
    /**
     * Created in onAttach, so it exists before setupList and onResume read from it.
     */
    AudioDao downloadedStore;
    private Context context;
    private View pickOtherAppView;
    private RecyclerView mRecyclerMyMusic;
    private View layoutNone, layoutRemoveOriginalSound, layoutNoSongsResult;

    private TextView buttonDownload, labelDownloaded, bottomPanelText;
    /**
     * Kept so that setupList can detach the previous helper before attaching a new one; otherwise
     * two helpers would handle swipes on the same list.
     */
    private ItemTouchHelper swipeHelper;


    public MyMusicFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        downloadedStore = new AudioDao(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(AppResources.LayoutRes.obaudiopicker_mymusic_fragment, container, false);

        pickOtherAppView = view.findViewById(AppResources.IdRes.PickMusicOtherApp);
        buttonDownload = view.findViewById(AppResources.IdRes.TxtButtonDownload);
        labelDownloaded = view.findViewById(AppResources.IdRes.txtMusicDownload);
        mRecyclerMyMusic = view.findViewById(AppResources.IdRes.RecyclerMyMusic);
        emptyView = view.findViewById(AppResources.IdRes.layoutEmptyView);
        layoutNone = view.findViewById(AppResources.IdRes.layoutNone);
        layoutNoSongsResult = view.findViewById(AppResources.IdRes.layoutNoSongsResult);
        layoutRemoveOriginalSound =view.findViewById(AppResources.IdRes.layoutRemoveOriginalSound);
        bottomPanelText = view.findViewById(AppResources.IdRes.txtBottomPanel);


        // The remove-original-sound option is offered only when the picker runs with isSingle set.
        if (AudioPickerSettings.getInstance().isSingle) {
            layoutRemoveOriginalSound.setVisibility(View.VISIBLE);
        } else {
            layoutRemoveOriginalSound.setVisibility(View.GONE);
        }

        labelDownloaded.setText(getString(AppResources.StringRes2.obaudiopicker_downloaded));
        buttonDownload.setText(getString(AppResources.StringRes2.obaudiopicker_download_more_music));

        // Needed for onCreateOptionsMenu to be called, which wires up the search view.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyView.setOnClickListener(this);
        layoutNone.setOnClickListener(this);
        layoutRemoveOriginalSound.setOnClickListener(this);
        pickOtherAppView.setOnClickListener(this);

        setupList();
    }

    /**
     * Reloads the tracks on every return to the screen and hides any no-results view left by a
     * search. With tracks and an existing adapter the list is rebuilt, and with no tracks the
     * empty state is shown. With tracks but no adapter, nothing else happens.
     */
    @Override
    public void onResume() {
        super.onResume();
        layoutNoSongsResult.setVisibility(View.GONE);
        downloadedList = downloadedStore.getAll();
        new StringBuilder("onResume()-> SIZE: ").append(downloadedList.size());
        if (downloadedList != null && downloadedList.size() > 0) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // Rebuilding the adapter from the fresh list also drops any search filter applied
                // to adapter.musicList.
                setupList();

                new StringBuilder("onResume() getAllDownloadFile:").append(downloadedList);
            }
        } else {
            showEmptyState();
        }
    }

    @Override
    public void onClick(View view) {

        // The clicked view decides the outcome: layoutNone finishes with result 33333, and
        // layoutRemoveOriginalSound finishes with 55555. The empty view or the other-app view
        // opens the download screen with request code 44444.
        int id = view.getId();

        if (id == AppResources.IdRes.layoutNone) {
            if (activity != null) {
                activity.setResult(33333, new Intent());
                activity.finish();
            }
        } else if (id == AppResources.IdRes.PickMusicOtherApp
                || id == AppResources.IdRes.layoutEmptyView) {

            // Any failure while opening the download screen is only printed, and the user stays on
            // this screen.
            try {
                if (activity != null && isAdded()) {
                    Intent intent = new Intent(activity, BaseAudioActivity.class);
                    intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new DownloadMoreMusicFragment());
                    activity.startActivityForResult(intent, 44444);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }else if (id == AppResources.IdRes.layoutRemoveOriginalSound) {

            if ( activity != null) {
                activity.setResult(55555, new Intent());
                activity.finish();
            }
        }
    }

    /**
     * Reads the store again and builds a fresh adapter bound to that list. A non-null list shows
     * the RecyclerView even when it is empty; only a null list leads to the empty state.
     */
    private void setupList() {
        downloadedList = downloadedStore.getAll();
        if (downloadedList != null) {
            mRecyclerMyMusic.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter = new MyMusicAdapter(downloadedList, activity);
            adapter.clickListener = this;

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,
                    LinearLayoutManager.VERTICAL,
                    false);
            mRecyclerMyMusic.setLayoutManager(linearLayoutManager);
            mRecyclerMyMusic.setAdapter(adapter);

            ItemSwipeCallback swipeCallback = new ItemSwipeCallback(new SwipeListenerImpl(this));
            if (swipeHelper != null) {
                swipeHelper.attachToRecyclerView(null);
            }
            swipeHelper = new ItemTouchHelper(swipeCallback);
            swipeHelper.attachToRecyclerView(mRecyclerMyMusic);

        } else {
            showEmptyState();
        }
    }

    private void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        mRecyclerMyMusic.setVisibility(View.GONE);
    }


    /**
     * Debounce for onMusicClick. Only the first tap opens a dialog. Every call posts a reset,
     * so the earliest reset restores the flag 500 ms after the opening tap. Example: taps at 0 ms
     * and 300 ms open one dialog, and taps work again from 500 ms.
     */
    boolean clickAllowed = true;
    @Override
    public void onMusicClick(String uri, String title, String time) {

        if(clickAllowed){
            clickAllowed = false;

            String time_ = AudioUtils.normalizeTime(time);
            new StringBuilder("ITEM CLICK IN DOWNLOADED FRAGMENT URl: ").append(uri).append(" TITLE: ").append(title)
                    .append("TIME: ").append(time_);

            new StringBuilder("startAudioEditor()").append(uri).append(" TITLE>").append(title).append(" time").append(time_);
            // When isRequested is false, a preview dialog opens with FILE_IS_DOWNLOAD true and the
            // trimmer off. Otherwise the editor dialog opens with just the uri, title and time.
            if (!AudioPickerSettings.getInstance().isRequested) {

                final AudioPreviewDialog mDialog = new AudioPreviewDialog();
                try {
                    // Without an activity no dialog is shown, but the click still blocks further
                    // taps until the reset below.
                    if (getActivity() != null) {
                        Bundle mBundle = new Bundle();

                        mBundle.putString("FILE_URI", uri);
                        mBundle.putString("FILE_TITLE", title);
                        mBundle.putString("FILE_TIME", time_);
                        mBundle.putBoolean("FILE_IS_DOWNLOAD", true);
                        mBundle.putBoolean("TRIMMER_ENABLE", false);

                        mDialog.setArguments(mBundle);
                        mDialog.show(getActivity().getSupportFragmentManager(), mDialog.getTag());
                    }
                } catch (Exception ignored) {
                }

            } else {
                final AudioEditorDialog mDialog = new AudioEditorDialog();
                try {
                    if (getActivity() != null) {
                        Bundle mBundle = new Bundle();

                        mBundle.putString("FILE_URI", uri);
                        mBundle.putString("FILE_TITLE", title);
                        mBundle.putString("FILE_TIME", time_);

                        mDialog.setArguments(mBundle);
                        mDialog.show(getActivity().getSupportFragmentManager(), mDialog.getTag());
                    }
                } catch (Exception ignored) {
                }
            }
        }
        // new Handler() binds to the calling thread's looper, so the reset runs later on that same
        // thread rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clickAllowed = true;
            }
        },500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder("onActivityResult()Request code:").append(requestCode).append(" Result code:").append(resultCode);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Relies on a menu that already contains action_search; this method inflates none itself.
        MenuItem search = menu.findItem(AppResources.IdRes.action_search);
        search = search.setVisible(true);

        SearchView searchView = (SearchView) search.getActionView();
        searchView.setOnQueryTextListener(this);

        // Both handlers return true so the search view can expand and collapse. Expanding hides
        // the empty view when tracks exist; collapsing with no tracks shows the empty view again
        // and clears the no-results view.
        search.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                if (downloadedList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                if (downloadedList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    layoutNoSongsResult.setVisibility(View.GONE);
                }
                return true;
            }
        });


    }

    /**
     * Case-insensitive substring match on the title. An empty query matches every track. The
     * filter replaces adapter.musicList with a new list, so downloadedList keeps the full set.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        final String lowerCaseQuery = query.toLowerCase();

        final List<AudioTrack> filteredList = new ArrayList<>();

        for (AudioTrack model : downloadedList) {
            final String text = model.getTitle().toLowerCase();
            if (text.contains(lowerCaseQuery)) {
                filteredList.add(model);
            }
        }
        // No match shows the no-results view, and any match hides it. Example: with titles Rain
        // and Road, the query ra leaves only Rain.
        if(filteredList.size()==0){
            emptyView.setVisibility(View.GONE);
            layoutNoSongsResult.setVisibility(View.VISIBLE);
        }else {
            if(downloadedList.size()==0){
                emptyView.setVisibility(View.VISIBLE);
            }else {
                emptyView.setVisibility(View.GONE);
                layoutNoSongsResult.setVisibility(View.GONE);
            }
        }
        // Swipes during a search therefore remove items from this filtered list only.
        adapter.musicList = new ArrayList<>();
        adapter.musicList.addAll(filteredList);
        adapter.notifyDataSetChanged();

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView default; filtering already
        // happens on each text change.
        return false;
    }

    /**
     * Receives the view holder of a row swiped away by ItemSwipeCallback.
     */
    public interface SwipeListener {
        void onSwiped2(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * Drag is disabled and only left swipes are accepted. All drawing is applied to the holder's
     * foregroundCard instead of the whole row, so only that card moves with the finger. Every
     * holder must therefore be a MyMusicAdapter.MyMusicViewHolder, or the casts fail.
     */
    final class ItemSwipeCallback extends ItemTouchHelper.SimpleCallback {

        private SwipeListener listener;

        public ItemSwipeCallback(SwipeListener listener) {
            super(0, ItemTouchHelper.LEFT);
            this.listener = listener;
        }

        @Override
        public int convertToAbsoluteDirection(int flags, int layoutDirection) {
            return super.convertToAbsoluteDirection(flags, layoutDirection);
        }


        /**
         * The holder is null when the swipe or drag ends, which the check skips.
         */
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (viewHolder != null) {
                final View foregroundView = ((MyMusicAdapter.MyMusicViewHolder) viewHolder).foregroundCard;

                getDefaultUIUtil().onSelected(foregroundView);
            }
        }

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                    int actionState, boolean isCurrentlyActive) {

            final View foregroundView = ((MyMusicAdapter.MyMusicViewHolder) viewHolder).foregroundCard;

            getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY,
                    actionState, isCurrentlyActive);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            final View foregroundView = ((MyMusicAdapter.MyMusicViewHolder) viewHolder).foregroundCard;

            getDefaultUIUtil().clearView(foregroundView);
        }


        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {

            final View foregroundView = ((MyMusicAdapter.MyMusicViewHolder) viewHolder).foregroundCard;

            getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
        }

        /**
         * Not reached, because no drag directions are enabled.
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return true;
        }

        /**
         * Delete handling happens in the listener; this callback does not remove the row itself.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            listener.onSwiped2(viewHolder);
        }


    }

}
