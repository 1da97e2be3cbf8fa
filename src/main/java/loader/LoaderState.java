package loader;

/**
 * App-loader mode: whether the loader has put the widget in place.
 */
public class LoaderState {
    private static volatile boolean loaded;

    public static boolean isLoaded() {
        return loaded;
    }

    public static void setLoaded(boolean value) {
        loaded = value;
    }
}
