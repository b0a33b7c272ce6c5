// Stand-in for com.google.android.gms.tasks.Tasks (play-services-tasks), for the Firebase stand-ins
// in stubs/. Only what is called.
package com.google.android.gms.tasks;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(final TResult result) {
        return new Task<TResult>() {
            @Override
            public TResult getResult() {
                return result;
            }
        };
    }

    /** The stand-in tasks are complete when they are made, so there is nothing to wait for. */
    public static <TResult> TResult await(Task<TResult> task) {
        return task.getResult();
    }
}
