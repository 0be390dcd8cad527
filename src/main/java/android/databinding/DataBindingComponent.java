package android.databinding;

/**
 * The component DataBindingUtil hands to the bindings (the data binding compiler writes it in a
 * Gradle build). Every binding adapter of the app is static, so it has no members.
 */
public interface DataBindingComponent {
}
