// Stand-in: Glide 3's with() overloads name the old support-library Fragment; nothing here uses it.
package android.support.v4.app;

/**
 * Empty here, unlike the support library's Fragment.
 */
public class Fragment {
}
