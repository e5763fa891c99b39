/*
 * Holds the IAbstractEntityProvider given at construction and hands it back unchanged from
 * getProvider, with no other behaviour.
 */
package com.brisanor.android.cmn;

import com.brisanor.android.cmn.interfaces.IAbstractEntity;
import com.brisanor.android.cmn.interfaces.IAbstractEntityProvider;

public class AbstractEntity implements IAbstractEntity {

	private IAbstractEntityProvider provider;

	public AbstractEntity(IAbstractEntityProvider provider) {
		this.provider = provider;
	}

	public IAbstractEntityProvider getProvider() {
		return provider;
	}

}
