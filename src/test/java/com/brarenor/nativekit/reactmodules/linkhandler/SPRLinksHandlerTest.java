/*
 * Tests the SPRLinksHandler bridge module: URL checks, opening a URL in a WebViewActivity styled
 * with the colours set through SPRNativeKitStyleSheet, and turning a YouTube watch link into an
 * embed page. startApp must run first, since it sets the colours and fetches the module. open
 * hands a URL to openURL and builds the activity from the intent that main started. The promise is
 * a dynamic proxy that records every call as the method name plus its first argument.
 */
package com.brarenor.nativekit.reactmodules.linkhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brarenor.nativekit.h.b.SharedState;
import com.brarenor.nativekit.reactmodules.stylesheet.SPRNativeKitStyleSheet;
import com.brarerix.advocacyapp.AppStartTest;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SPRLinksHandlerTest {
  /**
   * Two distinct opaque colours, so any swap between primary and secondary shows up in the
   * asserts.
   */
  private static final int PRIMARY = 0xFF123456;
  private static final int SECONDARY = 0xFFFEDCBA;

  private final List<String> calls = new ArrayList<>();
  /**
   * Any Promise call, resolve or reject, appends a string such as "resolve true" to calls, and
   * only args[0] is kept.
   */
  private final Promise promise = (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(),
      new Class<?>[]{Promise.class}, (proxy, method, args) -> calls.add(method.getName() + " " + args[0]));
  private Activity main;
  private SPRLinksHandler links;

  private void startApp() throws Exception {
    main = AppStartTest.launch().get();
    ((SPRNativeKitStyleSheet) AppStartTest.reactContext().getNativeModule("SPRNativeKitStyleSheet"))
        .setStyles(JavaOnlyMap.of("primaryColor", PRIMARY, "secondaryColor", SECONDARY));
    links = (SPRLinksHandler) AppStartTest.reactContext().getNativeModule("SPRLinksHandler");
  }

  private WebViewActivity open(String url) {
    links.openURL(url, promise);
    Intent started = shadowOf(main).getNextStartedActivity();
    // Replays the started intent through setup, so the activity's creation-time styling and page
    // loading both run.
    return Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
  }

  @Test
  public void stylesStoredAndUrlOpenedInStyledWebView() throws Exception {
    startApp();
    assertEquals(PRIMARY, SharedState.getInstance().getPrimaryColor());
    assertEquals(SECONDARY, SharedState.getInstance().getSecondaryColor());
    links.canOpenURL("https://example.com/news", promise);

    WebViewActivity web = open("https://example.com/news");

    // One resolve comes from canOpenURL and one from openURL.
    assertEquals("[resolve true, resolve true]", calls.toString());
    assertEquals("https://example.com/news", web.getIntent().getStringExtra("sourceUrl"));
    Toolbar toolbar = web.findViewById(com.brarenor.nativekit.R.id.toolbar);
    // The toolbar background takes the primary colour, while its title text and navigation icon
    // take the secondary.
    assertEquals(PRIMARY, ((ColorDrawable) toolbar.getBackground()).getColor());
    for (int i = 0; i < toolbar.getChildCount(); i++) {
      View child = toolbar.getChildAt(i);
      if (child instanceof TextView) assertEquals(SECONDARY, ((TextView) child).getCurrentTextColor());
    }
    assertEquals(new PorterDuffColorFilter(SECONDARY, PorterDuff.Mode.SRC_ATOP), toolbar.getNavigationIcon().getColorFilter());
    WebView webView = web.findViewById(com.brarenor.nativekit.R.id.webview);
    assertEquals("https://example.com/news", shadowOf(webView).getLastLoadedUrl());

    // Navigating up finishes the web activity.
    assertTrue(web.onSupportNavigateUp());
    assertTrue(web.isFinishing());
  }

  @Test
  public void emptyUrlIsRejected() throws Exception {
    startApp();
    links.canOpenURL("", promise);
    links.openURL("", promise);
    // Both calls reject with the same message, which ends right after the colon because the URL is
    // empty. No activity is started.
    String rejection = "reject com.facebook.react.bridge.JSApplicationIllegalArgumentException: Invalid URL: ";
    assertEquals(List.of(rejection, rejection), calls);
    assertNull(shadowOf(main).getNextStartedActivity());
  }

  @Test
  public void youtubeWatchLinkBecomesEmbedPage() throws Exception {
    startApp();
    WebView webView = open("https://www.youtube.com/watch?v=dQw4w9WgXcQ&t=42").findViewById(com.brarenor.nativekit.R.id.webview);

    ShadowWebView.LoadDataWithBaseURL page = shadowOf(webView).getLastLoadDataWithBaseURL();
    // The v parameter becomes the embed path and t is left out. The page is loaded as HTML data,
    // so no plain URL load happens.
    assertTrue(page.data, page.data.contains("src=\"https://www.youtube.com/embed/dQw4w9WgXcQ\""));
    assertNull(shadowOf(webView).getLastLoadedUrl());
  }
}
