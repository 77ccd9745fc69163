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

import d.d.l.a.a_2;
import d.d.n.l;
import d.d.n.m;
import d.d.n.p;
import d.d.n.t;

/**
 * Hosts one React component named by the fragment arguments; creation fails if that name is
 * absent.
 */
public class ReactNativeFragment extends Fragment {
    private String componentName;
    private Bundle launchOptions;

    private t reactDelegate;
    private DoubleTapReloadRecognizer devSupportManager;
    private PermissionListener permissionListener;

    /**
     * The two keys must match the ones read back in c(Bundle), or the component name is lost and
     * creation throws.
     */
    public static ReactNativeFragment newInstance(String componentName, Bundle launchOptions) {
        ReactNativeFragment fragment = new ReactNativeFragment();
        Bundle args = new Bundle();
        args.putString("arg_component_name", componentName);
        args.putBundle("arg_launch_options", launchOptions);
        fragment.m(args);
        return fragment;
    }

    @Override
    public void T() {
        super.T();
        // The delegate is released and cleared first, so a repeated call does no further work on
        // it.
        if (this.reactDelegate != null) {
            this.reactDelegate.c();
            this.reactDelegate = null;
        }
        if (this.getReactNativeHost().m()) {
            m host = this.getReactNativeHost().i();
            // Nothing more is done when the host already reports RESUMED.
            if (host.e() != LifecycleState.RESUMED) {
                host.a(h());
                this.getReactNativeHost().a();
            }
        }
    }

    @Override
    public void X() {
        super.X();
        if (this.getReactNativeHost().m()) {
            this.getReactNativeHost().i().b(h());
        }
    }

    @Override
    public void Y() {
        super.Y();
        if (this.getReactNativeHost().m()) {
            this.getReactNativeHost().i().a(h(), (DefaultHardwareBackBtnHandler) h());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new delegate is made on every view creation and replaces any earlier one. The field is
        // used by T().
        this.reactDelegate = this.createReactDelegate();
        this.reactDelegate.a(this.getReactNativeHost().i(), this.componentName, this.launchOptions);
        return this.reactDelegate;
    }

    /**
     * Subclasses may return their own view. The default is a SecureReactRootView, so touches
     * arriving under another window are checked.
     */
    protected t createReactDelegate() {
        return new SecureReactRootView(o());
    }

    protected p getReactNativeHost() {
        // The hosting application must implement l, or this cast throws ClassCastException.
        return ((l) h().getApplication()).a();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.getReactNativeHost().m()) {
            this.getReactNativeHost().i().a(h(), requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (this.getReactNativeHost().m()) {
            this.getReactNativeHost().i().a(intent);
        }
    }

    public void onBackPressed() {
        if (this.getReactNativeHost().m()) {
            this.getReactNativeHost().i().h();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The listener is kept until it returns true, so it may see several results before it is
        // dropped.
        if (this.permissionListener != null && this.permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            this.permissionListener = null;
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // When l() is false, key handling is skipped and the event is reported as not consumed.
        if (!this.getReactNativeHost().l()) {
            return false;
        }

        boolean didDoubleTapR = false;
        if (this.getReactNativeHost().m()) {
            if (keyCode == 82) {
                this.getReactNativeHost().i().l();
                didDoubleTapR = true;
            }

            a_2.a(this.devSupportManager);
            if (this.devSupportManager.didDoubleTapR(keyCode, h().getCurrentFocus())) {
                this.getReactNativeHost().i().d().e();
                didDoubleTapR = true;
            }
        }

        return didDoubleTapR;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        // Arguments are read before the null check, so a fragment made without newInstance throws
        // here.
        if (m() != null) {
            this.componentName = m().getString("arg_component_name");
            this.launchOptions = m().getBundle("arg_launch_options");
        }

        if (this.componentName == null) {
            throw new IllegalStateException("Cannot loadApp if component name is null");
        } else {
            // Created only once a component name exists; onKeyUp reads this field.
            this.devSupportManager = new DoubleTapReloadRecognizer();
        }
    }
}
