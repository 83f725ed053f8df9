// Stands in for the product's pres-model helper class TupleValue: a plain data class that Gson fills
// from the JSON the server sends. Only the fields this project's code uses are here.
package com.elverel.presModel.objects;

public class TupleValue {
    public String Value;
}
