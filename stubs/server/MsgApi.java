/*
 * Stand-in backend (see BackendServer): messages and notices (msg.*, sys.notice.*, appoint.*).
 */
package server;

class MsgApi {

    static void register(BackendServer server) {
    }
}
