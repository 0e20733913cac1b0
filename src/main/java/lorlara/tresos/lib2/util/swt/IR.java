package lorlara.tresos.lib2.util.swt;

/**
 * A piece of code to run in the user interface thread.
 */
public interface IR {

    void r();
}
