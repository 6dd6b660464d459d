package api;

import com.ixreren.android.api.bodies.ItemsEnableInDowngradeUser;
import com.ixreren.android.models.UserAccount;

import java.util.Map;

public interface FreeTrialService {

    /**
     * The product query value is fixed in the path, and the DELETE also carries a body.
     */
    @fg.h_2(method = "DELETE", path = "free_trials?product=mais", hasBody = true)
    qd.p_2<UserAccount> deleteFreeTrial(@fg.j_2 Map<String, String> headers, @fg.a_2 ItemsEnableInDowngradeUser items);

}
