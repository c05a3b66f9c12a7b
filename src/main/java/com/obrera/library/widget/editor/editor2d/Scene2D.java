/*
 * Keeps the 2D editor's current scene, a level-ordered set of project items, together with the
 * active floor's rulers and the selected item, and answers drawing and hit-test queries over them.
 * setProject stores the rulers and the read-only flag, then hands loadProject to
 * RxUtils.background; loadProject builds a fresh Scene2DState and swaps it in under lockState.
 * Queries fetch the state through getState, which reads the reference under that lock. loadProject
 * adds no rulers to the state; getRulers asks the rulers object for the active floor on each call,
 * and the queries merge those rulers in.
 */
package com.obrera.library.widget.editor.editor2d;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;

import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemEarth;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemGrid;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPoint;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRuler;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.services.Key;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.BundleBuilder;
import com.obrera.library.services.utility.BundleParser;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditor;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditorUI;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableUITargetLines;
import com.obrera.library.widget.editor.editor2d.drawable.DrawablesEditor;
import com.obrera.library.widget.editor.editor2d.drawable.gizmo.DrawableUIGizmo;
import com.obrera.library.widget.editor.editor2d.painter.PainterResources;
import com.obrera.library.widget.editor.projectresources.ProjectRulers;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class Scene2D {

    /**
     * Starts with a null project, so Scene2DState.add ignores every item until loadProject
     * replaces it; the reference is written only under lockState and read through getState.
     */
    private Scene2DState state = new Scene2DState(null);
    private final Object lockState = new Object();

    /**
     * Set by setProject and copied to a local in getRulers; null means no rulers, which yields an
     * empty array.
     */
    private ProjectRulers rulers = null;

    /**
     * Written by setSelected without locking; methods that test it more than once copy it to a
     * local first.
     */
    private Item itemSelected = null;
    /**
     * Held only while loadProject reads the earth, the active floor and its children and fills the
     * new state.
     */
    private final Object lock = new Object();
    /**
     * When true, setSelected refuses every change.
     */
    private boolean readOnly = false;

    /**
     * Overlay drawables, one of each kind; getDrawablesUI returns this same array on every call.
     */
    private final DrawableEditorUI[] drawablesUI = new DrawableEditorUI[]{
            new DrawableUITargetLines(), new DrawableUIGizmo()
    };

    /**
     * Builds the new state separately and publishes it only once it is complete, so readers see
     * either the old scene or the full new one. The order of adds is earth, then grid, then each
     * child of the active floor, and this fixes their order inside each level list. A null project
     * leaves the state unchanged and only completes the subscriber, with no onNext.
     */
    private void loadProject(final ItemProject itemProject, final boolean updateDrawables, final Subscriber subscriber) {
        if (itemProject != null) {
            // Clearing shared painter resources and resetting drawables happen only when
            // updateDrawables is set; otherwise existing drawables are reused.
            if (updateDrawables) {
                PainterResources.INSTANCE.clear();
            }

            final Scene2DState stateNew;

            synchronized (lock) {
                final ItemEarth itemEarth = itemProject.getEarth();
                final ItemFloor itemFloor = itemProject.getActiveFloor();

                if (updateDrawables) {
                    itemEarth.resetDrawable();
                }

                stateNew = new Scene2DState(itemProject);
                // The earth receives the floor numbered one less than the active one, so active
                // floor 2 passes floor 1; the value setFloorBefore returns is what gets added.
                stateNew.add(itemEarth.setFloorBefore(itemProject.getFloor(itemProject.getActiveFloorNumber() - 1)));
                stateNew.add(new ItemGrid(itemEarth));

                if (itemFloor != null) {
                    final Item[] children = itemFloor.getChildren();

                    if (children != null) {
                        for (Item itemDeck : children) {
                            // Only ground children get their drawable reset; other children keep
                            // theirs.
                            if (updateDrawables) {
                                if (itemDeck instanceof ItemGround) {
                                    itemDeck.resetDrawable();
                                }
                            }

                            stateNew.add(itemDeck);
                        }
                    }
                }
            }

            synchronized (lockState) {
                state = stateNew;
            }

            // Emits once, after the swap; completion follows in both branches.
            subscriber.onNext(null);
        }

        subscriber.onCompleted();
    }

    private Scene2DState getState() {
        synchronized (lockState) {
            return state;
        }
    }

    /**
     * Depth-first pre-order: the item is appended before its descendants into the caller's list,
     * which is also returned, and null adds nothing. For example, A with children B and C, where B
     * has child D, gives [A, B, D, C].
     */
    private List<Item> getWithChildren(final Item item, final List<Item> list) {
        if (item != null) {
            list.add(item);

            final Item[] children = item.getChildren();
            if (children != null) {
                for (Item child : children) {
                    getWithChildren(child, list);
                }
            }
        }

        return list;
    }

    public void add(final Item item) {
        getState().add(item);
    }

    /**
     * Rectangle from the origin to the earth's size, so a 20 by 10 earth gives (0, 0, 20, 10);
     * with no earth it stays empty.
     */
    public RectF getBounds() {
        final RectF pointF = new RectF();
        final ItemGrid earth = getState().itemProject.getEarth();

        if (earth != null) {
            final PointF size = earth.getSize();

            pointF.right = size.x;
            pointF.bottom = size.y;
        }

        return pointF;
    }

    /**
     * Scene drawables come first, in level order from the state. Each ruler's own drawables
     * follow, then its children's, so ruler graphics end up after every scene drawable in the
     * list.
     */
    public List<DrawableEditor> getDrawables() {
        final List<DrawableEditor> list = getState().getDrawables();
        final ItemRuler[] rulers = getRulers();

        for (ItemRuler ruler : rulers) {
            final DrawablesEditor drawableInstances = ruler.getDrawableInstances();
            if (drawableInstances != null) {
                Collections.addAll(list, drawableInstances.list);
            }

            final Item[] children = ruler.getChildren();
            if (children != null) {
                for (Item child : children) {
                    final DrawablesEditor childDrawableInstances = child.getDrawableInstances();

                    if (childDrawableInstances != null) {
                        Collections.addAll(list, childDrawableInstances.list);
                    }
                }
            }
        }

        return list;
    }

    public DrawableEditorUI[] getDrawablesUI(){
        return drawablesUI;
    }

    public ItemProject getItemProject() {
        return getState().itemProject;
    }

    /**
     * State items come first, then each ruler followed by its children; this is the order
     * saveState records.
     */
    public List<Item> getItems() {
        final List<Item> list = getState().getItems();
        final ItemRuler[] rulers = getRulers();

        for (ItemRuler ruler : rulers) {
            list.add(ruler);

            final Item[] children = ruler.getChildren();
            if (children != null) {
                Collections.addAll(list, children);
            }
        }

        return list;
    }

    /**
     * Collects every item whose drawables contain the point, without duplicates. Rulers are
     * scanned from last to first, with each ruler's children before the ruler itself. Then each
     * level group from the state is scanned from its end backward, skipping ItemEarth, and ItemNs
     * and ItemPr are reported only when the view options' objects flag is set.
     */
    public Item[] getItemsAtPoint(final PointF realPoint, final ViewOptions viewOptionsProjectRead) {
        final List<Item> list = new LinkedList<>();
        final ItemRuler[] rulers = getRulers();

        for (int j = rulers.length - 1; j >= 0; j--) {
            final ItemRuler item = rulers[j];

            final Item[] children = item.getChildren();
            if (children != null) {
                for (Item child : children) {
                    final DrawablesEditor childDrawableInstances = child.getDrawableInstances();
                    if (childDrawableInstances != null && childDrawableInstances.contains(realPoint)) {
                        if (!list.contains(child)) {
                            list.add(child);
                        }
                    }
                }
            }

            final DrawablesEditor drawableInstances = item.getDrawableInstances();
            if (drawableInstances != null && drawableInstances.contains(realPoint)) {
                if (!list.contains(item)) {
                    list.add(item);
                }
            }
        }

        for (List<Item> items : getState().getItemsGroupedByLevels()) {
            for (int j = items.size() - 1; j >= 0; j--) {
                final Item size = items.get(j);

                if (!(size instanceof ItemEarth)) {
                    final DrawablesEditor itemDrawables = size.getDrawableInstances();
                    if (itemDrawables != null) {
                        if (viewOptionsProjectRead.objects || (!(size instanceof ItemNs) && !(size instanceof ItemPr))) {
                            if (itemDrawables.contains(realPoint)) {
                                if (!list.contains(size)) {
                                    list.add(size);
                                }
                            }
                        }
                    }
                }
            }
        }

        return list.toArray(new Item[]{});
    }

    /**
     * Reads the field once, so a concurrent setProject cannot null it between the check and the
     * call.
     */
    public ItemRuler[] getRulers() {
        final ProjectRulers rulers = this.rulers;
        return rulers == null ? new ItemRuler[]{} : rulers.getForActiveFloor(getState().itemProject);
    }

    public Item getSelected() {
        return itemSelected;
    }

    /**
     * Returns one item in strict priority. First comes the selected wall or point if it is hit,
     * then one of the selected wall's points. Next come rulers from last to first, with children
     * before their ruler. Last come the level groups in the order the state returns them, each
     * scanned from its end.
     */
    public Item getTopItemAtPoint(final PointF realPoint, final ViewOptions viewOptionsProjectRead) {
        final Item itemSelected = this.itemSelected;
        Item item = null;
        if (itemSelected instanceof ItemWall || itemSelected instanceof ItemPoint) {
            final DrawablesEditor itemDrawables = itemSelected.getDrawableInstances();
            if (itemDrawables != null && itemDrawables.contains(realPoint)) {
                return itemSelected;
            }

            if (itemSelected instanceof ItemWall) {
                final ItemPoint[] points = ((ItemWall) itemSelected).getPoints();
                for (Item point : points) {
                    if (point != null) {
                        final DrawablesEditor itemPointDrawables = point.getDrawableInstances();
                        if (itemPointDrawables != null && itemPointDrawables.contains(realPoint)) {
                            return point;
                        }
                    }
                }
            }
        }

        final ItemRuler[] rulers = getRulers();

        for (int j = rulers.length - 1; j >= 0; j--) {
            final ItemRuler ruler = rulers[j];

            final Item[] children = ruler.getChildren();
            if (children != null) {
                for (Item child : children) {
                    final DrawablesEditor drawableInstances = child.getDrawableInstances();
                    if (drawableInstances != null) {
                        if (drawableInstances.contains(realPoint)) {
                            return child;
                        }
                    }
                }
            }

            final DrawablesEditor drawableInstances = ruler.getDrawableInstances();
            if (drawableInstances != null) {
                if (drawableInstances.contains(realPoint)) {
                    return ruler;
                }
            }
        }

        for (List<Item> items : getState().getItemsGroupedByLevels()) {
            for (int j = items.size() - 1; j >= 0; j--) {
                final Item item1 = items.get(j);
                // Unlike getItemsAtPoint, this scan does not skip ItemEarth.
                final DrawablesEditor itemsDrawable = item1.getDrawableInstances();

                if (itemsDrawable != null) {
                    if (viewOptionsProjectRead.objects || (!(item1 instanceof ItemNs) && !(item1 instanceof ItemPr))) {
                        if (itemsDrawable.contains(realPoint)) {
                            if (item == null) {
                                // a hidden wall is remembered as a fallback, other hits win over it
                                if (item1 instanceof ItemWall) {
                                    item = item1;
                                    if (((ItemWall) item1).hidden) {
                                        continue;
                                    }
                                }
                                return item1;
                            }
                            // Once a hidden wall is held, only a visible wall in the same level
                            // replaces it; any other hit in that level is passed over.
                            if (item1 instanceof ItemWall && !((ItemWall) item1).hidden) {
                                return item1;
                            }
                        }
                    }
                }
            }

            // A held hidden wall is returned at the end of its level, before later levels are
            // checked. For example, a hidden wall and then a non-wall hit in one level returns the
            // hidden wall.
            if (item != null) {
                return item;
            }
        }

        return null;
    }

    /**
     * False for a null item or for one without drawables.
     */
    public boolean isItemAtPoint(final Item item1, final PointF realPoint) {
        final DrawablesEditor drawables = item1 == null ? null : item1.getDrawableInstances();
        return drawables != null && drawables.contains(realPoint);
    }

    /**
     * Each item is removed together with its whole tree, all from the same state snapshot.
     */
    public void remove(final Item[] items) {
        final Scene2DState state = getState();

        for (Item item: items) {
            state.remove(item);
        }
    }

    /**
     * Returns early unless the nested bundle holds the selected and order keys that saveState
     * writes. The selection is restored by uid through setSelected, so it is skipped in read-only
     * mode. Otherwise the selected items are moved to the end of their level lists before the
     * rebuild below.
     */
    public void restoreState(final Bundle bundle) {
        final BundleParser bundleParser = new BundleParser(bundle);
        final BundleParser bundleParserThis = new BundleParser(bundleParser.getBundle(Key.scene2D, null));

        if (!bundleParserThis.contains(Key.selected, Key.order)) {
            return;
        }

        final String selected = bundleParserThis.getString(Key.selected, null);

        if (selected != null) {
            setSelected(getItemProject().getChild(selected));
        }

        final String[] order = bundleParserThis.getStringArray(Key.order, null);

        if (order == null) {
            return;
        }

        final Scene2DState state = getState();
        final List<Item> itemsOld = state.getItems();
        final Map<String, Item> orderItems = new HashMap<>();

        for (Item item : itemsOld) {
            orderItems.put(item.getUid(), item);
        }

        // Rebuilds the state in the saved order: each saved uid is taken out of the map and added,
        // and uids with no current item give null, which add ignores. Items the saved order does
        // not name follow in HashMap iteration order, which is unspecified. For example, saved [b,
        // a] with current items a, b, c gives b, a, then c.
        final Scene2DState stateNew = new Scene2DState(state.itemProject);

        for (String orderUid : order) {
            stateNew.add(orderItems.remove(orderUid));
        }

        for (String orderUid : orderItems.keySet().toArray(new String[]{})) {
            stateNew.add(orderItems.remove(orderUid));
        }

        synchronized (lockState) {
            this.state = stateNew;
        }
    }

    /**
     * Stores under the scene2D key the uid of every item in getItems order, rulers included, plus
     * the selected uid or null.
     */
    public void saveState(final Bundle bundle) {
        final List<String> order = new LinkedList<>();

        for (Item item : getState().getItems()) {
            order.add(item.getUid());
        }

        final Item itemSelected = this.itemSelected;
        bundle.putBundle(Key.scene2D.key, new BundleBuilder().set(Key.order, order).set(Key.selected, itemSelected == null ? null : itemSelected.getUid()).build());
    }

    /**
     * readOnly and rulers are assigned at call time; building the state is left to loadProject,
     * run through RxUtils.background.
     */
    public Observable<Void> setProject(final ItemProject itemProject, final ProjectRulers rulers, final boolean readOnly, final boolean updateDrawables) {
        this.readOnly = readOnly;
        this.rulers = rulers;

        return RxUtils.background(subscriber -> loadProject(itemProject, updateDrawables, subscriber));
    }

    /**
     * Returns false and changes nothing in read-only mode or when the item is already selected.
     * Otherwise the item and all its descendants move to the end of each level list they sit in;
     * null clears the selection and moves nothing.
     */
    public boolean setSelected(final Item item) {
        if (!readOnly && item != itemSelected) {
            final Scene2DState state = getState();

            itemSelected = item;

            state.setSelected(getWithChildren(item, new ArrayList<>()));
            return true;
        }
        return false;
    }

    public void remove(final Item item) {
        getState().remove(item);
    }
}
