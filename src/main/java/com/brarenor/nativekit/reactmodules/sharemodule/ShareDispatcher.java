/*
 * Routes share requests from the React module to an implementation. A plain share goes straight to
 * ShareHelper. Single and multiple shares choose a channel handler from the options' social key.
 * createHandler maps Instagram, Facebook and Twitter to handler objects built on the shared React
 * context, and returns null for anything else. Each entry point catches exceptions and reports
 * their message through the error callback, so a failure reaches JavaScript instead of
 * propagating.
 */
package com.brarenor.nativekit.reactmodules.sharemodule;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.brarenor.nativekit.reactmodules.sharemodule.options.ShareChannel;
import com.brarenor.nativekit.reactmodules.sharemodule.options.ShareKeys;
import com.brarenor.nativekit.reactmodules.sharemodule.parser.ShareMapParser;
import com.brarenor.nativekit.reactmodules.sharemodule.twitter.FacebookShareHandler;
import com.brarenor.nativekit.reactmodules.sharemodule.twitter.InstagramShareHandler;
import com.brarenor.nativekit.reactmodules.sharemodule.twitter.TwitterShareModule;

class ShareDispatcher {

  private final ReactApplicationContext reactContext;

  ShareDispatcher(ReactApplicationContext reactContext) {
    this.reactContext = reactContext;
  }

  private ShareHandler createHandler(final ShareChannel channel) {
    // An unknown channel (byChannelName yields null) gets no handler either.
    if (channel == null) {
      return null;
    }
    switch (channel) {
      case INSTAGRAM:
        return new InstagramShareHandler(reactContext);
      case FACEBOOK:
        return new FacebookShareHandler(reactContext);
      case TWITTER:
        return new TwitterShareModule(reactContext);
      default:
        return null;
    }
  }

  void share(final ReadableMap options, final Callback success, final Callback error) {
    try {
      // Exceptions from ShareHelper's download callback reach this catch only if that callback
      // runs before share returns.
      ShareHelper.share(reactContext, options, success, error);
    } catch (Exception e) {
      // An exception without a message passes null to the callback.
      error.invoke(e.getMessage());
    }
  }

  void shareMultiple(final ReadableMap options, final Callback success, final Callback error) {
    try {
      final String shareChannel = ShareMapParser.getString(options, ShareKeys.social);
      final ShareChannel channel = ShareChannel.byChannelName(shareChannel);
      final ShareHandler shareHandler = createHandler(channel);
      if (shareHandler == null) {
        // channel is null for an unknown name, so the message then reads "null channel is not
        // supported".
        error.invoke(channel + " channel is not supported");
        return;
      }
      // From here the chosen handler owns both callbacks; anything it throws synchronously is
      // still caught below.
      shareHandler.shareMultiple(options, success, error);
    } catch (Exception e) {
      error.invoke(e.getMessage());
    }
  }

  void shareSingle(final ReadableMap options, final Callback success, final Callback error) {
    try {
      final String shareChannel = ShareMapParser.getString(options, ShareKeys.social);
      final ShareChannel channel = ShareChannel.byChannelName(shareChannel);
      final ShareHandler shareHandler = createHandler(channel);
      if (shareHandler == null) {
        // Same unsupported-channel reply as shareMultiple, so both paths report an unknown social
        // value the same way.
        error.invoke(channel + " channel is not supported");
        return;
      }
      shareHandler.shareSingle(options, success, error);
    } catch (Exception e) {
      error.invoke(e.getMessage());
    }
  }

}
