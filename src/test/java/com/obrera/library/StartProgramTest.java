/*
 * Runs Main under Robolectric with native graphics, against the server started in ServerTestBase.
 * Each test starts Main through start, which records the controller so that endProcess can tear
 * every one down and clear the startup's static state. runToTheLicenceScreen pumps the main looper
 * in 50 ms steps and clicks the privacy consent's agree button when it appears. It stops once the
 * licence check is the resumed content screen. The tests build on that loop: they save the screen,
 * check the consent is asked once, check bottom-sheet messages, and check links passed in at
 * launch and later.
 */
package com.obrera.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.obrera.library.activity.Main;
import com.obrera.library.activity.fragment.FragmentControllerProxy;
import com.obrera.library.activity.fragment.dialog.message.PrivacyMessage;
import com.obrera.library.activity.fragment.gallery.GalleryProjects;
import com.obrera.library.activity.fragment.user.LicenseCheck;
import com.obrera.library.activity.helper.HelperActivityMainStartup;
import com.obrera.library.activity.helper.HelperFragment;
import com.obrera.library.activity.helper.HelperUI;
import com.obrera.library.application.Application;
import com.obrera.library.model.manager.MessageManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README, "Start"): runs the app as a user starts it, under Robolectric. The
 * application from the manifest, the replacement server on 127.0.0.1, Main launched; the privacy
 * consent is agreed to with its button and startup runs on to its first screen, whose visible
 * texts are printed and whose picture is saved to target/start/screen.png. The licence server
 * refuses, so that screen is the licence check's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgramTest extends ServerTestBase {

    /**
     * Every controller started by the test, in order, for endProcess to walk. A test that ends an
     * activity early removes it here so that it is not destroyed twice.
     */
    private final List<ActivityController<Main>> started = new ArrayList<>();

    private Main start() {
        return start(null).get();
    }

    private ActivityController<Main> start(Intent intent) {
        final ActivityController<Main> main = Robolectric.buildActivity(Main.class, intent).setup();
        started.add(main);
        return main;
    }

    /**
     * The process ends: its activities are destroyed and the static state of its startup cleared.
     */
    @After
    public void endProcess() {
        for (ActivityController<Main> main : started) {
            // Each activity goes through pause, stop and destroy in that order, as the system
            // would run them.
            main.pause().stop().destroy();
        }
        // Clears the static state kept by the startup, so the next test's Main starts as in a new
        // process.
        HelperActivityMainStartup.clear();
    }

    @Test
    public void startsAndStopsAtTheRefusedLicence() throws Exception {
        final Main main = start();
        final boolean[] agreed = {false};
        final FragmentControllerProxy content = runToTheLicenceScreen(main, agreed);
        // the screen's own loading (lists, messages) settles
        for (int i = 0; i < 40; i++) {
            // Both clocks move forward. idleFor advances the paused looper's clock and runs the
            // tasks that fall due, and the sleep gives real threads time. The 40 rounds give about
            // 2 seconds of each.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        final View decor = main.getWindow().getDecorView();
        // The window may not have been laid out yet, and a zero width would make
        // Bitmap.createBitmap throw. So the decor is measured and laid out at the display size
        // first.
        if (decor.getWidth() == 0) {
            final android.util.DisplayMetrics display = main.getResources().getDisplayMetrics();
            decor.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, display.widthPixels, display.heightPixels);
        }
        System.out.println("Screen: " + (content == null ? "none (startup did not finish)" : "licence check"));
        // Only visible texts that are not empty are printed, and buttons are shown in brackets to
        // set them apart.
        for (TextView text : visibleTexts(decor, new ArrayList<>(), v -> v.getText().length() > 0)) {
            System.out.println("  " + (text instanceof Button ? "[" + text.getText() + "]" : text.getText()));
        }
        final File png = new File("target/start/screen.png");
        png.getParentFile().mkdirs();
        // In native graphics mode, decor.draw renders real pixels into this bitmap, which is then
        // saved as a PNG at full quality.
        final Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen picture: " + png.getAbsolutePath());

        // The output is written before these assertions, so a failing run still leaves its texts
        // and picture to inspect.
        assertTrue("the privacy consent was not asked", agreed[0]);
        assertNotNull("startup did not reach the licence screen", content);
        assertEquals(main.getString(R.string.license_check_title), String.valueOf(HelperUI.getToolbar(main).getTitle()));
    }

    /**
     * Runs Main's startup until its licence screen shows, agreeing to the privacy consent if it is
     * asked; agreed[0] tells whether it was.
     */
    private static FragmentControllerProxy runToTheLicenceScreen(Main main, boolean[] agreed) throws InterruptedException {
        final FragmentManager fragments = main.getSupportFragmentManager();
        final String agree = main.getString(R.string.i_agree);
        // The deadline is 120 seconds of wall-clock time. Each round advances the looper 50 ms and
        // sleeps 50 ms, so at most about 1200 rounds run before null is returned.
        for (long end = System.currentTimeMillis() + 120_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            final Fragment dialog = fragments.findFragmentByTag(HelperFragment.FragmentId.dialog.name());
            // The dialog must be resumed and have a view so that its buttons exist. Once agreed[0]
            // is true, later rounds skip the dialog, so the click happens once.
            if (!agreed[0] && dialog instanceof PrivacyMessage && dialog.isResumed() && dialog.getView() != null) {
                for (TextView button : visibleTexts(dialog.getView(), new ArrayList<>(), v -> v instanceof Button && agree.contentEquals(v.getText()))) {
                    System.out.println("Privacy consent: [" + agree + "] clicked");
                    // performClick returns true only when a click listener ran, so agreed records
                    // that the button actually handled the click.
                    agreed[0] = button.performClick();
                }
            }
            final Fragment screen = fragments.findFragmentByTag(HelperFragment.FragmentId.content.name());
            // The content fragment is a proxy: contentInstanceOf checks what it shows, and the
            // proxy must also be resumed.
            if (screen instanceof FragmentControllerProxy && screen.isResumed() && ((FragmentControllerProxy) screen).contentInstanceOf(LicenseCheck.class)) {
                return (FragmentControllerProxy) screen;
            }
        }
        return null;
    }

    @Test
    public void asksForThePrivacyConsentOnce() throws Exception {
        final boolean[] agreed = {false};
        assertNotNull(runToTheLicenceScreen(start(), agreed));
        assertTrue(agreed[0]);
        // The first Main is ended and taken off the list. The second start then runs in the same
        // test, with whatever the first run stored.
        started.remove(0).pause().stop().destroy();

        agreed[0] = false;
        assertNotNull(runToTheLicenceScreen(start(), agreed));
        assertFalse("the privacy consent was asked again", agreed[0]);
    }

    @Test
    public void aQueuedMessageShowsInTheBottomSheetUntilDismissed() throws Exception {
        final Main main = start();
        assertNotNull(runToTheLicenceScreen(main, new boolean[]{false}));
        final MessageManager messages = Application.getComponent().getMessageManager();

        // Within 500 ms of looper time, a queued message must expand the bottom sheet and put its
        // text in the message view.
        messages.queue(R.string.error_network);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, main.getBottomSheetBehavior().getState());
        assertEquals(main.getString(R.string.error_network), ((TextView) main.findViewById(R.id.message)).getText().toString());

        // The active message is read back from the manager and dismissed, which must hide the
        // sheet again.
        messages.dismiss(messages.getActive().getValue().getMessage());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, main.getBottomSheetBehavior().getState());
    }

    /**
     * A link Main is started with opens once startup ends; a project link the server doesn't know
     * and a file that is no project (given while it runs) tell their errors.
     */
    @Test
    public void opensTheLinkItIsStartedWithAndTellsWhatItCannotOpen() throws Exception {
        final ActivityController<Main> main = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/gallery")));
        final FragmentManager fragments = main.get().getSupportFragmentManager();
        // Unlike runToTheLicenceScreen, this clicks the consent on every poll while it is shown.
        // The wait ends when the content shows the gallery.
        TestSupport.waitFor("the gallery did not open", () -> {
            final Fragment dialog = fragments.findFragmentByTag(HelperFragment.FragmentId.dialog.name());
            if (dialog instanceof PrivacyMessage && dialog.isResumed() && dialog.getView() != null) {
                visibleTexts(dialog.getView(), new ArrayList<>(), v -> v instanceof Button && main.get().getString(R.string.i_agree).contentEquals(v.getText())).forEach(View::performClick);
            }
            final Fragment screen = fragments.findFragmentByTag(HelperFragment.FragmentId.content.name());
            return screen instanceof FragmentControllerProxy && ((FragmentControllerProxy) screen).contentInstanceOf(GalleryProjects.class);
        });

        // The project link arrives as a new intent to the running activity. A toast must appear,
        // and its text must not be the invalid-email error.
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/api/project/abc123def")));
        TestSupport.waitFor("no error shown", () -> ShadowToast.getLatestToast() != null);
        assertNotEquals(main.get().getString(R.string.error_invalid_email), ShadowToast.getTextOfLatestToast());

        // a file that is no project
        final Toast linkError = ShadowToast.getLatestToast();
        // The link's toast is held in linkError so that the next wait can tell a new toast from it
        // by identity.
        final Uri file = Uri.parse("content://files/plain.p5d");
        // The content resolver shadow serves these bytes for the uri, so the app reads plain text
        // where it opens the file.
        shadowOf(main.get().getContentResolver()).registerInputStream(file, new ByteArrayInputStream("plain text".getBytes()));
        main.newIntent(new Intent(Intent.ACTION_VIEW, file));
        TestSupport.waitFor("the file's error not shown", () -> ShadowToast.getLatestToast() != linkError);
    }

    private static List<TextView> visibleTexts(View view, List<TextView> found, Predicate<TextView> filter) {
        // A view that is not visible hides its whole subtree, so the walk stops here. Views that
        // are visible but have zero size are still included.
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        // Each view is tested before its children, so matches come in depth-first order. Button
        // extends TextView, so buttons are found here too.
        if (view instanceof TextView && filter.test((TextView) view)) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), found, filter);
            }
        }
        return found;
    }
}
