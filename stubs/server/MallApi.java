/*
 * Stand-in backend (see BackendServer): mall tab, categories, search, product list and detail, collections (Mall.*, mall.*, product.*, User.Collection.*).
 */
package server;

class MallApi {

    static void register(BackendServer server) {
    }
}
