// Stand-in for play-services-tasks' OnCompleteListener (not the real library).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
