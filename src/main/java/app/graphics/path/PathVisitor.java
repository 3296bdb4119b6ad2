/*
 * Callback with one method, accept2, that receives a MathUtil.
 */
package app.graphics.path;

public interface PathVisitor {
    void accept2(MathUtil mathUtil);
}
