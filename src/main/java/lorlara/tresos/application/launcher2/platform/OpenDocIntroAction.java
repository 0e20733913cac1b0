/*
 * Opens a document from the installation directory with the operating system's associated program
 * when an intro page button runs this action. The relative path comes from the button's docFile
 * parameter, or the begin-here PDF when that parameter is absent.
 */
package lorlara.tresos.application.launcher2.platform;

import lorlara.tresos.lib2.platform.ResourceUtils;

import java.io.File;
import java.util.Properties;

import org.eclipse.swt.program.Program;
import org.eclipse.ui.intro.IIntroSite;
import org.eclipse.ui.intro.config.IIntroAction;

/**
 * Action to start a document, defined in the application's "intro" section,
 * from an introduction button.
 */
public class OpenDocIntroAction implements IIntroAction {
	public final static String DOC_FILE = "docFile";
	public final static String EB_TRESOS_BEGIN_HERE_PDF = "doc/EB_tresos_begin_here.pdf";

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.intro.config.IIntroAction#run(org.eclipse.ui.intro.IIntroSite, java.util.Properties)
     */
	public void run(IIntroSite site, Properties params) {
		String installLoc = ResourceUtils.getInstallationLocation();
		// Without a known installation location no absolute path can be built, so the action
		// silently does nothing.
		if (installLoc == null) {
			return;
		}
		String docFileProp = params.getProperty(DOC_FILE);
		if (docFileProp==null){
			docFileProp = EB_TRESOS_BEGIN_HERE_PDF;
		}
		// For example, with no docFile parameter and an installation at <install>, the launched
		// path is <install>/doc/EB_tresos_begin_here.pdf where the separator is '/'.
		installLoc += (File.separator + docFileProp);
		Program.launch(installLoc);
	}
}
