/*
 * The same three fields serve two roles. As a task continuation, target is used as a Context and
 * argument as an Intent, and the class may bind again through MessagingServiceBinder. As an mf0,
 * target is used as a pf0 and argument as an hf0, and the list from pf0.a is returned.
 */
package app.callbacks2;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.List;

import app.holder.MessagingServiceBinder;
import tasks.internal.Continuation;

import yads.hf0;
import yads.mf0;
import yads.pf0;
import yads.x73;

public final class TaskContinuationAdapter implements mf0, Continuation {
    public final Object target;
    public final Object argument;
    public final boolean flag;

    public TaskContinuationAdapter(Object target, Object argument, boolean flag) {
        this.target = target;
        this.argument = argument;
        this.flag = flag;
    }

    @Override // tasks.internal.Continuation
    public Object then(Task task) {
        // The version check runs first, so task.h() is skipped on older platforms. Otherwise, a
        // null from it fails on unboxing, and any value but 402 returns the task as is.
        if (platform.VersionChecks.isAtLeastO() && ((Integer) task.h()).intValue() == 402) {
            return MessagingServiceBinder.bind((Context) this.target, (Intent) this.argument, this.flag).e(new PickerTouchListener(3), new taskfunctions.TaskFunction(7));
        }
        return task;
    }

    @Override // yads.mf0
    public List a(int i, x73 group, int[] indices) {
        return ((pf0) this.target).a((hf0) this.argument, this.flag, i, group, indices);
    }
}
