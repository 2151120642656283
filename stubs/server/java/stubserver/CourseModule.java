/*
 * Part of the stand-in server (see StubServer): the endpoints of the lesson plans and course details part.
 */
package stubserver;

class CourseModule implements StubServer.Module {
    @Override
    public void register(StubServer s) {
    }
}
