/*
 * Offers 24 wallpapers bundled in assets, plus a button to pick any image. Either choice is saved
 * through PasscodePrefs, after which the lock screen fragment for the stored style replaces this
 * one. A picked image is decoded by Universal Image Loader at screen size and written as a
 * timestamped JPEG under files/backup, with a progress dialog meanwhile. Because that save can
 * finish while the fragment is not resumed, switchToLockScreen then only sets pendingSwitch, and
 * onResume performs the fragment swap.
 */
package com.elnetra.core.password.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bsoft.core.BannerAdLoader;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.readlucky.lockscreen.photokeypad.R;
import com.elnetra.core.password.controller.PasscodePrefs;
import com.elnetra.core.password.custom.MessageProgressDialog;
import com.elnetra.core.password.util.AppUtils;
import com.elnetra.core.password.util.ImageUtils;

import extra.lock.screen.ExtraLockFragment;

import java.io.File;

public class WallpaperFragment extends Fragment {

  private static final String TAG = WallpaperFragment.class.getSimpleName();
  /**
   * Item count for the grid. It is reset to 24 each time setupGrid runs.
   */
  private static int wallpaperCount = 24;
  /**
   * Used both for the cell width and for the GridLayoutManager span, so the two stay matched.
   */
  private static final int COLUMNS = 2;
  /**
   * Request code checked in onActivityResult for the image chooser.
   */
  private static final int REQUEST_PICK_WALLPAPER = 273;


  private int lockMode;
  private ProgressDialog progressDialog;

  /**
   * A switch requested while this fragment is not resumed, for example from the save callback, is
   * deferred through pendingSwitch. onResume then runs it.
   */
  private boolean isResumed = false;
  private boolean pendingSwitch = false;

  @Nullable
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.change_wallpaper_layout, container, false);
  }

  private void switchToLockScreen() {
    // The toast is tinted with the accent colour and given small side padding; styling applies
    // only when the toast exposes a view.
    Toast toast = Toast.makeText(requireActivity(), R.string.text_11, Toast.LENGTH_SHORT);
    if (toast.getView() != null) {
      toast.getView().setBackgroundColor(getResources().getColor(R.color.colorAccent));
      toast.getView().setPadding(getResources().getDimensionPixelOffset(R.dimen.small),
          toast.getView().getPaddingTop(),
          getResources().getDimensionPixelOffset(R.dimen.small),
          toast.getView().getPaddingBottom());
    }
    toast.show();

    // A fragment transaction is only committed while resumed; otherwise the swap waits for
    // onResume.
    if (isResumed) {
      int lockMode = PasscodePrefs.getStyle(requireActivity());
      Fragment openFragment = null;
      // Lock type 0 to 5 selects the fragment. onResume repeats the same mapping, so keep the two in
      // step.
      switch (lockMode) {
        case 0:
          openFragment = new DefaultPasscodeFragment();
          break;
        case 1:
          openFragment = new ClassicKeypadFragment();
          break;
        case 2:
          openFragment = new PasscodeFragment2();
          break;
        case 3:
          openFragment = new LoveKeypadFragment();
          break;
        case 4:
          openFragment = new ExtraLockFragment();
          break;
        case 5:
          openFragment = new CircleKeypadFragment();
          break;
      }

      // The chosen fragment replaces the root container and is added to the back stack, so back
      // returns here.
      requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.root, openFragment, null).addToBackStack(null).commit();
    } else {
      pendingSwitch = true;
    }
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupGrid();
    setupPickButton();
    setupToolbar();
    loadBannerAd();
  }

  private void loadBannerAd() {
    FrameLayout adView = requireView().findViewById(R.id.ad_view);
    BannerAdLoader.create(requireContext(), adView).setAdUnitId(getString(R.string.banner_ad_unit_id)).load();
  }

  private void setupGrid() {
    lockMode = PasscodePrefs.getStyle(requireActivity());

    wallpaperCount = 24;

    wallpaperList = requireView().findViewById(R.id.recycler_view);
    // Posted so the list has been laid out and getWidth() is real. A 1080 px wide list gives 540
    // px columns and cells 873 px tall.
    wallpaperList.post(new Runnable() {
      @Override
      public void run() {
        int colWidth = wallpaperList.getWidth() / COLUMNS;
        wallpaperList.setHasFixedSize(true);
        wallpaperList.setAdapter(new RecyclerView.Adapter() {
          @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // cells are golden-ratio tall
            ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(colWidth, (int) (colWidth * 1.61803f));
            // Each cell is a FrameLayout whose single child is the ImageView, with the theme's
            // borderless selectable background as a click ripple.
            FrameLayout layout = new FrameLayout(parent.getContext());
            layout.setLayoutParams(layoutParams);

            ImageView imageView = new ImageView(parent.getContext());
            layoutParams = new ViewGroup.LayoutParams(colWidth, (int) (colWidth * 1.61803f));
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layout.addView(imageView);
            TypedValue outValue = new TypedValue();
            requireActivity().getTheme()
                .resolveAttribute(R.attr.selectableItemBackgroundBorderless, outValue, true);
            layout.setForeground(ContextCompat.getDrawable(parent.getContext(), outValue.resourceId));
            layout.setClickable(true);

            return new RecyclerView.ViewHolder(layout) {
              @Override public String toString() {
                return super.toString();
              }
            };
          }

          @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Child 0 is the ImageView added in onCreateViewHolder.
            ImageView image = (ImageView) ((ViewGroup) holder.itemView).getChildAt(0);
            final Uri assetUri = Uri.parse("assets://wallpaper/s" + (position + 1) + ".jpg");
            ImageLoader.getInstance().displayImage(assetUri.toString(), image, AppUtils.createFullOptions());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // The asset URI string itself is stored as the wallpaper; no file is copied for
                // built-in choices.
                PasscodePrefs.saveWallpaper(assetUri.toString(), requireContext());
                switchToLockScreen();
              }
            });
          }

          @Override public int getItemCount() {
            return wallpaperCount;
          }
        });


        // The layout manager is attached in the same posted run, right after the adapter.
        wallpaperList.setLayoutManager(new GridLayoutManager(null, COLUMNS));
      }
    });
  }

  /**
   * Subdirectory of the files directory that holds saved picked wallpapers.
   */
  private static final String WALLPAPER_BACKUP_DIR = "backup";
  /**
   * Assigned in setupGrid and read inside the posted runnable.
   */
  RecyclerView wallpaperList;

  private void setupPickButton() {
    FloatingActionButton floatingActionButton = requireView().findViewById(R.id.fab);

    floatingActionButton.setOnClickListener(
        new View.OnClickListener() {
          @Override public void onClick(View view) {
            // Opens a chooser for any image; the result comes back to onActivityResult with
            // REQUEST_PICK_WALLPAPER.
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.local_image)),
                REQUEST_PICK_WALLPAPER);
          }
        }
    );
  }

  private void setupToolbar() {
    Toolbar actionBar = requireView().findViewById(R.id.toolbar);
    actionBar.setTitle(R.string.wallpaper);
    actionBar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
    ((AppCompatActivity) requireActivity()).setSupportActionBar(actionBar);
    actionBar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        requireActivity().onBackPressed();
      }
    });
  }

  @Override public void onActivityResult(int requestCode, int resultCode, final Intent data) {
    if (requestCode == REQUEST_PICK_WALLPAPER) {
      // A result is acted on only if it succeeded and carries an image URI.
      if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
        // A timestamped name such as wallpaper<millis>.jpg gives each pick its own file instead of
        // overwriting the last.
        final File wallpaperFile =
            new File(requireActivity().getFilesDir().getAbsolutePath() + "/" + WALLPAPER_BACKUP_DIR,
                "wallpaper" + System.currentTimeMillis() + ".jpg");
        // Creates files/backup if absent before anything is written there.
        wallpaperFile.getParentFile().mkdirs();
        ImageUtils.prepareDirectory(new File(requireActivity().getFilesDir().getAbsolutePath() + "/" + WALLPAPER_BACKUP_DIR));

        // Index 0 and 1 are passed as width and height, so the image is decoded down to about
        // screen size.
        int[] dimension = AppUtils.getScreenSize(requireActivity());

        ImageLoader.getInstance()
            .loadImage(data.getData().toString(),
                new ImageSize(dimension[0], dimension[1]), AppUtils.createFullOptions(),
                new SimpleImageLoadingListener() {
                  @Override public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);

                    // The progress dialog is created once and reused on later picks. It is shown
                    // when loading starts and dismissed after the save or a failed load.
                    if (progressDialog == null) {
                      progressDialog = new MessageProgressDialog(requireActivity(), getString(R.string.processing));
                    }
                    progressDialog.show();
                  }

                  @Override
                  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    // JPEG at quality 90. The callback stores the file URI, requests the switch
                    // and then closes the dialog.
                    ImageUtils.saveBitmap(loadedImage, 90, wallpaperFile.getPath(),
                        new Runnable() {
                          @Override public void run() {
                            Log.d(TAG,
                                "putting wallpaper path = " + Uri.fromFile(wallpaperFile).toString());
                            PasscodePrefs.saveWallpaper(Uri.fromFile(wallpaperFile).toString(), requireContext());
                            // If the callback lands while paused, this only sets pendingSwitch and
                            // the swap happens in onResume.
                            switchToLockScreen();

                            if (progressDialog != null && progressDialog.isShowing()) {
                              progressDialog.dismiss();
                            }
                          }
                        });
                  }

                  @Override
                  public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    // On failure nothing is saved and no switch happens; the dialog is closed and
                    // an error toast shown.
                    if (progressDialog != null && progressDialog.isShowing()) {
                      progressDialog.dismiss();
                    }
                    AppUtils.showToast(requireActivity(), R.string.error_image);
                  }
                });
      }
    }
  }

  @Override public void onResume() {
    super.onResume();
    // Set before the pending check, so a switch requested from now on runs immediately.
    isResumed = true;
    if (pendingSwitch) {
      // Cleared first, so one request causes one swap. The mapping is inlined here, not a call to
      // switchToLockScreen, so the toast isn't shown again.
      pendingSwitch = false;
      int lockMode = PasscodePrefs.getStyle(requireActivity());
      Fragment openFragment = null;
      switch (lockMode) {
        case 0:
          openFragment = new DefaultPasscodeFragment();
          break;
        case 1:
          openFragment = new ClassicKeypadFragment();
          break;
        case 2:
          openFragment = new PasscodeFragment2();
          break;
        case 3:
          openFragment = new LoveKeypadFragment();
          break;
        case 4:
          openFragment = new ExtraLockFragment();
          break;
        case 5:
          openFragment = new CircleKeypadFragment();
          break;
      }

      requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.root, openFragment, null).addToBackStack(null).commit();
    }
  }

  /**
   * Clearing the flag here makes later switch requests wait for onResume.
   */
  @Override public void onPause() {
    isResumed = false;
    super.onPause();
  }
}
