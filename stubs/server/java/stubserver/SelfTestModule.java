/*
 * Part of the stand-in server (see StubServer): the endpoints of the self-tests and mistake collections part.
 */
package stubserver;

class SelfTestModule implements StubServer.Module {
    @Override
    public void register(StubServer s) {
    }
}
