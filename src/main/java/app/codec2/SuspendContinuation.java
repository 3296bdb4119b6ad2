/*
 * Holds the locals and resume label for a suspended call into k_2.a. It keeps owner so that
 * invokeSuspend can re-enter k_2.a with this object as the continuation.
 */
package app.codec2;

import n8.b_2;

import t8.a_2;
import t8.c_2;

import com.android.billingclient.api.k_2;

import java.util.LinkedHashMap;

public final class SuspendContinuation extends c_2 {
    public b_2 state;
    public k_2 response;
    public LinkedHashMap attributes;
    public String key;
    public Object result;
    public int label;
    public final k_2 owner;

    public SuspendContinuation(k_2 reader, a_2 completion) {
        super(completion);
        this.owner = reader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label is set before the call re-enters k_2.a, with null as its second
        // argument and this continuation as its third.
        this.label |= Integer.MIN_VALUE;
        return k_2.a(this.owner, null, this);
    }
}
