// Stands in for the product's pres-model helper class BootstrapResponse: a plain data class that Gson fills
// from the JSON the server sends. Only the fields this project's code uses are here.
package com.elverel.presModel.objects;

import com.elverel.presModel.generatedObjs.WorldUpdatePresModel;

public class BootstrapResponse {
    public WorldUpdatePresModel worldUpdate;
}
