/*
 * Extends combo editor control so that the list of choices follows the source ordered set. A
 * propagation graph listener rebuilds the combo model through the model factory on every graph
 * change. The current model's items can also be read back as a set of strings. initListeners must
 * run before the combo has any choices, because it registers the listener and builds the first
 * model.
 */
package valviza.gpromskit.unitspec;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.util.Set;

import javax.swing.ComboBoxModel;

import valviza.gpromskit.propagation.PropagationGraphEvent;
import valviza.gpromskit.propagation.PropagationGraphListener;

/**
 * Controller for {@link OrderedSetComboValueEditor}.
 * <p>
 * This class adds handling of source ordered set changes to combo editor.
 */
public class OrderedSetComboEditorController extends ComboEditorController implements OrderedSetEditorController
{
    private final OrderedSetComboValueEditor m_ComboEditor;
    private final PropagationProvider m_Provider;
    private final OrderedSetComboBoxModelFactory m_ModelFactory;

    private final PropagationGraphListener m_PropagationListener = new PropagationGraphListener()
    {
        @Override
        public void propagationGraphChanged(final PropagationGraphEvent event)
        {
            updateEditorModel();
        }
    };

    public OrderedSetComboEditorController(final SpecificationPanelElement element,
                                           final OrderedSetComboValueEditor comboEditor,
                                           final PropagationProvider provider,
                                           final OrderedSetComboBoxModelFactory modelFactory)
    {
        super(element, comboEditor);
        // All three dependencies are required; a null one raises NullPointerException during
        // construction.
        m_ComboEditor = Preconditions.checkNotNull(comboEditor);
        m_Provider = Preconditions.checkNotNull(provider);
        m_ModelFactory = Preconditions.checkNotNull(modelFactory);
    }

    @Override
    public void initListeners()
    {
        super.initListeners();
        m_Provider.addPropagationListener(m_PropagationListener);
        // The model is built right away so the combo has choices before any graph change arrives.
        updateEditorModel();
    }

    @VisibleForTesting
    void updateEditorModel()
    {
        // The source ordered set text and the provider decide the items. setModel keeps the old
        // selection when an equal item is present, and update then refreshes the editor.
        final ComboBoxModel newModel = m_ModelFactory.createModel(m_ComboEditor.getSourceOrderedSet(), m_Provider);
        m_ComboEditor.setModel(newModel);
        m_ComboEditor.update();
    }

    @Override
    public Set<String> getSourceSetItems()
    {
        final ComboBoxModel model = m_ComboEditor.getValueEditor().getModel();
        // Items are keyed by toString in model order, so elements with the same text collapse into
        // one entry.
        final Set<String> sourceSetItems = Sets.newLinkedHashSetWithExpectedSize(model.getSize());

        for (int i = 0; i < model.getSize(); i++)
        {
            sourceSetItems.add(model.getElementAt(i).toString());
        }

        return sourceSetItems;
    }
}
