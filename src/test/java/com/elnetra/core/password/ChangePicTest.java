/*
 * Robolectric tests of the key-photo screen, each opened from the home screen's picture row. They
 * cover picking and cropping a photo for a key, a failed crop, choosing a mask shape, how a key's
 * shape follows its bounds, and resetting the stored photos.
 */
package com.elnetra.core.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnetra.core.password.activities.MainActivity;
import com.elnetra.core.password.controller.PasscodePrefs;
import com.elnetra.core.password.fragment.ChangePicFragment;
import com.readlucky.lockscreen.photokeypad.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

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
public class ChangePicTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void openKeyPhotos() {
        // With storage already granted, the picture row opens the screen without a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.picture_btn).performClick();
        idle();
    }

    private static void idle() {
        // Runs everything queued on the main looper, such as fragment transactions and posted
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ImageView key(int digit) {
        // Keys carry their digit as an Integer tag, and findViewWithTag matches it with equals.
        return activity.findViewById(R.id.root).findViewWithTag(digit);
    }

    private void selectMenu(int itemId) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Calls the activity as if the toolbar's overflow item had been chosen, then lets the
        // resulting work run.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, toolbar.getMenu().findItem(itemId));
        idle();
    }

    @Test
    public void pickedAndCroppedPhotoIsStoredForItsKey() throws Exception {
        // A 300 by 200 image is not square, so the square photo checked at the end shows that the
        // crop was applied.
        File picked = TestImages.writePng(new File(app.getCacheDir(), "picked.png"), 300, 200);
        Drawable before = key(3).getDrawable();

        key(3).performClick();
        ShadowActivity shadowActivity = shadowOf(activity);
        Intent chooser = shadowActivity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowActivity.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = shadowActivity.getNextStartedActivityForResult().intent;
        // Creating the real UCropActivity with the crop intent sets its result, which is then
        // handed back to the key-photo screen.
        Activity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        shadowActivity.receiveResult(crop, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());

        // The photo of key n is stored as pn.jpg in the app files.
        File photo = new File(app.getFilesDir(), "p3.jpg");
        // The photo is saved on a worker thread and the key is redrawn afterwards, so this waits
        // up to 100 times 20 ms, about 2 s, for the drawable to change.
        for (int i = 0; i < 100 && key(3).getDrawable() == before; i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(photo.exists());
        assertNotSame(before, key(3).getDrawable());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), bounds);
        assertEquals(bounds.outWidth, bounds.outHeight);
    }

    @Test
    public void cropErrorShowsAMessageAndFreesTheKey() {
        key(2).performClick();
        ShadowActivity shadowActivity = shadowOf(activity);
        Intent chooser = shadowActivity.getNextStartedActivityForResult().intent;
        // The file is never created, so UCrop cannot open it and ends with RESULT_ERROR.
        File missing = new File(app.getCacheDir(), "missing.png");
        shadowActivity.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(missing)));
        Intent crop = shadowActivity.getNextStartedActivityForResult().intent;
        Activity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).create().get();
        assertEquals(UCrop.RESULT_ERROR, shadowOf(cropScreen).getResultCode());
        shadowActivity.receiveResult(crop, UCrop.RESULT_ERROR, shadowOf(cropScreen).getResultIntent());
        assertEquals(app.getString(R.string.error_image), ShadowToast.getTextOfLatestToast());

        // A second tap that opens the chooser again shows that the failed crop left the key free
        // for a new pick.
        key(2).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowActivity.getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void shapeTapStoresTheMaskTypeAndRedrawsTheKeys() {
        Drawable before = key(5).getDrawable();
        selectMenu(R.id.action_shape);
        // Index 1 is the sheet shown on top of the key-photo screen at index 0.
        Fragment sheet = activity.getSupportFragmentManager().getFragments().get(1);
        assertTrue(sheet instanceof ChangePicFragment.ShapePickerSheet);
        RecyclerView shapes = (RecyclerView) sheet.getView();
        assertEquals(17, shapes.getAdapter().getItemCount());
        // Binds position 6 to a holder created by hand, because no layout pass runs here.
        RecyclerView.ViewHolder row = shapes.getAdapter().createViewHolder(shapes, 0);
        shapes.getAdapter().bindViewHolder(row, 6);
        row.itemView.performClick();
        assertEquals(6, PasscodePrefs.getMaskType(app));
        // A new drawable on key 5 shows that all the keys were redrawn with the new mask.
        assertNotSame(before, key(5).getDrawable());
    }

    /**
     * A key laid out at another size and back again draws its shape where it first was.
     */
    @Test
    public void keyShapeFollowsItsBoundsWithoutDrifting() {
        Drawable shape = key(1).getDrawable();
        shape.setBounds(0, 0, 120, 100);
        // The bounds of the path the drawable draws at 120 by 100 become the reference. After a
        // pass at 60 by 60 and back to 120 by 100, the path must land in the same place.
        RectF first = drawnShape(shape);
        shape.setBounds(0, 0, 60, 60);
        shape.setBounds(0, 0, 120, 100);
        assertEquals(first, drawnShape(shape));
    }

    private static RectF drawnShape(Drawable key) {
        RectF drawn = new RectF();
        // This canvas records the path's bounds instead of drawing, so the shape's geometry can be
        // compared without pixels.
        key.draw(new Canvas() {
            @Override
            public void drawPath(Path path, Paint paint) {
                path.computeBounds(drawn, true);
            }
        });
        return drawn;
    }

    @Test
    public void resetDeletesThePhotosAfterConfirming() throws Exception {
        File photo = new File(app.getFilesDir(), "p7.jpg");
        // createNewFile returns true only if the file did not exist before, so the test starts
        // from a photo it made itself.
        assertTrue(photo.createNewFile());
        selectMenu(R.id.action_reset);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The photos are deleted only after the positive button is pressed, and idle lets any
        // posted work finish.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(photo.exists());
    }
}
