package stubserver;

/** The server stand-in's endpoints for the 工具 tab. */
final class ToolApi {

    private ToolApi() {
    }

    static void register(StubServer s) {
    }
}
