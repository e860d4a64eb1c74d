/*
 * Main menu that reads the music and sound flags from the "myShare" preferences, shows them on
 * toggle buttons, and routes clicks to rating, more apps, the image list and the policy screen.
 * One Handler drives two runnables: one starts or pauses looping background music 800 ms after
 * resume, and the other shakes a random button and re-posts itself every 3 s. onResume creates a
 * fresh MediaPlayer each time, and onPause releases it and removes both runnables, so music and
 * animation run only while the screen is in the foreground.
 */
package talnotor.bynumber.animalcolor.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

import talnotor.bynumber.animalcolor.R;
import talnotor.bynumber.animalcolor.mycustomeview.Utils;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These mirror the "gameMusic" and "gameSound" preferences; the true defaults match what
     * SplashActivity writes on first launch.
     */
    boolean isEnableMusic, isEnableSound;
    MediaPlayer mediaPlayerMusic;
    SharedPreferences prefs;
    Handler musicHandler;
    ImageButton btnStart, btnRate, btnMoreApp, btnMusic, btnSound, btnPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // This must run before setMusicResource and setSoundResource, which use btnMusic and
        // btnSound.
        findViewById();

        musicHandler = new Handler();

        prefs = getSharedPreferences("myShare", MODE_PRIVATE);
        isEnableMusic = prefs.getBoolean("gameMusic", true);
        isEnableSound = prefs.getBoolean("gameSound", true);

        setMusicResource(isEnableMusic);
        setSoundResource(isEnableSound);

        btnStart.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pinch_anim));
        btnRate.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pinch_anim));
        btnMoreApp.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pinch_anim));
    }


    void setMusicResource(boolean onOff){
        if(onOff){
            btnMusic.setImageResource(R.drawable.ic_music_yes);
        }else{
            btnMusic.setImageResource(R.drawable.ic_music_no);
        }
    }

    void setSoundResource(boolean onOff){
        if(onOff){
            btnSound.setImageResource(R.drawable.ic_sound_yes);
        }else{
            btnSound.setImageResource(R.drawable.ic_sound_no);
        }
    }

    /**
     * This is a no-argument overload, separate from the framework's findViewById(int) that it
     * calls.
     */
    void findViewById(){
        btnRate = findViewById(R.id.rateStartId);
        btnMoreApp = findViewById(R.id.moreStartId);
        btnStart = findViewById(R.id.playStartId);
        btnMusic = findViewById(R.id.musicStartId);
        btnSound = findViewById(R.id.soundStartId);
        btnPolicy = findViewById(R.id.policyStartId);
        btnRate.setOnClickListener(this);
        btnMoreApp.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        btnMusic.setOnClickListener(this);
        btnSound.setOnClickListener(this);
        btnPolicy.setOnClickListener(this);
    }


    /**
     * isEnableMusic is read when the runnable runs, not when it is posted, so a toggle made in
     * between still takes effect; any exception from the player is printed and swallowed.
     */
    Runnable musicRunnable = new Runnable() {
        @Override
        public void run() {
            try{
                if(isEnableMusic){
                    mediaPlayerMusic.setLooping(true);
                    mediaPlayerMusic.start();
                }else{
                    if(mediaPlayerMusic.isPlaying()){
                        mediaPlayerMusic.pause();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onResume() {

        // A new player is needed on each resume because onPause releases the previous one;
        // MediaPlayer.create returns null on failure, and the runnable's catch then absorbs the
        // resulting exception.
        mediaPlayerMusic = MediaPlayer.create(this, R.raw.bg_music);
        prefs = getSharedPreferences("myShare", MODE_PRIVATE);
        if(prefs==null){
            prefs = getSharedPreferences("myShare", MODE_PRIVATE);
        }
        // The flag is re-read here so the music follows the stored preference on every resume.
        isEnableMusic = prefs.getBoolean("gameMusic", true);

        if(musicHandler!=null){
            // Removing before posting keeps only one pending start, and the music begins 800 ms
            // after resume.
            musicHandler.removeCallbacks(musicRunnable);
            musicHandler.postDelayed(musicRunnable, 800);
        }

        // animRunnble re-posts itself, so this first post starts a loop that repeats every 3000 ms
        // until onPause removes it.
        musicHandler.removeCallbacks(animRunnble);
        musicHandler.postDelayed(animRunnble, 3000);

        super.onResume();
    }

    Runnable animRunnble = new Runnable() {
        @Override
        public void run() {
            // shake one of the buttons at random, then repeat
            // nextInt(3) + 1 gives 1 to 3, so the default branch is never taken.
            switch (new Random().nextInt(3) + 1){
                case 1:
                    btnMusic.startAnimation(AnimationUtils.loadAnimation(StartActivity.this, R.anim.shake_anim));
                    break;
                case 2:
                    btnSound.startAnimation(AnimationUtils.loadAnimation(StartActivity.this, R.anim.shake_anim));
                    break;
                case 3:
                    btnPolicy.startAnimation(AnimationUtils.loadAnimation(StartActivity.this, R.anim.shake_anim));
                    break;
                default:
                    break;
            }
            // Re-posting itself keeps the shake loop going with no other trigger.
            musicHandler.postDelayed(this, 3000);
        }
    };

    @Override
    protected void onPause() {
        // The player is paused if it is playing, with IllegalStateException printed and ignored,
        // and it is then released either way; after release it cannot be used, which is why
        // onResume creates a new one.
        if(mediaPlayerMusic!=null){
            try{
                if(mediaPlayerMusic.isPlaying()){
                    mediaPlayerMusic.pause();
                }
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
            mediaPlayerMusic.release();
        }
        musicHandler.removeCallbacks(musicRunnable);
        musicHandler.removeCallbacks(animRunnble);
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rateStartId:
                Utils.myAppRate(this);
                break;
            case R.id.moreStartId:
                Utils.myMoreApp(this);
                break;
            case R.id.playStartId:
                startActivity(new Intent(this, MyListActivity.class));
                break;
            // The music toggle flips and stores the flag, swaps the icon, and reschedules
            // musicRunnable after 200 ms. For example, with music on, a tap sets false, stores it,
            // shows ic_music_no, and 200 ms later pauses the player if it is playing.
            case R.id.musicStartId: {
                if(isEnableMusic){
                    isEnableMusic = false;
                }else{
                    isEnableMusic = true;
                }
                prefs.edit().putBoolean("gameMusic", isEnableMusic).commit();
                setMusicResource(isEnableMusic);
                musicHandler.removeCallbacks(musicRunnable);
                musicHandler.postDelayed(musicRunnable, 200);
                break;
            }
            // Only the stored flag and the icon change here, and no player is touched.
            case R.id.soundStartId:
                if(isEnableSound){
                    isEnableSound = false;
                }else{
                    isEnableSound = true;
                }
                prefs.edit().putBoolean("gameSound", isEnableSound).commit();
                setSoundResource(isEnableSound);
                break;
            case R.id.policyStartId:
                startActivity(new Intent(this, PolicyActivity.class));
                break;
        }
    }
}
