// Stand-in for Spectrum's DefaultPlugins, which lives in the spectrum-default artifact that the
// Maven registry does not serve. It hands on the JPEG plugin of the served spectrum-jpeg artifact.
package com.facebook.spectrum;

import com.facebook.spectrum.plugins.SpectrumPlugin;
import com.facebook.spectrum.plugins.SpectrumPluginJpeg;

public class DefaultPlugins {

  public static SpectrumPlugin[] get() {
    return new SpectrumPlugin[] {SpectrumPluginJpeg.get()};
  }
}
