/*
 * Builds a new InvoicePresenter on each call, for use as a lazy initializer.
 */
package app.invoice

@Suppress("ClassName")
internal object PresenterFactory : () -> InvoicePresenter {
  override fun invoke() = InvoicePresenter()
}
