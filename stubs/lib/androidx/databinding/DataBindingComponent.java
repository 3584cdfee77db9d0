// Stand-in for androidx.databinding.DataBindingComponent (data-binding runtime, not served on Maven Central).
// The app's bindings pass it through untouched; it holds no binding adapters.
package androidx.databinding;

public interface DataBindingComponent {
}
