/*
 * Loads 3D instances for a set of items on a worker thread and swaps them into a Scene3D through a
 * callback posted to the scene. Each entry point builds a LoadTaskInfo, which drops duplicate
 * items and captures the scene's set iteration; create wraps one LoaderTask run in an Observable
 * that subscribes on the thread pool, observes on the main thread and is handed to
 * RxObservableComputationOneAtATime under a key made from the group. load runs each builder's
 * background stage, then posts loadOnRenderThread, which builds the instances, replaces the items'
 * old ones in the scene and emits them. A stop or failure emits an empty array and completes
 * instead.
 */
package com.obrera.library.widget.editor.editor3d.model;

import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.rx.RxObservableComputationOneAtATime;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.widget.editor.editaction.EditActionProvider;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;
import com.obrera.library.widget.editor.editor3d.model.builder.Model3DBuilderFactory;
import com.obrera.library.widget.editor.editor3d.model.builder.Model3DBuilderInstance;
import com.obrera.library.widget.editor.editor3d.model.builder.Model3DBuilderModel;
import com.obrera.library.widget.editor.editor3d.scene3d.Scene3D;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;

public class Model3DLoaderTask {

    private static class LoaderTask {

        private final Subscriber<? super Model3DInstance[]> subscriber;
        private final LoadTaskInfo info;

        private void postLoadOnRenderThread(List<Model3DBuilderInstance> builders, Model3DBuilderInstance ruler) {

            loadOnRenderThread(builders, ruler);
        }

        /**
         * A dropped subscriber ends the task silently; a disposed scene ends it through onFailed,
         * which emits the empty result. Callers return as soon as this is true.
         */
        private boolean isStopped() {

            if (subscriber.isUnsubscribed()) {

                return true;
            }

            if(info.scene.isDisposed()) {

                onFailed();

                return true;
            }

            return false;
        }

        private void load() {

            if (isStopped()) {

                return;
            }

            final Scene3D scene = info.scene;
            // Builders cover each listed item and, depth-first, all of its children.
            final List<Model3DBuilderInstance> loadBuilders = createBuilders(info.listLoad, scene.getItemProject());
            final AssetManager3D assetMan = info.manager;
            // The placeholder builder is prepared first because every instance is later created
            // with it as the ruler.
            final Model3DBuilderInstance ruler = scene.getBuilderPlaceholder();

            ruler.buildBackground(assetMan);

            for (Model3DBuilderInstance b : loadBuilders) {

                if (isStopped()) {

                    return;
                }

                b.buildBackground(assetMan);

                if(b.getBuilder() instanceof Model3DBuilderModel) {

                    // A model that failed to load is reported through the asset manager, but the
                    // remaining builders still run.
                    final ErrorMessageException e = ErrorMessageException.extract(((Model3DBuilderModel)b.getBuilder()).getLoadException());

                    if(e != null) {

                        assetMan.showError(e);
                    }
                }
            }

            // Only a true result from postOrTimeout ends here; false, like a timeout at the 2000
            // limit passed, falls through to onFailed so the subscriber still completes.
            if (isStopped() || scene.postOrTimeout(2000, () -> postLoadOnRenderThread(loadBuilders, ruler))) {

                return;
            }

            onFailed();
        }

        private void loadOnRenderThread(List<Model3DBuilderInstance> loadBuilders, Model3DBuilderInstance ruler) {

            final Scene3D scene = info.scene;
            final AssetManager3D assetMan = info.manager;

            try {

                final List<Model3DInstance> instances = new LinkedList<>();

                // The ruler is built before the other builders here too; builders whose get
                // returns null add no instance.
                ruler.build(scene.getApplication(), assetMan);

                for (Model3DBuilderInstance i : loadBuilders) {

                    if (isStopped()) {

                        return;
                    }

                    i.build(scene.getApplication(), assetMan);

                    final Model3DInstance instance = i.get(scene.getApplication(), ruler, assetMan);

                    if (instance != null) {

                        instances.add(instance);
                    }
                }

                // With reselect the first new instance's item is selected, without it the scene's
                // current selection stays, and with no instances nothing is selected.
                Item selected = scene.getSelectedItem();

                if (isStopped()) {

                    return;
                }

                if (!instances.isEmpty()) {

                    if (info.reselect) {

                        selected = instances.get(0).item;
                    }
                } else {

                    selected = null;
                }

                // Old instances of these items are removed, once their replacements are built,
                // using the scene iteration captured when the task was created.
                scene.remove(info.listLoad, info.sceneSetIteration);
                scene.add(instances, selected, info.sceneSetIteration);

                subscriber.onNext(instances.toArray(new Model3DInstance[0]));
                subscriber.onCompleted();

                repeatLoaderIfNeeded();
            } catch (Throwable e) {

                // Any exception, including one from the scene update, turns into the empty result.
                onFailed();
            }
        }

        private void onFailed() {

            subscriber.onNext(new Model3DInstance[0]);
            subscriber.onCompleted();

            repeatLoaderIfNeeded();
        }

        /**
         * Only queue(Item, EditActionProvider, String) sets repeatLoadWhenPossible, so only those
         * tasks restart the scene's repeat loader, after success or failure alike.
         */
        private void repeatLoaderIfNeeded() {

            if(info.repeatLoadWhenPossible) {

                info.scene.repeatLoaderRestart();
            }
        }

        private LoaderTask(Subscriber<? super Model3DInstance[]> subscriber, LoadTaskInfo info) {

            this.subscriber = subscriber;
            this.info = info;
        }
    }

    private static class LoadTaskInfo {

        /**
         * Gives each task without a group its own key, e.g. auto_0, then auto_1.
         */
        private final static AtomicInteger nextEmptyGroupId = new AtomicInteger();

        private final Item[] listLoad;
        private final Scene3D scene;
        private final AssetManager3D manager;
        private final boolean reselect, repeatLoadWhenPossible;
        private final long sceneSetIteration;
        private final String group;

        private LoadTaskInfo(Item[] items, AssetManager3D manager, Scene3D scene, boolean reSelect, boolean repeatLoadWhenPossible, String group) {

            // Duplicates are dropped by equals, keeping first-seen order: [a, b, a] becomes [a,
            // b].
            final List<Item> list = new ArrayList<>();

            for (Item item : items) {

                if (!list.contains(item)) {

                    list.add(item);
                }
            }

            this.listLoad = list.toArray(new Item[0]);
            this.manager = manager;
            this.scene = scene;
            this.reselect = reSelect;
            this.repeatLoadWhenPossible = repeatLoadWhenPossible;
            this.group = group == null ? "auto_" + (nextEmptyGroupId.getAndIncrement()) : group;
            // Captured when the task is created, not when it runs.
            this.sceneSetIteration = scene.getSceneSetIteration();
        }
    }

    private static void addBuilders(Item item, ItemProject project, Model3DBuilderFactory factory, List<Model3DBuilderInstance> list) {

        if(item == null) {

            return;
        }

        final ItemFloor floor = project.getItemFloor(item);
        final ItemFloor floorCurrent = project.getActiveFloor();

        // The flag tells the builder whether the item sits on the active floor; the z offset
        // stacks the floors below it.
        Model3DBuilderInstance.create(list, item, factory, floor == floorCurrent, getZOffset(floor, project));

        final Item[] children = item.getChildren();

        if (children != null && children.length > 0) {

            for (Item child : children) {

                addBuilders(child, project, factory, list);
            }
        }
    }

    private static List<Model3DBuilderInstance> createBuilders(Item[] items, ItemProject project) {

        final ArrayList<Model3DBuilderInstance> list = new ArrayList<>();
        final Model3DBuilderFactory factory = new Model3DBuilderFactory();

        for (Item item : items) {

            addBuilders(item, project, factory, list);
        }

        return list;
    }

    // sum of the heights of the floors below the target floor
    private static float getZOffset(ItemFloor target, ItemProject project) {

        // Example: floors of height 3 and 2.5 with the third as target give 5.5; a target not in
        // the array gets the sum of all heights, a null target 0, and null entries are skipped.
        float height = 0;

        if(target != null) {

            for (ItemFloor floor : project.getFloorArray()) {

                if(floor != null) {

                    if(floor == target) {

                        return height;
                    }

                    height += floor.getHeight();
                }
            }
        }

        return height;
    }

    /**
     * Observable.create runs load once per subscription, so nothing loads until a subscriber
     * attaches.
     */
    private static Observable<Model3DInstance[]> create(LoadTaskInfo info) {

        return RxObservableComputationOneAtATime.create("load_task_" + info.group, Observable
                .<Model3DInstance[]>create(subscriber -> new LoaderTask(subscriber, info).load())
                .subscribeOn(RxSchedulers.threadPool)
                .observeOn(RxSchedulers.mainThread));
    }

    /**
     * Returns without subscribing and never requests a repeat restart; the caller subscribes.
     */
    public static Observable<Model3DInstance[]> create(Item[] listLoad, AssetManager3D manager, Scene3D scene, boolean reSelect) {

        return create(new LoadTaskInfo(listLoad, manager, scene, reSelect, false, null));
    }

    /**
     * Subscribes at once, reselecting the loaded item and asking for a repeat restart when done.
     */
    public static void queue(Item item, EditActionProvider provider, String group) {

        create(new LoadTaskInfo(new Item[]{item}, provider.assetManager, provider.scene3D, true, true, group)).subscribe(new RxSubscriberSafe<>());
    }

    public static void queue(Item[] listLoad, AssetManager3D manager, Scene3D scene, boolean reSelect, String group) {

        create(new LoadTaskInfo(listLoad, manager, scene, reSelect, false, group)).subscribe(new RxSubscriberSafe<>());
    }
}
