/*
 * Turns typed lines into replies from a keyword script. readScript fills the quit words, the pre
 * and post word maps and the keyword table, and processInput uses all of them on each line.
 * processInput normalises the text and checks for a lone quit word. It then orders the keywords
 * found by rank and tries each keyword's patterns in script order. The first pattern that matches
 * the whole input gives its next reply, with the matched parts person-swapped and put in.
 * runProgram binds this to two text fields, and m_Finished, set by a quit word, makes the input
 * field ignore later entries. readScript must run before the first line is processed, or only the
 * defaults below are used.
 */
package valviza.eggs.Eliza;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JTextField;

/**
 * A small keyword and response chat engine. Its script, read from the resource "script.txt" next
 * to this class, holds lines of the form:
 * <pre>
 * # comment
 * initial: greeting shown first
 * final: text shown when the user quits
 * quit: word that ends the conversation
 * pre: word replacement applied to the input before matching
 * post: word replacement applied to the parts copied into a reply (I to you, and so on)
 * key: keyword rank
 *   decomp: pattern, with * matching any run of words
 *     reasmb: reply, where (n) is the part matched by the n-th *
 * </pre>
 * The keyword "xnone" gives the replies used when no keyword is found. Replies of a pattern are
 * used in turn.
 */
public class ElizaMain
{
    private static final String SCRIPT_RESOURCE = "script.txt";

    private static final String NO_KEY = "xnone";

    /** One decomposition pattern with its replies */
    private static class Decomposition
    {
        /**
         * Lower-cased when read, as input words are, and split on whitespace so each entry is one
         * literal word or a *.
         */
        final String[] pattern;
        final List<String> replies = new ArrayList<String>();
        /**
         * Index of the reply given next; it cycles through the list, so with three replies the
         * order is 0, 1, 2, 0.
         */
        int next = 0;

        Decomposition(String pattern)
        {
            this.pattern = pattern.trim().split("\\s+");
        }

        /**
         * Needs at least one reply, as the modulo by size would otherwise divide by zero;
         * processInput skips patterns with no replies.
         */
        String nextReply()
        {
            String reply = replies.get(next);
            next = (next + 1) % replies.size();
            return reply;
        }
    }

    /** One keyword with its rank and patterns */
    private static class Key
    {
        final String word;
        final int rank;
        final List<Decomposition> decompositions = new ArrayList<Decomposition>();

        Key(String word, int rank)
        {
            this.word = word;
            this.rank = rank;
        }
    }

    /**
     * Defaults used when the script gives no initial or final line; a reset leaves these two as
     * last read.
     */
    private String m_Initial = "Hello.";
    private String m_Final = "Goodbye.";
    private final List<String> m_QuitWords = new ArrayList<String>();
    private final Map<String, String> m_Pre = new HashMap<String, String>();
    private final Map<String, String> m_Post = new HashMap<String, String>();
    /**
     * Keyed by the lower-cased keyword; a later key line with the same word replaces the earlier
     * entry together with all its patterns.
     */
    private final Map<String, Key> m_Keys = new HashMap<String, Key>();
    private boolean m_Finished = false;

    /**
     * Reads the script.
     *
     * @param reset whether rules read before are discarded first
     * @return true if the script was read
     */
    public boolean readScript(boolean reset)
    {
        // Without a reset the script's rules are added to those already held, and pre, post and
        // key entries with equal words are overwritten.
        if (reset)
        {
            m_QuitWords.clear();
            m_Pre.clear();
            m_Post.clear();
            m_Keys.clear();
        }
        // A missing resource leaves all current rules as they are.
        InputStream in = ElizaMain.class.getResourceAsStream(SCRIPT_RESOURCE);
        if (in == null)
        {
            return false;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        try
        {
            // The key and pattern that following decomp and reasmb lines belong to; such lines
            // arriving before any key or pattern are dropped.
            Key key = null;
            Decomposition decomposition = null;
            String line;
            while ((line = reader.readLine()) != null)
            {
                line = line.trim();
                // Lines without a colon are skipped; the tag ends at the first colon, so a value
                // may itself contain colons.
                int colon = line.indexOf(':');
                if (line.isEmpty() || line.startsWith("#") || colon < 0)
                {
                    continue;
                }
                String tag = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if ("initial".equals(tag))
                {
                    m_Initial = value;
                }
                else if ("final".equals(tag))
                {
                    m_Final = value;
                }
                else if ("quit".equals(tag))
                {
                    m_QuitWords.add(value.toLowerCase(Locale.ENGLISH));
                }
                else if ("pre".equals(tag) || "post".equals(tag))
                {
                    // The first word is the one replaced and the rest, which may be several words,
                    // is its replacement; a line with only one word is ignored.
                    String[] words = value.split("\\s+", 2);
                    if (words.length == 2)
                    {
                        ("pre".equals(tag) ? m_Pre : m_Post).put(words[0].toLowerCase(Locale.ENGLISH), words[1]);
                    }
                }
                else if ("key".equals(tag))
                {
                    // The second word, if any, is the rank; a missing or non-numeric rank is 0,
                    // and any further words are ignored.
                    String[] words = value.split("\\s+");
                    int rank = 0;
                    if (words.length > 1)
                    {
                        try
                        {
                            rank = Integer.parseInt(words[1]);
                        }
                        catch (NumberFormatException exc)
                        {
                            rank = 0;
                        }
                    }
                    key = new Key(words[0].toLowerCase(Locale.ENGLISH), rank);
                    m_Keys.put(key.word, key);
                    // A new key starts without a pattern, so a reasmb line straight after the key
                    // line is dropped.
                    decomposition = null;
                }
                else if ("decomp".equals(tag) && key != null)
                {
                    decomposition = new Decomposition(value.toLowerCase(Locale.ENGLISH));
                    key.decompositions.add(decomposition);
                }
                else if ("reasmb".equals(tag) && decomposition != null)
                {
                    decomposition.replies.add(value);
                }
            }
        }
        catch (IOException exc)
        {
            // Rules read before the failure stay in place.
            return false;
        }
        finally
        {
            // Closing the reader also closes the resource stream under it.
            try
            {
                reader.close();
            }
            catch (IOException exc)
            {
                // nothing more to do
            }
        }
        return true;
    }

    /**
     * Starts the conversation: shows the greeting in the output field and answers each line
     * entered in the input field.
     */
    public void runProgram(final JTextField input, final JTextField output)
    {
        // Lets a new conversation start after an earlier one ended with a quit word.
        m_Finished = false;
        output.setText(m_Initial);
        input.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                // After a quit word, Enter does nothing and the typed text stays in the field.
                if (m_Finished)
                {
                    return;
                }
                output.setText(processInput(input.getText()));
                input.setText("");
            }
        });
    }

    /**
     * @param text a line typed by the user
     * @return the reply
     */
    public String processInput(String text)
    {
        String[] words = normalise(text);
        // Only a line that is nothing but a quit word, after the pre replacements, ends the
        // conversation: Bye! becomes the single word bye, while bye now is answered normally.
        if (words.length == 1 && m_QuitWords.contains(words[0]))
        {
            m_Finished = true;
            return m_Final;
        }

        // Keywords found in the input, highest rank first, then in input order.
        List<Key> found = new ArrayList<Key>();
        for (String word : words)
        {
            Key key = m_Keys.get(word);
            // A keyword typed twice is taken once.
            if (key != null && !found.contains(key))
            {
                // Inserted after every key of equal or higher rank, so equal ranks keep input
                // order: ranks typed as 2, 5, 2 are tried as 5, then the first 2, then the second.
                int pos = 0;
                while (pos < found.size() && found.get(pos).rank >= key.rank)
                {
                    pos++;
                }
                found.add(pos, key);
            }
        }
        // The fallback key goes last whatever its rank, so its patterns are tried only after every
        // keyword found has failed.
        Key none = m_Keys.get(NO_KEY);
        if (none != null)
        {
            found.add(none);
        }

        for (Key key : found)
        {
            for (Decomposition decomposition : key.decompositions)
            {
                if (decomposition.replies.isEmpty())
                {
                    continue;
                }
                // Each pattern gets a fresh list, so parts from an earlier pattern never reach a
                // reply.
                List<String> parts = new ArrayList<String>();
                if (match(decomposition.pattern, 0, words, 0, parts))
                {
                    return assemble(decomposition.nextReply(), parts);
                }
            }
        }
        // Reached when no pattern matches, including when the script has no xnone key; an empty
        // input still matches a pattern that is a lone *.
        return "Please go on.";
    }

    /**
     * Lower-cases the text, drops punctuation, and applies the pre replacements.
     */
    private String[] normalise(String text)
    {
        String cleaned = text.toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9'\\s]", " ").trim();
        if (cleaned.isEmpty())
        {
            // Empty or all-punctuation input gives no words at all, not one empty word.
            return new String[0];
        }
        List<String> result = new ArrayList<String>();
        for (String word : cleaned.split("\\s+"))
        {
            // Each word is replaced once, in a single pass, so a replacement's own words are never
            // replaced again; replacements are used as written, not lower-cased.
            String replacement = m_Pre.get(word);
            if (replacement == null)
            {
                result.add(word);
            }
            else
            {
                // A replacement of several words adds each as a separate word, so patterns can
                // match them one by one.
                for (String part : replacement.split("\\s+"))
                {
                    result.add(part);
                }
            }
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Matches the pattern from pIndex against the words from wIndex, adding the text matched by
     * each * to parts.
     */
    private static boolean match(String[] pattern, int pIndex, String[] words, int wIndex, List<String> parts)
    {
        // The pattern is anchored at both ends: it matches only when pattern and words run out
        // together.
        if (pIndex == pattern.length)
        {
            return wIndex == words.length;
        }
        if ("*".equals(pattern[pIndex]))
        {
            // A * tries the shortest run first, the empty run included, and backtracks to longer
            // ones: for pattern * i am * and words well i am sad, the first * takes well and the
            // second sad.
            for (int end = wIndex; end <= words.length; end++)
            {
                parts.add(join(words, wIndex, end));
                if (match(pattern, pIndex + 1, words, end, parts))
                {
                    return true;
                }
                // Drops this try's part, so parts holds exactly one entry per * when the match
                // succeeds and none after a failure.
                parts.remove(parts.size() - 1);
            }
            return false;
        }
        // A literal must equal the word exactly; both sides are already lower case.
        return wIndex < words.length && pattern[pIndex].equals(words[wIndex])
            && match(pattern, pIndex + 1, words, wIndex + 1, parts);
    }

    /**
     * Joins the words from index from up to but not including to, single-spaced; equal indices
     * give the empty string that an empty * run records.
     */
    private static String join(String[] words, int from, int to)
    {
        StringBuilder sb = new StringBuilder();
        for (int ii = from; ii < to; ii++)
        {
            if (sb.length() > 0)
            {
                sb.append(' ');
            }
            sb.append(words[ii]);
        }
        return sb.toString();
    }

    /**
     * Replaces each (n) in the reply by the n-th matched part, with the post replacements
     * applied.
     */
    private String assemble(String reply, List<String> parts)
    {
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        while (pos < reply.length())
        {
            // Scans for (n) placeholders: with parts well and sad, Why are you (2)? becomes Why
            // are you sad?
            int open = reply.indexOf('(', pos);
            int close = open < 0 ? -1 : reply.indexOf(')', open);
            // An unclosed bracket ends the scan, and the rest is copied as it stands.
            if (open < 0 || close < 0)
            {
                sb.append(reply.substring(pos));
                break;
            }
            sb.append(reply, pos, open);
            int n;
            try
            {
                n = Integer.parseInt(reply.substring(open + 1, close).trim());
            }
            catch (NumberFormatException exc)
            {
                // Anything but a number in the brackets, or a number outside 1 to the count of
                // parts, leaves the bracketed text in the reply unchanged.
                n = -1;
            }
            if (n >= 1 && n <= parts.size())
            {
                // Placeholders count from 1, so (1) is parts entry 0.
                sb.append(swapPerson(parts.get(n - 1)));
            }
            else
            {
                sb.append(reply, open, close + 1);
            }
            // Resumes after the closing bracket, so text following a placeholder is kept.
            pos = close + 1;
        }
        return sb.toString();
    }

    /**
     * Swaps each word once through the post map, so with i to you and my to your, i hate my job
     * becomes you hate your job; a pair mapping you back to i cannot undo a swap already made, and
     * an empty part gives an empty string.
     */
    private String swapPerson(String text)
    {
        StringBuilder sb = new StringBuilder();
        for (String word : text.split("\\s+"))
        {
            if (word.isEmpty())
            {
                continue;
            }
            if (sb.length() > 0)
            {
                sb.append(' ');
            }
            String replacement = m_Post.get(word);
            sb.append(replacement == null ? word : replacement);
        }
        return sb.toString();
    }
}
