package api;

import com.ixreren.android.models.Budget;

import java.util.List;
import java.util.Map;

public interface BudgetService {

    /**
     * The digest goes in the data-digest header, and the date goes in the query.
     */
    @fg.f_2("budgets")
    qd.j_2<List<Budget>> listBudgets(@fg.j_2 Map<String, String> headers, @fg.i_2("data-digest") String dateDigest,
                                      @fg.t_2("date") String from);

    @fg.p_2("budgets/{id}")
    qd.j_2<Budget> updateBudget(@fg.j_2 Map<String, String> headers, @fg.s_2("id") long budgetId, @fg.a_2 Budget budget);

    @fg.o_2("budgets")
    qd.j_2<Budget> createBudget(@fg.j_2 Map<String, String> headers, @fg.a_2 Budget budget);

    /**
     * Takes no body. Only the date query selects what is cloned.
     */
    @fg.o_2("budgets/clone")
    qd.j_2<List<Budget>> cloneBudgets(@fg.j_2 Map<String, String> headers,
                                       @fg.t_2("date") String from);

}
