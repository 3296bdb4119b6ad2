package com.facebook;

/**
 * The root and two views of one inflated layout; kind tells which layout (8: an onboarding page,
 * with its preview image and player view).
 */
public final class BindingHolder {
    public final Object root;
    public final Object firstView;
    public final Object secondView;
    public final int kind;

    public BindingHolder(Object root, Object firstView, Object secondView, int kind) {
        this.root = root;
        this.firstView = firstView;
        this.secondView = secondView;
        this.kind = kind;
    }
}
