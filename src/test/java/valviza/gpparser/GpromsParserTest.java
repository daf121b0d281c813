package valviza.gpparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.StringReader;
import java.util.List;

import javax.swing.text.PlainDocument;

import org.junit.Test;

import valviza.gpparser.gen.GpromsTokenTypes;

/**
 * Parses a small flowsheet, a buffer tank model and a process with two of its units, the way the
 * entity manipulators do, and checks the tree shapes they read.
 */
public class GpromsParserTest {

    private static final String MODEL =
        "# Buffer tank\n" +
        "PARAMETER\n" +
        "    Area, Cv AS REAL DEFAULT 1.5\n" +
        "    NoComp AS INTEGER\n" +
        "PORT\n" +
        "    Inlet AS MainStream DIRECTION_INLET\n" +
        "    Outlet AS MainStream DIRECTION_OUTLET\n" +
        "VARIABLE\n" +
        "    Holdup AS Mass\n" +
        "    F_in, F_out AS ARRAY(NoComp) OF Flowrate\n" +
        "EQUATION\n" +
        "    $Holdup = SIGMA(F_in) - SIGMA(F_out) ;\n" +
        "    FOR i := 1 TO NoComp DO\n" +
        "        F_out(i) = Cv * SQRT(Holdup / Area) ;\n" +
        "    END\n";

    private static final String PROCESS =
        "UNIT\n" +
        "    T101, T102 AS BufferTank\n" +
        "ASSIGN\n" +
        "    T101.F_in(1) := 10.5 ;\n" +
        "    WITHIN T102 DO\n" +
        "        F_in(1) := 2 ;\n" +
        "    END\n" +
        "INITIAL\n" +
        "    T101.Holdup = 1000 ;\n" +
        "SCHEDULE\n" +
        "    SEQUENCE\n" +
        "        CONTINUE FOR 10\n" +
        "        RESET\n" +
        "            T101.F_in(1) := 5 ;\n" +
        "        END\n" +
        "        CONTINUE FOR 5 AND UNTIL T102.Holdup > 3\n" +
        "    END\n";

    @Test
    public void parsesModel() throws Exception {
        final GpromsParser parser = new GpromsParser(new StringReader(MODEL));
        parser.modelAttributesEx();
        assertEquals(0, parser.getErrorCount());

        final ASTWithOffset model = parser.getAST();
        assertEquals(GpromsTokenTypes.TK_gPROMS_MODEL, model.getType());
        assertNull(model.getNextSibling());

        // sections in document order, each rooted at its keyword
        ASTWithOffset section = model.getFirstChild();
        assertEquals(GpromsTokenTypes.KW_parameter, section.getType());
        assertEquals(MODEL.indexOf("PARAMETER"), section.getStartOffset());
        section = section.getNextSibling();
        assertEquals(GpromsTokenTypes.KW_port, section.getType());
        section = section.getNextSibling();
        assertEquals(GpromsTokenTypes.KW_variable, section.getType());
        section = section.getNextSibling();
        assertEquals(GpromsTokenTypes.KW_equation, section.getType());
        assertNull(section.getNextSibling());

        // PARAMETER: declaration, identifier list, type holding the default value
        final ASTWithOffset params = ASTUtils.findSiblingByType(model.getFirstChild(), GpromsTokenTypes.KW_parameter);
        final ASTWithOffset decl = params.getFirstChild();
        assertEquals(GpromsTokenTypes.TK_ELEMENT_DECL, decl.getType());
        final ASTWithOffset ids = decl.getFirstChild();
        assertEquals(GpromsTokenTypes.TK_IDENTIFIER_LIST, ids.getType());
        assertEquals("Area", ids.getFirstChild().getText());
        assertEquals("Cv", ids.getFirstChild().getNextSibling().getText());
        final ASTWithOffset type = ids.getNextSibling();
        assertEquals(GpromsTokenTypes.KW_real, type.getType());
        assertEquals("1.5", type.getFirstChild().getText());
        assertEquals(GpromsTokenTypes.TK_ELEMENT_DECL, decl.getNextSibling().getType());

        // VARIABLE: the array node sits between the identifier list and the type
        final ASTWithOffset vars = ASTUtils.findSiblingByType(model.getFirstChild(), GpromsTokenTypes.KW_variable);
        final ASTWithOffset arrayDecl = vars.getFirstChild().getNextSibling().getFirstChild();
        assertEquals(GpromsTokenTypes.KW_array, arrayDecl.getNextSibling().getType());
        assertEquals("Flowrate", arrayDecl.getNextSibling().getNextSibling().getText());

        // PORT: name, type and direction
        final ASTWithOffset port = ASTUtils.findSiblingByType(model.getFirstChild(), GpromsTokenTypes.KW_port)
                .getFirstChild().getFirstChild();
        assertEquals("Inlet", port.getFirstChild().getText());
        assertEquals("MainStream", port.getNextSibling().getText());
        assertEquals(GpromsTokenTypes.KW_direction_inlet, port.getNextSibling().getNextSibling().getType());

        // EQUATION: "=" is the root of both sides; the semicolon follows as a sibling
        final ASTWithOffset equations = ASTUtils.findSiblingByType(model.getFirstChild(), GpromsTokenTypes.KW_equation);
        final ASTWithOffset equals = equations.getFirstChild();
        assertEquals(GpromsTokenTypes.TX_EQUALS, equals.getType());
        assertEquals(GpromsTokenTypes.TX_DERIVATIVE, equals.getFirstChild().getType());
        final ASTWithOffset minus = equals.getFirstChild().getNextSibling();
        assertEquals(GpromsTokenTypes.TX_MINUS, minus.getType());
        final ASTWithOffset sigma = minus.getFirstChild();
        assertEquals(GpromsTokenTypes.TK_PATHNAME, sigma.getType());
        assertEquals("SIGMA", sigma.getFirstChild().getText());
        assertEquals(GpromsTokenTypes.TK_DISTRIBUTION_INDEX, sigma.getFirstChild().getNextSibling().getType());
        assertEquals(GpromsTokenTypes.TX_SEMICOLON, equals.getNextSibling().getType());

        // FOR: name, from, to, DO, body, END
        final ASTWithOffset aFor = equals.getNextSibling().getNextSibling();
        assertEquals(GpromsTokenTypes.KW_for, aFor.getType());
        final ASTWithOffset name = aFor.getFirstChild();
        assertEquals("i", name.getText());
        assertEquals("1", name.getNextSibling().getText());
        assertEquals(GpromsTokenTypes.TK_PATHNAME, name.getNextSibling().getNextSibling().getType());
        final ASTWithOffset aDo = name.getNextSibling().getNextSibling().getNextSibling();
        assertEquals(GpromsTokenTypes.KW_do, aDo.getType());
        assertEquals(GpromsTokenTypes.TX_EQUALS, aDo.getNextSibling().getType());
    }

    @Test
    public void parsesProcess() throws Exception {
        final GpromsParser parser = new GpromsParser(new StringReader(PROCESS));
        parser.processAttributesEx();
        assertEquals(0, parser.getErrorCount());

        final ASTWithOffset process = parser.getAST();
        assertEquals(GpromsTokenTypes.TK_gPROMS_PROCESS, process.getType());

        // UNIT: both units in one declaration of the model type
        final ASTWithOffset units = ASTUtils.findSiblingByType(process.getFirstChild(), GpromsTokenTypes.KW_unit);
        final ASTWithOffset ids = units.getFirstChild().getFirstChild();
        assertEquals("T101", ids.getFirstChild().getText());
        assertEquals("T102", ids.getFirstChild().getNextSibling().getText());
        assertEquals("BufferTank", ids.getNextSibling().getText());

        // ASSIGN: ":=" holding path, value and semicolon; WITHIN holding path and DO
        final ASTWithOffset assign = ASTUtils.findSiblingByType(process.getFirstChild(), GpromsTokenTypes.KW_assign);
        final ASTWithOffset asgn = assign.getFirstChild();
        assertEquals(GpromsTokenTypes.TX_ASGN, asgn.getType());
        final ASTWithOffset path = asgn.getFirstChild();
        assertEquals(GpromsTokenTypes.TK_PATHNAME, path.getType());
        assertEquals("T101", path.getFirstChild().getText());
        assertEquals("F_in", path.getFirstChild().getNextSibling().getText());
        assertEquals("10.5", path.getNextSibling().getFirstChild().getText()); // in a TK_EXPRESSION_LIST
        assertEquals(GpromsTokenTypes.TX_SEMICOLON, path.getNextSibling().getNextSibling().getType());
        final ASTWithOffset within = asgn.getNextSibling();
        assertEquals(GpromsTokenTypes.KW_within, within.getType());
        assertEquals(GpromsTokenTypes.TK_PATHNAME, within.getFirstChild().getType());
        assertEquals(GpromsTokenTypes.KW_do, within.getFirstChild().getNextSibling().getType());

        // INITIAL: "=" with the path first
        final ASTWithOffset initial = ASTUtils.findSiblingByType(process.getFirstChild(), GpromsTokenTypes.KW_initial);
        assertEquals(GpromsTokenTypes.TX_EQUALS, initial.getFirstChild().getType());
        assertEquals(GpromsTokenTypes.TK_PATHNAME, initial.getFirstChild().getFirstChild().getType());

        // SCHEDULE: a SEQUENCE of tasks ending with END
        final ASTWithOffset schedule = ASTUtils.findSiblingByType(process.getFirstChild(), GpromsTokenTypes.KW_schedule);
        final ASTWithOffset sequence = schedule.getFirstChild();
        assertEquals(GpromsTokenTypes.KW_sequence, sequence.getType());
        final ASTWithOffset cont = sequence.getFirstChild();
        assertEquals(GpromsTokenTypes.KW_continue, cont.getType());
        assertEquals(GpromsTokenTypes.KW_for, cont.getFirstChild().getType());
        final ASTWithOffset reset = cont.getNextSibling();
        assertEquals(GpromsTokenTypes.KW_reset, reset.getType());
        assertEquals(GpromsTokenTypes.TX_ASGN, reset.getFirstChild().getType());
        final ASTWithOffset both = reset.getNextSibling().getFirstChild();
        assertEquals(GpromsTokenTypes.KW_and, both.getType());
        assertEquals(GpromsTokenTypes.KW_for, both.getFirstChild().getType());
        assertEquals(GpromsTokenTypes.TX_GREATERTHAN, both.getFirstChild().getNextSibling().getType());
        assertEquals(GpromsTokenTypes.KW_end, reset.getNextSibling().getNextSibling().getType());
    }

    @Test
    public void reportsSyntaxErrorPosition() throws Exception {
        final String text =
            "PARAMETER\n" +
            "    N AS INTEGER\n" +
            "EQUATION\n" +
            "    x = * 2 ;\n";
        final GpromsParser parser = new GpromsParser(new StringReader(text));
        parser.modelAttributesEx();
        final List<GpromsParseError> errors = parser.getErrors();
        assertFalse(errors.isEmpty());
        assertEquals(4, errors.get(0).line);
        assertEquals(9, errors.get(0).col);
        assertNotNull(parser.getAST());
    }

    @Test
    public void strayWhitespaceRemovalKeepsLineEndingInText() throws Exception {
        final PlainDocument doc = new PlainDocument();
        doc.insertString(0, "EQUATION\n    x\n", null);
        RemoveStrayWhitespaceOperation.removeAll(doc, 9);
        assertEquals("EQUATION\n    x\n", doc.getText(0, doc.getLength()));
    }

    @Test
    public void setSectionFoundAfterAdjacentBraceComments() throws Exception {
        // a brace comment right after another is still skipped when the SET section is looked for
        final PlainDocument doc = new PlainDocument();
        doc.insertString(0,
            "PARAMETER\n" +
            "    Area AS REAL\n" +
            "{ tank }{ EQUATION below }\n" +
            "SET\n" +
            "    Area := 1.5 ;\n" +
            "EQUATION\n" +
            "    Area = 1.5 ;\n", null);
        assertNotNull(SetSectionParseUtil.getSetSection(doc));
    }
}
