/*
 * Stand-in backend (see BackendServer): profile, feedback, About, FAQ, partner and authentication (user.user.updateInfo, sys.*, auth.*, user.index.applyenter).
 */
package server;

class MineApi {

    static void register(BackendServer server) {
    }
}
