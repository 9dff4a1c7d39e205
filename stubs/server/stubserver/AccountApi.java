package stubserver;

/** The server stand-in's endpoints for sign-in, binding, settings, feedback, membership and the 我的 tab. */
final class AccountApi {

    private AccountApi() {
    }

    static void register(StubServer s) {
    }
}
