/*
 * Runnable that runs one of three static z81 calls on a player.
 */
package app.callbacks2;

import yads.z81;

public final class
PlayerActionRunnable implements
Runnable
{
    public final int kind;
    public final
    z81 player;

    public PlayerActionRunnable(
    z81 player, int kind)
    { this.kind = kind; this.player = player; }

    @Override
    public final void
    run()
    {
        switch(
        kind)
        { case 0:z81.
        a(
        player);return;case 1:z81.
        b(
        player);return;
        // Any kind other than 0 or 1 calls a two-argument z81.a with a fixed error message, unlike
        // the one-argument a used for kind 0.
        default:z81.
        a(
        player,"Video player returned error");return;}
    }
}
