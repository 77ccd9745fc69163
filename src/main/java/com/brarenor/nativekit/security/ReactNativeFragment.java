/*
 * Hosts a React Native component inside an AndroidX fragment, drawing it in a SecureReactRootView
 * and passing the fragment's lifecycle and input events to the application's shared
 * ReactInstanceManager. newInstance stores the component name and launch options, onCreate reads
 * them back and requires the name, and onCreateView starts the component with them. Most forwarded
 * events are dropped while the host has no instance yet. onNewIntent, onBackPressed and onKeyUp
 * are not fragment callbacks, so the hosting activity has to call them itself.
 */
package com.brarenor.nativekit.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.DoubleTapReloadRecognizer;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionListener;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;

public class ReactNativeFragment extends Fragment {
    /**
     * Set from the arguments in onCreate, which throws when it is null, so it is non-null by the
     * time onCreateView runs.
     */
    private String componentName;
    /**
     * May be null; it is handed to startReactApplication as the component's initial properties.
     */
    private Bundle launchOptions;

    /**
     * Set in onCreateView and cleared in onDestroy after unmounting.
     */
    private ReactRootView reactRootView;
    /**
     * Created in onCreate; onKeyUp asserts it is present before using it.
     */
    private DoubleTapReloadRecognizer doubleTapReloadRecognizer;
    private PermissionListener permissionListener;

    /**
     * The two keys must match the ones read back in onCreate(Bundle), or the component name is lost and
     * creation throws.
     */
    public static ReactNativeFragment newInstance(String componentName, Bundle launchOptions) {
        ReactNativeFragment fragment = new ReactNativeFragment();
        Bundle args = new Bundle();
        args.putString("arg_component_name", componentName);
        args.putBundle("arg_launch_options", launchOptions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The root view is released and cleared first, so a repeated call does no further work on
        // it.
        if (this.reactRootView != null) {
            this.reactRootView.unmountReactApplication();
            this.reactRootView = null;
        }
        // Teardown is skipped while the shared instance is still RESUMED, leaving it running.
        // Otherwise it is destroyed for this activity and the host drops it, so the next
        // getReactInstanceManager call builds a fresh one.
        if (this.getReactNativeHost().hasInstance()) {
            ReactInstanceManager reactInstanceManager = this.getReactNativeHost().getReactInstanceManager();
            if (reactInstanceManager.getLifecycleState() != LifecycleState.RESUMED) {
                reactInstanceManager.onHostDestroy(getActivity());
                this.getReactNativeHost().clear();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.getReactNativeHost().hasInstance()) {
            this.getReactNativeHost().getReactInstanceManager().onHostPause(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.getReactNativeHost().hasInstance()) {
            // The hosting activity must implement DefaultHardwareBackBtnHandler, or this cast
            // throws ClassCastException.
            this.getReactNativeHost().getReactInstanceManager().onHostResume(getActivity(), (DefaultHardwareBackBtnHandler) getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new root view is made on every view creation and replaces any earlier one. The field is
        // used by onDestroy().
        this.reactRootView = this.createReactRootView();
        // getReactInstanceManager creates the instance when none exists, so after this point the
        // hasInstance checks in the other callbacks pass.
        this.reactRootView.startReactApplication(this.getReactNativeHost().getReactInstanceManager(), this.componentName, this.launchOptions);
        return this.reactRootView;
    }

    protected ReactRootView createReactRootView() {
        // Overridable factory; the default view filters touches that arrive while another window
        // covers it.
        return new SecureReactRootView(getContext());
    }

    protected ReactNativeHost getReactNativeHost() {
        // The hosting application must implement ReactApplication, or this cast throws ClassCastException.
        return ((ReactApplication) getActivity().getApplication()).getReactNativeHost();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.getReactNativeHost().hasInstance()) {
            this.getReactNativeHost().getReactInstanceManager().onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (this.getReactNativeHost().hasInstance()) {
            this.getReactNativeHost().getReactInstanceManager().onNewIntent(intent);
        }
    }

    public void onBackPressed() {
        if (this.getReactNativeHost().hasInstance()) {
            this.getReactNativeHost().getReactInstanceManager().onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The listener is dropped once it reports the result as handled, so it gets at most one
        // handled result.
        if (this.permissionListener != null && this.permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            this.permissionListener = null;
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // When getUseDeveloperSupport() is false, key handling is skipped and the event is reported as not consumed.
        if (!this.getReactNativeHost().getUseDeveloperSupport()) {
            return false;
        }

        boolean handled = false;
        if (this.getReactNativeHost().hasInstance()) {
            // The menu key opens the developer options dialog.
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                this.getReactNativeHost().getReactInstanceManager().showDevOptionsDialog();
                handled = true;
            }

            Assertions.assertNotNull(this.doubleTapReloadRecognizer);
            // A double tap of R reloads the JavaScript bundle; either this or the menu key can
            // mark the event as handled.
            if (this.doubleTapReloadRecognizer.didDoubleTapR(keyCode, getActivity().getCurrentFocus())) {
                this.getReactNativeHost().getReactInstanceManager().getDevSupportManager().handleReloadJS();
                handled = true;
            }
        }

        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, so the check below throws.
        if (getArguments() != null) {
            this.componentName = getArguments().getString("arg_component_name");
            this.launchOptions = getArguments().getBundle("arg_launch_options");
        }

        if (this.componentName == null) {
            throw new IllegalStateException("Cannot loadApp if component name is null");
        } else {
            this.doubleTapReloadRecognizer = new DoubleTapReloadRecognizer();
        }
    }
}
