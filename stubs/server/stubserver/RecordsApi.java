package stubserver;

/** The server stand-in's endpoints for dubbing records and export. */
final class RecordsApi {

    private RecordsApi() {
    }

    static void register(StubServer s) {
    }
}
