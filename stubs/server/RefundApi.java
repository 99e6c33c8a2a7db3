/*
 * Stand-in backend (see BackendServer): refunds and returns (order.refund.*, Area.getExpressList, Order.retrunExpress).
 */
package server;

class RefundApi {

    static void register(BackendServer server) {
    }
}
