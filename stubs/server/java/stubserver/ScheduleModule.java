/*
 * Part of the stand-in server (see StubServer): the endpoints of the course schedules part.
 */
package stubserver;

class ScheduleModule implements StubServer.Module {
    @Override
    public void register(StubServer s) {
    }
}
