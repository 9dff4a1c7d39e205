package stubserver;

/** The server stand-in's endpoints for the dubbing editor (配音 tab): synthesis, emotions, settings, polyphones, app update. */
final class EditorApi {

    private EditorApi() {
    }

    static void register(StubServer s) {
    }
}
