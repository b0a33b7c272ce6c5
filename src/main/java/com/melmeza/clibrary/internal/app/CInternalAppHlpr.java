/*
 * Abstract subclass of CLibraryAppHlpr that declares no members of its own.
 */
package com.melmeza.clibrary.internal.app;

import com.melmeza.clibrary.app.CLibraryAppHlpr;

public abstract class CInternalAppHlpr extends CLibraryAppHlpr {
}
