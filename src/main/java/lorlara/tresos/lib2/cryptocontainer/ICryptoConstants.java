/*
 * Shared constants of the crypto container: option flags, the system property names that locate
 * and open the keystore, default algorithm names and the suffixes of result files.
 */
package lorlara.tresos.lib2.cryptocontainer;

/**
 * Flags and settings of the crypto container.
 */
public interface ICryptoConstants {

    /**
     * Each flag is a distinct power of two, so flags combine with OR; for example FLAG_SIGN |
     * FLAG_APPEND gives 9, and each flag is tested with &.
     */
    int FLAG_SIGN = 1;
    int FLAG_ENCRYPT = 2;
    int FLAG_VERBOSE = 4;
    int FLAG_APPEND = 8;

    String PROPERTY_KEYSTORE = "crypto.keystore";
    String PROPERTY_KEYSTORE_PASSWORD = "crypto.keystore.password";

    String DEFAULT_MAC_ALGORITHM = "HmacSHA256";
    String DEFAULT_SIGNATURE_ALGORITHM = "SHA256withRSA";
    String DEFAULT_CIPHER_ALGORITHM = "AES/GCM/NoPadding";

    String SIGNATURE_SUFFIX = ".sig";
    String ENCRYPTED_SUFFIX = ".enc";
}
