/*
 * Maps labeled types to Java classes. javaObjectType gives the class of a Labeled receiver, boxing
 * primitive classes. The kotlin extension passes a Class to Reflection.getOrCreateKotlinClass.
 */
package classmapping

import app.support.ClassProvider
import app.support.Reflection
import labels.Labeled

val <T> Labeled<T & Any>.javaObjectType: Class<T & Any>
    @JvmName("getJavaObjectType") get() {
        // Assumes every receiver is also a ClassProvider; any other receiver makes this cast throw
        // ClassCastException.
        val type = (this as ClassProvider<*>).type as Class<T & Any>
        if (!type.isPrimitive) {
            return type
        }
        // Primitive classes are replaced by their boxed counterparts
        return when (type.name) {
            "double" -> java.lang.Double::class.java
            "int" -> java.lang.Integer::class.java
            "byte" -> java.lang.Byte::class.java
            "char" -> java.lang.Character::class.java
            "long" -> java.lang.Long::class.java
            "void" -> java.lang.Void::class.java
            "boolean" -> java.lang.Boolean::class.java
            "float" -> java.lang.Float::class.java
            "short" -> java.lang.Short::class.java
            else -> type
        } as Class<T & Any>
    }

val <T : Any> Class<T>.kotlin: Labeled<T> @JvmName("getKotlin") get() = Reflection.getOrCreateKotlinClass(this)
