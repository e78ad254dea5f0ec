package backend;

/** Backend stand-in's handlers for the app's account screens. */
class AccountApi {
    static void register(final Backend b) {
    }
}
