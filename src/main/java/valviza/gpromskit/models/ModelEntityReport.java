package valviza.gpromskit.models;

import com.google.common.base.Joiner;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import valviza.gpparser.ASTUtils;
import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.LanguageUtilities;
import valviza.gpparser.ParseFailedException;
import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.unitspec.PublicModelAttributeQuery;
import valviza.util.CSVWriter;
import valviza.util.Debug;
import valviza.util.ErrorService;

/**
 * Generates a report for various parts of a model.
 */
public class ModelEntityReport {
    /**
     * The whole name must match, not just part of it. Case is ignored and the captured part may
     * contain underscores: "NO_Feed_Streams" gives "Number of feed streams".
     */
    private static final Pattern PATTERN_NO_OF = Pattern.compile("no_(\\w+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern PATTERN_PHYS_PROP = Pattern.compile("phys_prop", Pattern.CASE_INSENSITIVE);
    /**
     * Paired by index with PATTERN_REPLACE. Underscores become spaces before these run, so \b sees
     * separate words: "liq_flow" becomes "liquid flow", but "liquor" is left alone.
     */
    private static final Pattern[] PATTERN_SEARCH = new Pattern[] {
        Pattern.compile("\\bliq\\b", Pattern.CASE_INSENSITIVE),
        Pattern.compile("\\bvap\\b", Pattern.CASE_INSENSITIVE),
        Pattern.compile("\\bvol\\b", Pattern.CASE_INSENSITIVE),
        Pattern.compile("\\bconc\\b", Pattern.CASE_INSENSITIVE),
        Pattern.compile("\\btemp\\b", Pattern.CASE_INSENSITIVE)
    };
    /**
     * Must keep the same length and order as PATTERN_SEARCH. getSymbolDefinition checks the
     * lengths.
     */
    private static final String[] PATTERN_REPLACE = new String[] {
        "liquid", "vapour", "volume", "concentration", "temperature"
    };
    
    /** Table section names for the model description */
    private static final String[] DESCRIPTION_SECTIONS = {
        "Parameters", "Ports", "Variables", "Selectors"
    };

    /** Table headers for the model description */
    private static final Map<String, String[]> DESCRIPTION_SECTION_HEADERS;
    static {
        // Each header's column order must match the row order built by the matching
        // getDescriptionSection* method.
        Map<String, String[]> headers = new HashMap<String, String[]>();
        headers.put(DESCRIPTION_SECTIONS[0], new String[] {             // Parameters
            "Definition", "Units", "gPROMS Name", "Default Value", "Array Size"
        });
        headers.put(DESCRIPTION_SECTIONS[1], new String[] {             // Ports
            "gPROMS Name", "Port Type", "Port Category", "Dimension", "Portset"
        });
        headers.put(DESCRIPTION_SECTIONS[2], new String[] {             // Variables
            "Definition", "Units", "gPROMS Name", "gPROMS Type", "Array Size"
        });
        headers.put(DESCRIPTION_SECTIONS[3], new String[] {             // Selectors
            "Definition", "gPROMS Name", "Possible Values", "Default Value", "Array Size"
        });
        
        DESCRIPTION_SECTION_HEADERS = Collections.unmodifiableMap(headers);
    }
    
    
    /** The model */
    private final ModelEntity m_Model;
    
    
    /**
     * Create a new report object for the specified model
     */
    public ModelEntityReport(ModelEntity model) {
        m_Model = model;
    }
    
    /**
     * Retrieve the possible description sections that this entity can generate
     */
    public List<String> getDescriptionSections() {
        // This order is the order in which createReport writes the sections.
        return Arrays.asList(DESCRIPTION_SECTIONS);
    }
    
    /**
     * Get the header for the specified description section
     * 
     * @param section A section from getDescriptionSections()
     * @return The header that is appropriate for the section
     */
    public List<String> getDescriptionSectionHeader(final String section) {
        // An unrecognised section has no map entry, so Arrays.asList gets null and throws
        // NullPointerException rather than returning an empty list.
        return Arrays.asList(DESCRIPTION_SECTION_HEADERS.get(section));
    }
    
    /**
     * Get the description section generated as a list of strings, one per line
     * with actual values (not definitions) in columns.
     * 
     * @param section A section from getDescriptionSections(), throws
     *           IllegalArgumentException if it is not recognised
     * @return The values that should appear in the specified section
     * 
     * @throws ParseFailedException If the model AST cannot be built
     */
    public List<List<String>> getDescriptionSectionValues(final String section) throws ParseFailedException {
        // Names are compared exactly and case-sensitively. A null section throws
        // NullPointerException.
        if (section.equals(DESCRIPTION_SECTIONS[0])) {
            return getDescriptionSectionParameters();     // Parameters
        } else if (section.equals(DESCRIPTION_SECTIONS[1])) {
            return getDescriptionSectionPorts();          // Ports
        } else if (section.equals(DESCRIPTION_SECTIONS[2])) {
            return getDescriptionSectionVariables();      // Variables
        } else if (section.equals(DESCRIPTION_SECTIONS[3])) {
            return getDescriptionSectionSelectors();      // Selectors
        }
        
        // Reached for any name not in DESCRIPTION_SECTIONS.
        throw new IllegalArgumentException();
    }
    
    /**
     * Get the values that appear in the parameters section
     * 
     * @return The values in each column, 1 line per list in order of DESCRIPTION_SECTION_HEADERS
     * @throws ParseFailedException If the model AST cannot be built
     */
    public List<List<String>> getDescriptionSectionParameters() throws ParseFailedException {
        List<List<String>> result = new ArrayList<List<String>>();
        
        ASTWithOffset modelAST = m_Model.getFullAST();
        // Looks for a top-level child of token type 55. A model without it gives an empty section,
        // not an error.
        ASTWithOffset paramsAST = ASTUtils.findSiblingByType(modelAST.getFirstChild(), GpromsTokenTypes.KW_parameter);
        if (paramsAST == null) {
            return result;
        }
        
        // Each declaration in the parameter section
        for (ASTWithOffset ast = paramsAST.getFirstChild(); ast != null; ast = ast.getNextSibling()) {
            String definition = LanguageUtilities.getLeadingCommentTrimmed(m_Model.getDocument(), ast);
            String units = "";

            // A declaration is a run of siblings: identifier list, optional array size, then the
            // type node. The body advances ast itself, so the loop update steps past the
            // declaration's last node. A node that is not an identifier list is skipped, and the
            // next sibling is tried as a new declaration.
            List<String> names = getNamesFromIdentifierList(ast);
            if (names == null) {
                continue;
            }
            
            ast = ast.getNextSibling();
            String dims;
            // Optional array size
            if (ast.getType() == GpromsTokenTypes.KW_distribution || ast.getType() == GpromsTokenTypes.KW_array) {
                // The size expression is kept as written in the document.
                dims = LanguageUtilities.extractText(m_Model.getDocument(), ast.getFirstChild());
                ast = ast.getNextSibling();
            } else {
                dims = "-";
            }

            String defValue = "-";
            // Only these token types are accepted. Any other type is logged, and the declaration
            // adds no rows.
            switch (ast.getType()) {
            case GpromsTokenTypes.KW_real:
            case GpromsTokenTypes.KW_integer:
            case GpromsTokenTypes.KW_logical:
            case GpromsTokenTypes.KW_foreign_object:
            case GpromsTokenTypes.KW_ordered_set:
                // The first child's text is the default value. Without a child the column stays
                // "-".
                if (ast.getFirstChild() != null) {
                    defValue = ast.getFirstChild().getText();
                }
                // One comment is shared by every name in the declaration.
                if (definition == null || definition.equals("")) {
                    // If no leading definition, try a trailing # comment
                    definition = LanguageUtilities.getTrailingComment(m_Model.getDocument(), ast);
                }
                
                // Add each name in the list of names as a different line
                for (String name : names) {
                    // Use the 'definition' comment, or a generated one if there is none
                    String localDef = (definition == null || definition.equals("")) ? getSymbolDefinition(name) : definition;
                    
                    // The units column is always empty for parameters.
                    result.add(Arrays.asList(localDef, units, name, defValue, dims));
                }
                
                break;
            default:
                Debug.warn("Unexpected token type (type expected) parsing param section: " + ast);
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Get the values that appear in the ports section
     * 
     * @return The values in each column, 1 line per list in order of DESCRIPTION_SECTION_HEADERS
     */
    public List<List<String>> getDescriptionSectionPorts() {
        List<List<String>> result = new ArrayList<List<String>>();
        
        // One row per port element, in the order the model returns them.
        for (PortElement port : m_Model.getPortElements()) {
            result.add(Arrays.asList(
                port.getName(), port.getContents(), port.getSubType(),
                port.getDimensionExpressionsAsString(), port.getPortSet())
            );
        }
        
        return result;
    }
    
    /**
     * Get the values that appear in the variables section
     * 
     * @return The values in each column, 1 line per list in order of DESCRIPTION_SECTION_HEADERS
     * @throws ParseFailedException If the model AST cannot be built
     */
    public List<List<String>> getDescriptionSectionVariables() throws ParseFailedException {
        List<List<String>> result = new ArrayList<List<String>>();
        
        ASTWithOffset modelAST = m_Model.getFullAST();
        // Same declaration layout as parameters, under token type 73.
        ASTWithOffset varsAST = ASTUtils.findSiblingByType(modelAST.getFirstChild(), GpromsTokenTypes.KW_variable);
        if (varsAST == null) {
            return result;
        }
        
        // Each declaration in the variable section
        for (ASTWithOffset ast = varsAST.getFirstChild(); ast != null; ast = ast.getNextSibling()) {
            String definition = LanguageUtilities.getLeadingCommentTrimmed(m_Model.getDocument(), ast);

            List<String> names = getNamesFromIdentifierList(ast);
            if (names == null) {
                continue;
            }
            
            ast = ast.getNextSibling();
            String dims;
            // Optional array size
            if (ast.getType() == GpromsTokenTypes.KW_distribution || ast.getType() == GpromsTokenTypes.KW_array) {
                dims = LanguageUtilities.extractText(m_Model.getDocument(), ast.getFirstChild());
                ast = ast.getNextSibling();
            } else {
                dims = "-";
            }
            
            // The type is kept as written. It is compared case-insensitively with the type found
            // by query.
            String type = ast.getText();
            
            // Add each name in the list of names as a different line
            for (String name : names) {
                // Use the 'definition' comment, or a generated one if there is none
                String localDef = (definition == null || definition.equals("")) ? getSymbolDefinition(name) : definition;
                // A new query is built for every name.
                VariableTypeEntity vType = new PublicModelAttributeQuery(new GpromsModelQuery(m_Model)).getVariableType(name);
                
                // Check for incompatible types
                if (vType != null && !type.equalsIgnoreCase(vType.getName())) {
                    Debug.warn("Incompatible types found for var type: " + name +
                            "\n\tFrom AST: " + type +
                            "\n\tFrom grain: " + vType.getName());
                }

                // "?" marks a variable whose type the query could not find.
                String unit = "?";
                if (vType != null) {
                    unit = vType.getUomSymbol();
                }
                
                result.add(Arrays.asList(localDef, unit, name, type, dims));
            }
        }
        
        return result;
    }
    
    /**
     * Get the values that appear in the selectors section
     * 
     * @return The values in each column, 1 line per list in order of DESCRIPTION_SECTION_HEADERS
     * @throws ParseFailedException If the model AST cannot be built
     */
    public List<List<String>> getDescriptionSectionSelectors() throws ParseFailedException {
        List<List<String>> result = new ArrayList<List<String>>();
        
        ASTWithOffset modelAST = m_Model.getFullAST();
        // Same layout as the other sections, under token type 81, with a value list and default
        // after the size.
        ASTWithOffset selectorsAST = ASTUtils.findSiblingByType(modelAST.getFirstChild(), GpromsTokenTypes.KW_selector);
        if (selectorsAST == null) {
            return result;
        }
        
        // Each declaration in the selector section
        for (ASTWithOffset ast = selectorsAST.getFirstChild(); ast != null; ast = ast.getNextSibling()) {
            String definition = LanguageUtilities.getLeadingCommentTrimmed(m_Model.getDocument(), ast);

            // Names
            List<String> names = getNamesFromIdentifierList(ast);
            if (names == null) {
                continue;
            }
            
            ast = ast.getNextSibling();
            
            // Dimension
            String dims;
            if (ast.getType() == GpromsTokenTypes.KW_distribution || ast.getType() == GpromsTokenTypes.KW_array) {
                dims = LanguageUtilities.extractText(m_Model.getDocument(), ast.getFirstChild());
                ast = ast.getNextSibling();
            } else {
                dims = "-";
            }
            
            // List of values
            List<String> values = getNamesFromIdentifierList(ast);
            if (values == null) {
                continue;
            }
            ast = ast.getNextSibling();

            // Default value
            String defValue = ast.getText();
            
            // Add each name in the list of names as a different line
            for (String name : names) {
                // Use the 'definition' comment, or a generated one if there is none
                String localDef = (definition == null || definition.equals("")) ? getSymbolDefinition(name) : definition;
                
                // Values are joined into one column, e.g. "open, closed".
                result.add(Arrays.asList(localDef, name, Joiner.on(", ").join(values), defValue, dims));
            }
        }
        
        return result;
    }
    
    /**
     * Parse the next level of the list, returning the identifier as a
     * list of identifiers, or NULL if failed.
     */
    private List<String> getNamesFromIdentifierList(final ASTWithOffset ast) {
        // Only token type 10 is read. Null tells the caller to skip this node.
        if (ast.getType() != GpromsTokenTypes.TK_IDENTIFIER_LIST) {
            Debug.warn("Unexpected token type (identifier list expected): " + ast);
            return null;
        }
        
        List<String> names = new ArrayList<String>();
        // Child texts are kept in order. A list with no children gives an empty list, not null.
        for (ASTWithOffset name = ast.getFirstChild(); name != null; name = name.getNextSibling()) {
            names.add(name.getText());
        }
        return names;
    }
        
    /**
     * Get a generic symbol definition for when one is not present in the 
     * model, or use the name where one is not possible at all.
     */
    private String getSymbolDefinition(final String name) {
        // Guards the index pairing of the two pattern arrays.
        ErrorService.errorIfFalse(PATTERN_SEARCH.length == PATTERN_REPLACE.length);
        
        Matcher matcher = PATTERN_NO_OF.matcher(name);
        if (matcher.matches()) {
            return "Number of " + matcher.group(1).replace('_', ' ').toLowerCase(); 
        }
        
        // Like PATTERN_NO_OF, the whole name must match, ignoring case.
        matcher = PATTERN_PHYS_PROP.matcher(name);
        if (matcher.matches()) {
            return "Physical property foreign object"; 
        }
        
        // Else do some text replacements and return it
        String result = name.replace('_', ' ');
        for (int ii = 0; ii != PATTERN_SEARCH.length; ++ii) {
            result = PATTERN_SEARCH[ii].matcher(result).replaceAll(PATTERN_REPLACE[ii]);
        }
        
        // Only the first character is capitalised: "liq_temp" gives "liquid temperature", then
        // "Liquid temperature". The name must be non-empty, or charAt(0) throws.
        result = "" + Character.toUpperCase(result.charAt(0)) + result.substring(1);
        
        return result;
    }
    
    /**
     * Create a report text file for the entity on disk, replacing any existing files!
     * 
     * @param file The file to write to
     */
    public void createReport(final File file) {
        // Stays null until the file is opened, so finally only closes a writer that exists.
        CSVWriter writer = null;
        try {
            // Write or die
            if (!file.createNewFile() &&
                    !file.canWrite()) {
                Debug.warn("Cannot write to: " + file.getCanonicalPath());
                return;
            }

            writer = new CSVWriter(new BufferedWriter(new FileWriter(file)));
            
            // One line header
            writer.writeln("MODEL description for '" + m_Model.getName() + "'");
            writer.newLine();
            
            // For each section
            for (String section : getDescriptionSections()) {
                writer.writeln("Section " + section + ":");
                for (String head : getDescriptionSectionHeader(section)) {
                    // Header names, then each row's values, are written one column at a time, and
                    // newLine ends the row.
                    writer.write(head);
                }
                writer.newLine();
                
                // Each item
                for (List<String> values : getDescriptionSectionValues(section)) {
                    for (String value : values) {
                        writer.write(value);
                    }
                    writer.newLine();
                }
                
                writer.newLine();
            }
            
        } catch (IOException exc) {
            // Errors go only to Debug. The caller gets no exception or return value to show the
            // report failed.
            Debug.caught(exc);
        } catch (ParseFailedException exc) {
            Debug.caught(exc);
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException exc) {
                Debug.caught(exc);
            }
        }
    }
}
