/*
 * Subclass of Special that adds no members, so it holds and maps exactly the same data.
 */
package com.ralvadex.dm.lib.domain;

public class UserSpecial extends Special {

}
