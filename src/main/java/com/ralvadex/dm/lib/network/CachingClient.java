/*
 * An empty public class that declares no fields, constructors or methods.
 */
package com.ralvadex.dm.lib.network;

public class CachingClient {
}
