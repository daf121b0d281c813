package valviza.gpromskit.views;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import valviza.commonkit.models.GrainProblemKind;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.OrderedList;
import valviza.commonkit.views.PopupProviderPanel;
import valviza.commonkit.views.TextEditorPanel;
import valviza.commonkit.views.ViewPanel;
import valviza.commonkit.views.models.DefaultGrainComboBoxModel;
import valviza.gpromskit.models.GroupDescriptor;
import valviza.gpromskit.models.StreamTypeEntity;
import valviza.util.ErrorService;
import valviza.util.PSEResource;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;

/**
 * Editor with two tabs over one StreamTypeEntity: an ordered list of variable type names and the
 * language text. Edits to the list are written back to the entity through the ListDataListener
 * callbacks unless m_InternalEditing is set.
 */
public class StreamTypeEditorPanel extends ViewPanel<StreamTypeEntity>
                                   implements ChangeListener,
                                              ListDataListener{
   /* Constants used to look-up string resources */
   private static final String PARSE_ERROR_MSG  = "StreamEditorPanel.ParseErrorMessage";
   private static final String PANEL_NAME       = "StreamEditorPanel.PanelName";
   private static final String COMMENT_WARNING  = "StreamEditorPanel.CommentWarning";
   private static final String STREAM_VAR_TYPES_LBL    = "StreamEditorPanel.StreamVariableTypes";
   private static final String VAR_TYPES_LBL   ="StreamEditorPanel.AddVariableType";
   private static final String ERROR_ON_NEW_NAME ="GenericDialogMsg.NewEntityNameError";

   /**
    * The comment warning message string
    */
   private String m_CommentWarning = "";
   /**
    * The stream panel name
    */
   private String m_PanelName = "";
   /**
    * The message reported during parse error
    */
   private String m_ParseErrorMsg = "";
   /**
    * The list of identified stream variable types defined in the stream type
    */
   private StreamVarsList m_OrderedListStreamVariableType = null;
   /**
    * The combo-box of avaliable variable types
    */
   private JComboBox m_ComboAvailVars = null;
   /**
    * The label associated to the selection of stream variable types
    */
   private JLabel m_LblStreamVars = null;
   /**
    * The reference to the stream entity associated to this panel, kept for
    * class methods that need access to it.
    */
   private StreamTypeEntity m_StreamEntity = null;
   /**
    * The associated text editor panel
    */
   private TextEditorPanel m_TextEditor = null;
   /**
    * The associated panel for the intelligent editor
    */
   private JPanel m_PanelIntelEditor = null;
   /**
    * Flag set to true whenever the code is performing internal editing using the list. When set to false
    * the code must synchronize the stream variable types list to the stream type.   
    */
   private boolean m_InternalEditing = false;
   
   /**
    * Private class that implements an ordered list.
    */
   private class StreamVarsList extends OrderedList{
      public StreamVarsList(){
         super( "", PSEResource.getInstance().getString(VAR_TYPES_LBL) );
         addDefaultButtons();
         getTable().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
      }
      
      public void add(int index, Object item){
         DefaultListModel model = (DefaultListModel) getListModel();
         
         // An index of -1 appends to the end of the list.
         if( index == -1 ){
            model.addElement( item );
         }
         else{
            model.add( index, item );
         }         
      }
      
      public void delete(int[] indices){
         DefaultListModel model = (DefaultListModel) getListModel();
         
         // Removes from the last index to the first so that earlier removals do not shift the
         // positions still to be removed; the indices must be in ascending order. Example: for
         // {1,3}, 3 is removed before 1; removing 1 first would move the item at 3 to 2.
         for(int index = indices.length; index != 0; index--){
            model.remove(indices[index-1]);
         }
      }

      public void swap(int i1, int i2){
         DefaultListModel model = (DefaultListModel) getListModel();
         Object swap = model.get( i1 );
         
         // set returns the element it replaced, so swap now holds the old item at i2, which goes
         // to i1. Each set fires contentsChanged, so the entity's field names are rewritten after
         // each step, briefly with the same item at both positions.
         swap = model.set( i2, swap );
         model.set( i1, swap );         
      }
      
      /**
       * Rejects empty names and names that GrainUtilities does not accept for a StreamTypeEntity,
       * showing a warning dialog before returning false.
       */
      protected boolean isValid(Object item){
          String itemStr = item.toString();
          
          if( GrainUtilities.isValidName(StreamTypeEntity.class,itemStr) && 
              itemStr.length() != 0 ){
              return true;
          }

          Object[] msgArgs = {"Variable Type",itemStr};
          PSEOptionPane.showMessageDialog(
            DialogUtilities.getWindowForComponent((Component) null),
            MessageFormat.format( 
                     PSEResource.getInstance().getString(ERROR_ON_NEW_NAME),
                     msgArgs),
            m_PanelName,
            PSEOptionPane.WARNING_MESSAGE);              
         return false;
      }
   }
                                            
   /**
    * Creates a new <CODE>StreamTypeEditorPanel</CODE> instance.
    * @param streamGrain the <CODE>StreamTypeEntity</CODE> associated to the panel
    */
   public StreamTypeEditorPanel(StreamTypeEntity streamGrain){
      /* Let superclass do its part */
      super(streamGrain);
      
      /* If our grain is <CODE>null</CODE> we are in trouble */
      ErrorService.errorIfNull(streamGrain);
      
      /* Cache pointer */
      m_StreamEntity = streamGrain;

      /* Load dialog strings */
      m_ParseErrorMsg    = PSEResource.getInstance().getString( PARSE_ERROR_MSG );
      m_PanelName        = PSEResource.getInstance().getString( PANEL_NAME );
      m_CommentWarning   = PSEResource.getInstance().getString( COMMENT_WARNING );

      /* Create and add our text editor panel */
      m_TextEditor = new TextEditorPanel(streamGrain);
      
      /* Create and add our intelligent editor panel */
      m_PanelIntelEditor = createInteligentEditorPanel( m_StreamEntity );
      
      /* Add our editor panels as new tabs */
      insertTab( GrainTab.VARIABLE_TYPES, new JScrollPane( m_PanelIntelEditor ) );
      insertTab( GrainTab.LANGUAGE, m_TextEditor );
      
      /* Interested on change tab events */
      getTabbedPane().addChangeListener( this );
      
      /* Add our focus listener */
      addFocusListener( 
         new FocusListener(){
            public void focusGained(FocusEvent e){}
            // Reparses only when the text tab is showing and the entity has unparsed changes; list
            // edits are already pushed to the entity as they happen.
            public void focusLost(FocusEvent e){
               if( m_StreamEntity.isModified() && isOnTextEditor() ){
                   m_StreamEntity.parse(false);
               }
            }});
   }
            
   /**
    * The list and the combo-box exist from construction onward, because the constructor builds the
    * list editor.
    */
   public void setEditable(boolean enabled){
      /* Apply to the text editor, the list and the combo-box */
      m_TextEditor.getFocusTarget().setEditable( enabled );
      m_OrderedListStreamVariableType.setEnabled( enabled );
      m_ComboAvailVars.setEnabled( enabled ); 
   }
    
   protected OrderedList getListComponent(){
      return(m_OrderedListStreamVariableType);
   }
    
   /**
    * Creates a JPanel that contains all the required widgets for the inteligent editor.
    * @param streamGrain the <CODE>StreamTypeEntity</CODE> associated to the panel
    * @return a JPanel instance that implements the inteligent editor  
    */
   private JPanel createInteligentEditorPanel(StreamTypeEntity streamGrain){
      /* create list box with local label */
      m_OrderedListStreamVariableType = new StreamVarsList();      
      m_LblStreamVars = new JLabel(PSEResource.getInstance().getString(STREAM_VAR_TYPES_LBL));

      /* Get parent project to populate combo box with available variable types */
      Project parentProj = streamGrain.getProject();
      assert( parentProj != null);
      
      Group varTypesGroup = parentProj.findGrain( Group.class, GroupDescriptor.VAR_TYPES.name);      
      ErrorService.errorIfNull(varTypesGroup);
      
      /* Set combo-box */
      DefaultGrainComboBoxModel testModel = DefaultGrainComboBoxModel.create(varTypesGroup);
      m_ComboAvailVars = m_OrderedListStreamVariableType.getComboBox();
      m_ComboAvailVars.setModel( testModel );
      // Starts with no variable type chosen in the combo-box.
      m_ComboAvailVars.setSelectedIndex( -1 );
      m_ComboAvailVars.setEditable( streamGrain.isWritable() );
      m_ComboAvailVars.setEnabled( streamGrain.isWritable() );
      
      /* Update the list with the components from the stream */
      String [] streamVars = streamGrain.getFieldNames();
                 
      for( String streamVar : streamVars ){
         getListModel().addElement( streamVar );
      }
      
      // -1 when the stream has no field names, so no row is highlighted.
      int selIndex = (streamVars.length > 0) ? 0 : -1;
      
      /* Highlight first variable type */
      m_OrderedListStreamVariableType.getTable().getSelectionModel().setSelectionInterval( selIndex, selIndex );
      
      /* Interested on list change events to keep updated the stream type */
      getListModel().addListDataListener( this );

      /* Create PSE Panel to hold components */
      JPanel panelIntelEditor = new PopupProviderPanel();
      GridBagLayout  gridBagIntelEdit = new GridBagLayout();
      panelIntelEditor.setLayout( gridBagIntelEdit );
      GridBagConstraints gbConstraints = new GridBagConstraints();
      gbConstraints.fill    = GridBagConstraints.NONE;
      gbConstraints.weightx = 0.0;
      gbConstraints.weighty = 0.0;
   
      /* Add defined components to panel */  
      addToGridBag( panelIntelEditor, m_LblStreamVars, gbConstraints, 0, 2, 2, 1, GridBagConstraints.WEST, new Insets(10,10,10,10));
      // The list sits one column right of and one row below its label, and its 0.8 weights with
      // BOTH fill let it take the panel's spare space.
      addToGridBag( panelIntelEditor, m_OrderedListStreamVariableType, gbConstraints, 1, 3, 2, 4, GridBagConstraints.WEST, new Insets(10,10,10,10),
                       0.8,0.8, GridBagConstraints.BOTH );
   
      return( panelIntelEditor );
   }
   
   /**
    * Pushes the visible tab's content into the entity: the text tab is parsed, and the list tab
    * replaces the field names with the list contents.
    */
   public void syncDocAndView(){
      /* Take care of super class */      
      super.syncDocAndView();
      
      if( isOnTextEditor() ){
          m_StreamEntity.parse(false);
      }
      else if( getTabbedPane().isSelectedGrainTab( GrainTab.VARIABLE_TYPES ) ){
          m_StreamEntity.setFieldNames( convertStringArrayFromObjArray(getListModel().toArray()) );
      }
   } 
   
   /**
    * An empty list is reported as a LANGUAGE error on the entity; any non-empty list clears the
    * LANGUAGE problems.
    */
   private void updateIcon(){
      /* Report an error on the stream type when the list of stream variables is empty */      
      List<Problem> problems = 
          ( getListModel().getSize() == 0) ? Problems.singleError("No variables selected.") : Problems.none();
          
      m_StreamEntity.setProblems( GrainProblemKind.LANGUAGE, problems );
   }
 
   /**
    * Returns false and leaves the list untouched when the text does not parse. Otherwise the list
    * is rebuilt from the parsed field names.
    */
   private boolean preParseAndPrepareIntelEditor(){
      /* Parse for consistency */
      m_StreamEntity.parse(false); 
      
      if( m_StreamEntity.hasErrors( GrainProblemKind.LANGUAGE ) ){
          PSEOptionPane.showMessageDialog( this,
                                          m_ParseErrorMsg,
                                          m_PanelName,
                                          PSEOptionPane.INFORMATION_MESSAGE );   
          return( false );
      }
      
      // Suppresses write-back while the list is refilled from the entity, because the refill fires
      // interval events. updateIcon still runs for each event.
      m_InternalEditing = true;
         
      /* Update list */
      getListModel().removeAllElements();
         
      /* Update the list with the components from the stream */
      String [] streamVars = m_StreamEntity.getFieldNames();
                 
      for( String streamVar : streamVars ){
         getListModel().addElement( streamVar );
      }
      
      /* Highlight first variable type */
      m_OrderedListStreamVariableType.getTable().getSelectionModel().setSelectionInterval( 0,0 );
      m_InternalEditing = false;
      
      return( true );
   }
   
   /**
    * Events from sources other than the tabbed pane are ignored.
    */
   public void stateChanged(ChangeEvent e){ 
       if( !(e.getSource() instanceof JTabbedPane) ){
           return;
       }
       
       /* If user changed from the inteligent editor to text editor we need to perform the following steps:
           1- Mark the stream as dirty
           2- Parse for consistency
        */
       if( getTabbedPane().isSelectedGrainTab( GrainTab.LANGUAGE ) ){
           /* Mark stream as modified */
           m_StreamEntity.setModifiedSinceParsed( true );
              
           /* Parse it for consistency */
           m_StreamEntity.parse(false); 

           return;
       }
          
       if( !getTabbedPane().isSelectedGrainTab( GrainTab.VARIABLE_TYPES ) ){
           return;
       }
             
      /* User wants to see/update list box containing var types. Start by resetting variable type
         combo-box. First deal with check for comments in text panel as this is a problem we can not advance */
      m_ComboAvailVars.setSelectedIndex( -1 );

      boolean hasComments = false, hasOnlyComments = false;
          
      // When the comment checks fail, the text is kept and the focus returns to the text editor.
      try{
             hasComments = m_StreamEntity.hasCommentsInText();
             hasOnlyComments = m_StreamEntity.hasOnlyCommentsInText();
          }
       catch( IOException ex){
            getTabbedPane().setSelectedTab( GrainTab.LANGUAGE );
            return;
          }

          /* If stream language is empty then no need to worry about comments */
      String langText = m_StreamEntity.getText().trim();
      
      // Empty text, the bare keyword "IS", or text holding only comments means there are no
      // variable types, so the code falls through and clears the list.
      if( !langText.isEmpty() && 
          !langText.equalsIgnoreCase("IS") && !hasOnlyComments ){
              if( hasComments ){
                  // Rebuilding the list from the parsed names drops comments, so the user is asked
                  // first. A result of 0 goes ahead; any other answer returns to the text tab.
                  if( PSEOptionPane.showConfirmDialog( this, 
                                                       m_CommentWarning, 
                                                       m_PanelName,
                                                       PSEOptionPane.YES_NO_OPTION, 
                                                       PSEOptionPane.WARNING_MESSAGE ) == PSEOptionPane.YES_OPTION){
                      // Switching back to the text tab fires stateChanged again, which marks the
                      // entity modified and reparses it.
                      if( !preParseAndPrepareIntelEditor() ){
                          getTabbedPane().setSelectedTab( GrainTab.LANGUAGE );
                      }
                      
                      return;
                    }
                   else{
                          /* User does not want to proceed editing the stream type in the list inteligent editor, let the focus stick in the text editor */
                          getTabbedPane().setSelectedTab( GrainTab.LANGUAGE );
                          return;
                       }
                }
              else{
                  if( !preParseAndPrepareIntelEditor() ){
                      getTabbedPane().setSelectedTab( GrainTab.LANGUAGE );
                  }
                  
                  return;
                  }
             }

      /* No variable types in the language text, so clear the list */
      getListModel().removeAllElements();
      
      /* Update icon */
      updateIcon();
   }

   public boolean isOnTextEditor(){
       return( getTabbedPane().isSelectedGrainTab( GrainTab.LANGUAGE ) );
   }
   
   /**
    * For list events, field names are written back only for user edits, while the empty-list check
    * runs for every event.
    */
   public void contentsChanged( ListDataEvent e ){
      if( !m_InternalEditing ){
         m_StreamEntity.setFieldNames( convertStringArrayFromObjArray( getListModel().toArray() ) );
      }
      updateIcon();
   }
    
   public void intervalAdded( ListDataEvent e ){
      if( !m_InternalEditing ){
         m_StreamEntity.setFieldNames( convertStringArrayFromObjArray( getListModel().toArray() ) );
      }
      updateIcon();
   }
    
   public void intervalRemoved( ListDataEvent e ){
      if( !m_InternalEditing ){
         m_StreamEntity.setFieldNames( convertStringArrayFromObjArray(getListModel().toArray() ) );
      }
      updateIcon();
   }
    
   /**
    * A null array gives an empty array. Every element must be non-null, because each is converted
    * with toString.
    */
   private String[] convertStringArrayFromObjArray(Object[] objArray){
      if(objArray == null){
         return(new String[0]);
      }
      
      String[] rtnStrArray = new String[objArray.length];
      
      for(int x = 0; x < objArray.length; x++){
         rtnStrArray[x] = objArray[x].toString();
      }
      
      return(rtnStrArray);
   }
      
   private void addToGridBag(Container container, Component comp,
                            GridBagConstraints gbConstraints, int xPos, int yPos,
                            int spanWidth, int spanHeight, int anchor, Insets Insets, 
                            double xWeight, double yWeight, int fill){
      // Works on a copy so that the shared constraints passed in keep their insets.
      GridBagConstraints clonebag=(GridBagConstraints)gbConstraints.clone();
      
      clonebag.insets=Insets;
      addToGridBag(container,comp,clonebag,xPos,yPos,spanWidth,spanHeight,anchor,xWeight,yWeight,fill);
   }

   private void addToGridBag(Container container, Component comp,
                            GridBagConstraints gbConstraints, int xPos, int yPos,
                            int spanWidth, int spanHeight, int anchor, Insets Insets){
      GridBagConstraints clonebag=(GridBagConstraints)gbConstraints.clone();
      clonebag.insets=Insets;
      // Defaults to no fill and zero weights, so the component keeps its preferred size.
      addToGridBag(container,comp,clonebag,xPos,yPos,spanWidth,spanHeight,anchor,0.0,0.0,GridBagConstraints.NONE);
   }

   /**
    * Unlike the overloads, this sets every field on the constraints object it is given.
    */
   private void addToGridBag(Container container, Component comp,
                            GridBagConstraints gbConstraints, int xPos, int yPos,
                            int spanWidth, int spanHeight, int anchor, double xWeight,
                            double yWeight, int fill){
      gbConstraints.gridx=xPos;
      gbConstraints.gridy=yPos;
      gbConstraints.gridwidth=spanWidth;
      gbConstraints.gridheight=spanHeight;
      gbConstraints.anchor=anchor;
      gbConstraints.weightx=xWeight;
      gbConstraints.weighty=yWeight;
      gbConstraints.fill=fill;
      container.add(comp,gbConstraints);
   }

   public TextEditorPanel getTextEditor(){
       return( m_TextEditor );
   }
   
   /**
    * Assumes the OrderedList holds a DefaultListModel; the cast fails otherwise.
    */
   private DefaultListModel getListModel(){
       return( (DefaultListModel) m_OrderedListStreamVariableType.getListModel() );
   }
}
