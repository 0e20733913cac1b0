package lorlara.tresos.datamodel2.generator;

/**
 * Constants of the generator commands.
 */
public interface IGeneratorConstants {

    /**
     * A first argument that asks for the help of a command.
     */
    String[] OPTIONS_HELP = { "-h", "-help", "--help", "-?" };
}
