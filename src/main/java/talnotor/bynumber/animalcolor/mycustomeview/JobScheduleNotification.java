/*
 * Runs as a scheduled job that posts one reminder notification and then ends at once. onStartJob
 * makes sure the notification channel exists on Android O and later, and builds a pending intent
 * that restarts the game from SplashActivity. It then posts under the fixed id 1, so each run
 * replaces the previous reminder instead of adding another.
 */
package talnotor.bynumber.animalcolor.mycustomeview;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import talnotor.bynumber.animalcolor.R;
import talnotor.bynumber.animalcolor.activities.SplashActivity;

/**
 * The reminder job that SplashActivity schedules: each run posts one notification whose tap opens
 * the game.
 */
public class JobScheduleNotification extends JobService {

    private static final String CHANNEL_ID = "reminder";

    @Override
    public boolean onStartJob(JobParameters params) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating a channel whose id already exists is
        // allowed, so repeating this on every run is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(this, SplashActivity.class);
        // NEW_TASK is needed because a service has no task to start an activity in. CLEAR_TASK
        // makes the tap start the game afresh from the splash.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Auto-cancel dismisses the notification once it is tapped.
        notificationManager.notify(1, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_1)
                .setContentTitle(getString(R.string.notify_title))
                .setContentText(getString(R.string.notify_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
        // The work is done, so no jobFinished call follows.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false tells the scheduler not to reschedule this run if it is stopped early.
        return false;
    }
}
