package backend;

/** Backend stand-in's handlers for the app's goods screens. */
class GoodsApi {
    static void register(final Backend b) {
    }
}
