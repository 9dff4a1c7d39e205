package stubserver;

/** The server stand-in's endpoints for multi-voice dubbing. */
final class DuoApi {

    private DuoApi() {
    }

    static void register(StubServer s) {
    }
}
