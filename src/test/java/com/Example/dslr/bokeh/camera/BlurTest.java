/*
 * Drives the Blur editor under Robolectric with native graphics, using striped test images. It
 * covers blur and eraser strokes, reset, saving and a failed save, pinch zoom keeping both image
 * layers aligned, an undecodable input, and Blur.applyStackBlur itself. Helpers build stripes,
 * write them to a PNG in the app's files directory, start Blur on it and replay touch gestures.
 * Pixel checks compare only the red channel, which is enough for black, white and grey pixels.
 */
package com.Example.dslr.bokeh.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurTest {

    /** Vertical black and white stripes, 10 px wide: blurring turns them grey. */
    static Bitmap stripes(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // x / 10 % 2 picks the stripe: columns 0–9 are black, 10–19 white, 20–29 black,
                // and so on.
                bitmap.setPixel(x, y, x / 10 % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    static File write(Bitmap bitmap) throws Exception {
        File file = File.createTempFile("picked", ".png", RuntimeEnvironment.getApplication().getFilesDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded pixels match the bitmap exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static Blur start(File file) {
        // path1 is the same key that MainActivity uses to hand Blur its picture.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Blur.class).putExtra("path1", file.getPath());
        Blur blur = Robolectric.buildActivity(Blur.class, intent).setup().get();
        // Idling the main looper runs any work Blur posted during setup before the test looks at
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return blur;
    }

    /** Drags across the overlay along bitmap row y, from bitmap x 20 to 180. */
    private static void stroke(Blur blur, float y) {
        View overlay = blur.findViewById(R.id.blur_image1);
        float[] point = new float[2];
        long time = SystemClock.uptimeMillis();
        // x goes 20, 24, … 180; because the action is chosen after x advances, events are DOWN at
        // 20, MOVE from 24 to 176 and UP at 180, 41 in all.
        for (int x = 20, action = MotionEvent.ACTION_DOWN; x <= 180; x += 4, action = x < 180 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP) {
            point[0] = x;
            point[1] = y;
            ((android.widget.ImageView) overlay).getImageMatrix().mapPoints(point);
            overlay.dispatchTouchEvent(MotionEvent.obtain(time, time, action, point[0], point[1], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int difference(Bitmap a, Bitmap b, int x, int y) {
        // Black against white gives 255, and identical pixels give 0.
        return Math.abs(Color.red(a.getPixel(x, y)) - Color.red(b.getPixel(x, y)));
    }

    @Test
    public void blurAndEraserStrokesThenResetAndSave() throws Exception {
        Bitmap original = stripes(200, 200);
        File file = write(original);
        Blur blur = start(file);
        // Blur has already deleted its input file after decoding it.
        assertFalse(file.exists());

        blur.findViewById(R.id.blur_apply_blur).performClick();
        // Column 100 lies in a black stripe, so a difference above 60 there means the stroke
        // turned it grey; row 150, far from the stroke, must stay exactly as it was.
        stroke(blur, 50);
        Bitmap result = blur.composeResult();
        assertTrue(difference(result, original, 100, 50) > 60);
        assertEquals(0, difference(result, original, 100, 150));

        blur.findViewById(R.id.blur_eraser).performClick();
        // Erasing along the same row must bring (100, 50) back to within 20 of the original black.
        stroke(blur, 50);
        assertTrue(difference(blur.composeResult(), original, 100, 50) < 20);

        blur.findViewById(R.id.blur_apply_blur).performClick();
        stroke(blur, 50);
        // Reset after a fresh blur stroke must restore the original exactly.
        blur.findViewById(R.id.resetimage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, difference(blur.composeResult(), original, 100, 50));

        blur.findViewById(R.id.save111).performClick();
        // Saving must start SaveActivity with the path of a non-empty JPEG under pathh.
        Intent next = shadowOf(blur).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("pathh"));
        assertTrue(saved.getName().endsWith(".jpg") && saved.length() > 0);

        // The saved picture is one of the items My Creation shows.
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        // pictures holds absolute paths, and the adapter's count must match its size.
        assertTrue(creations.pictures.contains(saved.getAbsolutePath()));
        assertEquals(creations.pictures.size(), creations.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void failedSaveStaysOnTheEditor() throws Exception {
        // A file where the Blur Camera folder should be makes the JPEG unwritable.
        File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        documents.mkdirs();
        // A plain file under the folder's name stops the folder from being created, so writing the
        // JPEG fails.
        assertTrue(new File(documents, "Blur Camera").createNewFile());
        Blur blur = start(write(stripes(200, 200)));

        blur.findViewById(R.id.save111).performClick();
        // No screen started, plus the failure toast, shows that Blur stayed on the editor.
        assertNull(shadowOf(blur).getNextStartedActivity());
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
    }

    /** Two fingers on the overlay, spreading apart from a span of 200 px to 320 px. */
    private static void pinch(View overlay) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // The pointers get ids 0 and 1, matching their indexes in the arrays.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Both fingers stay on the overlay's vertical middle; only their x positions change.
            coords[i].y = overlay.getHeight() / 2f;
        }
        long time = SystemClock.uptimeMillis();
        // First finger down, second finger down (pointer index 1 shifted into the action), four
        // moves, second finger up, then first finger up.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_UP};
        for (int step = 0; step < actions.length; step++) {
            // The span is 200 at steps 0 and 1, then 230, 260, 290 and 320 for steps 2–5, and
            // stays 320 for the two lifts.
            int span = 200 + 30 * Math.min(Math.max(step - 1, 0), 4);
            // The fingers sit symmetric about the overlay's centre, so the pinch centre does not
            // move.
            coords[0].x = overlay.getWidth() / 2f - span / 2f;
            coords[1].x = overlay.getWidth() / 2f + span / 2f;
            // The pointer count is 1 for the first DOWN and the last UP and 2 in between;
            // MotionEvent reads only the first count entries.
            int count = step == 0 || step == actions.length - 1 ? 1 : 2;
            time += 20;
            overlay.dispatchTouchEvent(MotionEvent.obtain(time - 200, time, actions[step], count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void zoomPinchesBothImagesInStep() throws Exception {
        Blur blur = start(write(stripes(200, 200)));
        android.widget.ImageView main = blur.findViewById(R.id.blur_image);
        android.widget.ImageView overlay = blur.findViewById(R.id.blur_image1);
        // The first value of Blur.getMatrixValues is compared before and after the pinch, and it
        // must grow by more than 20%.
        float[] before = Blur.getMatrixValues(overlay.getImageMatrix());

        blur.findViewById(R.id.blur_zoom).performClick();
        pinch(overlay);
        float[] zoomed = Blur.getMatrixValues(overlay.getImageMatrix());
        assertTrue(zoomed[0] > before[0] * 1.2f);
        // The main image must carry exactly the same matrix as the overlay, so both layers stay
        // aligned.
        assertEquals(main.getImageMatrix(), overlay.getImageMatrix());
    }

    @Test
    public void undecodableFileIsNotSupported() throws Exception {
        // An empty file cannot be decoded, so Blur must show "Image not supported" and finish.
        File file = File.createTempFile("picked", ".jpg", RuntimeEnvironment.getApplication().getFilesDir());
        Blur blur = start(file);
        assertEquals("Image not supported", ShadowToast.getTextOfLatestToast());
        assertTrue(blur.isFinishing());
    }

    @Test
    public void stackBlurRules() {
        // Radius 0 gives null rather than a bitmap.
        assertNull(Blur.applyStackBlur(stripes(40, 40), 0));

        Bitmap flat = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        // A uniform colour, even half-transparent, must come through the blur unchanged, checked
        // on the diagonal at 0, 7, 14, 21 and 28.
        flat.eraseColor(Color.argb(128, 200, 100, 50));
        Bitmap flatBlurred = Blur.applyStackBlur(flat, 5);
        for (int x = 0; x < 30; x += 7) {
            assertEquals(flat.getPixel(x, x), flatBlurred.getPixel(x, x));
        }

        // A sharp edge between black and white columns 9 and 10 comes out as a ramp.
        Bitmap edge = Blur.applyStackBlur(stripes(20, 20), 3);
        // In the original, column 8 is black and column 11 is white; radius 3 reaches across the
        // edge, so 8 lightens and 11 darkens without meeting.
        int left = Color.red(edge.getPixel(8, 10));
        int right = Color.red(edge.getPixel(11, 10));
        assertTrue(left > 0 && left < right && right < 255);
    }
}
