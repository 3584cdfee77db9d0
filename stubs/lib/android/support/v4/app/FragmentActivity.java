package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in (compile-time) for the support library's FragmentActivity, named by Glide 3's
 * Glide.with overloads (see Fragment beside it). Nothing creates one.
 */
public class FragmentActivity extends Activity {
}
