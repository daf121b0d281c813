package valviza.commonkit.models;

import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.ParseFailedException;

/**
 * An extension of the Entity marker interface that is used to group together classes that can
 * be parsed.
 *
 */
public interface ParsableEntity extends DocumentEntity {

    /**
     * This <code>boolean</code> property specifies whether the parse should be performed in strict mode,
     * that is, with the "gproms.strict" <code>boolean</code> system property set to true (strict mode) or
     * set to false (non-strict mode)
     */
    public final static String STRICT_PARSE_PROPERTY = "gproms.strict";

    /**
     * @return true if this entity has been modified since the last time it was parsed
     */
    public boolean isModifiedSinceParsed();

    /**
     * @param modified true to mark the entity as being modified since the last parse
     */
    public void setModifiedSinceParsed(boolean modified);

    /**
     * Initiate a parse of this entity. Notify any registered listeners
     * of completion of the parse.
     *
     * @param strict        true if the parse is to be performed in strict mode
     * @return true         if the parse of this entity succeeded
     */
    public boolean parse(boolean strict);

    /**
     * Add a parse listener to this model.
     */
    public void addParseListener(ParseListener listener);

    /**
     * Remove a parse listener from this model.
     */
    public void removeParseListener(ParseListener listener);

    /**
     * Returns the full AST of this entity.
     */
    public ASTWithOffset getFullAST() throws ParseFailedException;
}
