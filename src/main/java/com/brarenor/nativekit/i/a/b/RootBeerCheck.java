/*
 * Local root check that runs RootBeer's checks with the stored context and passes its isRooted
 * result to the callback on the calling thread.
 */
package com.brarenor.nativekit.i.a.b;

import android.content.Context;

import com.scottyab.rootbeer.RootBeer;

public class RootBeerCheck extends RootDetection {
    public RootBeerCheck(Context context, ResultCallback callback) {
        super(context, callback);
    }

    @Override
    public void detect() {
        RootBeer rootBeer = new RootBeer(getContext());

        getCallback().onResult(rootBeer.isRooted());
    }
}
