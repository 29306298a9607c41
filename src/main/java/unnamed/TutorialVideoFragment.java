/*
 * Shows a tutorial web page in a WebView, with a progress indicator and a tappable error panel.
 * onViewCreated enables JavaScript, installs a WebViewClient and starts the load. The client keeps
 * followed links inside the WebView, shows the error panel on a load error and hides the indicator
 * when a page finishes. isShowErrorWiew keeps the panel visible through onPageFinished after an
 * error, and a tap on the panel clears the flag and reloads. onResume and onPause are passed on to
 * the WebView.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.slideshowmaker.videoeditor.R;

public final class TutorialVideoFragment extends BaseFragment {
    private final String TAG = "TutorialVideoFragment";
    private ProgressDialog progress;
    /**
     * Set by onReceivedError and cleared by a retry tap; read in onPageFinished, which also fires
     * after a failed load.
     */
    private boolean isShowErrorWiew = false;
    private RelativeLayout errorView;
    private WebView webView;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.drawer_tutorial_video);
    }

    @Override @Nullable
    public final View onCreateView(@NonNull LayoutInflater inf, @Nullable ViewGroup con, @Nullable Bundle sav) {
        View view = inf.inflate(R.layout.fragment_tutorial_video, con, false);
        webView = (WebView) view.findViewById(R.id.webview);
        errorView = (RelativeLayout) view.findViewById(R.id.errorView);
        ((TextView) view.findViewById(R.id.labelError)).setText(getString(R.string.err_process_webView));
        return view;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Shown before the first load; hideProgressBar in onPageFinished is what removes it.
        showProgressBarWithoutHide();

        errorView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Clearing the flag first lets the next finished page hide the panel
                        // again.
                        isShowErrorWiew = false;
                        showProgressBarWithoutHide();
                        webView.loadUrl("https://tutorials.example//SlideShowMakerTutorial.html");
                    }
                });

        webView.setWebViewClient(
                new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Loading the URL here and returning true keeps followed links in this
                        // WebView instead of handing them to another app.
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        if (!isShowErrorWiew) {
                            // The panel is hidden only when no error was seen, so a failed load
                            // leaves it up for a retry tap.
                            errorView.setVisibility(View.GONE);
                        }
                        hideProgressBar();
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        isShowErrorWiew = true;
                        errorView.setVisibility(View.VISIBLE);
                    }
                });
        webView.loadUrl("https://tutorials.example//SlideShowMakerTutorial.html");
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Forwarding resume and pause lets the WebView restart and suspend its extra processing,
        // such as media, along with the fragment.
        webView.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
        webView.onPause();
    }
}
