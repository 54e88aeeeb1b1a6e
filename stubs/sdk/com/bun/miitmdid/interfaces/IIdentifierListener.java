// Stand-in for the MSA OAID SDK (not available here): told the device ids once they are read.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
