/*
 * Creates projects in the gPROMS workspace and can fill a new project from an XML template.
 * createNewTemplateBasedProject first adds an empty project through createNewProject. It then
 * parses the template for the project's class into it with modification tracking turned off. Next
 * it gives every grain the current date and clears its creator and modifier. Finally it turns
 * tracking back on and marks the project modified once. useTemplateLoader must be called before
 * any template is applied, because applyTemplate calls get() on the stored loader directly.
 */
package valviza.gpromskit.models;

import com.google.common.base.Throwables;

import java.nio.charset.Charset;
import java.util.Date;

import org.xml.sax.SAXException;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.ProjectAlreadyExistsException;
import valviza.commonkit.models.ProjectCreationException;
import valviza.commonkit.models.ProjectFactory;
import valviza.gPROMS.IProject;
import valviza.gPROMS.IWorkspace;
import valviza.gPROMS.ObjectAlreadyExistException;
import valviza.gpromskit.ObjectServerBasedProjectFactory;
import valviza.gpromskit.templates.Template;
import valviza.gpromskit.templates.TemplateCollection;
import valviza.util.Debug;
import valviza.util.FileType;
import valviza.util.xml.XMLUtilities;

public class GpromsProjectFactory extends ObjectServerBasedProjectFactory implements ProjectFactory {
  private TemplateLoader m_TemplateLoader=null;
  
  public GpromsProjectFactory(IWorkspace workspace) {
    super(workspace);
  }
  
  public void useTemplateLoader(TemplateLoader templateLoader) {
    m_TemplateLoader=templateLoader;
  }
  
  /**
   * If applying the template throws a ProjectCreationException (no template for the class, a bad
   * encoding or a SAX error), it is only logged and the project is returned without template
   * content. Any other throwable deletes the new workspace project and is rethrown unchecked.
   */
  public Project createNewTemplateBasedProject(String name) throws ProjectCreationException {   
    GpromsProject p=createNewProject(name);
    p.enableModified(false);
    try {
      applyTemplate(p,m_TemplateLoader);
    } catch (ProjectCreationException e) {
      Debug.warn("Failed to apply template to project.",e);
    } catch (Throwable e) {
      p.delete();
      Throwables.propagate(e);
    }
        
    p.enableModified(true);
    p.setModified();
    return p;
  }

  @Override
  public GpromsProject createNewProject(String name) throws ProjectAlreadyExistsException {
    return createNewProject(name,FileType.PROJECT);
  }

  /**
   * The workspace reports a duplicate name with ObjectAlreadyExistException, which is turned into
   * ProjectAlreadyExistsException carrying the requested name.
   */
  public GpromsProject createNewProject(String name, FileType unprotectedFileType) throws ProjectAlreadyExistsException {
    try {
      IProject projectRef=getWorkspace().AddNewProject(name);
      GpromsProject p=new GpromsProject(projectRef,m_TemplateLoader,unprotectedFileType);
      p.enableModified(true);
      p.setModified();
      return p;
    } catch (ObjectAlreadyExistException ex) {
      throw new ProjectAlreadyExistsException(name);
    }    
  }
  
  private void applyTemplate(GpromsProject project, TemplateLoader templateLoader) throws ProjectCreationException {
    TemplateCollection templateCollection=templateLoader.get();
    // The template is looked up by the project's runtime class, so a subclass of GpromsProject
    // needs its own entry in the collection.
    Template template=templateCollection.getTemplateForClass(project.getClass());
    if (template==null)
      throw new ProjectCreationException("Project template not loaded.");

    applyTemplate(project,template);
    // Runs after parsing so that the dates and users copied from the template file are
    // overwritten.
    resetUserAndSetDateTimeInProject(project);    
  }
  
  private void applyTemplate(GpromsProject project, Template template) throws ProjectCreationException {
    String templateData=template.getData();
    Charset cs = getCharsetFromTemplate(templateData);
    try {
      GpromsProjectHandler handler=new GpromsProjectHandler();
      // The project's own name is passed as the project name; it is used in the parser's warning
      // and error messages.
      handler.parseProjectFromString(templateData,cs,project.getName(),project);
    } catch (SAXException e) {
      throw new ProjectCreationException(e);
    }
  }
  
  /**
   * Returns null when the XML declaration names no encoding, and the handler then falls back to
   * the platform default charset. An unknown or illegal name makes Charset.forName throw an
   * IllegalArgumentException subclass, which is wrapped here.
   */
  private Charset getCharsetFromTemplate(String templateData) throws ProjectCreationException {
    try {
      String encoding = XMLUtilities.getEncodingFromXmlDeclaration(templateData);
      if (encoding == null)
        return null;
      return Charset.forName(encoding);
    } catch (IllegalArgumentException e) {
      throw new ProjectCreationException("Project template contains invalid encoding.", e);
    }
  }
  
  private void resetUserAndSetDateTimeInProject(GpromsProject project) {
    // A single Date instance is shared, so the project and all its descendants get identical
    // created and modified timestamps.
    final Date now = new Date();
    resetUserAndSetDateTimeInGrainProperties(project, now);
    for (Grain grain : GrainUtilities.getDescendants(project)) {
      resetUserAndSetDateTimeInGrainProperties(grain, now);
    }
  }
  
  private void resetUserAndSetDateTimeInGrainProperties(final Grain g, final Date newDate) {
    g.setCreatedBy(null);
    g.setCreatedDate(newDate);
    g.setModifiedBy(null);
    g.setModifiedDate(newDate);
  }
}
