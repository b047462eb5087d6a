package es.evtevan.wifisfera.api.modelo;

/**
 * Data balance of the account, in bytes.
 */
public class Balance {

    /**
     * Boxed, so a missing or null balance stays null instead of becoming 0.
     */
    public Double balance;
}
