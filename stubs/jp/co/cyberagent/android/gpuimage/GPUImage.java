// Stand-in for GPUImage (jp.co.cyberagent.android:gpuimage). The real library renders its filters
// with OpenGL ES, which Robolectric does not have; this one applies each filter on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImage {

    private final Context context;
    private GPUImageFilter filter = new GPUImageFilter();
    private Bitmap currentBitmap;

    public GPUImage(Context context) {
        // Unlike the real constructor, which throws without OpenGL ES 2.0, this one only keeps the
        // context.
        this.context = context;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter == null ? new GPUImageFilter() : filter;
    }

    public void setImage(Bitmap bitmap) {
        this.currentBitmap = bitmap;
    }

    /**
     * Returns a new bitmap: the image given to setImage with the current filter applied. The
     * source bitmap is left unchanged. Without an image the result is null.
     */
    public Bitmap getBitmapWithFilterApplied() {
        if (currentBitmap == null || currentBitmap.isRecycled()) {
            return null;
        }
        return filter.apply(currentBitmap);
    }
}
