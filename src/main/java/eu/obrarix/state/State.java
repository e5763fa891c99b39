/*
 * An empty class with no fields or methods; its instances carry no data.
 */
package eu.obrarix.state;

public class State
{
}
