package backend;

/** Backend stand-in's handlers for the app's treasure screens. */
class TreasureApi {
    static void register(final Backend b) {
    }
}
