package androidx.databinding;

/**
 * The app's data-binding component. The data-binding compiler generates it with one getter per
 * binding-adapter class that has instance methods; the app's layouts use static adapters only, so
 * it has none.
 */
public interface DataBindingComponent {
}
