/*
 * Gathers the string names of parser rules as shared constants, such as "modelDeclarations" or
 * "scheduleSection", so callers can name a rule through one constant instead of repeating the
 * literal. The class holds only these static strings and has no state or behaviour of its own.
 */
package valviza.gpparser;

public class GpromsParserRules
{
    public static final String MODEL_DECL = "modelDeclarations";
    public static final String MODEL_ATTR = "modelAttributes";
    public static final String MODEL_ATTR_EX = "modelAttributesEx";
    public static final String PROCESS_ATTR = "processAttributes";
    public static final String PROCESS_ATTR_EX = "processAttributesEx";
    public static final String TASK_ATTR_EX = "taskAttributesEx";
    public static final String TASK_ELEMS = "taskElements";
    public static final String CONNECTIONTYPE_ATTR = "connectionTypeAttributes";
    public static final String CONNECTIONTYPE_ATTR_EX = "connectionTypeAttributesEx";
    public static final String ELEMENT_DISTRIBUTION = "elementDistributionSpec";
    public static final String EQUATION = "equation";
    public static final String FOR_EQUATION = "forEquation";
    public static final String EXPRESSION_EX = "expressionEx";
    public static final String STR_EXPRESSION_EX = "strExpressionEx";
    public static final String ALG_EXPRESSION_EX = "algebraicExpressionEx";
    public static final String PATH_NAME_EX = "pathNameEx";
    public static final String ASSIGN_VALUES_EX = "asgnValuesEx";
    public static final String PARAM_VALUES_EX = "paramValuesEx";
    public static final String SCHEDULE_SECTION = "scheduleSection";
    public static final String IDENTIFIER_LIST = "identifierList";
}
