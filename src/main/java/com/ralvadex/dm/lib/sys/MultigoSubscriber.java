package com.ralvadex.dm.lib.sys;

/**
 * The fuel-station store's observer: like every store's, its errors go on the data bus.
 */
public class MultigoSubscriber<T> extends DataBusSubscriber<T> {
}
