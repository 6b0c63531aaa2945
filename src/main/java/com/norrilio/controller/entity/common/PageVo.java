/*
 * Page size and page number for paged queries, both 0 when unset.
 */
package com.norrilio.controller.entity.common;

public class PageVo {
	
	public int pageSize;

	public int pageNo;

}
