package lorlara.tresos.lib2.platform;

/**
 * Exit codes of the commands.
 */
public interface IExitCode {

    int OK = 0;
}
