// Stands in for the product's pres-model helper class TupleStruct: a plain data class that Gson fills
// from the JSON the server sends. Only the fields this project's code uses are here.
package com.elverel.presModel.objects;

public class TupleStruct {
    public boolean selected;
    public String display;
    public TupleValue[] dataValues;
}
