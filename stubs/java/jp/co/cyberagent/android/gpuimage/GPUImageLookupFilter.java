/*
 * Stand-in for GPUImage's lookup filter (the served library needs OpenGL): holds the lookup
 * bitmap, a standard 8x8 grid of 64x64 tiles, scaled to the lookup's size.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageLookupFilter {
    Bitmap lookup;

    public void setBitmap(Bitmap lookup) {
        this.lookup = lookup;
    }
}
