package valviza.commonkit.models;

/**
 * One search hit within a line of text, with offsets that can be shifted as the text is edited.
 */
public class SearchObject {

  private int m_SLOffset;
  protected int m_ELOffset;
  protected int m_Offset;
  protected String m_SearchPattern;
  protected String m_LineText;
  private int m_SearchType;
  private int m_LineOffset = 0;
  protected int m_LineIndicator;
  public static final int NAME_TYPE = 2342;
  public static final int DESCRIPTION_TYPE = 2343;
  public static final int CONTENT_TYPE = 2344;
  public static final int SPEC_TYPE = 2345;

  /**
   * Track how many characters have been inserted newly into the searched
   * text. Note this may be negative, if characters are deleted.
   */
  private int m_ReplaceOffset = 0;

  public SearchObject(String searchPattern, int SLOffset, int EOLOffset,
      int offset, int lineOffset, int lineIndicator, String lineText,
      int searchType) {
    // The delegated constructor sets defaults, which are then overwritten by the explicit offsets,
    // type and indicator.
    this(searchPattern, offset, lineOffset, lineText);
    m_SLOffset = SLOffset;
    m_ELOffset = EOLOffset;
    m_SearchType = searchType;
    // for locator id's; it will help us to detect the name and description ID's
    m_LineIndicator = lineIndicator;
  }

  /**
   * @param searchPattern the text that was being searched for
   * @param offset the position in the <em>entire document</em> that sLineStr is in
   * @param lineOffset the position within <em>the line itself</em> that matched the search pattern
   * @param sLineStr the text of the line itself
   */
  public SearchObject(String searchPattern, int offset, int lineOffset, String sLineStr) {
    m_SearchPattern = searchPattern;
    m_LineText = sLineStr;
    m_Offset = offset;
    m_LineOffset = lineOffset;
    m_SLOffset = 0;
    // The end offset is the index of the last character. "abc" gives 2, and an empty line gives
    // -1.
    m_ELOffset = sLineStr.length() - 1;
    m_LineIndicator = 0;
    m_SearchType = CONTENT_TYPE;
  }

  public String getSearchPattern() {
    return m_SearchPattern;
  }

  public int getSLOffset() {
    return m_SLOffset;
  }

  public int getELOffset() {
    return m_ELOffset;
  }

  public String getLineText() {
    return m_LineText;
  }

  // getMajorOffset
  public int getOffset() {
    return m_Offset;
  }

  public int getLineOffset() {
    return m_LineOffset;
  }

  public int getSearchType() {
    return m_SearchType;
  }

  /**
   * Notify the SearchObject that the position of the object has
   * been updated, because some text has been added or removed
   * before the object.
   *
   * @param deltaOffset the number of characters added (positive)
   *   or removed (negative)
   */
  public void updateMajorOffsets(int deltaOffset) {
    // The start offset is not moved here. Callers shift it separately through updateStartOffset.
    m_Offset += deltaOffset;
    m_ELOffset += deltaOffset;
  }

  /**
   * Notify the SearchObject that the starting position of the object has
   * been updated.
   *
   * @param deltaOffset the number of characters added (positive)
   *   or removed (negative)
   */
  public void updateStartOffset(int deltaOffset) {
    m_SLOffset += deltaOffset;
  }

  /**
   * Replace the search text by some other, provided text.
   * 
   * Replaces the search pattern (text provided by a call
   * to SearchObject.getSearchPattern()) with the text provided
   * to this function. The replacement becomes the new search pattern.
   * It updates the end offsets correctly, using the length of
   * the "replace" parameter.
   */
  public void replace(String replace) {
    // Store the difference in how many chars have we removed/inserted.
    m_ReplaceOffset += replace.length() - m_SearchPattern.length();

    // The line offset must lie within the line text, or StringBuilder throws. For example, "foo
    // bar" at offset 4 with pattern "bar" and replacement "baz!" becomes "foo baz!", and the end
    // offset grows by 1.
    StringBuilder sb = new StringBuilder(this.m_LineText);
    sb.delete(getLineOffset(), getLineOffset() + m_SearchPattern.length());
    sb.insert(getLineOffset(), replace);
    m_LineText = sb.toString();
    // m_Offset and m_LineOffset stay unchanged, while the end offset and the replace offset
    // accumulate over repeated calls.
    m_ELOffset += replace.length() - m_SearchPattern.length();
    m_SearchPattern = replace;
  }

  /**
   *  Displays the string that is found for searches through the editor lines
   */
  @Override
  public String toString() {
    return m_LineText;
  }

  /**
   *  to find which type of SEARCH_TYPE is supposed to be found
   */
  public int getLineIndicator() {
    return m_LineIndicator;
  }

  /**
   * Sets line text
   */
  protected void setLineText(String lineText) {
    m_LineText = lineText;
  }

  /**
   * Return the "replace offset" - how many characters
   * have been inserted/removed from the searched text by the
   * replace function. Calling replace with "" will result in
   * a negative value, calling with a longer string will
   * result in a positive value.
   */
  public int getReplaceOffset() {
    return m_ReplaceOffset;
  }
}
