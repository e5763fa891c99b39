/*
 * Empty serializable type with no fields or methods.
 */
package com.ralvadex.dm.lib.domain;

import java.io.Serializable;

public class DealerChat implements Serializable
{
}
