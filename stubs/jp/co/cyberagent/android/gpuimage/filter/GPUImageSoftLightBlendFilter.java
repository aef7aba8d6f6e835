// Stand-in for GPUImage's soft-light blend filter (jp.co.cyberagent.android:gpuimage), on the CPU.
// The app sets no second image, so the source is blended over itself.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

public class GPUImageSoftLightBlendFilter extends GPUImageFilter {

    public GPUImageSoftLightBlendFilter() {
    }

    @Override
    public Bitmap apply(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] px = new int[w * h];
        source.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = Color.argb(Color.alpha(c), softLight(Color.red(c)), softLight(Color.green(c)),
                    softLight(Color.blue(c)));
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Soft light of one channel (0..255) blended with itself. */
    private static int softLight(int channel) {
        float a = channel / 255f;
        float r = (1 - 2 * a) * a * a + 2 * a * a;
        return Math.max(0, Math.min(255, Math.round(r * 255)));
    }
}
