package lorlara.tresos.lib2.platform;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;

/**
 * Base of the classes that the extension registry creates; keeps the element that declared them.
 */
public abstract class AbstractExecutableExtension implements IExecutableExtension {

    private IConfigurationElement configurationElement;

    @Override
    public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
        this.configurationElement = config;
    }

    public IConfigurationElement getConfigurationElement() {
        return configurationElement;
    }
}
