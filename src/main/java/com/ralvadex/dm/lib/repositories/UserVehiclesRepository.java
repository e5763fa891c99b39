/*
 * Declares an interface with no methods.
 */
package com.ralvadex.dm.lib.repositories;

public interface UserVehiclesRepository {
}
