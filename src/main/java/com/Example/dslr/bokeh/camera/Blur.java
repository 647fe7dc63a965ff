/*
 * Lets the user blur chosen parts of a photo. A blurred copy sits in one view, and a soft-edged
 * brush erases holes in an overlay bitmap above it, so the sharp image stays wherever nothing was
 * painted. onCreate loads the image named by the "path1" extra, deletes that file, blurs a copy
 * with applyStackBlur and calls initBrush, which makes the overlay mask a copy of the original.
 * Touches on the overlay are mapped into bitmap coordinates and drawn into the mask by startStroke
 * and continueStroke, unless zoom mode hands them to the views instead. Switching tools goes
 * through updateImages, which can first bake what is on screen into a new mask with combineBitmaps
 * and then puts the blurred or the original bitmap underneath. Saving stacks the two layers with
 * composeResult and writes a JPEG through saveBitmap.
 */
package com.Example.dslr.bokeh.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import app.ads.AdCallback;
import app.ads.AdManager;
import image.BitmapLoader;
import app.gallery.ConnectivityChecker;

import com.Example.dslr.bokeh.camera.android.ImageViewTouchAndDraw;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The inner listener classes change zoomMode, brushSizeMode and panel visibility on this activity
 * directly, and every brush stroke ends up in maskBitmap, the one bitmap the brush writes to.
 */
public class Blur extends Activity implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Static, so the value carries over to later instances of this activity in the same process.
     * The brush-size bar sets it to progress + 30, and the blur bar sets it to progress + 10 while
     * brushSizeMode is on. The paint reads it only in initBrush and at each stroke start.
     */
    private static int brushRadius = 30;
    private String imagePath;
    LinearLayout blurPanel;
    LinearLayout brushSizePanel;
    Context context;
    String fileName;
    String filePath;
    ImageView backButton;
    ImageView saveButton;
    LinearLayout zoomLayout;
    LinearLayout blurLayout;
    LinearLayout undoLayout;
    LinearLayout brushLayout;
    LinearLayout resetLayout;

    private SeekBar blurSeekBar;
    private ImageViewTouchAndDraw mainImage, overlayImage;
    private ImageView applyBlurButton, eraserButton, zoomButton;
    private ImageView brushButton;
    private SeekBar brushSizeSeekBar;
    /**
     * While true, touches on the overlay pan and zoom both views instead of painting. Only the
     * eraser, blur and brush tools set it back to false.
     */
    boolean zoomMode = false;
    /**
     * Blurred copy of originalBitmap, shown under the mask in blur mode. Each rebuild starts from
     * originalBitmap, so blur strengths never stack.
     */
    private Bitmap blurredBitmap = null;
    /**
     * Top layer that the brush erases. It starts as a copy of the original and is replaced by a
     * baked composite whenever updateImages bakes.
     */
    private Bitmap maskBitmap = null;
    /**
     * Last value of the blur bar; it becomes the blur radius once the user releases the bar.
     */
    private int progress = 0;
    private float lastX;
    private float lastY;
    private boolean brushSizeMode = false;
    /**
     * Passed by initBrush to updateImages as the underneath choice; at 1, a reset shows the
     * blurred bitmap under the fresh mask.
     */
    private int editMode = 1;
    private Paint brushPaint;
    private Path brushPath;
    private int imageHeight = 0, imageWidth = 0;
    /**
     * Set by initBrush so that the next updateImages call shows the new mask instead of baking the
     * old screen contents over it.
     */
    private boolean needsReset = false;
    private Canvas maskCanvas;
    private Canvas combinedCanvas = null;
    private Bitmap combinedBitmap = null;
    private Bitmap resultBitmap = null;
    /**
     * Unblurred source image. Its size fixes imageWidth and imageHeight for the mask, the
     * composite and the result.
     */
    private Bitmap originalBitmap = null;
    private int screenWidth;

    private ImageView resetButton;

    /**
     * Writes a JPEG at quality 90 into Documents/<app name>, named after the current milliseconds,
     * and sets fileName and filePath for later use. If the JPEG can't be written, the error is
     * printed, the broken file deleted and null returned.
     */
    private File saveBitmap(Bitmap bitmap) {
        // The result of mkdirs is not checked. If the folder is missing, FileOutputStream throws,
        // and the catch returns null.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/" + getResources().getString(R.string.app_name));
        folder.mkdirs();
        this.fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(folder, this.fileName);
        this.filePath = file.toString();
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // compress reports failure by returning false rather than throwing, so that case is
            // turned into an exception and goes through the same delete-and-return-null path.
            if (!written) {
                throw new IOException("JPEG not written: " + file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
        return file;
    }

    /**
     * Copies the 3x3 matrix in row-major order. Indexes 0 and 4 hold the x and y scale, and 2 and
     * 5 the x and y translation, which are the only ones onTouch reads.
     */
    public static float[] getMatrixValues(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    /**
     * Smooths the finger path. Each accepted move draws a quadratic curve from the previous
     * midpoint, bent through the last point, to the midpoint between the last point and the new
     * one, straight into the mask. Example: last (10,10) and new (20,14) draw up to (15,12), and
     * the path restarts there. Moves under one pixel on both axes are ignored, so the next move is
     * measured from the same last point.
     */
    private void continueStroke(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        if (dx >= 1.0f || dy >= 1.0f) {
            this.brushPath.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
            maskCanvas.drawPath(this.brushPath, this.brushPaint);
            // Keeping the path to one segment means each piece is stroked into the mask only once.
            this.brushPath.reset();
            this.brushPath.moveTo((lastX + x) / 2, (lastY + y) / 2);
            lastX = x;
            lastY = y;
        }
    }

    /**
     * The stroke width is read from brushRadius here, so a size change applies from the next
     * stroke on, never in the middle of one.
     */
    private void startStroke(float x, float y) {
        brushPath.reset();
        brushPath.moveTo(x, y);
        lastX = x;
        lastY = y;
        brushPaint.setStrokeWidth(brushRadius);
    }

    /**
     * Nothing is drawn on lift, because every segment was already drawn by continueStroke; a tap
     * without movement leaves the mask unchanged.
     */
    private void endStroke() {
        brushPath.reset();
    }

    /**
     * Bakes the on-screen layers. It draws bottom and then top, unscaled at (0,0), into a fresh
     * image-sized combinedBitmap, then copies that composite into a new maskBitmap. The mask then
     * holds exactly what the two views showed together, and later erasing reveals whatever is
     * placed under it next.
     */
    protected void combineBitmaps(Bitmap bottom, Bitmap top) {
        if (combinedBitmap != null) {
            this.combinedBitmap.recycle();
            this.combinedBitmap = null;
        }
        combinedBitmap = Bitmap.createBitmap(this.imageWidth, this.imageHeight, Bitmap.Config.ARGB_8888);
        combinedCanvas = new Canvas();
        this.combinedCanvas.setBitmap(this.combinedBitmap);
        // Both inputs must be drawn before maskBitmap is recycled below, because top is
        // normally the overlay's bitmap, which is the mask itself.
        this.combinedCanvas.drawBitmap(bottom, 0.0f, 0.0f, null);
        this.combinedCanvas.drawBitmap(top, 0.0f, 0.0f, null);
        // A new mask is made only when one existed. initBrush always creates one before any bake
        // can run.
        if (this.maskBitmap != null) {
            this.maskBitmap.recycle();
            this.maskBitmap = null;
            this.maskBitmap = Bitmap.createBitmap(this.imageWidth, this.imageHeight, Bitmap.Config.ARGB_8888);
        }
        maskCanvas = new Canvas();
        maskCanvas.setBitmap(this.maskBitmap);
        maskCanvas.drawBitmap(combinedBitmap, 0.0f, 0.0f, null);

    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.blur_activity);
        PreferenceManager.getDefaultSharedPreferences(this);
        this.context = this;

        if (ConnectivityChecker.isConnected(getBaseContext())) {
            RelativeLayout rl = findViewById(R.id.banner);
        }

        zoomLayout = findViewById(R.id.zoomLayout);
        blurLayout = findViewById(R.id.blurLayout);
        undoLayout = findViewById(R.id.undoLayout);
        brushLayout = findViewById(R.id.brushLayout);
        resetLayout = findViewById(R.id.resetLayout);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;

        // The caller passes the image path in the "path1" extra, and BitmapLoader receives it
        // together with the screen width.
        this.imagePath = getIntent().getStringExtra("path1");
        BitmapLoader loader = new BitmapLoader(getApplicationContext());
        originalBitmap = loader.loadBitmap(imagePath, screenWidth);

        // A failed load finishes the activity before any view or bitmap is set up, so the code
        // below can assume originalBitmap is non-null. onDestroy still runs and finds only nulls.
        if (this.originalBitmap == null) {
            Toast.makeText(this.context, "Image not supported", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The source file is deleted once loaded, so from here on the image exists only in memory
        // until it is saved.
        File file = new File(imagePath);
        file.delete();
        this.imageWidth = this.originalBitmap.getWidth();
        this.imageHeight = this.originalBitmap.getHeight();
        zoomButton = findViewById(R.id.blur_zoom);
        applyBlurButton = findViewById(R.id.blur_apply_blur);
        eraserButton = findViewById(R.id.blur_eraser);
        mainImage = findViewById(R.id.blur_image);
        overlayImage = findViewById(R.id.blur_image1);
        blurPanel = findViewById(R.id.blur_linearlayout);
        brushSizePanel = findViewById(R.id.brushsize_linearlayout);

        this.overlayImage.setOnTouchListener(this);
        this.brushButton = findViewById(R.id.Brush);
        this.brushButton.setOnClickListener(new BrushClickListener());
        this.brushSizeSeekBar = findViewById(R.id.brushsize_seekbar);
        // setProgress runs before the listener is attached, so this 30 leaves brushRadius
        // unchanged.
        this.brushSizeSeekBar.setProgress(30);
        this.brushSizeSeekBar.setMax(100);
        this.brushSizePanel.setVisibility(View.INVISIBLE);
        this.brushSizeSeekBar.setOnSeekBarChangeListener(new BrushSizeChangeListener());
        this.blurSeekBar = findViewById(R.id.blur_seekbar);
        // Here the listener is attached first, so setProgress(30) calls onProgressChanged and sets
        // progress to 30. brushSizeMode is still false, so brushRadius is not touched.
        this.blurSeekBar.setOnSeekBarChangeListener(this);
        this.blurSeekBar.setProgress(30);
        this.blurSeekBar.setMax(100);
        this.blurPanel.setVisibility(View.VISIBLE);
        // The first blur uses radius 70 rather than the bar's 30. The bar's value is used only
        // after the user releases it.
        this.blurredBitmap = applyStackBlur(this.originalBitmap, 70);
        // initBrush must run after blurredBitmap is set, because its updateImages call puts
        // blurredBitmap in the main view.
        initBrush();
        this.applyBlurButton.setOnClickListener(new BlurClickListener());
        this.eraserButton.setOnClickListener(new EraserClickListener());
        this.zoomButton.setOnClickListener(new ZoomModeListener());

        resetButton = findViewById(R.id.resetimage);

        saveButton = findViewById(R.id.save111);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                brushSizePanel.setVisibility(View.GONE);
                blurPanel.setVisibility(View.GONE);
                // saveBitmap returns null on any write failure; the activity then stays open and
                // shows a toast.
                if (saveBitmap(composeResult()) == null) {
                    Toast.makeText(Blur.this, "Image not saved", Toast.LENGTH_SHORT).show();
                    return;
                }
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Blur.this.filePath)));
                {
                    // SaveActivity is started only from this callback's onComplete, with the saved
                    // path under the "pathh" key.
                    AdManager.getInstance().loadInterstitialAd(Blur.this, new AdCallback() {
                        @Override
                        public void onComplete() {
                            Intent intent = new Intent(Blur.this, SaveActivity.class);
                            intent.putExtra("pathh", Blur.this.filePath);
                            startActivity(intent);
                        }
                    });
                }
            }
        });

        backButton = findViewById(R.id.back12);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backButton.setBackgroundResource(R.drawable.back1);
                finish();
                backButton.setBackgroundResource(R.drawable.back);
            }

        });

        // Throws away all brush work. initBrush builds a new mask from the original and shows it
        // over the current blurredBitmap, so the last chosen blur strength is kept, and zoomMode
        // is left as it was.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zoomLayout.setBackground(getDrawable(R.drawable.layout_un_selected_drawable));
                blurLayout.setBackground(getDrawable(R.drawable.layout_un_selected_drawable));
                undoLayout.setBackground(getDrawable(R.drawable.layout_un_selected_drawable));
                brushLayout.setBackground(getDrawable(R.drawable.layout_un_selected_drawable));
                resetLayout.setBackground(getDrawable(R.drawable.layout_selected_drawable));

                initBrush();
            }
        });


    }

    /**
     * Recycles each bitmap the activity allocated, skipping any that are null or already recycled,
     * so it also copes with onCreate having finished early.
     */
    public void onDestroy() {
        super.onDestroy();
        if (this.resultBitmap != null && !this.resultBitmap.isRecycled()) {
            this.resultBitmap.recycle();
            this.resultBitmap = null;
            System.gc();
        }
        if (this.maskBitmap != null && !this.maskBitmap.isRecycled()) {
            this.maskBitmap.recycle();
            this.maskBitmap = null;
            System.gc();
        }
        if (combinedBitmap != null && !combinedBitmap.isRecycled()) {
            combinedBitmap.recycle();
            combinedBitmap = null;
            System.gc();
        }
        if (this.blurredBitmap != null && !this.blurredBitmap.isRecycled()) {
            this.blurredBitmap.recycle();
            this.blurredBitmap = null;
            System.gc();
        }
        if (this.originalBitmap != null && !this.originalBitmap.isRecycled()) {
            this.originalBitmap.recycle();
            this.originalBitmap = null;
            System.gc();
        }
    }

    /**
     * Any key, not only Back, finishes the activity before the default key handling runs.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        finish();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only blurSeekBar reports here, since the brush-size bar has its own listener. While
     * brushSizeMode is on, this bar also sets brushRadius to progress + 10; for example, 40 gives
     * 50.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.brushSizeMode) {
            brushRadius = progress + 10;
        }
        this.progress = progress;
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress 0 is raised to 1 because applyStackBlur returns null for a radius below 1, and
        // the copy call would then fail.
        if (this.progress == 0) {
            this.progress = 1;
        }
        this.blurredBitmap = applyStackBlur(this.originalBitmap, this.progress).copy(Bitmap.Config.ARGB_8888, true);
        // The bake runs first, so areas already erased are filled in the mask with the old blur.
        // Only areas erased afterwards show the new strength.
        updateImages(1, 1);
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        ImageViewTouchAndDraw imageViewTouchAndDraw = (ImageViewTouchAndDraw) view;
        imageViewTouchAndDraw.setScaleType(ImageView.ScaleType.MATRIX);
        this.mainImage.setScaleType(ImageView.ScaleType.MATRIX);
        // In zoom mode each event goes to the main view and then to the touched view, both in
        // IMAGE draw mode, and every event also bakes through updateImages(1, 1). An
        // IllegalArgumentException from either onTouchEvent call marks the event as unhandled.
        if (this.zoomMode) {
            try {
                this.mainImage.setDrawMode(ImageViewTouchAndDraw.DrawMode.IMAGE);
                this.overlayImage.setDrawMode(ImageViewTouchAndDraw.DrawMode.IMAGE);
                this.mainImage.onTouchEvent(motionEvent);
                updateImages(1, 1);
                return imageViewTouchAndDraw.onTouchEvent(motionEvent);
            } catch (IllegalArgumentException e) {
                return false;
            }
        } else {
            // Maps the touch from view to bitmap coordinates: subtract the image translation, then
            // multiply by the inverse scale. Example: scale 2 and translation (100, 50) turn a
            // touch at (300, 250) into (200, 200) and then (100, 100). Only translation and scale
            // are used.
            Matrix matrix = new Matrix();
            Matrix imageMatrix = new Matrix(imageViewTouchAndDraw.getImageMatrix());
            matrix.reset();
            float[] matrixValues = getMatrixValues(imageMatrix);
            imageMatrix.invert(imageMatrix);
            float[] inverseValues = getMatrixValues(imageMatrix);
            matrix.postTranslate(-matrixValues[2], -matrixValues[5]);
            matrix.postScale(inverseValues[0], inverseValues[4]);
            this.maskCanvas.setMatrix(matrix);
            // Other actions, such as cancel or a second finger, draw nothing but still refresh the
            // overlay below.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.e("touch_start", "yes");
                    startStroke(motionEvent.getX(), motionEvent.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    endStroke();
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.e("move touch", "yes");
                    continueStroke(motionEvent.getX(), motionEvent.getY());
                    break;
            }
            imageViewTouchAndDraw.setImageBitmap(this.maskBitmap);
            return true;
        }
    }

    /**
     * Flattens the two layers at the original's size. It draws whichever bitmap the main view
     * shows, blurred or original, and then the mask on top, both unscaled. The previous result is
     * recycled first, so a bitmap returned earlier must not be used after a new call.
     */
    public Bitmap composeResult() {
        if (this.resultBitmap != null && !this.resultBitmap.isRecycled()) {
            this.resultBitmap.recycle();
            this.resultBitmap = null;
            System.gc();
        }
        this.resultBitmap = Bitmap.createBitmap(this.originalBitmap.getWidth(), this.originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap bitmap = ((BitmapDrawable) this.mainImage.getDrawable()).getBitmap();
        Canvas canvas = new Canvas();
        canvas.setBitmap(this.resultBitmap);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        canvas.drawBitmap(this.maskBitmap, 0.0f, 0.0f, null);
        return this.resultBitmap;
    }

    /**
     * A nonzero bake first bakes the current views into the mask. underneath picks what lies under
     * the mask: 1 is the blurred bitmap, 2 the original. Any other value only bakes.
     */
    public void updateImages(int bake, int underneath) {
        // The first call after initBrush only shows the bitmaps and returns. It skips baking,
        // which would copy the old screen over the fresh mask, and skips reattaching the touch
        // listener.
        if (this.needsReset) {
            this.needsReset = false;
            if (underneath == 1) {
                this.mainImage.displayBitmap(this.blurredBitmap, true, null);
                this.overlayImage.displayBitmap(this.maskBitmap, true, null);
            } else if (underneath == 2) {
                this.mainImage.displayBitmap(this.originalBitmap, true, null);
                this.overlayImage.displayBitmap(this.maskBitmap, true, null);
            }
            return;
        } else if (bake != 0) {
            combineBitmaps(((BitmapDrawable) this.mainImage.getDrawable()).getBitmap(), ((BitmapDrawable) this.overlayImage.getDrawable()).getBitmap());
        }
        // Unlike the reset branch, these calls pass false to displayBitmap and attach the touch
        // listener again.
        if (underneath == 1) {
            this.mainImage.displayBitmap(this.blurredBitmap, false, null);
            this.overlayImage.displayBitmap(this.maskBitmap, false, null);
            this.overlayImage.setOnTouchListener(this);
        } else if (underneath == 2) {
            this.mainImage.displayBitmap(this.originalBitmap, false, null);
            this.overlayImage.displayBitmap(this.maskBitmap, false, null);
            this.overlayImage.setOnTouchListener(this);
        }
    }

    // Stack blur over the RGB channels, first along rows then along columns; alpha is kept.
    public static Bitmap applyStackBlur(Bitmap bitmap, int radius) {
        // The input is not changed; the result is a mutable copy. The copy is made before the
        // radius check, so a radius below 1 returns null and the copy goes unused.
        Bitmap copy = bitmap.copy(bitmap.getConfig(), true);
        if (radius < 1) {
            return null;
        }
        int width = copy.getWidth();
        int height = copy.getHeight();
        int pixelCount = width * height;
        int[] pixels = new int[pixelCount];
        Log.e("pix", width + " " + height + " " + pixelCount);
        copy.getPixels(pixels, 0, width, 0, 0, width, height);
        int widthMax = width - 1;
        int heightMax = height - 1;
        // div is the window width in pixels; radius 2 gives 5.
        int div = radius + radius + 1;
        int[] red = new int[pixelCount];
        int[] green = new int[pixelCount];
        int[] blue = new int[pixelCount];
        int[] clamped = new int[Math.max(width, height)];
        // divSum is (radius+1)^2, the total of the triangular weights; for radius 2 the weights
        // are 1,2,3,2,1, which add up to 9 = 3*3. divTable turns a weighted sum into an average by
        // lookup, and its 256*divSum entries cover the largest possible sum, 255*divSum. At radius
        // 100 the table holds 2,611,456 ints.
        int halfDiv = (div + 1) >> 1;
        int divSum = halfDiv * halfDiv;
        int tableSize = divSum * 256;
        int[] divTable = new int[tableSize];
        for (int k = 0; k < tableSize; k++) {
            divTable[k] = k / divSum;
        }
        // A ring buffer of the div RGB triples in the current window; stackPointer marks its
        // center.
        int[][] stack = new int[div][3];
        int radiusPlusOne = radius + 1;
        int index = 0;
        int rowOffset = 0;
        // First pass: each row is blurred horizontally into the red, green and blue arrays, and
        // pixels is only read.
        for (int y = 0; y < height; y++) {
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            // Seeds the window around x = 0, repeating the edge pixel for positions left of 0 and
            // clamping to widthMax on the right. The out sums take the center and the left half,
            // the in sums the right half.
            for (int k = -radius; k <= radius; k++) {
                int pixel = pixels[Math.min(widthMax, Math.max(k, 0)) + index];
                int[] entry = stack[k + radius];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                int weight = radiusPlusOne - Math.abs(k);
                redSum += entry[0] * weight;
                greenSum += entry[1] * weight;
                blueSum += entry[2] * weight;
                if (k > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
            }
            int stackPointer = radius;
            // Each step writes the average, removes one weight from the left half, swaps the
            // oldest entry for the pixel radius+1 ahead, adds that pixel to the right half, then
            // moves the new center from the in sums to the out sums.
            for (int x = 0; x < width; x++) {
                red[index] = divTable[redSum];
                green[index] = divTable[greenSum];
                blue[index] = divTable[blueSum];
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];
                // The clamped source column depends only on x, so it is computed on the first row
                // and reused. With width 100 and radius 5, x = 97 reads column 99.
                if (y == 0) {
                    clamped[x] = Math.min(x + radius + 1, widthMax);
                }
                int pixel = pixels[clamped[x] + rowOffset];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;
                stackPointer = (stackPointer + 1) % div;
                int[] next = stack[stackPointer % div];
                redOutSum += next[0];
                greenOutSum += next[1];
                blueOutSum += next[2];
                redInSum -= next[0];
                greenInSum -= next[1];
                blueInSum -= next[2];
                index++;
            }
            rowOffset += width;
        }
        // Second pass: columns of the horizontally blurred channels are blurred vertically and
        // written back into pixels.
        for (int x = 0; x < width; x++) {
            int yOffset = -radius * width;
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            // yOffset starts radius rows above row 0. max(0, …) clamps the top edge, and stopping
            // the increment at heightMax clamps the bottom.
            for (int k = -radius; k <= radius; k++) {
                int position = Math.max(0, yOffset) + x;
                int[] entry = stack[k + radius];
                entry[0] = red[position];
                entry[1] = green[position];
                entry[2] = blue[position];
                int weight = radiusPlusOne - Math.abs(k);
                redSum += red[position] * weight;
                greenSum += green[position] * weight;
                blueSum += blue[position] * weight;
                if (k > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
                if (k < heightMax) {
                    yOffset += width;
                }
            }
            int stackPointer = radius;
            int position = x;
            for (int y = 0; y < height; y++) {
                // The mask keeps alpha from the source pixel, and only RGB is
                // replaced by the blurred values.
                pixels[position] = (pixels[position] & 0xff000000) | (divTable[redSum] << 16) | (divTable[greenSum] << 8) | divTable[blueSum];
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];
                // Row offsets are cached on the first column, already multiplied by width.
                if (x == 0) {
                    clamped[y] = Math.min(y + radiusPlusOne, heightMax) * width;
                }
                int source = clamped[y] + x;
                entry[0] = red[source];
                entry[1] = green[source];
                entry[2] = blue[source];
                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;
                stackPointer = (stackPointer + 1) % div;
                int[] next = stack[stackPointer];
                redOutSum += next[0];
                greenOutSum += next[1];
                blueOutSum += next[2];
                redInSum -= next[0];
                greenInSum -= next[1];
                blueInSum -= next[2];
                position += width;
            }
        }
        Log.e("pix", width + " " + height + " " + pixelCount);
        copy.setPixels(pixels, 0, width, 0, 0, width, height);
        return copy;
    }

    /**
     * The paint has alpha 0 with DST_IN, which keeps the mask only where the source is opaque, so
     * a stroke clears the mask and shows the bottom view. The blur mask filter with radius 15
     * softens the stroke edges.
     */
    public void initBrush() {
        this.brushPaint = new Paint();
        this.brushPaint.setAlpha(0);
        this.brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        this.brushPaint.setAntiAlias(true);
        this.brushPaint.setStyle(Paint.Style.STROKE);
        this.brushPaint.setStrokeWidth(brushRadius);
        this.brushPaint.setStrokeJoin(Paint.Join.ROUND);
        this.brushPaint.setStrokeCap(Paint.Cap.ROUND);
        this.brushPaint.setMaskFilter(new BlurMaskFilter(15.0f, BlurMaskFilter.Blur.NORMAL));
        this.brushPaint.setFilterBitmap(false);
        this.brushPath = new Path();
        // The mask starts as a full copy of the original, so before any stroke it covers the blur
        // completely.
        this.maskBitmap = Bitmap.createBitmap(this.imageWidth, this.imageHeight, Bitmap.Config.ARGB_8888);
        this.maskCanvas = new Canvas();
        this.maskCanvas.setBitmap(this.maskBitmap);
        this.maskCanvas.drawBitmap(this.originalBitmap, 0.0f, 0.0f, null);
        this.needsReset = true;
        updateImages(0, this.editMode);
    }

    /**
     * Turns zoom mode on and hides both panels. A second click while zoomed leaves zoom on, and
     * nothing is baked.
     */
    class ZoomModeListener implements View.OnClickListener {
        public void onClick(View view) {
            brushSizePanel.setVisibility(View.INVISIBLE);
            brushSizeMode = false;
            blurPanel.setVisibility(View.GONE);
            if (!zoomMode) {
                zoomMode = true;
                zoomLayout.setBackground(getDrawable(R.drawable.layout_selected_drawable));
                blurLayout.setBackground(getDrawable(R.drawable.layout_un_selected_drawable));
                undoLayout.setBackground(getDrawable(R.drawable.layout_un_selected_drawable));
                brushLayout.setBackground(getDrawable(R.drawable.layout_un_selected_drawable));
                resetLayout.setBackground(getDrawable(R.drawable.layout_un_selected_drawable));
            }
        }
    }

    /**
     * Bakes the current screen into the mask and puts the original under it, so erasing now brings
     * back the sharp image, even over areas blurred earlier.
     */
    class EraserClickListener implements View.OnClickListener {

        public void onClick(View view) {
            brushSizePanel.setVisibility(View.INVISIBLE);
            brushSizeMode = false;
            zoomMode = false;
            updateImages(1, 2);
            blurPanel.setVisibility(View.GONE);
            zoomLayout.setBackground(getDrawable(R.drawable.layout_un_selected_drawable));
            blurLayout.setBackground(getDrawable(R.drawable.layout_un_selected_drawable));
            undoLayout.setBackground(getDrawable(R.drawable.layout_selected_drawable));
            brushLayout.setBackground(getDrawable(R.drawable.layout_un_selected_drawable));
            resetLayout.setBackground(getDrawable(R.drawable.layout_un_selected_drawable));

        }
    }

    /**
     * Bakes, puts the blurred bitmap back under the mask and shows the blur strength bar.
     */
    class BlurClickListener implements View.OnClickListener {
        public void onClick(View view) {
            Log.e("blur", "yes");
            brushSizePanel.setVisibility(View.INVISIBLE);
            brushSizeMode = false;
            zoomMode = false;
            blurPanel.setVisibility(View.VISIBLE);
            updateImages(1, 1);
            zoomLayout.setBackground(getDrawable(R.drawable.layout_un_selected_drawable));
            blurLayout.setBackground(getDrawable(R.drawable.layout_selected_drawable));
            undoLayout.setBackground(getDrawable(R.drawable.layout_un_selected_drawable));
            brushLayout.setBackground(getDrawable(R.drawable.layout_un_selected_drawable));
            resetLayout.setBackground(getDrawable(R.drawable.layout_un_selected_drawable));

        }
    }

    /**
     * Only changes panels and flags; there is no bake, and the bottom bitmap stays as it was.
     */
    class BrushClickListener implements View.OnClickListener {

        public void onClick(View view) {


            brushSizePanel.setVisibility(View.VISIBLE);
            blurPanel.setVisibility(View.INVISIBLE);
            brushSizeMode = true;
            zoomMode = false;

            zoomLayout.setBackground(getDrawable(R.drawable.layout_un_selected_drawable));
            blurLayout.setBackground(getDrawable(R.drawable.layout_un_selected_drawable));
            undoLayout.setBackground(getDrawable(R.drawable.layout_un_selected_drawable));
            brushLayout.setBackground(getDrawable(R.drawable.layout_selected_drawable));
            resetLayout.setBackground(getDrawable(R.drawable.layout_un_selected_drawable));
        }
    }

    class BrushSizeChangeListener implements SeekBar.OnSeekBarChangeListener {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The bar's 0 to 100 becomes a width of 30 to 130, applied at the next startStroke.
            Blur.brushRadius = progress + 30;
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
