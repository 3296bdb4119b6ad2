/*
 * Runnable that later calls one of two bj3 methods with a long offset and an int index. Which
 * constructor is used sets kind, so argument order at construction decides the call.
 */
package app.callbacks2;

import yads.bj3;

public final class
OffsetRunnable implements
java.lang.Runnable
{
    /**
     * The (long, int) order selects kind 0, which calls target.a(offset, index).
     */
    public OffsetRunnable(bj3 target, long offset, int index)
    { kind = 0; this.target = target; this.offset = offset; this.index = index; }
    /**
     * The (int, long) order selects kind 1, which calls target.b(index, offset). Two plain int
     * arguments match both constructors and fail to compile, so callers must type the offset as
     * long.
     */
    public OffsetRunnable(bj3 target, int index, long offset)
    { kind = 1; this.target = target; this.index = index; this.offset = offset; }

    @Override
    public final void
    run()
    {
        switch (this.kind)
        {
            case 0:
                this.target.
                a(this.offset,this.index);
                break;
            default:
                this.target.
                b(this.index,this.offset);
        }
    }

    public final int index;
    public final int kind;
    public final
    long offset;
    public final
    bj3 target;
}
