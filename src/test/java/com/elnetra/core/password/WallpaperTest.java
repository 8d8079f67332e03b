/*
 * Robolectric tests of the wallpaper screen opened from MainActivity's wallpaper_btn: its grid of
 * asset wallpapers, and picking an image through a chooser. PREVIEWS maps each style number to the
 * preview fragment expected after a choice. Loading a picked image finishes asynchronously, so
 * those tests poll. They sleep 20 ms and idle the main looper up to 200 times, about 4 s, until
 * the stored wallpaper or a toast changes. Storage read permission is granted before every test.
 */
package com.elnetra.core.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnetra.core.password.activities.MainActivity;
import com.elnetra.core.password.controller.PasscodePrefs;
import com.elnetra.core.password.fragment.CircleKeypadFragment;
import com.elnetra.core.password.fragment.ClassicKeypadFragment;
import com.elnetra.core.password.fragment.DefaultPasscodeFragment;
import com.elnetra.core.password.fragment.LoveKeypadFragment;
import com.elnetra.core.password.fragment.PasscodeFragment2;
import com.readlucky.lockscreen.photokeypad.R;

import extra.lock.screen.ExtraLockFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * Indexed by style number, e.g. style 4 expects ExtraLockFragment.
     */
    private static final Class<?>[] PREVIEWS = {DefaultPasscodeFragment.class,
            ClassicKeypadFragment.class, PasscodeFragment2.class, LoveKeypadFragment.class,
            ExtraLockFragment.class, CircleKeypadFragment.class};

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void openWallpapers() {
        activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.wallpaper_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.root);
    }

    /**
     * For every style: a tap on the 5th wallpaper stores it and shows that style's preview,
     * locked over the wallpaper with the time.
     */
    @Test
    public void gridTapStoresTheWallpaperAndShowsThePreviewOfTheStyle() {
        for (int style = 0; style < PREVIEWS.length; style++) {
            PasscodePrefs.saveStyle(style, app);
            openWallpapers();
            RecyclerView grid = activity.findViewById(R.id.recycler_view);
            // The grid holds 24 wallpapers; a holder of view type 0 is created and bound by hand
            // at position 4, so its itemView can be clicked directly.
            assertEquals(24, grid.getAdapter().getItemCount());
            RecyclerView.ViewHolder cell = grid.getAdapter().createViewHolder(grid, 0);
            grid.getAdapter().bindViewHolder(cell, 4);
            cell.itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // Position 4 is the fifth cell, stored as s5.jpg.
            assertEquals("assets://wallpaper/s5.jpg", PasscodePrefs.getWallpaper(app));
            assertEquals(app.getString(R.string.text_11), ShadowToast.getTextOfLatestToast());
            assertEquals(PREVIEWS[style], shown().getClass());
            // The preview shows the wallpaper drawable and a non-empty time.
            assertNotNull(((ImageView) activity.findViewById(R.id.wallpaper)).getDrawable());
            assertTrue(((TextView) activity.findViewById(R.id.tv_time)).getText().length() > 0);
        }
    }

    @Test
    public void ownImageIsSavedUnderBackupAndStored() throws Exception {
        File picked = TestImages.writePng(new File(app.getCacheDir(), "own.png"), 40, 60);
        PasscodePrefs.saveStyle(0, app);
        // An old blur value is stored first, so the test can check that saving an own image clears
        // it.
        PasscodePrefs.saveBlurWallpaper("file:///old-blur.jpg", app);
        openWallpapers();
        pick(picked);

        // Polls until the stored wallpaper becomes a file URI.
        for (int i = 0; i < 200 && !PasscodePrefs.getWallpaper(app).startsWith("file:"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File saved = new File(Uri.parse(PasscodePrefs.getWallpaper(app)).getPath());
        // The URI's path is turned back into a file, which must sit in the files directory's
        // backup folder and be non-empty.
        assertEquals(new File(app.getFilesDir(), "backup"), saved.getParentFile());
        assertTrue(saved.length() > 0);
        assertEquals(DefaultPasscodeFragment.class, shown().getClass());
        assertNull(PasscodePrefs.getBlurWallpaper(app));
    }

    @Test
    public void ownImageThatCantBeLoadedShowsAnError() throws InterruptedException {
        openWallpapers();
        // The file is never written, so loading it fails.
        pick(new File(app.getCacheDir(), "missing.png"));
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(app.getString(R.string.error_image), ShadowToast.getTextOfLatestToast());
        // The stored wallpaper keeps the value it has here with nothing chosen, and the latest
        // dialog is not left showing.
        assertEquals("assets://wallpaper/s3.jpg", PasscodePrefs.getWallpaper(app));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private void pick(File image) {
        activity.findViewById(R.id.fab).performClick();
        ShadowActivity shadowActivity = shadowOf(activity);
        // The fab starts an activity for result; the test answers it with RESULT_OK and the file's
        // URI, as a gallery would.
        Intent chooser = shadowActivity.getNextStartedActivityForResult().intent;
        shadowActivity.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }
}
