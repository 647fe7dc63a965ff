/*
 * Loads image files into bitmaps ready for editing, capping their width.
 */
package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {
    private final Context context;

    public BitmapLoader(Context context) {
        this.context = context;
    }

    /**
     * Decodes the file as a mutable ARGB_8888 bitmap, scaled down to width if it is wider. Returns
     * null when the file can't be decoded.
     */
    public Bitmap loadBitmap(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_8888 and mutable, so callers can draw into the result or change its pixels.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Narrow images come back at full size; only width is capped, so a tall, narrow image
        // keeps its height.
        if (bitmap == null || bitmap.getWidth() <= width) {
            return bitmap;
        }
        // Height is scaled by the same ratio with integer division and kept at least 1; for
        // example, 4000×3000 capped at 1080 gives 3000*1080/4000 = 810.
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // The full-size decode is freed at once; it is always a different bitmap from scaled,
        // because the width changed.
        bitmap.recycle();
        return scaled;
    }
}
