/*
 * Loads gPROMS project files into GpromsProject instances and registers them in the session.
 * openProject delegates to openProjectInternal and then only logs warnings about library-directory
 * placement. openProjectInternal builds an empty project through the factory and fills it from a
 * zip or from XML. The XML path uses the legacy SAX handlers with a progress bar for schema
 * version 1, and GpromsProjectHandler for other versions, adding a license check for protected
 * content. It then validates type and password, adds the project to the Session on the EDT, and
 * deletes the partly built project if any step fails.
 */
package valviza.gpromskit.models;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Set;

import javax.annotation.Nullable;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainNamingException;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.ProjectCreationException;
import valviza.commonkit.models.ProjectWhitelist;
import valviza.commonkit.models.Session;
import valviza.commonkit.models.UnsupportedUomSAXException;
import valviza.gpromskit.librarymanager.LibraryProvider;
import valviza.sax.old.GpromsProjectSAXHandler;
import valviza.sax.old.GpromsProjectSizeHandler;
import valviza.util.Debug;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.ServiceLocator;
import valviza.util.ThrowableUtilities;
import valviza.util.authorization.IAuthorizationService;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.StatusPanel;
import valviza.util.xml.XMLUtilities;

public class GpromsProjectLoader extends AbstractProjectLoader {

  /**
   * Supplies the empty project that each open call fills in.
   */
  private final GpromsProjectFactory m_ProjectFactory;

  public GpromsProjectLoader(GpromsProjectFactory projectFactory, ProjectWhitelist whitelist) {
    // Loadable types are the whitelist entries that are also project types; the second argument is
    // the fixed set of unprotected project types.
    super(getLoadableFileTypesFromWhitelist(whitelist), FileType.UNPROTECTED_PROJECT_TYPES);
    m_ProjectFactory = Preconditions.checkNotNull(projectFactory);
  }

  /**
   * Keeps only whitelisted types found in FileType.PROJECT_TYPES and copies them into an EnumSet,
   * so an empty or unrelated whitelist yields an empty set.
   */
  private static Set<FileType> getLoadableFileTypesFromWhitelist(ProjectWhitelist whitelist) {
    Collection<FileType> loadable = Collections2.filter(whitelist.getFileTypes(), new Predicate<FileType>() {
      @Override
      public boolean apply(@Nullable FileType input) {
        return FileType.PROJECT_TYPES.contains(input);
      }
    });
    return Sets.newEnumSet(loadable, FileType.class);
  }

  @Override
  public Project openProject(final URL url) throws ProjectCreationException {
    // A null password skips the password check, so plain opens never fail on protection.
    Project project = openProjectInternal(url, null);
    // Runs after a successful load and only logs, so it never prevents the project from being
    // returned.
    sanityCheckProject(project);
    return project;
  }

  public Project openProjectInternal(final URL url, String protectionPassword) throws ProjectCreationException {
    File file = FileUtilities.getDecodedPathAsFile(url).getAbsoluteFile();
    String projectName = FileUtilities.trimExtension(file.getName());
    GpromsProject project = null;
    // Stays false until loading and validation pass; the finally block deletes the project
    // whenever it is still false, including on thrown exceptions.
    boolean success = false;
    if (!file.exists())
      throw new ProjectCreationException("File '" + file + "' does not exist.");

    //Set up the new project with basic initial values:
    FileType unprotectedFileType = FileType.getUnprotectedProjectFileTypeFor(url);
    // The project is created and its modified state cleared before any content is read into it.
    project = m_ProjectFactory.createNewProject(projectName, unprotectedFileType);
    project.enableModified(false);
    project.clearAllModified();
    try {
      project.setURL(url);
    } catch (GrainNamingException ex) {
      //Log the naming failure and carry on:
      Debug.caught(ex);
    }

    try {
      // Zip files are handed whole to openZip; anything else is treated as an XML project file.
      if (FileUtilities.isZipFile(file))
        createFromZip(url, file, project);
      else
        openGpromsProject(url, file, projectName, project);

      FileType actualType = project.getFileType();
      FileType expectedType = FileType.getFileTypeFor(url);
      // For example, a file whose extension names one project type but whose content loads as
      // another is rejected here.
      if (!actualType.equals(expectedType))
        throw new ProjectCreationException("Type of file content '" + actualType.getDescription() + "' does not match type of file extension '" + expectedType.getDescription() + "'");

      //Check the protection password that was supplied:
      if (null != protectionPassword && !project.getProtectionState().checkPassword(protectionPassword))
        throw new ProjectCreationException("Protected project could not be opened because an incorrect password was supplied.");

      // No create date was read from the file, so give every grain placeholder create/modified values:
      final GpromsProject tmpProject = project;
      // The grain loop is queued for the EDT with no wait, so it may run after this method has
      // returned.
      if (!project.createdDateChanged())
        PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable() {
          @Override
          public void run() {
            // Date(0) is the Java epoch, used with "unknown" as the value for every grain.
            Date d = new Date(0);
            String s = "unknown";
            for (Enumeration<Grain> e = tmpProject.depthFirstEnumeration(); e.hasMoreElements();) {
              Grain g = e.nextElement();
              g.setCreatedBy(s);
              g.setCreatedDate(d);
              g.setModifiedBy(s);
              g.setModifiedDate(d);
            }
          }
        });

      // Set before registration so that only a Session failure (reset below) or an earlier
      // exception triggers deletion.
      success = true;

      try {
        final GpromsProject tmpProject2 = project;
        // Blocks until the Session holds the project, so listeners notified next can find it
        // there.
        PSESwingUtilities.invokeAndWait(new Runnable() {
          @Override
          public void run() {
            ServiceLocator.get(Session.class).add(tmpProject2);
          }
        });
      } catch (Exception e) {
        success = false;
        throw new ProjectCreationException(e);
      }

      notifyLoaded(project);

      return project;
    } catch (UnsupportedUomSAXException ex) {
      throw new ProjectCreationException(ex.getMessage(), ex);
    } catch (SAXException ex) {
      // The throw location is logged only when one can be found; the user-facing message stays
      // generic.
      StackTraceElement topElem = ThrowableUtilities.getThrowLocation(ex);
      if (null != topElem)
        Debug.warn("Opening project: exception thrown by " + topElem.getFileName() + ':' + topElem.getLineNumber() + ": " + ex.getMessage());
      throw new ProjectCreationException("Unknown file format or file corrupted: " + ex.getMessage());
    } catch (IOException ex) {
      // The file is passed along so the resulting message can refer to it.
      throw newProjectCreationExceptionFrom(file, ex);
    } catch (RuntimeException exc) {
      throw new ProjectCreationException(exc);
    } finally {
      //Project creation has not succeeded, so cleanup the project instance such that it does not hang around:
      if (!success)
        project.delete();
    }
  }

  public void createFromZip(URL url, File file, GpromsProject project) throws IOException {
    //Opens the project from the zip file:
    project.openZip(url);
  }

  public void openGpromsProject(final URL url, final File file, String projectName, GpromsProject project)
          throws ProjectCreationException, IOException, SAXException {
    // A schema version of 1 selects the legacy two-pass SAX loader; every other accepted version
    // goes through GpromsProjectHandler.
    final int version = getValidatedSchemaVersion(file, "Project file '" + projectName + "'", 9);
    if (1 == version)
      createFrom21File(file, project);
    else {
      final InputStream is = AbstractGpromsProject.createProjectReader(file);
      final GpromsProjectHandler handler = new GpromsProjectHandler();
      handler.parseProject(url, is, project);

      // Protection is only known once the file has been parsed, so the license check must follow
      // parsing.
      if (project.isProtected()) {
        //Before cracking the protection, check that this system is authorised to open
        // a protected model.
        ((StatusPanel)ServiceLocator.get(StatusPanel.class)).clear();
        ((StatusPanel)ServiceLocator.get(StatusPanel.class)).initProgressBar(0, 2, "Acquiring license...");
        ((StatusPanel)ServiceLocator.get(StatusPanel.class)).incrementProgress();
        // The returned set holds the features that could not be authorised; each one becomes a
        // line of the error. In that case the progress bar is left without a completed call.
        Set<String> errorFeatures = ((IAuthorizationService)ServiceLocator.get(IAuthorizationService.class)).authorizeFeatureSet(project.getFeatureNamesRequiredByModelProtection());
        if (!errorFeatures.isEmpty()) {
          StringBuilder errorMsg = new StringBuilder();
          for(String err: errorFeatures) {
            errorMsg.append("A '" + err + "' license was not found.\n");
          }
          Debug.log(errorMsg.toString());
          throw new ProjectCreationException(errorMsg.toString());
        }
        ((StatusPanel)ServiceLocator.get(StatusPanel.class)).completed();
      }
    }
  }

  /**
   * Reads the file twice: first to count entities for the progress range, then on the EDT to build
   * the grains.
   */
  private void createFrom21File(final File file, final GpromsProject project) throws IOException {
    try {
      if (file.exists() && !file.canRead())
        throw new IOException("The file exists but is not readable.");

      final SAXParser parser = XMLUtilities.createSAXParser();
      // First count the entities so we know how to set up the progress bar:
      final GpromsProjectSizeHandler counter = new GpromsProjectSizeHandler();
      parser.parse(file, counter);

      ServiceLocator.get(StatusPanel.class).initProgressBar(0, counter.getCount(), "Opening...");
      // Checked parse errors inside the runnable are rewrapped as RuntimeException, so they skip
      // the catches below and reach the caller's RuntimeException handler.
      PSESwingUtilities.invokeAndWaitNoInterrupted(new Runnable() {
        @Override
        public void run() {
          try {
            parser.parse(file, new GpromsProjectSAXHandler(project));
          } catch (Exception exc) {
            throw new RuntimeException(exc);
          }
        }
      });
      ServiceLocator.get(StatusPanel.class).completed();
    } catch (SAXException ex) {
      // Every failure path clears the status panel before rethrowing as IOException.
      ServiceLocator.get(StatusPanel.class).clear();
      throw new IOException("The file is not in the correct format.\n" + ex.getMessage());
    } catch (ParserConfigurationException ex) {
      ServiceLocator.get(StatusPanel.class).clear();
      throw new IOException(ex.getMessage());
    } catch (IOException ex) {
      ServiceLocator.get(StatusPanel.class).clear();
      throw ex;
    }
  }

  private static void sanityCheckProject(Project project) {
    //Check whether it is in the library directory but not read-only:
    File file = FileUtilities.getDecodedPathAsFile(project.getURL()).getAbsoluteFile();
    // Checks run only for files under a library directory; each problem is a warning, not an
    // error.
    if (LibraryProvider.isLocatedWithinALibraryDirectory(file)) {
      if (!project.isSystemReadOnly())
        Debug.warn("Non read-only project '" + file + "' in library directory.");
      if (!project.isLibraryProject())
        Debug.warn("Non library project '" + file + "' in library directory.");
    }
  }

}
