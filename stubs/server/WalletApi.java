/*
 * Stand-in backend (see BackendServer): addresses, bank cards, balance, withdrawals, equity, members, team (user.logistics.*, user.user.bank*, user.amount.*, user.withdrawals.*).
 */
package server;

class WalletApi {

    static void register(BackendServer server) {
    }
}
