package app.creditcard

import retrofit2.Response
import com.ixreren.android.Ixreren
import com.ixreren.android.models.CreditCardDetail
import io.reactivex.functions.Function

object InvoiceDetailsMapper : Function<Response<List<CreditCardDetail>>, List<CreditCardDetail>> {
    override fun apply(t: Response<List<CreditCardDetail>>): List<CreditCardDetail> {
        // The global digest changes only when t.code() is 200 and a digest is present.
        val digest = t.headers().get("digest")
        when {
            t.code() == 200 && digest != null ->
                Ixreren.getCurrentDigest().creditCardInvoicesDigest = digest
        }
        // A null t.body() throws here. toList returns a copy.
        return t.body()!!.toList()
    }
}
