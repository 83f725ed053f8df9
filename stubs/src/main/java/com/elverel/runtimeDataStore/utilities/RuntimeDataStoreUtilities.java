// Stands in for the product's runtime-data-store utilities.
package com.elverel.runtimeDataStore.utilities;

public class RuntimeDataStoreUtilities {
}
