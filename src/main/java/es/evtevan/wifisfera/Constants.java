/*
 * Groups the app's fixed strings into nested interfaces: the app's network name and phone number,
 * portal pages in web view and browser forms with offline fallbacks, and API endpoint paths with
 * their query parameter names. The nesting lets callers read a value by its full path, for example
 * Constants.Api.Login.Params.USER.
 */
package es.evtevan.wifisfera;

@SuppressWarnings("unused")
public interface Constants {
    interface App {
        String SSID = ".wifisfera_evtevan";
        String EVTEVAN_PHONE = "900000000";
    }

    interface Urls {
        String BASE = "https://portal.example";

        interface WebViews {
            /**
             * Web view pages carry the m=true query, while the Browser group below uses the same
             * paths without it.
             */
            String CONTACT = Urls.BASE + "/contacto?m=true";
            String FAQ = Urls.BASE + "/preguntas-frecuentes?m=true";
            String SERVICE_CONDITIONS = Urls.BASE + "/servicio?m=true";
            String OTHER_APPS = Urls.BASE + "/otras-apps?m=true&os=android";

            /**
             * Fallback values are local page paths and are not built on Urls.BASE.
             */
            interface Fallback {
                String CONTACT = "/contact_offline.html";
                String FAQ = "/faqs_offline.html";
                String SERVICE_CONDITIONS = "/service_offline.html";
            }
        }

        interface Browser {
            String CONTACT = Urls.BASE + "/contacto";
            String FAQ = Urls.BASE + "/preguntas-frecuentes";
            String SERVICE_CONDITIONS = Urls.BASE + "/servicio";
        }

        interface Credentials {
            String USER = "API_USER_PLACEHOLDER";
            String PASSWORD = "API_PASSWORD_PLACEHOLDER";
        }
    }

    interface Api {
        String BASE = "/api";

        interface Spots {
            String URL = "/gis";

            interface Map {
                /**
                 * Map reuses the Spots path, so both resolve to the same endpoint string.
                 */
                String URL = Spots.URL;

                interface Params {
                    String CORNER_BOTTOM_LEFT = "ll1";
                    String CORNER_TOP_RIGHT = "ll2";
                    String ZOOM_LEVEL = "zoom";
                }
            }
        }

        interface Balance {
            /**
             * Written out in full rather than built from Api.BASE, though the prefix is the same.
             */
            String URL = "/api/getbalance";
        }

        interface Account {
            interface ChangePassword {
                String URL = Api.BASE + "/changepass";

                interface Params {
                    String CLIENT_NIF = "nif";
                    String CLIENT_PASSWORD = "password";
                    String CONTROL_CODE = "control";
                }
            }

            interface Subscribe {
                String URL = Api.BASE + "/clientsubscription";

                interface Params {
                    String CLIENT_NIF = "nif";
                    String CLIENT_MAIL = "mail";
                    String CONTROL_CODE = "control";
                }
            }
        }

        /**
         * Inherits the USER and PASSWORD fields of Urls.Credentials, so both names refer to the
         * same values.
         */
        interface Credentials extends Urls.Credentials {
        }

        interface Login {
            /**
             * Unlike the account endpoints, this path and the Spots path are not prefixed with
             * Api.BASE.
             */
            String URL = "/mobile";

            interface Params {
                String USER = "u";
                String PASSWORD = "p";
                String COMMAND = "cmd";

                interface Values {
                    String COMMAND = "mobileconfigureURL";
                }
            }
        }
    }
}
