// Stands in for the product's pres-model helper class CacheInfo: a plain data class that Gson fills
// from the JSON the server sends. Only the fields this project's code uses are here.
package com.elverel.presModel.objects;

public class CacheInfo {
    public boolean useUrl;
    public String url;
}
