/*
 * Tests the settings screen's pages and the About dialog against the replacement server held in
 * `server`. Before each test setUp takes the user manager from the application's graph and a fresh
 * host activity from TestSupport.host. Most tests then sign up an account and call showSettings,
 * which hosts Settings through a FragmentControllerProxy, waits for the screen to start and for
 * its profile to load. After that a test fills fields and clicks buttons, then runs the main
 * looper until the server's answer shows on a field, in the message manager, in Events or in
 * ContentRequest.requested. Some tests confirm the result by logging in again.
 */
package com.obrera.library.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obrera.library.R;
import com.obrera.library.ServerTestBase;
import com.obrera.library.TestSupport;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.about.About;
import com.obrera.library.activity.fragment.projects.Projects;
import com.obrera.library.activity.fragment.settings.Settings;
import com.obrera.library.activity.helper.HelperFragment;
import com.obrera.library.activity.helper.event.content.ContentRequest;
import com.obrera.library.application.Application;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.user.ActionAfterLogIn;
import com.obrera.library.services.Events;
import com.obrera.library.widget.TextInputEditTextCompat;
import com.obrera.library.widget.editor.projectsettings.ProjectSettingCheckboxView;

import java.io.File;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The settings screen's pages and the About dialog, hosted in a plain activity (Main stays behind
 * its licence screen), against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndAboutTest extends ServerTestBase {

    /**
     * Both are set again before each test by setUp; the activity is a new one every time.
     */
    private UserManager userManager;
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        userManager = Application.getComponent().getUserManager();
        activity = TestSupport.host();
    }

    /**
     * Shows the settings screen as the app's screen host does, once its profile has loaded.
     */
    private View showSettings() throws Throwable {
        final FragmentControllerProxy proxy = FragmentControllerProxy.factory(Settings.class, null, null, null);
        // Replace rather than add, so it takes the place of whatever is in the content view.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, proxy).commitNow();
        // Asked only once the screen has started, it still says so.
        TestSupport.await(proxy.onStarted());
        // The proxy's own view is the root that the page views are searched in.
        final View root = proxy.getView();
        TestSupport.waitFor("the profile loads", () -> {
            // The preloader may not be inflated yet, so null counts as still loading. Only GONE
            // counts as loaded.
            final View preloader = root.findViewById(R.id.preloaderProfile);
            return preloader != null && preloader.getVisibility() == View.GONE;
        });
        return root;
    }

    private static CharSequence errorOf(TextInputEditTextCompat input) {
        // The error is held by the TextInputLayout that wraps the input, not by the input itself;
        // it is null when no error is set.
        return input.getTextInputLayout().getError();
    }

    @Test
    public void profilePageSavesTheNewNameToTheServer() throws Throwable {
        final User user = TestSupport.await(userManager.signUp("dag@example.se", "secret4", new ActionAfterLogIn.None()));
        final View root = showSettings();
        final TextInputEditTextCompat name = root.findViewById(R.id.input_name);
        // The profile page starts with the name that sign-up gave the account.
        assertEquals(user.name, name.getText().toString());
        assertEquals("dag@example.se", ((TextView) root.findViewById(R.id.input_email)).getText().toString());

        name.setText("Dag Hammar");
        root.findViewById(R.id.button_save).performClick();
        // Waits on the very User object sign-up returned, which the save updates.
        TestSupport.waitFor("the profile is saved", () -> "Dag Hammar".equals(user.name));

        TestSupport.await(userManager.logout());
        // Logging out and in again reads the account back from the server, so the new name must
        // have been stored there, not just held in the app.
        final User again = TestSupport.await(userManager.login("dag@example.se", "secret4", new ActionAfterLogIn.None()));
        assertEquals("Dag Hammar", again.name);
    }

    @Test
    public void profilePageListsTheSocialAccountsAndConnectAsksForTheLink() throws Throwable {
        TestSupport.await(userManager.signUp("ivo@example.se", "secret7", new ActionAfterLogIn.None()));
        final View root = showSettings();
        final RecyclerView list = root.findViewById(R.id.social).findViewById(R.id.list);
        // Waits until at least one account row is bound; the first row belongs to a service not
        // yet linked.
        TestSupport.waitFor("the accounts are listed", () -> list.getChildCount() > 0);
        final TextView button = list.getChildAt(0).findViewById(R.id.button);
        assertEquals(activity.getString(R.string.social_connect), button.getText().toString());

        button.performClick();
        // The click's request is delivered through the looper to Events.authExternal, which must
        // ask to link a Google account.
        shadowOf(Looper.getMainLooper()).idle();
        final Events.AuthExternal link = Events.authExternal.getValue();
        assertEquals(Events.AuthExternal.Type.Link, link.type);
        assertEquals(Events.AuthExternal.Service.Google, link.getService());
    }

    @Test
    public void profilePageSignsOutToTheProjects() throws Throwable {
        TestSupport.await(userManager.signUp("max@example.se", "secret3", new ActionAfterLogIn.None()));
        final View root = showSettings();
        // ContentRequest.requested is static and may still hold an earlier test's request.
        // Clearing it makes the wait below pass only on the request that signing out makes.
        ContentRequest.requested.setValue(null);

        root.findViewById(R.id.button_sign_out).performClick();
        TestSupport.waitFor("the user is signed out", () -> userManager.getLoggedIn() == null && ContentRequest.requested.getValue() != null);
        assertSame(Projects.class, ContentRequest.requested.getValue().fragmentClass);
    }

    @Test
    public void otherPageAsksForTheAdsConsentWhenItsRowIsUncheckedAndKeepsTheAnswer() throws Throwable {
        TestSupport.await(userManager.signUp("liv@example.se", "secret8", new ActionAfterLogIn.None()));
        final ProjectSettingCheckboxView consent = showSettings().findViewById(R.id.personalized_ads_consent);
        // The consent row starts checked; clicking it unchecks it and asks for the consent.
        assertTrue(consent.isChecked());

        consent.performClick();
        TestSupport.waitFor("the consent is asked", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The negative answer must turn personalised ads off, both in the ads manager and on the
        // row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor("the answer is kept", () -> !Application.getComponent().getAdsManager().isPersonalizedAdsAllowed());
        assertFalse(consent.isChecked());
    }

    @Test
    public void profilePageShowsTheIdOfALinkedAccount() throws Throwable {
        TestSupport.await(userManager.signUp("kim@example.se", "secret8", new ActionAfterLogIn.None()));
        // The Google account with id "g-42" is linked through the API before the screen is shown,
        // so the first row loads already linked.
        Application.getComponent().getApi().socialLink(new JSONObject().put("provider", "Google")
                .put("data", new JSONObject().put("id", "g-42").put("name", "Kim")));
        final RecyclerView list = showSettings().findViewById(R.id.social).findViewById(R.id.list);
        TestSupport.waitFor("the accounts are listed", () -> list.getChildCount() > 0);
        // A linked row shows the account's id through the user_id string instead of the connect
        // button.
        assertEquals(activity.getString(R.string.user_id, "g-42"), ((TextView) list.getChildAt(0).findViewById(R.id.info)).getText().toString());
    }

    @Test
    public void otherPageRedeemsAPromoCodeAndShowsAWrongOneOnTheField() throws Throwable {
        final User user = TestSupport.await(userManager.signUp("eva@example.se", "secret5", new ActionAfterLogIn.None()));
        server.addPromoCode("RENDER5", 5, 0, 0);
        final View root = showSettings();
        final TextInputEditTextCompat input = root.findViewById(R.id.input_promo_code);
        final View button = root.findViewById(R.id.button_submit);

        input.setText("NOSUCH");
        button.performClick();
        final String invalid = activity.getString(R.string.error_promo_code_invalid);
        // An unknown code is reported on the field itself. The wait checks both that an error is
        // set and that it has the invalid-code text.
        TestSupport.waitFor("the wrong code is shown on the field", () -> errorOf(input) != null && invalid.contentEquals(errorOf(input)));

        input.setText("RENDER5");
        button.performClick();
        // A redeemed code empties the field. The server then reports the 5 snapshots that RENDER5
        // was added with.
        TestSupport.waitFor("the code is redeemed", () -> input.getText().length() == 0);
        assertEquals(5, userManager.getPaidSnapshotsOnServer(user));
    }

    @Test
    public void otherPageRemovesTheUsersDataOnlyWithTheRightPassword() throws Throwable {
        TestSupport.await(userManager.signUp("ola@example.se", "secret6", new ActionAfterLogIn.None()));
        final View root = showSettings();
        final TextInputEditTextCompat input = root.findViewById(R.id.input_personal_data_removal);
        final View button = root.findViewById(R.id.button_delete);
        final MessageManager messageManager = Application.getComponent().getMessageManager();

        input.setText("wrong");
        button.performClick();
        final String invalid = activity.getString(R.string.error_invalid_password);
        TestSupport.waitFor("the wrong password is reported", () -> messageManager.getActive().getValue() != null);
        // A wrong password is reported through the message manager, and the user stays signed in.
        assertEquals(invalid, messageManager.getActive().getValue().getMessage().getMessage().text(activity).toString());
        assertNotNull(userManager.getLoggedIn());

        input.setText("secret6");
        button.performClick();
        // With the right password the activity finishes and starts another one, which the next
        // started activity confirms.
        TestSupport.waitFor("the screen relaunches", () -> activity.isFinishing());
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertNull(userManager.getLoggedIn());
        try {
            // Logging in with the old credentials must fail with UserSignInFailed, which shows the
            // account is gone from the server too.
            TestSupport.await(userManager.login("ola@example.se", "secret6", new ActionAfterLogIn.None()));
            fail("the account is still on the server");
        } catch (UserManager.UserSignInFailed expected) {
        }
    }

    /**
     * The other page's download gets the data files from the server's mirror and says so; a
     * mirror that answers 404 is skipped.
     */
    @Test
    public void otherPageDownloadsTheDataFilesFromTheServer() throws Throwable {
        // The mirror's address is the endpoint with "/api" replaced by "/files/none". It is added
        // before the built-in data is set up, so that setup can use it.
        server.addMirror(server.getEndpoint().replace("/api", "/files/none"));
        // As startup does: the built-in data, its managed files.
        TestSupport.await(TestSupport.builtInData().initialize());
        // This call's result is not awaited; the wait below on the button being enabled covers it.
        TestSupport.builtInData().initializeWithServer();
        final View files = showSettings().findViewById(R.id.managed_files_settings);
        final TextView button = files.findViewById(R.id.button);
        final TextView status = files.findViewById(R.id.status);
        TestSupport.waitFor("the download can start", button::isEnabled);

        button.performClick();
        // The status text ends with "(100%)" once the download is done. The model file checked
        // next is one of the downloaded data files in the app's files directory.
        TestSupport.waitFor("the download ends", () -> status.getText().toString().endsWith("(100%)"));
        assertTrue(new File(activity.getFilesDir(), "data/models/101/model.g3db").isFile());
    }

    @Test
    public void aboutShowsTheVersionAndAnUnpaidOrdersSummary() throws Throwable {
        // The app's one launcher, from the graph (through a screen that is given it).
        final DialogLauncher dialogLauncher = new Settings().dialogLauncher;
        // The launcher is given the activity and resumed before it launches anything, so About can
        // be shown in this activity.
        dialogLauncher.setActivity(activity).onResume();
        dialogLauncher.create(About.class).launch();
        // About is found as the dialog fragment under the dialog tag, and its views come from the
        // dialog window's decor view.
        TestSupport.waitFor("About opens", () -> activity.getSupportFragmentManager().findFragmentByTag(HelperFragment.FragmentId.dialog.name()) != null);
        final View view = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(HelperFragment.FragmentId.dialog.name())).requireDialog().getWindow().getDecorView();

        final PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        assertNotNull(info.versionName);
        // The version is shown as versionCode, an underscore and versionName, filled into the
        // about_version string.
        assertEquals(activity.getString(R.string.about_version, info.versionCode + "_" + info.versionName),
                ((TextView) view.findViewById(R.id.version)).getText().toString());

        ((ViewPager) view.findViewById(R.id.pager)).setCurrentItem(1);
        final RecyclerView list = view.findViewById(R.id.list);
        // The orders page's list gets its adapter only once the orders have loaded.
        TestSupport.waitFor("the orders load", () -> list.getAdapter() != null);
        // The summary row at position 0 is created and bound by hand, so its text can be read
        // without waiting for the list to lay it out.
        final RecyclerView.ViewHolder summary = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(summary, 0);
        final String days = activity.getString(R.string.full_catalog_access_days_remaining, "0");
        final String snapshots = activity.getString(R.string.snapshots) + ": 0";
        // Both columns must show 0 days of catalogue access remaining and a snapshot count of 0.
        for (int column : new int[]{R.id.column0, R.id.column1}) {
            final String text = ((TextView) summary.itemView.findViewById(column)).getText().toString();
            assertTrue(text, text.contains(days) && text.contains(snapshots));
        }
    }
}
