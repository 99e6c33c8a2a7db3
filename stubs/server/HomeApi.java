/*
 * Stand-in backend (see BackendServer): home tab, city choice, search, discover, web pages, invite code (info.*, stobusiness.*, finds.*).
 */
package server;

class HomeApi {

    static void register(BackendServer server) {
    }
}
