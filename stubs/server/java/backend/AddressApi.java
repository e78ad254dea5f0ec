package backend;

/** Backend stand-in's handlers for the app's address screens. */
class AddressApi {
    static void register(final Backend b) {
    }
}
