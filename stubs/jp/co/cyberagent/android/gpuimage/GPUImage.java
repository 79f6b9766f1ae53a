// Stand-in for GPUImage's jp.co.cyberagent.android.gpuimage.GPUImage (a GPU renderer that cannot run
// here): the filter is applied on the CPU, drawing the image through the filter's ColorMatrix.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;

public class GPUImage {
    private Bitmap image;
    private GPUImageHueFilter filter;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    /**
     * Takes only the hue filter here; the library's setFilter takes any GPUImageFilter.
     */
    public void setFilter(GPUImageHueFilter filter) {
        this.filter = filter;
    }

    public Bitmap getBitmapWithFilterApplied() {
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (filter != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(filter.colorMatrix()));
        }
        new Canvas(result).drawBitmap(image, 0, 0, paint);
        return result;
    }
}
