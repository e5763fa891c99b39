/*
 * Implements the analytics callbacks. logIn is the only callback that calls send, and it passes
 * the LOG_IN category string from EventType.
 */
package remoto.library.analytic;

public class EventDispatcher implements Event
{

    @Override
    public void logIn()
    {
        // The category that send receives here is the string held in EventType.LOG_IN.
        send(EventType.LOG_IN);
    }

    @Override
    public void logOut()
    {
    }

    @Override
    public void addNewCar()
    {
    }

    @Override
    public void removeCar()
    {
    }

    @Override
    public void send(String category)
    {
    }

}
