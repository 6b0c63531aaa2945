/*
 * Request body carrying a single numeric id, 0 when unset.
 */
package com.norrilio.controller.entity.common;

public class IdVo {
	public long id;

}
