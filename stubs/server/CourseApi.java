/*
 * Stand-in backend (see BackendServer): courses (research.forum.*, user.public.docollect).
 */
package server;

class CourseApi {

    static void register(BackendServer server) {
    }
}
