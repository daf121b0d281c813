/*
 * Sets up the desktop support for one project type, with two separate steps. The constructor
 * registers GpromsProject with the Session, a view factory for each entity class and properties
 * panels with GrainViewManager. It also registers editor kits and editor settings for two text
 * content types, and a preference-page installer, and builds the kit's fixed action array.
 * initialise() builds the project factory, loader and template loader and hands the loader to the
 * Session. The createNew… methods go through m_ProjectFactory, so they work only after
 * initialise() has run. Static helpers decrypt an encrypted input file through a password prompt
 * loop and register editor kits on the event dispatch thread.
 */
package valviza.gpromskit;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.EditorKit;

import org.netbeans.editor.Settings;
import org.netbeans.editor.TokenID;

import valviza.commonkit.AbstractProjectKit;
import valviza.commonkit.ProjectKitInitialisationException;
import valviza.commonkit.controllers.EntityNewAction;
import valviza.commonkit.controllers.EntityRenameAction;
import valviza.commonkit.controllers.GoToDeclarationAction;
import valviza.commonkit.models.ConsoleProvider;
import valviza.commonkit.models.EditorKitRegistry;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.ProjectCreationException;
import valviza.commonkit.models.ProjectWhitelist;
import valviza.commonkit.models.Session;
import valviza.commonkit.models.SimpleGroup;
import valviza.commonkit.views.AbstractGrainViewFactory;
import valviza.commonkit.views.FileBackedDocView;
import valviza.commonkit.views.GrainView;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.PropertiesViewFactory;
import valviza.commonkit.views.TextEditorFactory;
import valviza.gPROMS_implementation.ObjectServerManager;
import valviza.gmb.Gmb;
import valviza.gpromskit.completion.GpromsCompletionCellRendererFactories;
import valviza.gpromskit.controllers.ActivitiesDropListAction;
import valviza.gpromskit.controllers.ActivitiesEstimateAction;
import valviza.gpromskit.controllers.ActivitiesExperimentDesignAction;
import valviza.gpromskit.controllers.ActivitiesOptimiseAction;
import valviza.gpromskit.controllers.ActivitiesRunAgainAction;
import valviza.gpromskit.controllers.ActivitiesRunSelectedAction;
import valviza.gpromskit.controllers.ActivitiesSimulateAction;
import valviza.gpromskit.controllers.EditExternallyAction;
import valviza.gpromskit.controllers.EditProcessAction;
import valviza.gpromskit.controllers.EntityCheckSyntaxAction;
import valviza.gpromskit.controllers.IProcedureSpecificationAction;
import valviza.gpromskit.controllers.ImportSettingsAction;
import valviza.gpromskit.controllers.LinkImportAction;
import valviza.gpromskit.controllers.LinkUnitSpecificationsAction;
import valviza.gpromskit.controllers.ProjectLinkAction;
import valviza.gpromskit.controllers.ProjectProtectionAction;
import valviza.gpromskit.controllers.ToolsExportAction;
import valviza.gpromskit.controllers.ToolsImportAction;
import valviza.gpromskit.controllers.ToolsImportCrossReferencesAction;
import valviza.gpromskit.flowsheeting.FlowsheetingPreferencesPage;
import valviza.gpromskit.models.BinaryFileEntity;
import valviza.gpromskit.models.ConnectionTypeEntity;
import valviza.gpromskit.models.EstimationEntity;
import valviza.gpromskit.models.ExperimentDesignEntity;
import valviza.gpromskit.models.ExperimentPerformedEntity;
import valviza.gpromskit.models.ExperimentToDesignEntity;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.GpromsProjectFactory;
import valviza.gpromskit.models.GpromsProjectLoader;
import valviza.gpromskit.models.GroupDescriptor;
import valviza.gpromskit.models.InputEntity;
import valviza.gpromskit.models.LinkFileEntity;
import valviza.gpromskit.models.MiscFileEntity;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.OptimisationEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.SavedVariableSetEntity;
import valviza.gpromskit.models.StreamTypeEntity;
import valviza.gpromskit.models.TaskEntity;
import valviza.gpromskit.models.TemplateLoader;
import valviza.gpromskit.models.VariableTypeEntity;
import valviza.gpromskit.models.XMLReportEntity;
import valviza.gpromskit.models.solutionparameters.SolverSpecification;
import valviza.gpromskit.views.AdvancedPreferencesPage;
import valviza.gpromskit.views.ConnectionTypeView;
import valviza.gpromskit.views.DecryptPassRequestDialog;
import valviza.gpromskit.views.EstimationView;
import valviza.gpromskit.views.ExperimentDesignView;
import valviza.gpromskit.views.ExperimentPerformedView;
import valviza.gpromskit.views.ExperimentToDesignView;
import valviza.gpromskit.views.GpromsAuxEditorKit;
import valviza.gpromskit.views.GpromsAuxSettingsInitialiser;
import valviza.gpromskit.views.GpromsEditorKit;
import valviza.gpromskit.views.GpromsPreferencesPage;
import valviza.gpromskit.views.GpromsProjectView;
import valviza.gpromskit.views.GpromsSettingsInitialiser;
import valviza.gpromskit.views.GpromsTokenContext;
import valviza.gpromskit.views.MajorEntityPropertiesPanel;
import valviza.gpromskit.views.MiscEditorFactory;
import valviza.gpromskit.views.ModelEntityView;
import valviza.gpromskit.views.ModelPropertiesPanel;
import valviza.gpromskit.views.OptimisationView;
import valviza.gpromskit.views.ProcessEntityView;
import valviza.gpromskit.views.ProcessPropertiesPanel;
import valviza.gpromskit.views.StreamTypeEditor;
import valviza.gpromskit.views.TaskEntityView;
import valviza.gpromskit.views.TokenHighlightingPreferencesPage;
import valviza.gpromskit.views.XMLReportViewFactory;
import valviza.gpromskit.views.variabletypes.VariableTypesViewFactory;
import valviza.gserver.GpromsFileEncryption;
import valviza.importers.IImporter;
import valviza.schedule.view.SchedulePreferencesPage;
import valviza.userprefs.IUserPreferences;
import valviza.userprefs.PreferencePageRegister;
import valviza.userprefs.PreferencesPage;
import valviza.userprefs.PreferencesPanel;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.Debug;
import valviza.util.FileEncryption;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.InstanceList;
import valviza.util.PSEResource;
import valviza.util.ProductIdentity;
import valviza.util.ServiceLocator;
import valviza.util.gui.ColouredToken;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;

public class GpromsProjectKit extends AbstractProjectKit
{
    /**
     * Lazily built single instance returned by getInstance.
     */
    private static GpromsProjectKit s_Kit;

    /* Names and constants for the actions */

    public static final String ACTIVITIES_ESTIMATE = "activitiesEstimate";
    public static final String ACTIVITIES_OPTIMISE = "activitiesOptimise";
    public static final String ACTIVITIES_SIMULATE = "activitiesSimulate";
    public static final String ACTIVITIES_RUN = "activitiesRun";
    public static final String ACTIVITIES_RUN_LAST = "activitiesRunLast";
    public static final String ACTIVITIES_DROP_LIST = "activitiesDropList";
    public static final String EDIT_SOLUTIONPARAMETERS = "editSolutionParameters";
    public static final String ENTITY_CHECK_SYNTAX = "entityCheckSyntax";
    public static final String ENTITY_GO_TO_DECLARATION = "entityGoToDeclaration";
    public static final String ACTIVITIES_EXPERIMENT_DESIGN = "activitiesExperimentDesign";
    public static final String IMPORT_LINK = "linkImport";
    public static final String ENTITY_PARSE_LANGUAGE = "entityParseLanguage";

    // Prefixes and suffixes for token highlighting customization:
    public static final String SYNTAX_HIGHLIGHTING_DISABLED_PREFERENCE = "gpromsSyntaxHighlightingDisabled";
    /**
     * Keys for the token highlighting preferences: a prefix plus suffixes naming the font, bold,
     * italic, foreground and background settings.
     */
    public static final String SYNTAX_HIGHLIGHTING_PREFIX = "gpromsSyntaxHighlighting_";
    public static final String SYNTAX_HIGHLIGHTING_FONT_PREFERENCE = "font";
    public static final String SYNTAX_HIGHLIGHTING_BOLD_PREFERENCE = "bold";
    public static final String SYNTAX_HIGHLIGHTING_ITALIC_PREFERENCE = "italic";
    public static final String SYNTAX_HIGHLIGHTING_FOREGROUND_PREFERENCE = "foreground";
    public static final String SYNTAX_HIGHLIGHTING_BACKGROUND_PREFERENCE = "background";

    /** The prefix of the default name given to new projects. */
    private static final String UNNAMED_PROJECT = "Project_";

    /* Private variables */
    private Action[] m_Actions = null;

    /**
     * Class that loads templates as new projects are created.
     */
    private TemplateLoader m_TemplateLoader;

    /**
     * Factory that creates new projects.
     */
    private GpromsProjectFactory m_ProjectFactory;

    /**
     * Loader for gPROMS projects.
     */
    private GpromsProjectLoader m_ProjectLoader;

    /**
     * Needs the Session and GrainViewManager services in ServiceLocator. It also calls
     * registerEditorKit, which asserts it is on the event dispatch thread, so with assertions
     * enabled the kit must be built there.
     */
    public GpromsProjectKit()
    {
        // Register the various factories for creating views of
        // different gPROMS entities

        Session session = ServiceLocator.get(Session.class);
        GrainViewManager gvm =
            ServiceLocator.get(GrainViewManager.class);

        // Ensure that token highlighting preferences have been
        // set to appropriate defaults.
        TokenHighlightingPreferencesPage.installInitialSettings();

        // Allow gPROMS projects to be loaded
        session.addAllowedProject(GpromsProject.class);

        // Setup a few convenience delegates.  Slightly delicate glue code
        final VariableTypesViewFactory vtf = new VariableTypesViewFactory();
        // Both helpers are declared final so the anonymous factory below can capture them. vtf is
        // also registered directly for VariableTypeEntity, so both paths use one instance.
        final PropertiesViewFactory<SimpleGroup> pvf =
            new PropertiesViewFactory<SimpleGroup>();

        // Add the general project view handling
        gvm.addViewFactory(GpromsProject.class, GpromsProjectView.FACTORY);

        // Set up the default fallback for all groups.
        gvm.addViewFactory(SimpleGroup.class, new AbstractGrainViewFactory()
        {
            // Picks a factory by group name. The group named GroupDescriptor.VAR_TYPES gets the
            // variable types view, and every other group gets a properties view. g.getName() is
            // called directly, so a group with a null name would throw here.
            public GrainView createView(Grain g)
            {
                if (g.getName().equals(GroupDescriptor.VAR_TYPES.name))
                {
                    return vtf.createView(g);
                }
                else
                {
                    // The cast relies on this factory being registered only for SimpleGroup.
                    return pvf.createView((SimpleGroup)g);
                }
            }
        });

        // Register view factories for the various important entity
        // types.
        gvm.addViewFactory(ModelEntity.class, ModelEntityView.FACTORY);
        gvm.addViewFactory(OptimisationEntity.class, OptimisationView.FACTORY);

        // Same instance the SimpleGroup fallback uses for the variable types group.
        gvm.addViewFactory(VariableTypeEntity.class, vtf);

        gvm.addViewFactory(StreamTypeEntity.class,
            StreamTypeEditor.FACTORY);
        gvm.addViewFactory(ConnectionTypeEntity.class,
            ConnectionTypeView.FACTORY);

        gvm.addViewFactory(TaskEntity.class, TaskEntityView.FACTORY);
        gvm.addViewFactory(ProcessEntity.class, ProcessEntityView.FACTORY);

        gvm.addViewFactory(InputEntity.class, new TextEditorFactory<InputEntity>());

        gvm.addViewFactory(EstimationEntity.class, EstimationView.FACTORY);
        gvm.addViewFactory(ExperimentDesignEntity.class, ExperimentDesignView.FACTORY);
        gvm.addViewFactory(ExperimentPerformedEntity.class, ExperimentPerformedView.FACTORY);
        gvm.addViewFactory(ExperimentToDesignEntity.class, ExperimentToDesignView.FACTORY);

        gvm.addViewFactory(SavedVariableSetEntity.class, new AbstractGrainViewFactory<SavedVariableSetEntity>()
        {
            public GrainView<SavedVariableSetEntity> createView(SavedVariableSetEntity g)
            {
                try
                {
                    // The view is backed by the entity's file, and building it can fail with an
                    // IOException.
                    return new FileBackedDocView<SavedVariableSetEntity>(g);
                }
                catch (IOException exc)
                {
                    Debug.caught(exc);
                }
                // Reached only after the IOException is logged, so a failed load yields no view
                // rather than an error.
                return null;
            }
        });

        gvm.addViewFactory(MiscFileEntity.class, new MiscEditorFactory());
        gvm.addViewFactory(BinaryFileEntity.class, new PropertiesViewFactory<BinaryFileEntity>());
        gvm.addViewFactory(LinkFileEntity.class, new PropertiesViewFactory<LinkFileEntity>());
        gvm.addViewFactory(XMLReportEntity.class, new XMLReportViewFactory());

        // Registers the cell renderers used by code completion.
        GpromsCompletionCellRendererFactories.registerFactories();

        // Properties panels per entity class: ModelEntity and ProcessEntity get their own panels,
        // and the other entity classes listed here share MajorEntityPropertiesPanel.
        gvm.addPropertiesPanelClass(StreamTypeEntity.class, MajorEntityPropertiesPanel.class);
        gvm.addPropertiesPanelClass(ConnectionTypeEntity.class, MajorEntityPropertiesPanel.class);
        gvm.addPropertiesPanelClass(ModelEntity.class, ModelPropertiesPanel.class);
        gvm.addPropertiesPanelClass(TaskEntity.class, MajorEntityPropertiesPanel.class);
        gvm.addPropertiesPanelClass(ProcessEntity.class, ProcessPropertiesPanel.class);
        gvm.addPropertiesPanelClass(OptimisationEntity.class, MajorEntityPropertiesPanel.class);
        gvm.addPropertiesPanelClass(ExperimentPerformedEntity.class, MajorEntityPropertiesPanel.class);
        gvm.addPropertiesPanelClass(EstimationEntity.class, MajorEntityPropertiesPanel.class);
        gvm.addPropertiesPanelClass(ExperimentToDesignEntity.class,	MajorEntityPropertiesPanel.class);
        gvm.addPropertiesPanelClass(ExperimentDesignEntity.class, MajorEntityPropertiesPanel.class);

        // Register the editor kits for the gPROMS content types.
        registerEditorKit("text/gproms", GpromsEditorKit.class.getName());
        // The auxiliary content type gets its own editor kit, set up the same way as the main one.
        registerEditorKit("text/gproms-aux", GpromsAuxEditorKit.class.getName());

        // Set up the defaults for syntax coloring, folding, indentation, etc:
        Settings.addInitializer(new GpromsSettingsInitialiser(GpromsEditorKit.class), 2);
        // Both initialisers are added with the same priority argument.
        Settings.addInitializer(new GpromsAuxSettingsInitialiser(GpromsAuxEditorKit.class), 2);
        // Resetting makes the editor library rebuild its settings from the registered
        // initialisers, including the two just added. Without it, settings already built would not
        // reflect them.
        Settings.reset();

        // Install preference pages
        PreferencePageRegister.addPreferencePageInstaller(new PreferencePageInstaller());

        /*
         * Create the gPROMS specific actions
         */
        ArrayList<Action> actions = new ArrayList<Action>();
        // The order of additions is the order of the array getActions returns.
        actions.add(new ActivitiesRunSelectedAction());
        actions.add(new ActivitiesRunAgainAction());
        actions.add(new ActivitiesDropListAction());
        actions.add(new ActivitiesSimulateAction());
        actions.add(new ActivitiesOptimiseAction());
        actions.add(new ActivitiesEstimateAction());
        // Some actions are shared singletons from getInstance rather than new objects, so their
        // state is shared wherever else they are used.
        actions.add(ProjectLinkAction.getInstance());
        actions.add(new EntityNewAction());
        actions.add(new EntityRenameAction());
        actions.add(new EntityCheckSyntaxAction());

        // The importer list comes from the instances named by the "importers" resource array. The
        // resulting ToolsImportAction is not added itself; it is passed only to LinkImportAction.
        ToolsImportAction tools = new ToolsImportAction(InstanceList.getInstances(IImporter.class, // all the importers
                PSEResource.INSTANCE.getStringArray("importers")));
        actions.add(new LinkImportAction(tools));
        actions.add(new ToolsExportAction());
        actions.add(new ActivitiesExperimentDesignAction());
        actions.add(new ToolsImportCrossReferencesAction());
        actions.add(new EditExternallyAction());
        actions.add(new GoToDeclarationAction());
        actions.add(LinkUnitSpecificationsAction.getInstance());
        actions.add(IProcedureSpecificationAction.getInstance());
        actions.add(new ImportSettingsAction());
        actions.add(new EditProcessAction());

        // Only offer project protection where it is enabled
        if ( isProjectProtectionEnabled() )
        {
            // Added last and only when isProjectProtectionEnabled() is true at construction time,
            // so the array length depends on that setting.
            actions.add(new ProjectProtectionAction(ServiceLocator.get(GrainViewManager.class)));
        }
        // Converts into an array of exactly the list's size; the array is kept and returned as is
        // by getActions.
        m_Actions = actions.toArray(new Action[actions.size()]);
    }

    // Installs the gPROMS preference pages when run
    private static final class PreferencePageInstaller implements Runnable
    {
        /** {@inheritDoc} */
        public void run()
        {
            // Runs later through PreferencePageRegister, not during kit construction, so the
            // preferences service only has to exist when the pages are installed.
            IUserPreferences prefs = UserPreferencesLocator.get();

            // This page installs itself, while the others are added through
            // PreferencesPanel.addPage.
            new GpromsPreferencesPage(prefs).install();
            PreferencesPanel.addPage(new FlowsheetingPreferencesPage(prefs));
            PreferencesPanel.addPage(new SchedulePreferencesPage(prefs));

            // Token highlighting:
            TokenID[] tokens =
                GpromsTokenContext.getInstance().getTokenIDs();
            // Goes over every token ID of the token context. An empty array adds no highlighting
            // pages.
            for ( int index = 0; index != tokens.length; index++ )
            {
                // Only tokens that are ColouredToken get a page, each one filed under the "Entity
                // editor" group.
                if (tokens[index] instanceof ColouredToken)
                {
                    ColouredToken coloured =
                        (ColouredToken)tokens[index];
                    PreferencesPage page =
                        new TokenHighlightingPreferencesPage(coloured, prefs);
                    PreferencesPanel.addPage(page, "Entity editor");
                }
            }

            // Advanced:
            PreferencesPanel.addPage(new AdvancedPreferencesPage(prefs));
        }
    }

    /**
     * Synchronised on the class so concurrent first calls build a single kit. Building it
     * registers all factories and kits, so it must happen on the event dispatch thread.
     */
    public static synchronized GpromsProjectKit getInstance()
    {
        if (s_Kit == null) { s_Kit = new GpromsProjectKit(); }
        return s_Kit;
    }

    @Override
    public Project createNewTemplateBasedProject()
        throws ProjectCreationException
    {
        // Starts from the default prefix with suffix 1. Each candidate already used by a session
        // child is replaced by GrainUtilities.getNextName until the name is free.
        String name = UNNAMED_PROJECT + "1";

        // Find a name that has not already been used
        Session session = ServiceLocator.get(Session.class);
        while (session.getChildByName(name) != null)
        {
            name = GrainUtilities.getNextName(name);
        }

        // m_ProjectFactory is null until initialise() has run, so calling this earlier fails with
        // a NullPointerException.
        return m_ProjectFactory.createNewTemplateBasedProject(name);
    }

    @Override
    public GpromsProject createNewProject(String name)
            throws ProjectCreationException
    {
        // Passes the name straight on; this method does no uniqueness check, unlike the
        // template-based path.
        return m_ProjectFactory.createNewProject(name);
    }

    /**
     * Imports a "protected" project.
     * This method should only be used when importing "protected" projects
     * saved/exported by gPROMS products OTHER than gPROMS ModelBuilder.
     * This restriction is imposed so that we can distinguish this kind of
     * project from those "protected" projects that we 
     * may write ourselves when the user opens a project in protected mode. 
     * @param url The file or directory to open.
     * @param protectionPassword The password for the protected project.
     * @return The opened project.
     */
    public Project importProtectedProject(URL url, String protectionPassword)
            throws ProjectCreationException
    {
        // Both arguments are checked up front so a null fails before any file work.
        if( null == url )
        {
            throw new NullPointerException();
        }
        if( null == protectionPassword )
        {
            throw new NullPointerException();
        }
        
        // The file type is taken from the decoded, absolute local path of the URL.
        File file = FileUtilities.getDecodedPathAsFile(url).getAbsoluteFile();
        FileType fileType = FileType.getFileTypeFor(file);
        // Files that are not a protected project type at all are rejected first.
        if( !FileType.PROTECTED_PROJECT_TYPES.contains(fileType) )
        {
            throw new IllegalArgumentException("Method should only be called for protected projects.");
        }
        // A file of type PROJECT_PROTECTED is rejected even when the first check passed. Only
        // other protected types reach the loader.
        if( fileType == FileType.PROJECT_PROTECTED )
        {
            throw new IllegalArgumentException("Method should only be called when importing protected projects from other gPRODUCTs.");
        }
        
        // The password goes straight to the loader, which opens the project.
        return m_ProjectLoader.openProjectInternal(url, protectionPassword);
    }

    /**
     * Extracts a temporary decrypted gPROMS file from an encrypted file.
     * It always prompts the user for the encryption and decryption passwords.
     * The URL for the decrypted file is returned if it was successfully created.
     */
    public static URL decryptFile(File originalFile) throws IOException
    {
        try
        {
            // A new temporary directory per call holds the decrypted copy, so repeated decryptions
            // of one file do not collide.
            File tmpDir =
                FileUtilities.createTempDir("decrypt", "", null);

            // The output name keeps the original base name. GpromsFileEncryption maps the original
            // extension to the one for the decrypted file.
            String name =
                FileUtilities.trimExtension(originalFile.getName());
            String extension =
                GpromsFileEncryption.getDecryptedExtension(FileUtilities.getExtension(originalFile));
            File targetFile = new File(tmpDir, name + extension);

            // ensure the temp file is deleted as soon as possible
            targetFile.deleteOnExit();

            // One dialog is reused across attempts; passing a null component to
            // getWindowForComponent supplies its parent window.
            DecryptPassRequestDialog dlg = new DecryptPassRequestDialog(
                DialogUtilities.getWindowForComponent(null),
                originalFile.getName());

            // allow the user to try different encryption/decryption passwords
            // until they get it right or they choose to cancel
            while( true )
            {
                // Passwords from a failed attempt are cleared before the dialog is shown again.
                dlg.clearPasswords();
                dlg.setVisible(true);
                // Cancelling ends the loop with a null URL, so callers must treat null as "not
                // decrypted" rather than as an error.
                if( dlg.isCancelled() )
                {
                    return null;
                }

                try
                {
                    // A new encryption object is made for each attempt from the two passwords just
                    // entered.
                    GpromsFileEncryption fe = new GpromsFileEncryption(
                            dlg.getEncryptionPassword(),
                            dlg.getDecryptionPassword() );
                    // On success the console gets a message naming the decrypted file, and its URL
                    // is returned, which ends the loop.
                    fe.decryptFile(originalFile, targetFile);
                    ((ConsoleProvider)ServiceLocator.get(ConsoleProvider.class)).getFileConsole().println(
                        "Created decrypted file '" + targetFile + "'.");
                    return FileUtilities.toURL(targetFile);
                }
                catch( GpromsFileEncryption.IncorrectEncryptionPasswordException e )
                {
                    // A wrong encryption password asks whether to retry. Only an explicit NO
                    // returns null; any other answer goes round the loop again.
                    String msg = "The encryption password that you have supplied does not match that used to encrypt the file '"
                        + originalFile.getName() + "'. Would you like to try again?";
                    if( PSEOptionPane.showConfirmDialog(DialogUtilities.getWindowForComponent(null),
                        msg, "Open encrypted gPROMS input file",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.ERROR_MESSAGE) == JOptionPane.NO_OPTION )
                    {
                        return null;
                    }
                }
                catch( GpromsFileEncryption.IncorrectDecryptionPasswordException e )
                {
                    // Same retry handling as above, for a decryption password that does not match
                    // the one given at encryption.
                    String msg = "The decryption password that you have supplied does not match that provided when the file '"
                        + originalFile.getName() + "' was encrypted. Would you like to try again?";
                    if( PSEOptionPane.showConfirmDialog(DialogUtilities.getWindowForComponent(null),
                        msg, "Open encrypted gPROMS input file",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.ERROR_MESSAGE) == JOptionPane.NO_OPTION )
                    {
                        return null;
                    }
                }
            }
        }
        catch (FileEncryption.UnsupportedVersionException exc)
        {
            // Raised anywhere in the method, including inside the loop, this ends the prompting.
            // It is rethrown as an IOException whose message names the unsupported version and the
            // running product name.
            String msg = "The file uses a version of the encryption algorithm '"
                + exc.getVersion( )+ "' that is no longer supported by "
                + ServiceLocator.get(ProductIdentity.class).getProductName()
                + ". You should use gPROMS ModelBuilder 3.3.0 to import/decrypt this file.";
            throw new IOException(msg);
        }
        catch( FileEncryption.EncryptionException ex )
        {
            // Other encryption failures are rethrown as an IOException carrying only the message,
            // without the original exception as cause.
            throw new IOException(ex.getMessage());
        }
    }

    public Action[] getActions()
    {
        // Returns the array built in the constructor, not a copy, so a change by a caller is seen
        // by every later caller.
        return m_Actions;
    }

    public String getKitName()
    {
        // Fixed identifier for this kit.
        return "gpromskit";
    }

    public void initialise() throws ProjectKitInitialisationException
    {
        // Needs the ObjectServerManager service; its workspace backs every project the factory
        // creates.
        ObjectServerManager gOsManager =
            ServiceLocator.get(ObjectServerManager.class);

        // Build order matters: the loader needs the factory, and the template loader needs the
        // loader. The factory can only get the template loader afterwards, through
        // useTemplateLoader.
        m_ProjectFactory = new GpromsProjectFactory(gOsManager.getWorkspace( ));
        m_ProjectLoader = new GpromsProjectLoader(m_ProjectFactory,
            new ProjectWhitelist( PSEResource.getInstance() ));
        m_TemplateLoader = new TemplateLoader(m_ProjectLoader, PSEResource.INSTANCE);

        // delegate creation to the template loader
        m_ProjectFactory.useTemplateLoader(m_TemplateLoader);
        Session session = ServiceLocator.get(Session.class);
        // From here on the Session can open projects of this type through the loader.
        session.addProjectLoader(m_ProjectLoader);
        // The solution parameters editors wait for the solver specifications loaded here.
        SolverSpecification.initialise(true);
    }

    static public void registerEditorKit(String type, String clazz)
    {
        // Checked only when assertions are enabled; the editor kit registrations and the probe
        // pane below are Swing work.
        assert SwingUtilities.isEventDispatchThread();

        Debug.log("Registering kit for "+type+": "+clazz, 2);
        // The class is resolved first, so an unknown class name throws IllegalArgumentException
        // before either registry is touched.
        Class<? extends EditorKit> kitClass = getEditorKitClassFor(clazz);

        EditorKitRegistry kitRegistry =
            ServiceLocator.get(EditorKitRegistry.class);
        // Registers the kit class with the application's own registry; the call below gives Swing
        // a fallback by class name.
        kitRegistry.registerEditorKit(type, kitClass);

        /* Set the fallback EditorKit for the type.
         */
        JEditorPane.registerEditorKitForContentType(type, clazz,
            Gmb.class.getClassLoader());

        // Setting the content type on a throwaway pane makes Swing look up and build the kit just
        // registered for that type once. The pane itself is not kept.
        JEditorPane pane = new JEditorPane();
        pane.setContentType(type);
    }

    /**
     * loadClass returns an unchecked class, so nothing here verifies it is an EditorKit subclass;
     * a wrong name would only fail later when used.
     */
    @SuppressWarnings("unchecked")
    static private Class<? extends EditorKit> getEditorKitClassFor(String clazz)
    {
        try
        {
            return
                (Class<? extends EditorKit>)Gmb.class.getClassLoader().loadClass(clazz);
        }
        catch (ClassNotFoundException exception)
        {
            // A missing class is reported as an IllegalArgumentException that keeps the original
            // exception as its cause.
            throw new IllegalArgumentException(exception);
        }
    }
}
