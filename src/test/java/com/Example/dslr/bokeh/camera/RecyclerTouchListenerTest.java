/*
 * Sends made-up touch events through the grid of a MyCreationActivity built over four files, to
 * check RecyclerTouchListener: a drag starting on the second child reports nothing, and a tap on
 * it reports that child view and position 1.
 */
package com.Example.dslr.bokeh.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecyclerTouchListenerTest {

    /**
     * Down time and event time are both now, with meta state 0; dispatching through the
     * RecyclerView lets its item touch listeners see the event.
     */
    private static void touch(RecyclerView rv, int action, float x, float y) {
        long time = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    @Test
    public void tapReportsTheChildAndItsPositionDragReportsNothing() throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Blur Camera");
        folder.mkdirs();
        for (int i = 0; i < 4; i++) {
            new File(folder, i + ".jpg").createNewFile();
        }
        RecyclerView rv = Robolectric.buildActivity(MyCreationActivity.class).setup().get().recyclerView;
        final List<Object> clicks = new ArrayList<>();
        rv.addOnItemTouchListener(new RecyclerTouchListener(rv.getContext(), new RecyclerTouchListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                clicks.add(view);
                clicks.add(position);
            }
        }));
        // Index 1 is the second laid-out child, which is adapter position 1 while the list is
        // unscrolled, as the last assert expects.
        View second = rv.getChildAt(1);
        // getLeft and getTop are relative to the RecyclerView, so this centre is in the
        // coordinates the events use.
        float x = second.getLeft() + second.getWidth() / 2f;
        float y = second.getTop() + second.getHeight() / 2f;

        touch(rv, MotionEvent.ACTION_DOWN, x, y);
        // A 120-pixel move makes the gesture a drag, so the release must not count as a click.
        touch(rv, MotionEvent.ACTION_MOVE, x, y + 120);
        touch(rv, MotionEvent.ACTION_UP, x, y + 120);
        assertEquals(0, clicks.size());

        touch(rv, MotionEvent.ACTION_DOWN, x, y);
        touch(rv, MotionEvent.ACTION_UP, x, y);
        assertEquals(2, clicks.size());
        assertSame(second, clicks.get(0));
        // The 1 is boxed to an Integer, so it equals the Integer the listener stored.
        assertEquals(1, clicks.get(1));
    }
}
