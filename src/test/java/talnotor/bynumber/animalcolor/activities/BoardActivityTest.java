/*
 * Robolectric tests of the colouring board: how colour groups and their count chips are built,
 * taps that fill paths, the fill sound, dropping emptied groups, the finish dialog and its hint
 * reward, blinking hints and the video offer, the double back press, sharing, and the no-network
 * case. Preferences in the "myShare" file drive the hint count and the sound setting.
 */
package talnotor.bynumber.animalcolor.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import talnotor.bynumber.animalcolor.R;
import talnotor.bynumber.animalcolor.datamodel.FinalModel;
import talnotor.bynumber.animalcolor.datamodel.PathModel;

@RunWith(RobolectricTestRunner.class)
public class BoardActivityTest {

    Context context = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = context.getSharedPreferences("myShare", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        // Runs async tasks inline, so picture loading finishes inside open().
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Every sound is treated as lasting one second, so media players can prepare and report
        // playback.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Each test starts with one hint. The hint test spends it, and the finish tests check
        // whether it grows.
        prefs.edit().putInt("hint", 1).commit();
    }

    /**
     * position indexes the img_list pictures in list-screen order.
     */
    private BoardActivity open(int position) {
        Intent intent = new Intent(context, BoardActivity.class).putExtra("position", position);
        BoardActivity board = Robolectric.buildActivity(BoardActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return board;
    }

    /**
     * Taps the centre of the path's on-screen bounding box, which these tests use as a point
     * inside that path.
     */
    private void tap(BoardActivity board, PathModel pathModel) {
        RectF bounds = new RectF();
        pathModel.getTransformedPath().computeBounds(bounds, true);
        tap(board, bounds.centerX(), bounds.centerY());
    }

    private void tap(BoardActivity board, float x, float y) {
        // Only ACTION_DOWN matters to MyVectorView. Idling afterwards lets the board's response to
        // the tap run.
        board.myVectorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Keeps tapping the first unfilled path of the selected group until no groups remain. The loop
     * ends only because the board removes each group once it is empty.
     */
    private void fillAll(BoardActivity board) {
        while (!board.finalList.isEmpty()) {
            tap(board, board.finalList.get(board.currentGroupPosition).getFinalPathModels().get(0));
        }
        // Extra time lets delayed main-looper work after the last fill run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Draws the whole view into a fresh bitmap, so the check sees exactly what onDraw paints,
     * including the hint outline.
     */
    private int pixel(BoardActivity board, float x, float y) {
        Bitmap bitmap = Bitmap.createBitmap(board.myVectorView.getWidth(), board.myVectorView.getHeight(), Bitmap.Config.ARGB_8888);
        board.myVectorView.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) x, (int) y);
    }

    /**
     * The text of chip position is the number of paths its group still has unfilled.
     */
    private String chip(BoardActivity board, int position) {
        RecyclerView chips = board.findViewById(R.id.rvBoardId);
        return ((TextView) chips.getChildAt(position)).getText().toString();
    }

    private void click(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void opensWithOneChipACountedColourAndTilesTheFirstGroup() {
        BoardActivity board = open(1);

        ArrayList<Integer> colours = new ArrayList<>();
        for (FinalModel group : board.finalList) {
            colours.add(group.getColor());
            // Every group of picture 1 starts with two paths.
            assertEquals("2", chip(board, colours.size() - 1));
            for (PathModel pathModel : group.getFinalPathModels()) {
                assertEquals(-1, pathModel.getFillColor());
                // Only the selected first group is tiled with the board's shader. The others stay
                // plain white until selected.
                assertEquals(colours.size() == 1 ? board.shader : null, pathModel.getBitmapShader());
            }
        }
        assertEquals(Arrays.asList(0xFFE53935, 0xFF43A047, 0xFF1E88E5), colours);
        // Path 0 is the black outline, which belongs to no group.
        assertEquals(Color.BLACK, board.myVectorView.vectorModel.getPathModels().get(0).getFillColor());
        assertTrue(((ViewGroup) board.findViewById(R.id.bBoardId)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void tapFillsOnlyAnUnfilledPathOfTheSelectedGroup() {
        BoardActivity board = open(0);
        FinalModel selected = board.finalList.get(0);
        PathModel pathModel = selected.getFinalPathModels().get(0);
        PathModel other = board.finalList.get(1).getFinalPathModels().get(0);
        RectF bounds = new RectF();
        board.myVectorView.vectorModel.getPathModels().get(0).getTransformedPath().computeBounds(bounds, true);

        // Taps just inside the outline's bounding-box corner, then a path of an unselected group.
        // Neither tap may fill anything or shrink the selected group.
        tap(board, bounds.left + 2, bounds.top + 2);
        tap(board, other);
        assertEquals(-1, other.getFillColor());
        assertEquals(2, selected.getFinalPathModels().size());

        tap(board, pathModel);
        assertEquals(selected.getColor(), pathModel.getFillColor());
        assertNull(pathModel.getBitmapShader());
        assertEquals("1", chip(board, 0));
        assertTrue(board.mediaPlayerSound.isPlaying());

        MediaPlayer fillSound = board.mediaPlayerSound;
        tap(board, selected.getFinalPathModels().get(0));
        // Each fill releases the previous player before starting a new one, which moves the old
        // player to END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(fillSound).getState());
    }

    @Test
    public void withSoundOffTheBoardFillsSilently() {
        prefs.edit().putBoolean("gameSound", false).commit();
        BoardActivity board = open(0);
        tap(board, board.finalList.get(0).getFinalPathModels().get(0));
        assertEquals(1, board.finalList.get(0).getFinalPathModels().size());
        // With sound off no player is ever created.
        assertNull(board.mediaPlayerSound);
    }

    @Test
    public void emptiedLastGroupLeavesTheListAndSelectionWrapsToTheFirst() {
        BoardActivity board = open(1);
        RecyclerView chips = board.findViewById(R.id.rvBoardId);
        // Selecting chip 2 moves the shader tile from group 0 to group 2.
        chips.getChildAt(2).performClick();
        shadowOf(getMainLooper()).idle();
        FinalModel first = board.finalList.get(0);
        assertNull(first.getFinalPathModels().get(0).getBitmapShader());

        // Iterates over a copy, because each fill removes its path from the live list.
        for (PathModel pathModel : new ArrayList<>(board.finalList.get(2).getFinalPathModels())) {
            tap(board, pathModel);
        }
        assertEquals(2, board.finalList.size());
        assertEquals(2, chips.getAdapter().getItemCount());
        // When the last group is removed, the selection wraps to index 0 and that group gets the
        // tile back.
        assertEquals(0, board.currentGroupPosition);
        assertSame(first, board.finalList.get(0));
        assertSame(board.shader, first.getFinalPathModels().get(0).getBitmapShader());
    }

    @Test
    public void finishingTheLastPictureContinuesWithAHintToTheFirst() {
        // Picture 2 is the last of three, so going on wraps to position 0. The hint count goes
        // from 1 to 2.
        BoardActivity board = open(2);
        fillAll(board);
        click(R.id.goToNextLavelId);

        assertEquals(2, prefs.getInt("hint", 0));
        Intent next = shadowOf(board).getNextStartedActivity();
        assertEquals(BoardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("position", -1));
        assertTrue(board.isFinishing());
    }

    @Test
    public void finishDialogCancelClosesTheBoard() {
        BoardActivity board = open(0);
        fillAll(board);
        click(R.id.cancelPlayId);

        // Cancelling grants no hint and opens nothing.
        assertEquals(1, prefs.getInt("hint", 0));
        assertNull(shadowOf(board).getNextStartedActivity());
        assertTrue(board.isFinishing());
    }

    @Test
    public void hintSpendsOneAndWithNoneLeftAWatchedVideoGivesOne() {
        BoardActivity board = open(0);
        TextView hint = board.findViewById(R.id.hintBoardId);
        ArrayList<PathModel> group = board.finalList.get(0).getFinalPathModels();

        RectF bounds = new RectF();
        group.get(0).getTransformedPath().computeBounds(bounds, true);
        hint.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, prefs.getInt("hint", -1));
        assertEquals("0", hint.getText().toString());
        // A point just inside the left edge of the path's bounds picks up the magenta outline
        // while the hint is showing.
        assertEquals(Color.MAGENTA, pixel(board, bounds.left + 2, bounds.centerY()));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two seconds the blinking has ended with the outline hidden, and the hint did not
        // fill the path.
        assertFalse(Color.MAGENTA == pixel(board, bounds.left + 2, bounds.centerY()));
        assertEquals(-1, group.get(0).getFillColor());

        // With no hints left, the hint button offers a video. Choosing to watch gives back one
        // hint and closes the dialog.
        hint.performClick();
        click(R.id.txtWatchId);
        assertEquals(1, prefs.getInt("hint", 0));
        assertEquals("1", hint.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithinTwoSeconds() {
        BoardActivity board = open(0);
        board.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // This press comes after the two-second window, so it only warns again. The next press,
        // right after it, closes the board.
        board.onBackPressed();
        assertFalse(board.isFinishing());
        board.onBackPressed();
        assertTrue(board.isFinishing());
    }

    @Test
    public void shareSendsTheStoreLinkThroughAChooser() {
        BoardActivity board = open(0);
        board.findViewById(R.id.shareBoardId).performClick();
        Intent chooser = shadowOf(board).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=talnotor.bynumber.animalcolor"));
    }

    @Test
    public void withoutNetworkTheBoardSaysSoAndLoadsNoVideo() {
        // With no active network, the board only shows a toast and loads no rewarded video.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BoardActivity board = open(0);
        assertEquals("Connect To Internet...", ShadowToast.getTextOfLatestToast());
        assertNull(board.rewardedVideoAd);
    }
}
