// Stand-in for android.support.v4.app.FragmentActivity from the Android support library, which is
// not served here: a plain Activity (ReceiptsList extends it and uses nothing of its own).
package android.support.v4.app;

import android.app.Activity;

/**
 * Unlike the support library class, this has no getSupportFragmentManager or support fragment
 * handling.
 */
public class FragmentActivity extends Activity {
}
