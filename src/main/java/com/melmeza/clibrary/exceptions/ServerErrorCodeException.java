package com.melmeza.clibrary.exceptions;

/**
 * Checked exception carrying an error message and the status code
 * returned by the server.
 */
public class ServerErrorCodeException extends Exception
{
    /**
     * Changing this value stops instances serialized under the current value from deserializing.
     */
    private static final long serialVersionUID = -6221930066307795857L;

    /**
     * This is stored as passed, with no range check or mapping to a result code.
     */
    private int mStatusCode;

    /**
     * @param aErrMsg
     *            the error message.
     * @param aStatusCode
     *            the returned status code.
     */
    public ServerErrorCodeException( String aErrMsg, int aStatusCode )
    {
        super( aErrMsg );
        this.mStatusCode = aStatusCode;
    }

    /**
     * Get the returned status code.
     * 
     * @return the status code.
     */
    public int getStatusCode()
    {
        return mStatusCode;
    }
}
