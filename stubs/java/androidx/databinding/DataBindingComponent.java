package androidx.databinding;

/**
 * Stand-in for the databinding runtime's DataBindingComponent (databinding-runtime is not on Maven
 * Central). The app declares no binding adapters that need one, so it has no members.
 */
public interface DataBindingComponent {
}
