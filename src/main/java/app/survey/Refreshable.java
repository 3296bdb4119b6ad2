/*
 * Single-method contract for objects that can be asked to refresh.
 */
package app.survey;

public interface Refreshable {
    void refresh();
}
