/*
 * Builds the editing view for an optimisation entity, with General, Controls, Constraints and
 * Language (text) tabs over one model. Moving to any tab other than Language re-parses the model
 * and re-initialises the three form panes, so edits made in the text show up in the forms. The
 * constructor warns through the notification service when the model reports uninitialised
 * controls. It also adds a listener that revalidates the General pane when the optimisation
 * process changes, and detach removes that listener together with the General pane's own
 * listeners. The static createTextField binds a formatted field to a bean property by reflection.
 */
package valviza.gpromskit.views;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.text.Format;
import java.text.ParseException;

import javax.swing.Action;
import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import valviza.commonkit.completion.CompletionSupport;
import valviza.commonkit.completion.CompletionSupportProvider;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.views.AbstractDocumentEntityView;
import valviza.commonkit.views.AbstractGrainViewFactory;
import valviza.commonkit.views.ComponentView;
import valviza.commonkit.views.GrainView;
import valviza.commonkit.views.GrainViewFactory;
import valviza.commonkit.views.TabChangeEvent;
import valviza.commonkit.views.TabChangeListener;
import valviza.commonkit.views.TextEditorPanel;
import valviza.commonkit.views.UndoRegisteringTabChangeListener;
import valviza.commonkit.views.ViewPanel;
import valviza.docking.DockableComponent;
import valviza.gpromskit.completion.DynamicQuery;
import valviza.gpromskit.models.OptimisationEntity;
import valviza.gpromskit.models.opt.OptimisationEntityAdapter;
import valviza.gpromskit.models.opt.OptimisationProcessEvent;
import valviza.gpromskit.views.opt.ConstraintsPane;
import valviza.gpromskit.views.opt.ControlsPane;
import valviza.gpromskit.views.opt.GeneralPane;
import valviza.notification.NotificationService;
import valviza.util.Debug;
import valviza.util.NumberUtils;
import valviza.util.PSENumericFormat;
import valviza.util.ServiceLocator;

/**
 * Completion support for the view is delegated to the language editor's focus target.
 */
public class OptimisationView extends AbstractDocumentEntityView<OptimisationEntity> implements CompletionSupportProvider {
	/**
	 * Notification key sent with three parameters: a plural suffix, a verb and the comma-joined
	 * control names.
	 */
	private static final String UNINIT_CONTROL_WARNING =
		"valviza.gpromskit.views.OptimisationView.UninitControlWarning";

	private GeneralPane 		m_General = null;
	private ControlsPane 		m_Controls = null;
	private ConstraintsPane 	m_Constraints = null;
	private TextEditorPanel 	m_EditorPanel = null;
	/**
	 * Built from the model and handed to the text editor, which uses it for completion.
	 */
	private DynamicQuery		m_CompletionQuery;
	/**
	 * Kept in a field so that detach removes the same listener instance that the constructor
	 * added.
	 */
	private OptimisationEntityAdapter m_ProcessListener;
	

    /**
     * Pushes each committed value of a formatted field into one bean property, using the
     * property's write method through reflection.
     */
    private static class PropertySetter implements PropertyChangeListener {
    	private Object m_Object;
    	private PropertyDescriptor m_Property;
    	
    	public PropertySetter(Object obj, PropertyDescriptor property) {
    		m_Object = obj;
    		m_Property = property;
    	}
    	
		public void propertyChange(PropertyChangeEvent evt) {
			// JFormattedTextField fires property changes for many properties, and only "value"
			// carries the committed edit.
			if (evt.getPropertyName().equals("value")) {
				Object value = evt.getNewValue();
				// Method.invoke will not convert a Long into an int parameter, so the value is
				// narrowed first; for example 42L becomes Integer 42, and intValue keeps only the
				// low 32 bits.
				if (value instanceof Long) {
					value = ((Long) value).intValue();
				}
				try {
					m_Property.getWriteMethod().invoke(m_Object, value);
				} catch (Exception exc) {
					// A failing setter is only logged, and the field still shows the new text.
					Debug.caught(exc);
				}
			}
		}
    }
	

	public OptimisationView(OptimisationEntity model) {
		super(model);
		ViewPanel<OptimisationEntity> viewPanel = new ViewPanel<OptimisationEntity>(model);
		
        m_General = new GeneralPane(model);
        // Paired with uninstallListeners in detach.
        m_General.installListeners();       
        m_Controls = new ControlsPane(model);
        m_Constraints = new ConstraintsPane(model);
        m_CompletionQuery = EntityViewUtilities.newDynamicVariableQuery(model);
		m_EditorPanel = new TextEditorPanel(model, m_CompletionQuery);
		
		setBareComponent(DockableComponent.STATE_FLOATING, m_EditorPanel.getFocusTarget(), viewPanel);
		// Tabs are found later by their GrainTab, not by fixed position.
		insertTab(GrainTab.GENERAL, m_General);
        insertTab(GrainTab.CONTROLS, m_Controls);        
        insertTab(GrainTab.CONSTRAINTS, m_Constraints);		
		insertTab(GrainTab.LANGUAGE, m_EditorPanel);
		
		viewPanel.revalidate();
		
		initTabListener();
		
		// Example: names {"F1","F2"} give params {"s","are","F1, F2"}, and {"F1"} gives
		// {"","is","F1"}; an empty array sends no warning.
		String[] names = model.getUninitialisedControls();
		if (names.length > 0) {
			StringBuilder buffer = new StringBuilder();
			// A separator follows every name except the last.
			for (int index = 0; index != names.length; ++index) {
				buffer.append(names[index]);
				if (index != names.length - 1) {
					buffer.append(", ");
				}
			}
			String[] params = new String[3];
			if (names.length == 1) {
				params[0] = "";
				params[1] = "is";
			}
			else {
				params[0] = "s";
				params [1] = "are";
			}
			params[2] = buffer.toString();
			ServiceLocator.get(NotificationService.class).notify(UNINIT_CONTROL_WARNING, params);
		}
		
		m_ProcessListener = new OptimisationEntityAdapter() {				
			@Override
			public void optimisationProcessChanged(OptimisationProcessEvent evt) {
				m_General.validate();
				m_General.repaint();
			}
		};
		model.addOptimisationEntityListener(m_ProcessListener);
	}
	
	/**
	 * Registers a re-sync listener and an undo-registering listener on the tab pane.
	 */
	private void initTabListener() {
		getTabbedPane().addTabChangeListeners(new TabChangeListener() {				
			public void tabChanged(TabChangeEvent evt) {
				// Tab changes replayed by undo or redo skip the re-parse and pane
				// re-initialisation.
				if (evt.isUndoingOrRedoing()) return;
				
				// The parse runs before the panes re-initialise from the model.
				if (evt.getNewIndex() != getTabbedPane().indexOfGrainTab(GrainTab.LANGUAGE)) {
					getModel().parse(false);
					m_General.initialise();
					m_Controls.initialise();
					m_Constraints.initialise();
				}
			}
		}, new UndoRegisteringTabChangeListener((ComponentView) this));
	}
	
	@Override
	public void syncDocAndView() {
		super.syncDocAndView();
		// Re-parses after the base sync so the model follows the document text.
		getModel().parse(false);
	}

	@Override
	public Action[] getActions(GrainTab tab) {
		// Only the Language tab contributes actions, and every other tab gets NO_ACTIONS.
		if (tab == GrainTab.LANGUAGE) {
			return m_EditorPanel.getActions();
		}
		else {
			return NO_ACTIONS;
		}
	}

	@Override
	public JTextComponent getTextComponent() {
		return m_EditorPanel.getFocusTarget();
	}

    /**
     * With no formatter given, the other overload picks one from the property's type.
     */
    public static JFormattedTextField createTextField(Object value, String property) {
    	return createTextField(null, value, property);
    }

    /**
     * An explicit formatter wins; otherwise a double property gets the PSENumericFormat service,
     * an int property the integer format, and any other type a default field. If the descriptor
     * cannot be built, the exception is logged and null is returned.
     */
    public static JFormattedTextField createTextField(JFormattedTextField.AbstractFormatter formatter, Object value, String property) {
    	JFormattedTextField text = null;
    	try {
    		// PropertyDescriptor needs a getter and a setter named after the property on value's
    		// class and throws IntrospectionException otherwise; a null value fails here too.
    		PropertyDescriptor prop = new PropertyDescriptor(property, value.getClass());
    		if (formatter != null) {
    			text = new JFormattedTextField(formatter);
    		}
    		else if (prop.getPropertyType() == Double.TYPE) {  		
        		text = new JFormattedTextField((Format) ServiceLocator.get(PSENumericFormat.class));
        	}
        	else if (prop.getPropertyType() == Integer.TYPE) {
        		text = new JFormattedTextField(NumberUtils.getIntegerFormatInstance());
        	}
        	else {
        		text = new JFormattedTextField();
        	}
        	
        	// Passing null arguments calls the no-argument getter to seed the field.
        	text.setValue(prop.getReadMethod().invoke(value, (Object[]) null));
        	text.setColumns(18);
        	// From here on, every committed value is written back to the bean.
        	text.addPropertyChangeListener(new PropertySetter(value, prop) );
        	final JFormattedTextField fText = text;
        	// Commits on every document change, so the bean updates while the user types instead
        	// of only on Enter or focus loss.
        	text.getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent evt) {
					update();
				}

				public void removeUpdate(DocumentEvent evt) {
					update();
				}

				public void changedUpdate(DocumentEvent evt) {
					update();
				}
				
				private void update() {
					// Deferred because changing a document from inside its own notification makes
					// Swing throw IllegalStateException.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							try {
								// commitEdit can reformat the text and move the caret, so the
								// caret position is saved and restored to keep typing in place.
								int dot =fText.getCaret().getDot();
								// Partial input that does not parse throws ParseException, which
								// is ignored; the field keeps its text and the bean keeps its last
								// value.
								fText.commitEdit();
								fText.getCaret().setDot(dot);
							} catch (ParseException e) {}
						}
					});
				}
        	});
    	} catch (Exception exc) {
    		Debug.caught(exc);
    	}
    	
		return text;
    }

	@Override
	public CompletionSupport getCompletionSupport() {
		return m_EditorPanel.getFocusTarget();
	}
	
	/**
	 * Implements the protocol in respect of the model. This method detaches
	 * general panes registered as event listeners.
	 */
	@Override
	public void detach() {
		// The view's own listeners are removed before the base detach.
		m_General.uninstallListeners();
		getModel().removeOptimisationEntityListener(m_ProcessListener);
		super.detach();
	}
	
	/**
	 * Creates a new view for each entity it is given.
	 */
	public static final GrainViewFactory<OptimisationEntity> FACTORY = new AbstractGrainViewFactory<OptimisationEntity>() {
		public GrainView<OptimisationEntity> createView(OptimisationEntity g) {
			return new OptimisationView(g);
		}
    };

}
