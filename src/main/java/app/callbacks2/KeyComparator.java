/*
 * Comparator whose behaviour, and the type its comparators field must hold, depend on kind: a pk1
 * for kind 0, a BinaryFunction for kind 1 and a UnaryFunction array for any other kind. A
 * mismatched pairing throws ClassCastException on the first compare.
 */
package app.callbacks2;

import androidx.compose.foundation.text.selection.SelectionRegistrarImpl;

import comparisons.Comparisons;
import functions.BinaryFunction;
import functions.UnaryFunction;
import yads.pk1;
import yads.qk1;

public final class
KeyComparator implements
java.util.Comparator
{
    public final java.lang.Object
    comparators;
    public final int
    kind;

    public KeyComparator(
    java.lang.Object
    comparators, int kind)
    { this.kind = kind; this.comparators = comparators; }

    @Override
    public final int
    compare(
    java.lang.Object a,
            java.lang.Object b)
    {
        switch(
        kind)
        { case 0:return qk1.
        a(
        (pk1) comparators,a,b);case 1:return SelectionRegistrarImpl.
        a(
        (BinaryFunction) comparators,a,b);
        default:
            {
                // Compares by each selector in turn until one differs.
                UnaryFunction[] selectors = (UnaryFunction[]) comparators;
                // Starting at 0 means an empty selector array treats every pair as equal. With two
                // selectors, if the first gives diff 0 and the second a non-zero diff, that second
                // diff is returned and no later selector is evaluated.
                int result = 0;
                for (UnaryFunction selector : selectors) {
                    // Each selector result is cast to Comparable, so a selector returning another
                    // type throws ClassCastException.
                    int diff = Comparisons.compareValues((Comparable) selector.invoke(a), (Comparable) selector.invoke(b));
                    if (diff != 0) {
                        result = diff;
                        break;
                    }
                }
                return result;
            }
        }
    }
}
