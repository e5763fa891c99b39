/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.ralvadex.dm.lib.stores;

public class Event
{
}
