package com.ralvadex.dm.lib.domain;

/**
 * Интерфейс сущности имеющей идентификатор
 */
public interface Identifiable {

	/**
	 * Возвращает уникальный идентификатор сущности
	 * @return строковое представление идентификатора
	 */
	public String getId();
	
}
