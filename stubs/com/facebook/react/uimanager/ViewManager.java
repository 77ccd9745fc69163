// Plain stand-in for React Native's runtime, which cannot run on the JVM: its native libraries don't load under Robolectric and its Android library isn't served by Maven.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

/** Creates the native view named by getName() and applies JS props and commands to it. */
public abstract class ViewManager<T extends View, C extends ReactShadowNode> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  public T createView(ThemedReactContext reactContext) {
    return createViewInstance(reactContext);
  }

  /** Calls the @ReactProp setter of every prop present, converting the value to its parameter type. */
  public void updateProperties(T viewToUpdate, ReactStylesDiffMap props) {
    ReadableMap map = props.mBackingMap;
    for (Method method : getClass().getMethods()) {
      ReactProp prop = method.getAnnotation(ReactProp.class);
      if (prop == null || !map.hasKey(prop.name())) {
        continue;
      }
      Class<?> type = method.getParameterTypes()[1];
      Object value = type == int.class ? (Object) map.getInt(prop.name())
          : type == float.class ? (Object) (float) map.getDouble(prop.name())
          : type == boolean.class ? (Object) map.getBoolean(prop.name())
          : map.getString(prop.name());
      try {
        // The manager class may be package-private.
        method.setAccessible(true);
        method.invoke(this, viewToUpdate, value);
      } catch (ReflectiveOperationException e) {
        throw new JSApplicationIllegalArgumentException("Error while updating property '" + prop.name() + "' of a view managed by: " + getName());
      }
    }
  }

  /** Command names JavaScript dispatches, mapped to the ids receiveCommand takes. */
  public Map<String, Integer> getCommandsMap() {
    return null;
  }

  public void receiveCommand(T root, int commandId, ReadableArray args) {
  }
}
