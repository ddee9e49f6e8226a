/* Stand-in for the Baidu map SDK's PoiInfo (com.baidu.mapapi.search.core): not served by any registry. A plain holder of a place's address. */
package com.baidu.mapapi.search.core;

public class PoiInfo {

    public String address;
}
