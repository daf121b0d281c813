/*
 * Holds the identifiers shared across the UI: action ids for the project, workspace, edit, view,
 * entity, help, tools and palette commands, preference key names, and a few fixed values such as
 * the default tree text size, the examples directory name and the editor customisation parameter
 * names. Every member is a public static final constant, so there is no state and no call order to
 * respect. String and int constants of this kind are compile-time constants that the Java compiler
 * copies into the classes that use them, so a changed value only reaches those classes once they
 * are recompiled.
 */
package valviza.commonkit;

/**
 * Class defining all the preference keys and values, actions ids, etc. which are common across the UI.
 */
@SuppressWarnings("nls")
public class CommonKit
{
	// Project menu
	public static final String PROJECT_NEW = "projectNew";
	/**
	 * The identifier is the string value, not the Java name: renaming a constant leaves the
	 * identifier unchanged, while editing the string changes it. No two constants in the class
	 * share a value.
	 */
	public static final String PROJECT_OPEN = "projectOpen";
	public static final String PROJECT_OPEN_EXAMPLES = "projectOpenExamples";
	public static final String PROJECT_SAVE = "projectSave";
	public static final String PROJECT_SAVE_ALL = "projectSaveAll";
	public static final String PROJECT_SAVE_AS = "projectSaveAs";
	public static final String PROJECT_LINK = "projectLink";
	public static final String PROJECT_EXPORT = "projectExport";
	public static final String PROJECT_PAGESETUP = "projectPageSetup";
	public static final String PROJECT_CLOSE = "projectClose";
	public static final String PROJECT_CLOSE_ALL = "projectCloseAll";
	public static final String PROJECT_CLOSE_PROJECTS_CASES = "projectCloseProjectsAndCases";
	public static final String PROJECT_EXIT = "projectExit";
	public static final String PROJECT_REVERT = "projectRevert";
	public static final String PROJECT_PRINT = "projectPrint";
	public static final String PROJECT_PRINT_PREVIEW = "projectPrintPreview";
	
	// Workspace menu
	public static final String WORKSPACE_SWITCH = "workspaceSwitch";
	
	// Edit menu
	public static final String EDIT_OPEN = "editOpen";
	public static final String EDIT_PROPERTIES = "editProperties";
	public static final String EDIT_FIND = "editFind";
	public static final String EDIT_GOTO = "editGoto";
	public static final String EDIT_UNDO = "editUndo";
	public static final String EDIT_REDO = "editRedo";
	public static final String EDIT_READ_ONLY = "editReadOnly";
	public static final String EDIT_SELECT_ALL = "editSelectAll";
	public static final String EDIT_SELECT_ALL_VALUE_TABLES = "editSelectAllValueTables";
	
	// Common preference
	public static final String EXTERNAL_EDITOR_PREFERENCE = "externalEditor";
	/**
	 * The two external editor keys differ only by the "Enabled" suffix, in both the constant name
	 * and the string.
	 */
	public static final String EXTERNAL_EDITOR_ENABLED_PREFERENCE = "externalEditorEnabled";

	// View menu
	public static final String VIEW_PREFERENCES = "viewPreferences";
	public static final String VIEW_HIDE_LIBRARIES = "viewHideLibraries";
	public static final String VIEW_LINK_EDITOR = "viewLinkEditor";
	public static final String VIEW_COLLAPSETREE = "viewCollapseTree";
	
	// Entity menu
	public static final String ENTITY_NEW = "entityNew";
	public static final String ENTITY_RENAME = "entityRename";
	public static final String ENTITY_PRINT = "entityPrint";
	
	// Help menu
	public static final String HELP_CONTENTS = "helpContents";
	public static final String HELP_ABOUT = "helpAbout";
	/**
	 * The value is "helpEditorShortcuts", not "helpShortcuts", so a search for this id must use
	 * the string as written.
	 */
	public static final String HELP_SHORTCUTS = "helpEditorShortcuts";

	// Tools
	public static final String TOOLS_IMPORT = "toolsImport";
	public static final String TOOLS_IMPORT_CROSS_REFERENCES = "toolsImportCrossReferences";
	
	public static final String PALETTE_EXPAND_ALL = "paletteExpandAll";
	public static final String PALETTE_COLLAPSE_ALL = "paletteCollapseAll";
	
	public static final String PROTECT_PROJECT_KEY = "protectProject";
	public static final String UNPROTECT_PROJECT_KEY = "unprotectProject";
	public static final String UNPROTECT_CASE_KEY = "unprotectCase";

	
	// Maximised MDI as the default editing environment
	public static final String MDI_EDITING_PREFERENCE = "mdiEditing";
	
	// Legacy format of individual workspace entries
	public static final String LEGACY_WORKSPACES_PREFERENCE = "recentWorkspaces";
	
	/**
	 * Its string differs from the legacy key's "recentWorkspaces", so data in the older per-entry
	 * format and the current list sit under separate keys.
	 */
	public static final String RECENT_WORKSPACES_PREFERENCE = "recentWorkspaceFiles";
	
	public static final String RECENT_PROJECTS_PREFERENCE = "recentProjects";
	
	public static final String DEFAULT_DIR_PREFERENCE = "defaultDir";
	
	public static final String ERRORS_ON_PREFERENCE = "errorsOn";
	
	public static final String HTML_VIEWER_PREFERENCE = "htmlViewer";
	 
	public static final String NUMBER_OF_MRUP_PREFERENCE = "numberOfMRUP";
	
	// Fonts
	public static final String EDITOR_FONT_PREFERENCE = "editorFont";
	public static final String EDITOR_FONT_SIZE_PREFERENCE = "editorFontSize";
	public static final String EDITOR_FONT_COLOR_PREFERENCE = "editorFontColor";
	public static final String EDITOR_BACKGROUND_COLOR_PREFERENCE = "editorBackColor";
	

	public static final String PROJECTS_BACKUP_PREFERENCE = "projectsBackup";

	public static final String NEW_ENTITY_TEMPLATE_PREFERENCE = "newEntityTemplate";
	
	public static final String COMPLETION_AUTO_POPUP_PREFERENCE = "completionAutoPopup";
	public static final String COMPLETION_DELAY_PREFERENCE = "completionDelay";
	
	public static final String TEMPORARY_FILE_DIRECTORY_PREFERENCE = "tmpFileDir";
	public static final String USER_DEFINED_TEMPORARY_FILE_PREFERENCE = "userDefinedTmpFile";

	public static final String VERSION_PREFERENCE = "currentVersion";
	
	/**
	 * The keys from here on mix styles (a capitalised word, snake_case and dotted names), and
	 * because string matching is case-sensitive each must be kept exactly as written.
	 */
	public static final String LINK_WITH_EDITOR_PREFERENCE = "LinkWithEditor";
	public static final String OVERRIDE_PROJECT_TREE_TEXT_SIZE_PREFERENCE = "override_tree_text";
	public static final String PROJECT_TREE_TEXT_SIZE_PREFERENCE = "tree_text_size";
	public static final String SHOW_UMS_TEXT_EDITOR_PREFERENCE = "valviza.gpromskit.views.AdvancedPropertyPage.ShowUMSTextEditor";
	public static final String SHOW_LIBRARY_PROJECTS_PREFERENCE = "libraryProject.showInSession";
	public static final String STARTUP_WORKSPACE_PREFERENCE = "startupWorkspace";
	
	public static final int DEFAULT_PROJECT_TREE_TEXT_SIZE = 12;    
	
	public static final String GPROMS_LIBRARY_PATH_PREFERENCE = "library_path";
	/**
	 * This is an identifier string, unlike the next constant, which holds the literal directory
	 * name "examples".
	 */
	public static final String EXAMPLES_DIR_KEY = "projectOpenExamplesDirectory";
	public static final String EXAMPLES_DIR = "examples";
	
	public static final String PROJECT_PROTECTION_FEATURE = "gMPB";
	
	// Editor Customisation parameters
	public static final String IMAGE = "Image";
	/**
	 * Unlike the keys above, these values begin with a capital letter, and code that builds or
	 * matches them must keep that case.
	 */
	public static final String HEIGHT = "Height";
	public static final String WIDTH = "Width";
	public static final String ACTION = "Action";
	
}
