// Stand-in for the MSA OAID SDK (not available here): the device ids it found.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
