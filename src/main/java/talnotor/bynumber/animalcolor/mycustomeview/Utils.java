package talnotor.bynumber.animalcolor.mycustomeview;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import talnotor.bynumber.animalcolor.R;

/**
 * Helpers shared by the screens: the picture list, the screen width, the network state and the
 * store links.
 */
public class Utils {

    private static final String STORE_PAGE = "https://play.google.com/store/";

    public static boolean isNetOn(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The pictures in the order of the list screen, so that its index names the same picture.
     */
    public static TypedArray resourceArray(Context context) {
        return context.getResources().obtainTypedArray(R.array.img_list);
    }

    public static int findScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void myAppShare(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Colour animals by number with me: " + STORE_PAGE + "apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void myAppRate(Context context) {
        openStore(context, "details?id=" + context.getPackageName(), "apps/details?id=" + context.getPackageName());
    }

    public static void myMoreApp(Context context) {
        String query = "search?q=pub:" + context.getString(R.string.dev_name);
        openStore(context, query, query + "&c=apps");
    }

    /**
     * Opens the store app at market://marketQuery, or the store's web page when no app handles it.
     */
    private static void openStore(Context context, String marketQuery, String webPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + marketQuery));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + webPath));
        }
        context.startActivity(intent);
    }
}
