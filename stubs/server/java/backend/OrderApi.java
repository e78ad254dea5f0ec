package backend;

/** Backend stand-in's handlers for the app's order screens. */
class OrderApi {
    static void register(final Backend b) {
    }
}
