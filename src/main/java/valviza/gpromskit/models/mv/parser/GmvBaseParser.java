/*
 * Parses text that describes a measurement sensor and its variance model into MeasurementSensor
 * and VarianceModel objects, using ANTLR 2 LL(k) rules with three tokens of lookahead by default.
 * The entry rules measurementSensor, varianceModelEx and pathNameEx each finish by matching end of
 * input. Below them, pathName builds a dotted name with optional parenthesised indices, and
 * varianceModel picks one builder per model kind from the leading keyword. Numbers flow from
 * realValue through varianceBounds and bounds into a private BoundedQuantity holder and are then
 * copied onto the model. Every rule catches its own RecognitionException, reports it and skips
 * tokens until one in its follow set, so callers get partly filled or null results instead of
 * exceptions.
 */
package valviza.gpromskit.models.mv.parser;

import antlr.LLkParser;
import antlr.NoViableAltException;
import antlr.ParserSharedInputState;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.collections.impl.BitSet;

import valviza.gpromskit.models.mv.ConstantRelativeVarianceModel;
import valviza.gpromskit.models.mv.ConstantVarianceModel;
import valviza.gpromskit.models.mv.HeteroscedasticModel;
import valviza.gpromskit.models.mv.LinearVarianceModel;
import valviza.gpromskit.models.mv.MeasurementSensor;
import valviza.gpromskit.models.mv.VarianceModel;

/**
 * The base class for Generated GMV Parser.
 */
public class GmvBaseParser extends LLkParser implements GmvTokenTypes {

    // Line count

    private int m_Line;

    /**
     * m_Line holds the source line of the most recent identifier or number token matched; pathName
     * and realValue update it.
     */
    private int getLine() {
        return m_Line;
    }

    private void setLine(int line) {
        m_Line = line;
    }

    // Helper classes

    private static class BoundedQuantity {

        /**
         * Carries one parsed parameter from varianceBounds to the model builders. varianceBounds
         * first sets both bounds to the value itself and marks it fixed, and the later syntax may
         * then widen the bounds or clear the flag.
         */
        public double m_Value;
        public boolean m_Fixed;
        public double m_LowerBound;
        public double m_UpperBound;
    }

    // Helper methods

    private static void appendQuotedStringLiteral(StringBuilder sb, String literal) {
        // Wraps the literal in double quotes unless it already contains one, in which case single
        // quotes are used. For example, abc becomes "abc" and a"b becomes 'a"b'. The text inside
        // is appended unchanged.
        assert sb != null && literal != null;

        char quote = '\"';

        if (literal.indexOf(quote) != -1) {
            quote = '\'';
        }

        sb.append(quote);
        sb.append(literal);
        sb.append(quote);
    }

    // Constructor(s)

    protected GmvBaseParser(TokenBuffer tokenBuf, int k) {
        super(tokenBuf, k);
        // Gives the base parser readable token names, such as "`('" for TX_LPAREN, to use in its
        // error messages; the other constructors that call super directly repeat this assignment.
        tokenNames = _tokenNames;
    }

    public GmvBaseParser(TokenBuffer tokenBuf) {
        // Three tokens of lookahead is the default used by every public constructor.
        this(tokenBuf, 3);
    }

    protected GmvBaseParser(TokenStream lexer, int k) {
        super(lexer, k);
        tokenNames = _tokenNames;
    }

    public GmvBaseParser(TokenStream lexer) {
        this(lexer, 3);
    }

    public GmvBaseParser(ParserSharedInputState state) {
        super(state, 3);
        tokenNames = _tokenNames;
    }

    // Grammar amalgam productions

    public final MeasurementSensor measurementSensor() throws RecognitionException, TokenStreamException {
        // Accepts an optional "sensor" clause with a path name, then an optional variance model,
        // then end of input. The sensor object is created only once one of the two parts appears,
        // so input that is only end of input returns null.
        MeasurementSensor ms = null;

        String sensorName = null;
        VarianceModel model = null;

        try {      // for error handling
            // Listing end of input and every model keyword as valid here is what makes the sensor
            // clause optional: the parser moves straight on to the model without consuming
            // anything.
            switch ( LA(1)) {
            case KW_sensor:
            {
                match(KW_sensor);
                sensorName = pathName();
                // Lazy creation lets the model branch below create the sensor itself when no
                // sensor clause came first; in that case the sensor's name is never set.
                if (ms == null) {
                    ms = new MeasurementSensor();
                }
                ms.setName(sensorName);
                break;
            }
            case EOF:
            case TD_LEAST_SQUARES:
            case TD_CONSTANT_VARIANCE:
            case TD_CONSTANT_RELATIVE_VARIANCE:
            case TD_LINEAR_VARIANCE:
            case KW_least_squares:
            case KW_constant_variance:
            case KW_constant_relative_variance:
            case KW_heteroscedastic:
            case KW_linear_variance:
            {
                break;
            }
            default:
            {
                throw new NoViableAltException(LT(1), getFilename());
            }
            }
            switch ( LA(1)) {
            case TD_LEAST_SQUARES:
            case TD_CONSTANT_VARIANCE:
            case TD_CONSTANT_RELATIVE_VARIANCE:
            case TD_LINEAR_VARIANCE:
            case KW_least_squares:
            case KW_constant_variance:
            case KW_constant_relative_variance:
            case KW_heteroscedastic:
            case KW_linear_variance:
            {
                model = varianceModel();
                if (ms == null) {
                    ms = new MeasurementSensor();
                }
                // The model may be null here if varianceModel recovered from an error or took the
                // least-squares branch; the sensor method decides whether to accept it.
                ms.setVarianceModelIfValid(model);
                break;
            }
            case EOF:
            {
                break;
            }
            default:
            {
                throw new NoViableAltException(LT(1), getFilename());
            }
            }
            // Requires the whole input to be consumed, so trailing tokens after the model are
            // reported as an error.
            match(Token.EOF_TYPE);
        } catch (RecognitionException ex) {
            reportError(ex);
            // After the error is reported, the parser skips input up to the follow set, and the
            // partly built sensor, or null, is still returned.
            recover(ex,_tokenSet_0);
        }
        return ms;
    }

    public final String  pathName() throws RecognitionException, TokenStreamException {
        // Stays null if an exception escapes this rule's own matches, so callers must handle a
        // null name.
        String name = null;

        Token  id1 = null;
        Token  idn = null;

        // Accumulates the name text, so "x(1,2).y" in the input yields the string "x(1,2).y", with
        // indices copied by distributionIndices.
        StringBuilder sb = new StringBuilder(80);

        try {      // for error handling
            id1 = LT(1);
            match(TX_IDENT);
            sb.append(id1.getText());
            setLine(id1.getLine());
            distributionIndices(sb);
            {
                _loop71: do {
                    // Each extra segment needs a dot followed by an identifier. A dot with no
                    // identifier after it raises a recognition error, which is caught below.
                    if ((LA(1)==TX_DOT)) {
                        match(TX_DOT);
                        idn = LT(1);
                        match(TX_IDENT);
                        sb.append('.');
                        sb.append(idn.getText());
                        setLine(idn.getLine());
                        distributionIndices(sb);
                    } else {
                        break _loop71;
                    }

                } while (true);
            }
            name = sb.toString();
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(ex,_tokenSet_1);
        }
        return name;
    }

    public final VarianceModel  varianceModel() throws RecognitionException, TokenStreamException {
        // Stays null on error and also for the least-squares branch, because leastSquares returns
        // no model.
        VarianceModel vm = null;

        try {      // for error handling
            // Every model kind except heteroscedastic accepts two keyword spellings, the TD_ form
            // and the KW_ form. Heteroscedastic accepts only KW_heteroscedastic.
            switch ( LA(1)) {
            case TD_LEAST_SQUARES:
            case KW_least_squares:
            {
                leastSquares();
                break;
            }
            case TD_CONSTANT_VARIANCE:
            case KW_constant_variance:
            {
                vm = constantVariance();
                break;
            }
            case TD_CONSTANT_RELATIVE_VARIANCE:
            case KW_constant_relative_variance:
            {
                vm = constantRelativeVariance();
                break;
            }
            case TD_LINEAR_VARIANCE:
            case KW_linear_variance:
            {
                vm = linearVariance();
                break;
            }
            case KW_heteroscedastic:
            {
                vm = heteroscedastic();
                break;
            }
            default:
            {
                throw new NoViableAltException(LT(1), getFilename());
            }
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(ex,_tokenSet_0);
        }
        return vm;
    }

    public final VarianceModel  varianceModelEx() throws RecognitionException, TokenStreamException {
        // Same as varianceModel, but it also accepts empty input, returning null, and requires end
        // of input afterwards.
        VarianceModel vm = null;

        try {      // for error handling
            switch ( LA(1)) {
            case TD_LEAST_SQUARES:
            case TD_CONSTANT_VARIANCE:
            case TD_CONSTANT_RELATIVE_VARIANCE:
            case TD_LINEAR_VARIANCE:
            case KW_least_squares:
            case KW_constant_variance:
            case KW_constant_relative_variance:
            case KW_heteroscedastic:
            case KW_linear_variance:
            {
                vm = varianceModel();
                break;
            }
            case EOF:
            {
                break;
            }
            default:
            {
                throw new NoViableAltException(LT(1), getFilename());
            }
            }
            match(Token.EOF_TYPE);
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(ex,_tokenSet_0);
        }
        return vm;
    }

    public final void leastSquares() throws RecognitionException, TokenStreamException {

        // Starts at -1.0 and is replaced by the parsed number inside the parentheses.
        double weight = -1.0;

        try {      // for error handling
            switch ( LA(1)) {
            case TD_LEAST_SQUARES:
            {
                match(TD_LEAST_SQUARES);
                break;
            }
            case KW_least_squares:
            {
                match(KW_least_squares);
                break;
            }
            default:
            {
                throw new NoViableAltException(LT(1), getFilename());
            }
            }
            match(TX_LPAREN);
            weight=realValue();
            // TODO: Do something with the variance.
            match(TX_RPAREN);
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(ex,_tokenSet_0);
        }
    }

    public final ConstantVarianceModel  constantVariance() throws RecognitionException, TokenStreamException {
        // The model is created before any matching, so a partly parsed or invalid model is still
        // returned after an error.
        ConstantVarianceModel cvm = new ConstantVarianceModel();

        try {      // for error handling
            switch ( LA(1)) {
            case TD_CONSTANT_VARIANCE:
            {
                match(TD_CONSTANT_VARIANCE);
                break;
            }
            case KW_constant_variance:
            {
                match(KW_constant_variance);
                break;
            }
            default:
            {
                throw new NoViableAltException(LT(1), getFilename());
            }
            }
            // Fills the omega value and bounds from the parenthesised group and checks the model's
            // validity there.
            omegaBounds(cvm);
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(ex,_tokenSet_0);
        }
        return cvm;
    }

    public final ConstantRelativeVarianceModel  constantRelativeVariance() throws RecognitionException, TokenStreamException {
        // Parsed like constant variance, with an optional qualifier before the parentheses.
        ConstantRelativeVarianceModel crvm =
            new ConstantRelativeVarianceModel();

        try {      // for error handling
            switch ( LA(1)) {
            case TD_CONSTANT_RELATIVE_VARIANCE:
            {
                match(TD_CONSTANT_RELATIVE_VARIANCE);
                break;
            }
            case KW_constant_relative_variance:
            {
                match(KW_constant_relative_variance);
                break;
            }
            default:
            {
                throw new NoViableAltException(LT(1), getFilename());
            }
            }
            // The qualifier is optional; an opening parenthesis goes straight to the bounds.
            switch ( LA(1)) {
            case TD_MEASURED_VALUES:
            case KW_measured_values:
            case TD_PREDICTED_VALUES:
            case KW_predicted_values:
            {
                varianceQualifier();
                break;
            }
            case TX_LPAREN:
            {
                break;
            }
            default:
            {
                throw new NoViableAltException(LT(1), getFilename());
            }
            }
            // crvm is passed where a ConstantVarianceModel is expected, so the same omega handling
            // and validity check apply.
            omegaBounds(crvm);
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(ex,_tokenSet_0);
        }
        return crvm;
    }

    public final HeteroscedasticModel  heteroscedastic() throws RecognitionException, TokenStreamException {
        // The syntax is "heteroscedastic [qualifier] ( omega ; gamma )", and each part takes any
        // form that varianceBounds accepts.
        HeteroscedasticModel hm = new HeteroscedasticModel();

        Token  tk = null;

        try {      // for error handling
            match(KW_heteroscedastic);
            switch ( LA(1)) {
            case TD_MEASURED_VALUES:
            case KW_measured_values:
            case TD_PREDICTED_VALUES:
            case KW_predicted_values:
            {
                varianceQualifier();
                break;
            }
            case TX_LPAREN:
            {
                break;
            }
            default:
            {
                throw new NoViableAltException(LT(1), getFilename());
            }
            }
            match(TX_LPAREN);
            BoundedQuantity omega=varianceBounds();
            // The semicolon token is kept so that a later validity failure can be reported against
            // its line.
            tk = LT(1);
            match(TX_SEMICOLON);
            BoundedQuantity gamma=varianceBounds();
            match(TX_RPAREN);
            // Set values of the model
            // This is actuallly a class initialization
            hm.setOmega(omega.m_Value, omega.m_LowerBound, omega.m_UpperBound);
            hm.setOmegaFixed(omega.m_Fixed);
            hm.setGamma(gamma.m_Value, gamma.m_LowerBound, gamma.m_UpperBound);
            hm.setGammaFixed(gamma.m_Fixed);
            // Invalid values are only reported, not thrown, so parsing goes on and the invalid
            // model is still returned to the caller.
            if (!hm.isValid()) {
                reportError(
                    new RecognitionException("Invalid variance value and/or bounds",
                                             null, tk.getLine()));
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(ex,_tokenSet_0);
        }
        return hm;
    }

    public final LinearVarianceModel  linearVariance() throws RecognitionException, TokenStreamException {
        // The syntax is "linear-variance [qualifier] ( alpha ; beta )", with the same bounds forms
        // and validity reporting as heteroscedastic.
        LinearVarianceModel lvm = new LinearVarianceModel();

        Token  tk = null;

        try {      // for error handling
            switch ( LA(1)) {
            case TD_LINEAR_VARIANCE:
            {
                match(TD_LINEAR_VARIANCE);
                break;
            }
            case KW_linear_variance:
            {
                match(KW_linear_variance);
                break;
            }
            default:
            {
                throw new NoViableAltException(LT(1), getFilename());
            }
            }
            switch ( LA(1)) {
            case TD_MEASURED_VALUES:
            case KW_measured_values:
            case TD_PREDICTED_VALUES:
            case KW_predicted_values:
            {
                varianceQualifier();
                break;
            }
            case TX_LPAREN:
            {
                break;
            }
            default:
            {
                throw new NoViableAltException(LT(1), getFilename());
            }
            }
            match(TX_LPAREN);
            BoundedQuantity alpha = varianceBounds();
            tk = LT(1);
            match(TX_SEMICOLON);
            BoundedQuantity beta = varianceBounds();
            match(TX_RPAREN);
            // Set values of the model
            // This is actually a class initialization
            lvm.setAlpha(alpha.m_Value, alpha.m_LowerBound, alpha.m_UpperBound);
            lvm.setAlphaFixed(alpha.m_Fixed);
            lvm.setBeta(beta.m_Value, beta.m_LowerBound, beta.m_UpperBound);
            lvm.setBetaFixed(beta.m_Fixed);
            // As for heteroscedastic, the error message takes the semicolon's line, and the model
            // is still returned.
            if (!lvm.isValid()) {
                reportError(
                    new RecognitionException("Invalid variance value and/or bounds",
                                             null, tk.getLine()));
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(ex,_tokenSet_0);
        }
        return lvm;
    }

    public final double  realValue() throws RecognitionException, TokenStreamException {
        // Returns 0.0 if no number could be matched, because recovery leaves the default in place.
        double value = 0.0;

        Token  rnum = null;
        Token  inum = null;

        boolean minus = false;

        try {      // for error handling
            // An optional leading sign: plus is consumed and ignored, and minus sets a flag that
            // is applied after the number is parsed.
            switch ( LA(1)) {
            case TX_INTNUM:
            case TX_REALNUM:
            {
                break;
            }
            case TX_PLUS:
            {
                match(TX_PLUS);
                break;
            }
            case TX_MINUS:
            {
                match(TX_MINUS);
                minus = true;
                break;
            }
            default:
            {
                throw new NoViableAltException(LT(1), getFilename());
            }
            }
            switch ( LA(1)) {
            case TX_INTNUM:
            {
                inum = LT(1);
                match(TX_INTNUM);
                // Integer tokens are also parsed as double, so "3" gives 3.0.
                value = Double.parseDouble(inum.getText());
                setLine(inum.getLine());
                break;
            }
            case TX_REALNUM:
            {
                rnum = LT(1);
                match(TX_REALNUM);
                value = Double.parseDouble(rnum.getText());
                setLine(rnum.getLine());
                break;
            }
            default:
            {
                throw new NoViableAltException(LT(1), getFilename());
            }
            }
            if (minus) {
                // Subtracting from 0.0 rather than negating means "-0" gives +0.0. For example,
                // "-2.5" parses 2.5, and the result is 0.0 - 2.5 = -2.5.
                value = 0.0 - value;
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            // Recovery stops at a token in _tokenSet_2, so the calling rule can go on parsing
            // after a bad number.
            recover(ex,_tokenSet_2);
        }
        return value;
    }

    public final void omegaBounds(
        ConstantVarianceModel cvm
    ) throws RecognitionException, TokenStreamException {

        // Keeps the closing parenthesis token so that a validity error can name its line.
        Token  tk = null;

        try {      // for error handling
            match(TX_LPAREN);
            BoundedQuantity omega=varianceBounds();
            tk = LT(1);
            match(TX_RPAREN);
            // Set values of the model
            // This is actuallly a class initialization
            cvm.setOmega(omega.m_Value, omega.m_LowerBound, omega.m_UpperBound);
            cvm.setOmegaFixed(omega.m_Fixed);
            // A failed check is reported through reportError without throwing, so the model still
            // reaches the caller.
            if (!cvm.isValid()) {
                reportError(
                    new RecognitionException("Invalid variance value and/or bounds",
                                             null, tk.getLine()));
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(ex,_tokenSet_0);
        }
    }

    public final void varianceQualifier() throws RecognitionException, TokenStreamException {

        try {      // for error handling
            switch ( LA(1)) {
            case TD_MEASURED_VALUES:
            {
                match(TD_MEASURED_VALUES);
                break;
            }
            case KW_measured_values:
            {
                match(KW_measured_values);
                break;
            }
            case TD_PREDICTED_VALUES:
            {
                match(TD_PREDICTED_VALUES);
                break;
            }
            case KW_predicted_values:
            {
                match(KW_predicted_values);
                break;
            }
            default:
            {
                throw new NoViableAltException(LT(1), getFilename());
            }
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(ex,_tokenSet_3);
        }
    }

    public final BoundedQuantity  varianceBounds() throws RecognitionException, TokenStreamException {
        // Accepts three forms: "v" alone, "v [:] lb [:] ub", and "v [ lb [:] ub ]". For example,
        // "1 : 0.5 : 2" gives value 1 with free bounds 0.5 to 2, and "1 [0.5 2]" gives the same
        // bounds but with the value fixed.
        BoundedQuantity bq = new BoundedQuantity();

        double value = 0.0;

        try {      // for error handling
            value = realValue();
            bq.m_Value = value;
            // This is the default for the bare "v" form, where the bounds collapse to the value
            // and the value is fixed.
            bq.m_Fixed = true;
            bq.m_LowerBound = value;
            bq.m_UpperBound = value;
            // A closing parenthesis or a semicolon ends the quantity. Otherwise a colon, sign or
            // number starts free bounds, and an opening bracket starts fixed bounds.
            switch ( LA(1)) {
            case TX_RPAREN:
            case TX_SEMICOLON:
            {
                break;
            }
            case TX_COLON:
            case TX_INTNUM:
            case TX_PLUS:
            case TX_MINUS:
            case TX_REALNUM:
            {
                // The colon between the value and the lower bound is optional, so "1 0.5 2" and "1
                // : 0.5 2" are parsed the same way.
                switch ( LA(1)) {
                case TX_COLON:
                {
                    match(TX_COLON);
                    break;
                }
                case TX_INTNUM:
                case TX_PLUS:
                case TX_MINUS:
                case TX_REALNUM:
                {
                    break;
                }
                default:
                {
                    throw new NoViableAltException(LT(1), getFilename());
                }
                }
                bounds(bq);
                // Bounds written without brackets mean the value may vary within them during
                // estimation.
                bq.m_Fixed = false;
                break;
            }
            case TX_LBRACK:
            {
                match(TX_LBRACK);
                bounds(bq);
                match(TX_RBRACK);
                // Bracketed bounds still record lb and ub but keep the value fixed.
                bq.m_Fixed = true;
                break;
            }
            default:
            {
                throw new NoViableAltException(LT(1), getFilename());
            }
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(ex,_tokenSet_4);
        }
        return bq;
    }

    public final void bounds(
        BoundedQuantity bq
    ) throws RecognitionException, TokenStreamException {

        double lb = 0.0;
        double ub = 0.0;

        try {      // for error handling
            lb=realValue();
            // The colon is optional because the lookahead can tell a sign or a number apart from
            // it. For example, "0.5 2" and "0.5:2" both give lb 0.5 and ub 2.
            switch ( LA(1)) {
            case TX_COLON:
            {
                match(TX_COLON);
                break;
            }
            case TX_INTNUM:
            case TX_PLUS:
            case TX_MINUS:
            case TX_REALNUM:
            {
                break;
            }
            default:
            {
                throw new NoViableAltException(LT(1), getFilename());
            }
            }
            ub=realValue();
            bq.m_LowerBound = lb;
            bq.m_UpperBound = ub;
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(ex,_tokenSet_5);
        }
    }

    public final String  pathNameEx() throws RecognitionException, TokenStreamException {
        // Parses a single path name that must be followed by end of input, and returns null if no
        // name was built.
        String name = null;

        try {      // for error handling
            name = pathName();
            match(Token.EOF_TYPE);
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(ex,_tokenSet_0);
        }
        return name;
    }

    public final void distributionIndices(
        StringBuilder sb
    ) throws RecognitionException, TokenStreamException {

        try {      // for error handling
            // Tokens that may follow a name segment, such as a dot, a model keyword or end of
            // input, end the segment without indices.
            switch ( LA(1)) {
            case EOF:
            case TD_LEAST_SQUARES:
            case TD_CONSTANT_VARIANCE:
            case TD_CONSTANT_RELATIVE_VARIANCE:
            case TD_LINEAR_VARIANCE:
            case KW_least_squares:
            case KW_constant_variance:
            case KW_constant_relative_variance:
            case KW_heteroscedastic:
            case KW_linear_variance:
            case TX_DOT:
            {
                break;
            }
            case TX_LPAREN:
            {
                match(TX_LPAREN);
                sb.append('(');
                distributionIndexList(sb);
                match(TX_RPAREN);
                sb.append(')');
                break;
            }
            default:
            {
                throw new NoViableAltException(LT(1), getFilename());
            }
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(ex,_tokenSet_6);
        }
    }

    public final void distributionIndexList(
        StringBuilder sb
    ) throws RecognitionException, TokenStreamException {

        try {      // for error handling
            distributionIndex(sb);
            {
                _loop79: do {
                    if ((LA(1)==TX_COMMA)) {
                        match(TX_COMMA);
                        sb.append(',');
                        distributionIndex(sb);
                    } else {
                        break _loop79;
                    }

                } while (true);
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(ex,_tokenSet_7);
        }
    }

    public final void distributionIndex(
        StringBuilder sb
    ) throws RecognitionException, TokenStreamException {

        Token  inum = null;
        Token  xnum = null;
        Token  istr = null;
        Token  xstr = null;

        try {      // for error handling
            switch ( LA(1)) {
            // An empty index consumes nothing and appends nothing, which allows empty slots
            // between commas.
            case TX_COMMA:
            case TX_RPAREN:
            {
                break;
            }
            case TX_INTNUM:
            {
                inum = LT(1);
                match(TX_INTNUM);
                sb.append(inum.getText());
                switch ( LA(1)) {
                case TX_COMMA:
                case TX_RPAREN:
                {
                    break;
                }
                case TX_COLON:
                {
                    match(TX_COLON);
                    xnum = LT(1);
                    match(TX_INTNUM);
                    sb.append(':');
                    sb.append(xnum.getText());
                    break;
                }
                default:
                {
                    throw new NoViableAltException(LT(1), getFilename());
                }
                }
                break;
            }
            case TX_STRLITERAL:
            {
                istr = LT(1);
                match(TX_STRLITERAL);
                // String indices are quoted again through appendQuotedStringLiteral, so a literal
                // that contains a double quote is written with single quotes.
                appendQuotedStringLiteral(sb, istr.getText());
                switch ( LA(1)) {
                case TX_COMMA:
                case TX_RPAREN:
                {
                    break;
                }
                case TX_COLON:
                {
                    match(TX_COLON);
                    xstr = LT(1);
                    match(TX_STRLITERAL);
                    sb.append(':');
                    appendQuotedStringLiteral(sb, xstr.getText());
                    break;
                }
                default:
                {
                    throw new NoViableAltException(LT(1), getFilename());
                }
                }
                break;
            }
            default:
            {
                throw new NoViableAltException(LT(1), getFilename());
            }
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(ex,_tokenSet_8);
        }
    }

    /**
     * Display names indexed by token type. Entry n must describe the GmvTokenTypes constant with
     * value n, for example entry 15 "`('" matches TX_LPAREN, so changing a number there requires
     * moving the matching entry here.
     */
    public static final String[] _tokenNames = {
        "<0>",
        "EOF",
        "<2>",
        "NULL_TREE_LOOKAHEAD",
        "\"least-squares\"",
        "\"constant-variance\"",
        "\"constant-relative-variance\"",
        "\"linear-variance\"",
        "\"measured-values\"",
        "\"predicted-values\"",
        "TK_SCOPED_PATHNAME",
        "TK_PATHNAME",
        "TK_VARIANCE",
        "\"sensor\"",
        "\"least_squares\"",
        "`('",
        "`)'",
        "\"constant_variance\"",
        "\"constant_relative_variance\"",
        "\"heteroscedastic\"",
        "`;'",
        "\"linear_variance\"",
        "\"measured_values\"",
        "\"predicted_values\"",
        "`:'",
        "`['",
        "`]'",
        "an identifier",
        "`.'",
        "`,'",
        "an integer number",
        "quoted string",
        "`+'",
        "`-'",
        "a real number",
        "TX_IDENTDASH",
        "`::'",
        "space",
        "hash line comment",
        "enclosed braces comment",
        "TX_LETTER",
        "floating point exponent",
        "TX_DIGIT",
        "TX_SIGN"
    };

    /**
     * Each mk_tokenSet_N builds the words of one recovery set. Bit n of the first long stands for
     * token type n, and the second long covers types 64 to 127.
     */
    private static final long[] mk_tokenSet_0() {
        long[] data = { 2L, 0L};
        return data;
    }
    /**
     * This is the follow set used by the model rules and the three entry rules when they recover
     * from an error.
     */
    public static final BitSet _tokenSet_0 = new BitSet(mk_tokenSet_0());
    private static final long[] mk_tokenSet_1() {
        long[] data = { 3031282L, 0L};
        return data;
    }
    public static final BitSet _tokenSet_1 = new BitSet(mk_tokenSet_1());
    private static final long[] mk_tokenSet_2() {
        long[] data = { 31257067520L, 0L};
        return data;
    }
    public static final BitSet _tokenSet_2 = new BitSet(mk_tokenSet_2());
    private static final long[] mk_tokenSet_3() {
        long[] data = { 32768L, 0L};
        return data;
    }
    public static final BitSet _tokenSet_3 = new BitSet(mk_tokenSet_3());
    private static final long[] mk_tokenSet_4() {
        long[] data = { 1114112L, 0L};
        return data;
    }
    public static final BitSet _tokenSet_4 = new BitSet(mk_tokenSet_4());
    private static final long[] mk_tokenSet_5() {
        long[] data = { 68222976L, 0L};
        return data;
    }
    /**
     * This is the follow set used by bounds; recovery skips tokens until one of its members
     * appears.
     */
    public static final BitSet _tokenSet_5 = new BitSet(mk_tokenSet_5());
    private static final long[] mk_tokenSet_6() {
        long[] data = { 271466738L, 0L};
        return data;
    }
    public static final BitSet _tokenSet_6 = new BitSet(mk_tokenSet_6());
    private static final long[] mk_tokenSet_7() {
        long[] data = { 65536L, 0L};
        return data;
    }
    public static final BitSet _tokenSet_7 = new BitSet(mk_tokenSet_7());
    private static final long[] mk_tokenSet_8() {
        long[] data = { 536936448L, 0L};
        return data;
    }
    /**
     * This is the follow set used by distributionIndex, so recovery stops where the index list can
     * go on or end.
     */
    public static final BitSet _tokenSet_8 = new BitSet(mk_tokenSet_8());
}
