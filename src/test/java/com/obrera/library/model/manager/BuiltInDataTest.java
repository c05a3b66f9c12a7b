/*
 * Runs against the built-in catalog data loaded into an ActiveAndroid database under Robolectric.
 * Before each test the providers are started, the database is initialized and the built-in data
 * manager's initialization is waited out; after each test the database is disposed. One test walks
 * the category tree and the item queries. One drives SearchManager through a HelperSearch whose
 * dependencies are injected by hand. One runs two HelperMaterials launches that share the same
 * preferences.
 */
package com.obrera.library.model.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.obrera.library.TestSupport;
import com.obrera.library.application.Application;
import com.obrera.library.model.CatalogCategory;
import com.obrera.library.model.item.catalog.CatalogItem;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.builtin.HelperMaterials;
import com.obrera.library.model.manager.builtin.HelperMaterials_Factory;
import com.obrera.library.model.manager.builtin.HelperSearch;
import com.obrera.library.model.manager.builtin.HelperSearch_Factory;
import com.obrera.library.model.manager.builtin.HelperSearch_MembersInjector;
import com.obrera.library.model.manager.builtin.ItemListQuery;
import com.obrera.library.model.manager.config.SharedPreferencesManager;
import com.obrera.library.services.search.SearchResults;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The catalog and its search on the shipped built-in data (assets/database/builtin.sql), and the
 * materials cache that the data updates keep.
 */
@RunWith(RobolectricTestRunner.class)
public class BuiltInDataTest {

    private Application application;
    private BuiltInDataManager builtInDataManager;

    @Before
    public void setUp() {
        // The cast fails with a ClassCastException unless Robolectric creates the app's own
        // Application class, which getComponent() below depends on.
        application = (Application) RuntimeEnvironment.getApplication();
        TestSupport.startProviders();
        ActiveAndroid.initialize(application);
        builtInDataManager = Application.getComponent().getUserManager().builtInDataManager;
        // toBlocking().lastOrDefault(null) waits for the observable to complete and discards its
        // values, so every test starts with the built-in data already loaded.
        builtInDataManager.initialize().toBlocking().lastOrDefault(null);
    }

    private static List<String> titles(List<CatalogCategory> categories) {
        final List<String> result = new ArrayList<>();
        for (CatalogCategory category : categories) result.add(category.getTitle());
        return result;
    }

    private static List<String> ids(List<CatalogItem> items) {
        final List<String> result = new ArrayList<>();
        for (CatalogItem item : items) result.add(item.id);
        return result;
    }

    @After
    public void tearDown() {
        // Pairs with initialize in setUp, so each test opens the database anew.
        ActiveAndroid.dispose();
    }

    @Test
    public void categoriesAndItemsOfTheCatalog() {
        final CatalogCategoryManager categories = new CatalogCategoryManager(builtInDataManager, null);

        // A null parent gives the top-level categories, in the order asserted here.
        final List<CatalogCategory> top = categories.getChildren(null);
        assertEquals(Arrays.asList("Rooms", "Doors and windows", "Furniture", "Shapes"), titles(top));

        // Index 2 is "Furniture" in the list above, and index 1 of its children is expected to be
        // Bedroom.
        final CatalogCategory furniture = top.get(2);
        assertEquals(CatalogCategoryManager.CategoryLayout.CategoriesAndItems, categories.getLayout(furniture));
        final CatalogCategory bedroom = categories.getChildren(furniture).get(1);
        assertEquals("Bedroom", bedroom.getTitle());
        assertEquals(CatalogCategoryManager.CategoryLayout.Items, categories.getLayout(bedroom));
        assertEquals(furniture.getId(), categories.getParent(bedroom, 0).getId());

        // The bed is paid for and the lamp free: with freeOnTop the lamp comes first.
        assertEquals(Arrays.asList("105", "106"), ids(builtInDataManager.getCatalogItems(bedroom, new ItemListQuery(false, false, new String[0]))));
        // Only the second flag of ItemListQuery differs between the two queries, and it alone
        // reverses the order of the two items.
        assertEquals(Arrays.asList("106", "105"), ids(builtInDataManager.getCatalogItems(bedroom, new ItemListQuery(false, true, new String[0]))));

        final CatalogItem bed = builtInDataManager.getCatalogItem("105");
        assertEquals("Bed", bed.metadata.title);
        assertEquals("Ns", builtInDataManager.getItemClassName(bed));
        assertNotNull(builtInDataManager.getModel2D(bed));
        assertEquals(Long.valueOf(5), builtInDataManager.getItemCategoryId("105"));
        assertEquals("Kitchen", builtInDataManager.getRoomTitle(3).getTitle());
    }

    /**
     * Subscribes, then polls up to 500 times at 10 ms, about 5 seconds, idling the main looper
     * each time so results delivered on the main thread arrive. It returns the first emission. If
     * nothing arrives, results.get(0) throws IndexOutOfBoundsException and the test fails.
     */
    private static SearchResults search(SearchManager manager, String query) throws InterruptedException {
        final List<SearchResults> results = new ArrayList<>();
        manager.search(query).subscribe(results::add);
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.get(0);
    }

    @Test
    public void searchMatchesItemsCategoriesAndTheItemsOfMatchedCategories() throws Exception {
        final LanguageManager languageManager = new LanguageManager(() -> builtInDataManager);
        // The generated factory and members injector wire the helper by hand to this test's data
        // manager, its application and a language manager backed by the same data manager.
        final HelperSearch helperSearch = HelperSearch_Factory.newInstance();
        HelperSearch_MembersInjector.injectBuiltInDataManager(helperSearch, builtInDataManager);
        HelperSearch_MembersInjector.injectApplication(helperSearch, application);
        HelperSearch_MembersInjector.injectLanguageManager(helperSearch, languageManager);
        final SearchManager manager = new SearchManager(new SharedPreferencesManager(Application.getComponent().getSharedPreferences()), helperSearch);

        // "Sofa" must match item 103 only and no category at all.
        final SearchResults sofa = search(manager, "Sofa");
        assertArrayEquals(new String[]{"103"}, sofa.items);
        assertEquals(0, sofa.categories.length);

        // "bed" is in the bed and in the bedroom category, which brings its lamp along.
        final SearchResults bed = search(manager, "bed");
        assertEquals(new HashSet<>(Arrays.asList("105", "106")), new HashSet<>(Arrays.asList(bed.items)));
        // Category 5 is the one that getItemCategoryId gave for the bed above, so its lamp comes
        // along with it.
        assertArrayEquals(new long[]{5}, bed.categories);

        // Every word must match: "living" alone gives the living room and its items, "room" more.
        final SearchResults livingRoom = search(manager, "living room");
        assertEquals(new HashSet<>(Arrays.asList("103", "104")), new HashSet<>(Arrays.asList(livingRoom.items)));
        assertArrayEquals(new long[]{4}, livingRoom.categories);

        // A word that matches nothing still yields an empty items array rather than null, since
        // its length is read.
        assertEquals(0, search(manager, "piano").items.length);
    }

    /**
     * The texture images cached for one materials version are dropped on a later launch that gets
     * another version from the server.
     */
    @Test
    public void theMaterialsCacheIsDroppedOnALaunchThatGetsANewVersion() throws Throwable {
        // Both launches share this preferences manager, so whatever the first update records is
        // visible to the second, and the test depends on that.
        final SharedPreferencesManager preferences = new SharedPreferencesManager(Application.getComponent().getSharedPreferences());
        final HelperMaterials launch1 = HelperMaterials_Factory.newInstance(application, preferences, null, null);
        launch1.setMaterialsDatafile(new JSONObject().put("version", "1"));
        TestSupport.await(launch1.update());
        final File texture = new File(launch1.getDirectory(), "wood.jpg");
        // A file put into the first launch's directory; only its existence is checked later, not
        // its name or content.
        FileUtils.writeStringToFile(texture, "jpg", StandardCharsets.UTF_8);

        final HelperMaterials launch2 = HelperMaterials_Factory.newInstance(application, preferences, null, null);
        launch2.setMaterialsDatafile(new JSONObject().put("version", "2"));
        // Waits for the second update to finish before the file is checked, so the check sees its
        // result.
        TestSupport.await(launch2.update());
        assertFalse(texture.exists());
    }
}
