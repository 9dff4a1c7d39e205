package stubserver;

/** The server stand-in's endpoints for the 创作中心 tab and book-list videos. */
final class ShudanApi {

    private ShudanApi() {
    }

    static void register(StubServer s) {
    }
}
