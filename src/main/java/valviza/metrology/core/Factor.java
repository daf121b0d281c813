package valviza.metrology.core;

import java.math.BigDecimal;

/**
 * Interface containing metrological factor functionalities.
 */
public interface Factor {

    /**
     * Returns the factor's value. FactorImpl parses its stored text again on every call.
     */
    BigDecimal asBigDecimal();
}
