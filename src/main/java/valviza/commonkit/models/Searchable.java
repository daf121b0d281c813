package valviza.commonkit.models;

import java.util.Map;

import org.omg.CORBA.IntHolder;

import valviza.util.InvalidSearchException;
import valviza.util.Searcher;

/**
 * Search entry points of a model. The option constants below are the keys of the searchOptions
 * map, each mapped to a Boolean. searchAndReplace reports the number of matches through the value
 * field of numMatches, so the IntHolder serves as an out-parameter.
 */
public interface Searchable {
    
    // <editor-fold defaultstate="collapsed" desc="Search option constants">

    String SEARCH_NAMES_OPTION           = "searchNames";
    String SEARCH_DESCRIPTIONS_OPTION    = "searchDescriptions";
    String SEARCH_CONTENTS_OPTION        = "searchContents";
    String SEARCH_SPECIFICATIONS_OPTION  = "searchSpecifications";
    String MATCH_CASE_OPTION             = "matchCase";
    String MATCH_WHOLE_OPTION            = "matchWhole";
    String SEARCH_SELECTED_OPTION        = "searchSelected";
    String SEARCH_ALL_PROJ_OPTION        = "searchAll";
    String SEARCH_REPLACE_OPTION         = "searchAndReplace";    
    String SEARCH_EDITOR_OPTION          = "searchEditor";      

    // </editor-fold>

    
    /** 
     * Implementing the search and replace action
     * @param searchOptions         Map of search option names to their values
     * @param searcher              Searcher object responsible for finding matches
     * @param replaceText           String to replace the search text
     * @param numMatches            returns the total number of matches that were found upon the search
     * @param monitor               Tree updating callback for this search operation
     * @param confirm               Confirmer object, for interaction with the user during search and replace operation
     * <p>
     * @return Map<Integer, SearchObject[]>
     * <p>
     * @throws InvalidSearchException 
     */
    public Map<Integer, SearchObject[]> searchAndReplace(Map<String,Boolean>  searchOptions, 
                                                         Searcher             searcher   , 
                                                         String               replaceText, 
                                                         IntHolder            numMatches , 
                                                         SearchMonitor        monitor    , 
                                                         Confirmation         confirm    ) throws InvalidSearchException;

    
    
    /**
     * Replace text of given SearchObject
     * <p>  
     * @param currMatch              SearchObject match
     * @param replaceText            replacement text
     * <p>   
     * @return boolean result
     * <p>  
     * @throws InvalidSearchException
     */
    public boolean replace(SearchObject currMatch, String replaceText) throws InvalidSearchException;   
    
    /**    
     * Replaces the matches given in matchesToReplace and returns the number of replacements performed.
     * <p>  
     * @param matchesToReplace       SearchObject matches
     * @param replaceText            replacement text
     * <p>   
     * @return int result
     * <p>  
     * @throws InvalidSearchException
     */    
    public int replaceAll(SearchObject[] matchesToReplace, String replaceText) throws InvalidSearchException;

    
}
