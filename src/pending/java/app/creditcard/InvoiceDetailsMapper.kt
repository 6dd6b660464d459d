package app.creditcard

import cg.Response
import com.ixreren.android.Ixreren
import com.ixreren.android.models.CreditCardDetail
import vd.Function

object InvoiceDetailsMapper : Function<Response<List<CreditCardDetail>>, List<CreditCardDetail>> {
    override fun apply(t: Response<List<CreditCardDetail>>): List<CreditCardDetail> {
        // The global digest changes only when t.b() is 200 and a digest is present.
        val digest = t.e().c("digest")
        when {
            t.b() == 200 && digest != null ->
                Ixreren.getCurrentDigest().creditCardInvoicesDigest = digest
        }
        // A null t.a() throws here. toList returns a copy.
        return t.a()!!.toList()
    }
}
