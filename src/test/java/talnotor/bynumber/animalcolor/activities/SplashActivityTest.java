/*
 * Checks the splash screen and the reminder job. A first launch seeds the music, sound and hint
 * settings, clears the "firstTime" flag, and schedules a periodic persisted job. The menu opens
 * exactly six seconds later. A later launch keeps the stored settings and schedules nothing, and
 * pausing early cancels the hand-off. The job's notification opens the splash again.
 */
package talnotor.bynumber.animalcolor.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import talnotor.bynumber.animalcolor.mycustomeview.JobScheduleNotification;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    Context context = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = context.getSharedPreferences("myShare", Context.MODE_PRIVATE);
    JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

    @Test
    public void firstLaunchSeedsSettingsSchedulesReminderAndOpensMenuAfterSixSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertTrue(prefs.getBoolean("gameMusic", false));
        assertTrue(prefs.getBoolean("gameSound", false));
        assertEquals(3, prefs.getInt("hint", 0));
        assertFalse(prefs.getBoolean("firstTime", true));
        // 123 is the id the splash schedules the reminder under.
        JobInfo job = jobScheduler.getPendingJob(123);
        assertEquals(JobScheduleNotification.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
        assertTrue(job.isPersisted());

        // At 5.9 s nothing has started yet. At 6.0 s StartActivity starts and the splash finishes.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(StartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchKeepsSettingsAndLeavingEarlyOpensNothing() {
        // Clearing "firstTime" marks a later launch. The stored music and hint values must survive
        // it.
        prefs.edit().putBoolean("firstTime", false).putBoolean("gameMusic", false).putInt("hint", 1).commit();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();

        assertFalse(prefs.getBoolean("gameMusic", true));
        assertEquals(1, prefs.getInt("hint", 0));
        assertNull(jobScheduler.getPendingJob(123));

        // Pausing before the six seconds are up must stop the splash from opening the menu.
        controller.pause();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void reminderJobPostsNotificationThatOpensTheGame() {
        // Null parameters work here because onStartJob never reads them. false means the job has
        // finished.
        assertFalse(Robolectric.setupService(JobScheduleNotification.class).onStartJob(null));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
