package lorlara.tresos.licenseserver;

/**
 * STAND-IN for the licence server, which cannot be had here. It always refuses: no feature,
 * key, setting or date makes it grant a licence.
 */
public final class LicenseServer {

    private static final LicenseServer INSTANCE = new LicenseServer();

    private LicenseServer() {
    }

    public static LicenseServer getInstance() {
        return INSTANCE;
    }

    /**
     * Asks for a licence of the feature; the stand-in always answers false.
     */
    public boolean checkout(String feature) {
        return false;
    }
}
