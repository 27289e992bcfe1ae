package photo.maker.frames.animalprint.MitUtils.AdsGridServiceUtils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Both the limit and the entry sizes are in KB.
 */
public class BitmapMemoryCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return getBitmapSize(key, value);
    }

    public BitmapMemoryCache() {
        this(getDefaultCacheSize());
    }

    public BitmapMemoryCache(int maxSize) {
        super(maxSize);
    }

    public static int getDefaultCacheSize() {
        // For example, a 256 MB max heap gives 262144 / 8 = 32768 KB.
        return (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
    }

    protected int getBitmapSize(String key, Bitmap bitmap) {
        // Integer KB. For example, 4000 row bytes × 1000 rows / 1024 = 3906; a bitmap under 1 KB
        // counts as 0.
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String key) {
        return get(key);
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        put(key, bitmap);
    }

}
