/*
 * Reads a serialised project XML document into an existing GpromsProject with a SAX parser, and
 * reports progress on the status panel while it does so. The root element records the file and
 * schema versions and registers delegate handlers for descriptions, images, model references,
 * properties, print selection and every entity tag. The undelegated callbacks deal with the root,
 * Group, SearchableProject and cache elements. Group elements push and pop a stack whose top
 * getCurrentGroup reports to entity handlers. When the root closes, the search list is stored and
 * parsable entities are queued for background parsing. One instance handles one project only.
 */
package valviza.gpromskit.models;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import javax.annotation.Nullable;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

import valviza.commonkit.controllers.ParseEntityRunnable;
import valviza.commonkit.models.AttributeHandler;
import valviza.commonkit.models.CachedImageHandler;
import valviza.commonkit.models.DescriptionHandler;
import valviza.commonkit.models.DocumentEntityHandler;
import valviza.commonkit.models.EntityFactory;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.HandlerGroupResolver;
import valviza.commonkit.models.ParsableEntity;
import valviza.commonkit.models.ProjectCreationException;
import valviza.gmb.print.PrintSelectionHandler;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.FileUtilities;
import valviza.util.ProductIdentity;
import valviza.util.ServiceLocator;
import valviza.util.gui.BackgroundTaskManager;
import valviza.util.gui.StatusPanel;
import valviza.util.sys.SystemUtils;
import valviza.util.xml.DelegatingHandler;
import valviza.util.xml.XMLResolver;
import valviza.util.xml.XMLUtilities;

public class GpromsProjectHandler extends DelegatingHandler implements HandlerGroupResolver {
  public static final String PROJECT_TAG="GpromsProject";
  public static final String SEARCHABLE_TAG="SearchableProject";
  public static final String MODEL_REF_CACHE_TAG="ModelReferenceCache";
    
  public static final String GMB_FILE_VERSION="gMB_Version";
  public static final String GMB_FILE_BUILD="gMB_Build";
  
  public static final String FILE_EXTENSION_ATTR="fileExtension";
  public static final String HASH_VALUE_ATTR="hashValue";

  public static final String BINARY_TAG="BinaryFileEntity";
  public static final String EST_TAG="EstimationEntity";
  public static final String INPUT_TAG="InputEntity";
  public static final String LINK_TAG="LinkFileEntity";
  public static final String MISC_TAG="MiscFileEntity";
  public static final String MODEL_TAG="ModelEntity";
  public static final String OPT_TAG="OptimisationEntity";
  public static final String EXPDES_TAG="ExperimentDesignEntity";
  public static final String EXP_TAG="ExperimentEntity";
  public static final String EXP_PERF_TAG="ExperimentPerformedEntity";
  public static final String EXP_TODES_TAG="ExperimentToDesignEntity";
  public static final String PROCESS_TAG="ProcessEntity";
  public static final String SAVED_VARS_TAG="SavedVariableSetEntity";
  public static final String STREAM_TAG="StreamTypeEntity";
  public static final String TASK_TAG="TaskEntity";
  public static final String VAR_TYPE_TAG="VariableTypeEntity";
  public static final String REPORT_TAG="XMLReportEntity";
  public static final String CONNECTION_TAG="ConnectionTypeEntity";
  
  // Number of bytes of input required to increment the progress bar.
  // When we don't know the size so use a fixed value.
  private static final int MIN_INCREMENT_SIZE=1024;

  // Number of increments desired for known values of input size.
  private static final int INCREMENT_COUNT=20;
    
  /**
   * The project itself sits at the bottom, and each open Group element adds one entry, so the top
   * is always the innermost enclosing group.
   */
  private Stack<Group> m_GroupStack=null;
  private XMLReader m_Parser;
  
  private String m_ProjectName;
  private GpromsProject m_Project;
  private List<String> m_SearchedProjects;
  
  /**
   * Characters seen since the last progress step; m_IncrementCount is the number of characters per
   * step.
   */
  private int m_ByteCount;
  private int m_IncrementCount;
  
  private String m_FileVersion=null; //Parsed from file
  private String m_FileBuild=null ;    //Parsed from file
  /**
   * Stays -1 if the root's version attribute is missing or not an integer.
   */
  private int m_SchemaVersion=-1;

  // Model references read while parsing the project.
  private LinkedList<ModelReference> m_ModelReferenceHolder=new LinkedList<ModelReference>();

  public GpromsProjectHandler() throws SAXException {
    m_Parser=XMLUtilities.createXMLReader((EntityResolver)ServiceLocator.get(XMLResolver.class),this,8096);
  }
  
  /**
   * The size is the URL's length cast to int, and the project name is the file name without its
   * extension.
   */
  public void parseProject(URL url, InputStream is, GpromsProject project) throws ProjectCreationException, SAXException {
    File file=FileUtilities.getDecodedPathAsFile(url);
    parseProjectInternal(is,(int)FileUtilities.getLength(url),project,FileUtilities.trimExtension(file.getName()));
  }
  
  public void parseProjectFromString(String serialisedProject, @Nullable Charset cs, String projectName, GpromsProject project) 
                                                                  throws ProjectCreationException, SAXException {
    InputStream is;
    // Without a charset the string is encoded with the platform default. The size passed on is the
    // string's character count, not its byte count.
    if (cs == null)
      is = new ByteArrayInputStream(serialisedProject.getBytes());
    else
      is = new ByteArrayInputStream(serialisedProject.getBytes(cs));
    parseProjectInternal(is, serialisedProject.length(), project, projectName);
  }
  
  private void parseProjectInternal(
      InputStream is, int size, GpromsProject project, String projectName) throws ProjectCreationException, SAXException {
    // m_Project must still be null, which is why a second parse on the same instance is reported.
    ErrorService.errorIfNotNull(m_Project);   
    m_Project=project;
    m_ProjectName=projectName;

    if (size>0) {
      // Example: a size of 100000 gives 100000/20 = 5000 characters per step, so 20 steps. A size
      // of 10000 gives 500, which is raised to 1024, so only about 9 steps are shown. Only text
      // characters are counted, so the bar may stop short, and completed() in the finally block
      // closes it either way.
      m_IncrementCount=Math.max(MIN_INCREMENT_SIZE,size/INCREMENT_COUNT);
      ServiceLocator.get(StatusPanel.class).initProgressBar(0,INCREMENT_COUNT,"Opening...");
    } else {
      ServiceLocator.get(StatusPanel.class).initProgressBar("Opening...");
      m_IncrementCount=MIN_INCREMENT_SIZE;
    }

    m_GroupStack=new Stack<Group>();
    // With the project at the bottom, getCurrentGroup returns the project for entities outside any
    // Group element.
    m_GroupStack.push(m_Project);
    
    try {
      m_ByteCount=0;
      m_Parser.parse(new InputSource(is));
    } catch (IOException exc) {
      throw new ProjectCreationException(exc);
    } finally {
      ServiceLocator.get(StatusPanel.class).completed();
    }
  }

  public void characters(char[] ch, int start, int length) throws SAXException {
    m_ByteCount+=length;   
    if (m_ByteCount>=m_IncrementCount) {
      // Example: with an increment of 1024, a carried count of 1000 plus 3000 new characters gives
      // 4000, so there are 3 increments and 928 characters carry over.
      for(int incs=m_ByteCount/m_IncrementCount;incs>0;incs--) {
        ServiceLocator.get(StatusPanel.class).incrementProgress();
      }
      m_ByteCount%=m_IncrementCount;
    }
    super.characters(ch, start, length);
  }

  public void undelegatedStartElement(String uri, String local, String qName, Attributes attrs) throws SAXException {
    if (local.equals(PROJECT_TAG)) {
      ErrorService.errorIfNull(m_Project);
      m_FileVersion=attrs.getValue(GMB_FILE_VERSION);
      m_FileBuild=attrs.getValue(GMB_FILE_BUILD);
      try {
        // A missing attribute makes parseInt(null) throw NumberFormatException, which is only
        // logged.
        m_SchemaVersion=Integer.parseInt(attrs.getValue("version"));
      } catch (NumberFormatException exc) {
        Debug.caught(exc);
      }
      if (m_FileVersion != null && m_FileBuild != null)
        Debug.log("Opening "+ServiceLocator.get(ProductIdentity.class).getProductName()
            +" Project "+m_Project.getName()+" saved by IME Version "+m_FileVersion+" Build " + m_FileBuild);
      m_Project.setFileVersion(attrs.getValue(GMB_FILE_VERSION));
      m_Project.setSchemaVersion(m_SchemaVersion);
      // The search list is created here, so SearchableProject elements depend on the root element
      // having been seen.
      m_SearchedProjects=new ArrayList<String>();
      
      addDelegate("Description",new DescriptionHandler(m_Project));
      addDelegate("Image",new CachedImageHandler());
      // References are collected in m_ModelReferenceHolder rather than applied one by one as they
      // are read.
      addDelegate("ModelReference",new ModelReferenceHandler(m_Project)
      {
        @Override
        protected void modelReferenceRead(ModelReference newReference) throws SAXException
        {
          m_ModelReferenceHolder.add(newReference);
        }    
      });
      addDelegate("Properties",new AttributeHandler(this));
      addDelegate("PrintSelection",new PrintSelectionHandler(m_Project));
      installDelegates(this,m_Project);
    } else if (local.equals("Group")) {
      String groupName=attrs.getValue("name");
      // The group must already exist in the project; an unknown name aborts the whole parse.
      groupName=AbstractGpromsProject.convertGroupName(groupName);
      Group group=m_Project.findGrain(Group.class,groupName);
      if (group!=null) m_GroupStack.push(group);
      else throw new SAXException("Invalid group name: "+groupName);
    } else if (local.equals(SEARCHABLE_TAG)) {
      String project=attrs.getValue("name");
      m_SearchedProjects.add(project);
    } else if (local.equals("ImageCache")) {
      // Nothing to do.
    } else if (local.equals(MODEL_REF_CACHE_TAG)){
      // Nothing to do.
    } else throw new SAXException("Unexpected element tag "+qName);
  }
  
  public void undelegatedEndElement(String uri, String local, String qName) throws SAXException {
    if (local.equals(PROJECT_TAG)) {
      // The collected names become the project's search list, and the temporary list is released.
      m_Project.setProjectSearchList(m_SearchedProjects.toArray(new String[m_SearchedProjects.size()]));
      m_SearchedProjects=null;
      Enumeration<Grain> en=m_Project.depthFirstEnumeration();
      while(en.hasMoreElements()) {
        final Grain grain=en.nextElement();
        // ProcessEntity grains are skipped; all other ParsableEntity grains are queued as
        // low-priority tasks on the event thread, so they are parsed after loading finishes.
        if ((grain instanceof ProcessEntity)) continue;
        if (grain instanceof ParsableEntity) {
          BackgroundTaskManager.getInstance().addLowPriorityTaskForEDT("Parse after load: "+grain.getType()+" "+grain.getName(),new ParseEntityRunnable((ParsableEntity)grain,true));
        }
      }
      
      // Clears the delegates registered at the root start, so no elements are routed to them after
      // the project closes.
      removeAllDelegates();
    }
    else if (local.equals("Group"))
    {
      // Balances the push made for the same Group in undelegatedStartElement.
      m_GroupStack.pop();
    }
    else if (local.equals(SEARCHABLE_TAG)){} //do nothing
    else if (local.equals("ImageCache")) //do nothing
    {
    }
    else if (local.equals(MODEL_REF_CACHE_TAG)) //do nothing
    {
    }
    else throw new SAXException("Unexpected end element tag "+qName);    
  }
  
  public void warning(SAXParseException exc) throws SAXException {
    Debug.warn("Warning parsing project "+m_ProjectName+" from '"+exc.getSystemId()+"' at "+exc.getLineNumber()+":"+exc.getColumnNumber()+": "+exc.getMessage());
  }

  /**
   * Errors and fatal errors are logged and rethrown, which aborts the parse; warnings are only
   * logged.
   */
  public void error(SAXParseException exc) throws SAXException {
    Debug.warn("Error parsing project "+m_ProjectName+" from '"+exc.getSystemId()+"' at "+exc.getLineNumber()+":"+exc.getColumnNumber()+": "+exc.getMessage());
    throw exc;
  }

  public void fatalError(SAXParseException exc) throws SAXException {
    Debug.warn("Fatal error parsing project "+m_ProjectName+" from '"+exc.getSystemId()+"' at "+exc.getLineNumber()+":"+exc.getColumnNumber()+": "+exc.getMessage());
    throw exc;
  }
  
  public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
    // The system id is parsed as a URL, and its decoded path is resolved beneath the bin directory
    // of the gPROMS home. A malformed URL is an IOException and becomes a SAXException.
    if (systemId!=null) {
      try {
        URL url=new URL(systemId);
        File binDir=new File(SystemUtils.getGpromsHome()+File.separator+"bin");
        File file=new File(SystemUtils.getGpromsHome()+File.separator+"bin"+File.separator+FileUtilities.getDecodedPath(url));
      
        // The file is opened only when its canonical path lies inside bin and it is readable.
        // Otherwise null is returned, which tells the SAX parser to use its default resolution.
        if (isWithinDirectory(binDir,file) && file.canRead()) {
          Reader reader=new BufferedReader(new FileReader(file));
          return new InputSource(reader);
        }
      } catch (IOException exc) {
        throw new SAXException(exc);
      }
    }
    // Couldn't find it, so use default resolver.
    Debug.warn("Cannot resolve entity "+systemId);
    return null;
  }

  /**
   * A separator is appended before the prefix test so that a sibling such as /home/bin2/x does not
   * count as inside /home/bin. Canonical paths also resolve ".." segments before the comparison.
   */
  private static boolean isWithinDirectory(File dir, File file) throws IOException {
    String dirPath=dir.getCanonicalPath();
    if (!dirPath.endsWith(File.separator))
      dirPath=dirPath+File.separator;
    return file.getCanonicalPath().startsWith(dirPath);
  }
  
  /**
   * Static so that other DelegatingHandlers can register the same tag mapping with their own
   * EntityFactory. A single DocumentEntityHandler instance is shared by many plain document tags.
   */
  public static void installDelegates(DelegatingHandler handler, final EntityFactory f) {
    DocumentEntityHandler docHandler=new DocumentEntityHandler(f);
    LinkFileEntityHandler linkHandler=new LinkFileEntityHandler(f);
    BinaryFileEntityHandler binHandler=new BinaryFileEntityHandler(BinaryFileEntity.class,f);
    BinaryFileEntityHandler savHandler=new BinaryFileEntityHandler(SavedVariableSetEntity.class,f);
    ProcessEntityHandler processHandler=new ProcessEntityHandler(f);
    VariableTypeEntityHandler varHandler=new VariableTypeEntityHandler(f);
    ModelEntityHandler modHandler=new ModelEntityHandler(f);
    ConnectionTypeHandler connHandler=new ConnectionTypeHandler(f);

    handler.addDelegate(BINARY_TAG,binHandler);
    handler.addDelegate(EST_TAG,docHandler);
    handler.addDelegate(INPUT_TAG,docHandler);
    handler.addDelegate(LINK_TAG,linkHandler);
    handler.addDelegate(MISC_TAG,docHandler);
    handler.addDelegate(MODEL_TAG,modHandler);
    handler.addDelegate(OPT_TAG,docHandler);
    handler.addDelegate(EXPDES_TAG,docHandler);
    handler.addDelegate(EXP_PERF_TAG,docHandler);
    handler.addDelegate(EXP_TODES_TAG,docHandler);
    handler.addDelegate(PROCESS_TAG,processHandler);
    handler.addDelegate(SAVED_VARS_TAG,savHandler);
    handler.addDelegate(STREAM_TAG,docHandler);
    handler.addDelegate(TASK_TAG,docHandler);
    handler.addDelegate(VAR_TYPE_TAG,varHandler);
    handler.addDelegate(REPORT_TAG,docHandler);
    handler.addDelegate(CONNECTION_TAG,connHandler);

    // An ExperimentEntity is loaded with its type changed to ExperimentPerformedEntity.
    handler.addDelegate(EXP_TAG,new DocumentEntityHandler(f) {
        public void startDelegation(String uri, String local, String qName, Attributes attrs) throws SAXException {
          // The type attribute is rewritten only when it is present, using a mutable
          // AttributesImpl copy of the parser's attributes.
          int index=attrs.getIndex("type");
          if (index!=-1) {
            AttributesImpl modified=new AttributesImpl(attrs);
            modified.setValue(index,ExperimentPerformedEntity.class.getName());
            attrs=modified;
          }
          super.startDelegation(uri,local,qName,attrs);
        }
      }
    );
  }

  @Override
  public Group getCurrentGroup() {
    return m_GroupStack.peek();
  }
}
