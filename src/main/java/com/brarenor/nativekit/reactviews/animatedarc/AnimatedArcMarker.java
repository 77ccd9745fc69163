/*
 * Marker type with no members, implemented by the animated arc view.
 */
package com.brarenor.nativekit.reactviews.animatedarc;

public interface AnimatedArcMarker {}
