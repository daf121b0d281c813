/*
 * Starts the IME's desktop client in one fixed sequence. startGmb parses the command line, then
 * fills the process-wide ServiceLocator registry step by step. The order matters because later
 * steps look up what earlier ones registered: preferences come before the locator and the look and
 * feel, the print builders before PrintManager.initialise, the ProjectKitProvider before its kits
 * start, and an active POA before the object server and kernel managers. Only once the main frame
 * is visible does it open the start-up workspace, then the other files on the command line, and
 * finally any queued .gAUTORUN runs. helpInfo ends the process itself whenever it prints help.
 */
package valviza.gmb;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.xml.sax.InputSource;

import com.valviza.swing.desktop.DesktopIntegration;
import com.valviza.swing.help.Help;

import valviza.casekit.models.GrmsManager;
import valviza.commonkit.CommonKit;
import valviza.commonkit.ProjectKitProvider;
import valviza.commonkit.StartupWorkspace;
import valviza.commonkit.controllers.ProjectBackgroundOpenOperation;
import valviza.commonkit.controllers.ProjectExitAction;
import valviza.commonkit.controllers.WorkspaceController;
import valviza.commonkit.diff.views.DiffPreferencesPage;
import valviza.commonkit.modelprotection.DefaultModelProtectionService;
import valviza.commonkit.modelprotection.ModelProtectionService;
import valviza.commonkit.models.ConsoleProvider;
import valviza.commonkit.models.FileLocationsPreferences;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.GrainTabResourceFactory;
import valviza.commonkit.models.GrainTabResourceLocator;
import valviza.commonkit.models.IMEResourceManager;
import valviza.commonkit.models.Session;
import valviza.commonkit.models.metrology.UomConstants;
import valviza.commonkit.print.PrintListener;
import valviza.commonkit.print.PrintManager;
import valviza.commonkit.views.AbstractMainFrame;
import valviza.commonkit.views.BaseEditorPreferencesPage;
import valviza.commonkit.views.BugReporter;
import valviza.commonkit.views.ConsoleManager;
import valviza.commonkit.views.EditorPreferencesPage;
import valviza.commonkit.views.FileLocationsPreferencesPage;
import valviza.commonkit.views.GmbFrame;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.ProjectPreferencesPage;
import valviza.commonkit.views.SessionViewFactory;
import valviza.commonkit.views.ViewPreferencesPage;
import valviza.coredatamodule.CoreActivator;
import valviza.gPROMS.IPingable;
import valviza.gPROMS_implementation.ObjectServerManager;
import valviza.gmb.autorun.AutoRunManager;
import valviza.gmb.print.GmbPrintDataSource;
import valviza.gmb.print.GmbPrintListener;
import valviza.gmb.print.GmbPrintUtil;
import valviza.gmb.print.printer.GmbPrinterFactory;
import valviza.gpromskit.views.DefaultTabPreferencesPage;
import valviza.gpromskit.views.GrainVisibilityPreferencesPage;
import valviza.gserver.KernelManager;
import valviza.jni.os.NativeAuthorizer;
import valviza.metrology.core.Metrology;
import valviza.metrology.core.QuantityType;
import valviza.metrology.core.QuantityTypeImpl;
import valviza.metrology.xml.MetrologyLoader;
import valviza.notification.DismissableMessage;
import valviza.notification.NotificationService;
import valviza.userprefs.IUserPreferences;
import valviza.userprefs.PreferencesPanel;
import valviza.userprefs.PreferencePageRegister;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.AuthorizationService;
import valviza.util.BugHandler;
import valviza.util.CLIParser;
import valviza.util.CLIUsage;
import valviza.util.Debug;
import valviza.util.FileUtilities;
import valviza.util.IErrorService;
import valviza.util.IProfiler;
import valviza.util.IUndocumentedOptions;
import valviza.util.PSECommandLine;
import valviza.util.Problem;
import valviza.util.ProblemHandler;
import valviza.util.PSENumericFormat;
import valviza.util.PSEResource;
import valviza.util.Profiler;
import valviza.util.ProductIdentity;
import valviza.util.ServiceLocator;
import valviza.util.authorization.IAuthorizationService;
import valviza.util.gui.ActionRegister;
import valviza.util.gui.InteractiveErrorService;
import valviza.util.gui.PSEFileChooser;
import valviza.util.gui.SplashWindow;
import valviza.util.sys.SystemUtils;
import valviza.util.xml.XMLResolver;

/**
 * The launcher of the IME. {@link #main} hands over to {@link GmbStartSplash#run}, which calls
 * {@link #helpInfo} and then {@link #startGmb} on the Swing event thread.
 */
public final class Gmb
{
    /**
     * Passed to CLIParser as the program name shown in the usage text.
     */
    private static final String APPLICATION_NAME = "gmb";
    private static final String LOOK_AND_FEEL_OPTION = "laf";
    /**
     * Matched as whole arguments in helpInfo before any parsing, so help is printed even when
     * other arguments would not parse.
     */
    private static final String[] HELP_OPTIONS = { "-h", "-help", "--help", "-?" };

    /** The class path folders where the schemas, DTDs and stylesheets the IME reads are shipped. */
    private static final String[] XML_RESOURCE_ROOTS = {
        "valviza/gpromskit/resources", "valviza/gmb/autorun", "valviza/metrology/xml", "valviza/gmb" };

    /** The protocol of the URLs that point into the IME's own class path resources. */
    private static final String GMB_PROTOCOL = "gMB";

    /**
     * Only static members exist, so no instance is ever needed.
     */
    private Gmb()
    {
    }

    public static void main(String[] args)
    {
        // The user's arguments go through unchanged as the second array; the first array passed is
        // empty.
        GmbStartSplash.run(new String[0], args);
    }

    /**
     * Prints the usage of every command line form and exits when a help option is given; does
     * nothing otherwise.
     */
    public static void helpInfo(String[] args)
    {
        for (String arg : args) {
            // The first help option found prints the usage and exits with status 0, so later
            // arguments are never looked at.
            if (Arrays.asList(HELP_OPTIONS).contains(arg)) {
                // The help text comes from the same parser that startGmb uses, so it always
                // matches the options actually accepted.
                System.out.print(createParser().printHelp());
                System.out.println();
                System.exit(0);
            }
        }
    }

    /**
     * A fresh Options set is built on every call; helpInfo and startGmb each get their own parser.
     */
    private static CLIParser createParser()
    {
        Options options = new Options();
        options.addOption(new Option("h", "help", false, "print this message and exit"));
        options.addOption(new Option("nosplash", false, "start without the splash screen"));
        Option laf = new Option(LOOK_AND_FEEL_OPTION, true,
                "look and feel: windows, motif, swing, native, nimbus or a class name");
        laf.setArgName("name");
        options.addOption(laf);
        // With two values and '=' as separator, -Xkey=value yields the values key and value, and
        // the optional flag lets the value part be left out.
        Option x = new Option("X", true, "undocumented option key[=value]");
        x.setArgs(2);
        x.setValueSeparator('=');
        x.setOptionalArg(true);
        x.setArgName("key=value");
        options.addOption(x);
        // Two usage forms are printed: a plain start, and a start followed by input files.
        List<CLIUsage> usages = Arrays.asList(
                CLIUsage.usage(options, "Starts the IME."),
                CLIUsage.usageWithInputFiles(options,
                        "Starts the IME and opens the given workspace, project, case and .gAUTORUN files."));
        return new CLIParser(APPLICATION_NAME, new GnuParser(), usages);
    }

    /**
     * Wires the services, opens the main window, starts the engine and opens the start-up
     * workspace and files. Runs on the Swing event thread.
     */
    public static void startGmb(String[] args, final SplashWindow splash) throws Exception
    {
        // 1. Command line
        CommandLine commandLine = createParser().parse(args);
        // Wraps the parsed command line so later code can read the -X options through
        // IUndocumentedOptions without the CommandLine object.
        ServiceLocator.register(IUndocumentedOptions.class, new PSECommandLine(commandLine));

        // 2. Logging
        PSEResource res = PSEResource.getInstance();
        // Stays null unless the log-location flag is set; in that case the log goes into the .pse
        // folder under the user's home with the configured file name.
        String logFile = null;
        if (res.getBoolean(IMEResourceManager.LOG_LOCATION_KEY)) {
            logFile = new File(new File(SystemUtils.USER_HOME, ".pse"),
                    res.getString(IMEResourceManager.LOG_FILE_KEY)).getPath();
        }
        // The level resource is parsed with Integer.parseInt, so a non-numeric value throws
        // NumberFormatException and stops start-up here.
        Debug.initLog(logFile, Integer.parseInt(res.getString(IMEResourceManager.LOG_LEVEL_KEY)),
                res.getFloat(IMEResourceManager.LOG_SIZE_KEY),
                res.getBoolean(IMEResourceManager.LOG_LOGGERS_KEY));

        // 3. Product identity
        ServiceLocator.register(ProductIdentity.class, IMEResourceManager.INSTANCE);

        // 4. Preferences: core, product, site, then the user's own or the legacy file
        UserPreferencesManager prefsManager = new UserPreferencesManager();
        // Defaults load first and a user file then overrides them; if both user files exist only
        // the current one is read, and if neither exists the defaults stand.
        prefsManager.loadDefaults();
        if (prefsManager.userPreferencesFileExists()) {
            prefsManager.loadUserPreferences();
        } else if (prefsManager.oldUserPreferencesFileExists()) {
            prefsManager.loadOldUserPreferences();
        }
        IUserPreferences prefs = prefsManager.getUserPreferences();
        // Must come before anything calls UserPreferencesLocator.get, such as the preference-page
        // installer below.
        UserPreferencesLocator.init(prefs);

        // 5. Remote logging, only where the user allowed it
        String logServer = res.getString(IMEResourceManager.LOG_SERVER_KEY);
        // This check needs both the resource's server name and the user preferences, so it can
        // only run after step 4.
        if (IMERemoteLogging.isRemoteLoggingAllowed(logServer, prefs)) {
            Debug.initRemoteLogging(logServer, IMEResourceManager.INSTANCE);
        }

        // 6. Look and feel
        IMELookAndFeelManager lafManager = new IMELookAndFeelManager();
        // A look and feel given on the command line replaces the stored preference before
        // updateLookAndFeel applies it, which happens before the main frame is built in step 12.
        if (commandLine.hasOption(LOOK_AND_FEEL_OPTION)) {
            lafManager.overrideUserPreference(commandLine.getOptionValue(LOOK_AND_FEEL_OPTION));
        }
        lafManager.updateLookAndFeel(prefs, null);

        // 7. Error service, bug reporter and profiler
        InteractiveErrorService errorService = new InteractiveErrorService(IMEResourceManager.INSTANCE.getProductName());
        ServiceLocator.register(IErrorService.class, errorService);
        final BugReporter bugReporter = new BugReporter();
        ServiceLocator.register(BugReporter.class, bugReporter);
        // The adapter forwards every error that reaches the error service to the bug reporter;
        // bugReporter is final so the anonymous class can capture it.
        errorService.addBugHandler(new BugHandler() {
            @Override
            public void handleError(String errorMessage, Throwable throwable) {
                bugReporter.handleError(errorMessage, throwable);
            }
        });
        ServiceLocator.register(IProfiler.class, new Profiler());

        // 8. Licensing and model protection
        ServiceLocator.register(IAuthorizationService.class, new AuthorizationService(new NativeAuthorizer(),
                Collections.singleton(res.getString("license.imeFeature"))));
        // The authorization service registered just above receives a one-element set holding the
        // feature name from the license.imeFeature resource.
        ServiceLocator.register(ModelProtectionService.class, new DefaultModelProtectionService());

        // 9. Shared services
        ServiceLocator.register(ActionRegister.class, new ActionRegister());
        // Both formats come from NumberFormat.getInstance, the general format of the default
        // locale.
        ServiceLocator.register(PSENumericFormat.class,
                new PSENumericFormat(NumberFormat.getInstance(), NumberFormat.getInstance()));
        ServiceLocator.register(PSEFileChooser.class, new PSEFileChooser());
        // Declared final so the preference-page installer can capture it; the working directory is
        // passed in as the fallback location.
        final FileLocationsPreferences fileLocations =
                new FileLocationsPreferences(prefs, SystemUtils.getWorkingDir().getPath());
        ServiceLocator.register(FileLocationsPreferences.class, fileLocations);
        // The resolver is given the class path folders listed in XML_RESOURCE_ROOTS.
        ServiceLocator.register(XMLResolver.class, new XMLResolver(XML_RESOURCE_ROOTS));
        ServiceLocator.register(NotificationService.class, new DismissableMessage());
        ServiceLocator.register(Metrology.class, loadMetrology(res));
        GrainTabResourceLocator.init(new GrainTabResourceFactory().create(res, prefs, new GrainTab[] { GrainTab.LANGUAGE }));
        ServiceLocator.register(Help.class, new Help(res.getString(IMEResourceManager.HELP_SYSTEM_BASE_URI)));
        ServiceLocator.register(DesktopIntegration.class, new DesktopIntegration());
        // The enabled flag and both builders must be in place before PrintManager.initialise runs
        // two lines below.
        PrintManager.setEnabled(!res.getBoolean(IMEResourceManager.DISABLE_PRINT_KEY));
        ServiceLocator.register(PrintManager.Builder.class,
                new PrintManager.Builder(new GmbPrintDataSource(), new GmbPrinterFactory()));
        ServiceLocator.register(PrintListener.Builder.class, new GmbPrintListener.Builder());
        PrintManager.initialise();
        ServiceLocator.register(ProjectKitProvider.class, new ProjectKitProvider());
        // Started only after all the shared services above are registered.
        new CoreActivator().start();

        // 10. The common preference pages and the gMB: protocol
        PreferencePageRegister.addPreferencePageInstaller(new Runnable() {
            @Override
            public void run() {
                // This body does not run here but whenever PreferencePageRegister calls the
                // installer, so it reads the preferences through the locator at that moment.
                IUserPreferences p = UserPreferencesLocator.get();
                PreferencesPanel.addPage(new ViewPreferencesPage(p));
                PreferencesPanel.addPage(new ProjectPreferencesPage(p));
                PreferencesPanel.addPage(new EditorPreferencesPage(p));
                PreferencesPanel.addPage(new BaseEditorPreferencesPage(p));
                PreferencesPanel.addPage(new FileLocationsPreferencesPage(p, fileLocations));
                PreferencesPanel.addPage(new DiffPreferencesPage(p));
                PreferencesPanel.addPage(new DefaultTabPreferencesPage(p));
                PreferencesPanel.addPage(new GrainVisibilityPreferencesPage(p));
            }
        });
        // The JDK accepts only one URL stream handler factory per JVM and throws an Error on a
        // second call; returning null for other protocols leaves them to the JDK's default
        // handlers.
        URL.setURLStreamHandlerFactory(protocol -> GMB_PROTOCOL.equalsIgnoreCase(protocol) ? new GmbURLHandler() : null);

        // 11. Session and views
        Session session = new Session(prefsManager);
        // The session is built on the same preferences manager that loaded the preferences in step
        // 4.
        ServiceLocator.register(Session.class, session);
        GrainViewManager viewManager = new GrainViewManager();
        ServiceLocator.register(GrainViewManager.class, viewManager);
        // Views for Session objects come from SessionViewFactory.
        viewManager.addViewFactory(Session.class, new SessionViewFactory());

        // 12. Main window and console
        final GmbFrame frame = new GmbFrame(prefsManager, session, IMEResourceManager.INSTANCE.getProductName());
        // Registered before the console and the status field are attached, so later lookups of
        // AbstractMainFrame find this frame.
        ServiceLocator.register(AbstractMainFrame.class, frame);
        ConsoleManager consoleManager = new ConsoleManager();
        ServiceLocator.register(ConsoleProvider.class, consoleManager);
        // A 20-column text field in the frame's status panel reports print status.
        GmbPrintUtil.setPrintStatusField(new JTextFieldPrintStatus(frame.getStatusPanel().addTextField("", 20)));
        if (res.getBoolean(IMEResourceManager.SHOW_MEMORY_USAGE_KEY)) {
            frame.getStatusPanel().showMemoryStatus();
        }
        // Closing the window is routed to ProjectExitAction with a null event.
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                new ProjectExitAction().actionPerformed(null);
            }
        });

        // 13. The ORB, the object server, the kernel manager and the results viewer
        ORB orb = ORB.init(new String[0], System.getProperties());
        // The ORB picks up its settings from the system properties; activating the root POA's
        // manager lets the servants created by the managers below receive calls.
        POA poa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
        poa.the_POAManager().activate();
        // The file console must exist before the temp directory setup and before both managers,
        // since all of them write to it.
        consoleManager.createTheFileConsole(false);
        PrintWriter console = consoleManager.getFileConsole();
        FileUtilities.initAppTempDir(console);
        ServiceLocator.register(ObjectServerManager.class,
                new ObjectServerManager(res.getString(IMEResourceManager.OBJECT_SERVER_KEY), console, orb, poa));
        // Problems reported by the GrmsManager are only logged; it is created before the
        // KernelManager because that manager needs its external port and host.
        GrmsManager grmsManager = new GrmsManager(new ProblemHandler() {
            @Override
            public void handleProblem(Problem p) {
                Debug.log(p.toString());
            }
        });
        ServiceLocator.register(GrmsManager.class, grmsManager);
        // license.kernelId must be an integer or parsing fails here; the library path preference
        // defaults to the current directory.
        ServiceLocator.register(KernelManager.class, new KernelManager(
                Integer.parseInt(res.getString("license.kernelId")), orb, poa,
                res.getString(IMEResourceManager.KERNEL_KEY), grmsManager.getExternalPort(),
                grmsManager.getExternalHost(), prefs.getString(CommonKit.GPROMS_LIBRARY_PATH_PREFERENCE, "."), console));

        // 14. Kits
        ServiceLocator.get(ProjectKitProvider.class).initialiseKits();

        // 15. Show
        frame.init();
        // The kits are initialised and the frame is set up before it is shown; the splash is
        // hidden and disposed only after the frame is visible, so the screen never shows neither.
        frame.setVisible(true);
        splash.setVisible(false);
        splash.dispose();

        // 16. The start-up workspace, then the files on the command line
        File commandLineWorkspace = null;
        // File names are matched by suffix with case-sensitive endsWith, so the extension must
        // match this resource exactly.
        String workspaceExtension = res.getString("fileExtension.workspace");
        for (String fileName : commandLine.getArgs()) {
            // If several workspace files are given, the last one wins.
            if (fileName.endsWith(workspaceExtension)) {
                commandLineWorkspace = new File(fileName);
            }
        }
        StartupWorkspace startup = StartupWorkspace.fromName(
                prefs.getString("startupWorkspace", StartupWorkspace.DEFAULT.name()));
        // A workspace given on the command line always wins over the preference; with PREVIOUS and
        // no such file, null is passed.
        if (commandLineWorkspace != null || startup == StartupWorkspace.PREVIOUS) {
            WorkspaceController.openInitialWorkspace(commandLineWorkspace);
        } else if (startup == StartupWorkspace.CLEAN) {
            // CLEAN first reverts to the default workspace, then opens it with no file given.
            WorkspaceController.revertToDefaultWorkspace();
            WorkspaceController.openInitialWorkspace(null);
        } else {
            // Any other start-up setting, DEFAULT included, prompts the user.
            WorkspaceController.promptAndSwitchNow_ExitIfCancelled(null);
        }
        // A second pass over the arguments: .gAUTORUN files are queued, workspace files are
        // skipped because they were handled above, and every other file is opened in the
        // background as a file URL.
        for (String fileName : commandLine.getArgs()) {
            if (fileName.endsWith(".gAUTORUN")) {
                AutoRunManager.addAutoRunFile(fileName);
            } else if (!fileName.endsWith(workspaceExtension)) {
                new ProjectBackgroundOpenOperation().doOpenInBackground(new File(fileName).toURI().toURL());
            }
        }
        // The queued runs start only after every other file has been handed to a background open.
        if (AutoRunManager.hasAutoRuns()) {
            AutoRunManager.perform();
        }
    }

    private static Metrology loadMetrology(PSEResource res) throws Exception
    {
        // The database path is taken from the metrology.database resource and resolved on the
        // class path.
        InputStream in = Gmb.class.getClassLoader().getResourceAsStream(res.getString("metrology.database"));
        // The no-unit entry is built outside the database (UomConstants) and joins it as an extra.
        return new MetrologyLoader(new InputSource(in),
                Collections.<QuantityType>singletonList(new QuantityTypeImpl(UomConstants.NO_QUANTITY_TYPE_NAME)),
                Collections.singletonList(UomConstants.NO_UOM)).load();
    }

    /** Opens {@code gMB:///path} as the class path resource {@code path}. */
    private static final class GmbURLHandler extends URLStreamHandler
    {
        @Override
        protected URLConnection openConnection(URL url) throws IOException
        {
            URL resource = Gmb.class.getClassLoader().getResource(url.getPath().replaceFirst("^/+", ""));
            if (resource == null) {
                // A missing resource fails at connection time with the full URL in the message.
                throw new IOException("No resource " + url);
            }
            // The connection comes from the real resource URL, so reading it reads that class path
            // entry.
            return resource.openConnection();
        }
    }
}
