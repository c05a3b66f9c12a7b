/*
 * Robolectric tests that launch the app's dialogs through a DialogLauncher bound to a plain host
 * activity, then inspect the dialog fragment's view once it shows up under the dialog tag. setUp
 * must run TestSupport.startApp before it reads the component, because the launcher's managers
 * come from that graph. tearDown ends the app after each test. The dialogs load their content
 * asynchronously, so each test polls with TestSupport.waitFor before it asserts anything. The wish
 * list, purchase and conflict dialogs are covered. The purchase dialog runs with no store or ad
 * service, so its error paths are the expected results.
 */
package com.obrera.library.activity.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obrera.library.R;
import com.obrera.library.TestSupport;
import com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog;
import com.obrera.library.activity.fragment.dialog.wishlist.WishList;
import com.obrera.library.activity.helper.HelperFragment;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.Project;
import com.obrera.library.model.ProjectRevision;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.payments.ProductSkuType;
import com.obrera.library.services.Events;
import com.obrera.library.services.Key;
import com.obrera.library.services.utility.BundleBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Dialogs launched through the app's DialogLauncher into a plain activity, as the program launches
 * them into Main (which stays at its licence screen).
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Application graph read after startApp; tests take the statistics, log-record, user and
     * notification managers and the configuration from it.
     */
    private ApplicationComponent component;
    private AppCompatActivity activity;
    private DialogLauncher launcher;

    @Before
    public void setUp() {
        TestSupport.startApp();
        component = Application.getComponent();
        activity = TestSupport.host();
        // The launcher needs the statistics and log-record managers plus the activity it shows
        // dialogs in.
        launcher = new DialogLauncher(component.getStatisticsManager(), component.getLogRecordManager()).setActivity(activity);
        // Resumed once here so every test can launch dialogs directly; no other lifecycle call is
        // made on the launcher.
        launcher.onResume();
    }

    @After
    public void tearDown() {
        TestSupport.endApp();
    }

    /**
     * Waits twice because the fragment can be found by its tag before its view has been created.
     * Returns the dialog's root view. A wait that times out ends the test instead of returning
     * null.
     */
    private View dialogView() throws InterruptedException {
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(HelperFragment.FragmentId.dialog.name()) != null);
        final Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(HelperFragment.FragmentId.dialog.name());
        TestSupport.waitFor(() -> dialog.getView() != null);
        return dialog.getView();
    }

    /**
     * Awaits the built-in data first, then creates the demo projects, takes the first project from
     * the unfiltered list and awaits its item tree. This relies on createDemoProjects leaving at
     * least one project; otherwise get(0) throws.
     */
    private ItemProject demoProject() throws Throwable {
        TestSupport.await(TestSupport.builtInData().initialize());
        final ProjectManager projectManager = TestSupport.projects();
        projectManager.createDemoProjects();
        final Project project = projectManager.getList(null, null).get(0);
        return TestSupport.await(projectManager.getProjectItem(project));
    }

    /**
     * The PDF button is offered; writing the PDF can't run here: Robolectric has no backend for
     * android.graphics.pdf.PdfDocument (its native document stays closed).
     */
    @Test
    public void theWishListListsTheItemsOfTheProject() throws Throwable {
        WishList.show(launcher, demoProject());
        final View view = dialogView();
        final ListView list = view.findViewById(R.id.list);
        // The adapter fills the list asynchronously; rows exist only after it has bound.
        TestSupport.waitFor(() -> list.getChildCount() > 0);

        final View row = list.getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.title)).getText().length() > 0);
        // The count column must hold a positive integer; text that is not a number fails the test
        // with NumberFormatException.
        assertTrue(Integer.parseInt(((TextView) row.findViewById(R.id.count)).getText().toString()) > 0);
        // A filled list keeps the empty placeholder hidden and offers the save button.
        assertEquals(View.GONE, view.findViewById(R.id.empty).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.button_save).getVisibility());
    }

    /**
     * An item's unlock page (as the gift lock asks for it); its video can't load here
     * (no ad service), so the page says so.
     */
    @Test
    public void theUnlockPageOfAnItemSaysItsVideoCannotLoad() throws Throwable {
        // Asks for a single catalog item's page; the item id travels as a string.
        launcher.create(PurchaseDialog.class)
                .setArguments(new BundleBuilder().set(Key.type, ProductSkuType.TYPE_CATALOG_ITEM.getName()).set(Key.catalogItemId, "104"))
                .launch();
        final View view = dialogView();
        final TextView message = view.findViewById(R.id.message_unlock);
        // Formats the error with an empty argument and keeps only the text before its first "(".
        // Only the fixed prefix of the message is matched, whatever reason follows it; with no "("
        // in the string, the whole formatted text is the prefix.
        TestSupport.waitFor(() -> message.getText().toString().startsWith(activity.getString(R.string.error_ads_failed, "").split("\\(")[0]));
        // With no video loaded, the unlock button stays disabled.
        assertFalse(view.findViewById(R.id.button_unlock).isEnabled());
    }

    /**
     * The unlock notification names no item, and the dialog shows the catalog items'
     * page; no store answers here, so its list gives the list error.
     */
    @Test
    public void theUnlockNotificationOpensTheCatalogItemsPage() throws Throwable {
        // Only the boolean flag is set on the intent; the notification handler answers by
        // publishing a purchase event.
        component.getUnlockedItemNotification().onNewIntent(new Intent().putExtra(Key.unlockedItemNotification.key, true));
        // The event is posted asynchronously, so the test waits for a value before reading it.
        TestSupport.waitFor(() -> Events.purchase.getValue() != null);
        final Events.Purchase purchase = Events.purchase.getValue();
        assertEquals(ProductSkuType.TYPE_CATALOG_ITEM, purchase.type);
        // A null item id means the request is for the page of all catalog items, not for one item.
        assertNull(purchase.catalogItemId);

        // Launched with the event's type only, as the event carries no item id.
        launcher.create(PurchaseDialog.class).setArguments(new BundleBuilder().set(Key.type, purchase.type.getName())).launch();
        final View view = dialogView();
        final TextView error = view.findViewById(R.id.error_message);
        TestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE);
        // The description is built with a null third argument, the same call the dialog is
        // expected to make when there is no item.
        assertEquals(ProductSkuType.TYPE_CATALOG_ITEM.getDescription(activity, component.getApplicationConfiguration(), null).toString(),
                ((TextView) view.findViewById(R.id.description)).getText().toString());
    }

    /**
     * No store here: the billing client can't connect, so no product is listed or paid.
     */
    @Test
    public void thePurchaseDialogWithoutAStoreListsNothingAndLeavesTheCatalogLocked() throws Throwable {
        launcher.create(PurchaseDialog.class)
                .setArguments(new BundleBuilder().set(Key.type, ProductSkuType.TYPE_CATALOG.getName()))
                .launch();
        final View view = dialogView();
        final TextView error = view.findViewById(R.id.error_message);
        TestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE);

        // Without a billing connection, the list error text is shown and no adapter is ever set.
        assertEquals(activity.getString(R.string.error_purchase_list), error.getText().toString());
        assertNull(((RecyclerView) view.findViewById(R.id.list)).getAdapter());
        // Nothing was bought, so the user still can't use every catalog item.
        assertFalse(component.getUserManager().canUseAllCatalogItems(null));
    }

    /**
     * A project in conflict opens the conflict dialog: it offers this install's and the server's
     * version, and OK keeps the chosen one.
     */
    @Test
    public void theConflictDialogOffersBothVersionsAndKeepsTheChosenOne() throws Throwable {
        final ProjectManager projectManager = TestSupport.projects();
        // Awaits a fresh project that has no parent and no demo content.
        final Project project = TestSupport.await(projectManager.createNew(null, null, false));
        // A revision copied from the project, retitled and saved, stands as the server's version.
        final ProjectRevision remote = new ProjectRevision(project);
        remote.title = "Server's";
        remote.save();
        // The conflict flag must be saved; the dialog loads the project by id, not this in-memory
        // object.
        project.conflicted = true;
        project.save();

        launcher.create(ProjectConflict.class).setArguments(new BundleBuilder().set(Key.id, project.getId())).launch();
        final View view = dialogView();
        final RadioGroup radios = view.findViewById(R.id.radios);
        // Waits until the last radio has text, because the buttons may be added before their
        // labels are filled; "no choices" names the timeout.
        TestSupport.waitFor("no choices", () -> radios.getChildCount() > 0 && ((RadioButton) radios.getChildAt(radios.getChildCount() - 1)).getText().length() > 0);
        assertEquals(2, radios.getChildCount());
        // Save stays disabled until a version is picked.
        assertFalse(view.findViewById(R.id.button_save).isEnabled());

        // Index 1 is the server's version, the second of the two choices.
        radios.getChildAt(1).performClick();
        view.findViewById(R.id.button_save).performClick();
        // The stored title is polled because the choice is saved asynchronously.
        TestSupport.waitFor("the conflict is not resolved", () -> "Server's".equals(TestSupport.storedTitle(project.getId())));
        // Keeping a version also clears the conflict flag in storage.
        assertFalse(projectManager.getInstant(null, project.getId()).conflicted);
    }
}
