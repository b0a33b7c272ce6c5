// Stand-in for com.google.android.gms.tasks.Task (play-services-tasks), for the Firebase stand-ins
// in stubs/: a result that is already there. Only what is called.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract TResult getResult();
}
