/*
 * Static accessors over one private SharedPreferences file, each reading or writing a single key.
 * Writes use commit, so the value is stored synchronously before the method returns. The lock
 * service uses the recent-locked flag and recent phone state to carry call handling from one
 * callback to the next. Other keys hold the passcode, enable flag, wallpaper choice, style, sound,
 * mask type and screen options. Each getter supplies its own default when the key was never
 * written.
 */
package com.elnetra.core.password.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.elnetra.core.password.custom.vectordrawable.VectorPathParser;

public class PasscodePrefs {
  private static final  int DEFAULT_SECONDS               = 30;
  private static final String PREFS_NAME                 = "pass_code";
  private static final String KEY_PASSCODE               = "passcode_key";
  private static final String KEY_ENABLE                 = "enable_key";
  private static final String KEY_WALLPAPER              = "wallpaper_key";
  private static final String KEY_STYLE                  = "style_key";
  private static final String KEY_RECENT_LOCKED          = "recent_locked_key";
  private static final String KEY_RECENT_PHONE_STATE     = "recent_phone_state_key";
  private static final String KEY_SOUND_STATE            = "sound_state_key";
  private static final String KEY_MASK_TYPE              = "mask_type_key";
  private static final String KEY_CLEANUP                = "cleanup_key";
  private static final String KEY_SLIDE_UNLOCK           = "slide_unlock_key";
  private static final String KEY_SCREEN_OFF_ADMIN       = "screen_off_admin";
  private static final String KEY_NUMBER_LOCKER          = "number_locker_int";
  public static final boolean DEBUG                      = false;

  /**
   * Not final, unlike the other keys, so the key used by saveBlurWallpaper and getBlurWallpaper
   * can be reassigned at runtime.
   */
  public static String blurWallpaperKey                  = "blur_wallpaper_key";

  /**
   * Values stored under the mask type key through saveMaskType.
   */
  public static final int MASK_TYPE_NONE = 0;
  public static final int MASK_TYPE_DOT = 1;
  public static final int MASK_TYPE_STAR = 2;
  public static final int MASK_TYPE_CIRCLE = 3;
  public static final int MASK_TYPE_SQUARE = 4;
  public static final int MASK_TYPE_IMAGE = 5;

  /**
   * Returned by getWallpaper until saveWallpaper has stored a value.
   */
  private static String DEFAULT_WALLPAPER_URI = "assets://wallpaper/s3.jpg";

  /**
   * Clears only the enable flag; the stored passcode stays, so enableLockScreen restores locking
   * with the same code.
   */
  public static void disableLockScreen(Context context) {
    SharedPreferences preferences = context.getSharedPreferences(
        PasscodePrefs.PREFS_NAME, Context.MODE_PRIVATE);
    preferences.edit().putBoolean(PasscodePrefs.KEY_ENABLE, false).commit();
  }

  /**
   * Passing null removes the key, so getPasscode returns null again; LockScreenView then accepts
   * any input when a listener is set.
   */
  public static void savePasscode(String passcode, Context context) {
    SharedPreferences preferences = context.getSharedPreferences(
        PasscodePrefs.PREFS_NAME, Context.MODE_PRIVATE);
    preferences.edit().putString(PasscodePrefs.KEY_PASSCODE, passcode)
        .commit();
  }

  /**
   * Any saved blurred wallpaper is removed first, so getBlurWallpaper does not return a blur tied
   * to the previous wallpaper. The URI is stored percent-decoded; for example, "a%20b.jpg" is
   * stored as "a b.jpg".
   */
  public static void saveWallpaper(String wallpaperUri, Context context) {
    SharedPreferences preferences = context.getSharedPreferences(
        PasscodePrefs.PREFS_NAME, Context.MODE_PRIVATE);
    if (getBlurWallpaper(context) != null) {
      saveBlurWallpaper(null, context);
    }
    preferences.edit()
        .putString(PasscodePrefs.KEY_WALLPAPER, Uri.decode(wallpaperUri))
        .commit();
  }

  public static void saveStyle(int styleIndex, Context context) {
    SharedPreferences preferences = context.getSharedPreferences(
        PasscodePrefs.PREFS_NAME, Context.MODE_PRIVATE);
    preferences.edit().putInt(PasscodePrefs.KEY_STYLE, styleIndex).commit();
  }



  public static void saveSoundState(boolean on, Context context) {
    SharedPreferences preferences = context.getSharedPreferences(
        PasscodePrefs.PREFS_NAME, Context.MODE_PRIVATE);
    preferences.edit().putBoolean(PasscodePrefs.KEY_SOUND_STATE, on).commit();
  }

  public static String getPasscode(Context context) {
    SharedPreferences preferences = context.getSharedPreferences(
        PasscodePrefs.PREFS_NAME, Context.MODE_PRIVATE);
    return preferences.getString(PasscodePrefs.KEY_PASSCODE, null);
  }

  /**
   * The default 0 equals TelephonyManager.CALL_STATE_IDLE, so before any call has been seen the
   * service treats the phone as idle.
   */
  public static int getRecentPhoneState(Context context) {
    SharedPreferences preferences = context.getSharedPreferences(
        PasscodePrefs.PREFS_NAME, Context.MODE_PRIVATE);
    return preferences.getInt(PasscodePrefs.KEY_RECENT_PHONE_STATE, 0);
  }


  public static boolean isScreenOffAdmin(Context context){
    return context.getSharedPreferences(
        PasscodePrefs.PREFS_NAME, Context.MODE_PRIVATE).getBoolean(PasscodePrefs.KEY_SCREEN_OFF_ADMIN, false);
  }

  /**
   * Slide unlock defaults to on; among the boolean options only cleanup shares a true default.
   */
  public static boolean isSlideUnlock(Context context){
    return context.getSharedPreferences(
        PasscodePrefs.PREFS_NAME, Context.MODE_PRIVATE).getBoolean(PasscodePrefs.KEY_SLIDE_UNLOCK, true);
  }
  public static boolean isSoundOn(Context context) {
    SharedPreferences preferences = context.getSharedPreferences(
        PasscodePrefs.PREFS_NAME, Context.MODE_PRIVATE);
    return preferences.getBoolean(PasscodePrefs.KEY_SOUND_STATE, false);
  }


  /**
   * The style index defaults to 1 when none was saved.
   */
  public static int getStyle(Context context) {
    SharedPreferences preferences = context.getSharedPreferences(
        PasscodePrefs.PREFS_NAME, Context.MODE_PRIVATE);
    return preferences.getInt(PasscodePrefs.KEY_STYLE, 1);
  }
  public static String getWallpaper(Context context) {
    SharedPreferences preferences = context.getSharedPreferences(
        PasscodePrefs.PREFS_NAME, Context.MODE_PRIVATE);
    return preferences.getString(PasscodePrefs.KEY_WALLPAPER, DEFAULT_WALLPAPER_URI);
  }

  /**
   * Defaults to off, so startLockScreenActivity launches nothing until enableLockScreen has been
   * called.
   */
  public static boolean isLockEnabled(Context context) {
    SharedPreferences preferences = context.getSharedPreferences(
        PasscodePrefs.PREFS_NAME, Context.MODE_PRIVATE);
    return preferences.getBoolean(PasscodePrefs.KEY_ENABLE, false);
  }

  /**
   * Set by the service when a call starts ringing. Cleared when the lock is relaunched at idle or
   * an outgoing call begins.
   */
  public static boolean isRecentLocked(Context context) {
    SharedPreferences preferences = context.getSharedPreferences(
        PasscodePrefs.PREFS_NAME, Context.MODE_PRIVATE);
    return preferences.getBoolean(PasscodePrefs.KEY_RECENT_LOCKED, false);
  }
  public static boolean isCleanupEnabled(Context context) {
    SharedPreferences preferences = context.getSharedPreferences(
        PasscodePrefs.PREFS_NAME, Context.MODE_PRIVATE);
    return preferences.getBoolean(PasscodePrefs.KEY_CLEANUP, true);
  }

  /**
   * Passing null removes the key, which is how saveWallpaper resets it.
   */
  public static void saveBlurWallpaper(String path, Context context) {
    SharedPreferences preferences = context.getSharedPreferences(
        PasscodePrefs.PREFS_NAME, Context.MODE_PRIVATE);
    preferences.edit().putString(blurWallpaperKey, path).commit();
  }

  public static void enableLockScreen(Context context) {
    SharedPreferences preferences = context.getSharedPreferences(
        PasscodePrefs.PREFS_NAME, Context.MODE_PRIVATE);
    preferences.edit().putBoolean(PasscodePrefs.KEY_ENABLE, true).commit();
  }

  /**
   * The default is VectorPathParser.defaultShape at call time. It may not be one of the
   * MASK_TYPE constants.
   */
  public static int getMaskType(Context context) {
    SharedPreferences preferences = context.getSharedPreferences(
        PasscodePrefs.PREFS_NAME, Context.MODE_PRIVATE);
    return preferences.getInt(PasscodePrefs.KEY_MASK_TYPE,
        VectorPathParser.defaultShape);
  }

  /**
   * Defaults to 0 when never saved.
   */
  public static int getNumberLocker(Context context){
    return context.getSharedPreferences(
        PasscodePrefs.PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_NUMBER_LOCKER, 0);
  }

  public static void saveSlideUnlock(boolean slideUnlock, Context context){
    context.getSharedPreferences(
        PasscodePrefs.PREFS_NAME,
        Context.MODE_PRIVATE).edit().putBoolean(KEY_SLIDE_UNLOCK, slideUnlock).commit();
  }

  public static void saveMaskType(int maskType, Context context) {
    SharedPreferences preferences = context.getSharedPreferences(
        PasscodePrefs.PREFS_NAME, Context.MODE_PRIVATE);
    preferences.edit().putInt(PasscodePrefs.KEY_MASK_TYPE, maskType).commit();
  }

  public static void saveRecentLocked(boolean recentIsLocked, Context context) {
    SharedPreferences preferences = context.getSharedPreferences(
        PasscodePrefs.PREFS_NAME, Context.MODE_PRIVATE);
    preferences.edit().putBoolean(PasscodePrefs.KEY_RECENT_LOCKED, recentIsLocked)
        .commit();
  }

  public static String getBlurWallpaper(Context context) {
    SharedPreferences preferences = context.getSharedPreferences(
        PasscodePrefs.PREFS_NAME, Context.MODE_PRIVATE);
    return preferences.getString(blurWallpaperKey, null);
  }

  /**
   * Holds one of the TelephonyManager call-state values reported to the service's listener.
   */
  public static void saveRecentPhoneState(int state, Context context) {
    SharedPreferences preferences = context.getSharedPreferences(
        PasscodePrefs.PREFS_NAME, Context.MODE_PRIVATE);
    preferences.edit().putInt(PasscodePrefs.KEY_RECENT_PHONE_STATE, state)
        .commit();
  }

  public static void saveCleanup(boolean cleanup, Context context){
    context.getSharedPreferences(
        PasscodePrefs.PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_CLEANUP, cleanup).commit();
  }

  public static void saveNumberLocker(int numberLocker, Context context) {
    context.getSharedPreferences(
        PasscodePrefs.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_NUMBER_LOCKER, numberLocker).commit();
  }

  public static void saveScreenOffAdmin(boolean screenOffAdmin, Context context){
    context.getSharedPreferences(
        PasscodePrefs.PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_SCREEN_OFF_ADMIN, screenOffAdmin).commit();
  }
}
