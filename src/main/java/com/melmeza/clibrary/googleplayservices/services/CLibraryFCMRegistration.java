/*
 * Declares the abstract source of the device's push token, for subclasses to supply.
 */
package com.melmeza.clibrary.googleplayservices.services;

public abstract class CLibraryFCMRegistration {
    public abstract String getPushToken();
}
