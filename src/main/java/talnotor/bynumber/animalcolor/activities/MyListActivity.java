/*
 * Shows the picture list as a two-column grid built from the img_list resource array, with a
 * banner ad and a preloaded interstitial. Background music is created on each resume and released
 * on each pause. Playback starts 800 ms after resume, and only if the "gameMusic" preference,
 * which defaults to true, is enabled.
 */
package talnotor.bynumber.animalcolor.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import talnotor.bynumber.animalcolor.R;
import talnotor.bynumber.animalcolor.adapters.MyImageListAdapter;

public class MyListActivity extends AppCompatActivity {

    MediaPlayer mediaPlayerMusic;
    boolean isEnableMusic;

    Handler musicHandler;
    SharedPreferences prefs;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_list);

        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.b_ad));
        adView.setAdSize(AdSize.BANNER);
        adView.loadAd(new AdRequest.Builder().build());

        LinearLayout linearLayout = findViewById(R.id.bListId);
        linearLayout.addView(adView);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.f_ad));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        musicHandler = new Handler();

        // The typed array is handed to MyImageListAdapter, which builds the grid items from it.
        TypedArray typedArray = getResources().obtainTypedArray(R.array.img_list);
        RecyclerView rvForList = findViewById(R.id.rvListId);
        rvForList.setLayoutManager(new GridLayoutManager(this, 2));
        rvForList.setAdapter(new MyImageListAdapter(this, typedArray));
    }

    @Override
    protected void onResume() {
        // A fresh player is needed on every resume because onPause releases the previous one.
        mediaPlayerMusic = MediaPlayer.create(this, R.raw.bg_music);

        prefs = getSharedPreferences("myShare", Context.MODE_PRIVATE);
        if (prefs == null) {
            prefs = getSharedPreferences("myShare", Context.MODE_PRIVATE);
        }
        isEnableMusic = prefs.getBoolean("gameMusic", true);

        if (musicHandler != null) {
            // Removing any pending start before reposting keeps at most one delayed start queued
            // when the activity resumes repeatedly.
            musicHandler.removeCallbacks(musicRunnable);
            musicHandler.postDelayed(musicRunnable, 800);
        }
        super.onResume();
    }

    Runnable musicRunnable = new Runnable() {
        @Override
        public void run() {
            // The catch covers a player that MediaPlayer.create could not create (null) or one
            // already released by onPause before the delay ran; either case is only logged.
            try {

                if (isEnableMusic) {
                    mediaPlayerMusic.setLooping(true);
                    mediaPlayerMusic.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onPause() {
        if (mediaPlayerMusic != null) {
            try {
                if (mediaPlayerMusic.isPlaying())
                    mediaPlayerMusic.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayerMusic.release();
        }
        super.onPause();
    }

    /**
     * Shows the interstitial only if it has loaded, then reloads a new one after it is closed.
     */
    public void showAd() {
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                });
            }
        }
    }
}
