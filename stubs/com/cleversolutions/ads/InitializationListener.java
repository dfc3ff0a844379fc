// Part of the stand-in for the CAS ads SDK, which is not served here: hears that a manager has
// been initialized.
package com.cleversolutions.ads;

public interface InitializationListener {
    void onInitialization(InitialConfiguration config);
}
