package views;

/** The bindings' view lookup under its other name: the static methods of ViewFinder. */
public final class ViewLookup extends ViewFinder {
    private ViewLookup() {
    }
}
