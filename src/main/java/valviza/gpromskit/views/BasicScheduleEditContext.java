/*
 * Adapts one ScheduleEntity to the ScheduleEditContext interface that schedule editing uses. It
 * builds gPROMS-language editor panes, writes edited text back to the entity, and answers lookups:
 * reachable saved variable sets and tasks, task parameters, selector allowed values and task-local
 * variables. Completion queries come from CompletionQueryFactory for the held entity; for targeted
 * completion, keywords are filtered out. Lookups across projects walk the project search tree of
 * the entity's project. Selector values and local variables depend on whether the entity is a
 * TaskEntity or a ProcessEntity.
 */
package valviza.gpromskit.views;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.undo.UndoManager;

import valviza.commonkit.completion.CompletionManager;
import valviza.commonkit.completion.CompletionResultItem;
import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.DocumentEntity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainReference;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.CompletionEditorPane;
import valviza.gPROMS.IModelSelector;
import valviza.gpparser.ParseFailedException;
import valviza.gpromskit.completion.AbstractSymbols;
import valviza.gpromskit.completion.AttributeResultItem;
import valviza.gpromskit.completion.CompletionQueryFactory;
import valviza.gpromskit.completion.GpromsCompletionContext;
import valviza.gpromskit.completion.GpromsCompletionQuery;
import valviza.gpromskit.completion.GpromsTaskQuery;
import valviza.gpromskit.completion.SymbolCategoryFilter;
import valviza.gpromskit.completion.Symbols;
import valviza.gpromskit.completion.TaskSymbols;
import valviza.gpromskit.models.AbstractGpromsProject;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.SavedVariableSetEntity;
import valviza.gpromskit.models.ScheduleEntity;
import valviza.gpromskit.models.TaskEntity;
import valviza.gpromskit.util.ObjectServerUtils;
import valviza.schedule.ScheduleEditContext;
import valviza.util.Pair;
import valviza.util.StringUtils;
import valviza.util.comparators.AlphaNumericComparator;

/**
 * Holds a single ScheduleEntity for its lifetime, and every method reads or writes through it.
 */
final class BasicScheduleEditContext implements ScheduleEditContext
{
    
    private final ScheduleEntity m_ScheduleEntity;

    public BasicScheduleEditContext(ScheduleEntity scheduleEntity)
    {
        m_ScheduleEntity = scheduleEntity;
    }

    /**
     * Any ParseFailedException raised by the entity for text that does not parse reaches the
     * caller unchanged.
     */
    @Override
    public void setScheduleText(String newContent) throws ParseFailedException
    {
        m_ScheduleEntity.setScheduleText(newContent);
    }

    @Override
    public EditorBuilder createEditor(final String initialText)
    {
        // m_Editable and m_ShowCompletionKeywords are read when build() runs, not when
        // createEditor is called, so builder settings made before build() take effect.
        return new EditorBuilder()
        {

            @Override
            public JEditorPane build()
            {
                // The pane's own query includes keywords whether or not the editor turns out to be
                // editable.
                CompletionEditorPane editor = new CompletionEditorPane("text/gproms", initialText,
                        CompletionQueryFactory.createFrom(m_ScheduleEntity));

                if (m_Editable)
                {
                    // Undo support is added only to editable panes; storing the manager under the
                    // "undo-manager" document property lets other code holding the document find
                    // it.
                    UndoManager undoManager = new UndoManager();
                    editor.getDocument().putProperty("undo-manager", undoManager); //$NON-NLS-1$
                    editor.getDocument().addUndoableEditListener(undoManager);

                    // Passing null as the option means no category filter, so the attached
                    // completion only excludes keywords.
                    CompletionManager completion = new CompletionManager(m_ShowCompletionKeywords
                            ? CompletionQueryFactory.createFrom(m_ScheduleEntity)
                            : getNoKeywordQuery(null));
                    completion.attach(editor);
                }

                // shrink the caret to a single pixel
                if (editor.getCaret() instanceof Rectangle)
                {
                    Rectangle extCaret = (Rectangle) editor.getCaret();
                    extCaret.setSize(1, 1);
                }

                // Editability is set last, after the undo and completion listeners are in place.
                editor.setEditable(m_Editable);

                return editor;
            }
        };
    }

    @Override
    public List<String> getReachableSavedVariableSets()
    {
        // The search tree covers the entity's own project and the projects it references; a
        // project that is not an AbstractGpromsProject makes the cast throw ClassCastException.
        Project[] referencedProjects = ((AbstractGpromsProject)m_ScheduleEntity.getProject()).getProjectSearchTree();

        List<Grain> svsList = new ArrayList<Grain>();

        for (Project project : referencedProjects)
        {
            // Names keep search-tree order, and a name found in two projects appears twice.
            svsList.addAll(project.getMatchingDescendants(Grain.class,
                    Predicates.instanceOf(SavedVariableSetEntity.class)));
        }

        return getGrainNames(svsList);
    }

    @Override
    public List<String> getReachableTasks()
    {
        Project[] referencedProjects = ((AbstractGpromsProject)m_ScheduleEntity.getProject()).getProjectSearchTree();

        List<TaskEntity> taskList = new ArrayList<TaskEntity>();
        for (Project project : referencedProjects)
        {
            taskList.addAll(project.getMatchingDescendants(TaskEntity.class));
        }

        return getGrainNames(taskList);
    }

    @Override
    public List<Pair<String, String>> getTaskParameters(String taskName)
    {
        // Null is returned for a null name or an unresolved task, unlike the empty list for a task
        // without parameters.
        if (taskName == null)
            return null;

        TaskEntity task = GrainReference.resolve(m_ScheduleEntity.getProject(), taskName, TaskEntity.class);
        if (task == null)
            return null;

        List<Pair<String, String>> result = new ArrayList<Pair<String, String>>();
        TaskSymbols taskSyms = TaskSymbols.getSymbolsFor(task, m_ScheduleEntity.getProject());
        for (CompletionResultItem aSymbol : taskSyms.getSymbols(SymbolCategory.PARAMETER))
        {
            String identifier = aSymbol.getItemText();
            // Assumes every PARAMETER symbol is an AttributeResultItem.
            String type = ((AttributeResultItem) aSymbol).getTypeName();
            // A non-primitive type such as Pump becomes "MODEL Pump", while primitive types pass
            // through unchanged.
            if (!Arrays.asList(TaskSymbols.PRIMITIVE_PARAMETER_TYPES).contains(type))
            {
                type = "MODEL " + type;
            }
            result.add(Pair.of(identifier, type));
        }

        return result;
    }

    /**
     * Returns one name per grain, in list order.
     */
    private List<String> getGrainNames(List<? extends Grain> svsList)
    {
        List<String> result = new ArrayList<String>(svsList.size());

        for (Grain svs : svsList)
        {
            result.add(svs.getName());
        }
        return result;
    }

    @Override
    public GpromsCompletionQuery getCompletionQuery(CompletionType type)
    {
        return this.getNoKeywordQuery(type);
    }

    /**
     * Builds a general-context query, maps the option to a category filter, and combines that
     * filter with keyword exclusion.
     */
    private GpromsCompletionQuery getNoKeywordQuery(CompletionType option)
    {
        GpromsCompletionQuery query = (GpromsCompletionQuery) CompletionQueryFactory.createFrom(m_ScheduleEntity);
        query.setContext(GpromsCompletionContext.GENERAL);

        Predicate<CompletionResultItem> filter = null;
        if (option != null)
        {
            switch (option)
            {
            case SELECTORS:
                filter = SymbolCategoryFilter.createSelectorFilter();
                break;

            case VARIABLES:
                filter = SymbolCategoryFilter.createVariableFilter();
                break;

            case VARS_PARAMS:
                filter = SymbolCategoryFilter.createVariableAndParameterFilter();
                break;

            case UNIT_PORTS:
                filter = SymbolCategoryFilter.createUnitAndPortFilter();
                break;

            default:
                break;
            }
        }

        // With VARIABLES, an item is kept only if it is not a keyword and passes the variable
        // filter; with null or an unmapped option, only the keyword exclusion applies.
        filter = (filter == null) ? GpromsCompletionQuery.EXCLUDE_KEYWORDS_FILTER : Predicates.and(
                GpromsCompletionQuery.EXCLUDE_KEYWORDS_FILTER, filter);
        query.setFilter(filter);

        return query;
    }

    @Override
    public String[] getSelectorValues(String selectorPath)
    {
        BaseModelEntity resolveScope = null;
        // For a task, a path of at least two elements is resolved through its containing symbols
        // to the model entity that owns the selector, and then only the last element is looked up
        // there.
        if (m_ScheduleEntity instanceof TaskEntity)
        {
            String[] splitPath = StringUtils.splitPaths(selectorPath);

            if (splitPath.length >= 2)
            {
                GpromsTaskQuery query = new GpromsTaskQuery((TaskEntity) m_ScheduleEntity, m_ScheduleEntity.getProject());
                Symbols syms = query.getContainingSymbols(splitPath);
                if (syms instanceof AbstractSymbols)
                {
                    AbstractSymbols absSymbols = (AbstractSymbols) syms;
                    DocumentEntity entity = absSymbols.getEntity();
                    if (entity instanceof BaseModelEntity)
                    {
                        resolveScope = (BaseModelEntity) entity;
                        // For example, "A.B.Sel" is looked up as "Sel" in the entity found for the
                        // path; a single-element path leaves the scope null.
                        selectorPath = splitPath[splitPath.length - 1];
                    }
                }
            }
        }
        else if (m_ScheduleEntity instanceof ProcessEntity)
            resolveScope = (ProcessEntity) m_ScheduleEntity;

        // Null is returned for other entity kinds and for task paths that did not resolve to a
        // BaseModelEntity.
        if (resolveScope == null)
            return null;

        IModelSelector ms = ObjectServerUtils.resolveSelector(resolveScope, selectorPath);
        if (null == ms)
            return null;

        return ObjectServerUtils.getAllowedValues(ms);
    }

    @Override
    public String[] getLocalVariables()
    {
        // Only task entities have local variables here; any other entity throws.
        if (!(m_ScheduleEntity instanceof TaskEntity))
            throw new UnsupportedOperationException();

        TaskEntity taskEntity = (TaskEntity) m_ScheduleEntity;

        TaskSymbols taskSyms;
        Collection<CompletionResultItem> symbolsInCategory;
        taskSyms = TaskSymbols.getSymbolsFor(taskEntity, m_ScheduleEntity.getProject());
        symbolsInCategory = taskSyms.getSymbols(SymbolCategory.VARIABLE);

        int numSyms = symbolsInCategory.size();
        String[] result = new String[numSyms];
        int index = 0;
        for (CompletionResultItem item : symbolsInCategory)
        {
            result[index++] = ((AttributeResultItem) item).getItemText();
        }

        // Names are sorted with a case-sensitive alphanumeric order.
        Arrays.sort(result, AlphaNumericComparator.CASE_MATTERS);
        return result;
    }

    @Override
    public boolean isEditable()
    {
        // Editability follows whether the entity is writable, independent of any builder flag.
        return m_ScheduleEntity.isWritable();
    }
}
