package stubserver;

/** The server stand-in's endpoints for the 首页 tab and the voice library: banners, videos, voices, scripts, background music. */
final class HomeApi {

    private HomeApi() {
    }

    static void register(StubServer s) {
    }
}
