// Stands in for the product's marker interface of presentation-model objects.
package com.elverel.presModel.objects;

public interface IPresentationModel {
}
