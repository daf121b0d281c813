/*
 * Collects text edits against a parsed process document and builds the edited text without
 * modifying the Document itself. Most public methods do one of two things. Some record a patch
 * straight away, such as replacing the INITIAL section or removing SCHEDULE. Others record a value
 * in a per-tweak map that targets the SOLUTIONPARAMETERS section. getPatchedText turns that map
 * into patches, applies every patch to a copy of the document text from the highest offset down,
 * and then restores the earlier patch list. Tweak methods may be called in any order before
 * getPatchedText, and a later call for the same tweak overwrites the earlier value.
 */
package valviza.gpromskit.models.manipulator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.Document;

import valviza.casekit.models.CaseSettings;
import valviza.gpparser.ASTUtils;
import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.LanguageUtilities;
import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.gserver.OutputLevel;
import valviza.util.Debug;
import valviza.util.HashUtils;
import valviza.util.IntegerPair;
import valviza.util.IntegerRange;
import valviza.util.gui.DocumentUtilities;

public class ProcessPatcher
{
    /**
     * Each constant carries the solution-parameter name written as "name := value"; EnumMap
     * iteration follows declaration order, so generated lines appear as IntrinsicTasks,
     * OutputLevel, InitialisationProcedure.
     */
    private enum Tweaks
    {
        INTRINSIC_TASKS("IntrinsicTasks"),
        OUTPUT_LEVEL("OutputLevel"),
        INITIALISATION_PROCEDURE("InitialisationProcedure");
        
        public String m_SolutionParameter;
        
        private Tweaks(final String solutionParameter) { m_SolutionParameter = solutionParameter; }
    }
    
    private static final String OUTPUT_SILENT = Integer.toString(OutputLevel.SILENT.getValue());
    
    private static final String OFF = "OFF";
    
    /**
     * A replacement of the half-open text range [start, end) by m_Text; start equal to end is a
     * pure insertion and empty text a deletion.
     */
    private static class TextPatch implements Comparable<TextPatch>
    {
        public final int m_StartOffset;
        public final int m_EndOffset;
        public final String m_Text;
        
        public TextPatch(final int startOffset, final int endOffset, final String text)
        {
            m_StartOffset = startOffset;
            m_EndOffset = endOffset;
            m_Text = text;
        }
        
        @Override
        public int compareTo(final TextPatch tp)
        {
            if (m_StartOffset<tp.m_StartOffset)
            {
                return -1;
            }
            if (m_StartOffset>tp.m_StartOffset)
            {
                return 1;
            }
            if (m_EndOffset<tp.m_EndOffset)
            {
                return -1;
            }
            if (m_EndOffset>tp.m_EndOffset)
            {
                return 1;
            }
            return m_Text.compareTo(tp.m_Text);
        }
        
        @Override
        public int hashCode() { return HashUtils.hash(m_EndOffset, m_StartOffset, m_Text); }
        
        @Override
        public boolean equals(final Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if (!(obj instanceof TextPatch))
            {
                return false;
            }
            final TextPatch other = (TextPatch)obj;
            if (m_EndOffset!=other.m_EndOffset)
            {
                return false;
            }
            if (m_StartOffset!=other.m_StartOffset)
            {
                return false;
            }
            return other.m_Text.equals(m_Text);
        }
    }
    
    private final Document m_Doc;
    private final ASTWithOffset m_AST;
    /**
     * Null when the process has no SOLUTIONPARAMETERS section, which makes getPatchedText insert a
     * whole new section instead of editing one.
     */
    private final ASTWithOffset m_SolParamAST;
    private final int m_SolParamSectionEnd;
    /**
     * Values to write into SOLUTIONPARAMETERS; these become patches only when getPatchedText runs.
     */
    private final EnumMap<Tweaks,String> m_SolutionParameterTweaks = new EnumMap<>(Tweaks.class);
    private List<TextPatch> m_Patches = new ArrayList<>();
    
    public ProcessPatcher(final Document doc, final ASTWithOffset ast)
    {
        m_Doc = doc;
        m_AST = ast;
        m_SolParamAST = LanguageUtilities.findChildWithID(m_AST, GpromsTokenTypes.KW_solutionparameters);
        m_SolParamSectionEnd = LanguageUtilities.findSectionEnd(m_Doc, m_AST, GpromsTokenTypes.KW_solutionparameters);
    }
    
    public void overrideInitialisationProcedure(final CaseSettings.InitialisationProcedureOption ip)
    {
        m_SolutionParameterTweaks.put(Tweaks.INITIALISATION_PROCEDURE, ip.name());
    }
    
    public void makeInitialSteadyState()
    {
        final String text = "\nINITIAL\n  STEADY_STATE\n\n";
        final IntegerRange section = LanguageUtilities.findSection(m_Doc, m_AST, ProcessEntityManipulator.SECTION_ORDER, GpromsTokenTypes.KW_initial);
        addPatch(section.start, section.end, text);
    }
    
    public void makeOutputLevelSilent()
    {
        m_SolutionParameterTweaks.put(Tweaks.OUTPUT_LEVEL, OUTPUT_SILENT);
    }
    
    public void ignoreSchedule()
    {
        removeSection(GpromsTokenTypes.KW_schedule);
    }
    
    public void ignoreIntrinsicTasks()
    {
        m_SolutionParameterTweaks.put(Tweaks.INTRINSIC_TASKS, OFF);
    }
    
    public String getPatchedText()
    {
        // createPatchForSolutionParameterSection appends to m_Patches, so the list is saved and
        // restored; otherwise each call would add the solution-parameter patches again.
        final List<TextPatch> savedPatches = new ArrayList<>(m_Patches);
        createPatchForSolutionParameterSection();
        final List<TextPatch> patches = new ArrayList<>(m_Patches);
        m_Patches = savedPatches;
        // Applying from the highest offset down keeps earlier offsets valid: with patches at
        // (10,20) and (50,60), replacing 50..60 first leaves 10..20 where it was.
        Collections.sort(patches, Collections.reverseOrder());
        try
        {
            final StringBuilder sb = new StringBuilder(DocumentUtilities.getText(m_Doc));
            for (final TextPatch patch : patches)
            {
                sb.replace(patch.m_StartOffset, patch.m_EndOffset, patch.m_Text);
            }
            return sb.toString();
        }
        catch (final StringIndexOutOfBoundsException ex)
        {
            Debug.caught(ex);
            return null;
        }
    }
    
    private void removeSection(final int sectionToken)
    {
        final IntegerRange range = LanguageUtilities.findSection(m_Doc, m_AST, ProcessEntityManipulator.SECTION_ORDER, sectionToken);
        addPatch(range.start, range.end, "");
    }
    
    private void createPatchForSolutionParameterSection()
    {
        if (null==m_SolParamAST)
        {
            createSolParamSectionIfNecessary();
        }
        else
        {
            updateSolParamSection();
        }
    }
    
    /**
     * With OUTPUT_LEVEL alone set, this builds "\nSOLUTIONPARAMETERS\n  OutputLevel := " plus the
     * silent level value plus "\n\n", inserted at the offset where the section belongs in
     * SECTION_ORDER; nothing is inserted when no tweak was requested.
     */
    private void createSolParamSectionIfNecessary()
    {
        if (m_SolutionParameterTweaks.isEmpty())
        {
            return;
        }
        String text = "\nSOLUTIONPARAMETERS\n";
        for (final Map.Entry<Tweaks,String> tweak : m_SolutionParameterTweaks.entrySet())
        {
            final String paramName = tweak.getKey().m_SolutionParameter;
            text += "  "+paramName+" := "+tweak.getValue()+"\n";
        }
        text += "\n";
        final int offset = LanguageUtilities.findInsertionPoint(m_Doc, m_AST, ProcessEntityManipulator.SECTION_ORDER, GpromsTokenTypes.KW_solutionparameters);
        addPatch(offset, offset, text);
    }
    
    private void updateSolParamSection()
    {
        assert null!=m_SolParamAST;
        for (final Map.Entry<Tweaks,String> tweak: m_SolutionParameterTweaks.entrySet())
        {
            final String paramName = tweak.getKey().m_SolutionParameter;
            patchSolutionParameter(paramName, tweak.getValue());
        }
    }
    
    /**
     * Every existing assignment to the parameter has only its value range replaced, so each
     * duplicate is overwritten; if none exists, a new assignment line is inserted at the section
     * end.
     */
    private void patchSolutionParameter(final String paramName, final String value)
    {
        final List<IntegerPair> rangeList = findTopLevelSolutionParameter(paramName);
        if (!rangeList.isEmpty())
        {
            for (final IntegerPair range : rangeList)
            {
                addPatch(range.first, range.second, value);
            }
        }
        else
        {
            final String text = "\n  "+paramName+" := "+value+"\n\n";
            addPatch(m_SolParamSectionEnd, m_SolParamSectionEnd, text);
        }
    }
    
    /**
     * Searches only the direct children of the section for an assignment whose identifier matches,
     * and returns the offset range of each matched value.
     */
    private List<IntegerPair> findTopLevelSolutionParameter(final String parameterName)
    {
        assert null!=m_SolParamAST;
        assert null!=parameterName;
        final ASTUtils.FindMultipleVisitor visitor = new ASTUtils.FindMultipleVisitor();
        final int[] tokens = new int[] { GpromsTokenTypes.TX_ASGN, GpromsTokenTypes.TX_IDENT };
        final String[] textArray = new String[] { null, parameterName };
        ASTUtils.find(visitor, m_SolParamAST.getFirstChild(), tokens, textArray, ASTUtils.Depth.SHALLOW);
        final List<IntegerPair> offsetPairList = new ArrayList<>();
        final List<ASTWithOffset[]> found = visitor.getResult();
        for (final ASTWithOffset[] astPath : found)
        {
            // The last node on the match path is the identifier, and its next sibling is the
            // assigned value.
            final ASTWithOffset outputLevelNode = astPath[astPath.length-1];
            final ASTWithOffset valueNode = outputLevelNode.getNextSibling();
            int beginOffset = valueNode.getStartOffset();
            int endOffset = valueNode.getEndOffset();
            // When the value node has a child, the range ends at that child's end offset instead
            // of the value node's own end.
            if (null!=valueNode.getFirstChild())
            {
                endOffset = valueNode.getFirstChild().getEndOffset();
            }
            offsetPairList.add(IntegerPair.of(beginOffset, endOffset));
        }
        return offsetPairList;
    }
    
    private void addPatch(final int from, final int to, final String newText)
    {
        m_Patches.add(new TextPatch(from, to, newText));
    }
}
