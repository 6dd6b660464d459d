package api;

import com.ixreren.android.models.CreditCard;

import java.util.List;
import java.util.Map;

/**
 * Cards are created, updated, deleted and listed by a numeric id.
 */
public interface CreditCardService {

    @fg.o_2("credit_cards")
    qd.j_2<CreditCard> createCreditCard(@fg.j_2 Map<String, String> headers, @fg.a_2 CreditCard creditCard);

    @fg.p_2("credit_cards/{id}")
    qd.j_2<CreditCard> updateCreditCard(@fg.j_2 Map<String, String> headers,
                                        @fg.s_2("id") long creditCardId,
                                        @fg.a_2 CreditCard creditCard);

    @fg.b_2("credit_cards/{id}")
    qd.c_2 deleteCreditCard(@fg.j_2 Map<String, String> headers,
                                         @fg.s_2("id") long creditCardId);

    @fg.f_2("credit_cards")
    qd.j_2<List<CreditCard>> listCreditCards(@fg.j_2 Map<String, String> headers);

}
