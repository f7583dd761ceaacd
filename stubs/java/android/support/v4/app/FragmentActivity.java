// Stand-in: Glide 3's with() overloads name the old support-library FragmentActivity; nothing here uses it.
package android.support.v4.app;

/**
 * Adds nothing to Activity, unlike the support library's class.
 */
public class FragmentActivity extends android.app.Activity {
}
