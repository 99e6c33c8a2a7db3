/*
 * Stand-in backend (see BackendServer): shopping cart and goods orders (shopingcart.*, order.index.*, order.express.*, order.evaluateorder.*).
 */
package server;

class OrderApi {

    static void register(BackendServer server) {
    }
}
