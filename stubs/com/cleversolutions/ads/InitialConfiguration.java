// Part of the stand-in for the CAS ads SDK, which is not served here: the outcome of
// initialization, given to InitializationListener (the app reads nothing from it).
package com.cleversolutions.ads;

public final class InitialConfiguration {
    public InitialConfiguration() {
    }
}
