@file:JvmName("Results")

package app.functional

/**
 * Java's `new Result(value)`: boxes a value (or a failure made by kotlin.ResultKt.createFailure)
 * into a kotlin.Result object. javac can call neither Result's private constructor nor box-impl.
 */
fun box(value: Any?): Any = Result.success(value)
