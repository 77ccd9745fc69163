/*
 * Registers two native modules, app info and the media downloader, with React Native.
 * createNativeModules builds each module around the given context, and the package supplies no
 * custom views.
 */
package com.brarerix.advocacyapp.packages;

import android.view.View;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactShadowNode;
import com.facebook.react.uimanager.ViewManager;
import com.brarerix.advocacyapp.react.modules.SPRAppInfo;
import com.brarerix.advocacyapp.react.modules.SPRMediaDownloader;

import com.facebook.react.ReactPackage;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

public final class AppPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return CollectionsKt.mutableListOf(new SPRAppInfo(reactContext), new SPRMediaDownloader(reactContext));
  }

  @Override
  public List<ViewManager<View, ReactShadowNode<?>>> createViewManagers(ReactApplicationContext reactContext) {
    // An empty list means this package adds only modules and no view managers.
    return new ArrayList<>();
  }
}
