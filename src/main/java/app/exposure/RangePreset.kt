package app.exposure

/** A preset range of the adjust panel's ruler; the panel holds none of its own. */
class RangePreset
