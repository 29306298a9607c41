/*
 * Shows one sticker catalog's images in a grid and hands a tapped path to the enclosing
 * StickerCatalogFragment. onCreate reads the catalog id and orientation, onCreateView binds the
 * views, and onViewCreated wires the adapter and starts loadImages. loadImages posts the catalog
 * id with the stored session token. A missing token or a 400 response first gets a guest token, a
 * 401 whose cause holds a new token stores it and retries, and other failures show an error view
 * that retries on tap. Results are merged into one list that the adapter also shows, skipping ids
 * already present.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.slideshowmaker.videoeditor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The images of one sticker catalog, fetched like BackgroundListFragment's. A tap remembers the
 * image and lets the catalog screen return it: after its interstitial when one is loaded, at once
 * otherwise.
 */
public class StickerGridFragment extends ProgressFragment implements ItemClickListener2 {
    EditorActions stickerListener;
    String selectedImagePath;
    /**
     * Stays 1 unless the arguments supply another value.
     */
    int orientation = 1;
    int catalogId;
    private final ArrayList<ImageItem> images = new ArrayList<>();
    private StickerAdapter adapter;
    private RecyclerView listView;
    private View progressIndicator, errorView, emptyView, errorProgressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments catalogId stays 0 and that is what gets requested.
        if (args != null) {
            catalogId = args.getInt("catalog_id");
            orientation = args.getInt("orientation", 1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return bindList(inflater.inflate(R.layout.background_list_new, container, false));
    }

    /**
     * Must run before onViewCreated, which uses the views stored here.
     */
    final View bindList(View view) {
        listView = (RecyclerView) view.findViewById(R.id.listAllBg);
        progressIndicator = view.findViewById(R.id.txtProgressIndicator);
        errorView = view.findViewById(R.id.errorView);
        emptyView = view.findViewById(R.id.emptyView);
        errorProgressBar = view.findViewById(R.id.errorProgressBar);
        ((TextView) view.findViewById(R.id.labelError)).setText(String.format(getString(R.string.err_error_list), getString(R.string.app_name)));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A tap on the error view shows its spinner and repeats the whole load, including guest
        // login if needed.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorProgressBar.setVisibility(View.VISIBLE);
                loadImages();
            }
        });
        // The adapter gets the same images list, so adding to it and calling notifyDataSetChanged
        // updates the grid.
        adapter = new StickerAdapter(activity, new GlideImageLoader(activity.getApplicationContext()), images);
        adapter.itemClickListener = this;
        listView.setAdapter(adapter);
        loadImages();
    }

    /** Fetches the catalog's images with the session token; without one a guest login comes first. */
    final void loadImages() {
        String token = SessionManager.getInstance().getSessionToken();
        // A guest login stores a token and calls back into loadImages, so the catalog request is
        // still made.
        if (token == null || token.isEmpty()) {
            guestLogin();
            return;
        }
        CatalogSyncState request = new CatalogSyncState();
        request.setCatalogId(catalogId);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        progressIndicator.setVisibility(View.VISIBLE);
        send(new ApiRequest<>("https://api.example/api/public/api/getImagesByCatalogId", new Gson().toJson(request, CatalogSyncState.class),
                ImageCategoryResponse.class, headers, new Response.Listener<ImageCategoryResponse>() {
            @Override
            public void onResponse(ImageCategoryResponse response) {
                // The indicator is hidden before the isAdded check, and a detached fragment drops
                // the result.
                progressIndicator.setVisibility(View.GONE);
                if (!isAdded()) {
                    return;
                }
                if (response.getResponse() != null && response.getResponse().getImageList() != null) {
                    for (ImageItem item : response.getResponse().getImageList()) {
                        // Reloads only add new ids, e.g. ids 1, 2, 3 arriving when 1 and 2 are
                        // listed add just 3.
                        if (!contains(item.getImgId())) {
                            images.add(item);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                showState(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressIndicator.setVisibility(View.GONE);
                if (!isAdded()) {
                    return;
                }
                // A 400 is answered with a fresh guest login rather than an error view.
                if (error instanceof ApiError && ((ApiError) error).getCode() == 400) {
                    guestLogin();
                    return;
                }
                // On a 401 the error's cause is taken as a replacement token; without one the
                // error state is shown.
                String newToken = error instanceof ApiError && ((ApiError) error).getCode() == 401 ? ((ApiError) error).getErrCause() : null;
                if (newToken != null && !newToken.isEmpty()) {
                    SessionManager.getInstance().setSessionToken(newToken);
                    loadImages();
                } else {
                    showState(true);
                }
            }
        }));
    }

    private void guestLogin() {
        // Guest login sends an empty JSON object with no auth headers.
        send(new ApiRequest<>("https://api.example/api/public/api/doLoginForGuest", "{}", ResponseWrapper.class, null, new Response.Listener<ResponseWrapper>() {
            @Override
            public void onResponse(ResponseWrapper response) {
                // A missing response or token counts as failure.
                String token = response.getResponse() == null ? null : response.getResponse().getSessionToken();
                if (isAdded() && token != null && !token.isEmpty()) {
                    SessionManager.getInstance().setSessionToken(token);
                    loadImages();
                } else if (isAdded()) {
                    showState(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isAdded()) {
                    showState(true);
                }
            }
        }));
    }

    /**
     * Requests are dropped when the fragment has no activity or is detached.
     */
    private void send(ApiRequest<?> request) {
        if (activity != null && isAdded()) {
            request.setShouldCache(false);
            // Volley's retry policy here means one attempt with the configured timeout and no
            // retries.
            request.setRetryPolicy(new DefaultRetryPolicy(AdConfig.timeoutMillis, 0, 1f));
            RequestQueueHolder.getInstance(activity.getApplicationContext()).addToRequestQueue(request);
        }
    }

    /**
     * Items whose id is null never match, so they are always added.
     */
    private boolean contains(Integer id) {
        for (ImageItem item : images) {
            if (item.getImgId() != null && item.getImgId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** With images listed, errors leave them shown; an empty list shows the error or empty view. */
    private void showState(boolean failed) {
        // The retry spinner is hidden after every outcome, success or failure.
        errorProgressBar.setVisibility(View.GONE);
        errorView.setVisibility(images.isEmpty() && failed ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(images.isEmpty() && !failed ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(int position, String path) {
        // Blank paths are ignored and leave the previous selection unchanged.
        if (path == null || path.trim().isEmpty()) {
            return;
        }
        selectedImagePath = path;
        // Only a StickerCatalogFragment parent acts on the tap; under any other parent the path is
        // just stored.
        if (getParentFragment() instanceof StickerCatalogFragment) {
            StickerCatalogFragment catalogFragment = (StickerCatalogFragment) getParentFragment();
            if (catalogFragment.interstitialAd != null && catalogFragment.interstitialAd.isLoaded()) {
                catalogFragment.interstitialAd.show();
            } else {
                catalogFragment.openSelectedImage();
            }
        }
    }

    /**
     * These overloads are empty; this grid uses only the path callback.
     */
    @Override
    public void onItemClick(View v, int position) {
    }

    @Override
    public void onItemClick(int position, Object item) {
    }

    @Override
    public void onItemChecked(int position, Boolean flag) {
    }
}
