/*
 * Tests MainActivity's pick flow by answering the picker with a made-up result. Blur must get a
 * readable copy, and Auto Blur must write a blurred JPEG into the Blur Camera folder under
 * Documents. A cancelled pick, or one without a Uri, starts nothing, and My Creation opens from
 * its button.
 */
package com.Example.dslr.bokeh.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /** Taps the button, answers the picker with result and data, and returns what was started. */
    private static Intent pick(int button, int result, Intent data) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        ShadowActivity shadow = shadowOf(main);
        // getNextStartedActivityForResult takes the picker from the queue of calls made for a
        // result; the same intent is also in the plain started queue.
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // Reading the picker from the plain queue removes it, so the read at the end returns only
        // what the result started.
        assertEquals(picker, shadow.getNextStartedActivity());
        // receiveResult calls onActivityResult with the request code the picker was started with.
        shadow.receiveResult(picker, result, data);
        return shadow.getNextStartedActivity();
    }

    private static Intent picked() throws Exception {
        // A file Uri to a 200×100 striped PNG, which the content resolver opens as an ordinary
        // file.
        return new Intent().setData(Uri.fromFile(BlurTest.write(BlurTest.stripes(200, 100))));
    }

    @Test
    public void blurGetsACopyOfThePickedPicture() throws Exception {
        Intent next = pick(R.id.blur, Activity.RESULT_OK, picked());
        assertEquals(Blur.class.getName(), next.getComponent().getClassName());
        // The copy must be a real file, since Blur decodes it from this path.
        assertTrue(new File(next.getStringExtra("path1")).isFile());
    }

    @Test
    public void autoBlurWritesABlurredCopyIntoMyCreation() throws Exception {
        Intent next = pick(R.id.autoblur, Activity.RESULT_OK, picked());
        assertEquals(Autoblur.class.getName(), next.getComponent().getClassName());
        File blurred = new File(next.getStringExtra("path1"));
        // Blur Camera must be the app_name string, because MainActivity builds the folder name
        // from it.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Blur Camera");
        assertEquals(folder, blurred.getParentFile());
        // Pixel (5, 50) lies in the first black stripe, 5 px from the white edge at 10; radius 70
        // must make it grey, with red between 40 and 215.
        int pixel = BitmapFactory.decodeFile(blurred.getPath()).getPixel(5, 50);
        assertTrue(Color.red(pixel) > 40 && Color.red(pixel) < 215);
    }

    @Test
    public void cancelledPickStartsNothingAndMyCreationOpens() {
        // RESULT_CANCELED with no data, then RESULT_OK with an Intent that has no Uri; both return
        // before any copy or start.
        assertNull(pick(R.id.blur, Activity.RESULT_CANCELED, null));
        assertNull(pick(R.id.autoblur, Activity.RESULT_OK, new Intent()));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mycreation).performClick();
        assertEquals(MyCreationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
