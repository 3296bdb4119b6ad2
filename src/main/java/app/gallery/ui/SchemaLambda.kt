/*
 * Single-argument lambda whose kind decides how its argument is used. Kinds 0 and 1 take an
 * ImageItem or VideoItem and return the result of PatternViewHolder.contains on its path and name.
 * Every other kind takes a FunctionBuilder, registers functions or overloads under name with a
 * fixed list of parameter types, sometimes declares a BOOLEAN return, and returns Unit. An
 * argument of the wrong type for the kind throws ClassCastException.
 */
package app.gallery.ui

import app.callbacks.ClickCallback2
import app.patterns.PatternViewHolder
import app.video.VideoItem
import app.schema.FunctionBuilder
import app.schema.ParamTypes
import app.schema.ParamTypes.OTHER
import app.schema.ParamTypes.PRIMARY
import kotlin.jvm.internal.Lambda
import app.types.ValueKind

/**
 * name is the search term in kinds 0 and 1 and the registered function name in all other kinds.
 */
class SchemaLambda(val name: String,
                   val kind: Int
) : Lambda<Any?>(1),
    ClickCallback2 {
    override fun invoke(p1: Any?): Any? {
        when(kind) {
            0 -> {
                val img: ImageItem = p1 as ImageItem
                // Returns straight away, so these kinds skip the Unit return at the end.
                return PatternViewHolder.contains(img.path, name, false)
            }
            1 -> {
                val video: VideoItem = p1 as VideoItem
                return PatternViewHolder.contains(video.path, name, false)
            }
            2 -> {
                val schemaBuilder: FunctionBuilder = p1 as FunctionBuilder
                // This is the two-PRIMARY signature that kinds 8 and 11 also register; kind 8 adds
                // a BOOLEAN return to it.
                schemaBuilder.addFunction(name, PRIMARY, PRIMARY)
            }
            3 -> {
                val schemaBuilder: FunctionBuilder = p1 as FunctionBuilder
                schemaBuilder.addFunction(name, PRIMARY)
            }
            4 -> {
                val schemaBuilder: FunctionBuilder = p1 as FunctionBuilder
                schemaBuilder.addFunction(name, PRIMARY)
                // The same one-PRIMARY function is added twice, and how duplicates are treated is
                // up to FunctionBuilder.
                schemaBuilder.addFunction(name, PRIMARY)
            }
            5 -> {
                val schemaBuilder: FunctionBuilder = p1 as FunctionBuilder
                schemaBuilder.addFunction(name, PRIMARY)
                // The overload follows the base function here, whereas kind 7 adds the overload
                // alone.
                schemaBuilder.addOverload(name, PRIMARY)
            }
            6 -> {
                val schemaBuilder: FunctionBuilder = p1 as FunctionBuilder
                schemaBuilder.addFunction(name, PRIMARY)
                schemaBuilder.addFunction(name, PRIMARY)
                schemaBuilder.addOverload(name, PRIMARY)
            }
            7 -> {
                val schemaBuilder: FunctionBuilder = p1 as FunctionBuilder
                schemaBuilder.addOverload(name, PRIMARY)
            }
            8 -> {
                val schemaBuilder: FunctionBuilder = p1 as FunctionBuilder
                schemaBuilder.addFunction(name, PRIMARY, PRIMARY)
                schemaBuilder.returns(ValueKind.BOOLEAN)
            }
            9 -> {
                val schemaBuilder: FunctionBuilder = p1 as FunctionBuilder
                // Kinds 9 and 10 register the identical two-PRIMARY overload.
                schemaBuilder.addOverload(name, PRIMARY, PRIMARY)
            }
            10 -> {
                val schemaBuilder: FunctionBuilder = p1 as FunctionBuilder
                schemaBuilder.addOverload(name, PRIMARY, PRIMARY)
            }
            11 -> {
                val schemaBuilder: FunctionBuilder = p1 as FunctionBuilder
                schemaBuilder.addFunction(name, PRIMARY, PRIMARY)
            }
            12 -> {
                val schemaBuilder: FunctionBuilder = p1 as FunctionBuilder
                schemaBuilder.addFunction(name, PRIMARY, PRIMARY, PRIMARY)
            }
            13 -> {
                val schemaBuilder: FunctionBuilder = p1 as FunctionBuilder
                schemaBuilder.addFunction(name, PRIMARY)
                schemaBuilder.addFunction(name, PRIMARY)
                // Kinds 13 and 14 match: two PRIMARY functions followed by an overload taking
                // OTHER.
                schemaBuilder.addOverload(name, OTHER)
            }
            14 -> {
                val schemaBuilder: FunctionBuilder = p1 as FunctionBuilder
                schemaBuilder.addFunction(name, PRIMARY)
                schemaBuilder.addFunction(name, PRIMARY)
                schemaBuilder.addOverload(name, OTHER)
            }
            15 -> {
                val schemaBuilder: FunctionBuilder = p1 as FunctionBuilder
                schemaBuilder.addFunction(name, PRIMARY)
                schemaBuilder.addFunction(name, PRIMARY)
                schemaBuilder.addFunction(name, PRIMARY)
                // returns is called after the parameters are added, as in kinds 8, 21 and the
                // default branch.
                schemaBuilder.returns(ValueKind.BOOLEAN)
            }
            16 -> {
                val schemaBuilder: FunctionBuilder = p1 as FunctionBuilder
                // The longest signature here, with four PRIMARY parameters.
                schemaBuilder.addFunction(name, PRIMARY, PRIMARY, PRIMARY, PRIMARY)
            }
            17 -> {
                val schemaBuilder: FunctionBuilder = p1 as FunctionBuilder
                // Kinds 17 to 19 are the only ones that use ParamTypes.ALT.
                schemaBuilder.addOverload(name, PRIMARY, ParamTypes.ALT)
            }
            18 -> {
                val schemaBuilder: FunctionBuilder = p1 as FunctionBuilder
                schemaBuilder.addOverload(name, ParamTypes.ALT)
            }
            19 -> {
                val schemaBuilder: FunctionBuilder = p1 as FunctionBuilder
                schemaBuilder.addFunction(name, PRIMARY, ParamTypes.ALT)
            }
            20 -> {
                val schemaBuilder: FunctionBuilder = p1 as FunctionBuilder
                schemaBuilder.addOverload(name, OTHER)
            }
            21 -> {
                val schemaBuilder: FunctionBuilder = p1 as FunctionBuilder
                schemaBuilder.addFunction(name, PRIMARY)
                schemaBuilder.returns(ValueKind.BOOLEAN)
            }
            else -> {
                // Any kind above 21, or any negative kind, lands here. It registers two
                // one-PRIMARY functions and a BOOLEAN return, which is kind 15 with one function
                // fewer.
                val schemaBuilder: FunctionBuilder = p1 as FunctionBuilder
                schemaBuilder.addFunction(name, PRIMARY)
                schemaBuilder.addFunction(name, PRIMARY)
                schemaBuilder.returns(ValueKind.BOOLEAN)
            }
        }
        // Reached by every FunctionBuilder kind, since kinds 0 and 1 have already returned.
        return Unit
    }
}
