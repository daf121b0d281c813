/*
 * Table panel for a task's parameter declarations. Column 1 edits the type through a combo of the
 * primitive parameter types plus MODEL, and column 2 completes model names from the task's
 * project. New parameters are written into the task document as text with the default type
 * INTEGER. Each new parameter either opens a new PARAMETER section at the top of the document or
 * follows the last existing declaration.
 */
package valviza.gpromskit.views;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.table.TableColumnModel;

import valviza.commonkit.completion.CompletionCellEditor;
import valviza.gpparser.DeclLanguageElement;
import valviza.gpparser.GpromsTokenUtils;
import valviza.gpparser.LanguageUtilities;
import valviza.gpromskit.completion.ModelNameCompletionQuery;
import valviza.gpromskit.completion.TaskSymbols;
import valviza.gpromskit.models.TaskEntity;
import valviza.gpromskit.models.TaskParameterTableModel;
import valviza.util.StringUtils;
import valviza.util.gui.PSEComboBoxCellEditor;

public class TaskInterfacePanel extends DeclListPanel  {
    
    /**
     * Built once from the primitive types, with MODEL appended last.
     */
    private static final String[] PARAM_TYPES;
    
    static {
        List<String> list = new ArrayList<String>(Arrays.asList(TaskSymbols.PRIMITIVE_PARAMETER_TYPES));
        list.add("MODEL");
        PARAM_TYPES = list.toArray(new String[list.size()]);  
    }

    private final TaskEntity m_Entity;
    
    public TaskInterfacePanel(TaskEntity entity) {
        super(entity, "Task parameters", 55, "parameter");
        m_Entity = entity;
        
        TableColumnModel columnModel = m_Table.getColumnModel();
        columnModel.getColumn(1).setCellEditor(new DefaultCellEditor(new PSEComboBoxCellEditor(PARAM_TYPES)));
        columnModel.getColumn(2).setCellEditor(new CompletionCellEditor(new ModelNameCompletionQuery(m_Entity.getProject())));
        
        m_Table.setReadOnlyCellDisplay(1);
    }

    protected TaskParameterTableModel createTableModel() {
        return new TaskParameterTableModel();
    }

	/**
	 * Names that are not valid identifiers once trimmed, or that are keywords, are rejected with
	 * IllegalArgumentException before the document is touched.
	 */
	protected void addEntry(Object name) {
	    if (!StringUtils.isValidIdentifierAfterTrim(name.toString())) {
	        throw new IllegalArgumentException("incorrect identifier format");
	    }
	    if (GpromsTokenUtils.isKeyword(name.toString())) {
	        throw new IllegalArgumentException("illegal use of keyword");
	    }
        
        // A missing range means the task has no parameter section yet, so one is created at offset
        // 0 holding only this entry.
        if (m_DeclList.getCommentedRange() == null) {
            String indentString = StringUtils.getSpaces(4);
            LanguageUtilities.insertText(m_Entity.getDocument(), 0,
                "PARAMETER\n" + indentString + name + " AS INTEGER", 0);
            return;
        }
        
	    List<DeclLanguageElement> params = m_DeclList.getChildElements();
	    int offset;
	    if (params.isEmpty()) {
	        offset = m_DeclList.getInsertionPoint().getOffset();
	    }
	    else {
	        // Inserting after the last declaration's trailing comment keeps a comment on that line
	        // with its declaration.
	        offset = params.get(params.size() - 1).getCommentedRange().getTrailingCommentEnd();
	    }
	    
	    LanguageUtilities.insertText(m_Entity.getDocument(), offset,
	        name + " AS INTEGER", 4);
	}
}
