/*
 * Builds a workbench window's menu bar, cool bar and status line from a fixed set of platform
 * actions. makeActions creates each action once, stores it in a field and registers it.
 * fillMenuBar and fillCoolBar then place those same instances, so makeActions must have run first
 * or null actions would be added. The menu builders add named group markers and separators so that
 * contributions can target a menu id followed by a group id. The status line gains a GUI-handles
 * item only when the showGUIHandles system property is set.
 */
package lorlara.tresos.application.launcher2.platform;

import lorlara.tresos.launcher2.generated.nls.Launcher2NLS;
import lorlara.tresos.lib2.util.SystemProperties;
import lorlara.tresos.lib2.util.swt.GUIConnector;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.actions.NewWizardMenu;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.ide.IDEActionFactory;
import org.eclipse.ui.internal.provisional.application.IActionBarConfigurer2;
import org.eclipse.ui.texteditor.StatusLineContributionItem;

public class TresosActionBarAdvisor extends WorkbenchActionBuilderCopy {

	private static final String MB_PREFIX = "";

	/*
	 * Toplevel menu ids
	 */
	public static final String M_FILE = MB_PREFIX + "file";
	public static final String M_EDIT = MB_PREFIX + "edit";
	/**
	 * The search menu uses this fixed id rather than one built from MB_PREFIX, so contributions
	 * aimed at that id land in the menu built by createFindMenu.
	 */
	public static final String M_FIND = "org.eclipse.search.menu";
	public static final String M_PROJECT = MB_PREFIX + "project";
	public static final String M_WINDOW = MB_PREFIX + "window";
	public static final String M_HELP = MB_PREFIX + "help";
	/**
	 * Ids of the help menu's two insertion points: the first is a separator above the About entry,
	 * the second a group marker after it.
	 */
	public static final String M_HELP_ADDTIONS = M_HELP + "Additions";
	public static final String M_HELP_ABOUT_ADDTIONS = M_HELP + "AboutAdditions";

	/*
	 * Groups
	 */
	public static final String G_FIRST = "FirstGroup";
	/**
	 * Group ids shared by the Edit, Search, Project and Window menus. Each lays them out in the
	 * order first, second, third, additions, so contributions can target the same slot names in
	 * every menu.
	 */
	public static final String G_SECOND = "SecondGroup";
	public static final String G_THIRD = "ThirdGroup";
	public static final String G_ADDITIONS = "additions";

	/**
	 * These action fields are set only in makeActions and read by the menu and cool bar builders;
	 * before makeActions runs they are null.
	 */
	private ActionFactory.IWorkbenchAction m_undoAction;
	private ActionFactory.IWorkbenchAction m_redoAction;

	private ActionFactory.IWorkbenchAction m_backwardAction;
	private ActionFactory.IWorkbenchAction m_forwardAction;

	private ActionFactory.IWorkbenchAction m_newWizard;
	private ActionFactory.IWorkbenchAction m_saveAll;
	private ActionFactory.IWorkbenchAction m_save;
	private ActionFactory.IWorkbenchAction m_close;
	private ActionFactory.IWorkbenchAction m_closeAll;
	private ActionFactory.IWorkbenchAction m_import;
	private ActionFactory.IWorkbenchAction m_export;
	private ActionFactory.IWorkbenchAction m_switchWorkspaceAction;
	private ActionFactory.IWorkbenchAction m_quit;

	private ActionFactory.IWorkbenchAction m_perspectiveCustomize;
	private ActionFactory.IWorkbenchAction m_perspectiveSave;
	private ActionFactory.IWorkbenchAction m_perspectiveReset;
	private ActionFactory.IWorkbenchAction m_perspectiveClose;
	private ActionFactory.IWorkbenchAction m_perspectiveCloseAll;

	private ActionFactory.IWorkbenchAction m_maximizePartAction;
	private ActionFactory.IWorkbenchAction m_minimizePartAction;
	private ActionFactory.IWorkbenchAction m_preferencesAction;

	public TresosActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
		// start with an empty menu bar
		IMenuManager mm = configurer.getMenuManager();
		// Clearing here means that the top-level menus later added by fillMenuBar are placed on a
		// bar with no earlier items.
		mm.removeAll();
	}

	@Override
	protected void makeActions(final IWorkbenchWindow window) {

		// m_window is assigned after the superclass call because createFileMenu, createWindowMenu
		// and createHelpMenu read it to build window-bound items and actions.
		super.makeActions(window);

		m_window = window;

		// Some actions are created with window and others with m_window; after the assignment
		// above both refer to the same window.
		m_undoAction = ActionFactory.UNDO.create(window);
		register(m_undoAction);

		m_redoAction = ActionFactory.REDO.create(window);
		register(m_redoAction);

		m_backwardAction = ActionFactory.BACKWARD_HISTORY.create(window);
		register(m_backwardAction);

		m_forwardAction = ActionFactory.FORWARD_HISTORY.create(window);
		register(m_forwardAction);

		m_close = ActionFactory.CLOSE.create(m_window);
		register(m_close);

		m_closeAll = ActionFactory.CLOSE_ALL.create(m_window);
		register(m_closeAll);

		m_saveAll = ActionFactory.SAVE_ALL.create(m_window);
		register(m_saveAll);

		m_save = ActionFactory.SAVE.create(m_window);
		register(m_save);

		// The new-wizard drop-down action is the same instance placed first on the file tool bar
		// in fillCoolBar.
		m_newWizard = IDEActionFactory.NEW_WIZARD_DROP_DOWN.create(m_window);
		register(m_newWizard);

		m_import = ActionFactory.IMPORT.create(m_window);
		register(m_import);

		m_export = ActionFactory.EXPORT.create(m_window);
		register(m_export);

		m_switchWorkspaceAction = IDEActionFactory.OPEN_WORKSPACE.create(m_window);
		register(m_switchWorkspaceAction);

		m_quit = ActionFactory.QUIT.create(window);
		register(m_quit);

		// ********************************
		// Perspective actions
		// ********************************

		m_perspectiveCustomize = ActionFactory.EDIT_ACTION_SETS.create(m_window);
		register(m_perspectiveCustomize);

		m_perspectiveReset = ActionFactory.RESET_PERSPECTIVE.create(m_window);
		register(m_perspectiveReset);

		m_perspectiveSave = ActionFactory.SAVE_PERSPECTIVE.create(m_window);
		register(m_perspectiveSave);

		m_perspectiveClose = ActionFactory.CLOSE_PERSPECTIVE.create(m_window);
		register(m_perspectiveClose);

		m_perspectiveCloseAll = ActionFactory.CLOSE_ALL_PERSPECTIVES.create(m_window);
		register(m_perspectiveCloseAll);

		m_maximizePartAction = ActionFactory.MAXIMIZE.create(window);
		register(m_maximizePartAction);

		m_minimizePartAction = ActionFactory.MINIMIZE.create(window);
		register(m_minimizePartAction);

		m_preferencesAction = ActionFactory.PREFERENCES.create(window);
		register(m_preferencesAction);
	}

	/**
	 * Fill the cool bar with actions
	 * 
	 */

	protected void fillCoolBar(ICoolBarManager coolBar) {

        // The cast requires the configurer to implement IActionBarConfigurer2, whose
        // createToolBarManager and createToolBarContributionItem build the three tool bars below;
        // any other configurer type throws ClassCastException here.
        IActionBarConfigurer2 configurer = (IActionBarConfigurer2) getActionBarConfigurer();

        IToolBarManager toolBar = configurer.createToolBarManager();
		toolBar.add(m_newWizard);
		toolBar.add(new Separator());

		toolBar.add(m_save);

		IToolBarManager undoRedoToolBar = configurer.createToolBarManager();
		undoRedoToolBar.add(m_undoAction);
		undoRedoToolBar.add(m_redoAction);

		IToolBarManager historyToolBar = configurer.createToolBarManager();
		historyToolBar.add(m_backwardAction);
		historyToolBar.add(m_forwardAction);

		// The cool bar order is: file marker, file tool bar (new wizard, separator, save),
		// additions marker, undo/redo tool bar, navigation marker, then history tool bar. The
		// markers are slots where contributed tool bars can go between the fixed ones.
		coolBar.add(new GroupMarker(IWorkbenchActionConstants.GROUP_FILE));
		coolBar.add(configurer.createToolBarContributionItem(toolBar, IWorkbenchActionConstants.TOOLBAR_FILE));
		coolBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		coolBar.add(configurer.createToolBarContributionItem(undoRedoToolBar, "ToolBar.Undo"));
		coolBar.add(new GroupMarker("group.nav")); // IWorkbenchActionConstants.GROUP_NAV, removed from the platform
		coolBar.add(configurer.createToolBarContributionItem(historyToolBar, IWorkbenchActionConstants.TOOLBAR_NAVIGATE));

	}

	/**
	 * Fill the menu bar.
	 * 
	 */
	protected void fillMenuBar(IMenuManager menuBar) {
		// Top-level menus appear in the order they are added here. Each create method returns a
		// new MenuManager on every call, so calling fillMenuBar twice would add a second set.
		MenuManager mm = createFileMenu();
		menuBar.add(mm);

		mm = createEditMenu();
		menuBar.add(mm);

		mm = createFindMenu();
		menuBar.add(mm);

		mm = createProjectMenu();
		menuBar.add(mm);

		mm = createWindowMenu();
		menuBar.add(mm);

		mm = createHelpMenu();
		menuBar.add(mm);

	}

	@Override
	protected void fillStatusLine(IStatusLineManager statusLine) {
		super.fillStatusLine(statusLine);
		// The property defaults to false, so unless showGUIHandles is set the status line keeps
		// only what the superclass added.
		if (!SystemProperties.getBoolean("showGUIHandles", false)) { //$NON-NLS-1$
			return;
		}
		// The item has the id GUIHandles, is visible, and is sized for a width of five characters.
		final StatusLineContributionItem item = new StatusLineContributionItem("GUIHandles", //$NON-NLS-1$
				true, 5);
		statusLine.add(item);
		// The initial text is 0. Clicking the item runs GUIConnector.disconnectGUI through the
		// action handler, and the item itself is then handed to GUIConnector.
		item.setText("0"); //$NON-NLS-1$
		item.setToolTipText("GUI Handles of tresos Studio"); //$NON-NLS-1$
		item.setActionHandler(new Action() {
			@Override
			public void run() {
				GUIConnector.disconnectGUI();
			}
		});
		GUIConnector.setContributionItem(item);
	}

	// ================================================================================

	// ********************************
	// Toplevel Menu's
	// ********************************

	public MenuManager createFileMenu() {

		MenuManager fileMenu = new MenuManager(Launcher2NLS.ACTION_FILE(), M_FILE);
		fileMenu.add(new GroupMarker(IWorkbenchActionConstants.FILE_START));

		// begin content

		String newText = Launcher2NLS.ACTION_NEW();
		// The New submenu reuses ActionFactory.NEW's id and opens with a separator of that same
		// id. After it come the NewWizardMenu, which lists wizards for m_window, and an additions
		// separator for contributed entries.
		String newId = ActionFactory.NEW.getId();
		MenuManager newMenu = new MenuManager(newText, newId);
		newMenu.add(new Separator(newId));
		NewWizardMenu newWizardMenu = new NewWizardMenu(m_window);
		newMenu.add(newWizardMenu);
		newMenu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));

		fileMenu.add(newMenu);
		fileMenu.add(new Separator());
		{
			// Save is the same instance as the cool bar save button. The SAVE_EXT and CLOSE_EXT
			// markers after the save and close pairs let contributions insert next to them.
			fileMenu.add(m_save);

			fileMenu.add(m_saveAll);

			fileMenu.add(new GroupMarker(IWorkbenchActionConstants.SAVE_EXT));

			fileMenu.add(m_close);

			fileMenu.add(m_closeAll);

			fileMenu.add(new GroupMarker(IWorkbenchActionConstants.CLOSE_EXT));
		}

		fileMenu.add(m_import);
		fileMenu.add(m_export);

		fileMenu.add(new Separator());
		fileMenu.add(m_switchWorkspaceAction);

		fileMenu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		fileMenu.add(new Separator());

		// The MRU marker sits between two separators just above Quit and holds the recently opened
		// files list.
		fileMenu.add(new GroupMarker(IWorkbenchActionConstants.MRU));
		fileMenu.add(new Separator());
		fileMenu.add(m_quit);

		return fileMenu;
	}

	public MenuManager createEditMenu() {

		// Unlike the other top-level menus, the Edit label is a fixed literal rather than a
		// Launcher2NLS message.
		MenuManager editMenu = new MenuManager("&Edit", M_EDIT); //$NON-NLS-1$
		/*
		 * Edit Menu
		 */
		{

			editMenu.add(new GroupMarker(G_FIRST));

			{
				// Forward is listed before Back in the first group. The same two actions also sit
				// on the history tool bar.
				editMenu.add(m_forwardAction);

				editMenu.add(m_backwardAction);
			}

			editMenu.add(new Separator(G_SECOND));
			// Undo and Redo sit between the second and third separators and are the same instances
			// as on the undo tool bar.
			editMenu.add(m_undoAction);
			editMenu.add(m_redoAction);
			editMenu.add(new Separator(G_THIRD));

			editMenu.add(new GroupMarker(IWorkbenchActionConstants.FIND_EXT));
			editMenu.add(new Separator(G_ADDITIONS));

		}
		return editMenu;
	}

	public MenuManager createFindMenu() {

		// The Search and Project menus hold only markers and separators, so every item in them
		// comes from contributions that target their ids and groups.
		MenuManager findMenu = new MenuManager(Launcher2NLS.TITLE_MENU_SEARCH(), M_FIND);
		/*
		 * Find Menu
		 */
		{

			findMenu.add(new GroupMarker(G_FIRST));

			findMenu.add(new Separator(G_SECOND));
			findMenu.add(new Separator(G_THIRD));

			findMenu.add(new Separator(G_ADDITIONS));

		}
		return findMenu;
	}

	public MenuManager createProjectMenu() {

		MenuManager prjMenu = new MenuManager(Launcher2NLS.TITLE_MENU_PROJECT(), M_PROJECT);

		/*
		 * Project Menu
		 */
		{

			prjMenu.add(new GroupMarker(G_FIRST));

			prjMenu.add(new Separator(G_SECOND));

			prjMenu.add(new Separator(G_THIRD));

			prjMenu.add(new Separator(G_ADDITIONS));

		}

		return prjMenu;
	}

	public MenuManager createWindowMenu() {

		MenuManager windowMenu = new MenuManager(Launcher2NLS.ACTION_WINDOW(), M_WINDOW);
		/*
		 * Window Menu
		 */
		{

			// The Window menu has three groups. The first holds the perspective and view submenus,
			// the second the perspective actions, and the third maximize, minimize and
			// preferences.
			windowMenu.add(new GroupMarker(G_FIRST));

			{
				MenuManager perspMenu = new MenuManager(Launcher2NLS.ACTION_OPEN_PERSPECTIVE(), "openPerspective");
				// The perspective and view shortlists are dynamic items that compute their entries
				// for m_window when the submenus are shown.
				IContributionItem perspItem = ContributionItemFactory.PERSPECTIVES_SHORTLIST.create(m_window);
				perspMenu.add(perspItem);
				windowMenu.add(perspMenu);
			}

			{
				MenuManager viewMenu = new MenuManager(Launcher2NLS.ACTION_SHOW_VIEW(), "showView");
				IContributionItem showViewMenu = ContributionItemFactory.VIEWS_SHORTLIST.create(m_window);
				viewMenu.add(showViewMenu);

				windowMenu.add(viewMenu);
			}

			windowMenu.add(new Separator(G_SECOND));

			{
				windowMenu.add(m_perspectiveCustomize);

				windowMenu.add(m_perspectiveSave);

				windowMenu.add(m_perspectiveReset);

				windowMenu.add(m_perspectiveClose);

				windowMenu.add(m_perspectiveCloseAll);
			}
			windowMenu.add(new Separator(G_THIRD));
			{
				windowMenu.add(m_maximizePartAction);

				windowMenu.add(m_minimizePartAction);

				windowMenu.add(m_preferencesAction);
			}
			windowMenu.add(new Separator(G_ADDITIONS));
		}

		return windowMenu;
	}

	public MenuManager createHelpMenu() {
		MenuManager helpMenu = new MenuManager(Launcher2NLS.ACTION_HELP(), M_HELP);
		/*
		 * Help Menu.
		 */

		// the intro entry is only available when a product is defined
		if (Platform.getProduct() != null) {
			// Unlike the actions from makeActions, the intro, help and about actions are created
			// and registered each time createHelpMenu runs and are not kept in fields.
			ActionFactory.IWorkbenchAction introAction = ActionFactory.INTRO.create(m_window);
			register(introAction);
			helpMenu.add(introAction);
			helpMenu.add(new Separator());
		}

		helpMenu.add(new Separator());
		// The menu order is help contents, help search, dynamic help.
		ActionFactory.IWorkbenchAction helpContentsAction = ActionFactory.HELP_CONTENTS.create(m_window);
		// These are created and registered in a different order from the one used in the menu;
		// only the add calls below set what the menu shows.
		ActionFactory.IWorkbenchAction dynamicHelpAction = ActionFactory.DYNAMIC_HELP.create(m_window);
		ActionFactory.IWorkbenchAction helpSearchAction = ActionFactory.HELP_SEARCH.create(m_window);
		register(helpContentsAction);
		register(helpSearchAction);
		register(dynamicHelpAction);
		helpMenu.add(helpContentsAction);
		helpMenu.add(helpSearchAction);
		helpMenu.add(dynamicHelpAction);
		helpMenu.add(new Separator());

		{
			helpMenu.add(new Separator(M_HELP_ADDTIONS));

			helpMenu.add(new Separator());

			ActionFactory.IWorkbenchAction aboutAction = ActionFactory.ABOUT.create(m_window);
			register(aboutAction);
			helpMenu.add(aboutAction);

			helpMenu.add(new GroupMarker(M_HELP_ABOUT_ADDTIONS));
		}
		return helpMenu;
	}

}
