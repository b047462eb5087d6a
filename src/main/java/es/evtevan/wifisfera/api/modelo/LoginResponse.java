package es.evtevan.wifisfera.api.modelo;

public class LoginResponse {

    /**
     * Filled by Gson. The answer lacking the field leaves it false.
     */
    private boolean ok;

    /**
     * True when the portal accepted the user and password.
     */
    public boolean isOk() {
        return ok;
    }
}
