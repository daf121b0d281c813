package valviza.notification;

/**
 * A trivial notification service. It accepts internationalization resource
 * keys rather than strings.
 */
public interface NotificationService {
    
    /**
     * Delivers a 0-argument message to the listeners.
     * 
     * @param message resource bundle message key.
     */
    public void notify(String message);
    
    /**
     * Delivers an N-argument message to the listeners.
     * 
     * @param message Resource bundle message key.
     * @param params Parameters referenced from within the message.
     */
    public void notify(String message, String... params);
    
    /**
     * Deliver a message with named parameters.
     * 
     * @param aKey A key, used for looking up the message in the resource bundle.
     * @param aParamNames An array or parameter names.
     * @param aParamValues An array of parameters (must have the same number of
     *        values as parameter names.
     * @param anMsgLen Message length.
     */
    public int notify(String aKey, String[] aParamNames, Object[] aParamValues,
                      int anMsgLen);


}
