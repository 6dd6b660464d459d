/*
 * A Throwable that carries only a message, extending Throwable directly rather than Exception.
 */
package settings

class MessageException : Throwable {

    constructor(message: String) : super(message)

}
