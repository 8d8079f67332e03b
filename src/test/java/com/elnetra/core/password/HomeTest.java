/*
 * Robolectric tests of the home screen in MainActivity. Phone state and overlay permission are
 * granted first, so enabling goes straight to the toggle unless a test withdraws them. The tests
 * cover the first screen, turning the lock on and off with the service start or stop that follows,
 * the permission chain, the editor shown when no passcode exists, the slide and sound settings,
 * style picking, and the bundled app list.
 */
package com.elnetra.core.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.elnetra.core.password.activities.MainActivity;
import com.elnetra.core.password.controller.LockScreenService;
import com.elnetra.core.password.controller.PasscodePrefs;
import com.elnetra.core.password.fragment.CirclePasscodeFragment;
import com.elnetra.core.password.fragment.HomeFragment;
import com.elnetra.core.password.sound.SoundPlayer;
import com.readlucky.lockscreen.photokeypad.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Application app;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granting both up front lets the enable row reach the toggle in the tests that do not
        // probe permissions.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    private void click(int rowId) {
        activity.findViewById(rowId).performClick();
        // Idling lets fragment transactions and posted work from the click finish before the
        // asserts run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsHomeWithItsRows() {
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.root) instanceof HomeFragment);
        assertEquals("Lock Screen", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // The subtitle shows the name of the default stored style.
        assertEquals("Modern", ((TextView) activity.findViewById(R.id.sub_title)).getText().toString());
        assertTrue(activity.findViewById(R.id.picture_btn).isClickable());
    }

    @Test
    public void enableWithPasscodeStartsTheService() {
        // With a stored passcode, enabling turns the lock on instead of opening a passcode editor.
        PasscodePrefs.savePasscode("1234", app);
        click(R.id.enable_btn);
        assertTrue(PasscodePrefs.isLockEnabled(app));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LockScreenService.class.getName(), started.getComponent().getClassName());
        // Starting the service carries no action. Stopping it uses ACTION_STOP_NOTIFICATION, as
        // the disable test checks.
        assertNull(started.getAction());
    }

    /**
     * Phone state first (asked, nothing else happens), then the overlay screen, then the
     * write-settings screen; each grant carries on to the toggle, though the screens return
     * cancelled as Android's do.
     */
    @Test
    public void enableRunsThePermissionChainBeforeToggling() {
        PasscodePrefs.savePasscode("1234", app);
        // With phone state denied, the tap only asks for it and leaves the lock off.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        click(R.id.enable_btn);
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(PasscodePrefs.isLockEnabled(app));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(false);
        // Overlay and write-settings access are both missing, so the chain opens the overlay
        // screen first.
        writeSettingsMode(AppOpsManager.MODE_ERRORED);
        click(R.id.enable_btn);
        ShadowActivity screens = shadowOf(activity);
        Intent overlay = screens.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());

        // Returning cancelled while overlays are still refused ends the chain, so the
        // write-settings screen is not opened next.
        screens.receiveResult(overlay, Activity.RESULT_CANCELED, null);
        assertNotEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, screens.peekNextStartedActivityForResult().intent.getAction());

        click(R.id.enable_btn);
        overlay = screens.getNextStartedActivityForResult().intent;
        // Overlay access is granted before the cancelled result arrives. The check reads the real
        // state, not the result code, so the chain moves on to write settings.
        ShadowSettings.setCanDrawOverlays(true);
        screens.receiveResult(overlay, Activity.RESULT_CANCELED, null);
        Intent writeSettings = screens.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, writeSettings.getAction());
        assertFalse(PasscodePrefs.isLockEnabled(app));

        // Once write settings is allowed, even a cancelled return from that screen completes the
        // chain and turns the lock on.
        writeSettingsMode(AppOpsManager.MODE_ALLOWED);
        screens.receiveResult(writeSettings, Activity.RESULT_CANCELED, null);
        assertTrue(PasscodePrefs.isLockEnabled(app));
    }

    private void writeSettingsMode(int mode) {
        // Write-settings access is read through AppOps for this app's uid and package, so setting
        // the mode here stands in for the user's choice.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void enableWithoutPasscodeOpensTheEditorOfTheStyle() {
        // Style 5 with no passcode opens CirclePasscodeFragment, the editor for that style, and
        // nothing is turned on.
        PasscodePrefs.saveStyle(5, app);
        click(R.id.enable_btn);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.root) instanceof CirclePasscodeFragment);
        assertFalse(PasscodePrefs.isLockEnabled(app));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void disableStoresItAndStopsTheService() {
        PasscodePrefs.savePasscode("1234", app);
        PasscodePrefs.enableLockScreen(app);
        // The activity is built again so the home screen reads the lock as enabled and the tap
        // turns it off.
        activity = Robolectric.setupActivity(MainActivity.class);
        click(R.id.enable_btn);
        assertFalse(PasscodePrefs.isLockEnabled(app));
        assertEquals(LockScreenService.ACTION_STOP_NOTIFICATION, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void slideUnlockFlipsTheStoredValue() {
        // Slide unlock starts on, so the first tap turns it off and the second turns it back on.
        click(R.id.slide_unlock_btn);
        assertFalse(PasscodePrefs.isSlideUnlock(app));
        click(R.id.slide_unlock_btn);
        assertTrue(PasscodePrefs.isSlideUnlock(app));
    }

    @Test
    public void soundMenuFlipsStateIconAndPlayer() {
        MenuItem sound = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_sound);
        // Sound starts off. One menu tap stores it as on, sets SoundPlayer.enabled, and swaps the
        // icon.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, sound);
        assertTrue(PasscodePrefs.isSoundOn(app));
        assertTrue(SoundPlayer.enabled);
        assertEquals(R.drawable.ic_notifications_active_black_24dp, shadowOf(sound.getIcon()).getCreatedFromResId());
        // Clearing the played tones means the count covers only the next row click.
        ShadowToneGenerator.reset();
        click(R.id.slide_unlock_btn);
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());

        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, sound);
        assertFalse(PasscodePrefs.isSoundOn(app));
        assertFalse(SoundPlayer.enabled);
        assertEquals(R.drawable.ic_notifications_off_black_24dp, shadowOf(sound.getIcon()).getCreatedFromResId());
        click(R.id.slide_unlock_btn);
        // With sound off, the click adds no tone, so the count stays at 1.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void pickedStyleIsStoredAndShownAsSubtitle() {
        click(R.id.style_btn);
        ListView styles = activity.findViewById(R.id.list_view);
        // Row 3 stores style 3, and the home screen, shown again, names it Love.
        styles.performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, PasscodePrefs.getStyle(app));
        assertEquals("Love", ((TextView) activity.findViewById(R.id.sub_title)).getText().toString());
        // The picture row stops being clickable for this style.
        assertFalse(activity.findViewById(R.id.picture_btn).isClickable());
    }

    @Test
    public void appListShowsTheShippedAppsAndOpensTheStore() throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // AppLoader parses on its own thread, so this waits up to 100 times 20 ms for the adapter
        // to be set on the main thread.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView.Adapter adapter = list.getAdapter();
        // The bundled apps.json holds three entries, and the one at index 1 is Clock.
        assertEquals(3, adapter.getItemCount());
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals("Clock", ((TextView) holder.itemView.findViewById(R.id.title)).getText().toString());
        holder.itemView.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link carries the package as its id query parameter.
        assertEquals("com.android.deskclock", store.getData().getQueryParameter("id"));
    }
}
