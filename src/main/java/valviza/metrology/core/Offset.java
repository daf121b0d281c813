package valviza.metrology.core;

import java.math.BigDecimal;

/**
 * Interface containing metrological offset functionalities.
 */
public interface Offset {

    /**
     * Returns a {@code BigDecimal} whose value is the offset of this {@code Offset}.
     * @return The value of this {@code Offset} as a {@code BigDecimal}.
     */
    BigDecimal asBigDecimal();
}
