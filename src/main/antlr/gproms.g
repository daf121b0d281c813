/*
 * Grammar of the modelling language edited in the entity editors: the bodies of MODEL, PROCESS,
 * TASK and CONNECTIONTYPE entities, their sections and statements, and the expressions, paths,
 * values and declarations that dialogs and checkers parse on their own.
 *
 * Generated classes (package valviza.gpparser.gen):
 *   GpromsBaseParser      - base of valviza.gpparser.GpromsParser
 *   GpromsBaseLexer       - base of valviza.gpparser.GpromsLexer
 *   GpromsBaseTokenTypes, GpromsBaseLexerTokenTypes
 *                         - token types used by the two classes above; the numbers are the same as
 *                           in GpromsTokenTypes, which stays the interface the rest of the code uses
 *
 * The tokens section lists every token of GpromsTokenTypes in its numeric order; ANTLR numbers
 * them from 4 in that order, so the generated code uses exactly the numbers of GpromsTokenTypes.
 * Keep the two in step when adding a token (add it at the end of both).
 *
 * Trees: each section is a tree rooted at its keyword (PARAMETER, UNIT, EQUATION, ...) under an
 * entity root (TK_gPROMS_MODEL, TK_gPROMS_PROCESS, TK_gPROMS_TASK, TK_gPROMS_CONNECTIONTYPE).
 * Declarations are TK_ELEMENT_DECL nodes holding an optional access keyword, a
 * TK_IDENTIFIER_LIST, an optional ARRAY/DISTRIBUTION node and the type. Statements keep their
 * keywords (DO, END, THEN, WITH ...) and semicolons as nodes, because the editors take text
 * ranges and insertion points from them. Path names are TK_PATHNAME nodes whose children are the
 * element names, each followed by one TK_DISTRIBUTION_INDEX node per index.
 */

header {
package valviza.gpparser.gen;

import valviza.gpparser.TokenWithOffset;
}

class GpromsBaseParser extends Parser;

options {
    exportVocab = GpromsBase;
    k = 2;
    buildAST = true;
    defaultErrorHandler = true;
}

// Same order as GpromsTokenTypes: token types are numbered from 4 in the order listed here.
tokens {
    TK_ACCESS_CONTROL;
    TK_DISTRIBUTION_INDEX;
    TK_ELEMENT_DECL;
    TK_EXPRESSION;
    TK_EXPRESSION_LIST;
    TK_GROUPED_EXPRESSION;
    TK_IDENTIFIER_LIST;
    TK_IDENTITY_EQUATION;
    TK_NAME_DISTRIBUTION;
    TK_NAMED_VALUE_ATTRIBUTES;
    TK_ORDERED_SET_CONSTANT;
    TK_PATHNAME;
    TK_SIC_EXPRESSION;
    TK_SIC_EXPRESSION_LIST;
    TK_STREAM_TYPE;
    TK_STRING_LITERAL_LIST;
    TK_UNARY_MINUS;
    TK_UNARY_PLUS;
    TK_VALUE_BOUNDS;
    TK_VARIABLE_TYPE;
    TK_gPROMS_CONNECTIONTYPE;
    TK_gPROMS_INPUT;
    TK_gPROMS_MODEL;
    TK_gPROMS_PROCESS;
    TK_gPROMS_TASK;
    TK_GSF;
    TK_INITIALISATION_PROCEDURE;
    TK_INITIALISATION_PROCEDURE_MODEL_UNIT;
    TK_INITIALISATION_PROCEDURE_UNIT;
    TK_INITIALISATION_PROCEDURE_ADVANCE_MODEL_UNIT;
    TK_INITIALISATION_PROCEDURE_ADVANCE_UNIT;
    TK_INITIALISATION_PROCEDURE_COMPLETE_MODEL_UNIT;
    TK_INITIALISATION_PROCEDURE_COMPLETE_UNIT;
    KW_locked = "locked";
    TX_IDENT;
    TX_DBLCOLON;
    KW_declare = "declare";
    KW_end = "end";
    KW_type = "type";
    TX_EQUALS;
    TX_COLON;
    KW_unit = "unit";
    TX_STRLITERAL;
    KW_stream = "stream";
    KW_is = "is";
    KW_connectiontype = "connectiontype";
    KW_model = "model";
    KW_inherits = "inherits";
    KW_public = "public";
    KW_restricted = "restricted";
    KW_private = "private";
    KW_parameter = "parameter";
    KW_as = "as";
    KW_real = "real";
    KW_integer = "integer";
    KW_default = "default";
    KW_logical = "logical";
    KW_foreign_object = "foreign_object";
    KW_ordered_set = "ordered_set";
    KW_array = "array";
    TX_LPAREN;
    TX_RPAREN;
    KW_of = "of";
    KW_distribution = "distribution";
    TX_COMMA;
    KW_distribution_domain = "distribution_domain";
    TX_LBRACK;
    TX_RBRACK;
    KW_intrinsic_tasks = "intrinsic_tasks";
    KW_variable = "variable";
    KW_connection = "connection";
    KW_port = "port";
    KW_direction_inlet = "direction_inlet";
    KW_direction_outlet = "direction_outlet";
    KW_direction_bidirectional = "direction_bidirectional";
    KW_portset = "portset";
    TX_SEMICOLON;
    KW_selector = "selector";
    KW_set = "set";
    TX_ASGN;
    KW_within = "within";
    KW_do = "do";
    KW_for = "for";
    KW_to = "to";
    KW_bfdm = "bfdm";
    KW_cfdm = "cfdm";
    KW_ffdm = "ffdm";
    KW_ocfem = "ocfem";
    KW_fdm = "fdm";
    KW_transform = "transform";
    KW_boundary = "boundary";
    KW_topology = "topology";
    KW_equation = "equation";
    KW_initialisation_procedure = "initialisation_procedure";
    KW_initialization_procedure = "initialization_procedure";
    KW_use = "use";
    KW_save = "save";
    KW_start = "start";
    KW_next = "next";
    KW_advance = "advance";
    KW_complete = "complete";
    KW_move_to = "move_to";
    KW_jump_to = "jump_to";
    KW_replace = "replace";
    KW_with = "with";
    KW_revert = "revert";
    KW_intrinsic_task = "intrinsic_task";
    KW_this_unit = "this_unit";
    KW_task = "task";
    KW_real_expression = "real_expression";
    KW_integer_expression = "integer_expression";
    KW_logical_expression = "logical_expression";
    KW_schedule = "schedule";
    KW_process = "process";
    KW_random_stream = "random_stream";
    KW_seed = "seed";
    KW_irreproducible = "irreproducible";
    KW_monitor = "monitor";
    TX_INTNUM;
    TX_STAR;
    TX_PERCENT;
    TX_DOT;
    KW_assign = "assign";
    KW_preset = "preset";
    KW_restore = "restore";
    KW_initialselector = "initialselector";
    KW_initial = "initial";
    KW_steady_state = "steady_state";
    KW_solutionparameters = "solutionparameters";
    KW_if = "if";
    KW_then = "then";
    KW_else = "else";
    KW_case = "case";
    KW_when = "when";
    KW_switch = "switch";
    TX_NOTEQ;
    TX_LESSTHAN;
    TX_LTEQ;
    TX_GREATERTHAN;
    TX_GTEQ;
    KW_step = "step";
    KW_over = "over";
    KW_sequence = "sequence";
    KW_parallel = "parallel";
    KW_while = "while";
    KW_continue = "continue";
    KW_and = "and";
    KW_or = "or";
    KW_until = "until";
    KW_reset = "reset";
    KW_reassign = "reassign";
    KW_reinitial = "reinitial";
    KW_message = "message";
    KW_frequency = "frequency";
    KW_stop = "stop";
    KW_resetresults = "resetresults";
    KW_get = "get";
    KW_send = "send";
    KW_linearise = "linearise";
    KW_linearize = "linearize";
    KW_pause = "pause";
    KW_sendmathinfo = "sendmathinfo";
    KW_signalid = "signalid";
    KW_status = "status";
    KW_not = "not";
    TX_PLUS;
    TX_MINUS;
    TX_DIVIDE;
    KW_mod = "mod";
    KW_div = "div";
    TX_CARET;
    TX_DLCLOSE;
    TX_DLOPENLEFT;
    TX_DLOPENRIGHT;
    KW_time = "time";
    KW_old = "old";
    TX_REALNUM;
    TX_DERIVATIVE;
    KW_partial = "partial";
    KW_integral = "integral";
    KW_true = "true";
    KW_false = "false";
    KW_package = "package";
    KW_protected = "protected";
    KW_published = "published";
    TX_WHITESPACE;
    TX_LINECOMMENT;
    TX_BLOCKCOMMENT;
    TX_LETTER;
    TX_EXPONENT;
    TX_DIGIT;
}

{
    /**
     * Whether "path = path;" and "path IS path;" statements are read as identity (connection)
     * equations, as in the EQUATION and TOPOLOGY sections. Elsewhere "=" is an ordinary relational
     * operator, so that an INITIAL or WITH statement such as "x = y;" keeps "=" as its root.
     */
    private boolean m_IdentityEquations = false;

    /**
     * Whether the next token is an identifier spelled as the given word, ignoring case. Used for
     * words such as IN that are no keywords of their own.
     */
    private boolean isWord(final String word) throws TokenStreamException {
        return LA(1) == TX_IDENT && word.equalsIgnoreCase(LT(1).getText());
    }

    /**
     * Appends ".name" to the text of a task name node, which then covers the source from the
     * first name token to the end of the last one.
     */
    private static void appendName(final AST node, final Token first, final Token last) {
        final String text = node.getText() + "." + last.getText();
        if (first instanceof TokenWithOffset && last instanceof TokenWithOffset) {
            final TokenWithOffset joined = new TokenWithOffset();
            joined.setType(node.getType());
            joined.setText(text);
            joined.setLine(first.getLine());
            joined.setColumn(first.getColumn());
            joined.setStartOffset(((TokenWithOffset) first).getStartOffset());
            joined.setEndOffset(((TokenWithOffset) last).getEndOffset());
            node.initialize(joined);
        } else {
            node.setText(text);
        }
    }
}

// ---------------------------------------------------------------------------------------------
// Entities

/** The body of a MODEL entity. */
modelAttributes
    : ( modelSection )*
      { ## = #([TK_gPROMS_MODEL, "MODEL"], ##); }
    ;

modelAttributesEx
    : modelAttributes EOF!
    ;

/** The sections of a MODEL (or PROCESS) body as a list of section trees, without the entity root. */
modelDeclarations
    : ( processSection )* EOF!
    ;

/** The body of a PROCESS entity. */
processAttributes
    : ( processSection )*
      { ## = #([TK_gPROMS_PROCESS, "PROCESS"], ##); }
    ;

processAttributesEx
    : processAttributes EOF!
    ;

/** The body of a TASK entity. */
taskAttributes
    : ( taskSection )*
      { ## = #([TK_gPROMS_TASK, "TASK"], ##); }
    ;

taskAttributesEx
    : taskAttributes EOF!
    ;

/** The sections of a TASK body as a list of section trees, without the entity root. */
taskElements
    : ( taskSection )* EOF!
    ;

/** The body of a CONNECTIONTYPE entity. */
connectionTypeAttributes
    : ( modelSection )*
      { ## = #([TK_gPROMS_CONNECTIONTYPE, "CONNECTIONTYPE"], ##); }
    ;

connectionTypeAttributesEx
    : connectionTypeAttributes EOF!
    ;

// ---------------------------------------------------------------------------------------------
// Sections

modelSection
    : parameterSection
    | distributionDomainSection
    | unitSection
    | portSection
    | portsetSection
    | variableSection
    | streamSection
    | selectorSection
    | setSection
    | boundarySection
    | topologySection
    | equationSection
    | assignSection
    | presetSection
    | initialSelectorSection
    | initialSection
    | initialisationProcedureSection
    | intrinsicTasksSection
    ;

processSection
    : modelSection
    | randomStreamSection
    | monitorSection
    | solutionParametersSection
    | scheduleSection
    ;

taskSection
    : parameterSection
    | variableSection
    | scheduleSection
    ;

parameterSection
    : KW_parameter^ ( parameterDecl )*
    ;

distributionDomainSection
    : KW_distribution_domain^ ( domainDecl )*
    ;

unitSection
    : KW_unit^ ( unitDecl )*
    ;

portSection
    : KW_port^ ( portDecl )*
    ;

portsetSection
    : KW_portset^ sectionText
    ;

variableSection
    : KW_variable^ ( variableDecl )*
    ;

streamSection
    : KW_stream^ ( streamDecl )*
    ;

selectorSection
    : KW_selector^ ( selectorDecl )*
    ;

setSection
    : KW_set^ { m_IdentityEquations = false; } ( statement )*
    ;

boundarySection
    : KW_boundary^ { m_IdentityEquations = false; } ( statement )*
    ;

topologySection
    : KW_topology^ { m_IdentityEquations = true; } ( statement )*
    ;

equationSection
    : KW_equation^ { m_IdentityEquations = true; } ( statement )*
    ;

assignSection
    : KW_assign^ { m_IdentityEquations = false; } ( statement )*
    ;

presetSection
    : KW_preset^ { m_IdentityEquations = false; } ( statement )*
    ;

initialSelectorSection
    : KW_initialselector^ { m_IdentityEquations = false; } ( statement )*
    ;

initialSection
    : KW_initial^ { m_IdentityEquations = false; } ( statement )*
    ;

/**
 * Both spellings of the keyword give a section of type TK_INITIALISATION_PROCEDURE, rooted at the
 * keyword so the section keeps the keyword's position. Its content is kept token by token.
 */
initialisationProcedureSection
    : ( k1:KW_initialisation_procedure^ { #k1.setType(TK_INITIALISATION_PROCEDURE); }
      | k2:KW_initialization_procedure^ { #k2.setType(TK_INITIALISATION_PROCEDURE); }
      )
      ( options { greedy = true; } :
        { LA(1) != EOF }? ~( KW_solutionparameters | KW_schedule | EOF )
      )*
    ;

intrinsicTasksSection
    : KW_intrinsic_tasks^ sectionText
    ;

randomStreamSection
    : KW_random_stream^ sectionText
    ;

monitorSection
    : KW_monitor^ sectionText
    ;

/** "name := value" settings, each a ":=" node holding the name and the value. */
solutionParametersSection
    : KW_solutionparameters^ ( solutionParameter )*
    ;

/**
 * The value is a single node, a sign being the root of its number; a bracketed list of solver
 * settings, as in "DASolver := "DASOLV" ["Tolerance" := 1E-6]", follows it.
 */
solutionParameter
    : TX_IDENT TX_ASGN^ solutionValue ( bracketedText )?
      ( options { greedy = true; } : TX_SEMICOLON )?
    ;

solutionValue
    : ( TX_MINUS^ | TX_PLUS^ )? ( TX_INTNUM | TX_REALNUM )
    | TX_STRLITERAL
    | TX_IDENT
    | KW_true
    | KW_false
    ;

bracketedText
    : TX_LBRACK
      ( bracketedText
      | { LA(1) != EOF }? ~( TX_LBRACK | TX_RBRACK | EOF )
      )*
      TX_RBRACK
    ;

/** The SCHEDULE section: a single task, usually a SEQUENCE. */
scheduleSection
    : KW_schedule^ ( options { greedy = true; } : scheduledTask )?
    ;

/** Section content kept token by token, up to the start of the next section. */
sectionText
    : ( options { greedy = true; } :
        { LA(1) != EOF }? ~( KW_parameter | KW_distribution_domain | KW_unit | KW_port | KW_portset | KW_variable
         | KW_stream | KW_selector | KW_set | KW_boundary | KW_topology | KW_equation | KW_assign
         | KW_preset | KW_initialselector | KW_initial | KW_initialisation_procedure
         | KW_initialization_procedure | KW_intrinsic_tasks | KW_random_stream | KW_monitor
         | KW_solutionparameters | KW_schedule | EOF ) )*
    ;

// ---------------------------------------------------------------------------------------------
// Declarations

accessSpec
    : KW_public | KW_restricted | KW_private | KW_protected | KW_package
    ;

identifierList
    : TX_IDENT ( TX_COMMA! TX_IDENT )*
      { ## = #([TK_IDENTIFIER_LIST, "IDENTIFIER_LIST"], ##); }
    ;

/** "N AS INTEGER DEFAULT 3", "p AS ARRAY(N) OF REAL", "U AS MODEL Tank" (tasks) */
parameterDecl
    : ( accessSpec )? identifierList KW_as! ( dimensionSpec )? parameterType
      ( options { greedy = true; } : TX_SEMICOLON )?
      { ## = #([TK_ELEMENT_DECL, "ELEMENT_DECL"], ##); }
    ;

/** The type node holds the default value, if any, as its child. */
parameterType
    : ( KW_real^ | KW_integer^ | KW_logical^ | KW_ordered_set^
      | KW_real_expression^ | KW_integer_expression^ | KW_logical_expression^ )
      ( defaultValue )?
    | KW_foreign_object^ ( TX_STRLITERAL )? ( defaultValue )?
    | KW_model! TX_IDENT
    | TX_IDENT
    ;

defaultValue
    : KW_default! asgnValue
    ;

/** "T AS Temperature", "x AS ARRAY(N) OF Concentration", "n AS INTEGER" (tasks) */
variableDecl
    : ( accessSpec )? identifierList KW_as! ( dimensionSpec )? variableType
      ( options { greedy = true; } : TX_SEMICOLON )?
      { ## = #([TK_ELEMENT_DECL, "ELEMENT_DECL"], ##); }
    ;

variableType
    : TX_IDENT
    | ( KW_real^ | KW_integer^ | KW_logical^ ) ( defaultValue )?
    ;

/** "Tank1 AS Tank", "Trays AS ARRAY(NoTrays) OF Tray" */
unitDecl
    : ( accessSpec )? identifierList KW_as! ( dimensionSpec )? ( KW_model! )? TX_IDENT
      ( options { greedy = true; } : TX_SEMICOLON )?
      { ## = #([TK_ELEMENT_DECL, "ELEMENT_DECL"], ##); }
    ;

/** "Axial AS [0 : Length]" */
domainDecl
    : ( accessSpec )? identifierList KW_as!
      ( TX_LBRACK expression TX_COLON expression TX_RBRACK
      | KW_ordered_set
      | TX_IDENT
      )
      ( options { greedy = true; } : TX_SEMICOLON )?
      { ## = #([TK_ELEMENT_DECL, "ELEMENT_DECL"], ##); }
    ;

/** "Inlet AS MainStream DIRECTION_INLET" */
portDecl
    : ( accessSpec )? identifierList KW_as! ( dimensionSpec )?
      ( portDirection )? ( KW_connection! )? TX_IDENT ( portDirection )?
      ( options { greedy = true; } : TX_SEMICOLON )?
      { ## = #([TK_ELEMENT_DECL, "ELEMENT_DECL"], ##); }
    ;

portDirection
    : KW_direction_inlet | KW_direction_outlet | KW_direction_bidirectional
    ;

/**
 * "Outlet : F, T, P AS MainStream" gives a ":" node holding the stream name and the rest; the
 * aliased form "Outlet IS Inlet" gives an IS node.
 */
streamDecl
    : ( accessSpec )? TX_IDENT
      ( TX_COLON^ pathName ( TX_COMMA pathName )* ( KW_as ( dimensionSpec )? TX_IDENT )?
      | KW_is^ pathName
      )
      ( options { greedy = true; } : TX_SEMICOLON )?
      { ## = #([TK_ELEMENT_DECL, "ELEMENT_DECL"], ##); }
    ;

/**
 * "Mode AS (Laminar, Turbulent) DEFAULT Laminar" gives two declarations: the selector, whose
 * identifier list is followed by AS and "(", and its values, whose list is followed by ")".
 */
selectorDecl!
    : ( a:accessSpec )? n:identifierList s:KW_as l:TX_LPAREN v:identifierList r:TX_RPAREN
      ( d:KW_default i:TX_IDENT )?
      ( options { greedy = true; } : e:TX_SEMICOLON )?
      {
          ## = #(null,
                  #([TK_ELEMENT_DECL, "ELEMENT_DECL"], #a, #n, #s, #l),
                  #([TK_ELEMENT_DECL, "ELEMENT_DECL"], #v, #r, #d, #i, #e));
      }
    ;

dimensionSpec
    : arraySpec
    | distributionSpec
    ;

/** "ARRAY(N, 3) OF": the ARRAY node holds the parentheses and the size expressions. */
arraySpec
    : KW_array^ TX_LPAREN expression ( TX_COMMA! expression )* TX_RPAREN KW_of!
    ;

/** "DISTRIBUTION(Axial, Radial) OF" */
distributionSpec
    : KW_distribution^ TX_LPAREN expression ( TX_COMMA! expression )* TX_RPAREN KW_of!
    ;

/** The dimensions at the start of a declaration's type, as in "ARRAY(3, N) OF REAL". */
elementDistributionSpec
    : dimensionSpec
    ;

// ---------------------------------------------------------------------------------------------
// Statements of the SET, EQUATION, ASSIGN, INITIAL ... sections

statement
    : forStatement
    | withinStatement
    | ifStatement
    | caseStatement
    | restoreTask
    | KW_steady_state ( options { greedy = true; } : TX_SEMICOLON )?
    | TX_SEMICOLON
    | ( pathName TX_ASGN ) => assignment
    | ( identityEquation TX_SEMICOLON ) => identityEquation TX_SEMICOLON
    | expression TX_SEMICOLON
    ;

/**
 * "x := value;" gives a ":=" node holding the path, the value (an array literal or a
 * TK_EXPRESSION_LIST, as the SET section scanner reads it) and the semicolon.
 */
assignment
    : pathName TX_ASGN^ paramValues TX_SEMICOLON
    ;

/**
 * "a.Outlet IS b.Inlet" or, in EQUATION and TOPOLOGY, "a.x = b.y": a TK_IDENTITY_EQUATION node
 * holding the two paths and the operator between them. The semicolon follows as a sibling.
 */
identityEquation
    : pathName
      ( { m_IdentityEquations }? TX_EQUALS
      | KW_is
      )
      pathName
      { ## = #([TK_IDENTITY_EQUATION, "IDENTITY_EQUATION"], ##); }
    ;

/**
 * "FOR i := 1 TO N [STEP s] DO ... END" gives FOR(i, from, to, [STEP(s)], DO, statements..., END);
 * "FOR i IN set DO ... END" gives FOR(i, IN(set), DO, statements..., END).
 */
forStatement
    : KW_for^ TX_IDENT
      ( forInClause
      | TX_ASGN! expression KW_to! expression ( forStep )?
      )
      KW_do ( statement )* KW_end
      ( options { greedy = true; } : TX_SEMICOLON )?
    ;

forInClause
    : { isWord("IN") }? TX_IDENT^ expression
    ;

forStep
    : KW_step^ expression
    ;

/** "WITHIN path DO ... END" gives WITHIN(path, DO, statements..., END). */
withinStatement
    : KW_within^ pathName KW_do ( statement )* KW_end
      ( options { greedy = true; } : TX_SEMICOLON )?
    ;

/** "IF c THEN ... [ELSE ...] END" gives IF(c, THEN, statements..., [ELSE, statements...], END). */
ifStatement
    : KW_if^ expression KW_then ( statement )*
      ( KW_else ( statement )* )?
      KW_end
      ( options { greedy = true; } : TX_SEMICOLON )?
    ;

/** "CASE s OF WHEN v : ... END" */
caseStatement
    : KW_case^ expression KW_of
      ( KW_when expression TX_COLON ( statement )* )*
      KW_end
      ( options { greedy = true; } : TX_SEMICOLON )?
    ;

/** A single equation, as typed for a connection. */
equation
    : { m_IdentityEquations = true; } statement EOF!
    ;

/** An equation inside FOR loops, as typed for a connection between arrays. */
forEquation
    : { m_IdentityEquations = true; } forStatement EOF!
    ;

// ---------------------------------------------------------------------------------------------
// Values

/** An assigned value: an expression or an array literal "[1, 2, , 4]". */
asgnValue
    : ( TX_LBRACK ( TX_STRLITERAL | TX_RBRACK ) ) => expression
    | ( TX_LBRACK ) => sicExpressionList
    | expression
    ;

asgnValuesEx
    : asgnValue EOF!
    ;

/**
 * A parameter value as entered in a dialog: an array literal, or one or more expressions in a
 * TK_EXPRESSION_LIST.
 */
paramValues
    : ( TX_LBRACK ~( TX_STRLITERAL | TX_RBRACK ) ) => sicExpressionList
    | expression ( TX_COMMA! expression )*
      { ## = #([TK_EXPRESSION_LIST, "EXPRESSION_LIST"], ##); }
    ;

paramValuesEx
    : paramValues ( TX_SEMICOLON )? EOF!
    ;

/** "[a, b, , c]": one TK_SIC_EXPRESSION per entry; an empty entry has no child. */
sicExpressionList
    : TX_LBRACK! sicExpression ( TX_COMMA! sicExpression )* TX_RBRACK!
      { ## = #([TK_SIC_EXPRESSION_LIST, "SIC_EXPRESSION_LIST"], ##); }
    ;

sicExpression
    : ( ( TX_LBRACK ~( TX_STRLITERAL | TX_RBRACK ) ) => sicExpressionList
      | expression
      )?
      { ## = #([TK_SIC_EXPRESSION, "SIC_EXPRESSION"], ##); }
    ;

// ---------------------------------------------------------------------------------------------
// Expressions: operators are the roots of their operands; grouping parentheses give a
// TK_GROUPED_EXPRESSION node holding "(", the expression and ")".

expression
    : orExpression
    ;

expressionEx
    : expression EOF!
    ;

/** A string value, or a string range "a" : "b". */
strExpressionEx
    : TX_STRLITERAL ( TX_COLON^ TX_STRLITERAL )? EOF!
    ;

/** An arithmetic expression without relational or logical operators. */
algebraicExpressionEx
    : additiveExpression EOF!
    ;

orExpression
    : andExpression ( options { greedy = true; } : KW_or^ andExpression )*
    ;

andExpression
    : notExpression ( options { greedy = true; } : KW_and^ notExpression )*
    ;

notExpression
    : KW_not^ notExpression
    | relationalExpression
    ;

relationalExpression
    : additiveExpression
      ( ( TX_EQUALS^ | TX_NOTEQ^ | TX_LESSTHAN^ | TX_LTEQ^ | TX_GREATERTHAN^ | TX_GTEQ^ )
        additiveExpression
      )?
    ;

additiveExpression
    : multiplicativeExpression ( ( TX_PLUS^ | TX_MINUS^ ) multiplicativeExpression )*
    ;

multiplicativeExpression
    : unaryExpression ( ( TX_STAR^ | TX_DIVIDE^ | KW_mod^ | KW_div^ ) unaryExpression )*
    ;

/** Unary signs keep their own token as node, retyped to TK_UNARY_MINUS or TK_UNARY_PLUS. */
unaryExpression
    : m:TX_MINUS^ { #m.setType(TK_UNARY_MINUS); } unaryExpression
    | p:TX_PLUS^ { #p.setType(TK_UNARY_PLUS); } unaryExpression
    | powerExpression
    ;

powerExpression
    : limitExpression ( TX_CARET^ unaryExpression )?
    ;

/** "0|+" and "Length|-" mark the open ends of a distribution domain. */
limitExpression
    : primaryExpression ( TX_DLOPENLEFT^ | TX_DLOPENRIGHT^ | TX_DLCLOSE^ )?
    ;

primaryExpression
    : TX_INTNUM
    | TX_REALNUM
    | TX_STRLITERAL
    | KW_true
    | KW_false
    | KW_time
    | groupedExpression
    | orderedSetConstant
    | pathName
    | TX_DERIVATIVE^ pathName
    | KW_old^ TX_LPAREN! expression TX_RPAREN!
    | KW_partial^ TX_LPAREN! expression ( TX_COMMA! expression )* TX_RPAREN!
    | integralExpression
    ;

groupedExpression
    : TX_LPAREN expression TX_RPAREN
      { ## = #([TK_GROUPED_EXPRESSION, "GROUPED_EXPRESSION"], ##); }
    ;

/** ["a", "b"]: the strings are the children of a TK_ORDERED_SET_CONSTANT node. */
orderedSetConstant
    : TX_LBRACK! ( TX_STRLITERAL ( TX_COMMA! TX_STRLITERAL )* )? TX_RBRACK!
      { ## = #([TK_ORDERED_SET_CONSTANT, "ORDERED_SET_CONSTANT"], ##); }
    ;

/** "INTEGRAL(z := 0 : L ; expr)" */
integralExpression
    : KW_integral^ TX_LPAREN! integralRange ( TX_COMMA! integralRange )* TX_SEMICOLON! expression
      TX_RPAREN!
    ;

integralRange
    : TX_IDENT TX_ASGN^ expression TX_COLON! expression
    ;

// ---------------------------------------------------------------------------------------------
// Path names

/**
 * "a(1, 2:N).b" gives TK_PATHNAME(a, TK_DISTRIBUTION_INDEX(1), TK_DISTRIBUTION_INDEX(":"(2, N)), b).
 * Function calls such as "SIN(x)" have the same shape.
 */
pathName
    : pathElement ( TX_DOT! pathElement )*
      { ## = #([TK_PATHNAME, "PATHNAME"], ##); }
    ;

pathNameEx
    : pathName EOF!
    ;

pathElement
    : TX_IDENT ( TX_LPAREN! distributionIndex ( TX_COMMA! distributionIndex )* TX_RPAREN! )?
    ;

/** One index; an empty index, as in "x()", gives a node without child. */
distributionIndex
    : ( expression ( TX_COLON^ expression )? )?
      { ## = #([TK_DISTRIBUTION_INDEX, "DISTRIBUTION_INDEX"], ##); }
    ;

// ---------------------------------------------------------------------------------------------
// SCHEDULE tasks

scheduledTask
    : sequenceTask
    | parallelTask
    | whileTask
    | scheduleIfTask
    | continueTask
    | resetTask
    | reinitialTask
    | replaceTask
    | switchTask
    | saveTask
    | restoreTask
    | monitorTask
    | messageTask
    | simpleTask
    | ( TX_IDENT TX_ASGN ) => taskAssignment
    | invocationTask
    ;

sequenceTask
    : KW_sequence^ ( scheduledTask )* KW_end
    ;

parallelTask
    : KW_parallel^ ( scheduledTask )* KW_end
    ;

/** WHILE(condition, DO, task, END) */
whileTask
    : KW_while^ expression KW_do ( scheduledTask )* KW_end
    ;

/** IF(condition, THEN, [task], [ELSE, [task]], END) */
scheduleIfTask
    : KW_if^ expression KW_then ( scheduledTask )*
      ( KW_else ( scheduledTask )* )?
      KW_end
    ;

/**
 * CONTINUE(FOR(duration)), CONTINUE(UNTIL(condition)), or, for "CONTINUE FOR d AND UNTIL c",
 * CONTINUE(AND(FOR(d), c)).
 */
continueTask
    : KW_continue^ continueSpec
    ;

continueSpec
    : KW_for^ expression ( ( KW_and^ | KW_or^ ) KW_until! expression )?
    | KW_until^ expression
    ;

/** RESET and REASSIGN hold their assignments and END. */
resetTask
    : ( KW_reset^ | KW_reassign^ ) ( assignment | withinTaskAssignments )* KW_end
    ;

withinTaskAssignments
    : KW_within^ pathName KW_do ( assignment | withinTaskAssignments )* KW_end
    ;

/** REINITIAL(paths..., WITH, equations..., END) */
reinitialTask
    : KW_reinitial^ pathName ( TX_COMMA pathName )* KW_with ( statement )* KW_end
    ;

/** REPLACE(paths..., WITH, assignments..., END) */
replaceTask
    : KW_replace^ pathName ( TX_COMMA pathName )* KW_with ( assignment )* KW_end
    ;

switchTask
    : KW_switch^ ( assignment )* KW_end
    ;

/** SAVE([TK_IDENTIFIER_LIST(options)], TK_STRING_LITERAL_LIST(files)), as in SAVE (INPUT) "f" */
saveTask
    : KW_save^ ( TX_LPAREN! identifierList TX_RPAREN! )? stringLiteralList
    ;

restoreTask
    : KW_restore^ ( TX_LPAREN! identifierList TX_RPAREN! )? stringLiteralList
      ( options { greedy = true; } : TX_SEMICOLON )?
    ;

stringLiteralList
    : TX_STRLITERAL ( TX_COMMA! TX_STRLITERAL )*
      { ## = #([TK_STRING_LITERAL_LIST, "STRING_LITERAL_LIST"], ##); }
    ;

/** MONITOR ON, MONITOR OFF or MONITOR [FREQUENCY] expression */
monitorTask
    : KW_monitor^
      ( { isWord("ON") || isWord("OFF") }? TX_IDENT
      | ( KW_frequency! ( TX_ASGN! )? )? expression
      )
    ;

messageTask
    : KW_message^ TX_STRLITERAL
    ;

/** Tasks kept as written: the keyword and, if present, its signal and a parenthesised text. */
simpleTask
    : ( KW_stop^ | KW_pause^ | KW_sendmathinfo^ | KW_linearise^ | KW_linearize^ | KW_resetresults^ )
      ( signalSpec )?
      ( parenthesisedText )?
      ( options { greedy = true; } : TX_SEMICOLON )?
    | getSendTask
    ;

/** "GET SIGNALID "id" ... END" and "SEND SIGNALID "id" ... END", the body kept token by token. */
getSendTask
    : ( KW_get^ | KW_send^ )
      ( options { greedy = true; } : { LA(1) != EOF }? ~( KW_end | EOF ) )*
      KW_end
    ;

signalSpec
    : KW_signalid TX_STRLITERAL
    ;

parenthesisedText
    : TX_LPAREN
      ( parenthesisedText
      | { LA(1) != EOF }? ~( TX_LPAREN | TX_RPAREN | EOF )
      )*
      TX_RPAREN
    ;

/** A task variable assignment "t := value;" */
taskAssignment
    : TX_IDENT TX_ASGN^ asgnValue TX_SEMICOLON
    ;

/**
 * "Operate(Plant IS Unit, t IS 10)": the task name holds "(", then for each argument its name, IS
 * and value, the separating commas and ")". A dotted name such as "Tank.Fill" is one node.
 */
invocationTask
    : n:TX_IDENT^ ( TX_DOT! m:TX_IDENT! { appendName(#n, n, m); } )*
      ( TX_LPAREN ( taskArgument ( TX_COMMA taskArgument )* )? TX_RPAREN )?
      ( options { greedy = true; } : TX_SEMICOLON )?
    ;

taskArgument
    : TX_IDENT KW_is asgnValue
    ;

// The schedule editor parses one task of a known kind at a time, by the rule named after the kind
// (ScheduleParserUtils.getParseRuleForType); these are the kinds without a rule of that name above.

assignmentTask : taskAssignment ;

ifTask : scheduleIfTask ;

stopTask : simpleTask ;

pauseTask : simpleTask ;

sendMathInfoTask : simpleTask ;

lineariseTask : simpleTask ;

resetResultsTask : simpleTask ;

getTask : getSendTask ;

sendTask : getSendTask ;

// =============================================================================================
// Lexer. Keywords are the literals of the tokens section, matched without regard to case.
// Whitespace and comments are skipped; GpromsLexer records the document offsets of every token.

class GpromsBaseLexer extends Lexer;

options {
    importVocab = GpromsBase;
    k = 2;
    testLiterals = false;
    caseSensitiveLiterals = false;
    charVocabulary = '\u0003'..'\uFFFE';
}

TX_LPAREN : '(' ;
TX_RPAREN : ')' ;
TX_LBRACK : '[' ;
TX_RBRACK : ']' ;
TX_COMMA : ',' ;
TX_SEMICOLON : ';' ;
TX_STAR : '*' ;
TX_PERCENT : '%' ;
TX_PLUS : '+' ;
TX_MINUS : '-' ;
TX_DIVIDE : '/' ;
TX_CARET : '^' ;
TX_EQUALS : '=' ;
TX_DERIVATIVE : '$' ;

/** ":", "::" and ":=" */
TX_COLON
    : ':' ( ':' { $setType(TX_DBLCOLON); } | '=' { $setType(TX_ASGN); } )?
    ;

/** "<", "<=" and "<>" */
TX_LESSTHAN
    : '<' ( '=' { $setType(TX_LTEQ); } | '>' { $setType(TX_NOTEQ); } )?
    ;

/** ">" and ">=" */
TX_GREATERTHAN
    : '>' ( '=' { $setType(TX_GTEQ); } )?
    ;

/** Distribution domain limits: "|+" (open at the lower end), "|-" (open at the upper end), "|" */
TX_DLCLOSE
    : '|' ( '+' { $setType(TX_DLOPENLEFT); } | '-' { $setType(TX_DLOPENRIGHT); } )?
    ;

/** "." or a real number starting with a point, such as ".5" */
TX_DOT
    : '.' ( ( TX_DIGIT )+ ( ( TX_EXPONENT ) => TX_EXPONENT )? { $setType(TX_REALNUM); } )?
    ;

/** Integer numbers, and real numbers with a fraction or an exponent. */
TX_INTNUM
    : ( TX_DIGIT )+
      ( ( '.' ~'.' ) => '.' ( TX_DIGIT )* ( ( TX_EXPONENT ) => TX_EXPONENT )? { $setType(TX_REALNUM); }
      | ( TX_EXPONENT ) => TX_EXPONENT { $setType(TX_REALNUM); }
      | /* integer */
      )
    ;

/** Identifiers and keywords */
TX_IDENT
options { testLiterals = true; }
    : ( TX_LETTER | '_' ) ( TX_LETTER | TX_DIGIT | '_' )*
    ;

/**
 * Strings in double or single quotes. The quotes are not part of the token text, and the token
 * starts after the opening quote.
 */
TX_STRLITERAL
    : '"'! ( ~( '"' | '\n' | '\r' ) )* '"'!
    | '\''! ( ~( '\'' | '\n' | '\r' ) )* '\''!
    ;

TX_WHITESPACE
    : ( ' ' | '\t' | '\f'
      | ( options { generateAmbigWarnings = false; } : "\r\n" | '\r' | '\n' ) { newline(); }
      )+
      { $setType(Token.SKIP); }
    ;

/** "# ..." to the end of the line */
TX_LINECOMMENT
    : '#' ( ~( '\n' | '\r' ) )*
      { $setType(Token.SKIP); }
    ;

/** "{ ... }", which may span lines */
TX_BLOCKCOMMENT
    : '{'
      ( options { generateAmbigWarnings = false; } :
        ( options { generateAmbigWarnings = false; } : "\r\n" | '\r' | '\n' ) { newline(); }
      | ~( '}' | '\n' | '\r' )
      )*
      '}'
      { $setType(Token.SKIP); }
    ;

protected TX_LETTER
    : 'a'..'z' | 'A'..'Z'
    ;

protected TX_DIGIT
    : '0'..'9'
    ;

protected TX_EXPONENT
    : ( 'e' | 'E' ) ( '+' | '-' )? ( TX_DIGIT )+
    ;
