/*
 * Supplies values for variables referenced by the static welcome pages, while offering no dynamic
 * group content and no path resolution. getVariable matches the requested name against four fixed
 * names and returns null for any other. Version and variant data come from ProductVariants, with
 * PlugInApplicationCore as the fallback for the version.
 */
package lorlara.tresos.application.launcher2.platform;

import lorlara.tresos.application.core.plugin.PlugInApplicationCore;
import lorlara.tresos.application.core.variant.ProductVariants;

import java.util.Date;

import org.eclipse.ui.intro.config.IntroConfigurer;
import org.eclipse.ui.intro.config.IntroElement;

/**
 * Configures a static html-welcome page.
 */
public class TresosIntroConfigurer extends IntroConfigurer {
	public TresosIntroConfigurer(){
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.intro.config.IntroConfigurer#getGroupChildren(java.lang.String, java.lang.String)
	 */
	@Override
	public IntroElement[] getGroupChildren(String pageId, String groupId) {
		// Returning null gives no dynamic children for any page or group.
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.intro.config.IntroConfigurer#getVariable(java.lang.String)
	 */
	@Override
	public String getVariable(String variableName) {
        // timenow yields the current time in Date.toString form, recomputed on each call.
        if ("timenow".equals(variableName)) { //$NON-NLS-1$
            return new Date().toString ();
        }
        if ("buildnr".equals(variableName)){//$NON-NLS-1$
            PlugInApplicationCore  core = PlugInApplicationCore .getDefault();
            return core.getBuildNr();
        }
        if ("variant_version".equals(variableName)){//$NON-NLS-1$
        	String variantVersion = ProductVariants.getInstance().getVersionAndQualifier();
        	// Without a variant version, the core version is cut at its first space, so "1.2.3
        	// b20" becomes "1.2.3". The core version must contain a space; otherwise indexOf
        	// returns -1 and substring throws StringIndexOutOfBoundsException.
        	if (variantVersion==null){
        		// get the version number from the default, non variant core.
        		variantVersion = 
        			PlugInApplicationCore.getDefault().getVersion().substring(0, 
        					PlugInApplicationCore.getDefault().getVersion().indexOf(' '));
        	}
            return variantVersion;
        }
        if ("variant".equals(variableName)){//$NON-NLS-1$
        	String variant = ProductVariants.getInstance().getName();
            // An absent variant name yields an empty string, not null.
            return variant!=null?variant:"";
        }
        return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.intro.config.IntroConfigurer#resolvePath(java.lang.String, java.lang.String)
	 */
	@Override
	public String resolvePath(String extensionId, String path) {
		return null;
	}

}
