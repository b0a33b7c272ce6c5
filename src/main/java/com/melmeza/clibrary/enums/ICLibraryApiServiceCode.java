package com.melmeza.clibrary.enums;

/**
 * Common interface for client library API service result codes.
 */
public interface ICLibraryApiServiceCode
{
 
    /**
     * CLibraryApiServerCode's isEqual compares only this numeric code.
     */
    public int toInt();
    
    public boolean isEqual( ICLibraryApiServiceCode iCLibraryApiResultCode );
    
}
