// SCAFFOLD: stands for the input of a GL program's draw (missing from the tree) until the effect
// renderers are written.
package app.adapter;

public class RenderInput {
}
