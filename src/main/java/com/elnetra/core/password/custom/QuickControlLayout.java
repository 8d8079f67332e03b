/*
 * A panel of quick toggles for Wi-Fi, Bluetooth, flashlight and auto-rotation, plus a
 * screen-brightness slider, inflated into this LinearLayout. initViews, which every constructor
 * calls, wires the buttons and the slider to this object. It also tints each button with the
 * active or disabled colour to match the current system state. onClick flips the matching system
 * setting and retints its button. The flashlight uses the CameraManager torch API from Marshmallow
 * on and the legacy Camera API before it, with flashlightOn holding the assumed torch state, and
 * onDetachedFromWindow switches the torch off.
 */
package com.elnetra.core.password.custom;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.readlucky.lockscreen.photokeypad.R;

public class QuickControlLayout extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Assumed torch state, flipped by onClick and the turn-on and turn-off helpers. On the
     * Marshmallow path it is never read back from the hardware.
     */
    private boolean flashlightOn = false;
    /**
     * Set on the first flashlight click on Marshmallow and later. onDetachedFromWindow uses this
     * and cameraId to switch the torch off, and skips that step while either is null.
     */
    private CameraManager cameraManager;
    private String cameraId;
    /**
     * Legacy camera held while the torch is on before Marshmallow. This view opens it and releases
     * it when the torch is toggled off or the view is detached.
     */
    private Camera camera;
    /**
     * Cached copy of the camera's parameters. isTorchOn reads this copy, so it reflects the last
     * value fetched or set here, not the hardware.
     */
    private Camera.Parameters cameraParams;
    private WifiManager wifiManager;
    private BluetoothAdapter bluetoothAdapter;
    private AppCompatImageView wifiButton;
    private AppCompatImageView bluetoothButton;
    private AppCompatImageView flashlightButton;
    private AppCompatImageView rotationButton;

    public QuickControlLayout(Context context) {
        super(context);
        initViews(context);
    }

    private int getDisabledColor(Context context) {
        return ContextCompat.getColor(context , R.color.colorControlDisable);
    }

    private int getActiveColor(Context context) {
        return ContextCompat.getColor(context , R.color.mantis);
    }

    private void initViews(Context context) {
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the inflated children are added directly to this layout and the
        // returned view is this layout, so the lookups below search those new children.
        final View rootView = inflater.inflate(R.layout.quick_control_layout, this, true);
        wifiButton = rootView.findViewById(R.id.btn_toggle_wifi);
        bluetoothButton = rootView.findViewById(R.id.btn_toggle_bluetooth);
        flashlightButton = rootView.findViewById(R.id.btn_toggle_flashlight);
        rotationButton = rootView.findViewById(R.id.btn_toggle_rotation);
        final SeekBar brightnessSeekBar = rootView.findViewById(R.id.brightness_seek_bar);

        wifiButton.setOnClickListener(this);
        bluetoothButton.setOnClickListener(this);
        flashlightButton.setOnClickListener(this);
        rotationButton.setOnClickListener(this);
        brightnessSeekBar.setOnSeekBarChangeListener(this);

        // System brightness runs from 0 to 255, so the slider maps one to one onto
        // SCREEN_BRIGHTNESS. If the setting cannot be read, the slider starts at 0.
        brightnessSeekBar.setMax(255);
        // The listener is already attached here, but setProgress reports fromUser as false, so
        // onProgressChanged does not write the value back.
        brightnessSeekBar.setProgress(
                Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));

        if (this.wifiManager.isWifiEnabled()) {
            wifiButton.setColorFilter(getActiveColor(context));
        } else {
            wifiButton.setColorFilter(getDisabledColor(context));
        }

        if (this.bluetoothAdapter.isEnabled()) {
            bluetoothButton.setColorFilter(getActiveColor(context));
        } else {
            bluetoothButton.setColorFilter(getDisabledColor(context));
        }

        // At construction no camera is held yet, so isTorchOn returns false and the flashlight
        // button starts with the disabled colour.
        if (isTorchOn()) {
            flashlightButton.setColorFilter(getActiveColor(context));
        } else {
            flashlightButton.setColorFilter(getDisabledColor(context));
        }

        // ACCELEROMETER_ROTATION is 1 when auto-rotate is on and 0 when it is off. A missing
        // setting reads as 0, meaning off.
        final int accelerometerRotation = Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
        if (accelerometerRotation == 1) {
            // rotation on
            rotationButton.setColorFilter(getActiveColor(context));
        } else {
            // rotation off
            rotationButton.setColorFilter(getDisabledColor(context));

        }
    }

    /**
     * Checks only that the device declares a camera flash, not whether a camera can actually be
     * opened.
     */
    private Boolean hasFlash() {
        if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            return true;
        }
        return false;
    }

    /**
     * Reads only the cached legacy camera parameters, so this is false until a camera has been
     * opened through openCamera.
     */
    private boolean isTorchOn() {
        if (camera == null || cameraParams == null) {
            return false;
        }
        try {
            return Camera.Parameters.FLASH_MODE_TORCH.equals(cameraParams.getFlashMode());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens the default legacy camera once and caches its parameters. If opening throws, camera
     * stays null, and turnOnFlashlight then does nothing.
     */
    private void openCamera() {
        if (camera == null) {
            try {
                camera = Camera.open();
                cameraParams = camera.getParameters();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens a camera and starts its preview only when the device reports a flash and no camera is
     * held, then refreshes cameraParams. Returns camera, which is null if opening failed or the
     * device has no flash.
     */
    private Camera getCameraInstance() {
        try {
            if (hasFlash()) {
                if (camera == null) {
                    camera = Camera.open();
                    camera.startPreview();
                }
                cameraParams = camera.getParameters();
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
        return camera;
    }

    /**
     * Does nothing unless flashlightOn is set and a camera with cached parameters is held. Fresh
     * parameters are fetched before FLASH_MODE_OFF is set, so no other setting is overwritten with
     * a stale value, and the preview stops afterwards.
     */
    private void turnOffFlashlight() {
        if (!flashlightOn) {
            return;
        }
        if (camera != null && cameraParams != null) {
            try {
                flashlightButton.setColorFilter(getDisabledColor(getContext()));
                cameraParams = camera.getParameters();
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(cameraParams);
                camera.stopPreview();
                flashlightOn = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes FLASH_MODE_OFF only when the cached parameters report torch mode, and clears
     * flashlightOn even when no camera is held. getFlashMode returns null when flash modes are
     * unsupported, and the NullPointerException from equals then lands in the catch, leaving
     * flashlightOn unchanged.
     */
    private void forceFlashOff() {
        try {
            if (camera != null && cameraParams != null) {
                if (cameraParams.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(cameraParams);
                }
            }
            flashlightOn = false;
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets torch mode on freshly fetched parameters and then starts the preview. flashlightOn and
     * the active tint change only after every camera call has returned, so a failure leaves both
     * as they were.
     */
    private void turnOnFlashlight() {
        if (flashlightOn) {
            return;
        }
        if (camera != null && cameraParams != null) {
            try {
                cameraParams = camera.getParameters();
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(cameraParams);
                camera.startPreview();
                flashlightOn = true;
                flashlightButton.setColorFilter(getActiveColor(getContext()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Switches off a torch the held camera reports as on. Then, on a device with a flash, it opens
     * a camera if none is held, sets torch mode again and finally sets flashlightOn. If no camera
     * can be opened, the later calls hit null, and the catch absorbs that before flashlightOn is
     * set.
     */
    private void restoreFlashlight() {
        try {
            if (camera != null && cameraParams != null) {
                if (cameraParams.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(cameraParams);
                }
            }
            if (hasFlash()) {
                if (camera == null) {
                    getCameraInstance();
                }
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(cameraParams);
            }
            flashlightOn = true;
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        switch (v.getId()) {

            // The tint follows the requested state, not the boolean that setWifiEnabled returns
            // when it refuses the change.
            case R.id.btn_toggle_wifi: {
                // toggle wifi
                if (wifiManager.isWifiEnabled()) {
                    // wifi on -> turn off
                    wifiManager.setWifiEnabled(false);
                    wifiButton.setColorFilter(getDisabledColor(context));
                } else {
                    // wifi off -> turn on
                    wifiManager.setWifiEnabled(true);
                    wifiButton.setColorFilter(getActiveColor(context));
                }
                break;
            }

            // Bluetooth enable and disable start an asynchronous change, so isEnabled can still
            // report the old state for a moment. The tint shows the requested state straight away.
            case R.id.btn_toggle_bluetooth: {
                // toggle bluetooth
                if (bluetoothAdapter.isEnabled()) {
                    // bt on -> turn off
                    bluetoothAdapter.disable();
                    bluetoothButton.setColorFilter(getDisabledColor(context));
                } else {
                    // bt off -> turn on
                    bluetoothAdapter.enable();
                    bluetoothButton.setColorFilter(getActiveColor(context));
                }
                break;
            }

            case R.id.btn_toggle_flashlight: {
                // From Marshmallow on, the torch is driven through CameraManager without opening a
                // camera.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        // The flag is flipped first and then used as the target state. The catch
                        // below flips it back if the switch fails.
                        flashlightOn = !flashlightOn;
                        cameraManager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
                        cameraId = null;
                        // The first listed camera is taken as the torch camera. An empty list
                        // throws ArrayIndexOutOfBoundsException, which the catch handles by
                        // restoring the flag.
                        cameraId = cameraManager.getCameraIdList()[0];
                        if (flashlightOn) {
                            cameraManager.setTorchMode(cameraId, true);
                            flashlightButton.setColorFilter(getActiveColor(getContext()));
                        } else {
                            cameraManager.setTorchMode(cameraId, false);
                            flashlightButton.setColorFilter(getDisabledColor(getContext()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // the torch did not change, so neither does the flag
                        flashlightOn = !flashlightOn;
                    }
                } else {
                    // Before Marshmallow, the legacy camera is opened on demand, and only when
                    // none is held and the device declares a flash.
                    if (camera == null && context.getPackageManager()
                            .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                        openCamera();
                    }
                    // When the torch reads as on, the camera is released after switching it off,
                    // so the next press opens a camera again.
                    if (isTorchOn()) {
                        turnOffFlashlight();

                        if (camera != null) {
                            camera.release();
                            camera = null;
                        }
                    } else {
                        turnOnFlashlight();
                    }
                }
                break;
            }
            // Writing system settings here and in the brightness slider needs permission to modify
            // system settings, which from Marshmallow on must be granted at runtime. Without it,
            // putInt throws SecurityException.
            case R.id.btn_toggle_rotation: {
                final ContentResolver contentResolver = context.getContentResolver();
                if (Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    // rotation on -> turn off
                    Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0);
                    rotationButton.setColorFilter(getDisabledColor(context));
                } else {
                    // rotation off -> turn on
                    Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1);
                    rotationButton.setColorFilter(getActiveColor(context));
                }
                break;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (cameraManager != null && cameraId != null) {
                try {
                    cameraManager.setTorchMode(cameraId, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
        // The torch is off now, so a later attach starts from off.
        flashlightOn = false;
        flashlightButton.setColorFilter(getDisabledColor(getContext()));
        super.onDetachedFromWindow();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only values from the user's drag are written; progress maps straight to
        // SCREEN_BRIGHTNESS, so dragging to 128 writes 128.
        if (fromUser) {
            Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
        }
    }

    /**
     * Switches to manual mode, so the values written while dragging set the brightness directly.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // turn off auto brightness
        Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Constructor used when inflating from XML. Like the others, it runs initViews.
     */
    public QuickControlLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public QuickControlLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
}
