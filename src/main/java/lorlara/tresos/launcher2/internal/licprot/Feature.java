package lorlara.tresos.launcher2.internal.licprot;

/**
 * The licensed features that commands ask for.
 */
public enum Feature {
    BASE,
    GENERATOR_TEMPL
}
