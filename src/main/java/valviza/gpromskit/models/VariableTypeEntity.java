/*
 * Wraps a variable type held by a server object, keeping its default value, bounds and units in
 * local caches and mirroring value and unit changes back to that server object. Values are read
 * lazily through the narrowed server object, and parse clears the numeric caches so the next read
 * fetches fresh values. Setters push to the server object first, then optionally call
 * updateDocument, which revalidates, regenerates the language text and marks the entity modified.
 * Search and replace work on the formatted column strings, and replacement runs on the Swing event
 * thread while the caller waits for its count.
 */
package valviza.gpromskit.models;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.omg.CORBA.IntHolder;
import org.xml.sax.helpers.AttributesImpl;

import valviza.commonkit.models.Group;
import valviza.commonkit.models.SearchMonitor;
import valviza.commonkit.models.SearchObject;
import valviza.commonkit.models.metrology.SymbolOnlyUomFormatter;
import valviza.commonkit.models.metrology.UomChoice;
import valviza.commonkit.models.metrology.UomFormatter;
import valviza.commonkit.models.metrology.XmlUomChoiceStore;
import valviza.gPROMS.IMajorEntity;
import valviza.gPROMS.IMajorEntityPackage.MajorEntityKind;
import valviza.gPROMS.IVariableTypeEntity;
import valviza.gPROMS.IVariableTypeEntityHelper;
import valviza.grain.event.GrainRenameEvent;
import valviza.grain.eventbus.event.VariableTypeModifiedEvent;
import valviza.metrology.core.Metrology;
import valviza.util.InvalidSearchException;
import valviza.util.PSENumericFormat;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.Searcher;
import valviza.util.ServiceLocator;
import valviza.util.WriteContext;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.xml.PSEXMLWriter;
import valviza.util.xml.XMLHandlerDelegate;

public class VariableTypeEntity extends AbstractMajorEntity implements PublishableGrain {

    public static final String KERNEL_MESSAGE_TYPE = "VARIABLE TYPE";
    public static final MajorEntityKind MEK = MajorEntityKind.MNK_VARIABLE_TYPE;

    public static final String DEFAULT_LANGUAGE_TEXT = "= 0.5 : 0 : 1.0";

    /**
     * A null cache means "not fetched yet": each getter fills its field from the server object on
     * first use, and parse resets all three to null.
     */
    private Double m_CacheDefaultValue = null;
    private Double m_CacheLowerBoundValue = null;
    private Double m_CacheUpperBoundValue = null;
    /**
     * Null until first requested; getUomChoice then loads it from the server's unit symbol, while
     * setUomChoice can set a richer choice that rebuildCache keeps only while its symbol matches
     * the server.
     */
    private UomChoice m_UomChoice = null;

    /**
     * Held only here, not on the server object, and not reset by parse, so it survives reparsing
     * and is persisted solely through writeXML.
     */
    private boolean m_IsDelta = false;

    public VariableTypeEntity(IMajorEntity entityRef) {
        super(entityRef);
    }

    public VariableTypeEntity(String name) {
        super(name);
    }

    @Override
    public MajorEntityKind getMEK() {
        return MEK;
    }

    @Override
    protected final void preparse() {
        setServerObjectInitialised(true);
    }

    @Override
    public boolean parse(boolean strict) {
        boolean rtn = super.parse(strict);
        rebuildCache();
        return rtn;
    }

    @Override
    public String getDefaultLanguageText() {
        return DEFAULT_LANGUAGE_TEXT;
    }

    /**
     * Comparing the formatted symbol of the kept choice with the formatted server choice decides
     * reuse: for example a choice showing "kg" stays while the server still says "kg", but is
     * dropped if the text now says "g", and the next getUomChoice reloads it.
     */
    private void rebuildCache() {
        m_CacheDefaultValue = null;
        m_CacheLowerBoundValue = null;
        m_CacheUpperBoundValue = null;
        // A choice set by name (e.g. from a UomRef) is kept while the parsed units still match it.
        if (m_UomChoice != null && !getUomSymbol().equals(
                createSymbolOnlyUomFormatter().resolveAndFormat(loadUomChoiceFromObjectServer()))) {
            m_UomChoice = null;
        }
    }

    public double getDefaultValue() {
        if (m_CacheDefaultValue == null) {
            m_CacheDefaultValue = getVtServerObject().GetDefaultValue();
        }
        return m_CacheDefaultValue.doubleValue();
    }

    private IVariableTypeEntity getVtServerObject() {
        return IVariableTypeEntityHelper.narrow(getServerObject());
    }

    public double getLowerBound() {
        if (m_CacheLowerBoundValue == null) {
            m_CacheLowerBoundValue = getVtServerObject().GetLowerBound();
        }
        return m_CacheLowerBoundValue.doubleValue();
    }

    public double getUpperBound() {
        if (m_CacheUpperBoundValue == null) {
            m_CacheUpperBoundValue = getVtServerObject().GetUpperBound();
        }
        return m_CacheUpperBoundValue.doubleValue();
    }

    /**
     * Goes through getUomChoice, so the first call may load the choice from the server object.
     */
    public String getUomSymbol() {
        return createSymbolOnlyUomFormatter().resolveAndFormat(getUomChoice());
    }

    private static UomFormatter createSymbolOnlyUomFormatter() {
        Metrology metrology = ServiceLocator.get(Metrology.class);
        return new SymbolOnlyUomFormatter(metrology, false);
    }

    /**
     * Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, so setting the
     * same value again skips the server call and the document update, while a sign change of zero
     * does not.
     */
    public void setDefaultValue(double defaultValue, boolean updateDoc) {
        if (m_CacheDefaultValue == null || Double.compare(m_CacheDefaultValue.doubleValue(), defaultValue) != 0) {
            getVtServerObject().SetDefaultValue(defaultValue);
            m_CacheDefaultValue = defaultValue;
            if (updateDoc)
                updateDocument();
        }
    }

    public void setDefaultValue(double defaultValue) {
        this.setDefaultValue(defaultValue, true);
    }

    public void setLowerBound(double lowerBound, boolean updateDoc) {
        if (m_CacheLowerBoundValue == null || Double.compare(m_CacheLowerBoundValue.doubleValue(), lowerBound) != 0) {
            getVtServerObject().SetLowerBound(lowerBound);
            m_CacheLowerBoundValue = lowerBound;
            if (updateDoc)
                updateDocument();
        }
    }

    public void setLowerBound(double lowerBound) {
        setLowerBound(lowerBound, true);
    }

    @Override
    public void setModified() {
        super.setModified();
        if (getProject() != null && isEnableModified()) {
            // Publish on every modification so that all listeners are notified.
            publishGrainModified(new VariableTypeModifiedEvent(this));
        }
    }

    @Override
    protected void realSetName(String newName) {
        String oldName = getName();
        super.realSetName(newName);
        if (isEnableModified()) {
            publishGrainModified(new GrainRenameEvent(this, oldName, newName));
        }
    }

    @Override
    public void publishGrainModified() {
        publishGrainModified(new VariableTypeModifiedEvent(this));
    }

    @Override
    public void loadFinished() {
        super.loadFinished();
        // Tell the other grains that a variable type was added.
        publishGrainModified();
    }

    @Override
    protected void doDeletion() {
        // Tell the other grains that a variable type was deleted.
        publishGrainModified();
        super.doDeletion();
    }

    public void setUpperBound(double upperBound, boolean updateDoc) {
        if (m_CacheUpperBoundValue == null || Double.compare(m_CacheUpperBoundValue.doubleValue(), upperBound) != 0) {
            getVtServerObject().SetUpperBound(upperBound);
            m_CacheUpperBoundValue = upperBound;
            if (updateDoc)
                updateDocument();
        }
    }

    public void setUpperBound(double upperBound) {
        setUpperBound(upperBound, true);
    }

    /**
     * Objects.equal treats two nulls as equal; a changed choice is first stored locally and then
     * its formatted symbol is pushed, because getUomSymbol reads the stored field.
     */
    public void setUomChoice(UomChoice uomChoice, boolean updateDoc) {
        if (!Objects.equal(m_UomChoice, uomChoice)) {
            m_UomChoice = uomChoice;
            setUomOnServerObject(getUomSymbol());
            if (updateDoc) {
                updateDocument();
            }
        }
    }

    @VisibleForTesting
    protected void setUomOnServerObject(String uomSymbol) {
        getVtServerObject().SetUnitsOfMeasurement(uomSymbol);
    }

    public void setUomChoice(UomChoice uomChoice) {
        setUomChoice(uomChoice, true);
    }

    public UomChoice getUomChoice() {
        if (m_UomChoice == null) {
            m_UomChoice = loadUomChoiceFromObjectServer();
        }
        return m_UomChoice;
    }

    private UomChoice loadUomChoiceFromObjectServer() {
        String uomSymbol = getVtServerObject().GetUnitsOfMeasurement();
        // A missing server symbol becomes an empty string so UomChoice.createFromSymbol always
        // gets a non-null argument.
        return UomChoice.createFromSymbol(uomSymbol == null ? "" : uomSymbol);
    }

    public boolean isDelta() {
        return m_IsDelta;
    }

    /**
     * Unlike the numeric setters there is no change check, so setDelta with updateDoc true always
     * regenerates the text and marks the entity modified.
     */
    public void setDelta(boolean isDelta, boolean updateDoc) {
        m_IsDelta = isDelta;
        if (updateDoc)
            updateDocument();
    }

    public void setDelta(boolean isDelta) {
        setDelta(isDelta, true);
    }

    @Override
    public String getStringRepresentation() {
        return getVtServerObject().GetStringRepresentation();
    }

    @Override
    public void export(PrintWriter out) {
        exportSpecial(out, "DECLARE TYPE");
    }

    public final void setLanguageText() {
        setText(getStringRepresentation());
    }

    /**
     * Order matters: problems are recomputed from the current values before the text is
     * regenerated from the server's string representation, and setModified runs last so listeners
     * see the updated text.
     */
    private void updateDocument() {
        setLanguageProblems(Problems.none());
        setLanguageText();
        setModified();
    }

    @Override
    public void writeXML(PSEXMLWriter writer, WriteContext context) throws java.io.IOException {
        // Make sure we have parsed the contents so we are not writing stale contents
        parseOnAWT();
        AttributesImpl attrs = new AttributesImpl();
        PSEXMLWriter.addAttr(attrs, "name", getName());
        // Legacy output omits both the version attribute and the Delta element, so the delta flag
        // is lost when writing in the legacy format.
        if (!context.isLegacyVersion()) {
            PSEXMLWriter.addAttr(attrs, "version", getDocumentVersion());
        }
        writer.startElement("VariableTypeEntity", attrs);
        writeXMLDescription(writer);
        writeXMLProperties(writer, context);
        writer.writeElement("DefaultValue", Double.toString(getDefaultValue()));
        writer.writeElement("MinValue", Double.toString(getLowerBound()));
        writer.writeElement("MaxValue", Double.toString(getUpperBound()));
        new XmlUomChoiceStore(writer, context, createSymbolOnlyUomFormatter())
                .store(getUomChoice());
        if (!context.isLegacyVersion()) {
            writeDelta(writer);
        }
        writer.endElement("VariableTypeEntity");
    }

    @Override
    public int getDocumentVersion() {
        return 2;
    }

    /**
     * Writes Delta only when the flag is set; absence of the element means false.
     */
    private void writeDelta(PSEXMLWriter writer) throws IOException {
        if (!isDelta()) {
            return;
        }
        final AttributesImpl attributes = new AttributesImpl();
        PSEXMLWriter.addAttr(attributes, "value", "on");
        writer.emptyElement("Delta", attributes);
    }

    @Override
    public XMLHandlerDelegate getSAXHandler() {
        return new VariableTypeEntityHandler(this);
    }

    @Override
    public SearchObject[] searchContents(Map<String, Boolean> searchOptions, Searcher searcher, String replace, IntHolder numReplaced, SearchMonitor searchMonitor) throws InvalidSearchException {
        SearchObject[] matches = searchColumns(searcher);
        if (searchOptions.get("searchAndReplace").equals(Boolean.TRUE)) {
            numReplaced.value += replaceAllOnEdt(matches, replace);
        }
        return matches;
    }

    /**
     * Searches the formatted values of the searchable columns.
     *
     * @return the search matches if any.
     */
    private SearchObject[] searchColumns(Searcher searcher) {
        String[] columnValues = getSearchableColumnValues();
        List<VariableTypeSearchObject> matchList = new ArrayList<>();

        for (VariableTypeColumnName column : VariableTypeSearchObject.SEARCHABLE_COLUMNS) {
            String value = getSearchStringForColumn(column);
            Searcher.FindResult findResult = searcher.find(value.toCharArray(), 0, value.length());

            while (!findResult.equals(Searcher.FindResult.NOT_FOUND)) {
                VariableTypeSearchObject searchObj =
                        new VariableTypeSearchObject(searcher.getSearchString(), findResult.offset, findResult.offset, column, columnValues);
                matchList.add(searchObj);

                // No point in searching the whole thing again.
                int startFrom = findResult.offset + searcher.getSearchString().length();
                // A restart point equal to the length is still searched; only one past the end
                // stops the loop without calling find.
                if (startFrom > value.length()) {
                    findResult = Searcher.FindResult.NOT_FOUND;
                } else {
                    findResult = searcher.find(value.toCharArray(), startFrom, value.length());
                }
            }
        }

        return matchList.toArray(new SearchObject[matchList.size()]);
    }

    /**
     * Built once per search, in SEARCHABLE_COLUMNS order, so every search object shares a
     * consistent snapshot of the column texts.
     */
    private String[] getSearchableColumnValues() {
        String[] columnValues = new String[VariableTypeSearchObject.SEARCHABLE_COLUMNS.size()];

        int i = 0;
        for (VariableTypeColumnName column : VariableTypeSearchObject.SEARCHABLE_COLUMNS) {
            columnValues[i++] = getSearchStringForColumn(column);
        }
        return columnValues;
    }

    /**
     * Blocks the calling thread until the Swing event thread has run the replacement. An interrupt
     * restores the thread's flag and returns 0; an InvalidSearchException from the task is
     * rethrown as is, while any other cause is rethrown unchecked.
     */
    private int replaceAllOnEdt(SearchObject[] matches, String replacement) throws InvalidSearchException {
        FutureTask<Integer> futureTask = new FutureTask<>(new ReplaceAllCallable(this, matches, replacement));
        PSESwingUtilities.invokeLaterIfNotOnEdt(futureTask);
        try {
            return futureTask.get().intValue();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof InvalidSearchException) {
                throw (InvalidSearchException) e.getCause();
            }
            throw Throwables.propagate(e.getCause());
        }
        return 0;
    }

    /**
     * Adapts replaceAll to a Callable so it can run inside the FutureTask on the event thread.
     */
    private static class ReplaceAllCallable implements Callable<Integer> {
        private final VariableTypeEntity m_VariableType;
        private final SearchObject[] m_Matches;
        private final String m_Replacement;

        ReplaceAllCallable(VariableTypeEntity variableType, SearchObject[] matches, String replacement) {
            m_VariableType = Preconditions.checkNotNull(variableType);
            m_Matches = matches;
            m_Replacement = replacement;
        }

        @Override
        public Integer call() throws InvalidSearchException {
            return m_VariableType.replaceAll(m_Matches, m_Replacement);
        }
    }

    /**
     * NAME is returned raw and UOM as its plain symbol; the three numeric columns are formatted by
     * PSENumericFormat, so searches match the displayed text, not String.valueOf. Any other column
     * throws, so SEARCHABLE_COLUMNS must stay within these five.
     */
    private String getSearchStringForColumn(VariableTypeColumnName column) {
        double value = 0;
        switch (column) {
            case NAME:
                return getName();
            case LOWER_BOUND:
                value = getLowerBound();
                break;
            case DEFAULT_VALUE:
                value = getDefaultValue();
                break;
            case UPPER_BOUND:
                value = getUpperBound();
                break;
            case UOM:
                return getSearchStringForUomChoice();
            default:
                throw new IllegalStateException();
        }

        return ServiceLocator.get(PSENumericFormat.class).format(value);

    }

    private String getSearchStringForUomChoice() {
        UomChoice uomChoice = getUomChoice();
        // Non-plain-text unit choices yield an empty string, which a non-empty search pattern can
        // never match.
        if (!uomChoice.isPlainText()) {
            return "";
        }
        return uomChoice.getPlainTextUom().getSymbol();
    }

    /**
     * Each setter is called with its document update on, so every replacement regenerates the text
     * and marks the entity modified. A non-numeric value makes Double.parseDouble throw
     * NumberFormatException, which replaceColumn turns into an InvalidSearchException. NAME is not
     * handled here and throws.
     */
    private void parseAndSetValueAtColumn(VariableTypeColumnName column, String newValue) {
        switch (column) {
            case LOWER_BOUND:
                setLowerBound(Double.parseDouble(newValue));
                break;
            case DEFAULT_VALUE:
                setDefaultValue(Double.parseDouble(newValue));
                break;
            case UPPER_BOUND:
                setUpperBound(Double.parseDouble(newValue));
                break;
            case UOM:
                setUomChoice(UomChoice.createFromSymbol(newValue));
                break;
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public int replaceAll(SearchObject[] original, String replacement)
            throws InvalidSearchException {
        int numSuccessReplace = 0;
        ArrayList<VariableTypeSearchObject> columnList;

        // An empty array returns before the write check, so a read-only entity with no matches
        // raises no error.
        if (original.length == 0) {
            return 0;
        }

        if (!isWritable()) {
            throw new InvalidSearchException("Entity is read-only.");
        }

        List<SearchObject> objList = new ArrayList<>();

        int c = 0;

        //Loop through the generic properties, up to the first column search object.
        for (c = 0; c < original.length; ++c) {
            if (original[c].getSearchType() == SearchObject.CONTENT_TYPE) {
                break;
            }
            objList.add(original[c]);
        }

        SearchObject[] propObjects = objList.toArray(new SearchObject[objList.size()]);
        if (propObjects.length > 0) {
            numSuccessReplace = super.replaceAll(propObjects, replacement);
        }
        objList.clear();

        //now loop through the variable type column properties.
        for (; c < original.length; ++c) {
            objList.add(original[c]);
        }

        // Groups consecutive matches by column: for LOWER_BOUND@0, LOWER_BOUND@4, UPPER_BOUND@0
        // there are two replaceColumn calls, with two and then one match. Matches for one column
        // separated by another column form separate groups.
        Iterator<SearchObject> it = objList.iterator();
        if (!it.hasNext()) {
            return numSuccessReplace;
        }

        VariableTypeSearchObject obj = (VariableTypeSearchObject) it.next();

        VariableTypeColumnName column = obj.getColumn();
        columnList = new ArrayList<>();
        columnList.add(obj);

        while (it.hasNext()) {
            obj = (VariableTypeSearchObject) it.next();
            if (obj.getColumn() == column) {
                //Same column property.
                columnList.add(obj);
            } else {
                // Clearing the list after replaceColumn is safe because replaceColumn has already
                // finished with it.
                numSuccessReplace += replaceColumn(column, replacement, columnList);
                column = obj.getColumn();
                columnList.clear();
                columnList.add(obj);
            }
        }

        //Replace the final column.
        numSuccessReplace += replaceColumn(column, replacement, columnList);

        return numSuccessReplace;
    }

    /**
     * Replaces matches left to right in one buffer, shifting later offsets by the growth of
     * earlier replacements. For "1.11" with pattern "1" at 0, 2 and 3 replaced by "22": offset 0
     * gives "22.11", delta 1; offset 2+1=3 gives "22.221", delta 2; offset 3+2=5 gives "22.2222".
     */
    private int replaceColumn(VariableTypeColumnName column, String replacement,
                              ArrayList<VariableTypeSearchObject> list) throws InvalidSearchException {
        Iterator<VariableTypeSearchObject> colIt = list.iterator();
        int deltaOffset = 0;
        int offset;
        int patLength;
        VariableTypeSearchObject colObj;
        int numSuccessReplace = 0;

        StringBuilder sb = new StringBuilder(getSearchStringForColumn(column));

        while (colIt.hasNext()) {
            colObj = colIt.next();
            assert (column == colObj.getColumn());
            patLength = colObj.getSearchPattern().length();
            offset = colObj.getColumnOffset() + deltaOffset;

            // An offset running past the buffer ends the run quietly and keeps the matches already
            // replaced.
            if (offset + patLength > sb.length()) {
                /*There must have been a replace-all, so the above find results
                 * are invalid. The best thing to do at this point is to stop.*/
                break;
            }

            // The case-insensitive check guards against the value having changed since the search;
            // a mismatch aborts with earlier replacements in this run already applied.
            if (!sb.substring(offset, (offset + patLength)).equalsIgnoreCase(
                    colObj.getSearchPattern()))
                throw new InvalidSearchException(
                        "The document may have been modified since last search.\n"
                                + " Repeat search for accurate results.");
            sb.delete(offset, (offset + patLength));
            sb.insert(offset, replacement);

            try {
                // Each intermediate string is parsed and stored, so a failure on a later match
                // leaves the earlier replacements committed on the entity.
                parseAndSetValueAtColumn(colObj.getColumn(), sb.toString());
                // The search object gets the value re-read and reformatted after the setter, which
                // may differ from the raw buffer text.
                colObj.replace(getSearchStringForColumn(column));
                deltaOffset += replacement.length() - patLength;
                numSuccessReplace++;
            } catch (NumberFormatException ex) {
                throw new InvalidSearchException(
                        "Replacement is not a valid number.");
            }
        }

        return numSuccessReplace;
    }

    /**
     * Ignores the problems passed in and recomputes them by validating the current values against
     * the parent group, which must be a Group for the cast to succeed.
     */
    @Override
    protected void setLanguageProblems(List<Problem> problemsFromServer) {
        VariableTypeValidator.VariableTypeData variableTypeData = createDataForValidator();
        final VariableTypeValidator validator = new VariableTypeValidator((Group) getParent(), variableTypeData, variableTypeData.name);
        List<Problem> problems = validator.validateAll();
        super.setLanguageProblems(problems);
    }

    /**
     * Values are rendered with String.valueOf, not the display format used by search, so the
     * validator sees full-precision Java number text.
     */
    private VariableTypeValidator.VariableTypeData createDataForValidator() {
        String defaultValue = String.valueOf(getDefaultValue());
        String lowerBound = String.valueOf(getLowerBound());
        String upperBound = String.valueOf(getUpperBound());
        return new VariableTypeValidator.VariableTypeData(getName(), getUomChoice(), defaultValue, lowerBound, upperBound);
    }

}
