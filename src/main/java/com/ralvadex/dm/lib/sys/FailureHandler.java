/*
 * Callback that receives the Throwable of a failed operation.
 */
package com.ralvadex.dm.lib.sys;

/**
 * Обработчик ошибок.
 */

public interface FailureHandler {
	void onFailure(Throwable throwable);
}
