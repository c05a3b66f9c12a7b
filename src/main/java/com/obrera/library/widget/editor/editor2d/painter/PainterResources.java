/*
 * Shares texture shader loads across callers as a singleton. Requests are matched by texture name,
 * so several subscribers wait on one in-flight load. When the load ends, each waiting subscriber
 * gets its own copy of the shader with its own matrix, followed by completion. A failed load is
 * recorded as a sentinel, so later subscribers just complete. clear completes everyone and drops
 * all entries, and setEnabled(false) makes new requests emit the sentinel directly.
 */
package com.obrera.library.widget.editor.editor2d.painter;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.obrera.library.model.MaterialInfo;
import com.obrera.library.model.Texture;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.services.bitmaploader.target.BitmapTargetShader;
import com.obrera.library.services.image.Image;
import com.obrera.library.services.rx.RxUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class PainterResources {

    public static final PainterResources INSTANCE = new PainterResources();

    /**
     * A loaded shader plus a local matrix that scales the texture so one tile spans 100 units,
     * optionally rotated.
     */
    public static class LoadInfoShader {
        private final BitmapShader shader;
        private final Matrix matrix = new Matrix();
        private final int width, height;

        /**
         * The BitmapShader may be shared between instances, so each instance's matrix is reapplied
         * before the shader is set on the paint.
         */
        public void setupPaint(Paint paint) {
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
        }

        public LoadInfoShader(LoadInfoShader info, Texture texture) {
            this(info.shader, info.width, info.height, texture);
        }

        private LoadInfoShader(BitmapShader shader, int width, int height, Texture texture) {
            float scaleDefault = texture == null ? 1 : texture.getScaleMultipliedByDefault();

            this.shader = shader;
            this.width = width;
            this.height = height;

            // For a 200-pixel-wide texture with scaleDefault 1, the x scale is 100 / 200 = 0.5, so
            // one tile covers 100 units.
            matrix.setScale(100f / width * scaleDefault, 100f / height * scaleDefault);

            if (texture != null && texture.rotate != null) {
                matrix.postRotate(-texture.rotate);
            }
        }
    }

    private class LoadInfo {

        /**
         * A load in progress or finished for one texture, along with the subscribers still waiting
         * for it.
         */
        private final List<Subscriber<? super LoadInfoShader>> subscribers = new ArrayList<>();
        private LoadInfoShader shader = null;
        private final Texture texture;

        /**
         * Each subscriber is removed as it is notified, so none is notified twice. With no shader
         * yet or a failed load, it only receives onCompleted.
         */
        private void sendResults() {
            final Iterator<Subscriber<? super LoadInfoShader>> iter = subscribers.iterator();
            while (iter.hasNext()) {
                final Subscriber<? super LoadInfoShader> subscriber = iter.next();
                iter.remove();
                if (shader != null && shader != FAILED_SHADER) {
                    // Gives each subscriber a separate instance with a fresh matrix, rebuilt from
                    // the shared shader's width and height at the default scale.
                    subscriber.onNext(new LoadInfoShader(shader, (Texture) null));
                }
                subscriber.onCompleted();
            }
        }

        private LoadInfo(Texture texture) {
            this.texture = texture;
        }
    }

    private final Object lock = new Object();
    private final List<LoadInfo> listLoad = new ArrayList<>();
    private boolean enabled = true;

    /**
     * Sentinel for failed or disabled loads: a clamped 1x1 alpha bitmap shader.
     */
    private final LoadInfoShader FAILED_SHADER = new LoadInfoShader(new BitmapShader(
            Image.INSTANCE.createBitmap(1, 1, Bitmap.Config.ALPHA_8),
            Shader.TileMode.CLAMP, Shader.TileMode.CLAMP), 1, 1, null);

    private PainterResources() {
    }

    /**
     * Runs when the Observable is subscribed. If clear already removed the entry, the subscriber
     * completes at once. If the shader is already known, the result is delivered right away. Only
     * the creating call starts the load, and it does so after the lock is released.
     */
    private void subscribeLoad(LoadInfo loadInfo, boolean start, Subscriber<? super LoadInfoShader> subscriber) {
        synchronized (lock) {
            if (listLoad.contains(loadInfo)) {
                loadInfo.subscribers.add(subscriber);
                if (loadInfo.shader != null) {
                    loadInfo.sendResults();
                }
            } else {
                subscriber.onCompleted();
                return;
            }
        }
        if (start) {
            load(loadInfo);
        }
    }

    /**
     * Both callbacks store the result before notifying, so subscribers that arrive later are
     * answered straight from subscribeLoad.
     */
    private void load(LoadInfo loadInfo) {
        TextureManager.getInstance().getBitmap(loadInfo.texture, MaterialInfo.Field.diffuse,
                new BitmapTargetShader() {

                    @Override
                    public void onLoadFailed(Throwable throwable) {
                        synchronized (lock) {
                            loadInfo.shader = FAILED_SHADER;
                            sendResults(loadInfo);
                        }
                    }

                    @Override
                    protected void onLoadedBitmapShader(BitmapShader shader, int width, int height) {
                        final LoadInfoShader loadInfoNew = new LoadInfoShader(shader, width, height, null);
                        synchronized (lock) {
                            loadInfo.shader = loadInfoNew;
                            sendResults(loadInfo);
                        }
                    }
                });
    }

    /**
     * Entries removed by clear are skipped, so a load that finishes afterward notifies nobody.
     */
    private void sendResults(LoadInfo loadInfo) {
        synchronized (lock) {
            if (listLoad.contains(loadInfo)) {
                loadInfo.sendResults();
            }
        }
    }

    /**
     * Waiting subscribers complete without a value if the load has not finished. Removing the
     * entries means later subscribers and late results are ignored.
     */
    public void clear() {
        synchronized (lock) {
            for (LoadInfo loadInfo : listLoad) {
                loadInfo.sendResults();
            }
            listLoad.clear();
        }
    }

    /**
     * Joins an existing entry with the same texture name. A null texture or name never matches, so
     * it always creates a new entry. If several entries match, the last one wins.
     */
    public Observable<LoadInfoShader> loadBitmapShader(Texture texture) {

        if (!enabled) {
            return Observable.just(FAILED_SHADER);
        }

        boolean start;
        LoadInfo loadInfo = null;
        synchronized (lock) {
            for (LoadInfo loadInfoIter : listLoad) {
                //noinspection ConstantConditions
                if (texture != null && texture.name != null && loadInfoIter.texture != null && texture.name.equals(loadInfoIter.texture.name)) {
                    loadInfo = loadInfoIter;
                }
            }
            // Only the call that creates the entry starts loading it. The others just subscribe.
            start = loadInfo == null;
            if (start) {
                listLoad.add(loadInfo = new LoadInfo(texture));
            }
        }

        final LoadInfo loadInfoResult = loadInfo;
        final boolean startResult = start;
        return RxUtils.background(subscriber -> subscribeLoad(loadInfoResult, startResult, subscriber));
    }

    /**
     * When disabled, loadBitmapShader returns the failed sentinel without creating or caching any
     * entry.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
