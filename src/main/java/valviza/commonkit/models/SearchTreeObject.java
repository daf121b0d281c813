package valviza.commonkit.models;

import com.google.common.base.Preconditions;

import valviza.util.Debug;
import valviza.util.Problem;

/**
 * <p>
 * A node of the search results tree: either a grain (with its optional matches) or a message.  </p>
 * <p>
 * Implementation note: the full path of the grain of origin is stored rather than the grain itself, so that
 * this object keeps no reference to any model object.   </p>
 */
public class SearchTreeObject {

    /**
     * GRAIN_TYPE nodes carry a grain path and name and may carry matches; MESSAGE_TYPE nodes carry
     * only a line text and a severity.
     */
    public enum Type {  GRAIN_TYPE,                  MESSAGE_TYPE };
  //                  ^ Object represents a Grain  ^ Object represents a message
    
    private       SearchObject []   m_Matches   = null; // Always null on message nodes
    private final Type              m_Type;
    private final Problem.Severity  m_Severity;
    private       String            m_GrainPath = null;
    private       String            m_GrainName = null;  // Copy of grain's name; not set for messages
    private       String            m_LineText        ;  // Text displayed for this node

    /**
     * The delegated constructor first sets the line text to the grain's name. The second
     * updateLineText call replaces it with text built from the matches when objs is non-empty.
     */
    public SearchTreeObject(Grain g, SearchObject[] objs) {
        this(g);
        m_Matches = objs;
        updateLineText();
    } 

    public String getLineText() {
        return m_LineText;
    }

    /** 
     * Builds the line text from a set of matches on the same line; see {@link #updateLineText()}.
     * @param matches  Array of SearchObjects describing the matches
     */
    public String getLineTextFromSearchObjects(SearchObject[] matches) {
        // matches must be non-empty, and every match is taken to share the first match's pattern
        // length and replace offset. Each piece is cut from that match's own line text. The next
        // cut starts replaceOffset characters before the end of the current match. Example:
        // offsets 2 and 10, pattern length 3, replace offset 0 give pieces [0,5) and [5,13), then
        // the tail from 13.
        StringBuilder sb = new StringBuilder();

        assert matches != null;
        // An empty array throws ArrayIndexOutOfBoundsException here. The assert above only rejects
        // null, and only when assertions are enabled.
        int patLength = matches[0].getSearchPattern().length(); 
        int replaceOffset = matches[0].getReplaceOffset();

        String str = null;
        int offset = 0;      // Offsets used in substring() call
        for (SearchObject match : matches) {  
            str = match.getLineText();    
            sb.append(str.substring(offset, match.getLineOffset() + patLength));
            offset = match.getLineOffset() + patLength - replaceOffset;    
        }
        // The tail comes from the last match's text and starts right after that match, whatever
        // replaceOffset is.
        str    = matches[matches.length-1].getLineText();     
        offset = matches[matches.length-1].getLineOffset() + patLength;          
        sb.append(str.substring(offset, str.length()));

        return sb.toString();         
    }

    /**
     * Only valid on nodes with matches. A null m_Matches, as on message nodes, gives a
     * NullPointerException.
     */
    public int[] getMatchLineIndexes() {
        int[] result = new int[m_Matches.length];
        for (int i = 0; i < m_Matches.length; i++) {
            result[i] = m_Matches[i].getLineOffset();
        }        
        return result;        
    }
    
    /** 
     * <p>
     * This method updates the node's lineText field that is to be presented to the user.  </p>
     * <p>
     * Grain nodes without matches show the grain's name; grain nodes with matches show the text built from
     * the matches; message nodes keep their message.
     */
    public void updateLineText() {
               
        final boolean IS_NON_MATCHING_NODE = (m_Type == Type.GRAIN_TYPE && m_Matches == null);

        // A grain node without matches displays the grain's name
        if (IS_NON_MATCHING_NODE) { 
            m_LineText = getName();                           
            return;   
            // ===================
        }
        
        // Message nodes and nodes with no matches keep their current line text
        if (m_Type == Type.MESSAGE_TYPE || m_Matches == null || m_Matches.length == 0) {           
            return;
            // ====== 
        }
                
        // Build the displayed line from the matches, which are assumed to lie on the same line
        try {
            // If the offsets fall outside a line text, the exception is logged and the node keeps
            // its previous line text.
            m_LineText = getLineTextFromSearchObjects(m_Matches);
            
        } catch (StringIndexOutOfBoundsException ex) {
            Debug.caught(ex);
        }            
        
    }
    
    /*     
     * Constructor for a SearchTreeObject corresponding to a grain
     * @param g Grain       
     */
    public SearchTreeObject(Grain g) {
        Preconditions.checkNotNull(g);                
        m_Matches     = null;
        m_GrainName   = g.getName();  
        m_GrainPath   = GrainUtilities.getGrainPath(g);
        m_Type        = Type.GRAIN_TYPE;
        m_Severity    = null; // irrelevant in this context       
        updateLineText();
    }
    
    /**
     * Constructor for a SearchTreeObject corresponding to a message   
     * @param message
     * @param severity 
     */
    public SearchTreeObject(String message, Problem.Severity severity) {
        Preconditions.checkNotNull(message);
        Preconditions.checkNotNull(severity);       
        m_Type     = Type.MESSAGE_TYPE;
        m_Severity = severity;
        // With a null path, getGrain returns null. The grain name also stays null for message
        // nodes.
        m_GrainPath  = null; // not relevant here
        // Set before updateLineText, which leaves a message node's text unchanged.
        m_LineText = message;
        updateLineText();
    }
    
    /**
     * @return SearchObject[]
     */
    public SearchObject[] getSearchObjects() {
        return m_Matches;
    }

    /** 
     * @return String name of the grain of this node
     */
    public String getName() {
        return m_GrainName;
    }
    
    /**     
     * @return String full path of grain of this object
     */    
    public String getGrainPath() {
        return m_GrainPath;
    }
           
    /** @return Type of the object (grain or message) */
    public Type getType() {
        return m_Type;
    }
       
    /** @return Severity of the search tree object (for message objects) */
    public Problem.Severity getSeverity() {
        return m_Severity;
    }

    public SearchObject[] getMatches() {        
        return m_Matches;
    }
    
    /**     
     * <p>
     * Sets the matches of this node and updates its line text and name from them.  </p>
     * <p>
     * Applicable to grains only.
     */
    public void setMatches(SearchObject[] matches) {
        // matches must be non-empty, because m_Matches[0] is read below.
        m_Matches = matches;    
        updateLineText();
        // Runs after updateLineText so the name takes the newly built text. If building failed,
        // the name takes the previous text.
        m_GrainName = m_LineText;   
        // Only for this search type is the stored path rewritten with the new name.
        if (m_Matches[0].getSearchType() == SearchObject.NAME_TYPE) {
            m_GrainPath = GrainUtilities.updateGrainPath(m_GrainPath,m_GrainName);        
        }
                
    } 
    
    public Grain getGrain() { 
        if (m_GrainPath == null) {
            return null; // Message node does not have an associated grain
        }
        // Resolved from the path on every call, so the node holds no grain reference.
        return GrainUtilities.getGrainFromPath(m_GrainPath);
    }

    @Override  // for JLabels in trees
    public String toString() {   
        return m_LineText;
    }   
    
}
