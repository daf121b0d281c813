package valviza.commonkit.models;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.io.Files;

import java.beans.IntrospectionException;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Stack;

import javax.annotation.Nullable;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.GuardedDocument;
import org.netbeans.editor.GuardedException;
import org.netbeans.editor.Utilities;
import org.omg.CORBA.IntHolder;
import org.xml.sax.helpers.AttributesImpl;

import valviza.casekit.models.CaseProject;
import valviza.undo.PSEDocUndoManager;
import valviza.undo.UndoableGuardedTextEdit;
import valviza.util.CheckedRunnable;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.FileUtilities;
import valviza.util.InvalidSearchException;
import valviza.util.LineSeparator;
import valviza.util.ListenerSupport;
import valviza.util.NewlineTranslatingReader;
import valviza.util.Searcher;
import valviza.util.ServiceLocator;
import valviza.util.StringUtils;
import valviza.util.WriteContext;
import valviza.util.gui.DocumentReader;
import valviza.util.gui.DocumentUtilities;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.xml.PSEXMLWriter;
import valviza.util.xml.XMLHandlerDelegate;

public abstract class AbstractDocumentEntity extends AbstractGrain implements DocumentEntity,
		DocumentListener, ExportableGrain, UndoableEditListener {

	/**
	 * Structure holding information about a guarded block in the document.
	 */
	public static class GuardedTextInfo {
		/**
		 * A Position keeps the offset current as text changes before the block; the length and
		 * newline count are fixed at creation.
		 */
		private final Position m_Position;
		private final int m_Length;
		private final int m_NewLineCount;

		public GuardedTextInfo(final Position pos, final int length,
		        final int newLineCount) {
			m_Position = pos;
			m_Length = length;
			m_NewLineCount = newLineCount;
		}

		public int getOffset() {
			return m_Position.getOffset();
		}

		public int getLength() {
			return m_Length;
		}

		public int getNewLineCount() {
			return m_NewLineCount;
		}
	}

	private String m_Contents = "";

	private Document m_Document = null;

	private String m_Win32LineSeparation = "\n";

	private PSEDocUndoManager m_UndoManager = null;

	private ListenerSupport m_UndoListenerSupport = new ListenerSupport(UndoableEditListener.class);

	private boolean m_ModifiedSinceParsed = true;

	private Stack<CompoundEdit> m_CurrentEdits = new Stack<CompoundEdit>();

	private Map<String, GuardedTextInfo> m_GuardedBlocks = new HashMap<String, GuardedTextInfo>();

	private boolean m_AllowAddOrRemoveGuardedBlocksInCase = true;

	/**
	 * Create a document entity with empty contents.
	 *
	 * @param name Entity name.
	 */
	public AbstractDocumentEntity(final String name) {
		super(name);
		m_UndoManager = new PSEDocUndoManager();
		m_UndoManager.setLimit(300); // 300 undos max
		setEnableUndo(true);
	}

	@Override
	public void export(final PrintWriter out) {
		out.println(getText());
	}

	protected void exportFileInternal(final File f, @Nullable Charset cs)
			throws ExportException {
		PrintWriter out = null;

		// A null charset means the platform default charset.
		if (cs == null) {
			cs = Charset.defaultCharset();
		}

		try {
			// An existing read-only file is rejected before any directory is created.
			if (f.exists() && !f.canWrite()) {
				throw new IOException("The file exists and is read-only.");
			}
			FileUtilities.mkdirs(f.getAbsoluteFile().getParentFile(),
			        ServiceLocator.get(ConsoleProvider.class).getFileConsole());
			out = new PrintWriter(Files.newWriter(f, cs));
			export(out);
			ServiceLocator.get(ConsoleProvider.class).getFileConsole().println(
			        "Exported '" + f + "'.");
		}
		catch (final IOException e) {
			throw new ExportException("Could not export '" + f
			        + "'.\n" + e.getMessage(), e);
		}
		finally {
			// The writer is closed even if export fails.
			FileUtilities.close(out);
		}
	}

	@Override
	public String getContentType() {
		return "text/x-gmbui-plain";
	}

	@Override
	public void setEnableUndo(final boolean enable) {
		// Re-enabling clears the history, because edits made while undo was off were never
		// recorded and older entries would no longer line up with the text.
		if (m_UndoListenerSupport.isEnabled() != enable) {
			m_UndoListenerSupport.setEnabled(enable);
			if (enable) {
				getUndoManager().discardAllEdits();
			}
		}
	}

	@Override
	public boolean isUndoEnabled() {
		return m_UndoListenerSupport.isEnabled();
	}

	/**
	 * Initialise the document object.
	 */
	protected void initialiseDocument() {
		if (m_Document == null) {
			m_Document = createDocument();
			m_Document.putProperty(Document.TitleProperty, getName());
			m_Document.putProperty("__EndOfLine__",
			        m_Win32LineSeparation);
			// The initial text is set before this entity is registered as a listener, so loading
			// it neither marks the entity modified nor records an undoable edit. setText requires
			// the event dispatch thread, hence the blocking invoke.
			if (!m_Contents.equals("")) {
				PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable() {
					@Override
					public void run() {
						setText(m_Contents);
					}
				});
			}
			// Once the document exists, m_Contents is null, and every accessor reads from the
			// document instead.
			m_Contents = null;
			m_Document.addDocumentListener(this);
			m_Document.addUndoableEditListener(this);
			m_Document.putProperty("undo-manager",
			        m_UndoManager);
		}
	}

	/**
	 * Create new document
	 *
	 * @return New document from the editor kit for the content type.
	 */
	protected Document createDocument() {
		final EditorKitRegistry kitRegistry = ServiceLocator.get(EditorKitRegistry.class);

		EditorKit kit = kitRegistry.createEditorKitForContentType(getContentType());
		if (kit == null) {
			Debug.warn("Unable to access editor kit for "
			        + getContentType() + ", using default kit");
			kit = new DefaultEditorKit();
		}
		return kit.createDefaultDocument();
	}

	public void insertUpdate(DocumentEvent e) {
		setModified();
	}

	public void changedUpdate(DocumentEvent e) {
		// We don't care about changed updates
	}

	public void removeUpdate(DocumentEvent e) {
		setModified();
	}

	public Document getDocument() {
		initialiseDocument();
		return m_Document;
	}

	@Override
	public int getStartOffset() {
		return 0;
	}

	@Override
	public synchronized int getLength() {
		// When m_Contents is null the document is assumed to be initialised already.
		return m_Contents == null ? m_Document.getLength()
		        : m_Contents.length();
	}

	@Override
	public Reader getReader() {
		if (m_Contents == null) {
			return new BufferedReader(new
			        DocumentReader(m_Document));
		}
		else {
			Reader reader = new StringReader(m_Contents);
			// For Win32 separation, "\r\n" is translated to "\n" so that readers see the same line
			// ends as when the document holds the text.
			if ("\r\n".equals(m_Win32LineSeparation)) {
				reader = new NewlineTranslatingReader(
				        reader, NewlineTranslatingReader.Type.CRLF_TO_LF);
			}
			return reader;
		}
	}

	@Override
	public synchronized String getText() {
		if (m_Contents == null) {
			// The writer is presized 10% above the document length. For example, a document of
			// 1000 characters gives an initial capacity of 1100.
			final int BLOAT = 10;
			try {
				if (m_Document instanceof BaseDocument) {
					StringWriter sWrite = new StringWriter(
					        (int) ((m_Document.getLength()) * (1.0 + BLOAT / 100.0)));
					((BaseDocument) m_Document).write(sWrite, 0,
					        m_Document.getLength());
					return sWrite.toString();
				}
				else {
					return DocumentUtilities.getText(m_Document);
				}
			}
			catch (final BadLocationException ex) {
				ErrorService.error(
				        "This should not happen if synchronization is dealt with.",
				        ex);
			}
			catch (final IOException e) {
				ErrorService.error(e);
			}
			// Reached only after one of the errors above has been reported.
			return null;
		}
		else {
			return m_Contents;
		}
	}

	@Override
	public synchronized void getText(final int offset, final int length,
	        final Segment segment)
			throws BadLocationException {
		if (m_Contents == null) {
			m_Document.getText(offset, length, segment);
		}
		else {
			if (offset < 0) {
				throw new BadLocationException("Negative offset: " + offset,
				        offset);
			}
			if (length < 0) {
				throw new BadLocationException("Negative length: " + length,
				        offset);
			}
			// This mirrors the bounds checks the document would make, so callers see the same
			// exceptions before and after the document is created.
			if (offset + length > m_Contents.length()) {
				throw new BadLocationException("Offset + length = "
				        + (offset + length) + ", size = "
				        + m_Contents.length(), offset);
			}
			segment.array = new char[length];
			segment.offset = 0;
			segment.count = length;
			m_Contents.getChars(offset, offset + length, segment.array, 0);
		}
	}

	@Override
	public synchronized void setText(final String txt) {
		Preconditions.checkState(SwingUtilities.isEventDispatchThread());
		if (m_Document == null) {
			m_Contents = txt;
			final LineSeparator lineEnding = LineSeparator.fromCharSequence(txt);
			setWin32LineSeparation(lineEnding.isWin32());
			setModified();
		}
		else {
			try {
				// Guarded blocks are removed first so that the whole-range remove that follows is
				// not refused on guarded text.
				removeAllGuardedBlocks();
				m_Document.remove(0, m_Document.getLength());
				final LineSeparator lineEnding = LineSeparator.fromCharSequence(txt);
				setWin32LineSeparation(lineEnding.isWin32());
				// Make sure the document has right end-of-line seperator set.
				m_Document.putProperty("__EndOfLine__",
				        m_Win32LineSeparation);
				m_Document.insertString(0, txt,
				        SimpleAttributeSet.EMPTY);
			}
			catch (final BadLocationException ex) {
				Debug.caught(ex);
			}
			finally {
				// Replacing all the text also clears the undo history, even when the insert fails.
				getUndoManager().discardAllEdits();
			}
		}
	}

	@Override
	public void writeXML(final PSEXMLWriter writer, final WriteContext context)
	throws IOException {
		AttributesImpl attrs = new AttributesImpl();
		PSEXMLWriter.addAttr(attrs, "name", getName());
		PSEXMLWriter.addAttr(attrs, "type", this.getClass().getName());

		int ver = getDocumentVersion();
		// The version attribute is written only above 1; its absence means version 1.
		if (ver > 1) {
			PSEXMLWriter.addAttr(attrs, "version", ver);
		}

		writer.startElement(getTagName(), attrs);
		writeXMLDescription(writer);
		writeXMLProperties(writer, context);
		writer.startElement("Body", null);
		writer.startCDATA();
		writer.writeString(getText());
		writer.endCDATA();
		writer.endElement("Body");
		writer.endElement(getTagName());
	}

	/**
	 * Write the guarded blocks, sorted by offset.
	 *
	 * @param writer XML writer.
	 * @throws IOException If writing fails.
	 */
	public void writeXMLGuardedBlocks(final PSEXMLWriter writer)
	throws IOException {
		// With no guarded blocks, no GuardedBlocks element is written at all.
		if (m_GuardedBlocks.isEmpty()) {
			return;
		}

		writer.startElement("GuardedBlocks");
		final List<Entry<String, GuardedTextInfo>> list =
		        sortGuardedBlockByOffset(m_GuardedBlocks);
		for (final Entry<String, GuardedTextInfo> entry : list) {
			AttributesImpl attrs = new AttributesImpl();
			final GuardedTextInfo info = entry.getValue();
			PSEXMLWriter.addAttr(attrs, "tag", entry.getKey());
			PSEXMLWriter.addAttr(attrs, "offset", info.getOffset());
			PSEXMLWriter.addAttr(attrs, "length", info.getLength());
			writer.emptyElement("GuardedBlock", attrs);
		}

		writer.endElement("GuardedBlocks");
	}

	private static List<Entry<String, GuardedTextInfo>> sortGuardedBlockByOffset(
	        final Map<String, GuardedTextInfo> guardedBlocks) {
		final List<Entry<String, GuardedTextInfo>> list =
		        new ArrayList<Entry<String, GuardedTextInfo>>(
		                guardedBlocks.entrySet());
		Collections.sort(list, GUARD_COMPARATOR);
		return list;
	}

	private static final Comparator<Entry<String, GuardedTextInfo>> GUARD_COMPARATOR =
	        new Comparator<Entry<String, GuardedTextInfo>>() {
		        @Override
		        public int compare(final Entry<String, GuardedTextInfo> o1,
		                final Entry<String, GuardedTextInfo> o2) {
			        return (o1.getValue().getOffset() < o2.getValue().getOffset()) ?
			                -1 : 1;
		        }
	        };

	/**
	 * Get the version of the document.
	 *
	 * @return Document version.
	 */
	@Override
	public int getDocumentVersion() {
		return 1;
	}

	/**
	 * Document was loaded.
	 *
	 * @param versionRead Version read from file.
	 */
	@Override
	public void documentLoaded(final int versionRead) {
	}

	/**
	 * Get the SAX handler for this document
	 *
	 * @return SAX document entity handler
	 */
	@Override
	public XMLHandlerDelegate getSAXHandler() {
		return new DocumentEntityHandler(this);
	}

	/**
	 * Should the data be reparsed?
	 *
	 * @return True if the data should be reparsed.
	 */
	public boolean isModifiedSinceParsed() {
		return m_ModifiedSinceParsed;
	}

	/**
	 * This marks the entity modified without setting the reparse flag and without notifying
	 * DocumentEntityListeners.
	 */
	public void setModifiedWithoutParse() {
		super.setModified();
	}

	@Override
	public void setModified() {
		super.setModified();
		// Only parsable entities track whether a reparse is needed.
		if (this instanceof ParsableEntity) {
			setModifiedSinceParsed(true);
		}
		fireEntityModified();
	}

	public void setModifiedSinceParsed(final boolean modified) {
		// The icon is refreshed only when the flag actually changes.
		if (m_ModifiedSinceParsed != modified) {
			m_ModifiedSinceParsed = modified;
			// Refresh the icon.
			refreshIcon();
		}
	}

	@Override
	public void getDifferences(final Grain other, final List<Difference> diffs) {
		super.getDifferences(other, diffs);

		if (!(other instanceof DocumentEntity)) {
			return;
		}
		else if (isProtected() || other.isProtected()) {
			return;
		}
		final DocumentEntity docEntity = (DocumentEntity) other;
		if (!getText().equals(docEntity.getText())) {
			// Both texts are fetched through the provider each time they are needed, not captured
			// here.
			diffs.add(new Difference(getLanguageTabName(),
			        new Difference.TextProvider() {
				@Override
				public String getTextThis() {
					return AbstractDocumentEntity.this.getText();
				}

				@Override
				public String getTextOther() {
					return docEntity.getText();
				}

				@Override
				public String getContentType() {
					return AbstractDocumentEntity.this.getContentType();
				}
			}));
		}
	}

	private String getLanguageTabName() {
		String path;
		try {
			final GrainTabResource tabLocator = GrainTabResourceLocator.get();
			path = tabLocator.getTabName(getClass(), GrainTab.LANGUAGE);
		}
		catch (final RuntimeException ex) {
			Debug.caught(ex);
			// This fallback tab name is used when the lookup throws.
			path = "Text";
		}
		return path;
	}

	protected boolean isDocumentInitialised() {
		return m_Document != null;
	}

	/**
	 * converts character array to Segment for pattern matching
	 */
	private Segment findTextSegment(final int offset, final int nLeft)
			throws BadLocationException {
		// Partial return lets the document hand back its internal array instead of copying. The
		// characters are then copied into a private array, because replacements made during the
		// search change the document under that array.
		final Segment tempSeg = new Segment();
		tempSeg.setPartialReturn(true);
		int nLeft2 = nLeft;
		// The requested length is clamped so offset + length never exceeds the current length,
		// which can shrink after replacements.
		if (offset + nLeft > getLength()) {
			nLeft2 = getLength() - offset;
		}
		getText(offset, nLeft2, tempSeg);
		final int size = tempSeg.getEndIndex() - tempSeg.getBeginIndex();
		final char[] chars = new char[size];
		System.arraycopy(tempSeg.array, tempSeg.getBeginIndex(), chars, 0, size);
		return new Segment(chars, 0, chars.length);
	}

	/**
	 * The search state
	 */
	private class SearchState {
		public final Map<String, Boolean> options;
		public final Searcher searcher;
		public final SearchMonitor monitor;
		public final String replace;
		public int startOffset;
		public int length;
		int prevStartDocOffset;

		public SearchState(
		        final Map<String, Boolean> opts, final Searcher search,
		        final SearchMonitor mon, final String repl,
		        final int sOffset, final int nLeft) {
			// This is an unmodifiable view of the caller's map, not a copy.
			options = Collections.unmodifiableMap(opts);
			searcher = search;
			monitor = mon;
			replace = repl;
			startOffset = sOffset;
			length = nLeft;
			prevStartDocOffset = startOffset;
		}

		public int replaceCount = 0;
		int lineIndicator = 0;
		List<SearchObject> matches = Lists.newArrayList();
	}

	/**
	 * core implementation of searchContents
	 */
	private void searchContentsImpl(final SearchState state)
			throws InvalidSearchException {
		// All replacements from one search run are grouped into a single compound edit, which is
		// ended even if the search throws.
		startCompoundEdit();
		try {
			searchContentsImplInEdit(state);
		}
		finally {
			endCompoundEdit("text replacement");
		}
	}

	/**
	 * core implementation of searchContents
	 */
	private void searchContentsImplInEdit(final SearchState state)
			throws InvalidSearchException {
		// A BadLocationException is tolerated once and the loop retries. A second one ends the
		// search with InvalidSearchException.
		boolean failed = false;
		// need to convert char array to Segment before search...
		while (state.length > 0) {
	    	// replace() below modifies the needed area of the document...
	    	// so a temporary array stores the essential part of the
	    	// document for searching in each iteration of the loop
			try {
				searchSegment(state, findTextSegment(state.startOffset,
			                getLength()));
			}
			catch (final BadLocationException exc) {
				if (failed) {
					// no further attempts...
					throw new InvalidSearchException(exc);
				}
				failed = true;
			}
		}
	}

	private void searchSegment(final SearchState state, final Segment segment) throws InvalidSearchException {
		final int patLength = state.searcher.getSearchString().length();
    	// NOTE: getBeginIndex() & getEndIndex() operate on indices of
    	// array.

    	// get the pattern match index
		Searcher.FindResult findResult = state.searcher.find(segment.array, segment.getBeginIndex(),
		        segment.getEndIndex());
    	// get the match index.
		int offset = findResult.offset;
		int segLineStart = findResult.startOfLineOffset;
		int segLineEnd = findResult.endOfLineOffset;
    	// integers facilitate the calculation of indices used for
    	// replacement in document.
		int prevSegSLOffset = segLineStart;
		// deltaOffset grows by (replacement length - pattern length) for each replacement made in
		// this segment, so later matches map to their shifted document offsets. For example,
		// pattern "abc" replaced by "abcde" twice gives deltaOffset 4, and a match at segment
		// offset 20 then lies at startOffset + 24 in the document.
		int deltaOffset = 0; // shift caused by replacements in this segment
		while ((offset != -1) && state.monitor.isRunning()) {
    		// this is the start offset for the line
			int docSLOffset = segLineStart + state.startOffset;
    		// If on a new line, add the offset shift caused by
    		// earlier replacements.
			if (segLineStart != prevSegSLOffset) {
				// The line start is shifted only once the match is on a different line from the
				// first one tracked; matches on that first line use the unshifted start.
				docSLOffset += deltaOffset;
			}
    		// this is the end offset for the line
			final int docELOffset = segLineEnd + state.startOffset + deltaOffset;
    		// this is the document offset...
			final int docOffset = offset + deltaOffset + state.startOffset;
    		// line text for the match.
			final String lineText = new String(
			        segment.array, segLineStart, segLineEnd - segLineStart);
    		// offset of the match in the line.
			final int lineOffset = offset - segLineStart;
			// The search type passed here must match the value that getDocumentForSearchType maps
			// to this document.
			final SearchObject searchObject =
			        new SearchObject(state.searcher.getSearchString(),
			                docSLOffset, docELOffset, docOffset, lineOffset,
			                state.lineIndicator, lineText,
			                SearchObject.CONTENT_TYPE);


			if (state.options.get("searchAndReplace").booleanValue()
			        && replace(searchObject, state.replace)) {
				state.replaceCount++;
				// A search-only run never replaces, so deltaOffset stays 0 and the offsets are
				// plain segment offsets.
				deltaOffset += state.replace.length() - patLength;
			}

			state.matches.add(searchObject);
			final int startFrom = offset + patLength;
	    	// find the next match only *after* creating and storing the
	    	// search object
			if (startFrom >= segment.count) {
				offset = -1;
			}
			else {
				findResult = state.searcher.find(segment.array, startFrom, segment.getEndIndex());
				offset = findResult.offset;
				segLineStart = findResult.startOfLineOffset;
				segLineEnd = findResult.endOfLineOffset;
			}

    		// check if the next match starts on a new line.
    		// If so, advance the line indicator
			if (state.prevStartDocOffset == state.startOffset
			        && segLineStart != prevSegSLOffset) {
				state.lineIndicator++;
				prevSegSLOffset = segLineStart;
			}
		}
    	// need to provide the next search segment  This is why the
    	// length needs to be re-calculated needs to take deltaOffset
    	// into account which will be zero if a search only is implemented
		state.length -= segment.count + deltaOffset;
		state.startOffset += deltaOffset + segment.count;
    	// take step back in case of wrap-around pattern That is, we need
    	// to re-implement the find at the end of the current segment
    	// array to account for the search pattern being split.
		if (state.length < patLength) {
			state.length = 0;
		}
		else if (state.startOffset + patLength <= getLength()) {
			state.startOffset -= (patLength - 1);
			state.length += (patLength - 1);
		}
		else if (state.startOffset + patLength > getLength()) {
			state.length = getLength() - state.startOffset;
		}
    	// For currently selected document.
		state.lineIndicator++;
		state.prevStartDocOffset = state.startOffset;
	}

	@Override
	public SearchObject[] searchContents(final Map<String, Boolean> searchOptions,
	        final Searcher searcher, final String replace,
	        final IntHolder numReplaced, final SearchMonitor searchMonitor)
			throws InvalidSearchException {
		initialiseDocument();
		final SearchState state = new SearchState(
		        searchOptions, searcher, searchMonitor, replace,
		        getStartOffset(), getLength());
		// The search runs on the event dispatch thread and blocks the caller until it finishes.
		// Checked InvalidSearchException is passed back through the CheckedRunnable.
		PSESwingUtilities.invokeAndCheckNoInterrupted(new CheckedRunnable<InvalidSearchException>(
		        InvalidSearchException.class) {
			@Override
			public void runChecked() throws InvalidSearchException {
				searchContentsImpl(state);
			}
		});

		// The count is added to what the holder already contains, so one holder can total the
		// replacements across several entities.
		numReplaced.value += state.replaceCount;
		return state.matches.toArray(new SearchObject[state.matches.size()]);
	}

	protected Document getDocumentForSearchType(final int type) {
		Document doc = null;
		// Only this search type maps to the document; every other type yields null.
		if (type == SearchObject.CONTENT_TYPE) {
			doc = getDocument();
		}
		return doc;
	}

	/**
	 * Replace the original string with a new string.
	 *
	 * @param original Original string (including offset).
	 * @param replacement New string.
	 * @return True if the replacement was successful.
	 * @throws InvalidSearchException If the original string could not be
	 * replaced.
	 */
	@Override
	public boolean replaceContents(final SearchObject original,
	        final String replacement)
			throws InvalidSearchException {
		assert SwingUtilities.isEventDispatchThread();
		final Document doc = getDocumentForSearchType(original.getSearchType());

		final int offset = original.getOffset();
		final String searchPattern = original.getSearchPattern();
		if (offset < getStartOffset()) {
			throw new InvalidSearchException(
			        "index of original string is less than start offset of document.");
		}
		// An offset equal to the document length is accepted; getText below then fails unless the
		// pattern is empty.
		if (offset > doc.getLength()) {
			throw new InvalidSearchException(
			        "index of original string is greater than length of document.");
		}

		startCompoundEdit();
		try {
      		// get the String to be removed.
			final String text = doc.getText(offset, searchPattern.length());
			// The comparison ignores case, so a case-insensitive match still counts as the
			// original text.
			if (!searchPattern.equalsIgnoreCase(text)) {
				final StringBuilder sb = new StringBuilder();
				sb.append("Original text not found at ");
				sb.append(getName());
				sb.append(":");
				sb.append(offset);
				sb.append(": expected '");
				sb.append(searchPattern);
				sb.append("' got '");
				sb.append(text);
				sb.append("'");
				throw new InvalidSearchException(sb.toString());
			}
      		// remove the found string and hence mark added to undo
      		// manager.
			doc.remove(offset, searchPattern.length());
      		// insert the replacement string and hence mark added to
      		// undo manager.
			doc.insertString(offset, replacement, SimpleAttributeSet.EMPTY);
		}
		catch (final GuardedException gx) {
			throw new InvalidSearchException("Cannot replace in guarded text", gx);
		}
		catch (final BadLocationException ex) {
			throw new InvalidSearchException(ex);
		}
		finally {
			endCompoundEdit("text replacement");
		}
		return true;
	}

	/**
	 * Add a listener to be notified when an edit occurs to this document.
	 *
	 * @param listener Listener to be notified.
	 */
	public void addUndoableEditListener(final UndoableEditListener listener) {
		m_UndoListenerSupport.addListener(listener);
	}

	/**
	 * Remove a listener to be notified when an edit occurs to this document.
	 *
	 * @param listener Listener to be notified.
	 */
	public void removeUndoableEditListener(final UndoableEditListener listener) {
		m_UndoListenerSupport.removeListener(listener);
	}

	public UndoableEditListener[] getUndoableEditListeners() {
		return ((UndoableEditListener[]) m_UndoListenerSupport.getListeners());
	}

	public PSEDocUndoManager getUndoManager() {
		return m_UndoManager;
	}

	public void undoableEditHappened(final UndoableEditEvent evt) {
		if (!isUndoEnabled()) {
			return;
		}
		// Off-thread edits are reported but still recorded.
		if (!SwingUtilities.isEventDispatchThread()) {
			ErrorService.error("An undo edit occurred outside of the AWT event thread");
		}
		addEdit(evt.getEdit());
	}

	/**
	 * @return True if lines are separated by "\r\n".
	 */
	public final boolean getWin32LineSeparation() {
		return ("\r\n".equals(m_Win32LineSeparation));
	}

	/**
	 * @param win32 True to separate lines by "\r\n", false for "\n".
	 */
	public final void setWin32LineSeparation(final boolean win32) {
		m_Win32LineSeparation = (win32) ? "\r\n" : "\n";
	}

	@Override
	protected void getPropertyInfo(
	        final List<GrainPropertyDescriptor> propertiesList) {
		try {
			super.getPropertyInfo(propertiesList);
			propertiesList.add(new GrainPropertyDescriptor(
			        "Win32 line separation", this.getClass(),
			        "getWin32LineSeparation", "setWin32LineSeparation",
			        "Win32LineSeparation", false, false));
		}
		catch (final IntrospectionException ex) {
			Debug.caught(ex);
		}
	}

	/**
	 * Start a compound edit.
	 */
	@Override
	public void startCompoundEdit() {
		startCompoundEdit(new CompoundEdit());
	}

	@Override
	public void startCompoundEdit(final CompoundEdit edit) {
		ErrorService.errorIfFalse(GrainUtilities.isParseOK(this));
		m_CurrentEdits.push(edit);
	}

	/**
	 * Cancel a compound edit.
	 */
	@Override
	public void cancelCompoundEdit() {
		ErrorService.errorIfFalse(GrainUtilities.isParseOK(this));
		// The cancelled edit is left on the stack; the matching endCompoundEdit pops it and
		// discards it.
		final CompoundEdit edit = m_CurrentEdits.peek();
		Debug.log("Compound edit cancelled");
		Debug.log(edit.toString(), 4);
		edit.end();
		edit.undo();
		edit.die();
	}

	/**
	 * End a compound edit with no description.
	 */
	@Override
	public final void endCompoundEdit() {
		endCompoundEdit(null);
	}

	/**
	 * End a compound edit.
	 *
	 * @param name Name to display on menu item.
	 */
	@Override
	public void endCompoundEdit(final String name) {
		ErrorService.errorIfFalse(GrainUtilities.isParseOK(this));

		// Nothing to end if no compound edit is in progress.
		if (m_CurrentEdits.empty()) {
			return;
		}

		// Nested compound edits form a stack. An inner edit is added to its parent by addEdit, and
		// listeners hear about it only when the outermost one ends.
		final CompoundEdit edit = m_CurrentEdits.pop();
		// A cancelled edit was already ended and undone by cancelCompoundEdit, so it is no longer
		// in progress; it is popped here and dropped.
		final boolean cancelled = !edit.isInProgress();
		// Edits with no significant content are dropped and never reach the undo manager.
		if (cancelled || !edit.isSignificant()) {
			return;
		}
		if (name != null) {
			// The name is carried by a trailing edit so that the compound edit's presentation name
			// becomes this name.
			edit.addEdit(new AbstractUndoableEdit() {
				@Override
				public String getPresentationName() {
					return name;
				}
			});
		}
		edit.end();

		if (m_CurrentEdits.isEmpty()) {
			getUndoManager().addEdit(edit);
		}
		else {
			addEdit(edit);
		}
		if (m_CurrentEdits.isEmpty()) {
			m_UndoListenerSupport.fireEvent("undoableEditHappened",
			        new UndoableEditEvent(this, edit));
		}
	}

	/**
	 * Add an edit (either a simple edit or a compound edit) to the entity. If a
	 * compound edit is in progress, the edit will be added to the compound edit,
	 * otherwise the edit will be added directly to the undo manager and a change
	 * notification sent to listeners.
	 *
	 * @param edit Edit to add.
	 */
	public void addEdit(final UndoableEdit edit) {
		ErrorService.errorIfFalse(GrainUtilities.isParseOK(this));
		// With no compound edit open, the edit goes straight to the undo manager and listeners are
		// told at once.
		if (m_CurrentEdits.isEmpty()) {
			getUndoManager().addEdit(edit);

			m_UndoListenerSupport.fireEvent("undoableEditHappened",
			        new UndoableEditEvent(this, edit));
		}
		else {
			final CompoundEdit currentEdit = m_CurrentEdits.peek();
			currentEdit.addEdit(edit);
		}
	}

	/**
	 * Tentative mode is always left again, even if addEdit throws.
	 */
	public void addTentativeEdit(final UndoableEdit anEdit) {
		getUndoManager().enterTentativeMode();
		try {
			addEdit(anEdit);
		}
		finally {
			getUndoManager().exitTentativeMode();
		}
	}

	/**
	 * Is the entity in a compound edit?
	 *
	 * @return True if the entity is in a compound edit, false otherwise.
	 */
	@Override
	public final boolean inCompoundEdit() {
		return !m_CurrentEdits.isEmpty();
	}

	/**
	 * Set whether 'operations' (i.e. adding in-case or removing in-case blocks)
	 * are allowed for *this* AbstractDocumentEntity. The value is only pertinent
	 * to *this* AbstractDocumentEntity.
	 */
	public void setAllowAddOrRemoveGuardedBlocksInCase(final boolean allow) {
		m_AllowAddOrRemoveGuardedBlocksInCase = allow;
	}

	/**
	 * Add a guarded block to the document.
	 *
	 * @param tag Tag for block.
	 * @param offset Offset of block.
	 * @param text Text of block.
	 * @throws BadLocationException
	 */
	public void addGuardedBlock(final String tag,
			final int offset, final String text)
			throws BadLocationException {
		// If in-case ...
		if (getProject() instanceof CaseProject) {
			// ... and in-case block operations are not allowed for
			// *this* document entity...
			if (!m_AllowAddOrRemoveGuardedBlocksInCase) {
				// When in-case block changes are not allowed for this entity, the call does
				// nothing and reports nothing.
				return;
			}
		}

		ErrorService.errorIfFalse(SwingUtilities.isEventDispatchThread());

		// Tags must be unique; adding a tag that is already present is reported as an error.
		ErrorService.errorIfFalse(!m_GuardedBlocks.containsKey(tag));

		initialiseDocument();

		ErrorService.errorIfFalse(m_Document instanceof GuardedDocument);
		final GuardedDocument doc = (GuardedDocument) m_Document;
		startCompoundEdit();
		try {
			final GuardedTextInfo info = addGuardedBlockWithoutUndoRedo(
			        doc, tag, offset, text);
			Preconditions.checkNotNull(info);
			addEdit(UndoableGuardedTextEdit.createInsertEdit(this,
			        tag, info.getOffset(), info.getLength(),
			        info.getNewLineCount()));
		}
		catch (final BadLocationException e) {
			// The partial edit is undone, and the finally block's endCompoundEdit then pops and
			// discards it.
			cancelCompoundEdit();
			throw e;
		}
		finally {
			endCompoundEdit();
		}
	}

	/**
	 * Insert the text and guard it, without recording an undoable edit.
	 *
	 * @param doc Guarded document.
	 * @param tag Tag for block.
	 * @param offset Offset of block.
	 * @param text Text of block.
	 * @return Information about the new block.
	 * @throws BadLocationException
	 */
	private GuardedTextInfo addGuardedBlockWithoutUndoRedo(
	        final GuardedDocument doc, final String tag,
	        final int offset, final String text)
			throws BadLocationException {
		int newOffset = offset;

		// A guarded block never starts at offset 0: a newline is
		// inserted before it.
		if (newOffset == 0) {
			doc.insertString(newOffset, "\n", null);
			newOffset++;
			Debug.warn("Attempt to set guarded block from offset 0");
		}

		final int length = text.length();
		final int numLines = StringUtils.countNewLines(text);

		// Insert the block to the document.
		doc.insertString(newOffset, text,
		        SimpleAttributeSet.EMPTY);

		addGuardedTextInfoAndSetTextGuarded(tag, newOffset, length, numLines);
		return m_GuardedBlocks.get(tag);
	}

	/**
	 * Remove a guarded block from the document.
	 *
	 * @param tag Block tag.
	 */
	public void removeGuardedBlock(final String tag) {
		// If in-case ...
		if (getProject() instanceof CaseProject) {
			// ... and in-case block operations are not allowed for
			// *this* document entity...
			if (!m_AllowAddOrRemoveGuardedBlocksInCase) {
				return;
			}
		}
		ErrorService.errorIfFalse(SwingUtilities.isEventDispatchThread());

		final GuardedDocument doc = (GuardedDocument) m_Document;

		startCompoundEdit();
		try {
			final GuardedTextInfo info = m_GuardedBlocks.get(tag);
			if (info != null) {
				// The remove edit is recorded before the text is unguarded and removed, using the
				// block's current offset and length. An unknown tag records nothing.
				addEdit(UndoableGuardedTextEdit.createRemoveEdit(
				        this, tag, info.getOffset(), info.getLength(),
				        info.getNewLineCount()));
				// The block is unguarded before its text is removed, so the guarded document does
				// not refuse the removal.
				removeGuardedTextInfoAndSetTextUnguarded(tag);
				removeGuardedTextFromDocument(doc, tag, info);
			}
		}
		catch (final BadLocationException exc) {
			Debug.caught(exc);
			cancelCompoundEdit();
		}
		finally {
			endCompoundEdit();
		}
	}

	protected void removeGuardedTextFromDocument(
	        final Document document, final String tag,
	        final GuardedTextInfo info) throws BadLocationException {
		document.remove(info.getOffset(), info.getLength());
	}

	public void addGuardedTextInfoAndSetTextGuarded(
			final String tag, final int offset, final int length,
			final int numLines)
			throws BadLocationException {
		final GuardedDocument doc = (GuardedDocument) m_Document;
		// A Position is stored rather than an int, so the block's offset follows insertions and
		// removals made before it.
		m_GuardedBlocks.put(tag,
		        new GuardedTextInfo(doc.createPosition(offset),
		                length, numLines));

		// Mark the text in the range as guarded.
		doc.setCharacterAttributes(offset, length, GuardedDocument.guardedSet,
		        true);
	}

	public void addGuardedBlockInternal(
			final String tag, final int offset, final int length)
			throws BadLocationException {
		initialiseDocument();
		final String text = m_Document.getText(offset, length);
		final int numLines = StringUtils.countNewLines(text);
		addGuardedTextInfoAndSetTextGuarded(tag, offset, length, numLines);
	}

	public GuardedTextInfo removeGuardedTextInfoAndSetTextUnguarded(
	        final String tag) {
		final GuardedDocument doc = (GuardedDocument) m_Document;
		final GuardedTextInfo info = m_GuardedBlocks.remove(tag);
		if (info != null) {
			doc.setCharacterAttributes(info.getOffset(), info.getLength(),
			        GuardedDocument.unguardedSet, true);
		}
		return info;
	}

	/**
	 * remove all guarded blocks
	 */
	public void removeAllGuardedBlocks() {
		ErrorService.errorIfFalse(SwingUtilities.isEventDispatchThread());
		// The keys are copied first because removeGuardedBlock removes entries from the map while
		// this loop runs.
		final String[] keys = m_GuardedBlocks.keySet().toArray(new String[0]);
		for (int index = 0; index != keys.length; ++index) {
			removeGuardedBlock(keys[index]);
		}
	}

	/**
	 * Get the contents of a guarded block.
	 *
	 * @param tag Tag identifying block.
	 * @return Block contents or null if block does not exist.
	 */
	public String getGuardedText(final String tag) {
		// With no blocks, null is returned without creating the document.
		if (m_GuardedBlocks.isEmpty()) {
			return null;
		}

		initialiseDocument();
		final GuardedDocument doc = (GuardedDocument) m_Document;
		try {
			final GuardedTextInfo info = m_GuardedBlocks.get(tag);
			return (info == null) ? null : doc.getText(info.getOffset(),
			        info.getLength());
		}
		catch (final BadLocationException exc) {
			Debug.caught(exc);
			// A stale block position yields the literal text "Error", not null.
			return "Error";
		}
	}

	/**
	 * @return The text with all guarded blocks removed.
	 */
	public String getTextWithoutGuarded() {
		if (m_Contents != null) {
			return m_Contents;
		}
		// The removals are made on a copy, so the entity's own document and its guarded blocks are
		// left unchanged.
		final Document copyDocument = DocumentUtilities.fromDocument(m_Document);

		final List<Entry<String, GuardedTextInfo>> sortedBlocks = sortGuardedBlockByOffset(m_GuardedBlocks);
		final ListIterator<Entry<String, GuardedTextInfo>> ii =
		        sortedBlocks.listIterator(sortedBlocks.size());
		// Blocks are removed from last to first so earlier offsets stay valid. For example, with
		// blocks at 10 (length 5) and 30 (length 4), removing the block at 10 first would shift
		// the other to 25.
		while (ii.hasPrevious()) {
			final Entry<String, GuardedTextInfo> infoEntry = ii.previous();
			try {
				removeGuardedTextFromDocument(copyDocument, infoEntry.getKey(),
				        infoEntry.getValue());
			}
			catch (final BadLocationException ex) {
				throw new IllegalStateException(ex);
			}
		}

		return DocumentUtilities.getText(copyDocument);
	}

	public int adjustErrorLine(final int lineNumWithoutGuarded) {
		if (m_GuardedBlocks.isEmpty() || !(m_Document instanceof BaseDocument)) {
			return lineNumWithoutGuarded;
		}
		final BaseDocument baseDoc = (BaseDocument) m_Document;
		int result = lineNumWithoutGuarded;
		final List<Entry<String, GuardedTextInfo>> sortedBlocks = sortGuardedBlockByOffset(m_GuardedBlocks);

		try {
			for (final Entry<String, GuardedTextInfo> infoEntry : sortedBlocks) {
				final int guardedLine = Utilities.getLineOffset(baseDoc,
				        infoEntry.getValue().getOffset());
				if (result < guardedLine) {
					return result;
				}
				result += infoEntry.getValue().getNewLineCount();
			}
		}
		catch (final BadLocationException e) {
			Debug.unexpected();
		}
		return result;
	}

	/**
	 * Called when the grain becomes writable/non-writable
	 * @param writable  Whether it is now writable or not.
	 */
	@Override
	protected void fireWritable(final boolean writable) {
		// A change in writability always clears the undo history.
		getUndoManager().discardAllEdits();
		super.fireWritable(writable);
	}

	/**
	 * Does the document contain a line starting with #?
	 *
	 * @return True if there is such a line, false if there is no such line.
	 * @throws IOException If it is not possible to read the contents.
	 */
	public boolean hasCommentsInText() throws IOException {
		final BufferedReader input = new BufferedReader(getReader());
		String line = null;
		try {
			while ((line = input.readLine()) != null) {
				// Leading whitespace is ignored, so an indented "#" line also counts.
				line = line.trim();
				if (line.startsWith("#")) {
					return true;
				}
			}
			return false;
		}
		finally {
			FileUtilities.close(input);
		}
	}

	/**
	 * Does the document contain only lines starting with # or empty lines?
	 *
	 * @return True if there are only such lines, false if there is another type
	 * of line.
	 * @throws IOException If it is not possible to read the contents.
	 */
	public boolean hasOnlyCommentsInText() throws IOException {
		final BufferedReader input = new BufferedReader(getReader());
		String line = null;
		try {
			while ((line = input.readLine()) != null) {
				line = line.trim();
				if (!line.isEmpty() && !line.startsWith("#")) {
					return false;
				}
			}
			// An empty document, or one with only blank lines, also returns true.
			return true;
		}
		finally {
			FileUtilities.close(input);
		}
	}

	/**
	 * @return The entity name followed by the file extension.
	 */
	@Override
	public String getFilename() {
		return getName() + getFileExtension();
	}

	@Override
	public void addDocumentEntityListener(final DocumentEntityListener l) {
		m_ListenerList.add(DocumentEntityListener.class, l);
	}

	@Override
	public void removeDocumentEntityListener(final DocumentEntityListener l) {
		m_ListenerList.remove(DocumentEntityListener.class, l);
	}

	private void fireEntityModified() {
		//Guaranteed to return a non-null array
		final Object[] listeners = m_ListenerList.getListenerList();
		//Process the listeners last to first, notifying those
		//that are interested in this event
		for (int ii = listeners.length - 2; ii >= 0; ii -= 2) {
			if (listeners[ii] == DocumentEntityListener.class) {
				((DocumentEntityListener)listeners[ii + 1]).entityModified(this);
			}
		}
	}
}
