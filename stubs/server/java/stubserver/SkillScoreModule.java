/*
 * Part of the stand-in server (see StubServer): the endpoints of the teacher's tests and skill scoring part.
 */
package stubserver;

class SkillScoreModule implements StubServer.Module {
    @Override
    public void register(StubServer s) {
    }
}
