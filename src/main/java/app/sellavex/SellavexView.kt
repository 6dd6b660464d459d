package app.sellavex

interface SellavexView {
    fun showError(message: String)

    fun onSuccess()

    fun onUnauthorized()
}
