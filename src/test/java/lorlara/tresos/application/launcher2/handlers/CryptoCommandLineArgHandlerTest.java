/*
 * Runs the "crypto" command through CommandlineManager and checks its results with the JDK's own
 * crypto: an HMAC-SHA256 signature in a .sig entry and AES/GCM encryption in an .enc entry,
 * written either beside each file in the folder or into a jar. Once for the whole class,
 * keystore() builds a PKCS12 store that holds an RSA pair under alias R and the AES key K, then
 * points the handler at it through system properties. Each test builds a folder holding a.txt and
 * sub/b.txt, runs the command with captured output, and checks the exit code that run leaves in
 * exit[0].
 */
package lorlara.tresos.application.launcher2.handlers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import lorlara.tresos.application.core.commandline.CommandlineManager;
import lorlara.tresos.test.TestPlatform;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CryptoCommandLineArgHandlerTest {

    /**
     * This is the same AES key that is stored as K. The tests use it to recompute the signatures
     * and to decrypt the outputs independently of the handler.
     */
    private static SecretKey key;
    /**
     * TestPlatform.capture fills this one-element array, and each assertion on the exit code reads
     * it back after a run.
     */
    private final Object[] exit = new Object[1];

    @TempDir
    Path tmp;

    @BeforeAll
    static void keystore() throws Exception {
        TestPlatform.start();
        key = KeyGenerator.getInstance("AES").generateKey();
        File file = new File(Files.createTempDirectory("keys").toFile(), "keys.p12");
        // keytool runs as a separate process to create the store with the RSA pair R. waitFor must
        // return before the file is loaded, and the store is then saved again with K added under
        // the same password.
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA", "-alias", "R",
                "-dname", "CN=R", "-keystore", file.getPath(), "-storepass", "secret").inheritIO().start().waitFor();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(file)) {
            store.load(in, "secret".toCharArray());
        }
        store.setEntry("K", new KeyStore.SecretKeyEntry(key), new KeyStore.PasswordProtection("secret".toCharArray()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            store.store(out, "secret".toCharArray());
        }
        System.setProperty("crypto.keystore", file.getPath());
        System.setProperty("crypto.keystore.password", "secret");
    }

    private String run(String... args) throws Exception {
        return TestPlatform.capture(() -> new CommandlineManager().run(args), exit);
    }

    private File folder() throws Exception {
        File dir = tmp.resolve("dir").toFile();
        new File(dir, "sub").mkdirs();
        Files.writeString(new File(dir, "a.txt").toPath(), "alpha");
        Files.writeString(new File(dir, "sub/b.txt").toPath(), "beta");
        return dir;
    }

    private static Map<String, byte[]> entries(File jar) throws Exception {
        Map<String, byte[]> result = new HashMap<String, byte[]>();
        try (JarFile file = new JarFile(jar)) {
            for (JarEntry entry : java.util.Collections.list(file.entries())) {
                result.put(entry.getName(), file.getInputStream(entry).readAllBytes());
            }
        }
        return result;
    }

    @Test
    void signsAndEncryptsIntoJar() throws Exception {
        File dir = folder();
        File jar = tmp.resolve("out.jar").toFile();
        // -ki K both signs and encrypts, -j names the target jar, and -v lists the processed
        // files, as the check on the output shows.
        String out = run("crypto", "-ki", "K", "-j", jar.getPath(), "-v", dir.getPath());
        assertEquals(0, exit[0]);
        assertTrue(out.contains("a.txt") && out.contains("sub/b.txt"));
        Map<String, byte[]> entries = entries(jar);
        // There are four entries: one .sig and one .enc for each of the two files.
        assertEquals(4, entries.size());
        for (String name : new String[] { "a.txt", "sub/b.txt" }) {
            byte[] original = Files.readAllBytes(new File(dir, name).toPath());
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(key);
            assertArrayEquals(mac.doFinal(original), entries.get(name + ".sig"));
            byte[] enc = entries.get(name + ".enc");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // An .enc value starts with one byte giving the IV length n, then n IV bytes, then the
            // ciphertext with a 128-bit tag. For example, a first byte of 12 puts the IV at
            // indices 1 to 12 and the ciphertext from index 13.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, Arrays.copyOfRange(enc, 1, 1 + enc[0])));
            assertArrayEquals(original, cipher.doFinal(Arrays.copyOfRange(enc, 1 + enc[0], enc.length)));
        }
    }

    @Test
    void signOnlyEncryptOnlyAndFileSelection() throws Exception {
        File dir = folder();
        // -ski only signs, and -files limits the run to a.txt. So a.txt.sig appears, nothing is
        // encrypted, and sub/b.txt is left untouched.
        run("crypto", "-ski", "K", "-files", "a.txt", dir.getPath());
        assertEquals(0, exit[0]);
        assertTrue(new File(dir, "a.txt.sig").isFile());
        assertFalse(new File(dir, "a.txt.enc").exists());
        assertFalse(new File(dir, "sub/b.txt.sig").exists());

        File jar = tmp.resolve("enc.jar").toFile();
        // The jar starts with only a manifest, whose bytes are kept so the test can show that
        // running with -a leaves that entry unchanged.
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
        new JarOutputStream(new FileOutputStream(jar), manifest).close();
        byte[] kept = entries(jar).get(JarFile.MANIFEST_NAME);
        run("crypto", "-eki", "K", "-j", jar.getPath(), "-a", dir.getPath());
        assertEquals(0, exit[0]);
        Map<String, byte[]> entries = entries(jar);
        // Encryption only writes .enc entries and no .sig entries. a.txt.sig.enc appears because
        // the earlier signing run left a.txt.sig in the folder, and it is encrypted like any other
        // file.
        assertEquals(java.util.Set.of(JarFile.MANIFEST_NAME, "a.txt.enc", "a.txt.sig.enc", "sub/b.txt.enc"), entries.keySet());
        assertArrayEquals(kept, entries.get(JarFile.MANIFEST_NAME));
    }

    @Test
    void helpAndErrorsExitOne() throws Exception {
        // Both a bare "crypto" and "crypto -h" print the usage text and exit with 1.
        assertTrue(run("crypto").contains("Usage: crypto"));
        assertEquals(1, exit[0]);
        assertTrue(run("crypto", "-h").contains("Usage: crypto"));
        assertEquals(1, exit[0]);
        File dir = folder();
        // Each row is paired by index with the message expected for it: an unknown option, an
        // empty key name, an unknown key, two root folders, a selected file that does not exist,
        // and the RSA alias R, which does not fit AES/GCM.
        String[][] calls = { { "-x", dir.getPath() }, { "-ki", "", dir.getPath() }, { "-ki", "Nope", dir.getPath() },
                { "-ki", "K", dir.getPath(), "second" }, { "-ki", "K", "-files", "missing.txt", dir.getPath() },
                { "-ki", "R", dir.getPath() } };
        String[] errors = { "unknown option '-x'", "'-ski' is missing or empty", "no usable key 'Nope'",
                "exactly one root folder", "missing.txt",
                "algorithm 'AES/GCM/NoPadding'" };
        for (int i = 0; i < calls.length; i++) {
            String[] args = new String[calls[i].length + 1];
            args[0] = "crypto";
            System.arraycopy(calls[i], 0, args, 1, calls[i].length);
            // Passing errors[i] as the failure message shows which case broke.
            assertTrue(run(args).contains(errors[i]), errors[i]);
            assertEquals(1, exit[0]);
        }
    }
}
