/*
 * Photo keypad whose ten keys are KeyPadViews, each filled with an image and clipped to a vector
 * shape chosen by the mask-type preference. initViews parses that shape, binds key 0 and then rows
 * 0 to 2 for keys 1 to 9, tags every key with its value, and routes clicks through onClick. Input
 * handling matches the PIN controller: a buffer, the indicator dots, a delete key, and a delayed
 * check guarded by verifying. The only addition is that digit labels are turned on after the first
 * key. ShapedKeyDrawable and CircleKeyDrawable draw each key image through a BitmapShader scaled
 * to the key's bounds.
 */
package com.elnetra.core.password.controller.f;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import com.readlucky.lockscreen.photokeypad.R;
import com.elnetra.core.password.controller.LockScreenView;
import com.elnetra.core.password.controller.PasscodePrefs;
import com.elnetra.core.password.custom.KeyPadView;
import com.elnetra.core.password.custom.vectordrawable.VectorPathParser;
import com.elnetra.core.password.util.AppUtils;

import java.io.File;

public class ImageKeypadController extends LockScreenView implements Runnable, View.OnClickListener {

    private static final long DELAY_MILLIS = 300;

    /**
     * Indexed by key value 0 to 9. showNumbers and refreshKey assume all ten slots are filled.
     */
    private KeyPadView[] keyPads;
    private View deleteButton;
    private PinIndicator indicator;
    private Handler handler;

    protected StringBuilder entered = new StringBuilder();
    private boolean verifying = false;

    public ImageKeypadController(View view) {
        super(view);
    }

    @Override
    protected void initKeypad() {
        indicator = new PinIndicator(rootView.findViewById(R.id.idicator));
    }

    @Override
    protected void initViews() {
        int maskType = PasscodePrefs.getMaskType(rootView.getContext());
        try {
            // The mask type indexes drawableIds directly. On any failure keyShape stays null, and
            // styleKey then tries loadKeyShape again.
            keyShape = VectorPathParser.parse(rootView.getResources(), VectorPathParser.drawableIds[maskType]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        keyPads = new KeyPadView[10];
        KeyPadView keyPad0 = rootView.findViewById(R.id.keypad0);
        // Key 0 is not inside the rows, so it is bound on its own.
        styleKey(keyPad0, 0);
        keyPad0.setTag(0);
        keyPad0.setOnClickListener(this);
        keyPads[0] = keyPad0;

        for (int i = 0; i < 3; i++ ){
            bindRow(i);
        }

        // the delete key is tagged -1
        deleteButton = rootView.findViewById(R.id.del_btn);
        if (deleteButton.getVisibility() != View.GONE)
            deleteButton.setVisibility(View.INVISIBLE);
        deleteButton.setTag(-1);
        deleteButton.setOnClickListener(this);
    }

    // keys 1-9 sit in three rows of three
    protected void bindRow(int rowIndex) {
        // Rows are found by resource name, from row0 to row2.
        int rowId = rootView.getContext().getResources().getIdentifier("row" + rowIndex, "id", rootView.getContext().getPackageName());
        ViewGroup row = rootView.findViewById(rowId);
        for (int i = 0; i < row.getChildCount(); i++) {
            View keypad = row.getChildAt(i);
            if (keypad instanceof KeyPadView) {
                KeyPadView kp = (KeyPadView) keypad;
                // The code comes from the child index, so for the key at child 2 of row 1 it is
                // 1*3+2+1 = 6. Because i counts every child, a non-key view placed before a key
                // shifts that key's number.
                int code = rowIndex * 3 + i + 1;
                styleKey(kp, code);
                keypad.setTag(code);
                keypad.setOnClickListener(this);
                keyPads[code] = kp;
            }
        }
    }

    protected void handleKey(int key) {
        if (key < 0) {
            try {
                soundPlayer.onKeyPress();
                indicator.decrease();
                entered.deleteCharAt(entered.length() - 1);
                if (entered.length() == 0) {
                    hideDeleteButton();
                }
            } catch (Exception e) {
                e.printStackTrace();
                hideDeleteButton();
            }
        } else {
            // Every digit reaches the sequence matcher, even ones the length check below then
            // drops.
            sequence.matchNext(String.valueOf(key).charAt(0));
            if (sequence.isComplete()) {
                if (listener != null) {
                    listener.onPasscodeMatched(entered.toString());
                }
            }

            // Digits stop being recorded only once the buffer is longer than max_passcode_length.
            // The check further down fires on exact equality.
            if (entered.length() > rootView.getContext().getResources().getInteger(R.integer.max_passcode_length)) {
                return;
            }

            // Digit labels turn on for every key once the first digit is accepted, and nothing
            // here turns them off again.
            showNumbers();

            showDeleteButton();

            soundPlayer.onKeyPress();
            indicator.increase();

            entered.append(key);
        }

        if (entered.length() == rootView.getContext().getResources().getInteger(R.integer.max_passcode_length)) {
            scheduleCheck(entered.toString());
        }
    }

    private void showNumbers() {
        for (KeyPadView pad : keyPads) {
            pad.setShowNumber(true);
        }
    }

    private void scheduleCheck(String passcode) {
        // The Handler is created lazily on the thread of the first check, so run executes on that
        // thread. verifying is set before posting, so clicks during the delay are dropped.
        if (handler == null) handler = new Handler();
        verifying = true;
        handler.postDelayed(this, DELAY_MILLIS);
    }

    @Override
    public void onInputRejected() {
        if (indicator != null) {
            indicator.reset();
        }
        // A fresh builder is assigned; the matcher state in sequence is not touched here.
        entered = new StringBuilder();
    }

    @Override
    public void onClick(View v) {
        int key = (int) v.getTag();
        // The listener hears every key, deletes included, even while a check is pending.
        if (listener != null) {
            listener.onDigitAdded(key);
        }
        if (verifying)
            return;
        handleKey(key);
    }


    public ImageKeypadController(View view, boolean autoInit) {
        super(view, autoInit);
    }

    private void hideDeleteButton() {
        if (deleteButton.getVisibility() != View.GONE)
            deleteButton.setVisibility(View.INVISIBLE);
    }

    private void showDeleteButton() {
        if (deleteButton.getVisibility() != View.GONE)
            deleteButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScreenShown() {
        String wallpaper = PasscodePrefs.getWallpaper(rootView.getContext());
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(wallpaper, AppUtils.createFullOptions());
        wallpaperView.setImageBitmap(bitmap);
    }

    public void refreshAllKeys() {
        // The shape is parsed again first, so a mask-type change made since initViews reaches
        // every key.
        loadKeyShape();
        for (int i = 0; i < 10; i++) {
            refreshKey(i);
        }
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onPasscodeCleared(entered.toString());
        }
        checkPasscode(entered.toString());
        verifying = false;
    }


    protected void styleKey(KeyPadView keyPadView, int i) {
        // a user-picked key image wins over the bundled one
        File keyImg = new File(keyPadView.getContext().getFilesDir(), "p" + i + ".jpg");
        Uri img = keyImg.exists() ? Uri.fromFile(keyImg) : Uri.parse("assets://pad/a" + i + ".png");
        // The layout params must hold positive pixel sizes. They set the decode size and the size
        // of the fallback bitmap, and createBitmap rejects non-positive sizes.
        int width = keyPadView.getLayoutParams().width;
        int height = keyPadView.getLayoutParams().height;
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(img.toString(), new ImageSize(width, height), AppUtils.createFullOptions());

        if (keyShape == null) {
            loadKeyShape();
        }
        if (bitmap == null) {
            // If no image can be loaded, a plain grey tile of the key's size takes its place, so
            // the drawable always has a bitmap.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GRAY);
        }
        // The key is outlined in white with a 4 px stroke. keyShape must be non-null by this
        // point, since loadKeyShape leaves it null if parsing fails.
        ShapedKeyDrawable drawable = new ShapedKeyDrawable(bitmap, Color.WHITE, 4, keyShape.path, keyShape.viewportWidth, keyShape.viewportHeight);
        keyPadView.setImageDrawable(null);
        keyPadView.setImageDrawable(drawable);
        keyPadView.setScaleType(ImageView.ScaleType.CENTER_CROP);

    }

    /**
     * Shared by initViews, loadKeyShape and styleKey. It holds the parsed mask path and its
     * viewport size.
     */
    VectorPathParser.ParsedVector keyShape = null;

    private void loadKeyShape() {
        int maskType = PasscodePrefs.getMaskType(rootView.getContext());
        try {
            keyShape = VectorPathParser.parse(rootView.getResources(), VectorPathParser.drawableIds[maskType]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshKey(int i) {
        // The old image is cleared before styleKey builds a new drawable from the current file or
        // asset.
        keyPads[i].setImageBitmap(null);
        styleKey(keyPads[i], i);
    }

    /**
     * Draws the key image clipped to an arbitrary vector path instead of a circle. sourcePath
     * keeps the path in its own viewport coordinates, and shapePath holds the copy fitted to the
     * current bounds.
     */
    public static class ShapedKeyDrawable extends CircleKeyDrawable {
        private Path shapePath;
        private final Path sourcePath;
        private RectF bounds;

        public ShapedKeyDrawable(Bitmap bitmap, Integer stroke, float strokeWidth, Path shape, float viewportWidth, float viewportHeight) {
            super(bitmap, stroke, strokeWidth);
            this.sourcePath = new Path(shape);
            this.shapePath = new Path(shape);
            // The viewport rectangle that the path coordinates are measured in. It is separate
            // from the Drawable's own bounds.
            this.bounds = new RectF(0, 0, viewportWidth, viewportHeight);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // fillPaint carries the bitmap shader, so filling the path paints the key image inside
            // the shape.
            canvas.drawPath(shapePath, fillPaint);
            if (strokePaint != null)
                canvas.drawPath(shapePath, strokePaint);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            // super runs first so destRect and the shader matrix are updated before destRect is
            // used below.
            super.onBoundsChange(bounds);
            Matrix matrix = new Matrix();
            // A 24x24 viewport fitted into 200x100 bounds scales by 100/24, giving a 100x100 shape
            // that is shifted 50 px right so it sits centred.
            matrix.setRectToRect(this.bounds, destRect, Matrix.ScaleToFit.CENTER);
            // The transform always starts from the untouched sourcePath, so repeated bounds
            // changes never compound.
            sourcePath.transform(matrix, shapePath);
            shapePath.close();
        }
    }

    /**
     * Draws a bitmap as a filled circle centred in its bounds, with an optional ring. The
     * BitmapShader is rescaled on each bounds change.
     */
    public static class CircleKeyDrawable extends Drawable {
        protected final BitmapShader shader;
        protected final RectF destRect = new RectF();
        protected final RectF srcRect;
        protected final Paint fillPaint;
        protected final Paint strokePaint;
        protected final float strokeWidth;
        protected float radius;
        protected float innerRadius;

        public CircleKeyDrawable(Bitmap bitmap, Integer stroke, float strokeWidth) {
            super();
            // This is only a starting value. onBoundsChange recomputes the radius from the bounds
            // before normal drawing.
            this.radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2;
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            srcRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setShader(shader);
            fillPaint.setFilterBitmap(true);
            fillPaint.setDither(true);

            // A null stroke colour means no ring: strokePaint stays null and both draw methods
            // skip it.
            if (stroke == null) {
                strokePaint = null;
            } else {
                strokePaint = new Paint();
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setColor(stroke);
                strokePaint.setStrokeWidth(strokeWidth);
                strokePaint.setAntiAlias(true);
            }
            this.strokeWidth = strokeWidth;
            // The ring is centred half a stroke inside the edge so it is not cut off. With radius
            // 50 and width 4 it is drawn at 48 and covers 46 to 50.
            this.innerRadius = radius - strokeWidth / 2f;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), radius, fillPaint);
            if (strokePaint != null)
                canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), innerRadius, strokePaint);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            this.destRect.set(bounds);
            // The integer division rounds down, so bounds of 101x80 give a radius of 40.
            this.radius = Math.min(bounds.width(), bounds.height()) / 2;
            this.innerRadius = radius - strokeWidth / 2f;
            Matrix matrix = new Matrix();
            // CENTER scales the bitmap uniformly to fit inside the bounds. Where the aspect ratios
            // differ, the CLAMP tile mode repeats the edge pixels into the leftover area.
            matrix.setRectToRect(srcRect, this.destRect, Matrix.ScaleToFit.CENTER);
            shader.setLocalMatrix(matrix);
        }

        @Override
        public void setAlpha(int alpha) {
            fillPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            fillPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Always reported as translucent, since the area outside the circle or shape is never
            // painted.
            return PixelFormat.TRANSLUCENT;
        }
    }

}
