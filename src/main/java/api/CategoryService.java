package api;

import com.ixreren.android.api.bodies.ItemsEnableInBalanceFinancial;
import com.ixreren.android.models.Category;

import java.util.List;
import java.util.Map;

public interface CategoryService {

    @fg.f_2("categories")
    qd.p_2<List<Category>> listCategories(@fg.j_2 Map<String, String> headers);

    @fg.o_2("categories")
    qd.p_2<Category> createCategory(@fg.j_2 Map<String, String> headers, @fg.a_2 Category category);

    @fg.p_2("categories/{id}")
    qd.p_2<Category> updateCategory(@fg.j_2 Map<String, String> headers, @fg.s_2("id") long categoryId, @fg.a_2 Category category);

    /**
     * Every category delete sends a substitute_id query value alongside the id.
     */
    @fg.b_2("categories/{id}")
    qd.c_2 deleteCategory(@fg.j_2 Map<String, String> headers, @fg.s_2("id") long categoryId,
                                           @fg.t_2("substitute_id") long substituteId);

    /**
     * Declared with an explicit method and hasBody so the PUT carries a body. It returns a list of
     * categories.
     */
    @fg.h_2(method = "PUT", path = "categories/update-essentials", hasBody = true)
    qd.j_2<List<Category>> updateEssentialCategories(@fg.j_2 Map<String, String> headers, @fg.a_2 ItemsEnableInBalanceFinancial items);
}
