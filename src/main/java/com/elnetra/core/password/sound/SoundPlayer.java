package com.elnetra.core.password.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.elnetra.core.password.controller.PasscodePrefs;

/**
 * Plays the short key click of the keypads and the home rows while sound is on.
 */
public class SoundPlayer {
    private static final int CLICK_MILLIS = 30;

    /**
     * Starts from the stored sound state when the player is first created; the home screen's
     * sound menu keeps it in step.
     */
    public static boolean enabled = false;
    private static SoundPlayer instance;

    private final ToneGenerator toneGenerator =
            new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME / 2);

    public static SoundPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new SoundPlayer();
            enabled = PasscodePrefs.isSoundOn(context);
        }
        return instance;
    }

    public void onKeyPress() {
        if (enabled) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, CLICK_MILLIS);
        }
    }
}
