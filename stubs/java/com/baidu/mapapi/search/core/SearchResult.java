// Stands in for Baidu map search's com.baidu.mapapi.search.core.SearchResult (a server API; not served):
// the base of every search answer, carrying its error code.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD
    }

    public ERRORNO error;
}
