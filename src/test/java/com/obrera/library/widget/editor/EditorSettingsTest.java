/*
 * Robolectric tests that drive the 2D editor through a HelperEditor opened in a host activity on a
 * fresh project with no user. Each test adds catalog items or opens the settings dialog by
 * clicking menu entries, edits views found in the view tree, then checks the model, the stored
 * project and undo or redo. setUp must run in its order: the app is started and persistence
 * cleared, built-in data initialized (catalog lookups need it), the project created, then the
 * editor opened on it. Changes land on later passes of the main loop, so most steps wait on a
 * condition instead of asserting at once.
 */
package com.obrera.library.widget.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obrera.library.R;
import com.obrera.library.TestSupport;
import com.obrera.library.activity.fragment.FragmentControllerProxy;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.projectsettings.ProjectSettings;
import com.obrera.library.activity.fragment.projects.Projects;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.application.Application;
import com.obrera.library.model.Color;
import com.obrera.library.model.Project;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.manager.MetricUnitManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor.ItemAddSource;
import com.obrera.library.model.metricunit.MetricUnit;
import com.obrera.library.widget.PropertiesInputView;
import com.obrera.library.widget.colorpicker.ColorPickerView;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.helper.HelperProjectPersistence;
import com.obrera.library.widget.editor.popup.properties.ItemPropertiesPopupView;
import com.obrera.library.widget.editor.popup.properties.ItemRoomPropertiesPopupView;
import com.obrera.library.widget.editor.popup.properties.view.MaterialView;
import com.obrera.library.widget.editor.projectsettings.ProjectSettingCheckboxView;
import com.obrera.library.widget.editor.projectsettings.ProjectSettingsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The 2D editor's properties popup with its material pages, the project settings dialog and the
 * auto-save, on a project of the signed-out user.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorSettingsTest {

    /**
     * The projects screen hands out its dialog launcher.
     */
    public static class ProjectsScreen extends Projects {
        /**
         * Reads dialogLauncher from a fresh instance; the field is reachable here only because
         * this class extends Projects.
         */
        static DialogLauncher dialogs() {
            return new ProjectsScreen().dialogLauncher;
        }
    }

    /**
     * Every field below is set anew in setUp for each test; helper is replaced again when a test
     * reopens the editor.
     */
    private ProjectManager projectManager;
    private BuiltInDataManager builtInData;
    private AppCompatActivity activity;
    private Project project;
    private HelperEditor helper;

    @Before
    public void setUp() {
        TestSupport.startApp();
        HelperProjectPersistence.clear();
        builtInData = TestSupport.builtInData();
        // initialize() is an RxJava 1 Observable; toBlocking() waits for it to finish, and
        // lastOrDefault(null) does not fail when it emits nothing.
        builtInData.initialize().toBlocking().lastOrDefault(null);
        projectManager = TestSupport.projects();
        // No user is passed, so the project belongs to the signed-out user; single() blocks until
        // the one created project is emitted.
        project = projectManager.createNew(null, null, false).toBlocking().single();
        activity = TestSupport.host();
        helper = TestSupport.openEditor(activity, new ContentRequestBuilder(project, false, null, true).build().arguments);
    }

    @After
    public void tearDown() {
        TestSupport.endApp();
    }

    /**
     * The first ItemRoom on the active floor is returned, so when a test adds a second room this
     * still gives the earlier one; the AssertionError fails the test when the catalog item added
     * no room.
     */
    private ItemRoom addRoom() {
        helper.addItem(builtInData.getCatalogItem("room/0"), null, ItemAddSource.catalog_click);
        for (Item item : helper.getItemProject().getActiveFloor().getChildren()) {
            if (item instanceof ItemRoom) return (ItemRoom) item;
        }
        throw new AssertionError("no room added");
    }

    /**
     * Depth-first, pre-order walk that counts the start view too, adding each match to out and
     * returning out; callers rely on this order when they take get(0) or an index, and with
     * View.class every view matches.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }

    /**
     * Searches from the activity's content view.
     */
    private <T extends View> List<T> find(Class<T> type) {
        return find(activity.findViewById(android.R.id.content), type, new ArrayList<>());
    }

    /**
     * The selected room's properties popup renames it and gives its floor a colour;
     * each popup's changes are one step that undo takes back.
     */
    @Test
    public void thePropertiesPopupRenamesARoomAndPaintsItsFloorAndUndoRestoresThem() {
        final ItemRoom room = addRoom();
        final String title = room.getTitle();
        final ItemMaterial floor = room.getMaterials()[0];
        // A used colour is registered before the popup opens.
        Application.getComponent().getColorManager().addUsed(new Color(0xFF336699));
        helper.select(room);
        // The paint menu entry acts on the selection, so selection must have reached the editor
        // first.
        TestSupport.waitFor(() -> helper.getEditor().getSelectedItem() == room);

        assertTrue(TestSupport.clickMenu(helper, activity, R.id.action_item_paint));
        TestSupport.waitFor(() -> !find(ItemRoomPropertiesPopupView.class).isEmpty());
        assertTrue(helper.isItemPropertiesPopupVisible());

        final ItemRoomPropertiesPopupView popup = find(ItemRoomPropertiesPopupView.class).get(0);
        final EditText viewTitle = find(popup, EditText.class, new ArrayList<>()).get(0);
        // setText followed by append gives the field two separate changes, the last one making
        // "Kitchen".
        viewTitle.setText("Kitche");
        viewTitle.append("n");
        TestSupport.waitFor(() -> "Kitchen".equals(room.getTitle()));

        // The floor row opens the material pages; a colour of the colour page is chosen.
        final List<View> rows = new ArrayList<>();
        // Pre-order means outer clickable containers come first; a row is any view with a click
        // listener that holds a MaterialView, and the first such row is the floor's.
        for (View view : find(popup, View.class, new ArrayList<>())) {
            if (view.hasOnClickListeners() && !find(view, MaterialView.class, new ArrayList<>()).isEmpty()) rows.add(view);
        }
        rows.get(0).performClick();
        TestSupport.waitFor(() -> colourCell() != null);
        colourCell().performClick();
        // Waits until the floor's ItemMaterial no longer equals the one read before the popup
        // opened.
        TestSupport.waitFor(() -> !floor.equals(room.getMaterials()[0]));
        final ItemMaterial painted = room.getMaterials()[0];
        assertNotNull(painted.color);
        assertNull(painted.texture);

        // Undo takes the colour back, then the title.
        assertTrue(TestSupport.clickMenu(helper, activity, R.id.action_undo));
        assertEquals(floor, room.getMaterials()[0]);
        assertEquals("Kitchen", room.getTitle());
        assertTrue(TestSupport.clickMenu(helper, activity, R.id.action_undo));
        assertEquals(title, room.getTitle());
        assertTrue(TestSupport.clickMenu(helper, activity, R.id.action_redo));
        assertEquals("Kitchen", room.getTitle());
    }

    /**
     * Assumes the newly added item is appended, so it is the active floor's last child.
     */
    private Item add(String catalogId) {
        helper.addItem(builtInData.getCatalogItem(catalogId), null, ItemAddSource.catalog_click);
        final Item[] items = helper.getItemProject().getActiveFloor().getChildren();
        return items[items.length - 1];
    }

    /**
     * Opens the selected item's properties popup.
     */
    private <T extends View> T properties(Item item, Class<T> type) {
        // The popup is found by its class, so the caller's type picks which popup is waited for.
        helper.select(item);
        TestSupport.waitFor(() -> helper.getEditor().getSelectedItem() == item);
        assertTrue(TestSupport.clickMenu(helper, activity, R.id.action_item_paint));
        TestSupport.waitFor(() -> !find(type).isEmpty());
        return find(type).get(0);
    }

    /**
     * Types a number key by key (each in a pass of the main loop, as a user does) into the popup's
     * number field at index, once the field's layout is in.
     */
    private void type(View popup, int index, String value) {
        // Waits until the popup holds more than index PropertiesInputViews and the one at index
        // already contains its EditText.
        TestSupport.waitFor(() -> find(popup, PropertiesInputView.class, new ArrayList<>()).size() > index
                && !find(find(popup, PropertiesInputView.class, new ArrayList<>()).get(index), EditText.class, new ArrayList<>()).isEmpty());
        final EditText field = find(find(popup, PropertiesInputView.class, new ArrayList<>()).get(index), EditText.class, new ArrayList<>()).get(0);
        // The field is emptied first; then "100" arrives as "1", "10", "100", with the main looper
        // idled after each key so every intermediate value is handled.
        field.setText("");
        for (char key : value.toCharArray()) {
            field.append(String.valueOf(key));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    /**
     * A sofa's width and a room wall's length are typed in the user's unit (inches here)
     * into their properties popups; the joined wall follows the moved end, and undo takes each
     * back.
     */
    @Test
    public void thePropertiesPopupSetsASofasWidthAndAWallsLengthInTheUsersUnit() {
        // Typed lengths are read in inches from here on.
        Application.getComponent().getMetricUnitManager().set(MetricUnit.Inches);
        final Item sofa = add("103");
        type(properties(sofa, ItemPropertiesPopupView.class), 0, "100");
        TestSupport.waitFor(() -> sofa.getLayout(new ItemLayout()).getScaleX() != 1f);
        // 100 in is 254 cm; the expected scale 254 / 200 means the sofa's unscaled width is 200
        // cm.
        assertEquals(254f / 200, sofa.getLayout(new ItemLayout()).getScaleX(), 0.001f);
        assertTrue(TestSupport.clickMenu(helper, activity, R.id.action_undo));
        // The width change is one undo step that returns the scale exactly to 1.
        assertEquals(1f, sofa.getLayout(new ItemLayout()).getScaleX(), 0f);

        final ItemRoom room = addRoom();
        // The room's first wall; its end meets the start of the room's second wall.
        final ItemWall wall = room.getChildren()[0];
        type(properties(wall, ItemPropertiesPopupView.class), 0, "200");
        // 200 in is 508 cm; rounding hides float error in the computed length.
        TestSupport.waitFor(() -> Math.round(wall.getLength()) == 508);
        // Moving the wall's end also moved the joined wall's start to the same point.
        assertEquals(wall.getPoints()[1].getPoint(), room.getChildren()[1].getPoints()[0].getPoint());
        assertTrue(TestSupport.clickMenu(helper, activity, R.id.action_undo));
        // Undo returns the wall to its prior length of 400 cm and the joint stays shared.
        assertEquals(400, wall.getLength(), 0.01f);
        assertEquals(wall.getPoints()[1].getPoint(), room.getChildren()[1].getPoints()[0].getPoint());
    }

    /**
     * A room's height and hidden floor are set in its properties popup, a step each.
     */
    @Test
    public void thePropertiesPopupSetsARoomsHeightAndHidesItsFloor() {
        // Centimetres make the typed "300" equal to the stored height of 300.
        Application.getComponent().getMetricUnitManager().set(MetricUnit.Centimeters);
        final ItemRoom room = addRoom();
        final float height = room.height;
        final ItemRoomPropertiesPopupView popup = properties(room, ItemRoomPropertiesPopupView.class);
        type(popup, 0, "300");
        TestSupport.waitFor(() -> room.height == 300);
        // The popup's first check box hides the floor.
        find(popup, CheckBox.class, new ArrayList<>()).get(0).performClick();
        TestSupport.waitFor(() -> room.getFloorHidden());
        // Undo takes back the hidden floor first and keeps the height; a second undo restores the
        // height read before the popup.
        assertTrue(TestSupport.clickMenu(helper, activity, R.id.action_undo));
        assertFalse(room.getFloorHidden());
        assertEquals(300, room.height, 0f);
        assertTrue(TestSupport.clickMenu(helper, activity, R.id.action_undo));
        assertEquals(height, room.height, 0f);
    }

    /**
     * The colour page's picker paints the floor a new colour, kept as the last used
     * colour once the popup closes; the sofa's texture is turned and scaled, and its material
     * pages offer its two material sets.
     */
    @Test
    public void aPickedColourPaintsTheFloorAndAMaterialSetIsChosen() throws Throwable {
        final ItemRoom room = addRoom();
        final ItemRoomPropertiesPopupView popup = properties(room, ItemRoomPropertiesPopupView.class);
        // The first material row is the floor's, whose first page holds the colour picker.
        materialRows(popup).get(0).performClick();
        TestSupport.waitFor(() -> !find(ColorPickerView.class).isEmpty());
        final ColorPickerView picker = find(ColorPickerView.class).get(0);
        final List<SeekBar> bars = find(picker, SeekBar.class, new ArrayList<>());
        // The three seek bars are set to 200, 80 and 90.
        bars.get(0).setProgress(200);
        bars.get(1).setProgress(80);
        bars.get(2).setProgress(90);
        // SeekBar.setProgress reports its change with fromUser false, so the first bar's listener
        // is called directly with fromUser true.
        shadowOf(bars.get(0)).getOnSeekBarChangeListener().onProgressChanged(bars.get(0), 200, true);
        // Waits until the floor's colour equals the colour the picker now shows.
        TestSupport.waitFor(() -> Integer.valueOf(picker.getColor()).equals(room.getMaterials()[0].color));

        // The sofa's popup closes the room's.
        final ItemNs sofa = (ItemNs) add("103");
        final ItemPropertiesPopupView sofaPopup = properties(sofa, ItemPropertiesPopupView.class);
        // The first colour group's list, the Pair's second value, must hold the picked colour.
        final List<Color> used = TestSupport.await(Application.getComponent().getColorManager().getGroupsWithColors(helper.getItemProject())).get(0).second;
        assertTrue(used.contains(new Color(picker.getColor())));
        materialRows(sofaPopup).get(0).performClick();
        // The sofa's material pages sit in a ViewPager; its first page's number fields set the
        // texture rotation (index 0) and scale (index 1).
        final ViewPager pager = find(sofaPopup, ViewPager.class, new ArrayList<>()).get(0);
        type(pager, 0, "90");
        TestSupport.waitFor(() -> Float.valueOf(90).equals(sofa.getMaterials()[0].texture.rotate));
        // "1", "15", "150": a start below the scale's least (10 %) is no reason to rewrite it.
        type(pager, 1, "150");
        // The typed percentage is stored as a factor: 150 becomes 1.5.
        TestSupport.waitFor(() -> sofa.getMaterials()[0].texture.scale == 1.5f);
        // Four pages, the last of which lists the material sets.
        assertEquals(4, pager.getAdapter().getCount());
        // smoothScroll false switches pages at once, with no scroll to wait for.
        pager.setCurrentItem(3, false);
        TestSupport.waitFor(() -> find(TextView.class).stream().anyMatch(view -> "Blue".contentEquals(view.getText())));
        ((View) find(TextView.class).stream().filter(view -> "Blue".contentEquals(view.getText())).findFirst().get().getParent()).performClick();
        TestSupport.waitFor(() -> "paint_blue".equals(sofa.getMaterials()[0].texture.name));
    }

    /**
     * Same rule as the inline loop in the first test: clickable views that contain a MaterialView,
     * in pre-order.
     */
    private List<View> materialRows(View popup) {
        final List<View> rows = new ArrayList<>();
        for (View view : find(popup, View.class, new ArrayList<>())) {
            if (view.hasOnClickListeners() && !find(view, MaterialView.class, new ArrayList<>()).isEmpty()) rows.add(view);
        }
        return rows;
    }

    /**
     * Returns the first clickable MaterialView inside a RecyclerView whose adapter class is named
     * ColorsAdapter, or null so waitFor can keep polling until the colour page has laid out its
     * cells.
     */
    private View colourCell() {
        for (RecyclerView list : find(RecyclerView.class)) {
            if (list.getAdapter() == null || !list.getAdapter().getClass().getSimpleName().equals("ColorsAdapter")) continue;
            for (MaterialView cell : find(list, MaterialView.class, new ArrayList<>())) {
                if (cell.hasOnClickListeners()) return cell;
            }
        }
        return null;
    }

    /**
     * The settings entry opens the project settings; unticking a view option there
     * changes the editor's options, and the on-screen joysticks follow theirs.
     */
    @Test
    public void theProjectSettingsDialogChangesTheEditorsViewOptions() {
        // The projects screen's dialog launcher is bound to the host activity and resumed before
        // the settings entry is clicked.
        ProjectsScreen.dialogs().setActivity(activity).onResume();
        // Starting state: objects shown and the left joystick gone.
        assertTrue(helper.getViewOptions().objects);
        final View joystick = activity.findViewById(R.id.joystick_left);
        assertEquals(View.GONE, joystick.getVisibility());

        assertTrue(TestSupport.clickMenu(helper, activity, R.id.action_settings));
        TestSupport.waitFor(() -> settings() != null && settings().getView() != null);
        final ListView list = settings().getView().findViewById(R.id.list);
        final String objects = Editor.VIEW_OPTION_OBJECTS.getTitle(activity);
        final String joysticks = Editor.VIEW_OPTION_VIRTUAL_JOYSTICK.getTitle(activity);
        // getView with a null convertView builds a fresh row for each item; for the two view
        // options the row is a ProjectSettingCheckboxView and clicking it toggles that option.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final View row = list.getAdapter().getView(i, null, list);
            final String title = ((com.obrera.library.widget.editor.projectsettings.ProjectSettingsAdapter) list.getAdapter()).getItem(i).getTitle();
            if (objects.equals(title) || joysticks.equals(title)) {
                ((ProjectSettingCheckboxView) row).performClick();
            }
        }

        // Objects went from on to off and the joystick option is now on, which makes the left
        // joystick visible.
        assertFalse(helper.getViewOptions().objects);
        assertTrue(helper.getViewOptions().virtualJoystick);
        assertEquals(View.VISIBLE, joystick.getVisibility());
    }

    /**
     * Builds the row of the first adapter item whose title matches; a missing title fails the test
     * with an AssertionError.
     */
    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((ProjectSettingsAdapter) list.getAdapter()).getItem(i).getTitle())) return list.getAdapter().getView(i, null, list);
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * The project settings' groups: the project's unit, the view options (whose taps leave
     * snap to grid on), the backgrounds, which set the project's background, and the project's
     * title, edited in its title dialog.
     */
    @Test
    public void theProjectSettingsRenameTheProjectSwitchItsUnitAndSetItsBackground() {
        ProjectsScreen.dialogs().setActivity(activity).onResume();
        assertTrue(TestSupport.clickMenu(helper, activity, R.id.action_settings));
        TestSupport.waitFor(() -> settings() != null && settings().getView() != null);
        final View view = settings().getView();
        final ListView list = view.findViewById(R.id.list);
        // The list starts with the project group.
        assertEquals(activity.getString(R.string.project_settings_project), ((ProjectSettingsAdapter) list.getAdapter()).getItem(0).getTitle());

        final MetricUnitManager units = Application.getComponent().getMetricUnitManager();
        final MetricUnit unit = units.get();
        // One tap on the unit row switches the unit to a different one.
        row(list, activity.getString(R.string.metric_unit)).performClick();
        assertNotEquals(unit, units.get());

        ((ProjectSettingCheckboxView) row(list, Editor.VIEW_OPTION_OBJECTS.getTitle(activity))).performClick();
        ((ProjectSettingCheckboxView) row(list, Editor.VIEW_OPTION_TARGET_LINES.getTitle(activity))).performClick();
        // Target lines and objects were tapped; grid snap was not, so it stays on in the options
        // and in the dialog's check box.
        assertFalse(helper.getViewOptions().targetLines);
        assertTrue(helper.getViewOptions().gridSnap);
        assertTrue(((ProjectSettingCheckboxView) view.findViewById(R.id.grid_snap)).isChecked());

        final RecyclerView backgrounds = view.findViewById(R.id.backgrounds);
        TestSupport.waitFor(() -> backgrounds.getChildCount() > 0);
        // The first background sets the earth to plain white with no texture.
        backgrounds.getChildAt(0).performClick();
        assertNull(helper.getItemProject().getEarth().getMaterial().texture);
        assertEquals(Integer.valueOf(0xFFFFFFFF), helper.getItemProject().getEarth().getMaterial().color);

        // The title's dialog takes the settings' place.
        row(list, activity.getString(R.string.project_title)).performClick();
        TestSupport.waitFor(() -> title() != null && title().getView() != null);
        ((EditText) title().getView().findViewById(R.id.input_title)).setText("Attic");
        title().getView().findViewById(R.id.button_save).performClick();
        TestSupport.waitFor(() -> "Attic".equals(TestSupport.storedTitle(project.getId())));
        assertEquals("Attic", helper.getProject().title);
    }

    /**
     * Returns the first Title fragment in the activity, or null while none is attached, so waitFor
     * can poll.
     */
    private ProjectSettings.Title title() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProjectSettings.Title) return (ProjectSettings.Title) fragment;
        }
        return null;
    }

    /**
     * Returns the first ProjectSettings fragment in the activity, or null while none is attached.
     */
    private ProjectSettings settings() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProjectSettings) return (ProjectSettings) fragment;
        }
        return null;
    }

    /**
     * An edit is saved to the stored project, which opens again with it.
     */
    @Test
    public void anEditIsSavedAndTheProjectReopensWithIt() {
        final ItemRoom room = addRoom();
        // The first action sets the title to "Hall" and the second, built from the current title,
        // is the one that undoes it.
        helper.addHistoryAction(new com.obrera.library.widget.editor.editaction.RoomTitleAction(room.getUid(), "Hall"),
                new com.obrera.library.widget.editor.editaction.RoomTitleAction(room.getUid(), room.getTitle()), true);

        // Waits until the stored project's data text contains "Hall", meaning the edit was
        // written.
        TestSupport.waitFor(() -> {
            final Project stored = projectManager.getInstant(null, project.getId());
            return stored.data != null && stored.data.contains("Hall");
        });
        // Cleared so the project below is rebuilt from what is stored; the last room found is
        // kept.
        HelperProjectPersistence.clear();
        final Project stored = projectManager.getInstant(null, project.getId());
        ItemRoom reopened = null;
        for (Item item : projectManager.getProjectItem(stored).toBlocking().single().getActiveFloor().getChildren()) {
            if (item instanceof ItemRoom) reopened = (ItemRoom) item;
        }
        assertNotNull(reopened);
        assertEquals("Hall", reopened.getTitle());
        // The reopened room also still has its materials.
        assertNotEquals(0, reopened.getMaterials().length);
    }

    /**
     * A project changed after the editor is left (renamed, or its data written as sync writes
     * another install's version) opens as stored; renamed while open (as the settings' title
     * does), the editor's next save keeps the new title.
     */
    @Test
    public void theEditorOpensAndSavesTheStoredProject() throws Throwable {
        // Waits for the editor's content fragment to finish stopping, leaving the editor before
        // the stored project is changed behind it.
        TestSupport.await(((FragmentControllerProxy) activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).onStopping());
        final Project stored = projectManager.getInstant(null, project.getId());
        final ItemProject item = TestSupport.await(projectManager.getProjectItem(stored));
        item.getActiveFloor().title = "Upstairs";
        stored.title = "Kitchen";
        // Writes both the changed title and the changed floor data to the stored project.
        TestSupport.await(projectManager.setProjectData(null, stored, item, true));
        // The editor is opened again, so helper now points at the new editor.
        helper = TestSupport.openEditor(activity, new ContentRequestBuilder(project, false, null, true).build().arguments);
        assertEquals("Kitchen", helper.getProject().title);
        assertEquals("Upstairs", helper.getItemProject().getActiveFloor().title);

        // Renamed in storage while the editor is open; the forced save that follows must not write
        // back the old title.
        projectManager.setProjectTitle(null, project.getId(), "Pantry");
        TestSupport.waitFor(() -> "Pantry".equals(TestSupport.storedTitle(project.getId())));
        helper.saveProject(true);
        TestSupport.awaitSaves();
        assertEquals("Pantry", TestSupport.storedTitle(project.getId()));
    }
}
