package valviza.gpromskit.controllers;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.JOptionPane;

import valviza.commonkit.views.ConfirmationSwingDialog;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.SessionView;
import valviza.gpromskit.models.AbstractGpromsProject;
import valviza.gpromskit.models.LinkFileEntity;
import valviza.gpromskit.models.ProjectFileEntityCreatorWithOverwriteConfirmation;
import valviza.util.FileUtilities;
import valviza.util.ServiceLocator;
import valviza.util.gui.BackgroundTaskManager;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEFileChooser;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;

/**
 * Controller used for adding links to projects.
 */
public class ProjectLinkAction extends ProjectAddFileAction
{
	private static ProjectLinkAction s_Instance = new ProjectLinkAction();
	
	public static ProjectLinkAction getInstance()
	{
		return s_Instance;
	}
	
	public ProjectLinkAction()
	{
		super("projectLink");
	}
	
    public void actionPerformed( ActionEvent e )
    {
    	PSEFileChooser dialog = ServiceLocator.get( PSEFileChooser.class );
    	// Title, button text and filters are reset on every use because the chooser is obtained
    	// from the ServiceLocator, not owned by this action.
    	dialog.reconfigure( "Link file", "Link" );
    	dialog.resetChoosableFileFilters();
    	URL[] urls = dialog.chooseFilesToRead();
    	
		// A null result means the user cancelled.
		if(urls == null) return;
    	
		doLinkInBackground(
			(AbstractGpromsProject)ServiceLocator.get( SessionView.class ).getActiveProject(), urls
		);
    }
    
    /**
     * The first IOException stops linking; files linked before it remain and the message is shown
     * in an error dialog.
     */
    public void doLinkInBackground(final AbstractGpromsProject p, final URL[] urls)
    {
    	BackgroundTaskManager.getInstance().addTask(
    			 "Link Files", new Runnable(){
    			public void run()
    			{    		
    				try
					{
						doLink(p, urls);
					}
					catch(IOException ex)
					{
						PSEOptionPane.showMessageDialog(
								DialogUtilities.getWindowForComponent(null),
								ex.getMessage(),
								"Import File",
			    				JOptionPane.ERROR_MESSAGE
			    			);
				}
    			}
    		}
    	);
    }
    
    /**
     * Does the linking of the given files - this method is public, so that it can be
     * called directly, e.g. for testing.
     * @param p A project.
     * @param urls the urls of the files to be linked to.
     * @return the created entities.
     * @throws IOException if an error occured.
     */
    public LinkFileEntity[] doLink(AbstractGpromsProject p, URL[] urls) throws IOException
    {
    	// The result is parallel to urls, with null where a url is null or nothing was created; a
    	// failure throws instead, leaving earlier links in place.
    	LinkFileEntity[] entities = new LinkFileEntity[urls.length];
    	
    	for(int i = 0; i < urls.length; i++)
    	{
    		entities[i] = doLink(p, urls[i]);
    	}
    	return entities;
    }
    
    /**
     * Does the linking of the given file - this method is public, so that it can be
     * called directly, e.g. for testing.
     * @param p A project.
     * @param url the url of the file to be linked to.
     * @return The link entity created, or null if url is null or no entity was created.
     * @throws IOException if the link could not be created.
     */
    public LinkFileEntity doLink(AbstractGpromsProject p,
            URL url) throws IOException
    {
        if ( url == null )
        	return null;
        // For example, a URL whose file is pump.txt gives "Link to pump.txt" before sanitising.
        String filename = "Link to " + FileUtilities.getDecodedPathAsFile( url ).getName();
        String sanName = FileUtilities.sanitiseName(filename);

        // Carries the result and any error back from the event dispatch thread, since a Runnable
        // can neither return a value nor throw a checked exception.
        class CreateLink implements Runnable
        {
            private IOException m_Error = null;
            private LinkFileEntity m_Result = null;
            private AbstractGpromsProject m_Project;
            private String m_Name;
            private URL m_URL;
            
            public CreateLink(AbstractGpromsProject proj, String name, URL aURL)
            {
            	m_Project = proj;
            	m_Name = name;
            	m_URL = aURL;
            }
                    
            public void run()
            {
	            try
				{
	                // The creator may show an overwrite confirmation dialog, which is why this
	                // runs on the event dispatch thread.
	                ProjectFileEntityCreatorWithOverwriteConfirmation creator = new ProjectFileEntityCreatorWithOverwriteConfirmation(
	                		m_Project, m_Project, new ConfirmationSwingDialog(DialogUtilities.getWindowForComponent(null))
	                );
	                m_Result = creator.createFileEntity(LinkFileEntity.class, m_Name, m_URL);              
				}
				catch(IOException ex)
				{
					// The new exception keeps the original message but not the original exception
					// as its cause.
					m_Error = new IOException("File '" + FileUtilities.getDecodedPath(m_URL) + "' could not be linked.\n" + ex.getMessage());
				}
            }
                    
            public LinkFileEntity getEntity()
            {
            	return m_Result;
            }

            public void throwError() throws IOException
            {
                if(m_Error != null)
                	throw m_Error;
            }
        }

        // The entity is created on the event dispatch thread.
        CreateLink linker = new CreateLink(p, sanName, url);
        // Waits for run to finish, so the result and error fields are set before they are read
        // below.
        PSESwingUtilities.invokeAndWaitNoExceptions(linker);
        // Rethrows on the calling thread so the failure reaches callers as an IOException.
        linker.throwError();

        final LinkFileEntity fe = linker.getEntity();

        // The view is opened later on the event dispatch thread so doLink returns without waiting
        // for it; no view is opened when nothing was created.
        if ( fe != null )
        	PSESwingUtilities.invokeLaterIfNotOnEdt(
        			new Runnable()
        			{
        				public void run()
        				{
        					ServiceLocator.get(GrainViewManager.class).showView(fe);
        				}
        			}
        	);

		return fe;
    }
}
