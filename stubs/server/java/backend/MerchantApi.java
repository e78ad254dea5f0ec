package backend;

/** Backend stand-in's handlers for the app's merchant screens. */
class MerchantApi {
    static void register(final Backend b) {
    }
}
