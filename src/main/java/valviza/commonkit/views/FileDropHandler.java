package valviza.commonkit.views;

import com.google.common.annotations.VisibleForTesting;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.InvalidDnDOperationException;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.TransferHandler;

import valviza.commonkit.controllers.ProjectBackgroundOpenOperation;
import valviza.commonkit.controllers.WorkspaceController;
import valviza.commonkit.controllers.WorkspaceSwitchTask;
import valviza.commonkit.models.Session;
import valviza.commonkit.models.Workspace;
import valviza.gmb.autorun.AutoRunManager;
import valviza.gpromskit.controllers.ToolsImportAction;
import valviza.util.Debug;
import valviza.util.FileUtilities;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;

/**
 * Accepts dropped files. A single workspace file switches the workspace. Autorun files run only
 * after the user confirms. Anything else is split: importable URLs go to the import action and the
 * rest are opened as projects in the background.
 */
public class FileDropHandler extends TransferHandler
{
    private final ToolsImportAction m_ToolsImportAction;
    private final ProjectBackgroundOpenOperation m_ProjectOpenOperation;
    private final Session m_Session;
    public FileDropHandler(ToolsImportAction toolsImportAction, ProjectBackgroundOpenOperation projectOpenOperation, Session session)
    {
        m_ToolsImportAction = toolsImportAction;
        m_ProjectOpenOperation = projectOpenOperation;
        m_Session = session;
    }
    
    @Override
    public boolean canImport(TransferSupport support)
    {
        // Only real drops are accepted, not clipboard pastes. The drop action is forced to COPY
        // whatever the user's modifier keys asked for.
        if (support.isDrop() && canImport(support.getTransferable()))
        {
            support.setDropAction(COPY);
            return true;
        }
        
        return false;
    }
    
    boolean canImport(Transferable transfer)
    {
        // A null result means no supported flavor or nothing left after pruning. The empty array
        // returned when the data can't be read during the drag is not null, so it still counts as
        // importable.
        return getURLs(transfer) != null;
    }
    
    @Override
    public boolean importData(TransferSupport support)
    {
        return importData(support.getTransferable());
    }
    
    boolean importData(Transferable transfer)
    {
        URL[] urls = getURLs(transfer);
        if (urls == null)
            return false;
        
        // A workspace file gets this handling only when dropped on its own. It must be checked
        // before the autorun and import paths, which would otherwise claim it.
        if (urls.length == 1 && isWorkspaceUrl(urls[0]))
        {
            switchToWorkspace(urls[0]);
            return true;
        }

        final boolean okay;
        // Autorun takes precedence. If accepted, every dropped URL goes to the autorun manager and
        // nothing is imported or opened. Cancelling reports the drop as failed.
        if (AutoRunManager.canProcess(urls))
        {
        	if ( PSEOptionPane.showConfirmDialog(
			    	DialogUtilities.getWindowForComponent(null),
			    	"Do you wish to execute the dropped autorun file? This may open projects, execute activities, and may exit the application. In addition, these actions will modify the current workspace.",
			    	"Execute gAUTORUN",
			    	JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION )
        	{
        		//Process the file.
        		okay = AutoRunManager.processAutoRuns(urls);
        	}
        	else
        	{
        		okay = false;
        	}
        }
        else
        {
            // Importable URLs are imported. The remainder, already pruned to what a project loader
            // or autorun accepts, are opened as projects.
            final URL[] toImport = importable(urls, m_ToolsImportAction);
            final URL[] toOpen = inANotB(urls, toImport);
        
            m_ToolsImportAction.importAll(toImport);
            m_ProjectOpenOperation.doOpenInBackground(Arrays.asList(toOpen));
            
            // Success only means at least one URL was dropped. The outcome of the import and the
            // open is not reflected here.
            okay = (urls.length > 0);
        }
        
        return okay;
    }
    
    private boolean isWorkspaceUrl(URL url)
    {
        // Uses the decoded path, so escapes such as %20 become real characters before the
        // workspace check.
        return Workspace.isWorkspaceFile(FileUtilities.getDecodedPathAsFile(url));
    }
    
    @VisibleForTesting
    protected void switchToWorkspace(URL url)
    {
        promptAndSwitchWorkspace(FileUtilities.getDecodedPathAsFile(url));
    }
    
    private void promptAndSwitchWorkspace(File file)
    {
    	WorkspaceController.runOnBackgroundAfterIteractiveSave(
                "Switch to workspace " + file.getName(), new WorkspaceSwitchTask(file, true));
    }
    
    /**
     * For the given list of URLS return an array of URLS that can be imported
     * by the given ImportAction.
     */
    public URL[] importable(URL[] urls, ToolsImportAction action)
    {
        List<URL> toReturn = new ArrayList<URL>();
        for (URL u : urls)
        {
            if (action.importerAvailable(u))
                toReturn.add(u);
        }
        return toReturn.toArray(new URL[toReturn.size()]);
    }
    
    /**
     * Return all URLs in <code>a</code> that are not in <code>b</code>.
     */
    private URL[] inANotB(URL[] a, URL[] b)
    {
        List<URL> toReturn = new ArrayList<URL>();
        List<URL> bList = Arrays.asList(b);
        for (URL u : a)
        {
            if (!bList.contains(u))
                toReturn.add(u);
        }
        return toReturn.toArray(new URL[toReturn.size()]);
    }
    
    /**
     * Return the URLs contained in the given Transferable. If the Transferable
     * implements the DataFlavor.javaFileListFlavor then the URLs will be
     * retrieved directly from there. If the Transferable implements the Java
     * Uri list flavor then those URIs will be turned into URLs. If no known
     * Flavor is supported then null is returned.
     */
    private URL[] getURLs(Transferable transfer)
    {        
        // Try to retrieve a list of URLs from the given transfer.
        ArrayList<URL> urlList = new ArrayList<URL>();
        try
        {
            // A file list is preferred when both flavors are offered. The uri-list branch serves
            // sources that offer only text/uri-list.
            if (transfer.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
            {
                List<?> fileList = (List<?>)transfer.getTransferData(DataFlavor.javaFileListFlavor);
                for (Object fileObj : fileList)
                {
                    try
                    {
                        // Entries that can't be turned into a URL are dropped silently and the
                        // rest are kept.
                        URL url = FileUtilities.toURL((File)fileObj);
                        urlList.add(url);
                    }
                    catch (MalformedURLException e) 
                    {
                        // Ignore
                    }
                }
            }
            else if (transfer.isDataFlavorSupported(URI_LIST_FLAVOR))
            {
                List<URI> uriList = textToURIList((String)transfer.getTransferData(URI_LIST_FLAVOR));
                for (URI uri : uriList)
                {
                    try
                    {
                        URL url = uri.toURL();
                        urlList.add(url);
                    }
                    catch (MalformedURLException e)
                    {
                        // Ignore
                    }
                }
            }
        }
        catch (UnsupportedFlavorException e) 
        {
            // This shouldn't happen because we check for support before.
            Debug.unexpected();
        }
        catch (IOException e)
        {
            // Falls through and prunes whatever was collected before the failure.
            Debug.unexpected();
        }
        catch (InvalidDnDOperationException e)
        {
            // Getting neccessary data for drag or drop failed.
            return new URL[0];
        }
        
        return pruneURLs(urlList);
    }
    
    /**
     * Prune the given URLs to those that can be opened as projects, run as autoruns or imported,
     * or accept a single workspace file. Returns null if nothing is left.
     */
    private URL[] pruneURLs(ArrayList<URL> urlList)
    {
        boolean okay = false;
        
        // A lone workspace file is kept without asking any loader, autorun or importer about it.
        if (urlList.size() == 1 && isWorkspaceUrl(urlList.get(0)))
        {
            // We have a single drop that is a workspace file.
            okay = true;
        }
        else
        {
            // Remove those we can't handle.
            Iterator<URL> ii = urlList.iterator();
            while (ii.hasNext())
            {
                URL url = ii.next();
                // A URL survives if any one of a project loader, the autorun manager or an
                // importer accepts it. Others are removed from the list in place.
                if (m_Session.getProjectLoader(url) == null && 
                    !AutoRunManager.canProcess(url) &&
                    !m_ToolsImportAction.importerAvailable(url)  )
                {
                    // remove the URL
                    ii.remove();
                }
                else
                {
                    okay = true;
                }
            }
        }
        
        // Null when every URL was removed, and also for an empty input list.
        return okay ? urlList.toArray(new URL[urlList.size()]): null;
    }
    
    // -----------------------------------------------------------------------------------------------------------------
    // Some helper methods to retrieve File listing from the transfer.
    
    static final DataFlavor URI_LIST_FLAVOR = createConstant("text/uri-list;class=java.lang.String");
    
    /**
     * Returns null instead of throwing. An exception here would fail the static initialiser and
     * the whole class with it.
     */
    private static DataFlavor createConstant(String mt)
    {
        try
        {
            return new DataFlavor(mt, null);
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    /**
     * Converts a string containing a URI list into a <code>java.util.List</code> of URIs.
     * 
     * @param data
     *            the string to convert.
     * @return a <code>java.util.List</code> of URIs.
     */
    private static List<URI> textToURIList(String data) {
        List<URI> result = new ArrayList<URI>();
        // Splitting on both CR and LF means CRLF line ends and blank lines produce no empty
        // tokens. Surrounding whitespace is not trimmed.
        StringTokenizer st = new StringTokenizer(data, "\r\n");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (token.startsWith("#")) {
                // the line is a comment
                continue;
            }
            // An unparseable line is logged and skipped; the other URIs are still returned.
            try {
                result.add(new URI(token));
            }
            catch (URISyntaxException e) {
                Debug.caught(e);
            }
            catch (IllegalArgumentException e) {
                Debug.caught(e);
            }
        }
        return result;
    }
}
