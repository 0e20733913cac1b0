package lorlara.tresos.lib2.util;

/**
 * Reads the Java system properties that the start passes as -Dname=value.
 */
public final class SystemProperties {

    private SystemProperties() {
    }

    public static String getString(String name, String defaultValue) {
        return System.getProperty(name, defaultValue);
    }

    public static boolean getBoolean(String name, boolean defaultValue) {
        String value = System.getProperty(name);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }
}
