// Stand-in for GPUImage's base filter (jp.co.cyberagent.android:gpuimage): the identity filter.
// Subclasses work on the CPU in place of the library's OpenGL shaders.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class GPUImageFilter {

    public GPUImageFilter() {
    }

    /**
     * Colour matrix this filter applies, or null when it has none (the identity filter).
     */
    protected ColorMatrix getColorMatrix() {
        return null;
    }

    /**
     * Returns a new ARGB_8888 bitmap holding the filtered source.
     */
    public Bitmap apply(Bitmap source) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        ColorMatrix matrix = getColorMatrix();
        if (matrix != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
        canvas.drawBitmap(source, 0, 0, paint);
        return out;
    }
}
