/*
 * Stand-in backend (see BackendServer): legal services and packages, and payment (legal.*, pay.pay.*).
 */
package server;

class LegalApi {

    static void register(BackendServer server) {
    }
}
