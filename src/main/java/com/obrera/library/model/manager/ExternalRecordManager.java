/*
 * Saves records on a thread pool and then drains the stored table in a few small batches. Each
 * record goes to the subclass post hook and is deleted only if the hook returns true. A flag under
 * a lock lets one drain run at a time, and a call made during a drain returns at once without
 * posting.
 */
package com.obrera.library.model.manager;

import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.SystemUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Records are saved locally first and later sent with the `post()` method;
 * records that were sent successfully are deleted.
 *
 * @param <T> stored record type
 */
@SuppressWarnings("WeakerAccess")
public abstract class ExternalRecordManager<T extends Model> implements Manager {

    /**
     * Guards inProgress; it is held only to test and flip the flag, never while posting.
     */
    private final Object lock = new Object();
    private boolean inProgress = false;

    /**
     * Only the caller that flips the flag drains. The finally block clears it even if postInternal
     * throws, so a failed drain does not block later ones.
     */
    private void postPendingIfIdle() {
        boolean start;
        synchronized (lock) {
            start = !inProgress;
            if (start) inProgress = true;
        }
        try {
            if (start) postInternal();
        } finally {
            synchronized (lock) {
                if (start) inProgress = false;
            }
        }
    }

    private void saveModel(Model model) {
        //noinspection unchecked
        save((T) model);
    }

    @SuppressWarnings("unchecked")
    private void postInternal() {
        // One run reads at most 5 batches of COUNT records, 25 in total. Records whose post fails
        // are not deleted, so later batches may read them again.
        final int COUNT = 5;

        B:
        {
            for (int i = 0, n = 5; i < n; i++) {
                List<T> items;

                try {
                    items = new Select().from(getModelClass()).limit(COUNT).execute();
                } catch (Throwable e) {
                    // A failed query ends the run quietly, and the records wait for the next post
                    // call.
                    break B;
                }

                if (items == null || items.isEmpty()) break B;

                final Iterator<T> iterator = items.iterator();
                T item;
                while (iterator.hasNext()) {
                    item = iterator.next();
                    if (post(item)) item.delete();
                    // The 10-second pause comes between records in a batch, not after the last
                    // one, so batches follow each other with no pause.
                    if (iterator.hasNext()) {
                        SystemUtils.sleepQuiet(10 * 1000L);
                    }
                }
            }
        }
    }

    public Observable<Void> post() {
        // Nothing runs until subscribed, and the drain then runs on the thread pool.
        return RxUtils.fromRunnableVoid(this::postPendingIfIdle).subscribeOn(RxSchedulers.threadPool);
    }

    protected void save(T record) {
        record.save();
    }

    public void saveAndPost(T record) {
        // Fire-and-forget: RxSubscriberSafe is the subscriber, so callers get no result.
        saveAndPostObserve(record).subscribe(new RxSubscriberSafe<>());
    }

    public Observable<Void> saveAndPostObserve(T record) {
        // concatWith starts the drain only after the save completes, so the new record can be part
        // of it.
        return RxUtils.fromRunnableVoid(() -> saveModel(record))
            .subscribeOn(RxSchedulers.threadPool)
            .concatWith(post());
    }

    /**
     * Any Throwable from the hook, JSONException included, counts as failure and keeps the record.
     */
    private boolean post(T record) {
        try {
            return post(record, new JSONObject());
        } catch (Throwable e) {
            return false;
        }
    }

    protected abstract Class<T> getModelClass();

    /**
     * Gets an empty JSONObject to fill and send; true marks the record sent.
     */
    protected abstract boolean post(T record, JSONObject structure) throws JSONException;
}
