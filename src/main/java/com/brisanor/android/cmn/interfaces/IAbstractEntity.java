package com.brisanor.android.cmn.interfaces;

/**
 * Marks the classes that an IAbstractEntityProvider creates and keeps, one instance per class.
 */
public interface IAbstractEntity {
}
