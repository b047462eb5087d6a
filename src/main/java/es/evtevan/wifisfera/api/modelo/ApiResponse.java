package es.evtevan.wifisfera.api.modelo;

import java.util.Map;

/**
 * Answer of the account forms. On failure, errors is keyed by the wrong fields (nif, control,
 * mail, password).
 */
public class ApiResponse {

    public boolean success;
    public String message;
    /**
     * Null when the answer has no errors field, since Gson leaves missing fields unset.
     */
    public Map<String, String> errors;
}
