// Stand-in for GPUImage's emboss filter (jp.co.cyberagent.android:gpuimage): a 3x3 emboss
// convolution over the pixels on the CPU.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Embosses the bitmap on the CPU with GPUImage's 3x3 emboss kernel scaled by intensity, where
 * GPUImage runs that kernel as an OpenGL shader; pixels past the border repeat the nearest edge
 * pixel.
 */
public class GPUImageEmbossFilter extends GPUImageFilter {

    private final float intensity;

    public GPUImageEmbossFilter() {
        this(1.0f);
    }

    public GPUImageEmbossFilter(float intensity) {
        this.intensity = intensity;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] in = new int[w * h];
        source.getPixels(in, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        // Kernel: -2i -i 0 / -i 1 i / 0 i 2i, as an emboss lit from the lower right.
        float[] k = {-2 * intensity, -intensity, 0, -intensity, 1, intensity, 0, intensity, 2 * intensity};
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float r = 0, g = 0, b = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    int yy = Math.min(h - 1, Math.max(0, y + dy));
                    for (int dx = -1; dx <= 1; dx++) {
                        int xx = Math.min(w - 1, Math.max(0, x + dx));
                        int c = in[yy * w + xx];
                        float kv = k[(dy + 1) * 3 + dx + 1];
                        r += kv * Color.red(c);
                        g += kv * Color.green(c);
                        b += kv * Color.blue(c);
                    }
                }
                out[y * w + x] = Color.argb(Color.alpha(in[y * w + x]), clamp(r), clamp(g), clamp(b));
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
