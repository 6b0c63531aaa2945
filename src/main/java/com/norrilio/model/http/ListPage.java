/*
 * Paging counters for a response; ResultData holds one in page.
 */
package com.norrilio.model.http;

public class ListPage {
    public int CurPage;
    public int RecordsPerPage;
    public int TotalPageCount;
    public int RecordsCount;
}
