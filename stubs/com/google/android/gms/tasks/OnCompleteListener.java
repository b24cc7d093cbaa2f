// Stand-in for the tasks library's OnCompleteListener.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {

    void onComplete(Task<T> task);
}
