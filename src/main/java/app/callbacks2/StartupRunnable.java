/*
 * Runnable with no target whose kind picks a static action: vf0.m() for 0 and s0_2.e() from the
 * appmetrica impl package for 1.
 */
package app.callbacks2;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

import yads.vf0;

public final class
StartupRunnable implements
Runnable
{
    public final int kind;

    public StartupRunnable(int kind)
    { this.kind = kind; }

    @Override
    public final void
    run()
    {
        switch(
            kind)
        {
            case 0:vf0.
            m();return;

            case 1:io.appmetrica.analytics.impl.s0_2.
            e();
                return;

            // Every other kind lands here. If the field is not a compile-time constant, reading it
            // makes the receiver class initialize if it has not yet.
            default:
                {
                    // Only reads the receiver's static field.
                    int value = AlarmManagerSchedulerBroadcastReceiver.a;
                    return;
                }
        }
    }
}
