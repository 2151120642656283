/*
 * Part of the stand-in server (see StubServer): the endpoints of the personal centre part.
 */
package stubserver;

class PersonalModule implements StubServer.Module {
    @Override
    public void register(StubServer s) {
    }
}
