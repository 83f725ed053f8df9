// Stands in for the product's generated gateway API client: the common string form of its models
// (their JSON), used when calls are logged.
package com.tableau.tag.swagger.client;

import com.google.gson.Gson;

public abstract class JsonModel {
    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + new Gson().toJson(this);
    }
}
