package app.functional

/**
 * Create a new lazy variable.
 *
 * @param initializer a lambda which is responsible for initializing a variable of type [T]
 */
internal fun <T> lazyExt(initializer: () -> T): Lazy<T> = SynchronizedLazyImpl(initializer)
