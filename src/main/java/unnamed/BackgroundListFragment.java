/*
 * Shows the background images of one catalog as a grid and returns a tapped image to the calling
 * activity. onCreate reads the catalog id and orientation from the arguments. onViewCreated
 * connects the adapter to the images list and calls resetSpinner, which posts the catalog id as
 * JSON with a bearer session token. Each reply merges images whose ids are new into that list and
 * then sets the error and empty views. A missing token, or a 400 or 401 reply, goes through
 * guestLogin, which stores a token and calls resetSpinner again; tapping the error view also
 * repeats the fetch.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.slideshowmaker.videoeditor.R;
import com.ui.imageeditor.background.BackgroundActivityLandscape;
import com.ui.imageeditor.background.BackgroundActivityPortrait;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Each instance is one catalog page of the background tabs pager and receives taps from
 * StickerAdapter through ItemClickListener2; of the click callbacks, only the (int, String) form
 * does anything.
 */
public final class BackgroundListFragment extends ProgressFragment implements ItemClickListener2 {

    public EditorActions listener;

    private RecyclerView recyclerView;
    private StickerAdapter adapter;
    private TextView progressIndicator;
    private RelativeLayout errorView;
    private RelativeLayout emptyView;
    private ProgressBar errorProgressBar;
    /**
     * The only field this class sets on the request body; it stays 0 when the fragment has no
     * arguments.
     */
    private int catalogId;
    /**
     * Grows only by appending and is never reassigned, so the adapter built in onViewCreated keeps
     * the same list object, and each append is followed by notifyItemRangeInserted. It outlives
     * the view, so a recreated view shows the rows already fetched.
     */
    private ArrayList<ImageItem> images = new ArrayList<>();
    /**
     * In onItemClick, 1 selects the portrait editor class and any other value selects landscape;
     * an argument bundle without the key gives 0 through getInt, which means landscape.
     */
    int orientation = 1;


    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no argument bundle both fields keep their defaults, catalog 0 and orientation 1;
        // with a bundle, each absent key reads as 0.
        Bundle args = getArguments();
        if (args != null) {
            catalogId = args.getInt("catalog_id");
            orientation = args.getInt("orientation");
            new StringBuilder("catlog_id : ").append(catalogId).append(" Orientation : ").append(orientation);
        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.background_list_new, container, false);

        recyclerView = rootView.findViewById(R.id.listAllBg);

        progressIndicator = rootView.findViewById(R.id.txtProgressIndicator);
        errorView = rootView.findViewById(R.id.errorView);
        emptyView = rootView.findViewById(R.id.emptyView);
        errorProgressBar = rootView.findViewById(R.id.errorProgressBar);
        TextView errorLabel = rootView.findViewById(R.id.labelError);
        // err_error_list is used as a format string, and the app name fills its placeholder.
        errorLabel.setText(String.format(getString(R.string.err_error_list), getString(R.string.app_name)));

        return rootView;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The error view also acts as a retry button: a tap shows its small progress bar and sends
        // the same catalog request again.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                errorProgressBar.setVisibility(View.VISIBLE);
                resetSpinner();
            }
        });
        // Built once the views exist. The fragment registers itself as the item click listener, so
        // a picked image arrives in onItemClick.
        adapter = new StickerAdapter(activity, new GlideImageLoader(activity.getApplicationContext()), images);
        adapter.itemClickListener = this;
        recyclerView.setAdapter(adapter);
        new StringBuilder("get All Sticker by Id :").append(catalogId);
        // Every new view starts a fetch. Because images survives view recreation, a repeated fetch
        // appends only ids that are not yet listed.
        resetSpinner();
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        // Only passes the hint to the superclass; becoming the visible page does not start a fetch
        // here.
        super.setUserVisibleHint(isVisibleToUser);

        new StringBuilder("isVisibleToUser; ").append(isVisibleToUser).append("-> ").append(catalogId);
        new StringBuilder("isVisibleToUser; ").append(isVisibleToUser).append("-> ").append(catalogId);
    }

    /**
     * Fetches the image list for catalogId. The request is built only when a non-empty session
     * token is stored; otherwise guestLogin runs first, and its success path calls this method
     * again. Both reply handlers run on the main thread and update the shared images list and
     * overlay views.
     */
    private void resetSpinner() {
        String sessionKey = SessionManager.getInstance().getSessionToken();
        if (sessionKey != null && sessionKey.length() != 0) {
            CatalogSyncState spinnerSyncOptions = new CatalogSyncState();
            spinnerSyncOptions.setCatalogId(catalogId);
            Gson gson = new Gson();
            // The request body is the Gson serialisation of CatalogSyncState, with only the
            // catalog id set by this method.
            String emailJson = gson.toJson(spinnerSyncOptions, CatalogSyncState.class);
            final String script = "https://api.backgrounds.example/api/public/api/getImagesByCatalogId";
            new StringBuilder("API_TO_CALL: ").append(script).append("\tRequest: \n").append(emailJson);
            // Shown before the request is queued. The success handler always hides it, and the
            // error handler hides it only while the fragment is still added.
            progressIndicator.setVisibility(View.VISIBLE);
            Map<String, String> headers = new HashMap<>();
            // The token is read anew on each call, so a token stored by a 401 retry or by guest
            // login is the one sent.
            headers.put("Authorization", "Bearer " + sessionKey);

            Response.Listener<ImageCategoryResponse> bgImageByCatSuccListener = new Response.Listener<ImageCategoryResponse>() {
                public final void onResponse(ImageCategoryResponse response) {

                    if (response.getResponse() != null && response.getResponse().getImageList() != null) {
                        new StringBuilder(" bgImageByCat Response : ").append(response.getResponse().getImageList().size());
                    }
                    // Hidden before the isAdded check, so the indicator clears even when the rest
                    // of the reply is ignored.
                    progressIndicator.setVisibility(View.GONE);
                    // A reply that arrives after the fragment has left its activity changes
                    // nothing else on screen.
                    if (activity != null && isAdded()) {
                        int itemsAdded = 0;
                        if (response.getResponse() != null && response.getResponse().getImageList() != null && response.getResponse().getImageList().size() > 0) {
                            ArrayList<ImageItem> gotSpinners = response.getResponse().getImageList();
                            // This is a snapshot of the rows held before this reply, so ids are
                            // compared only against earlier rows. Two entries with the same id
                            // inside one reply are therefore both added.
                            ArrayList<ImageItem> alreadyAvailable = new ArrayList<>();
                            alreadyAvailable.addAll(images);
                            new StringBuilder("CatalogDetailList size: ").append(images.size());
                            itemsAdded = 0;
                            // Example: with ids 3 and 5 already listed and a reply containing 5, 7
                            // and 9, only 7 and 9 are appended, and itemsAdded ends at 2.
                            for (ImageItem currentSpinner : gotSpinners) {
                                int added = currentSpinner.getImgId();
                                boolean isExists = false;
                                for (ImageItem catalog : alreadyAvailable) {
                                    if (catalog != null && catalog.getImgId() == added) {
                                        isExists = true;
                                    }
                                }
                                if (!isExists) {
                                    images.add(currentSpinner);
                                    ++itemsAdded;
                                }
                            }
                        }
                        if (itemsAdded > 0) {
                            // New rows are always at the tail, so the range starts at the new size
                            // minus the count added; adding 2 rows to give a list of 5 notifies
                            // positions 3 and 4.
                            adapter.notifyItemRangeInserted(images.size() - itemsAdded, itemsAdded);
                            Context context = recyclerView.getContext();
                            // The bottom-up grid animation replays only when rows were inserted,
                            // so a reply with nothing new leaves the grid still.
                            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.grid_layout_animation_from_bottom);
                            recyclerView.setLayoutAnimation(controller);
                            recyclerView.scheduleLayoutAnimation();
                        }
                        // The outcome is decided by the list size: with any rows held, the error,
                        // empty and progress views are all hidden; with none, the empty view shows
                        // and the error view is hidden.
                        if (images.size() > 0) {
                            if (images != null && images.size() != 0) {
                                errorView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.GONE);
                                errorProgressBar.setVisibility(View.GONE);
                            } else {
                                errorView.setVisibility(View.VISIBLE);
                                errorProgressBar.setVisibility(View.GONE);
                                emptyView.setVisibility(View.GONE);
                            }
                            if (images != null && images.size() != 0) {
                                emptyView.setVisibility(View.GONE);
                                errorView.setVisibility(View.GONE);
                                errorProgressBar.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                errorView.setVisibility(View.GONE);
                            }
                        } else if (images.size() == 0) {
                            if (images != null && images.size() != 0) {
                                emptyView.setVisibility(View.GONE);
                                errorView.setVisibility(View.GONE);
                                errorProgressBar.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                errorView.setVisibility(View.GONE);
                            }
                        }

                    }
                }
            };

            Response.ErrorListener errListener2 = new Response.ErrorListener() {
                public final void onErrorResponse(VolleyError error) {
                    new StringBuilder("Response:").append(error.getMessage());
                    if (activity != null && isAdded()) {
                        progressIndicator.setVisibility(View.GONE);
                        // ApiError carries a numeric code and a cause string, which are read
                        // below; any other VolleyError, such as a timeout, takes the else branch.
                        if (error instanceof ApiError) {
                            boolean shouldShowErr = true;
                            ApiError err2 = (ApiError) error;
                            new StringBuilder("Status Code: ").append(err2.getCode());
                            switch (err2.getCode()) {
                                case 400:
                                    // Control continues into the 401 case, so a 400 with a
                                    // non-empty cause starts a guest login and an immediate
                                    // refetch together, and the guest login reply then fetches
                                    // once more. The id check on merge keeps these repeated
                                    // replies from duplicating rows.
                                    guestLogin();
                                    // fall through
                                case 401:
                                    // The error cause is taken as a replacement session token and
                                    // is stored only when non-empty. The request is then repeated
                                    // without an error view; an empty cause on 401 shows the error.
                                    String accessToken = err2.getErrCause();
                                    if (accessToken != null && !accessToken.isEmpty()) {
                                        SessionManager.getInstance().setSessionToken(accessToken);
                                        BackgroundListFragment.this.resetSpinner();
                                        shouldShowErr = false;
                                    } else {
                                        // For a 400 with an empty cause this gives false:
                                        // guestLogin was already started, so its reply decides
                                        // what is shown. For a 401 with an empty cause it gives
                                        // true.
                                        shouldShowErr = err2.getCode() == 401;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // The error view appears only when nothing is listed yet. If rows are
                            // already shown, all overlays stay hidden and the grid remains usable
                            // after a failed refresh.
                            if (shouldShowErr) {
                                new StringBuilder("getAllBgImageRequest Response:").append(err2.getMessage());
                                if (images != null && images.size() != 0) {
                                    errorView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.GONE);
                                    errorProgressBar.setVisibility(View.GONE);
                                } else {
                                    errorView.setVisibility(View.VISIBLE);
                                    errorProgressBar.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            ErrorMessages.getErrorMessage(error);
                            if (images != null && images.size() != 0) {
                                errorView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.GONE);
                                errorProgressBar.setVisibility(View.GONE);
                            } else {
                                errorView.setVisibility(View.VISIBLE);
                                errorProgressBar.setVisibility(View.GONE);
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            };
            ApiRequest getTextCatalog = new ApiRequest<>(script, emailJson, ImageCategoryResponse.class, headers, bgImageByCatSuccListener, errListener2);
            Activity activity = this.activity;
            if (activity != null && this.isAdded()) {
                getTextCatalog.putParam("api_name", script);
                getTextCatalog.putParam("request_json", emailJson);
                getTextCatalog.setShouldCache(true);
                // fullExpire false marks any cached reply under this key for refresh without
                // removing it. Volley may then deliver the cached list first and the network reply
                // after it; the id check in the success handler keeps the second delivery from
                // adding the same rows again.
                RequestQueueHolder.getInstance(activity.getApplicationContext()).getRequestQueue().getCache().invalidate(getTextCatalog.getCacheKey(), false);
                // Zero retries with backoff multiplier 1 means a single attempt with the
                // configured timeout, after which the error listener runs.
                getTextCatalog.setRetryPolicy(new DefaultRetryPolicy(AdConfig.timeoutMillis, 0, 1.0F));
                // Queued through the shared holder, which is obtained with the application context
                // rather than the activity.
                RequestQueueHolder.getInstance(activity.getApplicationContext()).addToRequestQueue(getTextCatalog);
            }
        } else {
            guestLogin();
        }
    }

    /**
     * Requests a guest session with an empty JSON body and no headers, never cached. A non-empty
     * token is stored and the images are fetched again. A failure, or no token, shows the error
     * view only if nothing is listed yet.
     */
    private void guestLogin() {
        ApiRequest<ResponseWrapper> getLoginResponseReq = new ApiRequest<>("https://api.backgrounds.example/api/public/api/doLoginForGuest", "{}", ResponseWrapper.class, null, 
				new Response.Listener<ResponseWrapper>() {
            public final void onResponse(ResponseWrapper response) {
                String accessToken = response.getResponse().getSessionToken();
                // isAdded is checked before storing, so a reply that arrives after the fragment
                // has left stores no token and starts no fetch.
                if (BackgroundListFragment.this.isAdded() && accessToken != null && accessToken.length() > 0) {
                    SessionManager.getInstance().setSessionToken(response.getResponse().getSessionToken());
                    BackgroundListFragment.this.resetSpinner();
                } else if (BackgroundListFragment.this.isAdded()) {
                    errorProgressBar.setVisibility(View.GONE);
                    // Only the error view is switched here; the empty view keeps whatever state it
                    // had.
                    errorView.setVisibility(images.size() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            public final void onErrorResponse(VolleyError error) {
                new StringBuilder("doGuestLoginRequest Response:").append(error.getMessage());
                if (activity != null && isAdded()) {
                    ErrorMessages.getErrorMessage(error);
                    if (images != null && images.size() != 0) {
                        errorView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        errorProgressBar.setVisibility(View.GONE);
                    } else {
                        errorView.setVisibility(View.VISIBLE);
                        errorProgressBar.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        });

        Activity activity = this.activity;
        // When the fragment is not attached, the request is never queued, so neither listener
        // runs.
        if (activity != null && isAdded()) {
            getLoginResponseReq.setShouldCache(false);
            getLoginResponseReq.setRetryPolicy(new DefaultRetryPolicy(AdConfig.timeoutMillis, 0, 1.0F));
            RequestQueueHolder.getInstance(activity.getApplicationContext()).addToRequestQueue(getLoginResponseReq);
        }
    }

    /**
     * A tap with a non-blank path ends the picker: the path and orientation go back as the
     * activity result with code -1, which is Activity.RESULT_OK, and the activity finishes.
     * setResult hands the Intent to the caller and does not start the portrait or landscape class
     * named in it.
     */
    @Override
    public final void onItemClick(int position, String obj) {
        Activity activity = this.activity;
        if (activity != null) {
            // A null or blank path is ignored and the picker stays open.
            if (obj != null && !obj.trim().isEmpty()) {
                if (orientation == 1) {
                    Intent intent = new Intent(activity, BackgroundActivityPortrait.class);
                    intent.putExtra("img_path", obj);
                    intent.putExtra("orientation", orientation);
                    activity.setResult(-1, intent);
                    activity.finish();
                } else {
                    Intent intent = new Intent(this.activity, BackgroundActivityLandscape.class);
                    intent.putExtra("img_path", obj);
                    intent.putExtra("orientation", orientation);
                    activity.setResult(-1, intent);
                    activity.finish();
                }
            }
        }
    }

    /**
     * The remaining ItemClickListener2 callbacks are empty, so check events and the other click
     * forms from the adapter have no effect on this page.
     */
    @Override
    public final void onItemChecked(int position, Boolean isItemSelected) {

    }

    @Override
    public final void onItemClick(int position, Object obj) {

    }

    @Override
    public final void onItemClick(View v, int position) {

    }
}
