/*
 * Signs and/or encrypts files in stages, with the flags bits selecting signing, encryption,
 * verbose output and appending to a jar. The keys are loaded first, then the file list is taken
 * either from the given names or from the whole tree under rootDir. Each file is processed in
 * memory and its results are gathered in order in one map. Only when every file succeeded is the
 * map written, either next to the sources or into the jar. Errors are added to the status, and any
 * error before the writing stage means no output is written.
 */
package lorlara.tresos.lib2.cryptocontainer;

import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.lib2.util.OperationStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;

/**
 * Signs and encrypts files into a crypto container: "name.sig" holds the signature of a file's
 * content, "name.enc" one byte of IV length, the IV and the cipher text.
 */
public final class CryptoContainerCreator implements ICryptoConstants {

    private CryptoContainerCreator() {
    }

    /**
     * Every failure is added to the status as an error; nothing is thrown.
     */
    public static void start(File rootDir, String signatureKeyProvider, String signatureKeyID,
            String signatureAlgorithmID, String encryptionKeyProvider, String encryptionKeyID,
            String encryptionAlgorithmID, String[] fileArray, File jarFile, int flags, OperationStatus status) {
        // A key stays null when its flag is clear, and a null key turns off that step below.
        Key signatureKey = null;
        Key encryptionKey = null;
        if ((flags & FLAG_SIGN) != 0) {
            signatureKey = getKey(signatureKeyProvider, signatureKeyID, status);
        }
        // isOk covers the whole status, including entries present on entry, so an earlier error
        // also skips the encryption key.
        if ((flags & FLAG_ENCRYPT) != 0 && status.isOk()) {
            encryptionKey = getKey(encryptionKeyProvider, encryptionKeyID, status);
        }
        if (!status.isOk()) {
            return;
        }
        if (!rootDir.isDirectory()) {
            status.addStatus(GeneratorOperationStatus.CRYPTO_ERROR_FILE(rootDir.getPath(), "no such folder"));
            return;
        }
        List<String> names = new ArrayList<String>();
        // Given names are taken relative to rootDir and trimmed, and blank entries are dropped;
        // without a list every file under rootDir is taken.
        if (fileArray != null) {
            for (String name : fileArray) {
                if (!name.trim().isEmpty()) {
                    names.add(name.trim());
                }
            }
        } else {
            collectFiles(rootDir, "", names);
        }

        // The default depends on the key kind: DEFAULT_SIGNATURE_ALGORITHM for a private key,
        // otherwise DEFAULT_MAC_ALGORITHM.
        String signatureAlgorithm = signatureAlgorithmID != null ? signatureAlgorithmID
                : signatureKey instanceof PrivateKey ? DEFAULT_SIGNATURE_ALGORITHM : DEFAULT_MAC_ALGORITHM;
        String encryptionAlgorithm = encryptionAlgorithmID != null ? encryptionAlgorithmID : DEFAULT_CIPHER_ALGORITHM;
        // Holds the algorithm in use so that a security error can name it.
        String algorithm = null;
        Map<String, byte[]> results = new LinkedHashMap<String, byte[]>();
        for (String name : names) {
            File file = new File(rootDir, name);
            try {
                byte[] content = Files.readAllBytes(file.toPath());
                if (signatureKey != null) {
                    algorithm = signatureAlgorithm;
                    results.put(name + SIGNATURE_SUFFIX, sign(signatureKey, algorithm, content));
                    // When only signing into a jar, the plain content is added as well, so the jar
                    // holds the file beside its signature; loose output leaves the source where it
                    // is.
                    if (encryptionKey == null && jarFile != null) {
                        results.put(name, content);
                    }
                }
                if (encryptionKey != null) {
                    algorithm = encryptionAlgorithm;
                    // Only the encrypted form is stored, not the plain content.
                    results.put(name + ENCRYPTED_SUFFIX, encrypt(encryptionKey, algorithm, content));
                }
                if ((flags & FLAG_VERBOSE) != 0) {
                    System.out.println((signatureKey != null ? "signed " : "") + (encryptionKey != null ? "encrypted " : "") + name);
                }
            } catch (IOException e) {
                status.addStatus(GeneratorOperationStatus.CRYPTO_ERROR_FILE(file.getPath(), e.toString()));
            } catch (GeneralSecurityException e) {
                // An algorithm error would repeat for every file, so the run stops at once.
                status.addStatus(GeneratorOperationStatus.CRYPTO_ERROR_ALGORITHM(algorithm, e.toString()));
                return;
            }
        }
        if (!status.isOk()) {
            return;
        }
        try {
            if (jarFile != null) {
                // Appending applies only to a jar.
                writeJar(jarFile, results, (flags & FLAG_APPEND) != 0);
            } else {
                for (Map.Entry<String, byte[]> result : results.entrySet()) {
                    // Each result lands next to its source, e.g. a/b.xml gives a/b.xml followed by
                    // the suffix.
                    Files.write(new File(rootDir, result.getKey()).toPath(), result.getValue());
                }
            }
        } catch (IOException e) {
            status.addStatus(GeneratorOperationStatus.CRYPTO_ERROR_FILE(jarFile != null ? jarFile.getPath() : rootDir.getPath(), e.toString()));
        }
    }

    /**
     * The key of the alias in the keystore that the provider names, else in the keystore of the
     * system property crypto.keystore.
     */
    private static Key getKey(String keyProvider, String keyID, OperationStatus status) {
        // An explicit provider path wins over the system property.
        String keystore = keyProvider != null ? keyProvider : System.getProperty(PROPERTY_KEYSTORE);
        if (keystore == null) {
            status.addStatus(GeneratorOperationStatus.CRYPTO_ERROR_KEYSTORE("", "set -D" + PROPERTY_KEYSTORE));
            return null;
        }
        // The same password opens the store and the key entry; without the property it is empty.
        char[] password = System.getProperty(PROPERTY_KEYSTORE_PASSWORD, "").toCharArray();
        try (InputStream in = new FileInputStream(keystore)) {
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            store.load(in, password);
            // An alias that is absent or holds only a certificate gives null and is reported as an
            // unknown key.
            Key key = store.isKeyEntry(keyID) ? store.getKey(keyID, password) : null;
            // Only secret and private keys are accepted; anything else is reported as an unknown
            // key.
            if (!(key instanceof SecretKey) && !(key instanceof PrivateKey)) {
                status.addStatus(GeneratorOperationStatus.CRYPTO_UNKNOWN_KEY(keyID));
                return null;
            }
            return key;
        } catch (IOException | GeneralSecurityException e) {
            status.addStatus(GeneratorOperationStatus.CRYPTO_ERROR_KEYSTORE(keystore, e.toString()));
            return null;
        }
    }

    private static byte[] sign(Key key, String algorithm, byte[] content) throws GeneralSecurityException {
        // A private key gives a digital signature; any other key is used as a MAC key.
        if (key instanceof PrivateKey) {
            Signature signature = Signature.getInstance(algorithm);
            signature.initSign((PrivateKey) key);
            signature.update(content);
            return signature.sign();
        }
        Mac mac = Mac.getInstance(algorithm);
        mac.init(key);
        return mac.doFinal(content);
    }

    private static byte[] encrypt(Key key, String algorithm, byte[] content) throws GeneralSecurityException {
        // Thrown as a security error, so start reports it under the algorithm and stops.
        if (!(key instanceof SecretKey)) {
            throw new GeneralSecurityException("encryption needs a secret key");
        }
        Cipher cipher = Cipher.getInstance(algorithm);
        // Initialised without parameters, so the provider makes its own IV when the mode needs
        // one; getIV gives null for modes without one, stored as length 0.
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] iv = cipher.getIV() != null ? cipher.getIV() : new byte[0];
        byte[] encrypted = cipher.doFinal(content);
        // Layout: length byte, IV, cipher text, e.g. a 16-byte IV and 32 bytes of cipher text give
        // 49 bytes with first byte 16.
        byte[] result = new byte[1 + iv.length + encrypted.length];
        result[0] = (byte) iv.length;
        System.arraycopy(iv, 0, result, 1, iv.length);
        System.arraycopy(encrypted, 0, result, 1 + iv.length, encrypted.length);
        return result;
    }

    private static void collectFiles(File dir, String prefix, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Sorting gives the same order on every run; names use "/" relative to rootDir, e.g.
        // sub/x.txt.
        List<File> sorted = new ArrayList<File>(java.util.Arrays.asList(files));
        Collections.sort(sorted);
        for (File file : sorted) {
            if (file.isDirectory()) {
                collectFiles(file, prefix + file.getName() + "/", names);
            } else {
                names.add(prefix + file.getName());
            }
        }
    }

    /**
     * Writes the entries into the jar; with append the entries the jar already holds,
     * its manifest included, stay.
     */
    private static void writeJar(File jarFile, Map<String, byte[]> results, boolean append) throws IOException {
        Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
        // The whole existing jar is read into memory, because opening the output below truncates
        // the file.
        if (append && jarFile.isFile()) {
            try (ZipInputStream in = new ZipInputStream(new FileInputStream(jarFile))) {
                for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                    entries.put(entry.getName(), in.readAllBytes());
                }
            }
        }
        // A new result replaces an existing entry of the same name and keeps that entry's
        // position.
        entries.putAll(results);
        // The absolute form gives a bare file name a parent folder to create.
        File parent = jarFile.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(jarFile); JarOutputStream jar = new JarOutputStream(out)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                jar.putNextEntry(new JarEntry(entry.getKey()));
                jar.write(entry.getValue());
                jar.closeEntry();
            }
        }
    }
}
