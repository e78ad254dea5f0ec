package backend;

/** Backend stand-in's handlers for the app's near screens. */
class NearApi {
    static void register(final Backend b) {
    }
}
