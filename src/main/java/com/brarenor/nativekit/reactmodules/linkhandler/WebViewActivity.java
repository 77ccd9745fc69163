package com.brarenor.nativekit.reactmodules.linkhandler;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.brarenor.nativekit.R;
import com.brarenor.nativekit.h.b.SharedState;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private WebView webView;
    private String sourceUrl;

    // Tried in order to pull a video id out of a YouTube link
    final String[] videoIdPatterns = {
        "\\?vi?=([^&]*)",
        "watch\\?.*v=([^&]*)",
        "(?:embed|vi?)/([^/?]*)",
        "^([A-Za-z0-9\\-]*)"
    };

    private void setActivityTitle(String title) {
        toolbar.setTitle(title);
    }

     private String stripYoutubeHost(final String url) {
        String youtubeHostRegex = "^(https?)?(://)?(www.)?(m.)?((youtube.com)|(youtu.be))/";
        Pattern youtubePattern = Pattern.compile(youtubeHostRegex);
        Matcher matcher = youtubePattern.matcher(url);

        // When no host prefix matches, the url is returned unchanged.
        return (matcher.find()) ? url.replace(matcher.group(), "") : url;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);

        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is loaded and the title and link callbacks below are never
        // installed, so the toolbar keeps "Loading...".
        if (bundle == null) return;

        sourceUrl = bundle.getString("sourceUrl");
        Uri uri = Uri.parse(sourceUrl);
        String youTubeHost = "www.youtube.com";
        String host = uri.getHost();

        boolean isYouTubeUrl = youTubeHost.equals(host);
        String videoId = null;

        if (isYouTubeUrl) {
            videoId = extractVideoId(sourceUrl);
        }

        if (isYouTubeUrl && videoId != null) {
            // The id is URL-encoded into the embed address, which becomes the iframe src.
            sourceUrl = "https://www.youtube.com/embed/" + Uri.encode(videoId);

            String html = "<html><body>" +
                          "<br>" +
                          "<iframe width=\"340\" height=\"400\" " +
                          "src=\"" + sourceUrl + "\" " +
                          "frameborder=\"0\" allowfullscreen></iframe>" +
                          "</body></html>";

            // The wrapper page comes from a string, so the only network load it starts is the
            // iframe's embed URL.
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(sourceUrl);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Copies each received page title into the toolbar.
                setActivityTitle(title);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Sets the title again from the finished page, so the toolbar shows it even if
                // onReceivedTitle did not fire for it.
                setActivityTitle(view.getTitle());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same view and returning true keeps link navigation
                // inside this WebView rather than passing it to another app.
                view.loadUrl(url);

                return true;
            }
        });
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        // Toolbar background and title text take SharedState's primary and secondary colours; the
        // back arrow below is tinted with the secondary colour too.
        toolbar.setBackgroundColor(SharedState.getInstance().getPrimaryColor());
        toolbar.setTitleTextColor(SharedState.getInstance().getSecondaryColor());

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);

            Drawable d = ContextCompat.getDrawable(this, R.drawable.spr_nk_ic_arrow_back_white_24dp);
            // mutate gives this drawable its own state, so the colour filter does not tint other
            // uses of the same resource.
            d.mutate();
            d.setColorFilter(SharedState.getInstance().getSecondaryColor(), PorterDuff.Mode.SRC_ATOP);

            actionBar.setHomeAsUpIndicator(d);
        }
    }

    public String extractVideoId(String url) {
        url = stripYoutubeHost(url);

        for (String pattern : videoIdPatterns) {
            Pattern compiledPattern = Pattern.compile(pattern);
            Matcher matcher = compiledPattern.matcher(url);

            if (matcher.find()) {
                return matcher.group(1);
            }
        }

        return null;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow closes this screen and returns to the activity that launched it.
        finish();

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_kit_web_view);

        setupToolbar();
        setActivityTitle("Loading...");
        setupWebView();
    }
}
