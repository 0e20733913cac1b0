/*
 * Helpers on object arrays: a membership test that accepts a null array, joining with a separator,
 * and inserting one element into a new copy.
 */
package lorlara.tresos.lib2.util;

/**
 * Small helpers on arrays.
 */
public final class Arrays {

    private Arrays() {
    }

    public static boolean contains(Object[] array, Object value) {
        if (array == null) {
            return false;
        }
        for (Object element : array) {
            // Compares with equals, and a null value matches only a null element.
            if (value == null ? element == null : value.equals(element)) {
                return true;
            }
        }
        return false;
    }

    public static String join(Object[] array, String separator) {
        StringBuilder b = new StringBuilder();
        // A null array throws here, while toString checks for null first; append turns each null
        // element into "null".
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                b.append(separator);
            }
            b.append(array[i]);
        }
        return b.toString();
    }

    /**
     * A copy of the array with value inserted at index.
     */
    public static String[] insertAt(String[] array, int index, String value) {
        String[] result = new String[array.length + 1];
        // The index must lie between 0 and array.length; for example insertAt({a,b}, 1, x) copies
        // a, sets x, then copies b, which gives {a,x,b}.
        System.arraycopy(array, 0, result, 0, index);
        result[index] = value;
        System.arraycopy(array, index, result, index + 1, array.length - index);
        return result;
    }

    public static String toString(Object[] array) {
        return toString(array, ", ");
    }

    public static String toString(Object[] array, String separator) {
        return array == null ? "" : join(array, separator);
    }
}
