package rocks.wildmud.libs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * Decodes image bytes no larger than the activity's screen needs.
 */
public class BitmapManager {

    /**
     * Samples the picture down by a power of two while it is larger than the screen; null when
     * the bytes are no image.
     */
    public static Bitmap decodeByteArray(Activity activity, byte[] data) {
        // data must not be null, since its length is read before any decoding.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // Bytes that cannot be decoded leave the bounds unset, and this returns null.
        if (options.outWidth <= 0 || options.outHeight <= 0)
            return null;

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int sampleSize = 1;
        // The loop keeps doubling while either side is wider than the screen. For a picture three
        // times the screen, 2 still leaves 1.5 times and 4 leaves 0.75, so it decodes at 3/4 of
        // the screen size.
        while (options.outWidth / sampleSize > metrics.widthPixels || options.outHeight / sampleSize > metrics.heightPixels)
            sampleSize *= 2;

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
