/*
 * Runs Autoblur on a stored striped PNG and checks the whole flow of the screen. The picture is
 * shown in mainImageView. Done starts SaveActivity with the same file under pathh and keeps the
 * file. Back deletes the file and finishes the activity.
 */
package com.Example.dslr.bokeh.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoblurTest {

    /**
     * Finds a control by its shown text for one looked up without an id; only the first match is
     * clicked, and get(0) throws if the text is not shown anywhere.
     */
    static void clickText(android.app.Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    @Test
    public void showsThePictureDoneSavesAndBackDiscards() throws Exception {
        File file = BlurTest.write(BlurTest.stripes(100, 100));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Autoblur.class).putExtra("path1", file.getPath());
        // setup takes the activity through create, start and resume, so its views exist and are
        // laid out.
        Autoblur autoblur = Robolectric.buildActivity(Autoblur.class, intent).setup().get();
        assertNotNull(((ImageView) autoblur.findViewById(R.id.mainImageView)).getDrawable());

        autoblur.findViewById(R.id.donelayout).performClick();
        Intent next = shadowOf(autoblur).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(file.getPath(), next.getStringExtra("pathh"));
        // The file must still exist after Done, since SaveActivity is given its path.
        assertTrue(file.exists());

        clickText(autoblur, autoblur.getString(R.string.back));
        // Back is reached by its label, and it removes the file and finishes the activity.
        assertFalse(file.exists());
        assertTrue(autoblur.isFinishing());
    }
}
