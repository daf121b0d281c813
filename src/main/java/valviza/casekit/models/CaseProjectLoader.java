/*
 * Loads case project files into CaseProject objects. The constructor narrows a whitelist's file
 * types to the case types and passes them to the base loader. openProject derives a project name
 * from the file, has the factory create an empty project, and fills it through openCaseProject,
 * which checks the schema version and then runs a SAX parse. If the parse never set a created
 * date, it resets authorship data on every grain. Parse and I/O failures become
 * ProjectCreationException, and the finally block deletes any partly built project.
 */
package valviza.casekit.models;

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

import org.xml.sax.SAXException;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainNamingException;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.ProjectCreationException;
import valviza.commonkit.models.ProjectWhitelist;
import valviza.commonkit.models.UnsupportedUomSAXException;
import valviza.gpromskit.models.AbstractGpromsProject;
import valviza.gpromskit.models.AbstractProjectLoader;
import valviza.util.Debug;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.ThrowableUtilities;

public class CaseProjectLoader extends AbstractProjectLoader {

   private final CaseProjectFactory m_Factory;

   public CaseProjectLoader(CaseProjectFactory projectFactory,
         ProjectWhitelist whitelist) {
      super(getLoadableFileTypesFromWhitelist(whitelist), FileType.CASE_TYPES);
      m_Factory = Preconditions.checkNotNull(projectFactory);
   }

   /**
    * Keeps only the whitelist types that are also in FileType.CASE_TYPES. The filtered collection
    * is a live view, so it is copied into an EnumSet to fix the result at construction time.
    */
   private static Set<FileType> getLoadableFileTypesFromWhitelist(ProjectWhitelist whitelist) {
      Collection<FileType> loadable = Collections2.filter(whitelist.getFileTypes(), new Predicate<FileType>() {

         @Override
         public boolean apply(@Nullable FileType input) {
            return FileType.CASE_TYPES.contains(input);
         }
      });
      return Sets.newEnumSet(loadable, FileType.class);
   }

   @Override
   public Project openProject(URL url) throws ProjectCreationException {

      File file = FileUtilities.getDecodedPathAsFile(url);
      String projectName = FileUtilities.trimExtension(file.getName());
      FileType unprotectedFileType = FileType.getUnprotectedProjectFileTypeFor(url);
      CaseProject project = null;
      // Read by the finally block and set only after notifyLoaded returns, so a failure at any
      // earlier step, including inside notifyLoaded, deletes the project.
      boolean success = false;

      try {
         project = m_Factory.createNewProject(projectName, unprotectedFileType);
         try {
            project.setURL(url);
         }
         catch (GrainNamingException ex) {
            // A naming failure when setting the URL is only logged, and loading carries on.
            Debug.caught(ex);
         }
         openCaseProject(url, file, projectName, project);

         /* If createdDate hasn't been set, clear all created-by/modified-by info. */
         if (!project.createdDateChanged()) {
            Date d = new Date(0L);
            final String s = "unknown";
            Enumeration<Grain> e = project.depthFirstEnumeration();
            while (e.hasMoreElements()) {
               Grain g = e.nextElement();
               g.setCreatedBy(s);
               g.setCreatedDate(d);
               g.setModifiedBy(s);
               g.setModifiedDate(d);
            }
         }
         notifyLoaded(project);
         success = true;
         return project;
      }
      catch (UnsupportedUomSAXException ex) {
         throw new ProjectCreationException(ex.getMessage(), ex);
      }
      catch (SAXException ex) {
         // The throw location is logged only when it can be found, while the exception thrown
         // below carries only the message.
         StackTraceElement topElem = ThrowableUtilities.getThrowLocation(ex);
         if (topElem != null) {
            Debug.warn("Opening project: exception thrown by " + topElem.getFileName() + ':' + topElem.getLineNumber()
                  + ": " + ex.getMessage());
         }
         throw new ProjectCreationException("Unknown file format or file corrupted: " + ex.getMessage());
      }
      catch (IOException ex) {
         throw newProjectCreationExceptionFrom(file, ex);
      }
      finally {
         // If we got an exception, delete the partly loaded project.
         if (!success && project != null) {
            project.delete();
         }
      }
   }

   public void openCaseProject(URL url, File file, String projectName, CaseProject project)
         throws ProjectCreationException, IOException, SAXException {

      // Runs before the reader is opened, so a file that fails the version check is never parsed;
      // the returned version is not used here.
      getValidatedSchemaVersion(file, "Case file '" + projectName + "'", 13);

      InputStream is = AbstractGpromsProject.createProjectReader(file);
      CaseProjectHandler handler = new CaseProjectHandler();
      handler.parseProject(url, is, project);
   }
}
