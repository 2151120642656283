/*
 * Part of the stand-in server (see StubServer): the endpoints of the student's exam schedule part.
 */
package stubserver;

class ExamModule implements StubServer.Module {
    @Override
    public void register(StubServer s) {
    }
}
