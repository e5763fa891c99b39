package android.databinding;

/**
 * The component that the bindings hand on to the binding adapters. Every binding adapter of this
 * app is static, so it asks for none.
 */
public interface DataBindingComponent {
}
