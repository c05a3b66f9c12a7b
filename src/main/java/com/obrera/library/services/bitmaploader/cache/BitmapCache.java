/*
 * In-memory bitmap cache with reference counting. Each get hit or set adds one use to the key, and
 * dispose removes one by mapping the bitmap's hashCode back to its key. Entries whose count has
 * dropped below 1 can be taken by createForLoading for reuse at a matching size, or evicted when a
 * new allocation runs out of memory. All three maps are guarded by one lock.
 */
package com.obrera.library.services.bitmaploader.cache;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.obrera.library.services.image.Image;
import com.obrera.library.services.utility.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class BitmapCache {

    /**
     * Maps each key to its number of outstanding users; entries below 1 are free to reuse or
     * evict.
     */
    private final HashMap<Object, Integer> usage = new HashMap<>();
    /**
     * Maps a bitmap's hashCode to its key, so dispose can find the key from the bitmap alone.
     */
    private final SparseArray<Object> keyMap = new SparseArray<>();
    /**
     * Scratch list of evictable keys, reused across calls under the lock.
     */
    private final List<Object> listTemp = new ArrayList<>();
    private final Object lock = new Object();

    private MemoryCache<Object> cache;

    public BitmapCache(long sizeMax) {
        cache = new MemoryCache<Object>(sizeMax);
    }

    /**
     * First looks for an unused bitmap of exactly width x height. A match is removed from all
     * three maps and handed over, so the cache no longer owns it.
     */
    private Bitmap createForLoadingInternal(int width, int height) {
        final Set<Object> keys;
        synchronized (lock) {
            keys = usage.keySet();
            for (Object key : keys) {
                final Bitmap bitmap = cache.get(key);
                if (bitmap != null && bitmap.getWidth() == width && bitmap.getHeight() == height && usage.get(key) < 1) {
                    keyMap.remove(bitmap.hashCode());
                    usage.remove(key);
                    cache.remove(key);
                    return bitmap;
                }
            }
        }
        // Allocation happens outside the lock so other threads are not blocked while it runs.
        try {
            return Image.INSTANCE.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError err) {
            // On OutOfMemoryError, every unused entry is evicted and allocation is retried once.
            // The result is null when nothing could be evicted or the retry fails too.
            boolean freed = false;
            synchronized (lock) {
                listTemp.clear();
                for (Object key : keys) {
                    if (usage.get(key) < 1) {
                        listTemp.add(key);
                    }
                }
                freed = !listTemp.isEmpty();

                if (freed) {
                    for (Object key : listTemp) {
                        final Bitmap evicted = cache.get(key);
                        if (evicted != null) {
                            keyMap.remove(evicted.hashCode());
                        }
                        usage.remove(key);
                        cache.remove(key);
                    }
                }
            }

            if (freed) {
                try {
                    return Image.INSTANCE.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError err2) {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Linear search that returns the stored instance equal to key, so every map uses the same key
     * object. If no stored key matches, key itself is returned.
     */
    private Object getKey(final Object key) {
        synchronized (lock) {
            for (final Object existingKey : usage.keySet()) {
                if (existingKey != null && existingKey.equals(key)) {
                    return existingKey;
                }
            }
        }

        return key;
    }

    /**
     * A null key, as for a bitmap unknown to keyMap, is ignored. A new key starts at 0 before the
     * delta is applied.
     */
    private void usageDelta(final Object key, final int delta) {
        if (key == null) {
            return;
        }

        synchronized (lock) {
            if (!usage.containsKey(key)) {
                usage.put(key, 0);
            }

            usage.put(key, usage.get(key) + delta);
        }
    }

    public void clear() {
        synchronized (lock) {
            cache.clear();
            usage.clear();
            keyMap.clear();
        }
    }

    /**
     * Up to 10 attempts, 75 ms apart, so a caller waits about 750 ms before getting null.
     */
    public Bitmap createForLoading(final int width, final int height) {
        for (int i = 0; i < 10; i++) {
            final Bitmap bitmap = createForLoadingInternal(width, height);
            if (bitmap != null) {
                return bitmap;
            }
            SystemUtils.sleepQuiet(75);
        }
        return null;
    }

    public void dispose(final Bitmap bitmap) {
        if (bitmap != null) {
            synchronized (lock) {
                usageDelta(keyMap.get(bitmap.hashCode()), -1);
            }
        }
    }

    /**
     * Only a hit counts as a use, and the caller must later call dispose with the bitmap to
     * release it.
     */
    public Bitmap get(final Object key) {
        synchronized (lock) {
            final Object existingKey = getKey(key);
            final Bitmap bitmap = cache.get(existingKey);
            if (bitmap != null) {
                usageDelta(existingKey, 1);
            }
            return bitmap;
        }
    }

    /**
     * Storing counts as one use, so the entry stays protected from reuse until dispose is called
     * for it.
     */
    public void set(final Object key, final Bitmap bitmap) {
        synchronized (lock) {
            final Object existingKey = getKey(key);
            cache.set(existingKey, bitmap);
            keyMap.put(bitmap.hashCode(), existingKey);
            usageDelta(existingKey, 1);
        }
    }
}
