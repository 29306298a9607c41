/*
 * prepare must run before any response arrives, because store and cacheImages go through reader.
 * sync posts the link list request. A good reply updates or inserts each link by adv_id, deletes
 * rows outside the active id list, then starts downloads for rows still uncached. Each finished
 * download sets the matching flag on the in-memory link and hands it to its updater.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.support.annotation.Nullable;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.core.database.providers.BusinessCardContentProvider;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * House ads: fetches the link list, keeps tbl_advertise_master in step with it, and downloads each
 * row's banner and logo into the image cache, marking them cached through BannerCacheUpdater and
 * LogoCacheUpdater. Only rows with both flags set are shown.
 */
public final class AdvertSync {
    private static final String LINK_LIST_URL = "https://api.example/api/public/api/getLinkList";
    private final Activity activity;
    /**
     * Null until prepare runs.
     */
    private AdvertiseCacheReader reader;

    public AdvertSync(Activity activity) {
        this.activity = activity;
    }

    /** Opens the table and resumes the downloads an earlier sync left unfinished. */
    public void prepare() {
        reader = new AdvertiseCacheReader(activity);
        // Starts downloads for rows already stored, before any network reply.
        cacheImages();
    }

    public void sync() {
        requestLinks(true);
    }

    /**
     * The first call passes true and the retry passes false, so one sync sends at most two
     * requests.
     */
    private void requestLinks(final boolean retryWithNewToken) {
        ApiRequest<LinkListResponse> request = new ApiRequest<>(LINK_LIST_URL, "{}", LinkListResponse.class,
                Collections.singletonMap("Authorization", "Bearer " + SessionManager.getInstance().getSessionToken()),
                new Response.Listener<LinkListResponse>() {
                    @Override
                    public void onResponse(LinkListResponse response) {
                        // A reply without data or without a link list changes nothing.
                        if (response.getData() != null && response.getData().getLinkList() != null) {
                            store(response.getData().getLinkList(), response.getData().getAdvertiseIdList());
                            cacheImages();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 401 carries a new session token: save it and ask once more.
                        if (retryWithNewToken && error instanceof ApiError && ((ApiError) error).getCode() == 401
                                && ((ApiError) error).getErrCause() != null) {
                            SessionManager.getInstance().saveSessionToken(((ApiError) error).getErrCause());
                            requestLinks(false);
                        }
                    }
                });
        request.setShouldCache(false);
        // A 60-second timeout with no automatic Volley retries; the response is not cached.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueHolder.getInstance(activity).addToRequestQueue(request);
    }

    private void store(List<PromoLink> links, @Nullable List<Integer> activeIds) {
        for (PromoLink link : links) {
            ContentValues values = new ContentValues();
            values.put("adv_name", link.getName());
            values.put("adv_description", link.getAppDescription());
            values.put("play_url", link.getUrl());
            values.put("banner_image", link.getCompressedImg());
            values.put("logo_image", link.getAppLogoThumbnailImg());
            values.put("updated_time", RecordHelper.currentTimestamp());
            String[] id = {String.valueOf(link.getLinkId())};
            // An update comes first, and a row is inserted only when none matched. Existing rows
            // therefore keep their cache flags and created_time.
            if (reader.contentResolver.update(BusinessCardContentProvider.ADVERTISE_CONTENT_URI, values, "adv_id = ?", id) == 0) {
                values.put("adv_id", link.getLinkId());
                values.put("is_banner_cache", 0);
                values.put("is_logo_cache", 0);
                values.put("created_time", RecordHelper.currentTimestamp());
                reader.contentResolver.insert(BusinessCardContentProvider.ADVERTISE_CONTENT_URI, values);
            }
        }
        // A null or empty active list deletes nothing.
        if (activeIds != null && !activeIds.isEmpty()) {
            // Builds one placeholder per id, so three ids give ?,?,? with the ids bound as
            // arguments.
            StringBuilder marks = new StringBuilder("?");
            String[] ids = new String[activeIds.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = String.valueOf(activeIds.get(i));
                if (i > 0) {
                    marks.append(",?");
                }
            }
            reader.contentResolver.delete(BusinessCardContentProvider.ADVERTISE_CONTENT_URI, "adv_id NOT IN (" + marks + ")", ids);
        }
    }

    private void cacheImages() {
        for (final PromoLink link : reader.getNonCacheAdvertises()) {
            // Banner and logo are checked separately, so a link with only its banner cached
            // downloads just the logo.
            if (link.getIsBannerCache() == 0) {
                download(link.getCompressedImg(), new Runnable() {
                    @Override
                    public void run() {
                        // The flag is set on the link before the updater runs.
                        link.setIsBannerCache(1);
                        new BannerCacheUpdater(reader, link).run();
                    }
                });
            }
            if (link.getIsLogoCache() == 0) {
                download(link.getAppLogoThumbnailImg(), new Runnable() {
                    @Override
                    public void run() {
                        link.setIsLogoCache(1);
                        new LogoCacheUpdater(reader, link).run();
                    }
                });
            }
        }
    }

    /** Puts the image into the loader's disk cache (the same key GlideImageLoader later reads). */
    private void download(String url, final Runnable onCached) {
        // A missing URL is skipped and its flag stays 0.
        if (url == null || url.isEmpty()) {
            return;
        }
        // The application context ties the download to the application's lifetime rather than the
        // activity's.
        Glide.with(activity.getApplicationContext()).downloadOnly().load(ApiRequest.toServerUrl(url))
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        // Returning false keeps Glide's default failure handling; the flag stays
                        // 0.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        onCached.run();
                        return false;
                    }
                }).submit();
    }
}
