/*
 * Declares the analytics callbacks: login, logout, adding or removing a car, and sending a
 * category.
 */
package remoto.library.analytic;

interface Event
{

    void logIn();

    void logOut();
    
    void addNewCar();
    
    void removeCar();

    void send(String category);

}
