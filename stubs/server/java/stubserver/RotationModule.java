/*
 * Part of the stand-in server (see StubServer): the endpoints of the department rotation part.
 */
package stubserver;

class RotationModule implements StubServer.Module {
    @Override
    public void register(StubServer s) {
    }
}
