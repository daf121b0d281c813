package valviza.gpromskit.models;

import java.awt.Color;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.AttributeHandler;
import valviza.commonkit.models.ColourParserDelegate;
import valviza.commonkit.models.DescriptionHandler;
import valviza.commonkit.models.EntityFactory;
import valviza.commonkit.models.GrainCreationException;
import valviza.commonkit.models.HandlerGroupResolver;
import valviza.commonkit.models.IncompatibleVersionException;
import valviza.commonkit.models.NodeBorderModel;
import valviza.gpromskit.flowsheeting.FsNodeBorderHandler;
import valviza.gpromskit.flowsheeting.ValueTableStyle;
import valviza.gpromskit.flowsheeting.ValueTableStyleHandler;
import valviza.gpromskit.models.cache.DistributionCacheHandler;
import valviza.gpromskit.models.cache.ParameterCacheHandler;
import valviza.gpromskit.models.cache.VariableCacheHandler;
import valviza.util.gui.ColourUtilities;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.xml.DelegatingHandler;
import valviza.util.xml.SimpleHandlerDelegate;

/**
 * 
 * The connection type handler for creating ConnectionType's from XML files.
 */
public class ConnectionTypeHandler extends DelegatingHandler {

   /** 
    * The current file format version of the ConnectionType Entity.
    */
   public static final int CURRENT_VERSION = 4;
   
   //XML Tags
   public static final String COLOUR_RED_ATTR = "Red";
   public static final String COLOUR_GREEN_ATTR = "Green";
   public static final String COLOUR_BLUE_ATTR = "Blue";
   public static final String PORT_COLOUR_TAG = "PortColour";
   public static final String LINK_COLOUR_TAG = "LinkColour";
   public static final String POST_CALCULATION_IDENTIFIER_TAG = "Name";
   public static final String POST_CALCULATION_VARIABLE_TAG = "PostCalcVariable";
   public static final String POST_CALCULATION_EXPRESSION_TAG = "Expression";
   public static final String DISPLAY_TEMPLATE_TAG = "DisplayTemplate";
   public static final String DISPLAY_TEMPLATE_LABEL_TAG = "Label";
   public static final String DISPLAY_TEMPLATE_VARIABLE_NAME_TAG = "VariableName";
   public static final String LINK_THICKNESS_TAG = "Thickness";
   public static final String LINK_TAG = "Link";
   public static final String PORT_TAG = "Port";
   public static final String INTER_CONN_PORT = "InterConnectionPort";
   public static final String PORT_TYPE_TAG = "PortType";
   public static final String PORT_NAME = "Name";
   public static final String DISPLAY_BORDER_TAG = "StreamTableBorder";
   public static final String DISPLAY_GRID_ATTR = "DisplayGrid";
   public static final String DISPLAY_BACKGROUND_ATTR = "DisplayBackground";
   
   /** The entity factory right now */
   private EntityFactory m_Factory = null;
   
   /** The group resolver */
   private HandlerGroupResolver m_GroupResolver = null;
   
   /** The connection type entity */
   private ConnectionTypeEntity m_Entity;
   
   /** The version number from the file */
   private int m_Version = -1;
   
   /**
    * Value table style information is stored as the handler collects
    * it and then copied over in {@link #endDelegation(String, String, String)}  
    */
   private ValueTableStyle m_Style;
   private NodeBorderModel m_Border;
   private boolean m_DrawGrid;
   private Color m_Background;
   
   /**
    * Constructor for the handler. Please supply your factory.
    * This will create a handler that holds no specific model grain, but rather
    * a new one is created upon parsing.
    * 
    * @param factory An entity factory with which to create entities while handler.
    */
   public ConnectionTypeHandler(EntityFactory factory) {
      this(factory,null);
   }

   /**
    * Constructor for the handler. Please supply your factory.
    * This will create a handler that holds no specific model grain, but rather
    * a new one is created upon parsing.
    * 
    * @param factory An entity factory with which to create entities while handler.
    * @param resolver the resolver for handler groups
    */
   public ConnectionTypeHandler(EntityFactory factory, HandlerGroupResolver resolver) {
      m_Factory = factory;
      m_GroupResolver = resolver;
   }
   
   
   /**
    * This is a constructor for the handler, please supply a connection
    * type entity to associate the Delegator with a single entity. It will
    * replace all structural information dealing with the Entity.
    * 
    * @param entity The entity this handler will operate over
    */
   public ConnectionTypeHandler(ConnectionTypeEntity entity) {
      m_Entity = entity;
   }

   /**
    * Reads the file version, refuses files newer than CURRENT_VERSION, creates the entity if none
    * was supplied, and registers delegates that depend on the version.
    */
   public void startDelegation(String uri, String local, String qName,
         Attributes attrs) throws SAXException {
      m_Version = getVersion( attrs );
      
      // Older versions are accepted and are upgraded by the version checks below and in
      // endDelegation.
      if ( m_Version > CURRENT_VERSION ) {
         throw new IncompatibleVersionException("ConnectionType Entity", CURRENT_VERSION, m_Version);
      }
      
      String name = attrs.getValue("name");
      
      // An entity is created only when none is held. With a resolver, the grain is created in the
      // resolver's current group.
      if ( m_Entity == null ) {
         try {
            if (m_GroupResolver == null) {
               m_Entity = m_Factory.createGrain( name,ConnectionTypeEntity.class);
            } else { 
               m_Entity = m_Factory.createGrain(m_GroupResolver.getCurrentGroup(), name,ConnectionTypeEntity.class);
            }
         } catch (GrainCreationException ex) {
            throw new SAXException( "Cannot create ConnectionTypeEntity : "+ex.getMessage() );
         }
      }
      
      //Disable while we're parsing
      m_Entity.enableModified(false);
      
      addDelegate( "Description", new DescriptionHandler(m_Entity));
      addDelegate( "Properties", new AttributeHandler(m_Entity));
      
      /** Files of versions 1 had body tags for each stream */
      if ( m_Version == 1 ) {
         // Only version 1 files carry the entity text in a Body element.
         addDelegate( "Body", new SimpleHandlerDelegate() {   
            public void processBuffer(final String contents) {
               // Blocks the parser thread until the text has been set on the Swing event thread.
               PSESwingUtilities.invokeAndWaitNoInterrupted(new Runnable() {
                  @Override
                  public void run() {
                     m_Entity.setText( contents );
                  }
               });
            }
         });
      }
      else {
         /** New body tags do not have to be parsed */
         addDelegate("Parameter", new ParameterCacheHandler(m_Entity));
         
         /** Various variables have tags of their own */
         addDelegate("Distribution", new DistributionCacheHandler(m_Entity ));
         addDelegate("Variable", new VariableCacheHandler(m_Entity ));
      }
      
      addDelegate( PORT_COLOUR_TAG , new ColourParserDelegate() {
         @Override
         public void processColour(Color parsedColour) {
            m_Entity.setPortColour(parsedColour);
         }
      });

      // Emptied before the Port delegate is registered, so parsing into a supplied entity replaces
      // its ports instead of adding to them.
      m_Entity.getPortMatrixModel().clear();
      addDelegate( PORT_TAG , new ConnectionPortParserDelegate() {

         @Override
         public void processPortColour(Color parsedColour) {
            // A PortColour nested in Port and one at entity level both set the same entity colour,
            // so the one parsed last wins.
            m_Entity.setPortColour(parsedColour);
         }

         @Override
         public void processNewPort(String nm) {
            m_Entity.getPortMatrixModel().addPort(nm);
         }

         @Override
         public void processNewValidLink(String name1, String name2) {
            m_Entity.getPortMatrixModel().addAcceptedLink( name1, name2 );
         }
      });
      
      addDelegate( LINK_COLOUR_TAG , new ColourParserDelegate() {
         @Override
         public void processColour(Color parsedColour) {
            m_Entity.setLinkColour(parsedColour);
         }
      });
      
      // Before version 4 the border, grid flag and background belong to the entity element itself.
      // They are held in fields here and copied into the value table style in endDelegation.
      if (m_Version < 4) {
         addDelegate(DISPLAY_BORDER_TAG, new FsNodeBorderHandler() {
            @Override
            public void processNodeBorder(NodeBorderModel model) {
               m_Border = model;
            }
         });
         String grid = attrs.getValue(DISPLAY_GRID_ATTR);
         // A missing attribute means the grid is drawn. Any value other than exactly "true" means
         // it is not.
         m_DrawGrid = grid == null || grid.equals("true");
         // A missing or unparseable background falls back to transparent black
         m_Background = ColourUtilities.parse(attrs.getValue(DISPLAY_BACKGROUND_ATTR));
         if (m_Background == null) {
            m_Background = ColourUtilities.TRANSPARENT_BLACK;
         }
      }
      if (m_Version >= 4) {
         addDelegate( "Style", new ValueTableStyleHandler() {
            @Override
            public void processValueTableStyle(ValueTableStyle style) {
               m_Style = style;
            }
         });
         
         // From version 4 the border is read from Style. A StreamTableBorder element is still
         // accepted, but its content is discarded.
         addDelegate(DISPLAY_BORDER_TAG, new FsNodeBorderHandler() {
            @Override
            public void processNodeBorder(NodeBorderModel model) {
            }
         });
      }
   }
   
   /**
    * Character data outside delegated elements is ignored.
    */
   public void undelegatedCharacters(char[] ch, int start, int length)
   throws SAXException {
   }
   
   /**
    * Runs after every delegate has finished, so the style and border fields collected during
    * parsing are complete here.
    */
   @Override
   public void endDelegation(String uri, String local, String qName) {
      
      //Rebuild the replacement list for our model
      m_Entity.rebuildCache();

      /** Copy over flowsheeting related fields if required */
      if (m_Version < 4) {
         m_Entity.getValueTableStyle().setDisplayingGridLines(m_DrawGrid);
         m_Entity.getValueTableStyle().setBackgroundColour(m_Background);
         // Older files use an explicit font size of 12
         m_Entity.getValueTableStyle().setOverrideDefaultFontSize(true);
         m_Entity.getValueTableStyle().setFontSize(12);
         //Note, the border style is copied over. This means that it is entirely
         //possible that the upgraded value table will have a different border to the original
         //style in the case older style also had a border.
         if (m_Border != null) {
            NodeBorderModel tableStyleBorder = m_Entity.getValueTableStyle().getBorder();
            tableStyleBorder.setStyle(m_Border.getStyle());
            tableStyleBorder.setWidth(m_Border.getWidth());
            tableStyleBorder.setLineColour(m_Border.getLineColour());
            tableStyleBorder.setShadowColour(m_Border.getShadowColour());
         }
      }
      // A version 4 file without a Style element leaves the entity's value table style as it was.
      if (m_Version >= 4 && m_Style != null) {
         ValueTableStyle style = m_Entity.getValueTableStyle();
         style.setAutoScale(m_Style.isAutoScale());
         style.setBackgroundColour(m_Style.getBackgroundColour());
         style.setDisplayingAttributeNames(m_Style.isDisplayingAttributeNames());
         style.setDisplayingGridLines(m_Style.isDisplayingGridLines());
         style.setDisplayingOriginIndicator(m_Style.isDisplayingOriginIndicator());
         style.setDisplayingUnitsOfMeasurement(m_Style.isDisplayingUnitsOfMeasurement());
         style.setFontSize(m_Style.getFontSize());
         style.setOverrideDefaultFontSize(m_Style.isOverrideDefaultFontSize());
         // The border is copied field by field into the style's own border object instead of
         // replacing that object.
         NodeBorderModel nodeBorder = style.getBorder();
         NodeBorderModel loadedBorder = m_Style.getBorder();
         nodeBorder.setStyle(loadedBorder.getStyle());
         nodeBorder.setLineColour(loadedBorder.getLineColour());
         nodeBorder.setShadowColour(loadedBorder.getShadowColour());
         nodeBorder.setWidth(loadedBorder.getWidth());
      }
      
      // This can executed on non-EDT thread during async file opens
      updateAfterLoad(m_Entity);
      // From here on getEntity returns null until the next startDelegation.
      m_Entity = null;
      
      //Tell delegator we are finished
      removeAllDelegates();
   }
   
   /**
    * Post load this method updates the GUI
    * @param entity entity the loaded entity
    */
   private void updateAfterLoad(final ConnectionTypeEntity entity) {
      // Modification tracking stays disabled until this runnable has run on the event thread. It
      // runs later when called off that thread.
      PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable() {

         @Override
         public void run() {
            //Finally, we are done
            entity.enableModified(true);
            entity.updateProps();
         }

      });
	}

   @Override
   public void undelegatedStartElement(String uri, String local, String qName,
         Attributes attrs) throws SAXException {
      
      // A missing or non-numeric Thickness makes Integer.parseInt throw NumberFormatException, not
      // SAXException.
      if ( qName.equals( LINK_TAG ) ) {
         //info for the connections with this port
         m_Entity.setLinkThickness( Integer.parseInt( attrs.getValue(LINK_THICKNESS_TAG) ) );
      }
      else if ( qName.equals( DISPLAY_TEMPLATE_TAG ) ) {
         //Add the display template for the labelled variable
         m_Entity.addDispVarTemplate( attrs.getValue(DISPLAY_TEMPLATE_LABEL_TAG),
               attrs.getValue(DISPLAY_TEMPLATE_VARIABLE_NAME_TAG) );
      }
      else if ( qName.equals( POST_CALCULATION_VARIABLE_TAG ) ) {
         //Do nothing here
      }
      else if ( qName.equals(PORT_TAG) ) {
         //Do nothing here
      }
      else {
         // Any element not claimed by a delegate or listed here aborts the parse.
         throw new SAXException("Unexpected start element "+qName);
      }
   }

   @Override
   public void undelegatedEndElement(String uri, String local, String qName)
         throws SAXException {
      // These end tags need no action. Any other end tag aborts the parse.
      if ( qName.equals( DISPLAY_TEMPLATE_TAG) || qName.equals( POST_CALCULATION_VARIABLE_TAG ) || 
            qName.equals( LINK_TAG) || qName.equals( PORT_TAG) ) {
         
      }
      else {
         throw new SAXException("Unexpected end element "+qName);
      }
   }
   
   /**
    * returns the connection type entity generated from this parser, or the
    * original model supplied to handler.
    * 
    * @return the generated connection type entity
    */
   public ConnectionTypeEntity getEntity() {
      return m_Entity;
   }

}
