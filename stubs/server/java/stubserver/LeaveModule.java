/*
 * Part of the stand-in server (see StubServer): the endpoints of the leave part.
 */
package stubserver;

class LeaveModule implements StubServer.Module {
    @Override
    public void register(StubServer s) {
    }
}
