/*
 * Abstract subclass of CLibraryApp that declares no members of its own.
 */
package com.melmeza.clibrary.internal.app;

import com.melmeza.clibrary.app.CLibraryApp;

public abstract class CInternalApp extends CLibraryApp {
}
