/*
 * Application object that owns the single React Native host. The host runs with developer support
 * off, takes its JS bundle path from CodePush and lists the native packages JS can call into.
 * onCreate initialises SoLoader first and then asks the host for its ReactInstanceManager, which
 * the host creates on first access. The React activity reaches this host through the
 * ReactApplication interface, and share code reads the label through Labeled.
 */
package com.brarerix.advocacyapp;

import android.app.Application;
import android.content.Context;

import com.BV.LinearGradient.LinearGradientPackage;
import com.RNFetchBlob.RNFetchBlobPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.github.yamill.orientation.OrientationPackage;
import com.horcrux.svg.SvgPackage;
import com.inprogress.reactnativeyoutube.ReactNativeYouTube;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.microsoft.codepush.react.CodePush;
import com.oblador.shimmer.RNShimmerPackage;
import com.oblador.vectoricons.VectorIconsPackage;
import com.reactcommunity.rndatetimepicker.RNDateTimePickerPackage;
import com.reactcommunity.rnlocalize.RNLocalizePackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.cameraroll.CameraRollPackage;
import com.reactnativecommunity.clipboard.ClipboardPackage;
import com.reactnativecommunity.cookies.CookieManagerPackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;
import com.reactnativecommunity.rnpermissions.RNPermissionsPackage;
import com.reactnativecommunity.viewpager.RNCViewPagerPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.brarenor.nativekit.NativeKitPackage;
import com.brarenor.nativekit.reactmodules.assetManager.AssetsPackage;
import com.brarenor.nativekit.reactmodules.devicesettings.DeviceSettingsPackage;
import com.brarenor.nativekit.reactmodules.sharemodule.Labeled;
import com.brarenor.nativekit.reactmodules.sharemodule.SharePackage;
import com.brarenor.nativekit.reactmodules.softinput.SoftInputPackage;
import com.brarenor.nativekit.reactmodules.splash.SplashPackage;
import com.brarenor.nativekit.reactmodules.stylesheet.StyleSheetPackage;
import com.brarenor.nativekit.reactviews.animatedarc.AnimatedArcPackage;
import com.brarerix.advocacyapp.packages.AppPackage;
import com.brarerix.mediapicker.react.MediaPickerPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.th3rdwave.safeareacontext.SafeAreaContextPackage;
import com.wix.interactable.Interactable;

import io.invertase.firebase.analytics.ReactNativeFirebaseAnalyticsPackage;
import io.invertase.firebase.app.ReactNativeFirebaseAppPackage;
import io.invertase.firebase.crashlytics.ReactNativeFirebaseCrashlyticsPackage;
import io.invertase.firebase.perf.ReactNativeFirebasePerfPackage;
import io.sentry.RNSentryPackage;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Implements ReactApplication so React Native code can get the host from the application context.
 */
public final class MainApplication extends Application implements ReactApplication, Labeled {

  /**
   * Created with the application and returned by getReactNativeHost for its whole lifetime.
   */
  private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      // Returning false turns off the dev server and dev menu, so the bundle file below is always
      // loaded.
      return false;
    }

    @Override
    protected String getJSMainModuleName() {
      // Entry module name of the JS bundle.
      return "index";
    }

    @Override
    protected String getJSBundleFile() {
      // CodePush chooses the bundle path, so an installed update replaces the packaged JS when the
      // instance loads.
      return CodePush.getJSBundleFile();
    }

    // Builds a new list on each call; React Native reads it when it builds the instance manager.
    @Override
    protected List<ReactPackage> getPackages() {
      // Each package registers native modules or views for JS. A module that JS requires but that
      // is missing from this list fails at runtime. AnimatedArcPackage provides the SPRAnimatedArc
      // view.
      return CollectionsKt.listOf(
          new MainReactPackage(),
          new RNDateTimePickerPackage(),
          new NetInfoPackage(),
          new AsyncStoragePackage(),
          new RNLocalizePackage(),
          new ReactNativeYouTube(),
          new LinearGradientPackage(),
          new d.c.a.a_2(),
          new MediaPickerPackage(),
          new RNCWebViewPackage(),
          new OrientationPackage(),
          new RNFetchBlobPackage(),
          new VectorIconsPackage(),
          new Interactable(),
          new CodePush("YOUR_CODEPUSH_DEPLOYMENT_KEY", getApplicationContext(), false),
          new RNDeviceInfo(),
          new AppPackage(),
          new CookieManagerPackage(),
          new RNShimmerPackage(),
          new ClipboardPackage(),
          new CameraRollPackage(),
          new SvgPackage(),
          new RNSentryPackage(),
          new RNPermissionsPackage(),
          new RNCViewPagerPackage(),
          new d.b.a.c_2(),
          new NativeKitPackage(),
          new SoftInputPackage(),
          new DeviceSettingsPackage(),
          new StyleSheetPackage(),
          new SharePackage(),
          new AssetsPackage(),
          new SplashPackage(),
          new AnimatedArcPackage(),
          new SafeAreaContextPackage(),
          new RNGestureHandlerPackage(),
          new ReactNativeFirebaseAppPackage(),
          new ReactNativeFirebasePerfPackage(),
          new ReactNativeFirebaseAnalyticsPackage(),
          new ReactNativeFirebaseCrashlyticsPackage()
      );
    }
  };

  private void initFlipper(Context context, ReactInstanceManager reactInstanceManager) {
  }

  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Native library loading has to be ready before the instance manager is created on the next
    // line.
    SoLoader.init(this, false);
    ReactInstanceManager reactInstanceManager = getReactNativeHost().getReactInstanceManager();
    // Throws if the host returned no instance manager, before that value reaches initFlipper.
    Intrinsics.checkExpressionValueIsNotNull(reactInstanceManager, "reactNativeHost.reactInstanceManager");
    initFlipper(this, reactInstanceManager);
  }

  @Override
  public String getLabel() {
    // Content provider authority used by the share module.
    return "com.brarerix.android.advocacy.provider";
  }
}
