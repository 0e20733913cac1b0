/*
 * Fixed English texts for the crypto command: a one-line summary, and the help text that lists its
 * options, the keystore system properties and the algorithms used for each kind of key. The
 * constructor is private, so the class serves only its static methods.
 */
package lorlara.tresos.lib2.generated.nls;

/**
 * The texts of the crypto command.
 */
public final class CryptoNLS {

    private CryptoNLS() {
    }

    public static String MSG_USAGE_SHORT() {
        return "Signs and encrypts files into a crypto container";
    }

    /**
     * The help is joined from lines that each end in a line break except the last, so the text has
     * no trailing newline.
     */
    public static String MSG_HELP_COMMANDLINE_HANDLER() {
        return "Usage: crypto [-ki <key> | -ski <key> | -eki <key>] [-files \"a;b\"] [-j <out.jar>] [-a] [-v] <rootDir>\n"
                + "  Signs (<file>.sig) and encrypts (<file>.enc) the files under <rootDir>.\n"
                + "  -ki <key>     key alias that both signs and encrypts\n"
                + "  -ski <key>    key alias that signs (only signing unless -eki or -ki is given)\n"
                + "  -eki <key>    key alias that encrypts (only encrypting unless -ski or -ki is given)\n"
                + "  -files <a;b>  the files to process, relative to <rootDir> (default: all files)\n"
                + "  -j <out.jar>  write the results into this jar instead of beside the originals\n"
                + "  -a            append to an existing jar of -j instead of replacing it\n"
                + "  -v            print one line per file\n"
                + "  Keys are entries of the keystore named by -Dcrypto.keystore=<file>, opened with\n"
                + "  -Dcrypto.keystore.password=<password>. A secret key signs with HmacSHA256 and\n"
                + "  encrypts with AES/GCM/NoPadding; a private key signs with SHA256withRSA.";
    }
}
