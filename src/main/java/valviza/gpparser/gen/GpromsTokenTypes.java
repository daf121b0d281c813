/*
 * Integer codes that identify token and tree-node types. They are shared by code that reads tokens
 * and parse trees, for example the search for the KW_set node that locates a model's set section.
 * Every value is distinct, and from 3 upward the codes run in ascending order without gaps.
 */
package valviza.gpparser.gen;

public interface GpromsTokenTypes {
	/**
	 * EOF at 1 and NULL_TREE_LOOKAHEAD at 3 match ANTLR's reserved token numbers, with user types
	 * starting at 4. Value 2 is not used here.
	 */
	int EOF = 1;
	int NULL_TREE_LOOKAHEAD = 3;
	/**
	 * The TK_ codes, 4 through 36, are named after grammar constructs such as expressions, lists
	 * and entity kinds rather than after single words of text.
	 */
	int TK_ACCESS_CONTROL = 4;
	int TK_DISTRIBUTION_INDEX = 5;
	int TK_ELEMENT_DECL = 6;
	int TK_EXPRESSION = 7;
	int TK_EXPRESSION_LIST = 8;
	int TK_GROUPED_EXPRESSION = 9;
	int TK_IDENTIFIER_LIST = 10;
	int TK_IDENTITY_EQUATION = 11;
	int TK_NAME_DISTRIBUTION = 12;
	int TK_NAMED_VALUE_ATTRIBUTES = 13;
	int TK_ORDERED_SET_CONSTANT = 14;
	int TK_PATHNAME = 15;
	int TK_SIC_EXPRESSION = 16;
	int TK_SIC_EXPRESSION_LIST = 17;
	int TK_STREAM_TYPE = 18;
	int TK_STRING_LITERAL_LIST = 19;
	int TK_UNARY_MINUS = 20;
	int TK_UNARY_PLUS = 21;
	int TK_VALUE_BOUNDS = 22;
	int TK_VARIABLE_TYPE = 23;
	int TK_gPROMS_CONNECTIONTYPE = 24;
	int TK_gPROMS_INPUT = 25;
	int TK_gPROMS_MODEL = 26;
	int TK_gPROMS_PROCESS = 27;
	int TK_gPROMS_TASK = 28;
	int TK_GSF = 29;
	int TK_INITIALISATION_PROCEDURE = 30;
	int TK_INITIALISATION_PROCEDURE_MODEL_UNIT = 31;
	int TK_INITIALISATION_PROCEDURE_UNIT = 32;
	int TK_INITIALISATION_PROCEDURE_ADVANCE_MODEL_UNIT = 33;
	int TK_INITIALISATION_PROCEDURE_ADVANCE_UNIT = 34;
	int TK_INITIALISATION_PROCEDURE_COMPLETE_MODEL_UNIT = 35;
	int TK_INITIALISATION_PROCEDURE_COMPLETE_UNIT = 36;
	/**
	 * From 37 on, KW_ codes name keywords and TX_ codes name identifiers, literals and
	 * punctuation. The two kinds are interleaved, not grouped.
	 */
	int KW_locked = 37;
	int TX_IDENT = 38;
	int TX_DBLCOLON = 39;
	int KW_declare = 40;
	int KW_end = 41;
	int KW_type = 42;
	int TX_EQUALS = 43;
	int TX_COLON = 44;
	int KW_unit = 45;
	int TX_STRLITERAL = 46;
	int KW_stream = 47;
	int KW_is = 48;
	int KW_connectiontype = 49;
	int KW_model = 50;
	int KW_inherits = 51;
	int KW_public = 52;
	int KW_restricted = 53;
	int KW_private = 54;
	int KW_parameter = 55;
	int KW_as = 56;
	int KW_real = 57;
	int KW_integer = 58;
	int KW_default = 59;
	int KW_logical = 60;
	int KW_foreign_object = 61;
	int KW_ordered_set = 62;
	int KW_array = 63;
	int TX_LPAREN = 64;
	int TX_RPAREN = 65;
	int KW_of = 66;
	int KW_distribution = 67;
	int TX_COMMA = 68;
	int KW_distribution_domain = 69;
	int TX_LBRACK = 70;
	int TX_RBRACK = 71;
	int KW_intrinsic_tasks = 72;
	int KW_variable = 73;
	int KW_connection = 74;
	int KW_port = 75;
	int KW_direction_inlet = 76;
	int KW_direction_outlet = 77;
	int KW_direction_bidirectional = 78;
	int KW_portset = 79;
	int TX_SEMICOLON = 80;
	int KW_selector = 81;
	/**
	 * Code that searches a model tree for its set section compares node types against this value,
	 * so it must agree with the types the parser assigns.
	 */
	int KW_set = 82;
	int TX_ASGN = 83;
	int KW_within = 84;
	int KW_do = 85;
	int KW_for = 86;
	int KW_to = 87;
	int KW_bfdm = 88;
	int KW_cfdm = 89;
	int KW_ffdm = 90;
	int KW_ocfem = 91;
	int KW_fdm = 92;
	int KW_transform = 93;
	int KW_boundary = 94;
	int KW_topology = 95;
	int KW_equation = 96;
	/**
	 * The two spellings get separate codes, so a check for one does not match the other. The same
	 * holds for KW_linearise and KW_linearize.
	 */
	int KW_initialisation_procedure = 97;
	int KW_initialization_procedure = 98;
	int KW_use = 99;
	int KW_save = 100;
	int KW_start = 101;
	int KW_next = 102;
	int KW_advance = 103;
	int KW_complete = 104;
	int KW_move_to = 105;
	int KW_jump_to = 106;
	int KW_replace = 107;
	int KW_with = 108;
	int KW_revert = 109;
	int KW_intrinsic_task = 110;
	int KW_this_unit = 111;
	int KW_task = 112;
	int KW_real_expression = 113;
	int KW_integer_expression = 114;
	int KW_logical_expression = 115;
	int KW_schedule = 116;
	int KW_process = 117;
	int KW_random_stream = 118;
	int KW_seed = 119;
	int KW_irreproducible = 120;
	int KW_monitor = 121;
	int TX_INTNUM = 122;
	int TX_STAR = 123;
	int TX_PERCENT = 124;
	int TX_DOT = 125;
	int KW_assign = 126;
	int KW_preset = 127;
	int KW_restore = 128;
	int KW_initialselector = 129;
	int KW_initial = 130;
	int KW_steady_state = 131;
	int KW_solutionparameters = 132;
	int KW_if = 133;
	int KW_then = 134;
	int KW_else = 135;
	int KW_case = 136;
	int KW_when = 137;
	int KW_switch = 138;
	int TX_NOTEQ = 139;
	int TX_LESSTHAN = 140;
	int TX_LTEQ = 141;
	int TX_GREATERTHAN = 142;
	int TX_GTEQ = 143;
	int KW_step = 144;
	int KW_over = 145;
	int KW_sequence = 146;
	int KW_parallel = 147;
	int KW_while = 148;
	int KW_continue = 149;
	int KW_and = 150;
	int KW_or = 151;
	int KW_until = 152;
	int KW_reset = 153;
	int KW_reassign = 154;
	int KW_reinitial = 155;
	int KW_message = 156;
	int KW_frequency = 157;
	int KW_stop = 158;
	int KW_resetresults = 159;
	int KW_get = 160;
	int KW_send = 161;
	int KW_linearise = 162;
	int KW_linearize = 163;
	int KW_pause = 164;
	int KW_sendmathinfo = 165;
	int KW_signalid = 166;
	int KW_status = 167;
	int KW_not = 168;
	int TX_PLUS = 169;
	int TX_MINUS = 170;
	int TX_DIVIDE = 171;
	int KW_mod = 172;
	int KW_div = 173;
	int TX_CARET = 174;
	int TX_DLCLOSE = 175;
	int TX_DLOPENLEFT = 176;
	int TX_DLOPENRIGHT = 177;
	int KW_time = 178;
	int KW_old = 179;
	int TX_REALNUM = 180;
	int TX_DERIVATIVE = 181;
	int KW_partial = 182;
	int KW_integral = 183;
	int KW_true = 184;
	int KW_false = 185;
	int KW_package = 186;
	int KW_protected = 187;
	int KW_published = 188;
	/**
	 * Whitespace and the two comment forms have their own codes, 189 to 191.
	 */
	int TX_WHITESPACE = 189;
	int TX_LINECOMMENT = 190;
	int TX_BLOCKCOMMENT = 191;
	int TX_LETTER = 192;
	int TX_EXPONENT = 193;
	/**
	 * The highest code is 194, so any table indexed by token type needs at least 195 entries.
	 */
	int TX_DIGIT = 194;
}
