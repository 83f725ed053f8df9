// Stands in for the product's portal client library: a condition that ConditionalWait polls.
package com.elverel.vizportal.test.serverStateManager;

public interface IExpectedCondition
{
    Boolean apply();
}
