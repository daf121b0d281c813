/*
 * Editable combo box listing the grains of the project's saved-variable-sets group, with the given
 * value preselected and typing completion attached to its editor.
 */
package valviza.gpromskit.views;

import javax.swing.text.JTextComponent;

import valviza.commonkit.completion.CompletionManager;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.models.DefaultGrainComboBoxModel;
import valviza.gpromskit.models.GroupDescriptor;
import valviza.util.gui.PSEComboBox;

public class GStoreListEditorCombo extends PSEComboBox
{
	public GStoreListEditorCombo( Project project, String initialValue )
	{
		Group svsGroup = project.findGrain(Group.class, 
			GroupDescriptor.SAVED_VARIABLE_SETS.name);
		// The project must contain that group; this check runs only when assertions are enabled.
		assert ( svsGroup != null );
		
		DefaultGrainComboBoxModel grainComboBoxModel = DefaultGrainComboBoxModel.create(svsGroup);		
		grainComboBoxModel.setSelectedItem(initialValue);
		setModel(grainComboBoxModel);
		
		setEditable(true);
		
		// Completion is attached after setEditable(true), so it binds to the editor's text
		// component, which the cast requires to be a JTextComponent.
		new CompletionManager( grainComboBoxModel.getCompletionQuery() ).attach(
			(JTextComponent)getEditor().getEditorComponent());
	}
}
