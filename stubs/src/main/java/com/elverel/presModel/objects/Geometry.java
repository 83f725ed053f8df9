// Stands in for the product's pres-model helper class Geometry: a plain data class that Gson fills
// from the JSON the server sends. Only the fields this project's code uses are here.
package com.elverel.presModel.objects;

import java.util.List;

public class Geometry {
    public PaneInfo pi;
    public List<RegionRect> ri;
}
