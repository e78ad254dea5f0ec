package backend;

/** Backend stand-in's handlers for the app's wallet screens. */
class WalletApi {
    static void register(final Backend b) {
    }
}
