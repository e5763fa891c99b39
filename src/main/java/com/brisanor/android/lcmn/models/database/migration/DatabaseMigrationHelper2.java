package com.brisanor.android.lcmn.models.database.migration;

/**
 * Moves a library database of schema 2 up to 3 by the same step as from schema 1: the tables and
 * the columns of the current DAOs that it lacks are added.
 */
public class DatabaseMigrationHelper2 extends DatabaseMigrationHelper1 {
}
