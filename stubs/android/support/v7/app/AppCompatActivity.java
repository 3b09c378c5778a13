// Stand-in for appcompat-v7's AppCompatActivity: a plain Activity (the app uses only Activity
// members), so no Theme.AppCompat theme is needed.
package android.support.v7.app;

import android.app.Activity;

/**
 * Has no getSupportActionBar or setSupportActionBar, unlike appcompat's AppCompatActivity.
 */
public class AppCompatActivity extends Activity {
}
