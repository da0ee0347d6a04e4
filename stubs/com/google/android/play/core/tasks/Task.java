// Stand-in for com.google.android.play.core.tasks.Task (Play Core library): the result of a Play
// Core call; listeners run on the main looper.
package com.google.android.play.core.tasks;

public abstract class Task<ResultT> {

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract ResultT getResult();

    public abstract Exception getException();

    public abstract Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener);
}
