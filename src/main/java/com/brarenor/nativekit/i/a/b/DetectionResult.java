package com.brarenor.nativekit.i.a.b;

import d.f.b.a.c.j_2;

public class DetectionResult extends d.f.b.a.a.j.b_2.b_3 {
    @j_2
    private boolean rooted;


    /**
     * Reads the annotated field, which stays false until something sets it.
     */
    public boolean getRooted() { return rooted; }
}
