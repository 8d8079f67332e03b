/*
 * Lets the user give each keypad digit its own photo and choose the shape used to mask the key
 * images. Tapping a digit stores it in pendingSlot and opens a gallery chooser. The picked image
 * goes through a square uCrop step, is downscaled, saved as p<slot>.jpg in the app files
 * directory, and that key is then refreshed. While pendingSlot is not -1, further digit taps are
 * ignored; each path out of the flow (cancel, crop error, unreadable bitmap, save callback) sets
 * it back to -1. The menu can delete the saved photos, or open a bottom sheet whose tapped item
 * index is stored as the mask type before every key is redrawn.
 */
package com.elnetra.core.password.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bsoft.core.BannerAdLoader;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.readlucky.lockscreen.photokeypad.R;
import com.elnetra.core.password.controller.PasscodePrefs;
import com.elnetra.core.password.controller.LockScreenView;
import com.elnetra.core.password.controller.f.ImageKeypadController;
import com.elnetra.core.password.custom.vectordrawable.VectorPathParser;
import com.elnetra.core.password.util.AppUtils;
import com.elnetra.core.password.util.ImageCacheManager;
import com.elnetra.core.password.util.ImageUtils;
import com.elnetra.core.password.util.PathUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public class ChangePicFragment extends BaseKeypadFragment implements LockScreenView.PasscodeListener, View.OnClickListener {

  private static final String TAG = ChangePicFragment.class.getSimpleName();
  /**
   * Request code matched in onActivityResult to tell the gallery result apart from the crop
   * result.
   */
  private static final int REQUEST_GALLERY = 111;

  private ImageKeypadController keypad;
  /**
   * Digit whose key is being given a photo, or -1 when no pick is in progress. It is set before
   * the gallery opens and read back when the crop finishes.
   */
  private int pendingSlot = -1;

  /**
   * Created on first use and kept, so the same sheet and its listener are reused on later menu
   * taps.
   */
  private ShapePickerSheet shapeSheet = null;

  @Override protected LockScreenView createController() {
    // Built over requireView(), so this only works once the view exists.
    return new ImageKeypadController(requireView());
  }

  @Override public void onClick(View v) {
    // The tag is the adapter position set in ShapePickerSheet.onBindViewHolder, so the saved mask
    // type is an index into VectorPathParser.drawableIds.
    PasscodePrefs.saveMaskType(((Integer) v.getTag()), requireActivity());
    redrawKeys();
  }

  @Override public void onDestroy() {
    if (keypad != null) keypad.release();
    super.onDestroy();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_reset:
        // Asks for confirmation first. Only the positive button deletes; the negative button has
        // no listener and just closes the dialog.
        new AlertDialog.Builder(requireActivity()).setTitle(R.string.confirm)
            .setMessage(R.string.dialog_01)
            .setPositiveButton(R.string.text_12, new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialogInterface, int i) {
                deleteSavedPhotos();
              }
            })
            .setNegativeButton(R.string.text_13, null)
            .show();

        break;
      case R.id.action_shape:
        if (shapeSheet == null) {
          shapeSheet = new ShapePickerSheet();
          shapeSheet.setClickListener(this);
        }
        shapeSheet.show(getFragmentManager(), null);
        break;
    }
    // The super result is returned even for the two items handled above.
    return super.onOptionsItemSelected(item);
  }

  @Nullable
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.change_pic_layout, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after super.onViewCreated, so requireView() inside initKeypad and setupToolbar is
    // available.
    initKeypad();
    setupToolbar();
    // Without this flag onCreateOptionsMenu is never called and the reset and shape actions don't
    // appear.
    setHasOptionsMenu(true);
    loadBannerAd();
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.main_menu, menu);
  }

  private UCrop applyCropOptions(@NonNull UCrop uCrop) {
    UCrop.Options options = new UCrop.Options();
    // PNG keeps the crop lossless, and a fixed 1:1 ratio with free-style cropping off always
    // yields a square image.
    options.setCompressionFormat(Bitmap.CompressFormat.PNG);
    options.setFreeStyleCropEnabled(false);
    options.setHideBottomControls(true);
    options.withAspectRatio(1f, 1f);
    return uCrop.withOptions(options);
  }

  private void handleCroppedResult(Intent data) {
    // A crop result that arrives with no slot pending is dropped.
    if (pendingSlot == -1) return;

    int iconSize = getResources().getDimensionPixelSize(R.dimen.icon_size_xlarge);

    // Copied into a local so the save callback refreshes the slot that was picked.
    int slot = pendingSlot;

    Uri resultUri = UCrop.getOutput(data);
    Log.d(TAG, "resultUri = " + resultUri.getPath());

    String croppedPath = PathUtils.getPath(requireActivity(), resultUri);

    ImageCacheManager managerCache = new ImageCacheManager(requireActivity());
    // Decodes to at most the smaller of the xlarge icon size and 200 px; for example, a 240 px
    // icon size gives 200.
    Bitmap bitmap = managerCache.loadBitmap(croppedPath, Math.min(iconSize, 200));

    // An unreadable image frees the slot so the next digit tap can start a new pick.
    if (bitmap == null) {
      pendingSlot = -1;
      AppUtils.showToast(requireActivity(), R.string.error_image);
      return;
    }

    // Slot 3 gives p3.jpg, overwriting any earlier photo for that digit. These are the same names
    // deleteSavedPhotos removes.
    String imagePath = new File(requireActivity().getFilesDir(), "p" + slot + ".jpg").getPath();

    // pendingSlot is cleared only inside the callback, so taps stay blocked until the file is
    // written and the key redrawn.
    ImageUtils.saveBitmap(bitmap, 90, imagePath, new Runnable() {
      @Override public void run() {
        keypad.refreshKey(slot);
        pendingSlot = -1;
      }
    });
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case REQUEST_GALLERY:
        if (resultCode == Activity.RESULT_OK) {
          Log.d(TAG, "done gallery " + data);
          // Per-slot crop destination in the cache directory; slot 3 gives cached3.jpg.
          File pickedImageFile = new File(requireActivity().getCacheDir(), "cached" + pendingSlot + ".jpg");

          UCrop ucrop = UCrop.of(data.getData(), Uri.fromFile(pickedImageFile));

          // Passing this fragment routes the crop result back here under UCrop.REQUEST_CROP.
          applyCropOptions(ucrop).start(requireActivity(), this);
        } else {
          Log.d(TAG, "cancel picking image");
          pendingSlot = -1;
        }

        break;
      case UCrop.REQUEST_CROP:
        if (resultCode == Activity.RESULT_OK) {
          //done
          Log.d(TAG, "done cropping");
          handleCroppedResult(data);
        } else {
          Log.d(TAG, "cancel cropping image");
          pendingSlot = -1;
          // Only a crop error shows a toast; a plain cancel just frees the slot.
          if (resultCode == UCrop.RESULT_ERROR) {
            AppUtils.showToast(requireActivity(), R.string.error_image);
          }
        }
        break;
    }
  }

  private void initKeypad() {
    // The indicator, date/time and delete button are hidden because the keypad here picks a digit
    // instead of taking a passcode.
    findViewInRoot(R.id.idicator).setVisibility(View.GONE);
    findViewInRoot(R.id.datetime_layout).setVisibility(View.GONE);
    findViewInRoot(R.id.del_btn).setVisibility(View.GONE);
    keypad = (ImageKeypadController) createController();
    keypad.setLocked(true);
    keypad.setPasscode(null);

    // With the listener set, digit presses reach onDigitAdded.
    keypad.setListener(this);
  }

  @Override public void onDigitAdded(int number) {
    //pick image
    if (pendingSlot == -1) pickImage(number);
  }

  /**
   * These callbacks are left empty; this screen only reacts to digit presses.
   */
  @Override public void onWrongPasscode(String passcode) {
    //nothing
  }

  @Override public void onPasscodeMatched(String passcode) {
    //nothing
  }

  @Override public void onPasscodeCleared(String passcode) {
    //nothing
  }

  private void loadBannerAd() {
    FrameLayout adView = (FrameLayout) findViewInRoot(R.id.ad_view);
    BannerAdLoader.create(requireContext(), adView).setAdUnitId(getString(R.string.banner_ad_unit_id)).load();
  }

  private void setupToolbar() {
    Toolbar actionBar = requireView().findViewById(R.id.toolbar);
    actionBar.setTitle(R.string.touch_on_btn);
    actionBar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
    ((AppCompatActivity) requireActivity()).setSupportActionBar(actionBar);
    actionBar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        requireActivity().onBackPressed();
      }
    });
  }

  private void redrawKeys() {
    keypad.refreshAllKeys();
  }

  private void refreshPhotos() {
    // Redraws keys 0 to 9 so removed photos disappear from the keypad.
    for (int i = 0; i < 10; i++) {
      keypad.refreshKey(i);
    }
  }

  private View findViewInRoot(@IdRes int id) {
    return requireView().findViewById(id);
  }

  /**
   * Bottom sheet showing every shape in VectorPathParser.drawableIds as a six-column grid. Each
   * item carries its position as tag and uses the host's listener.
   */
  public static class ShapePickerSheet extends BottomSheetDialogFragment {

    /**
     * Set by the host before show(); each bound item uses it.
     */
    View.OnClickListener clickListener;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      return inflater.inflate(R.layout.dialog_choose_shape, container, false);
    }

    private void setClickListener(View.OnClickListener clickListener) {
      this.clickListener = clickListener;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      RecyclerView gridView = requireView().findViewById(R.id.recycler_view);

      gridView.setLayoutManager(new GridLayoutManager(requireActivity(), 6));
      gridView.setAdapter(new RecyclerView.Adapter() {
        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
          LayoutInflater inflater = LayoutInflater.from(parent.getContext());
          View item = inflater.inflate(R.layout.item_shape, parent, false);
          ImageView imageView = item.findViewById(R.id.icon);
          ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
          // The icon is sized to three fifths of the item's layout size; a 60 px item gives a 36
          // px icon. This assumes item_shape has fixed, positive dimensions.
          layoutParams.width = item.getLayoutParams().width * 3 / 5;
          layoutParams.height = item.getLayoutParams().height * 3 / 5;
          imageView.setLayoutParams(layoutParams);
          return new RecyclerView.ViewHolder(item) {
          };
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
          ((ImageView) holder.itemView.findViewById(R.id.icon)).setImageResource(VectorPathParser.drawableIds[position]);
          // This tag is what ChangePicFragment.onClick saves as the mask type.
          holder.itemView.setTag(position);
          holder.itemView.setOnClickListener(clickListener);
        }

        @Override public int getItemCount() {
          return VectorPathParser.drawableIds.length;
        }
      });
    }
  }


  private void deleteSavedPhotos() {
    // Covers digits 0 through 9 inclusive, the same files handleCroppedResult writes.
    for (int i = 0; i <= 9; i++) {

      File file = new File(requireContext().getFilesDir(), "p" + i + ".jpg");
      if (file.exists() && file.isFile()) {
        file.delete();
      }
    }

    // Keys are redrawn once, after all deletions.
    refreshPhotos();
  }

  private void pickImage(int slot) {
    // Set before launching, so onActivityResult and handleCroppedResult know which key the image
    // belongs to.
    pendingSlot = slot;
    Intent intent = new Intent();
    intent.setType("image/*");
    intent.setAction(Intent.ACTION_GET_CONTENT);
    startActivityForResult(Intent.createChooser(intent, getString(R.string.local_image)), REQUEST_GALLERY);
  }
}
