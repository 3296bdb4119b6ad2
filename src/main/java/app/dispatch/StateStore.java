/*
 * Keeps a replaceable state source, starting as U7.e.b, and builds streams that join it via d with
 * a picker read of N3.d.C(). FragmentOwnerLambda kinds 0 and 1 are attached as handlers.
 */
package app.dispatch;

public final class StateStore {
    public static final N3.d initial = N3.d.z();
    public final OpenPicker source;
    public J7.g_2 state = U7.e.b;

    public StateStore(OpenPicker sourcePicker) {
        this.source = sourcePicker;
    }

    public final J7.g_2 buildStream() {
        J7.g_2 current = this.state;
        U7.m_2 upstream = this.source.read(N3.d.C());
        FragmentOwnerLambda onNext = new FragmentOwnerLambda(this, 0);
        P7.a_2 scheduler;
        // state is read once when the stream is built, so a later reassignment affects only
        // streams built afterward.
        J7.g_2 mapped = current.d(new U7.t_2(upstream, onNext, scheduler = P7.d.d));
        FragmentOwnerLambda onError = new FragmentOwnerLambda(this, 1);
        return new U7.t_2(mapped, scheduler, onError);
    }
}
