/*
 * Displays the bundled privacy-policy HTML asset in a WebView with a transparent background and a
 * default font size of 12. Long presses are consumed and long-click is disabled, so text selection
 * does not start.
 */
package talnotor.bynumber.animalcolor.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import talnotor.bynumber.animalcolor.R;

public class PolicyActivity extends AppCompatActivity{

    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        webView=findViewById(R.id.webViewPolicyId);
        webView.getSettings().setDefaultFontSize(12);
        webView.loadUrl("file:///android_asset/p_html.html");
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Returning true marks the long press as handled, so the WebView's own long-press handling
        // does not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);
    }
}
