package app.util

/** An event a screen's state holder posts to its observers, told by its [code] (16: the awaited download ended). */
class StateEvent(val code: Int)
