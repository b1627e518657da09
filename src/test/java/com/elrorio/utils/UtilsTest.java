/*
 * Checks the static Utils calls the game makes once the activity is running. These cover package
 * lookup and launch, toasts, sharing, saving an image to the public Pictures folder, the app's id
 * and label, and asset counts. Calls that return nothing are checked through Robolectric shadows,
 * such as the activity's started intents, the latest toast and the media scanner's paths.
 */
package com.elrorio.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import puzzle.capitals.jigsaw.UnityPlayerActivity;

/** The utilities that the game calls once the app has started. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private UnityPlayerActivity activity;
    private ShadowActivity shadowActivity;

    @Before
    public void startApp() {
        activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        shadowActivity = shadowOf(activity);
    }

    @Test
    public void installedPackagesAreFoundAndLaunched() {
        // Registers an activity for another package. The MAIN action with the LAUNCHER category is
        // what the package manager's launch-intent lookup matches.
        ComponentName game = new ComponentName("com.other.game", "com.other.game.MainActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(game, launcher);

        assertTrue(Utils.IsPackageExists("com.other.game"));
        assertFalse(Utils.IsPackageExists("com.missing.game"));
        // An empty package name counts as absent.
        assertFalse(Utils.IsPackageExists(""));

        // Launching a package that isn't installed starts nothing and does not throw.
        Utils.LaunchApplication("com.missing.game");
        assertNull(shadowActivity.getNextStartedActivity());
        Utils.LaunchApplication("com.other.game");
        assertEquals(game, shadowActivity.getNextStartedActivity().getComponent());
    }

    @Test
    public void toastShowsItsText() {
        Utils.ToastCall("Puzzle saved");
        assertEquals("Puzzle saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareStartsAChooserWithTheImage() {
        // The image path becomes a file URI stream on an image/jpeg ACTION_SEND intent, which is
        // wrapped in a chooser.
        Utils.Share("My puzzle", "Look what I solved", "/sdcard/puzzle.jpg");
        Intent chooser = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals("My puzzle", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Look what I solved", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(new File("/sdcard/puzzle.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void savedImageIsWrittenToTheAlbumAndScanned() throws Exception {
        byte[] image = {1, 2, 3};
        // The bytes land in the album folder named by the second argument, under the public
        // Pictures directory. The saved path is handed to the media scanner.
        Utils.SaveImage(image, "Puzzles", "paris.jpg");
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Puzzles/paris.jpg");
        assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
    }

    @Test
    public void applicationIdAndName() {
        assertEquals("puzzle.capitals.jigsaw", Utils.GetApplicationIdentifer());
        // The expected name matches the label that the crash report test expects.
        assertEquals("Capitals Jigsaw Puzzles", Utils.GetApplicationName());
    }

    @Test
    public void assetsFilesAreCounted() {
        // Counts the entries in an asset folder. A missing folder gives 0 rather than an error.
        assertEquals(2, Utils.GetAssetsFilesCount("levels"));
        assertEquals(0, Utils.GetAssetsFilesCount("missing"));
    }
}
