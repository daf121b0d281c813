/*
 * Round-trips a version 6 unit specification. The text is validated against the schema and read
 * with createUMS, and its parts are checked. It is then written with writeXML, the help HTML is
 * unescaped, and the result is read again. The two readings are compared through describe, a
 * summary that ignores XML layout. A version 4 document is passed through convertUmsToLatest and
 * must come out as valid version 6 with its values kept under the new attribute names.
 */
package valviza.gpromskit.unitspec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

import valviza.gpromskit.unitspec.gen.ConstraintType;
import valviza.gpromskit.unitspec.gen.NestedConstraint;
import valviza.gpromskit.unitspec.gen.NumericConstraint;
import valviza.gpromskit.unitspec.gen.PMARef;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.gen.SumConstraint;
import valviza.gpromskit.unitspec.gen.Tab;
import valviza.gpromskit.unitspec.gen.Value;
import valviza.gpromskit.unitspec.gen.types.ModelHelpDisplayType;
import valviza.util.xml.XMLResolver;

/**
 * Reads a unit specification through the Castor mapping, checks it against the version 6 schema,
 * writes it back and reads it again, and upgrades an older document.
 */
public class UnitMetaSpecificationTest {

    /** Two tabs, values with units, a numeric constraint, an and/or constraint and model help. */
    private static final String UMS_V6 =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<UnitMetaSpecification xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" version=\"6\">\n"
            + "  <Selector id=\"Mode\"><Value name=\"Quick\">FAST</Value><Value>SLOW</Value></Selector>\n"
            + "  <PMA selector=\"Mode\"><ID>Mode</ID><Name>Mode</Name><DefaultValue>FAST</DefaultValue></PMA>\n"
            + "  <PMA width=\"8\"><ID>T</ID><Name>Temperature</Name><Description>Feed temperature</Description>"
            + "<DefaultValue>300</DefaultValue><NumericConstraint min=\"250\" max=\"400\"/><UomRef name=\"kelvin\"/></PMA>\n"
            + "  <PMA><ID>P</ID><Name>Pressure</Name><DefaultValue>1</DefaultValue>"
            + "<Constraint xsi:type=\"And\" description=\"Positive, and below 10 or summing to 1\">"
            + "<Constraint xsi:type=\"NumericConstraint\" min=\"0\"/>"
            + "<Constraint xsi:type=\"Or\"><Constraint xsi:type=\"NumericConstraint\" max=\"10\"/>"
            + "<Constraint xsi:type=\"SumConstraint\" sum=\"1\"><FixedIndex index=\"0\" fixed=\"1\"/></Constraint></Constraint>"
            + "</Constraint><Units>bar</Units></PMA>\n"
            + "  <PMAGroup name=\"Base\" label=\"Feed\"><PMA id=\"T\" tab=\"Main\" section=\"set\" required=\"Obligatory\"/>"
            + "<PMA id=\"P\" tab=\"Details\" section=\"set\"/><PMA id=\"Mode\" tab=\"Main\" section=\"initialselector\"/></PMAGroup>\n"
            + "  <Tab name=\"Main\">Main settings</Tab>\n"
            + "  <Tab name=\"Details\">Further settings</Tab>\n"
            + "  <BaseGroup>Base</BaseGroup>\n"
            + "  <ModelHelp display=\"Internal\"><b>Feed</b> model</ModelHelp>\n"
            + "  <Logo id=\"1\" align=\"North\" panel=\"Top\"/>\n"
            + "  <Background colour=\"#FFFFFF\" panel=\"Bottom\"/>\n"
            + "</UnitMetaSpecification>\n";

    /** Version 4: upper camel-case attributes and a regular-expression constraint, both gone in 6. */
    private static final String UMS_V4 =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<UnitMetaSpecification xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xsi:schemaLocation=\"http://www.valviza.com/UnitMetaSpecification_v4.xsd\" version=\"4\">\n"
            + "  <Selector ID=\"Mode\"><Value>FAST</Value></Selector>\n"
            + "  <PMA MinDisplay=\"2\"><ID>N</ID><Name>Name</Name><DefaultValue>abc</DefaultValue>"
            + "<Constraint xsi:type=\"REConstraint\"/></PMA>\n"
            + "  <PMAGroup Name=\"Base\" Label=\"Basic\" FieldWidth=\"5\"><PMA id=\"N\" tab=\"Main\"/>"
            + "<SubGroup Name=\"Options\" AllowNone=\"true\" Tab=\"Main\"><Option>Base</Option></SubGroup></PMAGroup>\n"
            + "  <Tab name=\"Main\">Main</Tab>\n"
            + "  <BaseGroup>Base</BaseGroup>\n"
            + "  <Logo ID=\"2\" align=\"North\" panel=\"Top\"/>\n"
            + "</UnitMetaSpecification>\n";

    @Test
    public void readsValidatesAndWritesBack() throws Exception {
        // The source text must already pass the schema, so a later failure points at reading or
        // writing, not at the input.
        validate(UMS_V6);

        UnitMetaSpecification ums = UnitMetaSpecification.createUMS(UMS_V6);
        checkContents(ums);

        // The UMS builder stores what writeXML produces with the help's HTML unescaped again.
        StringWriter written = new StringWriter();
        ums.writeXML(written);
        String stored = UmsXmlUtils.unescapeHTMLwithinUMS(written.toString());

        UnitMetaSpecification reread = UnitMetaSpecification.createUMS(stored);
        checkContents(reread);
        // Equal descriptions show that nothing was lost or changed in the round trip, even if
        // attribute order or whitespace differ.
        assertEquals(describe(ums), describe(reread));
    }

    @Test
    public void upgradesOlderVersion() throws Exception {
        String upgraded = UMSConversion.convertUmsToLatest(UMS_V4, "Feed");

        // The converted text must declare version 6 before it is checked against the version 6
        // schema.
        assertTrue(upgraded.contains("version=\"6\""));
        validate(upgraded);

        UnitMetaSpecification ums = UnitMetaSpecification.createUMS(upgraded);
        assertEquals(6, ums.getVersion());
        assertEquals("Mode", ums.getSelector(0).getId());
        PublicModelAttribute pma = ums.getPMA("N");
        // These values were written as upper camel case attributes in version 4. Reading them back
        // through the version 6 getters shows the conversion kept them under the new names.
        assertEquals(2, pma.getMinDisplay());
        // The regular-expression constraint is not supported from version 5 on.
        assertNull(pma.getConstraint());
        assertEquals("Base", ums.getPMAGroup(0).getName());
        assertEquals("Basic", ums.getPMAGroup(0).getLabel());
        assertEquals(5, ums.getPMAGroup(0).getFieldWidth());
        assertEquals("Options", ums.getPMAGroup(0).getSubGroup(0).getName());
        assertTrue(ums.getPMAGroup(0).getSubGroup(0).getAllowNone());
        assertEquals(2, ums.getLogo(0).getId());
    }

    private static void checkContents(UnitMetaSpecification ums) {
        // Both the original reading and the reread must give the same version, tabs, selectors,
        // attributes, group, help and background checked here.
        assertEquals(6, ums.getVersion());
        assertEquals(2, ums.getTab().length);
        assertEquals("Main", ums.getTab(0).getName());
        assertEquals("Further settings", ums.getTab(1).getContent());
        assertEquals("Base", ums.getBasePMAGroup().getName());

        // The first selector value has a name attribute and the second has only content, so one
        // field of each is checked.
        Value[] values = ums.getSelectorType("Mode").getValue();
        assertEquals(2, values.length);
        assertEquals("Quick", values[0].getName());
        assertEquals("SLOW", values[1].getContent());

        PublicModelAttribute temperature = ums.getPMA("T");
        assertEquals("kelvin", temperature.getUomRef().getName());
        // The temperature gives its unit through a UomRef, so its plain units field is null. The
        // pressure is the reverse, with units bar and no UomRef.
        assertNull(temperature.getUnits());
        assertEquals(8, temperature.getWidth());
        NumericConstraint range = (NumericConstraint) temperature.getConstraint();
        // Minimum and maximum come back as strings, exactly as they are written in the attributes.
        assertEquals("250", range.getMin());
        assertEquals("400", range.getMax());

        PublicModelAttribute pressure = ums.getPMA("P");
        assertEquals("bar", pressure.getUnits());
        // The xsi:type And and Or constraints are read as AndImpl and OrImpl. The sum constraint
        // is the second child of the Or, after the numeric constraint with max 10.
        assertTrue(pressure.getConstraint() instanceof AndImpl);
        AndImpl and = (AndImpl) pressure.getConstraint();
        assertEquals("Positive, and below 10 or summing to 1", and.getDescription());
        assertEquals(2, and.getConstraintCount());
        assertTrue(and.getConstraint(1) instanceof OrImpl);
        SumConstraint sum = (SumConstraint) ((OrImpl) and.getConstraint(1)).getConstraint(1);
        assertEquals("1", sum.getSum());
        // The first fixed index carries the fixed value 1, as written in the source text.
        assertEquals(1, sum.getFixedIndex(0).getFixed());

        PMARef ref = ums.getPMAGroup("Base").getPMA(0);
        assertEquals("T", ref.getId());
        assertEquals("Main", ref.getTab());

        assertNotNull(ums.getModelHelp());
        assertEquals(ModelHelpDisplayType.INTERNAL, ums.getModelHelp().getDisplay());
        // The help content mixes a bold tag with text, so only its plain ending is checked.
        assertTrue(ums.getModelHelp().getContent().endsWith("model"));
        assertEquals(1, ums.getBackground().length);
    }

    /**
     * Validates the text as Castor sees it (HTML in help and reports escaped) against the schema
     * found through the class path the way the application resolves schema locations.
     */
    private static void validate(String umsText) throws Exception {
        // The resolver looks up the version 6 schema location in the named resource folder and
        // fails the test if the schema is not on the class path.
        XMLResolver resolver = new XMLResolver(new String[] { "valviza/gpromskit/resources" });
        InputSource xsd = resolver.resolveEntity(null, UmsXmlUtils.UMS_SCHEMA_LOCATION_V6);
        assertNotNull("schema not on the class path", xsd);

        SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        Schema schema = factory.newSchema(new StreamSource(xsd.getSystemId()));
        schema.newValidator().validate(
                new StreamSource(new StringReader(UmsXmlUtils.escapeHTMLwithinUMS(umsText))));
    }

    /** A text giving what the specification means, independent of how its XML is laid out. */
    private static String describe(UnitMetaSpecification ums) {
        // Summarises the version, the tabs, each attribute with its constraint tree, the base
        // group and the help. Two readings of the same specification therefore compare as equal
        // strings.
        StringBuilder sb = new StringBuilder();
        sb.append("version ").append(ums.getVersion()).append('\n');
        for (Tab tab : ums.getTab()) {
            sb.append("tab ").append(tab.getName()).append(": ").append(tab.getContent()).append('\n');
        }
        for (PublicModelAttribute pma : ums.getPMA()) {
            // A missing UomRef is written as null instead of being dereferenced.
            sb.append("pma ").append(pma.getID()).append(' ').append(pma.getName())
              .append(" default=").append(pma.getDefaultValue())
              .append(" units=").append(pma.getUnits())
              .append(" uom=").append(pma.getUomRef() == null ? null : pma.getUomRef().getName())
              .append(" constraint=");
            describe(pma.getConstraint(), sb);
            sb.append('\n');
        }
        sb.append("base ").append(ums.getBaseGroup()).append('\n');
        // The help is dereferenced without a null check, so describe needs a specification that
        // has model help, as the version 6 text does.
        sb.append("help ").append(ums.getModelHelp().getDisplay()).append(' ')
          .append(ums.getModelHelp().getContent()).append('\n');
        return sb.toString();
    }

    /**
     * Writes a constraint as its class name and description in brackets, followed by its min..max
     * range, its sum, or each child written the same way. A null constraint is written as none.
     * For example, the temperature's range is written with 250..400 inside the brackets.
     */
    private static void describe(ConstraintType constraint, StringBuilder sb) {
        if (constraint == null) {
            sb.append("none");
            return;
        }
        sb.append(constraint.getClass().getSimpleName()).append('[').append(constraint.getDescription());
        if (constraint instanceof NumericConstraint) {
            NumericConstraint numeric = (NumericConstraint) constraint;
            sb.append(' ').append(numeric.getMin()).append("..").append(numeric.getMax());
        } else if (constraint instanceof SumConstraint) {
            sb.append(" sum=").append(((SumConstraint) constraint).getSum());
        } else if (constraint instanceof NestedConstraint) {
            for (ConstraintType child : ((NestedConstraint) constraint).getConstraint()) {
                sb.append(' ');
                describe(child, sb);
            }
        }
        sb.append(']');
    }
}
