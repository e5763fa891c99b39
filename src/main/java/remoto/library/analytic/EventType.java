/*
 * Holds the category strings that are passed to send; EventDispatcher.logIn reads LOG_IN.
 */
package remoto.library.analytic;

class EventType
{

    static String LOG_IN = "logIn";

}
