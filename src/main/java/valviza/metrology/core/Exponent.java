package valviza.metrology.core;

/**
 * Interface containing metrological exponent functionalities.
 */
public interface Exponent {

}
