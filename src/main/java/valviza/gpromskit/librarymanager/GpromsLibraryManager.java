/*
 * Shows a dialog for opening and closing libraries, then carries out what the user chose.
 * manageLibraries gathers the libraries and the session's open projects and shows the dialog.
 * While the dialog is showing, a session listener feeds it fresh open-project lists. After that,
 * any request goes to performRequest. performRequest closes the requested project files first and
 * opens the requested ones only if any closing was neither declined nor failed. Projects are
 * matched to files by the absolute decoded path of each project's URL.
 */
package valviza.gpromskit.librarymanager;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import valviza.commonkit.controllers.ProjectBackgroundOpenOperation;
import valviza.commonkit.controllers.ProjectCloseAction;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.grain.event.SessionGrainRenameEvent;
import valviza.grain.event.SessionGrainStructureEvent;
import valviza.grain.event.SessionListener;
import valviza.grain.event.SessionRecentProjectsEvent;
import valviza.util.FileUtilities;
import valviza.util.PSEResource;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;

public final class GpromsLibraryManager
{
    private GpromsLibraryManager()
    {

    }

    public static void manageLibraries()
    {
        // Get the parent window.
        Window parentWindow = DialogUtilities.getWindowForComponent( null );

        // Get the libraries.
        List<LibraryInfo> libraries = LibraryProvider.getLibraries();
        // An empty library list ends the call with a warning naming the directory, so no dialog is
        // built.
        if( libraries.isEmpty() )
        {
            String message =
                    "Could not access libraries in '" + LibraryProvider.getLibrariesDirectory() + "'.";
            PSEOptionPane.showMessageDialog(
                    parentWindow,
                    message,
                    "Open / Close Libraries",
                    JOptionPane.WARNING_MESSAGE );
            return;
        }

        // Get the open projects.
        List<ProjectInfo> openProjects = getOpenProjects();

        // Create the dialog.
        final ManageLibrariesDialog dialog =
                new ManageLibrariesDialog( parentWindow, libraries, openProjects, getDialogResources() );

        // Listen to session events and use them to update the dialog.
        SessionListener sessionListener = createSessionListener( dialog );
        // The listener is added just before setVisible and removed right after it returns, so only
        // session changes during that call reach the dialog.
        ServiceLocator.get( Session.class ).addSessionListener( sessionListener );

        dialog.setVisible( true );

        // Stop listening to session events.
        ServiceLocator.get( Session.class ).removeSessionListener( sessionListener );

        ManageLibrariesRequest request = dialog.getRequest();
        // A null request ends the call without closing or opening anything.
        if( request == null )
            return;

        // Take action based on the request.
        performRequest( request );
    }

    private static ManageLibrariesDialog.Resources getDialogResources()
    {
        ManageLibrariesDialog.Resources r = new ManageLibrariesDialog.Resources();
        // The dialog receives the icon locations as URL strings rather than as loaded images.
        r.errorImageUrl = PSEResource.INSTANCE.getResource( "smallErrorIcon" ).toString();
        r.infoImageUrl = PSEResource.INSTANCE.getResource( "infoIcon" ).toString();
        r.libraryBookImageUrl = PSEResource.INSTANCE.getResource( "bigLibraryBookIcon" ).toString();
        return r;
    }

    private static void performRequest( ManageLibrariesRequest request )
    {
        // Close project files, if any.
        List<File> projectFilesToClose = request.getProjectFilesToClose();
        if( projectFilesToClose.size() > 0 )
        {
            try
            {
                // A false result means the close prompt was declined, so the opens are skipped
                // too; a partial change is not applied.
                if( !closeProjectFiles( projectFilesToClose ) )
                    // Abort because the user changed his mind about closing.
                    return;
            }
            catch( IOException e )
            {
                // The IOException message is shown as an error, and no project files are opened.
                PSEOptionPane.showMessageDialog(
                        DialogUtilities.getWindowForComponent( null ),
                        e.getMessage(),
                        "Open / Close Libraries",
                        JOptionPane.ERROR_MESSAGE );
                return;
            }
        }

        // Open project files.
        openProjectFiles( request.getProjectFilesToOpen() );
    }

    private static SessionListener createSessionListener( final ManageLibrariesDialog dialog )
    {
        // Only grain-structure changes and renames refresh the dialog; recent-project and
        // given-grain notifications are ignored.
        return new SessionListener()
        {
            @Override
            public void sessionAllGrainStructureChange( SessionGrainStructureEvent evt )
            {
                onSessionChange( dialog );
            }

            @Override
            public void sessionGrainStructureChange( SessionGrainStructureEvent evt )
            {
                onSessionChange( dialog );
            }

            @Override
            public void sessionRecentProjectListChange( SessionRecentProjectsEvent evt )
            {

            }

            @Override
            public void sessionStructureChangeFromGivenGrain( Grain g )
            {

            }

            @Override
            public void sessionGrainRenamed( SessionGrainRenameEvent evt )
            {
                onSessionChange( dialog );
            }
        };
    }

    private static void onSessionChange( final ManageLibrariesDialog dialog )
    {
        // The refresh is run on the Swing event thread, so the dialog is only touched there. The
        // open projects are read when the runnable runs, not when the event fired.
        PSESwingUtilities.invokeLaterIfNotOnEdt( new Runnable()
        {
            @Override
            public void run()
            {
                dialog.onSessionChange( getOpenProjects() );
            }
        } );
    }

    private static List<ProjectInfo> getOpenProjects()
    {
        List<ProjectInfo> result = new ArrayList<ProjectInfo>();
        // Builds a fresh snapshot on each call, so the dialog never holds the session's own
        // collection.
        for( Project project : ServiceLocator.get( Session.class ).getProjects() )
            result.add( getProjectInfo( project ) );
        return result;
    }

    private static boolean closeProjectFiles( List<File> files ) throws IOException
    {
        // Matching below uses absolute files from getFileForProject, so a relative path in the
        // list would never match. This assert is only checked when assertions are enabled.
        assert FileUtilities.areAbsolute( files );

        // Gather projects needing to be closed.
        List<Project> projects = new ArrayList<Project>();
        for( Project project : ServiceLocator.get( Session.class ).getProjects() )
            if( files.contains( getFileForProject( project ) ) )
                projects.add( project );

        // The returned boolean is what performRequest reads to decide whether to go on to opening.
        return ProjectCloseAction.promptThenCloseInBackground( projects );
    }

    private static void openProjectFiles( List<File> files )
    {
        // A null or empty list opens nothing and creates no background operation.
        if( files == null || files.isEmpty() )
            return;
        ProjectBackgroundOpenOperation openOperation = new ProjectBackgroundOpenOperation( false );
        // The open operation takes URLs, so the files are converted before the call.
        openOperation.doOpenInBackground( FileUtilities.toUrls( files ) );
    }

    private static ProjectInfo getProjectInfo( Project project )
    {
        return new ProjectInfo(
                project.getName(),
                getFileForProject( project ),
                project.isModified()
        );
    }

    private static File getFileForProject( Project project )
    {
        URL url = project.getURL();
        // A project without a URL has no file, so null is returned. Such a project is therefore
        // never selected for closing by a list of real files.
        if( url == null )
            return null;
        // The path is decoded so escapes such as %20 become real file-name characters. It is made
        // absolute so that equals-based contains checks line up with the request's absolute files.
        return FileUtilities.getDecodedPathAsFile( url ).getAbsoluteFile();
    }
}
