/*
 * Checks the start menu. Music and sound buttons flip their stored flag and icon, and music
 * playback follows the flag. Rate opens the store app when one can handle the market link and the
 * store web page otherwise. More apps opens the publisher search. Play opens the picture list, and
 * policy shows a page bundled in the app's assets.
 */
package talnotor.bynumber.animalcolor.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import talnotor.bynumber.animalcolor.R;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    StartActivity activity;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        // Every sound is treated as lasting one second, so background music can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        prefs = activity.getSharedPreferences("myShare", Context.MODE_PRIVATE);
        // Lets the start screen's posted and delayed startup work run before any test checks its
        // state.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    private int icon(int buttonId) {
        ImageButton button = activity.findViewById(buttonId);
        // Compares which drawable resource the button currently shows.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /**
     * Clicks, lets 200 ms of queued work run, and returns the next intent the activity started, or
     * null if none.
     */
    private Intent click(int buttonId) {
        activity.findViewById(buttonId).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void musicButtonFlipsFlagIconAndPlayback() {
        assertTrue(activity.mediaPlayerMusic.isPlaying());
        assertEquals(R.drawable.ic_music_yes, icon(R.id.musicStartId));

        click(R.id.musicStartId);
        assertFalse(prefs.getBoolean("gameMusic", true));
        assertEquals(R.drawable.ic_music_no, icon(R.id.musicStartId));
        assertFalse(activity.mediaPlayerMusic.isPlaying());

        click(R.id.musicStartId);
        assertTrue(prefs.getBoolean("gameMusic", false));
        assertEquals(R.drawable.ic_music_yes, icon(R.id.musicStartId));
        assertTrue(activity.mediaPlayerMusic.isPlaying());
    }

    @Test
    public void soundButtonFlipsFlagAndIcon() {
        assertEquals(R.drawable.ic_sound_yes, icon(R.id.soundStartId));
        click(R.id.soundStartId);
        assertFalse(prefs.getBoolean("gameSound", true));
        assertEquals(R.drawable.ic_sound_no, icon(R.id.soundStartId));
        click(R.id.soundStartId);
        assertTrue(prefs.getBoolean("gameSound", false));
        assertEquals(R.drawable.ic_sound_yes, icon(R.id.soundStartId));
    }

    @Test
    public void rateOpensStoreAppOrElseStorePage() {
        // By default nothing handles the market scheme, so the web store page opens.
        assertEquals("https://play.google.com/store/apps/details?id=talnotor.bynumber.animalcolor",
                click(R.id.rateStartId).getDataString());

        Uri market = Uri.parse("market://details?id=talnotor.bynumber.animalcolor");
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Details";
        // Registering an activity for the market intent makes it resolvable, so the second click
        // opens the store app link instead.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), store);
        Intent intent = click(R.id.rateStartId);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(market, intent.getData());
    }

    @Test
    public void moreAppsOpensTheMakersAppsInTheStore() {
        assertEquals("https://play.google.com/store/search?q=pub:talnotor&c=apps", click(R.id.moreStartId).getDataString());
    }

    @Test
    public void playOpensPictureListAndPolicyShowsBundledPage() throws Exception {
        assertEquals(MyListActivity.class.getName(), click(R.id.playStartId).getComponent().getClassName());

        Intent intent = click(R.id.policyStartId);
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
        // The policy screen loads the page from the app's bundled assets.
        assertEquals("file:///android_asset/p_html.html", shadowOf(policy.webView).getLastLoadedUrl());
        // Opening the asset proves the page really exists, not only that its URL was requested.
        policy.getAssets().open("p_html.html").close();
    }
}
