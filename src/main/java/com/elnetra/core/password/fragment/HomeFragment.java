/*
 * Runs the home screen. It wires the settings rows, the toolbar menu and the ads, and fills a
 * two-row horizontal grid with apps from AppLoader that open the app store when tapped. Tapping
 * the enable or screen-off row checks lock, overlay and write-settings permissions in turn. The
 * lock is toggled only once all of them are held, and the system settings screens come back
 * through onActivityResult to carry on that chain. Turning the lock on without a stored passcode
 * first opens a setup fragment picked by the stored style. onResume re-reads the style and switch
 * states from PasscodePrefs every time the fragment is shown.
 */
package com.elnetra.core.password.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bsoft.core.FullScreenAdHelper;
import com.bsoft.core.NativeAdHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readlucky.lockscreen.photokeypad.R;
import com.elnetra.core.password.controller.LockScreenService;
import com.elnetra.core.password.controller.PasscodePrefs;
import com.elnetra.core.password.sound.SoundPlayer;
import com.elnetra.core.password.util.AppLoader;
import com.elnetra.core.password.util.AppUtils;
import com.elnetra.core.password.util.PermissionHelper;

import java.util.List;

/**
 * Serves as the click listener for every settings row and as the callback given to
 * PermissionHelper. Its onPermissionResult is empty, so after a runtime permission prompt the row
 * has to be tapped again to go on.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, PermissionHelper.PermissionCallback {
    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Shows the name of the current style; onResume sets it.
     */
    TextView subtitleView;
    /**
     * Bound in bindClickListeners; toggleLock decides what to do from enableSwitch's state after
     * flipping it.
     */
    private SwitchCompat enableSwitch, slideUnlockSwitch;

    private NativeAdHelper nativeAd;
    private FullScreenAdHelper fullAd;
    /**
     * onActivityResult tells the two settings screens apart by their request codes, 10001 for
     * overlay and 1002 for write settings.
     */
    private static final int OVERLAY_REQUEST_CODE = 10001;
    private int writeSettingsRequestCode = 1002;
    /**
     * Stays null until setupViews runs; onClick uses it without checking.
     */
    private SoundPlayer soundPlayer = null;

    /**
     * The native ad is placed in the ad_view container and requested at once, while the home view
     * is being set up.
     */
    private void setupNativeAd() {
        this.nativeAd = new NativeAdHelper.Builder(requireContext())
                .setContainer((FrameLayout) findView(R.id.ad_view))
                .setLayout(R.layout.lib_core_admob_native)
                .setAdId(getString(R.string.ad_native_advanced_id))
                .build();
        nativeAd.load();
    }

    /**
     * Replaces everything in the root container and puts the change on the back stack under the
     * class name, so Back returns to this home screen and its view is created again.
     */
    private void showPictureFragment() {
        requireActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.anim_slide_in_left,
                        R.anim.anim_slide_out_left,
                        R.anim.anim_slide_in_right,
                        R.anim.anim_slide_out_right)
                .replace(R.id.root, new ChangePicFragment(), null)
                .addToBackStack(ChangePicFragment.class.getSimpleName())
                .commit();
        // A full-screen ad, if one was created, is shown with every navigation away from home.
        showFullAd();
    }

    /**
     * Follows the same transaction pattern as showPictureFragment, with WallpaperFragment as the
     * target.
     */
    private void showWallpaperFragment() {
        requireActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.anim_slide_in_left,
                        R.anim.anim_slide_out_left,
                        R.anim.anim_slide_in_right,
                        R.anim.anim_slide_out_right)
                .replace(R.id.root, new WallpaperFragment(), null)
                .addToBackStack(WallpaperFragment.class.getSimpleName())
                .commit();
        showFullAd();
    }


    /**
     * Runs from onViewCreated, so findView already has a view to search. soundPlayer must be set
     * here, before any tap, because onClick plays it without a null check.
     */
    private void setupViews() {
        // Without this, onCreateOptionsMenu would never be called for this fragment.
        setHasOptionsMenu(true);
        subtitleView = (TextView) findView(R.id.sub_title);
        setupToolbar();
        bindClickListeners();
        soundPlayer = SoundPlayer.getInstance(requireActivity());
        setupFullAd();
        setupNativeAd();
        // Loaded last; the result may arrive after the view is gone, and showAppList checks for
        // that.
        loadApps();
    }

    /**
     * Auto-show is off, so the ad is only loaded here and is shown later through showFullAd.
     */
    private void setupFullAd() {
        this.fullAd = FullScreenAdHelper.with(requireContext())
                .setAutoShow(false)
                .setAdId(getString(R.string.full_ad_id));
        fullAd.load();
    }

    private void bindClickListeners() {
        // The whole row containers take clicks, not the switches inside them.
        findView(R.id.enable_btn).setOnClickListener(this);
        findView(R.id.slide_unlock_btn).setOnClickListener(this);
        findView(R.id.passcode_btn).setOnClickListener(this);
        findView(R.id.picture_btn).setOnClickListener(this);
        findView(R.id.wallpaper_btn).setOnClickListener(this);
        findView(R.id.style_btn).setOnClickListener(this);
        findView(R.id.screen_off__btn).setOnClickListener(this);
        // The switches are looked up inside their rows so the code can read and flip their checked
        // state.
        enableSwitch = findView(R.id.enable_btn).findViewById(R.id.switch_btn);
        slideUnlockSwitch = findView(R.id.slide_unlock_btn).findViewById(R.id.switch_btn_slide);
    }


    private void loadApps() {
        AppLoader.loadApps(requireActivity(), new AppLoader.AppLoadCallback() {
            @Override
            public void onAppsLoaded(List<AppLoader.AppItem> data) {
                showAppList(data);
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findView(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        ((AppCompatActivity) requireActivity()).setSupportActionBar(toolbar);
    }

    /**
     * The switch is flipped first and the new state picks the branch. For example, an unchecked
     * switch becomes checked; with no stored passcode, the setup fragment opens instead of
     * starting the service.
     */
    private void toggleLock() {
        enableSwitch.setChecked(!enableSwitch.isChecked());
        if (enableSwitch.isChecked()) {
            // A null passcode means none has been set yet.
            if (PasscodePrefs.getPasscode(requireActivity()) == null) {
                BasePasscodeFragment fragment = null;
                // Style 1 and any value outside 0 to 5 both fall to PasscodeFragment, so fragment
                // is always set here. A stored style of 9, for example, opens PasscodeFragment.
                switch (PasscodePrefs.getStyle(requireActivity())) {
                    case 0:
                        fragment = new KeypadPasscodeFragment();
                        break;
                    case 1:
                    default:
                        fragment = new PasscodeFragment();
                        break;
                    case 2:
                        fragment = new AdPasscodeFragment();
                        break;
                    case 3:
                        fragment = new LovePasscodeFragment();
                        break;
                    case 4:
                        fragment = new AltPasscodeFragment();
                        break;
                    case 5:
                        fragment = new CirclePasscodeFragment();
                        break;
                }
                // The service starts only when setup reports a non-null passcode. If the user
                // leaves without one, the switch stays checked until onResume resets it from
                // isLockEnabled.
                fragment.setListener(newPasscodePreference -> {
                    if (newPasscodePreference != null) {
                        System.out.println("new PasscodePreference != null");
                        PasscodePrefs.enableLockScreen(requireActivity());
                        Intent lockIntent = new Intent(requireActivity(), LockScreenService.class);
                        requireActivity().startService(lockIntent);
                    }
                });
                requireActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.anim_slide_in_left,
                                R.anim.anim_slide_out_left,
                                R.anim.anim_slide_in_right,
                                R.anim.anim_slide_out_right)
                        .replace(R.id.root, fragment, null)
                        .addToBackStack(fragment.getClass().getSimpleName())
                        .commit();
            } else {
                // A passcode already exists, so the lock is turned on and the service started
                // right away.
                PasscodePrefs.enableLockScreen(requireActivity());
                Intent lockIntent = new Intent(requireActivity(), LockScreenService.class);
                requireActivity().startService(lockIntent);
            }
        } else {
            // Instead of stopping the service, this sends it the stop-notification action so the
            // service shuts things down itself.
            PasscodePrefs.disableLockScreen(requireActivity());
            Intent lockIntent = new Intent(requireActivity(), LockScreenService.class);
            lockIntent.setAction(LockScreenService.ACTION_STOP_NOTIFICATION);
            requireActivity().startService(lockIntent);
        }
    }


    private void showFullAd() {
        // fullAd is null until setupFullAd runs in setupViews.
        if (fullAd != null) fullAd.show();
    }

    private View findView(@IdRes int id) {
        // getView() is null before onCreateView and after the view is destroyed, so callers must
        // run while the view exists.
        return getView().findViewById(id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The cart action only shows the full-screen ad.
        switch (item.getItemId()) {
            case R.id.action_cart:
                showFullAd();
                break;
            case R.id.action_sound:
                // The old state is read, the icon is set to show the new one, and both the saved
                // pref and the static SoundPlayer.enabled flag are updated. For example, sound on
                // leads to the muted icon, false is saved, and key presses go silent at once.
                boolean isOn = PasscodePrefs.isSoundOn(requireActivity());
                if (isOn) {
                    item.setIcon(R.drawable.ic_notifications_off_black_24dp);
                } else {
                    item.setIcon(R.drawable.ic_notifications_active_black_24dp);
                }
                PasscodePrefs.saveSoundState(!isOn, requireActivity());
                SoundPlayer.enabled = !isOn;
                break;
        }
        // Returns true for every item, including unknown ones, so the menu event is always
        // consumed here.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The key sound plays on every row tap, before any permission check or navigation.
        soundPlayer.onKeyPress();
        switch (v.getId()) {
            case R.id.screen_off__btn:
            case R.id.enable_btn:
                // The lock-permission request runs on every tap, even when a settings screen opens
                // next. Its boolean result counts as whether those permissions are held.
                boolean hasPermission = PermissionHelper.requestLockPermissions(requireActivity(), HomeFragment.this);

                // Overlay permission
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(requireContext())) {
                    // Overlay is checked before write settings, and the lock toggles only when
                    // both grants are present and hasPermission is true. Below API 23 both system
                    // checks are skipped.
                    requestOverlayPermission();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(requireContext())) {
                    requestWriteSettingsPermission();
                } else if (hasPermission) {
                    toggleLock();
                }
                break;
            case R.id.slide_unlock_btn:
                // Slide unlock needs no permission; it flips and saves at once.
                slideUnlockSwitch.setChecked(!slideUnlockSwitch.isChecked());
                PasscodePrefs.saveSlideUnlock(slideUnlockSwitch.isChecked(), requireActivity());
                break;
            case R.id.picture_btn:
                // Opens the picture screen only if the picture permissions are already held;
                // otherwise the request's outcome goes to the empty callback.
                if (PermissionHelper.requestPicturePermissions(requireActivity(), HomeFragment.this)) {
                    showPictureFragment();
                }
                break;
            case R.id.wallpaper_btn:
                if (PermissionHelper.requestPicturePermissions(requireActivity(), HomeFragment.this)) {
                    showWallpaperFragment();
                }
                break;
            case R.id.style_btn:
                // No permission is needed. The style picked there shows on return, because
                // onResume re-reads it.
                requireActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.anim_slide_in_left,
                                R.anim.anim_slide_out_left,
                                R.anim.anim_slide_in_right,
                                R.anim.anim_slide_out_right)
                        .replace(R.id.root, new StyleFragment(), null)
                        .addToBackStack(StyleFragment.class.getSimpleName())
                        .commit();
                showFullAd();
                break;
            case R.id.passcode_btn:
                // Opens the setup fragment for the stored style to change the passcode. Unlike
                // toggleLock, no listener is attached, so the lock state and service are left
                // alone.
                BasePasscodeFragment fragment = null;
                switch (PasscodePrefs.getStyle(requireActivity())) {
                    case 0:
                        fragment = new KeypadPasscodeFragment();
                        break;
                    case 1:
                        fragment = new PasscodeFragment();
                        break;
                    case 2:
                        fragment = new AdPasscodeFragment();
                        break;
                    case 3:
                        fragment = new LovePasscodeFragment();
                        break;
                    case 4:
                        fragment = new AltPasscodeFragment();
                        break;
                    case 5:
                        fragment = new CirclePasscodeFragment();
                        break;
                }
                requireActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.anim_slide_in_left,
                                R.anim.anim_slide_out_left,
                                R.anim.anim_slide_in_right,
                                R.anim.anim_slide_out_right)
                        .replace(R.id.root, fragment, null)
                        .addToBackStack(fragment.getClass().getSimpleName())
                        .commit();
                showFullAd();
                break;
        }
    }

    private void requestOverlayPermission() {
        // The settings screen is launched only on API 23+ with the grant still missing. The
        // package: URI opens this app's own entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(requireContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + requireActivity().getPackageName()));
                startActivityForResult(intent, OVERLAY_REQUEST_CODE);
            }
        }
    }

    private void requestWriteSettingsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Same guard as for overlay. Here the package URI is set as the intent data instead of
            // passed to the constructor.
            if (!Settings.System.canWrite(requireContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + requireActivity().getPackageName()));
                startActivityForResult(intent, writeSettingsRequestCode);
            }
        }
    }


    @Override
    public void onPermissionResult(int requestCode) {

    }


    /**
     * Caches the icon and title views of an item_app row so binding doesn't look them up again.
     */
    private static class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;

        AppViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.title);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only style 1 keeps the picture row clickable; the other listed styles grey it out. An
        // unlisted style leaves the subtitle and the row as they were.
        switch (PasscodePrefs.getStyle(requireActivity())) {
            case 0:
                subtitleView.setText("Classic");
                setItemEnabled(R.id.picture_btn, false);
                break;
            case 1:
                subtitleView.setText("Modern");
                setItemEnabled(R.id.picture_btn, true);
                break;
            case 2:
                subtitleView.setText("iPhone");
                setItemEnabled(R.id.picture_btn, false);
                break;
            case 3:
                subtitleView.setText("Love");
                setItemEnabled(R.id.picture_btn, false);
                break;
            case 4:
                subtitleView.setText("Water");
                setItemEnabled(R.id.picture_btn, false);
                break;
            case 5:
                subtitleView.setText("Circle");
                setItemEnabled(R.id.picture_btn, false);
                break;
        }
        // The three controls are then reset from stored prefs, which undoes any checked state left
        // by an abandoned setup. The screen-off row's child under switch_btn is a CheckBox, not a
        // SwitchCompat.
        Log.d(TAG, "onResume lock:" + PasscodePrefs.isLockEnabled(requireActivity()));
        ((SwitchCompat) findView(R.id.enable_btn)
                .findViewById(R.id.switch_btn))
                .setChecked(PasscodePrefs.isLockEnabled(requireActivity()));
        ((SwitchCompat) findView(R.id.slide_unlock_btn)
                .findViewById(R.id.switch_btn_slide))
                .setChecked(PasscodePrefs.isSlideUnlock(requireActivity()));
        ((CheckBox) findView(R.id.screen_off__btn)
                .findViewById(R.id.switch_btn))
                .setChecked(PasscodePrefs.isScreenOffAdmin(requireActivity()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    private void setItemEnabled(int resId, boolean enabled) {
        // The row must be a ViewGroup whose second child (index 1) is its label TextView. This
        // runs after bindClickListeners, whose setOnClickListener would otherwise make the row
        // clickable again.
        ViewGroup item = (ViewGroup) findView(resId);
        item.setClickable(enabled);
        TextView tv = (TextView) item.getChildAt(1);
        if (enabled) {
            tv.setTextColor(getResources().getColor(R.color.black));
        } else {
            tv.setTextColor(getResources().getColor(R.color.grey));
        }
    }

    /**
     * The initial icon reflects the stored sound state; onOptionsItemSelected swaps it on each tap
     * afterwards.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home_menu, menu);
        boolean isOn = PasscodePrefs.isSoundOn(requireActivity());
        if (isOn) {
            menu.findItem(R.id.action_sound).setIcon(R.drawable.ic_notifications_active_black_24dp);
        } else {
            menu.findItem(R.id.action_sound).setIcon(R.drawable.ic_notifications_off_black_24dp);
        }
    }

    private void showAppList(List<AppLoader.AppItem> apps) {
        // The app list can come back after the view is destroyed, so a missing view stops the
        // update here.
        if (getView() == null) return;
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recycler_view);
        // Posting to the RecyclerView runs the adapter setup on the main thread, whatever thread
        // the callback came from.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The item count is taken once, so the adapter shows exactly this many entries.
                final int count = apps.size();
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(new RecyclerView.Adapter() {
                    @Override
                    public int getItemCount() {
                        return count;
                    }

                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, null, false);
                        return new AppViewHolder(view);
                    }

                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                        final AppViewHolder vh = (AppViewHolder) holder;
                        // The icon is fetched by URL through ImageLoader's shared instance into
                        // the holder's image view.
                        ImageLoader.getInstance()
                                .displayImage(apps.get(position).getIconUrl(), vh.iconView);
                        vh.titleView.setText(apps.get(position).getTitle());
                        // The listener is set again on each bind, so a reused holder opens the
                        // store page of the app now at this position.
                        vh.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.openAppStore(HomeFragment.this.requireActivity(), apps.get(position).getPackageName());
                            }
                        });
                    }

                });
                // A span count of 2 with horizontal orientation gives two rows that scroll
                // sideways. Five apps, for example, fill three columns.
                recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 2, GridLayoutManager.HORIZONTAL, false));
            }
        });

    }

    /**
     * The system screens return no result code of their own, so only a permission that is now held
     * moves on. An overlay grant continues to the write-settings request if that permission is
     * still missing, and otherwise toggles the lock. A write-settings grant toggles the lock
     * directly.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Below API 23 the grant test passes at once, so the flow goes straight on.
        if (requestCode == OVERLAY_REQUEST_CODE) {
            //Check if the permission is granted or not.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(requireContext())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(requireContext())) {
                    requestWriteSettingsPermission();
                } else {
                    toggleLock();
                }
            }
        }
        if (requestCode == writeSettingsRequestCode) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(requireContext())) {
                toggleLock();
            }
        }
    }
}
