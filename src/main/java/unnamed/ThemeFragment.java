/*
 * Shows a horizontal list of video themes and handles picking one. With option 0 it lists local
 * themes in an adapter that is told which theme names are stored in the content provider. Tapping
 * a theme either applies it or, for a pro theme that is neither covered by the ad-free purchase
 * nor stored, opens a reward/purchase dialog or a signup screen. With option 4 it fetches catalog
 * images from a server using a bearer session token, logging in as a guest first when no token is
 * stored. resetSpinner and refreshThemeSelection read selectedIndex and selectedTheme, which the
 * click handler sets before they run.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.core.database.providers.BusinessCardContentProvider;
import com.google.gson.Gson;
import com.slideshowmaker.videoeditor.R;
import com.ui.activity.BaseFragmentActivity;
import com.ui.videoeditor.activity.VideoEditorActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ThemeFragment extends ProgressFragment {

	private final String tag = "ThemeFragment";
	private RecyclerView themeList;
	private TextView emptyView;
	/**
	 * Read from the "video_opt" argument in onCreate; onViewCreated handles only 0 and 4, and any
	 * other value leaves the list without an adapter.
	 */
	private int themeOption = 0;
	/**
	 * Receives the chosen theme; it is also handed to the catalog adapter so catalog picks go
	 * straight to the host.
	 */
	private EditorListener listener;
	public ThemeFragment() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host context must implement EditorListener, or this cast throws ClassCastException
		// when the fragment attaches.
		listener = (EditorListener) context;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built here so it exists before onViewCreated and the click handler read stored sample
		// names from it.
		resolver = new SampleNameReader(activity);

		// get data from bundle
		Bundle bundle = getArguments();
		if (bundle != null) {
			// get data
			themeOption = bundle.getInt("video_opt");
		}
		new StringBuilder().append("currOpt: ").append(themeOption);
	}


	@Override
	public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video_theme, container, false);
		themeList = (RecyclerView) view.findViewById(R.id.listAllTheme);
		emptyView = (TextView) view.findViewById(R.id.emptyView);
		return view;
	}

	private TransitionThemeAdapter adapter;
	private ArrayList<ImageItem> catalogImages = new ArrayList<>();
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		themeList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

		switch (themeOption) {
			case 0:
				emptyView.setVisibility(View.GONE);

				// load saved data from DB and match them
				adapter = new TransitionThemeAdapter(activity, new GlideImageLoader(activity.getApplicationContext()),
						resolver.getSampleNames());

				// Only the (position, Object) callback does anything; the other overloads are
				// empty.
				adapter.itemClickListener = new ItemClickListener2() {
					@Override
					public void onItemClick(View view, int position) {
					}

					@Override
					public void onItemClick(int position, Object object) {
						if (object != null) {
							if (object instanceof ThemeType) {
								ThemeType themeType = (ThemeType) object;
								// The theme name is the key matched against the sample names
								// stored in the content provider.
								String selectedTheme = themeType.findThemeNameFromType();

								boolean isPro = false;
								int wallpaper = 0;

								// Type 0 reads the regular theme and type 1 the 3D theme; any
								// other type keeps isPro false and wallpaper 0, so it is applied
								// as a free theme.
								switch (themeType.getType()) {
									case 0:
										isPro = themeType.getThemes().isPro();
										wallpaper = themeType.getThemes().getThemeDrawable();
										break;
									case 1:
										isPro = themeType.getThemes3D().isPro();
										wallpaper = themeType.getThemes3D().getThemeDrawable();
										break;
								}
								ArrayList<String> isPurchasedThemes = resolver.getSampleNames();
								boolean isPurchased = isPurchasedThemes.contains(selectedTheme);

								boolean isRewardAvailable = isRewardAvailable();

								new StringBuilder()
										.append("itemView Click: ")
										.append("isPro: ").append(isPro)
										.append("\nselected Theme: ").append(selectedTheme)
										.append("\nisPurchasedAdFree: ").append(SessionManager.getInstance().isPurchasedAdFree())
										.append("\nisPurchased Theme list: ").append(isPurchasedThemes)
										.append("\nisPurchased: ").append(isPurchased)
										.append("\nisRewardAvailable: ").append(isRewardAvailable);
								// Stored before branching so that resetSpinner and
								// refreshThemeSelection, which may run later from the dialog path,
								// know which item was tapped.
								selectedIndex = position;
								ThemeFragment.this.selectedTheme = themeType;

								// The dialog path needs all three to hold. For example, a pro
								// theme with no ad-free purchase and no stored name goes to the
								// dialog or signup; if the name is stored, it is applied directly.
								if (isPro && (!SessionManager.getInstance().isPurchasedAdFree()) && (!isPurchased)) {
									// load dialog
									if (isRewardAvailable) {
										// The dialog, its progress bar and rewardFrom live on the
										// activity so that its inner listener classes can reach
										// them; rewardFrom is set to 3 before the dialog opens.
										VideoEditorActivity videoEditorActivity = (VideoEditorActivity) activity;
										videoEditorActivity.rewardFrom = 3;

										try {
											LayoutInflater inflater = LayoutInflater.from(videoEditorActivity);
											View dialogView = inflater.inflate(R.layout.dialog_purchase, null);
											RelativeLayout btnWatchVideo = (RelativeLayout) dialogView.findViewById(R.id.btnWatchVideo);
											LinearLayout btnPurchase = (LinearLayout) dialogView.findViewById(R.id.btnPurchase);
											ImageView btnClose = (ImageView) dialogView.findViewById(R.id.btnClose);
											ProgressBar bannerProgressBar = (ProgressBar) dialogView.findViewById(R.id.bannerProgressBar);
											videoEditorActivity.rewardProgressBar = (ProgressBar) dialogView.findViewById(R.id.progressRewardRetry);
											ImageView imgWallpaper = (ImageView) dialogView.findViewById(R.id.imgWallpaper);

											TextView txtTerms = (TextView) dialogView.findViewById(R.id.txtTerms);
											String terms = videoEditorActivity.getString(R.string.terms_n_cond);

											SpannableString ss = new SpannableString(terms);
											// Both spans use indexOf on the terms text; if a
											// marker is absent, indexOf returns -1 and setSpan
											// throws, which the outer catch absorbs, so no dialog
											// appears.
											ss.setSpan(new ForegroundColorSpan(Color.RED), terms.indexOf("*Note:"), 6, 0);
											ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(videoEditorActivity, R.color.colorAccent)), terms.indexOf("1 PRO"),
													terms.indexOf("1 PRO") + 5, 0);
											txtTerms.setText(ss);

											android.app.AlertDialog.Builder builder;
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
												builder = new android.app.AlertDialog.Builder(videoEditorActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
											} else {
												builder = new android.app.AlertDialog.Builder(videoEditorActivity);
											}
											builder.setView(dialogView);
											// Kept on the activity so that its close, purchase and
											// reward listeners can dismiss it.
											videoEditorActivity.removeWatermarkDialog = builder.create();

											videoEditorActivity.removeWatermarkDialog.show();
											if (videoEditorActivity.removeWatermarkDialog.getWindow() != null) {
												// The transparent window background lets the layout
												// draw its own shape; getWindow is null-checked
												// before use.
												videoEditorActivity.removeWatermarkDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
											}
											// Only the close button or another dialog action can
											// dismiss it.
											videoEditorActivity.removeWatermarkDialog.setCanceledOnTouchOutside(false);

											// Failures while loading the wallpaper are caught here
											// separately, so the buttons below are still wired.
											try {
												bannerProgressBar.setVisibility(View.GONE);
												GlideImageLoader imageLoader = new GlideImageLoader(videoEditorActivity);
												imageLoader.loadResource(imgWallpaper, wallpaper);
											} catch (Throwable e) {
												e.printStackTrace();
											}

											btnClose.setOnClickListener(videoEditorActivity.new RemoveWatermarkClose());
											btnPurchase.setOnClickListener(videoEditorActivity.new RemoveWatermarkPurchase());
											btnWatchVideo.setOnClickListener(videoEditorActivity.new RemoveWatermarkRewardedVideo());
										} catch (Throwable e) {
											e.printStackTrace();
										}
									} else { // open purchase screen
										openSignup();
									}
								} else {
									// Free, ad-free-covered or already stored themes are selected
									// at once.
									refreshThemeSelection();
								}
							}
						}
					}

					@Override
					public void onItemChecked(int position, Boolean isSelected) {
					}

					@Override
					public void onItemClick(int position, String value) {
					}
				};

				themeList.setAdapter(adapter);
				break;
			case 4:
				loadCatalogImages();
				break;
		}

	}

	/**
	 * loadCatalogImages
	 */
	private void loadCatalogImages() {
		// Every path that reaches a response, an error, or the guest-login failure calls
		// dismissProgress.
		showProgress();

		String sessionToken = SessionManager.getInstance().getSessionToken();
		// Without a token, the guest login saves one and calls this method again.
		if ((sessionToken != null) && (sessionToken.length() != 0)) {
			// make request
			String api_to_call = "https://api.example/api/public/api/getImagesByCatalogId";
			CatalogSyncState catalogSyncState = new CatalogSyncState();
			// Integer.valueOf throws NumberFormatException if the resource string is not a plain
			// integer.
			catalogSyncState.setCatalogId(Integer.valueOf(getString(R.string.video_frame_cat_id)));

			Gson gson = new Gson();
			final String requestJson = gson.toJson(catalogSyncState, CatalogSyncState.class);

			new StringBuilder().append("API_TO_CALL: ").append(api_to_call)
					.append("\tRequest: " + "\n").append(requestJson);

			Map<String, String> headerMap = new HashMap<>();
			headerMap.put("Authorization", "Bearer " + sessionToken);

			ApiRequest<ImageCategoryResponse> imgListRequest = new ApiRequest<>(api_to_call, requestJson, ImageCategoryResponse.class, headerMap,
					new Response.Listener<ImageCategoryResponse>() {
						@Override
						public void onResponse(ImageCategoryResponse response) {
							if (response.getResponse() != null && response.getResponse().getImageList() != null) {
								new StringBuilder().append(" bgImageByCat Response : ")
										.append(response.getResponse().getImageList().size());
							}
							dismissProgress();
							if (AppUtils.isContextValid(activity) && isAdded()) {
								if (response.getResponse() != null) {
									if ((response.getResponse().getImageList() != null) && (response.getResponse().getImageList().size() > 0)) {
										catalogImages.clear();
										// A placeholder item with id -1 is always put at index 0,
										// ahead of the server items.
										catalogImages.add(0, new ImageItem(-1, true));

										ArrayList<ImageItem> itemArrayList = response.getResponse().getImageList();
										ArrayList<ImageItem> catalogDetailList = new ArrayList<>();
										// The snapshot holds only the placeholder, so the loop
										// drops response items whose id is -1 but keeps repeated
										// ids within the response.
										catalogDetailList.addAll(catalogImages);

										new StringBuilder().append("catalogDetailList size: ").append(catalogImages.size());
										int added = 0;

										for (ImageItem item : itemArrayList) {
											int iid = item.getImgId();
											boolean isExist = false;
											for (ImageItem ii : catalogDetailList) {
												if (ii != null) {
													if (ii.getImgId() == iid) {
														isExist = true;
													}
												}
											}
											if (!isExist) {
												catalogImages.add(item);
												added++;
											}
										}

										// The placeholder makes the size at least 1 here, so the
										// empty view is hidden whenever the response had items; an
										// empty or null list skips this block and leaves the views
										// unchanged.
										if ((catalogImages != null) && (catalogImages.size() > 0)) {
											emptyView.setVisibility(View.GONE);

											ThemeAdapter themeAdapter = new ThemeAdapter(activity, new GlideImageLoader(activity.getApplicationContext()), catalogImages);
											themeAdapter.selectionListener = listener;
											themeList.setAdapter(themeAdapter);
										} else {
											emptyView.setVisibility(View.VISIBLE);
										}

									}
								}
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							new StringBuilder().append("Response:").append(error.getMessage());
							if (AppUtils.isContextValid(activity) && isAdded()) {
								dismissProgress();
								// For 400 a guest login gets a new token and retries. For 401 the
								// error cause carries a replacement token, which is saved before
								// the request is repeated. Other codes change nothing on screen.
								if (error instanceof ApiError) {
									ApiError apiError = (ApiError) error;
									new StringBuilder().append("Status Code: ").append(apiError.getCode());
									boolean isError = true;
									switch (apiError.getCode()) {
										case 400:
											// Bad request - login as guest and retry
											loginAsGuest();
											break;

										case 401:
											// Unauthorized
											String sessionToken = apiError.getErrCause();
											if ((sessionToken != null) && (sessionToken.isEmpty() == false)) {
												SessionManager.getInstance().saveSessionToken(sessionToken);
												loadCatalogImages();
											}
											isError = false;
											break;
									}

									if (isError) {
										new StringBuilder().append("getAllBgImageRequest Response:").append(apiError.getMessage());
									}

								} else {
									ErrorMessages.getErrorMessage(error);
								}
							}
						}
					});

			if (AppUtils.isContextValid(activity) && isAdded()) {
				imgListRequest.addParam("api_name", api_to_call);
				imgListRequest.addParam("request_json", requestJson);
				imgListRequest.setShouldCache(true);
				// Passing false to invalidate marks the cached entry as needing a refresh rather
				// than fully expiring it, so Volley may deliver the cached copy while it fetches a
				// new one.
				RequestQueueHolder.getInstance(activity.getApplicationContext()).getRequestQueue().getCache().invalidate(imgListRequest.getCacheKey(), false);
				// The timeout comes from AdConfig, with 0 retries and a backoff multiplier of 1,
				// so a request fails after a single timeout.
				imgListRequest.setRetryPolicy(new DefaultRetryPolicy(AdConfig.timeoutMillis.intValue(), 0, 1.0f));
				RequestQueueHolder.getInstance(activity.getApplicationContext()).addToRequestQueue(imgListRequest);
			}
		} else {
			loginAsGuest();
		}
	}

	private void loginAsGuest() {
		String api_to_call = "https://api.example/api/public/api/doLoginForGuest";
		String requestJson = "{}";
		ApiRequest<ResponseWrapper> guestLoginRequest = new ApiRequest<>(api_to_call, requestJson, ResponseWrapper.class, null,
				new Response.Listener<ResponseWrapper>() {
					@Override
					public void onResponse(ResponseWrapper response) {
						// The response wrapper is read without a null check; a missing inner
						// response throws here.
						String sessionToken = response.getResponse().getSessionToken();
						// A non-empty token is saved and the catalog load is retried; an empty
						// token does nothing further.
						if (isAdded() && (sessionToken != null) && (sessionToken.length() > 0)) {
							SessionManager.getInstance().saveSessionToken(response.getResponse().getSessionToken());
							loadCatalogImages();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						new StringBuilder().append("doGuestLoginRequest Response:").append(error.getMessage());
						dismissProgress();
						if (AppUtils.isContextValid(activity) && isAdded()) {
							String errMsg = ErrorMessages.getErrorMessage(error);
							// The Snackbar is anchored to the theme list view.
							Snackbar.make(themeList, errMsg, Snackbar.LENGTH_LONG).show();
						}
					}
				});

		if (AppUtils.isContextValid(activity) && isAdded()) {
			guestLoginRequest.setShouldCache(false);
			guestLoginRequest.setRetryPolicy(new DefaultRetryPolicy(AdConfig.timeoutMillis.intValue(), 0, 1.0f));
			RequestQueueHolder.getInstance(activity.getApplicationContext()).addToRequestQueue(guestLoginRequest);
		}
	}

	/**
	 * Returns true when no reward date is stored (the "0" default) or when the stored date is
	 * before today. For example, a date saved today gives before() == false, so no reward is
	 * offered until tomorrow. A parse failure also returns false.
	 */
	static boolean isRewardAvailable() {
		Boolean isTodayRewardAvailable = false;
		String reward_time = SessionManager.getInstance().preferences.getString("reward_time", "0");
		if (!reward_time.equals("0")) {
			try {
				Date date_reward_time = AppUtils.dateFormat.parse(reward_time);
				Date date_today = AppUtils.dateFormat.parse(AppUtils.currentDate());
				isTodayRewardAvailable = date_reward_time.before(date_today);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			isTodayRewardAvailable = true;
		}

		new StringBuilder().append("isTodayRewardAvailable() ==> ").append(isTodayRewardAvailable);
		return isTodayRewardAvailable;
	}

	// resolver
	SampleNameReader resolver;
	// selection data
	int selectedIndex;
	ThemeType selectedTheme;

	/**
	 * flag for reward video
	 */
	public final void resetSpinner() {

		// set today reward watched
		SessionManager settings = SessionManager.getInstance();
		// commit writes synchronously, so isRewardAvailable sees today's date immediately
		// afterwards.
		String rewardTime = AppUtils.currentDate();
		settings.editor.putString("reward_time", rewardTime);
		settings.editor.commit();

		// selectedTheme must already be set by the click handler; otherwise this throws
		// NullPointerException.
		String selectedThemeName = selectedTheme.findThemeNameFromType();

		// check if row with name exist or not
		SampleDao sampleDao = new SampleDao(activity);
		// Queries the provider for a row with this sample name, so the same theme is not inserted
		// twice.
		Cursor cursor = sampleDao.contentResolver.query(BusinessCardContentProvider.CONTENT_URI, new String[]{"sample_name"},
				"sample_name" + " = ?", new String[]{String.valueOf(selectedThemeName)}, null);
		boolean isSampleExist;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				new StringBuilder().append("row with ").append(selectedThemeName).append(" Exist");
				cursor.close();
				isSampleExist = true;
			} else {
				new StringBuilder().append("row with ").append(selectedThemeName).append(" Not Exist");
				cursor.close();
				isSampleExist = false;
			}
		} else {
			isSampleExist = false;
		}

		// A new row gets matching create and update times; notifyChange alerts observers of the
		// inserted URI.
		if (!isSampleExist) {
			try {
				ContentValues values = new ContentValues();
				values.put("sample_name", selectedThemeName);
				values.put("create_time", SampleDao.currentTime());
				values.put("update_time", SampleDao.currentTime());
				Uri uri = resolver.contentResolver.insert(BusinessCardContentProvider.CONTENT_URI, values);
				new StringBuilder().append("insert sample @ - ").append(uri);
				resolver.contentResolver.notifyChange(uri, null);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		// The fresh row makes getSampleNames include this theme, so the adapter shows it as
		// unlocked.
		refreshThemeSelection();
	}

	/**
	 * refresh theme selection
	 */
	public final void refreshThemeSelection() {
		// load saved data from DB and match them
		if (adapter != null) {
			// Every item is cleared first, so the toggle below always leaves exactly the item at
			// selectedIndex selected; selectedIndex must be a valid position, or get throws.
			TransitionThemeAdapter themeAdapter = adapter;
			int index = selectedIndex;
			ArrayList<String> sampleNames = resolver.getSampleNames();
			for (ThemeType item : themeAdapter.themes) {
				item.setSelected(false);
			}
			ThemeType selectedItem = themeAdapter.themes.get(index);
			selectedItem.setSelected(!selectedItem.isSelected());
			selectedItem.findThemeNameFromType();
			// The stored names are re-read from the provider each time so that a theme unlocked by
			// a reward is marked at once.
			themeAdapter.purchasedThemes = sampleNames;
			themeAdapter.notifyDataSetChanged();
		}


		// Runs even when adapter is null (option 4), passing whatever selection was stored last.
		if (listener != null) {
			// make callback to activity
			new StringBuilder().append("Current: ").append(selectedIndex)
					.append("\tthemeType+: ").append(selectedTheme);

			listener.onThemeSelected(selectedTheme, selectedIndex);
		}
	}

	/**
	 * handle signup
	 */
	public final void openSignup() {
		// Starts BaseFragmentActivity with a PurchaseFragment instance in the
		// "EXTRA_FRAGMENT_SIGNUP" extra.
		Intent intent = new Intent(activity, BaseFragmentActivity.class);
		intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new PurchaseFragment());
		startActivity(intent);
	}
}
