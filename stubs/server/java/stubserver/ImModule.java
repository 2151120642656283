/*
 * Part of the stand-in server (see StubServer): the endpoints of the question groups, chat, live broadcasts part.
 */
package stubserver;

class ImModule implements StubServer.Module {
    @Override
    public void register(StubServer s) {
    }
}
