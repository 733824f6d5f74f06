/* Stand-in for OkGo's Progress: how far a download has come. */
package com.lzy.okgo.model;

public class Progress {
    /** Bytes read so far over the total, 0..1 (0 while the total is unknown). */
    public float fraction;
}
