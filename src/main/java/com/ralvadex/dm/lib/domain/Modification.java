package com.ralvadex.dm.lib.domain;

/**
 * A car's modification, as a user's car carries it.
 */
public class Modification extends ModificationInfoBase {
}
