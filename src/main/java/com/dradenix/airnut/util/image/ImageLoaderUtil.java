/*
 * Static entry point around the Universal Image Loader singleton. The loader is configured lazily
 * on first display with a LIFO queue, thread priority 3, one cached size per image in memory and
 * AuthImageDownloader for fetching. Option builders enable memory and disk caching, a 200 ms start
 * delay and EXIF orientation, and reduce memory use on low-end devices. The display helpers skip
 * null views, and for an empty URI or the literal "(null)/120" they show a fallback without
 * starting a load.
 */
package com.dradenix.airnut.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.ImageView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ImageLoaderUtil {
    /**
     * Null until init runs; every display path calls init first.
     */
    private static ImageLoader                  imageLoader;

    private static DisplayImageOptions          defaultOptions;
    private static SparseArray<DisplayImageOptions> optionsCache  = new SparseArray<DisplayImageOptions>();

    protected static void init() {
        // ImageLoader.init must run once before displayImage, hence the null guard.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(createConfiguration());
        }
    }

    private static ImageLoaderConfiguration createConfiguration() {
        // LIFO serves the most recently queued request first.
        return new ImageLoaderConfiguration.Builder(Gl.getAppContext()).threadPriority(3)
                .denyCacheImageMultipleSizesInMemory().imageDownloader(new AuthImageDownloader(Gl.getAppContext()))
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
    }

    public static DisplayImageOptions.Builder newOptionsBuilder() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).delayBeforeLoading(200).considerExifParams(true);
        if (Util.isLowEndDevice()) {
            // RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, and power-of-2 sampling
            // decodes at 1/2, 1/4 and so on of full size.
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            builder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        }
        return builder;
    }


    /**
     * Built on the first call only, so the FadeDisplayer keeps the context from that first call
     * and later arguments are ignored.
     */
    public static synchronized DisplayImageOptions getDefaultOptions(Context context) {
        if (defaultOptions == null) {
            defaultOptions = newOptionsBuilder().displayer(new FadeDisplayer(context)).build();
        }
        return defaultOptions;
    }

    public static void displayImage(ImageView imageView, String uri) {
        if (imageView != null) {
            init();
            // Without options the loader falls back to its configured defaults, not
            // getDefaultOptions.
            imageLoader.displayImage(uri, imageView);
        }
    }

    public static void displayImageWithResource(ImageView imageView,String uri,int defaultResource){
    	if(imageView != null){
    		if(TextUtils.isEmpty(uri) || uri.equals("(null)/120")){
    			imageView.setImageResource(defaultResource);
    	        return;
    		}
    		DisplayImageOptions options = newOptionsBuilder().showImageForEmptyUri(defaultResource).build();
    		displayImageWithOptions(imageView, uri, options);
    	}
    }
    
    public static void displayImageWithOptions(ImageView imageView, String uri, DisplayImageOptions options) {
        if (imageView != null) {
            init();
            // When the options carry no empty-URI image the view is left as it was.
            if (TextUtils.isEmpty(uri) || uri.equals("(null)/120")) {
                if (options.getImageForEmptyUri(Gl.getAppContext().getResources()) != null) {
                    imageView.setImageDrawable(options.getImageForEmptyUri(Gl.getAppContext().getResources()));
                }
                return;
            }
            imageLoader.displayImage(uri, imageView, options);
        }
    }
}
