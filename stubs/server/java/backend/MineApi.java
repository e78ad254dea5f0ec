package backend;

/** Backend stand-in's handlers for the app's mine screens. */
class MineApi {
    static void register(final Backend b) {
    }
}
