package backend;

/** Backend stand-in's handlers for the app's cart, confirm-order and order-payment screens. */
class CartApi {
    static void register(final Backend b) {
    }
}
