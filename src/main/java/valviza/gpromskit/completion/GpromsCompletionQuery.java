package valviza.gpromskit.completion;

import com.google.common.base.Predicate;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EmptyStackException;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Segment;

import valviza.commonkit.completion.AbstractCompletionQuery;
import valviza.commonkit.completion.CompletionResult;
import valviza.commonkit.completion.CompletionResultItem;
import valviza.commonkit.completion.SymbolCategory;
import valviza.gpparser.LanguageConstants;
import valviza.gpromskit.util.ExpressionUtils;
import valviza.util.Debug;
import valviza.util.GpromsReader;
import valviza.util.PSETokeniser;
import valviza.util.StringUtils;
import valviza.util.gui.DocumentReader;

/**
 * Resolves ident.paths for gPROMS models.
 * 
 */
public abstract  class GpromsCompletionQuery extends AbstractCompletionQuery {

    /**
     * maximum number of chars to read for string.
     */
    private static final int MAX_SEARCH_CHARS = 2000;

    /**
     * The auto selected context.
     */
    private GpromsCompletionContext m_AutoContext = GpromsCompletionContext.GENERAL;

    /**
     * The context that forcably used.
     */
    private GpromsCompletionContext m_ForcedContext = GpromsCompletionContext.AUTO;

    /**
     * Sets which context to use.
     * 
     * @param forcedContext The context to forcibly use. Use AUTO to
     *            automatically choose context.
     */
    public void setContext(GpromsCompletionContext forcedContext) {
        // Stays in force for every later query on this object until set back to AUTO;
        // getUsedContext prefers it over the context detected from the text.
        m_ForcedContext = forcedContext;
    }

    /**
     * Completion Result Item Predicate that excludes keywords from the
     * completion set.
     */
    public static final Predicate<CompletionResultItem> EXCLUDE_KEYWORDS_FILTER = new Predicate<CompletionResultItem>() {
        @Override
        public boolean apply(CompletionResultItem item) {
            return item.getCategory() != SymbolCategory.KEYWORD;
        }
    };

    /*
     * query methods
     */

    @Override
    public CompletionResult query(JTextComponent component, int offset) {
        return queryInternal(component, component.getDocument(), null, offset);
    }

    @Override
    public CompletionResult query(Document doc, int offset) {
        return queryInternal(null, doc, null, offset);
    }

    @Override
    public CompletionResult query(String str, int offset) {
        // No document is passed, so getWithinScopes gets null and does not scan WITHIN blocks:
        // only this object's own scope is searched.
        return queryInternal(null, null, str, offset);
    }

    /*
     * query codes
     */

    /**
     * Causes query for completion items.
     * 
     * @param component The text component on which the completion is taking
     *            place. Can be set to null if str!=null.
     * @param doc The document where the completion is taking place. Can be set
     *            to null if str!=null.
     * @param str The text in which then completion is taking place. Can be set
     *            to null if component!=null && doc!=null.
     * @param offset The offset.
     * @return The completion result.
     */
    protected CompletionResult queryInternal(JTextComponent component, Document doc, String str, int offset) {
        /*
         * Get the up to MAX_SEARCH_CHARS rollback chars
         */
        String toScan;
        if (str == null) {
            assert doc != null;
            // Reads at most MAX_SEARCH_CHARS before the offset. Offset 2500 reads characters 500
            // to 2499; offset 300 reads 0 to 299. The offset must not exceed the document length.
            int start = (offset < MAX_SEARCH_CHARS) ? 0 : offset - MAX_SEARCH_CHARS;
            int len = Math.min(MAX_SEARCH_CHARS, offset - start);
            try {
                Segment seg = new Segment();
                doc.getText(start, len, seg);
                toScan = seg.toString();
            } catch (BadLocationException e) {
                /*
                 * should never happen. see start and len computation
                 */
                return null;
            }
        } else {
            assert doc == null;
            // The offset must lie within 0 to str.length(), otherwise substring throws.
            toScan = str.substring(0, offset);
        }

        /*
         * see what we have behind us.
         */
        String[] path = getIdentifierPath(toScan);

        /*
         * Compute the available scopes.
         */
        List<GpromsCompletionQuery> scopes = getWithinScopes(doc == null ? null : doc, offset);

        /*
         * Get symbol lists
         */
        LinkedList<Symbols> symbolList = new LinkedList<>();
        // getIdentifierPath has already set the auto context, so it must stay ahead of every
        // getUsedContext call below. It never returns an empty array. One element means no dot was
        // seen, so all scopes are offered.
        if (path.length == 1)
            findSymbolsForAllScopes(symbolList, scopes, offset);
        else {
            // For a dotted path, symbols come only from the first scope in which all elements but
            // the last resolve.
            Symbols s = findSymbolsContainingPath(path, scopes, offset);
            if (s != null)
                symbolList.add(s);
        }

        /*
         * Now, we have a set of possible result items. We compile it into a
         * tree-map, sort it (using the TreeMap) by their uppercase
         * names, and then filter for start-character. We also correct the
         * replacement offset and length.
         */
        TreeMap<String, CompletionResultItem> resultItems = new TreeMap<>();
        for (Symbols symbols : symbolList) {
            // An empty text counts as ending in a non-identifier character.
            Set<SymbolCategory> sections = symbols.getCategoriesForContext(getUsedContext(), isIdentifierCharacter(toScan.length() > 0 ? toScan.charAt(toScan
                    .length() - 1) : ' '));
            for (SymbolCategory section : sections) {
                for (CompletionResultItem symbol : symbols.getSymbols(section)) {
                    String key = symbol.getItemText().toUpperCase();
                    // Keys are upper-cased, so matching is case-insensitive. Among names that
                    // differ only in case, the first one seen wins. Scopes come inner-most first,
                    // so an inner name hides an outer one. The last path element is the typed
                    // prefix.
                    if (!resultItems.containsKey(key) && (path.length == 0 || key.startsWith(path[path.length - 1].toUpperCase()))) {
                        if (isItemIncluded(symbol))
                            resultItems.put(key, symbol);
                    }
                }
            }
        }

        /*
         * Create completion result and return it.
         */
        int replaceLength = path.length == 0 ? 0 : path[path.length - 1].length();
        // The typed prefix is replaced. For text ending in "unit.te" at offset 50, replacement
        // starts at 48 with length 2. After a bare dot the length is 0.
        return new CompletionResult(component, "", new LinkedList<>(resultItems.values()), offset - replaceLength, replaceLength);
    }

    /**
     * Computes the list of completion query objects representing the global
     * scope and the sub-scopes (via WITHIN) open at the given offset. The
     * returned list is ordered inner-most scope first, the global scope last.
     * 
     * @param doc The document or null.
     * @param offset The offset position in the document up until which to proceed.
     * @return The scopes.
     */
    public List<GpromsCompletionQuery> getWithinScopes(Document doc, int offset) {
        // The scan states are: normal, collecting a WITHIN path, checking whether SWITCH is
        // followed by TO, and skipping words up to IF.
        final int STATE_NORMAL = 0;
        final int STATE_COLLATE_PATH = 1;
        final int STATE_TESTFOR_TO = 2;
        final int STATE_CONSUME_IF = 3;

        /*
         * Create scan objects
         */
        if (doc == null)
            return Collections.singletonList(this);
        DocumentReader reader = new DocumentReader(doc);
        PSETokeniser tokeniser = new PSETokeniser(new GpromsReader(reader));

        /*
         * Scan the document
         */
        Stack<String> relevantTokens = new Stack<>();
        // The stack holds one entry per open block: the WITHIN path text, or null for any other
        // block. END pops an entry, so on exit the stack reflects the blocks still open at the
        // offset.
        try {
            int state = STATE_NORMAL;
            int tt = tokeniser.nextToken();
            StringBuilder buf = new StringBuilder();
            int paren = 0; // parenthesis counter
            // Scanning stops once the reader has passed the offset; -1 marks the end of input.
            while (tt != StreamTokenizer.TT_EOF && reader.getOffset() <= offset) {
                /*
                 * reduce trouble by skipping function calls in paths
                 */
                if (state == STATE_COLLATE_PATH) {
                    // Inside the parentheses of a WITHIN path, tokens carrying text are skipped,
                    // so arguments such as indices never enter the path. Only the nesting depth is
                    // tracked.
                    if (paren > 0 && tokeniser.sval != null) {
                        tt = tokeniser.nextToken();
                        continue;
                    } else if (tt == '(') {
                        paren++;
                    } else if (tt == ')') {
                        paren--;
                    }
                }

                /*
                 * Switch on token-type (-3 is a word token)
                 */
                if (tt == StreamTokenizer.TT_WORD) {
                    switch (state) {
                    case STATE_COLLATE_PATH:
                        // A path word is an optional leading dot, then a letter, then letters,
                        // digits, underscores or dots, e.g. "Plant.R1" or ".R1". DO or any other
                        // word ends the path. That word is consumed here and is not examined as a
                        // block keyword.
                        if ("DO".equalsIgnoreCase(tokeniser.sval) || tokeniser.sval == null || !tokeniser.sval.matches("\\.?[A-Za-z][A-Za-z0-9_\\.]*")) {
                            if (buf.length() > 0) {
                                relevantTokens.push(buf.toString());
                                buf = new StringBuilder();
                            }
                            state = STATE_NORMAL;
                        } else {
                            buf.append(tokeniser.sval);
                        }
                        break;

                    case STATE_CONSUME_IF:
                        if ("IF".equalsIgnoreCase(tokeniser.sval))
                            state = STATE_NORMAL;
                        break;

                    // SWITCH followed by TO opens no block, so words are skipped up to IF. Any
                    // other word means SWITCH opened a block: a null entry is pushed and the word
                    // falls through to normal handling.
                    case STATE_TESTFOR_TO:
                        if ("TO".equalsIgnoreCase(tokeniser.sval)) {
                            state = STATE_CONSUME_IF;
                            break;
                        }
                        relevantTokens.push(null);
                        state = STATE_NORMAL;
                        // any other word is then handled as in the normal state
                        //$FALL-THROUGH$
                    case STATE_NORMAL:
                    default:
                        // END closes the innermost block of any kind. An END with nothing open
                        // throws EmptyStackException; the handler below then drops every scope but
                        // this one.
                        if ("END".equalsIgnoreCase(tokeniser.sval))
                            relevantTokens.pop();
                        else if ("WITHIN".equalsIgnoreCase(tokeniser.sval))
                            state = STATE_COLLATE_PATH;
                        else if ("SWITCH".equalsIgnoreCase(tokeniser.sval))
                            state = STATE_TESTFOR_TO;
                        else if (ExpressionUtils.BLOCK_START_TOKENS_SET.contains(tokeniser.sval.toUpperCase()))
                            relevantTokens.push(null);
                        break;
                    }
                }

                /*
                 * next token
                 */
                tt = tokeniser.nextToken();
            }
        } catch (IOException e) {
            // On a read failure no WITHIN scope is used, and the query still answers from this
            // object.
            Debug.caught(e);
            relevantTokens.clear();
        } catch (EmptyStackException e) {
            relevantTokens.clear();
        }

        /*
         * Get the string arrays
         */
        LinkedList<String[]> paths = new LinkedList<>();
        // Popping yields the inner-most block first. Null entries from plain blocks are dropped.
        while (!relevantTokens.isEmpty()) {
            Object obj = relevantTokens.pop();
            if (obj != null) {
                String[] path = ((String) obj).split("\\.");
                if (path != null)
                    paths.add(path);
            }
        }

        /*
         * Resolve scopes
         */
        LinkedList<GpromsCompletionQuery> scopes = new LinkedList<>();
        scopes.add(this);
        // Paths are resolved outer-most first, each against the scopes found so far (inner-most
        // first), so a nested WITHIN path may be relative to the enclosing one. For WITHIN A DO
        // WITHIN B DO, A resolves against [this], then B against [A, this], giving [B, A, this]. A
        // path that resolves nowhere is left out.
        for (ListIterator<String[]> i = paths.listIterator(paths.size()); i.hasPrevious();) {
            String[] path = i.previous();
            GpromsCompletionQuery query = resolveScope(scopes, path);
            if (query != null)
                scopes.addFirst(query);
        }

        /*
         * Return it
         */
        return scopes;
    }

    /*
     * public resolution
     */

    /**
     * Returns the symbols contained within the given path.
     * 
     * @param path The path without trailing field label.
     * @return The symbols or null, if path is invalid.
     */
    public Symbols getContainingSymbols(String path) {
        return getContainingSymbols(StringUtils.splitPaths(path));
    }

    /**
     * Returns the symbols contained within the given path.
     * 
     * @param path The path without trailing field label.
     * @return The symbols or null, if path is invalid.
     */
    public Symbols getContainingSymbols(String[] path) {
        Symbols syms;
        // One element or none means there is no dotted prefix, so this object's own GENERAL
        // symbols are returned.
        if (path.length <= 1)
            syms = getSymbols(GpromsCompletionContext.GENERAL, 0);
        else {
            // Sets the auto context to PATH so the lookup below uses it unless a context is
            // forced. The setting stays on this object for the next query.
            m_AutoContext = GpromsCompletionContext.PATH;
            syms = findSymbolsContainingPath(path, Collections.singletonList(this), 0);
        }
        return syms;
    }

    /**
     * Searches all of the given scopes to resolve the given path. The first
     * scope in which the whole path resolves is used.
     * 
     * @param scopes The scopes.
     * @param path The path to resolve. For example, <tt>gRaSS.grata.stadt</tt>
     *            Strings are expected to be without trailing field label.
     * @return An appropriate query object or null.
     * @see #query(String, int)
     */
    public static GpromsCompletionQuery resolveScope(List<? extends GpromsCompletionQuery> scopes, String[] path) {
        for (GpromsCompletionQuery scope : scopes) {
            // Each scope is tried with the whole path; a partial resolution in one scope is not
            // continued in the next. An empty path returns the first scope.
            for (int n = 0; n < path.length && scope != null; n++)
                scope = scope.resolveInto(path[n]);
            if (scope != null)
                return scope;
        }
        return null;
    }

    /*
     * public query objects
     */

    /**
     * Returns true if the string is contained within this object.
     * 
     * @param string
     * @return true if the string is contained within this object.
     */
    public boolean containsSymbol(String string) {
        Symbols syms = getSymbols(GpromsCompletionContext.GENERAL, 0);
        if (syms == null)
            return false;
        // True if the name exists in any category of the GENERAL symbols at offset 0.
        for (SymbolCategory category : syms.getAvailableCategories())
            if (null != syms.getSymbol(category, string))
                return true;
        return false;
    }

    /**
     * Causes the trailing path to resolve model or connection type query.
     * 
     * @param ident Identifier to resolve into.
     * @return The appropriate subclass or null. The string may be fully
     *         qualified or trailed by sub-fields.
     */
    public abstract GpromsCompletionQuery resolveInto(String ident);

    /*
     * methods
     */

    /**
     * Returns which context is presently used for symbol resolution.
     * 
     * @return The context presently used.
     */
    private GpromsCompletionContext getUsedContext() {
        if (m_ForcedContext != GpromsCompletionContext.AUTO)
            return m_ForcedContext;
        else
            return m_AutoContext;
    }

    /**
     * Retrieves the symbols associated with the given context.
     * 
     * @param ctx The context.
     * @param offset The offset within the text.
     * @return The symbols or null.
     */
    protected abstract Symbols getSymbols(GpromsCompletionContext ctx, int offset);

    /**
     * Finds the symbols containing the path (i.e., where you can take the path
     * after complete resolution of the path - 1). Path may *not* be empty. If
     * path array is empty, null is returned.
     * 
     * @param path The current path.
     * @param scopes The available scopes.
     * @param offset The offset position to use for model reference extraction.
     * @return The containing symbols or null.
     */
    private Symbols findSymbolsContainingPath(String[] path, List<GpromsCompletionQuery> scopes, int offset) {
        if (path.length > 0) {
            // Drops the typed last element, so ["a", "b", "te"] resolves a.b. A single element
            // resolves the empty path, which gives the first scope.
            String[] newPath = Arrays.copyOf(path, path.length - 1);
            GpromsCompletionQuery query = resolveScope(scopes, newPath);
            if (query != null) {
                return query.getSymbols(getUsedContext(), offset);
            }
        }
        return null;
    }

    /**
     * Retrieves all symbols mentioned in scopes list.
     * 
     * @param out The resulting symbols.
     * @param scopes The scopes in which resolution is made.
     * @param offset The offset used for type resolution.
     */
    private void findSymbolsForAllScopes(Collection<Symbols> out, List<GpromsCompletionQuery> scopes, int offset) {
        for (GpromsCompletionQuery query : scopes) {
            Symbols symbols = query.getSymbols(getUsedContext(), offset);
            // A symbols object shared by two scopes is added only once.
            if (symbols != null && !out.contains(symbols))
                out.add(symbols);
        }
    }

    /**
     * Gets the identifier path we have just behind us, if any. It is expected
     * that the buffer actually already *contains* a char that made us initiate
     * the completion. Performs some context analysis.
     * 
     * @param buffer The content.
     * @return The path elements, or a single empty element, if none.
     */
    public String[] getIdentifierPath(final String buffer) {
        /*
         * Start in normal context
         */
        m_AutoContext = GpromsCompletionContext.GENERAL;

        /*
         * Decrement to read from.
         */
        LinkedList<String> results = new LinkedList<>();
        // Reading starts at the last character, the one that triggered completion.
        int pos = decrement(buffer, buffer.length());

        /*
         * See if initial full stop
         */
        int fullStopPos = findCharacter('.', buffer, pos);
        // A trailing dot, as in "unit.", yields an empty last element, so every symbol of the
        // resolved scope matches the prefix.
        if (fullStopPos >= 0) {
            m_AutoContext = GpromsCompletionContext.PATH;
            results.add("");
            pos = fullStopPos;
            pos = decrement(buffer, pos);
        }

        /*
         * See if we are in an identifier or path. Note that whitespace is not
         * allowed here.
         */
        while (pos >= 0) {
            int newPos = getIdentifierStart(buffer, pos);
            if (newPos < 0) {
                /*
                 * See if AS or OF identifier. Whitespace is allowed here.
                 */
                newPos = skipWhitespace(buffer, pos);
                // No identifier ends directly here. A preceding AS or OF word, with whitespace
                // allowed after it, still selects that context.
                newPos = getIdentifierStart(buffer, newPos);
                if (newPos >= 0) {
                    String ident = buffer.substring(newPos, pos + 1).trim();
                    if ("AS".equalsIgnoreCase(ident))
                        m_AutoContext = GpromsCompletionContext.AS;
                    else if ("OF".equalsIgnoreCase(ident))
                        m_AutoContext = GpromsCompletionContext.OF;
                }
                break;
            }

            /*
             * Extract the string, and put it into the results set. Then,
             * continue the search. Make sure whitespace is *not* allowed after
             * the last path element. Do the same search again.
             */
            {
                String ident = buffer.substring(newPos, pos + 1);
                results.addFirst(ident);
                pos = newPos;
                pos = decrement(buffer, pos);
                fullStopPos = findCharacter('.', buffer, pos);
                // Whitespace may follow a dot, as in "a. b", because findCharacter skips it
                // backwards. It may not precede a dot: "a .b" yields only ["b"].
                if (fullStopPos >= 0) {
                    pos = fullStopPos;
                    pos = decrement(buffer, pos);
                    m_AutoContext = GpromsCompletionContext.PATH;
                    continue;
                } else {
                    /*
                     * See if OF or AS identifier
                     */
                    newPos = skipWhitespace(buffer, pos);
                    newPos = getIdentifierStart(buffer, newPos);
                    if (newPos >= 0) {
                        // The substring runs through the skipped whitespace up to pos, hence the
                        // trim. For "p AS Conn" the path is ["Conn"] with context AS.
                        String id2 = buffer.substring(newPos, pos + 1).trim();
                        if ("AS".equalsIgnoreCase(id2))
                            m_AutoContext = GpromsCompletionContext.AS;
                        else if ("OF".equalsIgnoreCase(id2))
                            m_AutoContext = GpromsCompletionContext.OF;
                    }
                    break;
                }
            }
        }

        /*
         * Return backup value
         */
        if (!results.isEmpty())
            return results.toArray(new String[results.size()]);
        else
            return new String[] { "" };
    }

    /**
     * Searches backwards, over whitespace, for the given character.
     * 
     * @param ch The character to search for.
     * @param buffer The buffer.
     * @param pos The position at which to start.
     * @return The position of the character or -1 if not found.
     */
    private int findCharacter(char ch, String buffer, int pos) {
        /*
         * Advance while whitespace
         */
        while (pos >= 0 && Character.isWhitespace(buffer.charAt(pos)))
            pos = decrement(buffer, pos);

        /*
         * Test for the character
         */
        if (pos >= 0 && ch == buffer.charAt(pos))
            return pos;
        else
            return -1;
    }

    /**
     * Gets the start of the identifier terminating on 'pos'. Returns -1, if
     * none could be found.
     * 
     * @param str The string.
     * @param pos The position (last char in ident)
     * @return The start of the identifier.
     */
    private int getIdentifierStart(String str, int pos) {
        int prev = -1;
        // Returns the left-most index of the run. A position on a non-identifier character gives
        // -1.
        while (pos >= 0 && isIdentifierCharacter(str.charAt(pos))) {
            prev = pos;
            pos = decrement(str, pos);
        }
        return prev;
    }

    /**
     * Gets whether the given character is an identifier character.
     * 
     * @param ch The character.
     * @return true if it is.
     */
    public static boolean isIdentifierCharacter(char ch) {
        // Letters and digits by Unicode rules, plus '_'. Dots are not included.
        return Character.isLetterOrDigit(ch) || ch == '_';
    }

    /**
     * Decrements one character, if we are not in any sub context. Possibly
     * returns a negative value to terminate reading.
     * 
     * @param str The string
     * @param pos The position.
     * @return The new position.
     */
    private int decrement(String str, int pos) {
        /*
         * Move back one position.
         */
        if (--pos < 0)
            return -1;

        /*
         * If comment, return, if line comment before identifier, return, if
         * sub-references, jump to opening brace, if identifier, return,
         * otherwise, return
         */
        char ch = str.charAt(pos);
        // Reading never crosses a '}' or a '#'.
        if (ch == '}' || ch == '#')
            return -1;
        // A '(' ends reading when the word before it could be an identifier that is not a listed
        // function name. After a function name, reading continues.
        if (ch == '(' && isPrecedingTokenPossiblyIdentifier(str, pos))
            return -1;
        else if (ch == ')') {
            /*
             * Jump over sub closure.
             */
            int count = 1;
            // Bracketed text is skipped whole. In "a(1).b", reading goes from the dot straight to
            // "a", giving ["a", "b"]. A ')' without a matching '(' ends reading.
            pos--;
            while (count > 0 && pos >= 0) {
                ch = str.charAt(pos);
                if (ch == ')')
                    count++;
                else if (ch == '(')
                    count--;
                pos--;
            }

            /*
             * If terminated while count, stop.
             */
            if (pos < 0)
                return -1;
        }

        /*
         * Stop if 'ch' is a line break preceded by a line comment.
         */
        int charType = Character.getType(ch);
        // A newline is of type CONTROL. At a line break, reading stops if the line before holds a
        // '#' comment, so comment text is not taken as identifiers.
        if ((charType == Character.CONTROL || charType == Character.PARAGRAPH_SEPARATOR) && isLineComment(str, pos - 1))
            return -1;
        else
            return pos;
    }

    /**
     * Skips backwards from 'pos' as long as there is whitespace.
     * 
     * @param str The string.
     * @param pos The position
     * @return The new position.
     */
    private int skipWhitespace(String str, int pos) {
        // Returns -1 if everything back to the start is whitespace. A negative pos is returned as
        // is.
        int last = pos;
        while (last >= 0 && Character.isWhitespace(str.charAt(last)))
            last--;
        return last;
    }

    /**
     * Returns whether the character we sit on has a preceding token which is
     * possibly an identifier.
     * 
     * @param str The string.
     * @param pos Position of the openinng brace.
     * @return true if we possibly sit on an identifier.
     */
    private boolean isPrecedingTokenPossiblyIdentifier(String str, int pos) {
        /*
         * Move back one position.
         */
        int last = skipWhitespace(str, pos - 1);

        /*
         * See if identifier
         */
        if (last >= 0 && isIdentifierCharacter(str.charAt(last))) {
            int start = last - 1;
            while (start >= 0 && isIdentifierCharacter(str.charAt(start)))
                start--;
            start++;
            String toTest = str.substring(start, last + 1);
            // Known function names count as non-identifiers, so their argument lists do not stop
            // reading.
            if (LanguageConstants.FUNCTIONS_CASE_INSENSITIVE.contains(toTest))
                return false;
            else {
                return toTest.length() > 0;
            }
        } else
            return false;
    }

    /**
     * Returns whether we lie behind a line comment. Moves backwards from pos:
     * a '#' means we are in a line comment; a '}', or a line break reached
     * after non-whitespace, means we are not. If we reach a position < 0, we
     * return false as well.
     * 
     * @param str The string.
     * @param pos Position of the character before the line break.
     * @return true if we lie behind a line comment.
     */
    private boolean isLineComment(String str, int pos) {
        boolean foundNonWhiteSpace = false;
        while (pos >= 0) {
            char ch = str.charAt(pos);
            int charType = Character.getType(ch);
            // Blank lines are passed over, because a line break only ends the search once
            // non-whitespace has been seen. For "# c" followed by two line breaks, a search
            // starting at the first line break still finds the '#'.
            if (foundNonWhiteSpace && (charType == Character.CONTROL || charType == Character.PARAGRAPH_SEPARATOR)) {
                return false;
            } else if (ch == '}') {
                return false;
            } else if (ch == '#') {
                return true;
            } else {
                if (!Character.isWhitespace(ch))
                    foundNonWhiteSpace = true;
            }
            pos--;
        }
        return false;
    }

    /**
     * Resolves the type of an attribute.
     * @param path The path in which to resolve
     * @return The symbol category of the attribute.
     */
    public SymbolCategory resolveAttributeType(String path) {
        String[] splitPath = StringUtils.splitPaths(path);
        Symbols symbols = getContainingSymbols(splitPath);
        // Null symbols, and an empty path (an empty table cell), also give INVALID.
        if (!(symbols instanceof AbstractSymbols) || splitPath.length == 0)
            return SymbolCategory.INVALID;
        String identifier = StringUtils.getLastPathElement(splitPath);
        return ((AbstractSymbols) symbols).getAttributeCategoryIfUnique(identifier);
    }

    /**
     * Resolves a path.
     * @param path The path to resolve.
     * @param symbolCategory The symbol category to use; that is, if the underlying model is asked whether the attribute exists, which category to check.
     * @return The resolved path or null.
     */
    public AttributeResultItem resolvePath(String path, SymbolCategory symbolCategory) {
        if (path == null || path.isEmpty())
            return null;
        String[] splitPath = StringUtils.splitPaths(path);
        Symbols symbols = getContainingSymbols(splitPath);
        if (symbols == null)
            return null;
        String finalElement = StringUtils.getLastPathElement(splitPath);
        CompletionResultItem resultItem = symbols.getSymbol(symbolCategory, finalElement);
        // A path that is null or empty gives null. So does a found symbol that is not an
        // AttributeResultItem.
        return (resultItem instanceof AttributeResultItem) ? (AttributeResultItem) resultItem : null;
    }
}
