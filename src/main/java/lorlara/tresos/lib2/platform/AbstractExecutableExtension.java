package lorlara.tresos.lib2.platform;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;

/**
 * Base of the classes that the extension registry creates.
 */
public abstract class AbstractExecutableExtension implements IExecutableExtension {

    @Override
    public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
        // nothing to keep: the handlers take no initialization data
    }
}
