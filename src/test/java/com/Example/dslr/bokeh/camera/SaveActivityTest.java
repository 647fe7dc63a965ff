/*
 * Starts SaveActivity on a file in the Blur Camera folder. Each of the four share buttons must
 * open a chooser around an ACTION_SEND for its app, with a content URI from the app's provider and
 * read permission. Save must show its toast, and home must open MainActivity and finish the
 * screen.
 */
package com.Example.dslr.bokeh.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {

    @Test
    public void sharesThroughTheProviderSavesAndGoesHome() throws Exception {
        File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        // As on a device, the public folders lie in external storage, which the provider exposes.
        ShadowEnvironment.setExternalStorageDirectory(documents.getParentFile().toPath());
        File folder = new File(documents, "Blur Camera");
        folder.mkdirs();
        File picture = new File(folder, "shared.jpg");
        picture.createNewFile();
        // SaveActivity reads the picture path from the "pathh" extra.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SaveActivity.class).putExtra("pathh", picture.getPath());
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, start).setup().get();

        int[] buttons = {R.id.facebook, R.id.insta, R.id.whatsup, R.id.share};
        // The null at index 3 means the plain share button's intent names no package, so any app
        // may take it.
        String[] packages = {"com.facebook.katana", "com.instagram.android", "com.whatsapp", null};
        for (int i = 0; i < buttons.length; i++) {
            save.findViewById(buttons[i]).performClick();
            // Each click's started intent is popped here in order, so every pass checks only its
            // own button; a button that started nothing would give null and fail on the next line.
            Intent chooser = shadowOf(save).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser carries the real send intent in EXTRA_INTENT.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(packages[i], send.getPackage());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", stream.getScheme());
            assertEquals("com.Example.dslr.bokeh.camera.provider", stream.getAuthority());
            // Without this grant the receiving app could not read the content URI.
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }

        save.findViewById(R.id.save).performClick();
        assertEquals("save image", ShadowToast.getTextOfLatestToast());

        save.findViewById(R.id.home).performClick();
        // The loop already popped the share intents, so this is the one started by home.
        assertEquals(MainActivity.class.getName(), shadowOf(save).getNextStartedActivity().getComponent().getClassName());
        assertTrue(save.isFinishing());
    }
}
