/*
 * Stand-in for the data binding runtime's component interface, which no registry serves (the
 * build's annotation processor normally generates it). The app declares no instance binding
 * adapters, so it has no members; it is the type the binding classes pass around.
 */
package androidx.databinding;

/** Supplies instance binding adapters to bindings; this app needs none. */
public interface DataBindingComponent {
}
