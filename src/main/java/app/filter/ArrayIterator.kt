/*
 * Walks an array's elements in index order by delegating to the array's own iterator.
 */
package app.filter

class ArrayIterator(array: Array<Any?>) : Iterator<Any?> {
    val backing : Iterator<Any?> =
        array.iterator()
    override fun hasNext(): Boolean {
        return backing.hasNext()
    }
    override fun next(): Any? {
        return backing.next()
    }
}
