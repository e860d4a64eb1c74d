/*
 * Shows a splash screen for six seconds while an interstitial ad loads, then opens StartActivity
 * and shows the ad only if it has finished loading by then. On the first launch it also schedules
 * a persisted periodic job and writes default settings into the "myShare" preferences that
 * StartActivity reads later. onResume posts the delayed runnable and onPause removes it, so the
 * six-second wait starts over each time the screen comes back to the foreground.
 */
package talnotor.bynumber.animalcolor.activities;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import talnotor.bynumber.animalcolor.R;
import talnotor.bynumber.animalcolor.mycustomeview.JobScheduleNotification;

public class SplashActivity extends AppCompatActivity {

    Handler handler;
    private InterstitialAd interstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        MobileAds.initialize(this, getString(R.string.app_id));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.f_ad));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        handler = new Handler();

        SharedPreferences myShare = getSharedPreferences("myShare", Context.MODE_PRIVATE);

        // "firstTime" defaults to true when the key is absent, so this block runs until the flag
        // is stored as false, which happens last, after the defaults (music on, sound on, 3 hints)
        // are written.
        if(myShare.getBoolean("firstTime", true)){
            initNotify();
            myShare.edit().putBoolean("gameMusic", true).commit();
            myShare.edit().putBoolean("gameSound", true).commit();
            myShare.edit().putInt("hint", 3).commit();
            myShare.edit().putBoolean("firstTime", false).commit();
        }
    }


    void initNotify(){
        //noti
        ComponentName componentName = new ComponentName(this, JobScheduleNotification.class);
        JobInfo jobInfo;
        // 8*60*60*1000 = 28,800,000 ms, which is eight hours; from API 24 the two-argument form
        // also sets the flex window to the full interval.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // Job id 123 identifies this job to the scheduler, and scheduling again with the same
            // id replaces the earlier job.
            jobInfo = new JobInfo.Builder(123, componentName)
                    .setPersisted(true)
                    .setPeriodic(8*60*60*1000, 8*60*60*1000)
                    .build();
        }else{
            jobInfo = new JobInfo.Builder(123, componentName)
                    .setPersisted(true)
                    .setPeriodic(8*60*60*1000)
                    .build();
        }
        JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(jobInfo);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The activity is finished right after StartActivity is started, so it is not left on
            // the back stack; if the ad is not loaded yet, it is skipped and not retried.
            startActivity(new Intent(SplashActivity.this, StartActivity.class));
            finish();
            if(interstitialAd.isLoaded()){
                interstitialAd.show();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if(handler==null){
            handler = new Handler();
        }
        // Removing before posting keeps at most one pending launch, so repeated resumes cannot
        // start StartActivity twice.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 6000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving before six seconds cancels navigation; returning restarts the full 6000 ms wait.
        handler.removeCallbacks(runnable);
    }
}
