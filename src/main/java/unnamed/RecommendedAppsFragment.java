/*
 * Lists promotional app links read from a local cache in a vertical list, with an empty view and
 * an error view. onCreate starts an AdvertSync run for users who have not purchased and builds the
 * AdvertiseCacheReader. onViewCreated sets the layout manager and calls loadAppList, which shows
 * whatever the cache holds at that moment. Tapping the error view reloads from the cache.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.slideshowmaker.videoeditor.R;

import java.util.ArrayList;

public class RecommendedAppsFragment extends BaseFragment implements Persistable {


    ArrayList<PromoLink> appList = new ArrayList<>();
    private ProgressDialog progress;
    private RecyclerView listAllApp;
    private AdRecyclerAdapter marketingAdsAdapter;
    private AdvertiseCacheReader advertiseDAO;
    private RelativeLayout errorView, emptyView;
    private AdvertSync advSync;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle("Recommended for you");

        // Both the sync and the reader need baseActivity; if it is null here, loadAppList builds
        // the reader later.
        if (baseActivity!=null) {
            advSync = new AdvertSync(baseActivity);

            // Purchasers skip the sync, but the cached list is still read and shown.
            if (!SessionManager.getInstance().isPurchased()) {
                advSync.prepare();
                advSync.sync();
            }

            if (baseActivity != null) {
                advertiseDAO = new AdvertiseCacheReader(baseActivity);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_marketing_ad, container, false);

        listAllApp = view.findViewById(R.id.listAllApp);

        errorView = view.findViewById(R.id.errorView);
        emptyView = view.findViewById(R.id.emptyView);

        TextView labelError = view.findViewById(R.id.labelError);

        // The error label is formatted with the app name.
        labelError.setText(String.format(getString(R.string.err_error_list), getString(R.string.app_name)));

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager manager = new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false);
        listAllApp.setLayoutManager(manager);

        loadAppList();

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAppList();
            }
        });
    }

    private void loadAppList() {

        // Built here if onCreate could not build it.
        if (advertiseDAO==null){
            advertiseDAO = new AdvertiseCacheReader(baseActivity);
        }

        // Cleared first so a reload from the error view replaces the list instead of appending to
        // it.
        appList.clear();
        appList.addAll(advertiseDAO.getCachedAdvertises());

        // A new adapter is set only when there are entries; with an empty list the old adapter
        // stays but the list is hidden below.
        if (appList != null && appList.size() > 0) {
            marketingAdsAdapter = new AdRecyclerAdapter(baseActivity, appList, new GlideImageLoader(baseActivity.getApplicationContext()), 2);
            listAllApp.setAdapter(marketingAdsAdapter);
        }

        // An empty cache shows emptyView; errorView is hidden in both branches.
        if (appList == null || appList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listAllApp.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);

        } else {
            new StringBuilder("BG Empty List Hide bgImages Size :").append(appList.size());
            emptyView.setVisibility(View.GONE);
            listAllApp.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }

    }

    @Override
    public BaseFragment createFragment(Bundle args) {
        // Returns null for the Persistable interface; this fragment builds no instance from
        // arguments.
        return null;
    }
}
