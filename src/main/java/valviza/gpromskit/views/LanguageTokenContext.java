/*
 * Shared base for the gPROMS token contexts: it declares every token category with a fixed numeric
 * ID and, for all but PLAIN, a font and colour. It registers these tokens through reflection when
 * a subclass is constructed. Subclasses supply the word classification and the ID-to-colouring
 * lookup through the two abstract methods. The ID constants must stay distinct, because subclasses
 * key their colouring maps on them.
 */
package valviza.gpromskit.views;

import java.awt.Color;
import java.awt.Font;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.netbeans.editor.BaseTokenID;
import org.netbeans.editor.Coloring;
import org.netbeans.editor.SettingsDefaults;
import org.netbeans.editor.TokenContext;
import org.netbeans.editor.TokenID;

import valviza.util.Debug;
import valviza.util.gui.ColouredToken;

abstract class LanguageTokenContext extends TokenContext
    {
    static public final int OTHER_ID         = 1;
    static public final int LINE_COMMENT_ID  = 2;
    static public final int BLOCK_COMMENT_ID = 3;
    static public final int QUOTED_STRING_ID = 4;
    static public final int NUMERIC_ID       = 5;
    static public final int CONSTRUCT_ID     = 6;
    static public final int SECTION_DESC_ID  = 7;
    static public final int CONNECTOR_ID     = 8;
    static public final int SPECIAL_ID       = 9;
    static public final int ATTRIBUTE_ID     = 10;
    static public final int PLAIN_ID         = 11;

    /**
     * Must stay above the comment tokens: static fields initialise in textual order, so moving it
     * below them would hand their colorings a null font.
     */
    static protected Font g_Italic = SettingsDefaults.defaultFont.deriveFont(Font.ITALIC);
    // Font mode: apply name and style of the coloring font
    static protected final int APPLY_NAME_STYLE = 3;

    /**
     * OTHER, the fallback for unclassified words, keeps the default font and passes no colours.
     */
    static public final ColouredToken OTHER =
        new ColouredToken
            (
            "other", OTHER_ID,
            new Coloring(SettingsDefaults.defaultFont, APPLY_NAME_STYLE, null, null)
            );

    static public final ColouredToken LINE_COMMENT =
        new ColouredToken
            (
            "line-comment", LINE_COMMENT_ID,
            new Coloring
                (
                LanguageTokenContext.g_Italic, APPLY_NAME_STYLE,
                Color.gray, null
                )
            );

    static public final ColouredToken BLOCK_COMMENT =
        new ColouredToken
            (
            "block-comment", BLOCK_COMMENT_ID,
            new Coloring
                (
                LanguageTokenContext.g_Italic, APPLY_NAME_STYLE,
                Color.gray, null
                )
            );

    static public final ColouredToken QUOTED_STRING =
        new ColouredToken
            (
            "quoted-string", QUOTED_STRING_ID,
            new Coloring
                (
                SettingsDefaults.defaultFont, APPLY_NAME_STYLE,
                Color.red, null
                )
            );

    static public final ColouredToken NUMERIC =
        new ColouredToken
            (
            "numeric", NUMERIC_ID,
            new Coloring
                (
                SettingsDefaults.defaultFont, APPLY_NAME_STYLE,
                Color.red, null
                )
            );

    static public final ColouredToken CONSTRUCT =
        new ColouredToken
            (
            "language-construct", CONSTRUCT_ID,
            new Coloring
                (
                SettingsDefaults.defaultFont, APPLY_NAME_STYLE,
                Color.blue, null
                )
            );

    static public final ColouredToken SECTION_DESC =
        new ColouredToken
            (
            "(sub)section-descriptor", SECTION_DESC_ID,
            new Coloring
                (
                SettingsDefaults.defaultFont, APPLY_NAME_STYLE,
                Color.red, null
                )
            );

    static public final ColouredToken CONNECTOR =
        new ColouredToken
            (
            "connectors", CONNECTOR_ID,
            new Coloring
                (
                SettingsDefaults.defaultFont, APPLY_NAME_STYLE,
                Color.green.darker().darker(), null
                )
            );

    static public final ColouredToken SPECIAL =
        new ColouredToken
            (
            "special-vars-funcs-params", SPECIAL_ID,
            new Coloring
                (
                SettingsDefaults.defaultFont, APPLY_NAME_STYLE,
                Color.green.darker().darker(), null
                )
            );

    static public final ColouredToken ATTRIBUTE =
        new ColouredToken
            (
            "attributes", ATTRIBUTE_ID,
            new Coloring
                (
                SettingsDefaults.defaultFont, APPLY_NAME_STYLE,
                Color.red.darker().darker(), null
                )
            );

    /**
     * PLAIN carries no coloring, so it is registered as a token but never appears in the
     * subclasses' ID-to-coloured-token maps.
     */
    static public final BaseTokenID PLAIN =
        new BaseTokenID
            (
            "plain", PLAIN_ID
            );

    /**
     * Returns the coloured token for a numeric token ID; subclasses answer from their own maps.
     */
    public abstract ColouredToken getColouredToken(int aTokenID);
    /**
     * Maps a word to its token category, with OTHER for words the language does not reserve.
     */
    public abstract TokenID       getWordToken(String aWord);

    protected LanguageTokenContext(String aTokenContextPath)
        {
        super(aTokenContextPath);

        // Registers the static final token fields declared here, which all subclasses share,
        // before the subclass adds its own.
        addDeclaredTokenIDs(LanguageTokenContext.class);
        }

    protected void addDeclaredTokenIDs(Class<LanguageTokenContext> aClass)
        {
        if (!TokenContext.class.isAssignableFrom(aClass))
            return;

        try
            {
            // Both bits must be set: an int constant such as OTHER_ID passes this test but fails
            // the type test, and g_Italic, static but not final, fails here.
            final int REQ_MODS = Modifier.STATIC + Modifier.FINAL;

            // getDeclaredFields returns fields in no guaranteed order, so tokens may be registered
            // in any order.
            Field[] aFieldSet = aClass.getDeclaredFields();

            for (int idx=0; idx < aFieldSet.length; idx++)
                {
                Field fld = aFieldSet[idx];

                int mods = fld.getModifiers();

                if (
                    ((mods & REQ_MODS) == REQ_MODS) &&
                    TokenID.class.isAssignableFrom(fld.getType())
                   )
                    {
                    // A null receiver works because only static fields reach this point.
                    TokenID aTokenID = (TokenID)fld.get(null);
                    addTokenID(aTokenID);
                    }
                }
            } catch (Exception exc)
                {
                // Any failure stops the loop, leaving later fields unregistered, and is reported
                // through Debug rather than thrown.
                Debug.caught(exc);
                }
        }
    }
