package android.support.v4.app;

/**
 * Stand-in (compile-time) for the support library's Fragment, which no registry that the build
 * reaches serves: Glide 3's Glide.with overloads name it, so javac needs the type to pick
 * Glide.with(Context). Nothing creates one.
 */
public class Fragment {
}
