/*
 * Stand-in for GPUImage (the served library needs OpenGL): applies the lookup filter to the image
 * on the CPU.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private Bitmap image;
    private GPUImageLookupFilter filter;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setFilter(GPUImageLookupFilter filter) {
        this.filter = filter;
    }

    /** A new bitmap: each pixel's colour looked up in the filter's grid, alpha kept. */
    public Bitmap getBitmapWithFilterApplied() {
        int w = image.getWidth(), h = image.getHeight();
        Bitmap lookup = filter.lookup;
        int lw = lookup.getWidth(), lh = lookup.getHeight();
        int[] table = new int[lw * lh];
        lookup.getPixels(table, 0, lw, 0, 0, lw, lh);
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = ((p >> 16) & 0xff) * 63 / 255, g = ((p >> 8) & 0xff) * 63 / 255, b = (p & 0xff) * 63 / 255;
            int x = (b % 8) * 64 + r, y = (b / 8) * 64 + g;
            int q = table[(y * lh / 512) * lw + x * lw / 512];
            pixels[i] = (p & 0xff000000) | (q & 0x00ffffff);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
