/*
 * Runs the game headless under Robolectric, the way a device launcher would start it. It looks up
 * the launcher activity from the manifest and starts it. It then advances simulated time so the
 * splash hands on, starts the activity the splash asked for, and dumps that screen's view tree and
 * a rendered image.
 */
package talnotor.bynumber.animalcolor;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (mvn -q test -Dtest=Launch): starts the game as the launcher would, lets the
 * splash hand on to the screen it opens, prints that screen's views and draws it to
 * target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device's media decoder: every sound plays for a second.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolving through the package manager means this follows whichever activity the manifest
        // declares as the entry point.
        ActivityInfo launcher = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        Activity splash = start(intent.setClassName(launcher.packageName, launcher.name));
        // Six seconds of simulated main-looper time lets the splash's delayed hand-off run.
        // Robolectric only records the next intent, so that activity is started by hand.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        Activity next = start(shadowOf(splash).getNextStartedActivity());
        View decor = next.getWindow().getDecorView();
        print(decor, "");
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the run must start in the project root
        // where target exists.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drawn to target/launch.png");
    }

    /**
     * Builds an activity of the intent's component class through create, start and resume, then
     * drains queued main-looper tasks so work the activity posted has settled.
     */
    private Activity start(Intent intent) throws ClassNotFoundException {
        System.out.println("Starting " + intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private void print(View view, String indent) {
        // Each line shows the view class, its id entry name, any TextView text, content
        // description and laid-out size. Each depth adds two spaces of indent.
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String description = view.getContentDescription() == null ? "" : " [" + view.getContentDescription() + "]";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + description
                + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
