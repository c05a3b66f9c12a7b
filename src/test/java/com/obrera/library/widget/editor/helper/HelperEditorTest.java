/*
 * Drives the 2D editor end to end under Robolectric. Before each test the app starts, built-in
 * catalog data loads, stored projects are cleared, the editor opens in a host activity, and its
 * texture view is handed a surface so painting starts. Tests then act as a user would: they add
 * catalog items, tap and drag at screen points converted from plan points, and click toolbar
 * actions built through the helper's own menu code. They then check the active floor's items,
 * layouts and undo. Results appear asynchronously, so steps mix main-looper idling, real sleeps
 * and polling through TestSupport.waitFor. Later tests work the catalog panel and the floors
 * popup, finding views by walking the view tree.
 */
package com.obrera.library.widget.editor.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.badlogic.gdx.math.Vector3;
import com.obrera.library.R;
import com.obrera.library.TestSupport;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.purchase.PremiumFeaturesDialog;
import com.obrera.library.activity.fragment.projects.Project2D;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPoint;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.model.manager.SearchManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor.ItemAddSource;
import com.obrera.library.model.payments.ProductSkuType;
import com.obrera.library.services.Events;
import com.obrera.library.widget.editor.catalog.CatalogCategoryView;
import com.obrera.library.widget.Toolbar;
import com.obrera.library.widget.editor.catalog.CatalogItemView;
import com.obrera.library.widget.editor.catalog.CatalogSearchResultsView;
import com.obrera.library.widget.editor.catalog.CatalogView;
import com.obrera.library.widget.editor.editor2d.Editor2D;
import com.obrera.library.widget.editor.popup.floors.FloorsPopupView;
import com.obrera.library.widget.editor.popup.floors.view.FloorButtonView;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;

/**
 * The 2D project editor as its screen (Project2D) joins it, hosted in a plain activity, on a new
 * project: catalog items, moves, the gizmo, the menu actions on the selection, floors and the
 * catalog panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HelperEditorTest.Surface.class)
public class HelperEditorTest {

    /**
     * The drawing surface a device gives the editor's texture view (Robolectric gives none).
     */
    @Implements(TextureView.class)
    public static class Surface extends ShadowView {
        /**
         * The shadowed TextureView itself, needed to read its current size.
         */
        @RealObject
        private TextureView view;

        @Implementation
        protected Canvas lockCanvas() {
            // Each lock returns a fresh bitmap-backed canvas sized to the view, so the editor can
            // paint.
            return new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        }

        /**
         * Posting does nothing: painted frames are dropped, and tests look only at the model and
         * selection.
         */
        @Implementation
        protected void unlockCanvasAndPost(Canvas canvas) {
        }
    }

    private AppCompatActivity activity;
    private HelperEditor helper;
    private Editor2D editor;
    /**
     * Catalog source for add(); it must be initialized before any catalog id is looked up.
     */
    private BuiltInDataManager builtInData;

    @Before
    public void setUp() throws Throwable {
        TestSupport.startApp();
        builtInData = TestSupport.builtInData();
        // initialize() returns an observable; blocking to its last value ensures the catalog is
        // loaded before the editor opens.
        builtInData.initialize().toBlocking().lastOrDefault(null);
        // Cleared so each test opens a new, empty project rather than one saved by an earlier
        // test.
        HelperProjectPersistence.clear();
        activity = TestSupport.host();
        helper = TestSupport.openEditor(activity, new Bundle());
        editor = (Editor2D) helper.getEditor();
        // The platform hands the editor its drawing surface; the painter starts on it.
        editor.onSurfaceTextureAvailable(null, editor.getWidth(), editor.getHeight());
        TestSupport.await(editor.waitForInitialization());
        // The extra 300 ms gives the painter time to settle after initialization reports done.
        sleep(300);
    }

    @After
    public void tearDown() {
        // The surface is released before the app ends, mirroring the setup order in reverse.
        editor.onSurfaceTextureDestroyed(null);
        TestSupport.endApp();
    }

    // ****************************************************
    // Helpers
    // ****************************************************

    private static void idle() {
        // Advances the main looper's clock by 10 ms, running any posted work that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /**
     * Wraps InterruptedException as unchecked so helpers and lambdas need no throws clause.
     */
    private static void sleep(final long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A mutable snapshot of the active floor's children; a null child array counts as an empty
     * floor, and later changes to the floor do not alter the copy.
     */
    private List<Item> items() {
        final Item[] children = helper.getItemProject().getActiveFloor().getChildren();
        return children == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(children));
    }

    /**
     * Finds the new item as the difference of the floor before and after the add, and fails unless
     * exactly one item appeared. A null position leaves the placement to the editor.
     */
    private Item add(final String catalogId, final PointF position) {
        final List<Item> before = items();
        helper.addItem(builtInData.getCatalogItem(catalogId), position, ItemAddSource.catalog_click);
        idle();
        final List<Item> after = items();
        after.removeAll(before);
        assertEquals(1, after.size());
        return after.get(0);
    }

    private void select(final Item item) {
        helper.select(item);
        // Selection reaches the editor asynchronously, so this polls until it matches;
        // select(null) waits for no selection.
        TestSupport.waitFor(() -> editor.getSelectedItem() == item);
    }

    /**
     * Builds the toolbar for the selection and clicks one of its actions.
     */
    private void menu(final int id) {
        // A fresh menu each time, so visibility and enabled state reflect the current selection.
        final Menu menu = new MenuBuilder(activity);
        helper.onCreateOptionsMenu(activity.getMenuInflater(), menu);
        final MenuItem item = menu.findItem(id);
        // Fails early with a message if the action is hidden or disabled for the current
        // selection.
        assertTrue("menu action shown", item.isVisible() && item.isEnabled());
        assertTrue(helper.onOptionsItemSelected(activity, item));
        idle();
    }

    /**
     * The item's layout position in plan coordinates.
     */
    private static Vector2 position(final Item item) {
        return item.getLayout(new ItemLayout()).getPosition(new Vector2());
    }

    private PointF onScreen(final Vector2 point) {
        // Plan point to screen pixels, as used for touch coordinates; project() does the reverse.
        return editor.unproject(new Vector3(point.x, point.y, 0));
    }

    private void touch(final int action, final PointF point) {
        final long now = SystemClock.uptimeMillis();
        // Down time and event time are equal, and meta state is 0.
        final MotionEvent event = MotionEvent.obtain(now, now, action, point.x, point.y, 0);
        editor.dispatchTouchEvent(event);
        // Returned to the pool only after dispatch, since the editor reads it synchronously.
        event.recycle();
    }

    /**
     * A drag with the finger from one point of the plan to another; the editor starts moving an
     * item only after a short hold.
     */
    private void drag(final Vector2 from, final Vector2 to, final BooleanSupplier painted) {
        idle();
        // Waits out any earlier gesture so this one is not read as part of it.
        sleep(500);
        touch(MotionEvent.ACTION_DOWN, onScreen(from));
        // Held 300 ms before moving, so the editor starts moving the item.
        sleep(300);
        // A single move jumps straight to the target point.
        touch(MotionEvent.ACTION_MOVE, onScreen(to));
        // The finger is lifted only after the caller's condition shows the move took effect; an
        // earlier lift could cancel or cut it short.
        TestSupport.waitFor(painted);
        touch(MotionEvent.ACTION_UP, onScreen(to));
        idle();
    }

    private void tap(final Vector2 point) {
        idle();
        // A gap after earlier gestures; down and up follow at once, so the editor sees a tap
        // rather than a hold.
        sleep(300);
        touch(MotionEvent.ACTION_DOWN, onScreen(point));
        touch(MotionEvent.ACTION_UP, onScreen(point));
        idle();
    }

    /**
     * Sets the view options as the settings dialog does; the editor takes them up as it reloads.
     */
    private void options(final ViewOptions options) {
        helper.setViewOptions(options);
        // About half a second of real time with the looper idled between sleeps, long enough for
        // the reload to pick up the options.
        for (int i = 0; i < 50; i++) {
            idle();
            sleep(10);
        }
    }

    private static Vector2 at(final ItemPoint point) {
        // Reads the point's plan coordinates into a new vector.
        return point.getPoint(new Vector2(), true);
    }

    private static ItemWall[] walls(final ItemRoom room) {
        // Casts the whole child array, so it must be an ItemWall[] at runtime or this throws
        // ClassCastException.
        return (ItemWall[]) room.getChildren();
    }

    /**
     * Depth-first, pre-order search that includes the root itself, so results come in view-tree
     * order.
     */
    private static <T extends View> List<T> find(final View root, final Class<T> type) {
        final List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    // ****************************************************
    // Tests
    // ****************************************************

    @Test
    public void aCatalogItemIsAddedUndoneAndRedone() {
        // The item comes from catalog id 103, and its model id matches that id.
        final Item sofa = add("103", null);
        assertEquals("103", ((ItemNs) sofa).getModelId());

        menu(R.id.action_undo);
        assertFalse(items().contains(sofa));

        menu(R.id.action_redo);
        assertEquals(1, items().size());
        // Compared by uid, since redo may restore the item as a different instance.
        assertEquals(sofa.getUid(), items().get(0).getUid());
    }

    @Test
    public void aWindowDraggedNextToAWallSnapsOntoItAndIsAttached() {
        final ItemRoom room = (ItemRoom) add("room/0", null);
        final ItemWall wall = walls(room)[0];
        final Vector2 start = wall.getPoints()[0].getPoint(new Vector2(), true);
        final Vector2 end = wall.getPoints()[1].getPoint(new Vector2(), true);
        final Vector2 middle = new Vector2(start).add(end).scl(0.5f);
        // Midway between wall 0's start and wall 2's first point, taken as the room's centre;
        // outwards then points from it through wall 0's middle.
        final Vector2 centre = new Vector2(walls(room)[2].getPoints()[0].getPoint(new Vector2(), true)).add(start).scl(0.5f);
        final Vector2 outwards = new Vector2(middle).sub(centre).nor();

        // Added 150 out from the wall, too far to attach at once.
        final ItemWindow window = (ItemWindow) add("102", onScreen(new Vector2(outwards).scl(150).add(middle)));
        assertNull(window.getAttachedTo());
        select(window);

        // Dragged to 20 out from the wall middle, then held until the window reports an
        // attachment.
        drag(position(window), new Vector2(outwards).scl(20).add(middle), () -> window.getAttachedTo() != null);

        assertEquals(wall.getUid(), window.getAttachedTo());
        final Vector2 placed = position(window);
        final Vector2 along = new Vector2(end).sub(start).nor();
        final Vector2 offset = new Vector2(placed).sub(start);
        // The cross product of offset and wall direction is the perpendicular distance, so the
        // window lies on the wall line to within 0.5.
        assertEquals(0, offset.x * along.y - offset.y * along.x, 0.5f);
        // At least one coordinate is a multiple of 10, showing the position snapped to the grid.
        assertEquals(0, Math.min(Math.abs(placed.x % 10), Math.abs(placed.y % 10)), 0.01f);
        // The window turns to the wall's angle minus 90.
        assertEquals(along.angle() - 90, window.getLayout(new ItemLayout()).getRotationY(), 0.5f);
    }

    @Test
    public void theGizmoResizesTheSelectionToTheGridAndTheResizeIsUndone() {
        final Item sofa = add("103", null);
        select(sofa);

        // The x difference of two screen points one pixel apart gives plan units per pixel; times
        // density it gives plan units per density pixel.
        final PointF a = editor.project(new PointF(0, 0)), b = editor.project(new PointF(1, 0));
        final float pixelSize = (b.x - a.x) * activity.getResources().getDisplayMetrics().density;
        final float margin = Math.max(10f, 20f * pixelSize);
        final Vector2 centre = position(sofa);
        // The right-hand gizmo handle: half of the larger of 75 density pixels and the 200-wide
        // sofa plus a margin on each side.
        final Vector2 handle = new Vector2(centre.x + Math.max(75f * pixelSize, 200 + 2 * margin) / 2, centre.y);

        // Dragged 53 to the right, then held until the scale changes from 1.
        drag(handle, new Vector2(handle).add(53, 0), () -> sofa.getLayout(new ItemLayout()).getScaleX() != 1f);

        final ItemLayout layout = sofa.getLayout(new ItemLayout());
        final float width = 200 * layout.getScaleX();
        // 200 + 53 = 253 before snapping; with the right edge rounded to a multiple of 10, the
        // width lands within 10 of 250.
        assertEquals(250, width, 10);
        assertEquals(0, (layout.getPositionX() + width / 2) % 10, 0.01f);
        // The left edge stays at its old place, centre.x - 100, so the resize anchors the opposite
        // side.
        assertEquals(centre.x - 100, layout.getPositionX() - width / 2, 0.01f);

        menu(R.id.action_undo);
        // Undo restores the scale exactly, hence zero tolerance.
        assertEquals(1f, sofa.getLayout(new ItemLayout()).getScaleX(), 0f);
    }

    @Test
    public void theSelectionIsDuplicatedFlippedAndDeletedWithUndo() {
        final Item sofa = add("103", null);
        select(sofa);

        menu(R.id.action_item_clone);
        assertEquals(2, items().size());
        // The copy is the second child and sits 12 right and 12 down from the original.
        assertEquals(new Vector2(position(sofa)).add(12, 12), position(items().get(1)));
        menu(R.id.action_undo);
        assertEquals(Arrays.asList(sofa), items());

        select(sofa);
        menu(R.id.action_item_flip_horizontal);
        assertTrue(sofa.getLayout(new ItemLayout()).isFlippedHorizontally());
        menu(R.id.action_undo);
        assertFalse(sofa.getLayout(new ItemLayout()).isFlippedHorizontally());

        // A second item, so the delete can be seen to remove only the selection.
        final Item window = add("102", null);
        select(sofa);
        menu(R.id.action_item_delete);
        assertEquals(Arrays.asList(window), items());
        menu(R.id.action_undo);
        // Undo puts the sofa back first, ahead of the window, with its uid unchanged.
        assertEquals(sofa.getUid(), items().get(0).getUid());
    }

    @Test
    public void aTapPicksTheWallOrTheSofaOverTheRoomFloor() {
        final ItemRoom room = (ItemRoom) add("room/0", null);
        final ItemWall wall = walls(room)[0];
        // Wall 0's start and wall 1's end are taken as opposite corners; their midpoint puts the
        // sofa in the room's middle.
        final Vector2 centre = new Vector2(at(wall.getPoints()[0])).add(at(walls(room)[1].getPoints()[1])).scl(0.5f);
        final Item sofa = add("103", onScreen(centre));
        select(null);

        // A tap on wall 0's middle must choose the wall, and a tap on the sofa the sofa, each over
        // the room floor beneath.
        tap(new Vector2(at(wall.getPoints()[0])).add(at(wall.getPoints()[1])).scl(0.5f));
        TestSupport.waitFor(() -> editor.getSelectedItem() == wall);
        select(null);
        tap(position(sofa));
        TestSupport.waitFor(() -> editor.getSelectedItem() == sofa);
    }

    @Test
    public void aTappedCornerIsDraggedWithBothItsWallsAndTheMoveIsUndone() {
        final ItemRoom room = (ItemRoom) add("room/0", null);
        // The corner exists twice, as wall 0's end and wall 1's start, and a tap may select
        // either.
        final ItemPoint end = walls(room)[0].getPoints()[1], start = walls(room)[1].getPoints()[0];
        final Vector2 corner = at(end);
        select(null);

        tap(corner);
        TestSupport.waitFor(() -> editor.getSelectedItem() == end || editor.getSelectedItem() == start);
        // The drag is 40 across and 30 down, 50 long. Both points must stay together, and the 7.1
        // slack allows about 5 off in both x and y (5√2 ≈ 7.07).
        drag(corner, new Vector2(corner).add(40, 30), () -> !at(start).equals(corner));
        assertEquals(at(start), at(end));
        assertEquals(50, at(end).dst(corner), 7.1f);

        menu(R.id.action_undo);
        assertEquals(corner, at(end));
        assertEquals(corner, at(start));
    }

    @Test
    public void theViewOptionsLockWallsMoveAWallAcrossItselfAndSnapACornerToAnother() {
        final ItemRoom room = (ItemRoom) add("room/0", null);
        final ItemRoom other = (ItemRoom) add("room/0", null);
        final Vector2 origin = position(room);
        // Set directly on the layout, outside undo, to put a second room about 600 to the right of
        // the first.
        other.setLayout(other.getLayout(new ItemLayout()).setPosition(origin.x + 605, origin.y + 5));
        final ItemPoint corner = walls(room)[0].getPoints()[1];
        final Vector2 from = at(corner);

        options(new ViewOptions.Builder(helper.getViewOptions()).setLockWalls(true).build());
        select(corner);
        // With walls locked the condition is always true, so the finger lifts right after the
        // move. The sleep and idle below give any late move time to show before the check.
        drag(from, new Vector2(from).add(100, 0), () -> true);
        sleep(500);
        idle();
        assertEquals(from, at(corner));

        // In one-dimension mode only the x part of the (-30, 40) drag reaches both ends of wall 3.
        options(new ViewOptions.Builder(helper.getViewOptions()).setLockWalls(false).setMoveWallsOnOneDimension(true).build());
        final ItemWall left = walls(room)[3];
        final Vector2 leftStart = at(left.getPoints()[0]), leftEnd = at(left.getPoints()[1]);
        select(left);
        final Vector2 middle = new Vector2(leftStart).add(leftEnd).scl(0.5f);
        drag(middle, new Vector2(middle).add(-30, 40), () -> !at(left.getPoints()[0]).equals(leftStart));
        assertEquals(new Vector2(leftStart).add(-30, 0), at(left.getPoints()[0]));
        assertEquals(new Vector2(leftEnd).add(-30, 0), at(left.getPoints()[1]));

        select(corner);
        final Vector2 target = at(walls(other)[0].getPoints()[0]);
        // A 200 drag toward the other room must end exactly on that room's corner, not at from +
        // 200.
        drag(from, new Vector2(from).add(200, 0), () -> !at(corner).equals(from));
        assertEquals(target, at(corner));
    }

    @Test
    public void aRoomWallIsSplitAndHiddenWithUndo() {
        final ItemRoom room = (ItemRoom) add("room/0", null);
        final ItemWall wall = walls(room)[0];
        select(wall);
        menu(R.id.action_item_split_wall);
        // Splitting turns 4 walls into 5 and selects a point rather than a wall.
        assertEquals(5, walls(room).length);
        assertTrue(editor.getSelectedItem() instanceof ItemPoint);
        menu(R.id.action_undo);
        assertEquals(4, walls(room).length);

        // Read again after the undo instead of reusing the wall from before.
        final ItemWall first = walls(room)[0];
        select(first);
        menu(R.id.action_item_hide);
        assertTrue(walls(room)[0].hidden);
        menu(R.id.action_undo);
        assertFalse(walls(room)[0].hidden);
    }

    /**
     * The host activity shows the dialogs the editor launches (as Main does).
     */
    private void showDialogs() throws Exception {
        // The launcher is a private field, so reflection binds it to this activity and resumes it.
        // Launched dialogs then land in this activity's fragment manager under the tag "dialog".
        final java.lang.reflect.Field field = HelperEditor.class.getDeclaredField("dialogLauncher");
        field.setAccessible(true);
        ((DialogLauncher) field.get(helper)).setActivity(activity).onResume();
    }

    /**
     * Opens the catalog from its button, as a user does.
     */
    private CatalogView openCatalog() {
        final ViewGroup catalogParent = activity.findViewById(R.id.catalog_parent);
        activity.findViewById(R.id.fab_catalog).performClick();
        // Polled until the catalog view under its parent is shown, since it opens asynchronously.
        TestSupport.waitFor(() -> find(catalogParent, CatalogView.class).get(0).isShown());
        return find(catalogParent, CatalogView.class).get(0);
    }

    /**
     * A catalog item takes a tap as a touch down and up, not a click.
     */
    private static void tapItem(final CatalogItemView view) {
        final long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The up comes 50 ms after the down.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static String title(final CatalogItemView view) {
        // The first TextView in depth-first order is taken as the item's title.
        return find(view, TextView.class).get(0).getText().toString();
    }

    @Test
    public void theCatalogSearchListsMatchingItemsAndALockedOneOpensThePurchase() throws Exception {
        showDialogs();
        final CatalogView catalog = openCatalog();
        // This button is clicked before the search field is filled.
        catalog.findViewById(R.id.editor_button_additional_0).performClick();
        idle();
        ((EditText) catalog.findViewById(R.id.input_search)).setText("table");
        // Waits for both the results view and at least one item inside it, as results fill in
        // after the view exists.
        TestSupport.waitFor(() -> !find(catalog, CatalogSearchResultsView.class).isEmpty()
                && !find(find(catalog, CatalogSearchResultsView.class).get(0), CatalogItemView.class).isEmpty());

        final List<CatalogItemView> results = find(find(catalog, CatalogSearchResultsView.class).get(0), CatalogItemView.class);
        assertEquals(1, results.size());
        assertEquals("Table", title(results.get(0)));
        assertTrue(results.get(0).getLocked());

        // A locked result opens the premium dialog and adds nothing to the floor.
        tapItem(results.get(0));
        idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof PremiumFeaturesDialog);
        assertTrue(items().isEmpty());
    }

    /**
     * In its category the table is drawn with the gift lock; a tap asks for its unlock
     * page (unlock by an ad), which Main's screen host opens.
     */
    @Test
    public void aLockedItemWithTheGiftLockAsksForItsUnlockPage() {
        final CatalogView catalog = openCatalog();
        final ViewPager pages = find(catalog, ViewPager.class).get(0);
        // Pages load asynchronously. The loop below does not stop at a match, and it switches
        // without animation.
        TestSupport.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > 2);
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            if ("Furniture".contentEquals(pages.getAdapter().getPageTitle(i))) pages.setCurrentItem(i, false);
        }
        TestSupport.waitFor(() -> find(catalog, CatalogCategoryView.class).stream().anyMatch(view -> view.isShown() && "Living room".contentEquals(view.getText())));
        // Only a shown Living room category counts, since other pages can hold hidden views with
        // the same text.
        find(catalog, CatalogCategoryView.class).stream().filter(view -> view.isShown() && "Living room".contentEquals(view.getText())).findFirst().get().performClick();
        idle();
        TestSupport.waitFor(() -> find(catalog, CatalogItemView.class).stream().anyMatch(view -> view.isShown() && "Table".equals(title(view))));
        final CatalogItemView table = find(catalog, CatalogItemView.class).stream().filter(view -> view.isShown() && "Table".equals(title(view))).findFirst().get();
        assertTrue(table.getLocked());

        tapItem(table);
        TestSupport.waitFor(() -> Events.purchase.getValue() != null);
        assertEquals(ProductSkuType.TYPE_CATALOG_ITEM, Events.purchase.getValue().type);
        // The request names the table by catalog id 104, as a catalog-item purchase.
        assertEquals("104", Events.purchase.getValue().catalogItemId);
    }

    /**
     * A search with no match says nothing was found; only the last search with results
     * is remembered when the search closes, not each prefix typed.
     */
    @Test
    public void aSearchWithoutMatchSaysSoAndOnlyTheFinishedQueryIsRemembered() throws Exception {
        final CatalogView catalog = openCatalog();
        catalog.findViewById(R.id.editor_button_additional_0).performClick();
        idle();
        final EditText field = catalog.findViewById(R.id.input_search);
        final String empty = activity.getString(R.string.search_empty);
        field.setText("tablx");
        // Polls for the shown empty-search text.
        TestSupport.waitFor(() -> find(catalog, TextView.class).stream().anyMatch(view -> view.isShown() && empty.contentEquals(view.getText().toString())));

        // "tab" and then "table" are typed in turn, as a user's prefixes would be.
        field.setText("tab");
        field.setText("table");
        TestSupport.waitFor(() -> find(catalog, CatalogItemView.class).stream().anyMatch(View::isShown));
        // Closing the catalog is what commits the recent query.
        catalog.dispose();
        final java.lang.reflect.Field manager = CatalogView.class.getDeclaredField("searchManager");
        manager.setAccessible(true);
        // Read by reflection from a private field. Only "table" is kept: neither the prefix "tab"
        // nor "tablx", which had no results.
        assertArrayEquals(new String[]{"table"}, ((SearchManager) manager.get(catalog)).getRecentQueries());
    }

    @Test
    public void floorsAreAddedAndReordered() throws Exception {
        final ItemProject project = helper.getItemProject();
        final ItemFloor ground = project.getActiveFloor();
        showDialogs();

        // The popup is built directly and attached to the content view, instead of being opened
        // from the toolbar.
        final FloorsPopupView popup = new FloorsPopupView(activity, helper, project, false, helper.helperStatistics, null);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(popup);
        idle();
        // The first floor button opens the floor dialog; saving it adds "Upstairs" and makes it
        // the active floor, numbered 1.
        find(popup, FloorButtonView.class).get(0).performClick();
        idle();
        final Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull(dialog);
        final android.app.Dialog window = ((androidx.fragment.app.DialogFragment) dialog).requireDialog();
        ((EditText) window.findViewById(R.id.input_title)).setText("Upstairs");
        window.findViewById(R.id.button_save).performClick();
        idle();

        final ItemFloor upstairs = project.getActiveFloor();
        assertEquals("Upstairs", upstairs.title);
        assertEquals(Integer.valueOf(1), project.getFloorNumber(upstairs));

        final ListView list = find(popup, ListView.class).get(0);
        // Measured and laid out by hand at 400 by 600 so the list creates its row views; without
        // this, getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 600);
        // A long click on row 0 starts the drag; the move and up at row 1's vertical middle drop
        // it there, swapping the floors.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getItemIdAtPosition(0)));
        final View second = list.getChildAt(1);
        final long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, second.getTop() + second.getHeight() / 2f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, second.getTop() + second.getHeight() / 2f, 0));
        idle();

        assertEquals(Integer.valueOf(1), project.getFloorNumber(ground));
        assertEquals(Integer.valueOf(0), project.getFloorNumber(upstairs));
        assertSame(upstairs, project.getFloor(0));
    }

    @Test
    public void theToolbarOpensTheFloorsWhereAFloorIsRenamedAndTheyStayOpen() throws Exception {
        final ItemProject project = helper.getItemProject();
        final ItemFloor ground = project.getActiveFloor();
        assertEquals("Ground floor", ground.title);
        final ItemFloor upstairs = new ItemFloor("upstairs");
        upstairs.title = "Upstairs";
        // Placed at index 1 directly, without the dialog.
        project.setFloor(upstairs, 1);
        showDialogs();
        final Toolbar toolbar = new Toolbar(activity);
        // Given the toolbar id so the editor's views can find it by id.
        toolbar.setId(R.id.toolbar);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(toolbar);
        helper.onCreateOptionsMenu(activity.getMenuInflater(), toolbar.getMenu());
        idle();

        assertTrue(helper.onOptionsItemSelected(activity, toolbar.getMenu().findItem(R.id.action_floors)));
        idle();
        final FloorsPopupView popup = find(activity.findViewById(android.R.id.content), FloorsPopupView.class).get(0);
        // Editing opens the dialog prefilled with the current title.
        popup.onFloorEdit(upstairs);
        idle();
        final EditText input = ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).requireDialog().findViewById(R.id.input_title);
        assertEquals("Upstairs", input.getText().toString());
        input.setText("Attic");
        // Save is looked up from the input's root view, which is the dialog window.
        input.getRootView().findViewById(R.id.button_save).performClick();
        idle();

        assertEquals("Attic", upstairs.title);
        assertEquals("Ground floor", ground.title);
        // Only the edited floor is renamed, and the popup stays attached after the dialog closes.
        assertTrue(popup.isAttachedToWindow());
    }
}
