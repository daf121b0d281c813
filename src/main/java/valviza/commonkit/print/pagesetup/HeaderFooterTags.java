/*
 * Names of the placeholders that header and footer text may contain, each written as &[name]. The
 * page decorator fills in page number, page count, dates and time. It then lets per-page info
 * stored on the document add or override values whose keys match these names. BREAK splits the
 * text into parts laid out left, centred and right.
 */
package valviza.commonkit.print.pagesetup;

public interface HeaderFooterTags
{
    // special tags ---
    public final static String BREAK = "break";
    // replacable tags ---
    // page ---
    public final static String PAGE = "page";
    /**
     * Example: on page 2 of 5, "&[page]/&[pages]" becomes "2/5"; the page number counts from 1.
     */
    public final static String PAGES = "pages";
    // date/time ---
    public final static String SHORT_DATE = "short date";
    /**
     * Both dates and the time use the default-locale DateFormat styles. They are taken from a
     * single timestamp shared by all pages.
     */
    public final static String LONG_DATE = "long date";
    public final static String TIME = "time";
    // project ---
    public final static String PROJECT_NAME = "project name";
    public final static String PROJECT_URL = "project url";
    public final static String PROJECT_CREATED_BY = "project created by";
    public final static String PROJECT_CREATED_DATE = "project created date";
    public final static String PROJECT_MODIFIED_BY = "project modified by";
    public final static String PROJECT_MODIFIED_DATE = "project modified date";
    // entity ---
    public final static String ENTITY_NAME = "entity name";
    public final static String ENTITY_TYPE = "entity type";
    public final static String ENTITY_VIEW = "entity view";
    public final static String ENTITY_CREATED_BY = "entity created by";
    public final static String ENTITY_CREATED_DATE = "entity created date";
    public final static String ENTITY_MODIFIED_BY = "entity modified by";
    public final static String ENTITY_MODIFIED_DATE = "entity modified date";
    // is there more than one record (mergeable)?
    public final static String MERGEABLE = "mergeable";
    // is there more than one record, possibly in different views, having an unrestricted clip?
    public final static String USE_UNRESTRICTED_CLIP = "use unrestricted clip";
}
