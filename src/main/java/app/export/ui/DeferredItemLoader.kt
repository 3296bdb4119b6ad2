package app.export.ui

import java.util.Collections

internal class DeferredItemLoader(
    private val kind: Int,
    private val target: Any,
    private val source: Any,
) : () -> Any? {
    constructor(category: CategoryAdapter, item: ShareItem)
        : this(kind = 0, target = category, source = item)

    constructor(owner: T8.p_2, value: Any, kind: Int)
        : this(kind = kind, target = value, source = owner)

    // kind selects which deferred action runs
    override fun invoke(): Any? = when (kind) {
        0 -> {
            (target as CategoryAdapter)(source.let { (it as ShareItem).target })
            // Kind 0 returns Unit because the callback result is discarded.
            Unit
        }
        1 -> F9.f.s(
            F9.J_2.d,
            (source as T8.j_2).n(),
            Collections.emptyList(),
            y9.j_2(E9.l_2.e, T8.h(this@DeferredItemLoader, 0)),
            false,
        )
        else -> {
            val out = O9.g_2()
            for (e in (source as T8.v_2).e() as Collection<Q8.u_2>) out.add(e.b_5(target as F9.Z_2))
            out
        }
    }
}
