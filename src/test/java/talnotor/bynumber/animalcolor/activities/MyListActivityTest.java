/*
 * Checks the picture list screen: one cell per img_list entry, two grid columns, square cells
 * sized from the screen width, and a tap that opens BoardActivity with the tapped index as
 * "position".
 */
package talnotor.bynumber.animalcolor.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import talnotor.bynumber.animalcolor.R;

@RunWith(RobolectricTestRunner.class)
public class MyListActivityTest {

    @Test
    public void listShowsEveryPictureInTwoColumnsOfSquareCellsAndTapOpensBoard() throws Exception {
        MyListActivity activity = Robolectric.buildActivity(MyListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvListId);
        int pictures = activity.getResources().obtainTypedArray(R.array.img_list).length();
        assertEquals(3, pictures);
        assertEquals(pictures, list.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        int half = activity.getResources().getDisplayMetrics().widthPixels / 2;
        ImageView image = null;
        // Images load off the main thread, so this polls up to 100 times, sleeping 20 ms of real
        // time and draining the looper each time, until the second cell has a drawable.
        for (int i = 0; i < 100 && (image == null || image.getDrawable() == null); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
            image = list.getChildAt(1).findViewById(R.id.itemCatList);
        }
        assertNotNull(image.getDrawable());
        View cell = list.getChildAt(1).findViewById(R.id.catListParam);
        // A cell is half the screen width less a twentieth of that half. On a 320-pixel-wide
        // screen, half is 160, and 160 - 8 = 152.
        assertEquals(half - half / 20, cell.getLayoutParams().width);
        assertEquals(half - half / 20, cell.getLayoutParams().height);

        cell.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BoardActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));
    }
}
