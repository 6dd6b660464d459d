/*
 * Screen contract for one invoice: going back, loading and error states, showing the invoice, the
 * payment dialog and an empty message.
 */
package app.invoice;

import com.ixreren.android.models.Invoice;

import base.BaseView;

public interface InvoiceView extends BaseView {

    void navigateBack();

    void showLoading();

    void hideLoading();

    void showError();

    void showInvoice(Invoice invoice);

    void showPaymentDialog();

    void showEmptyMessage();

}
