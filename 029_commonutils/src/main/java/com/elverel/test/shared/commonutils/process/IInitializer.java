/*
 * Contract for setup bound to a runner before its initialize call.
 */
package com.elverel.test.shared.commonutils.process;

public interface IInitializer {
    void setBaseProcessRunner(BaseProcessRunner baseProcessRunner);

    void initialize();
}
