package api;

import com.ixreren.android.models.Institution;

import java.util.List;

public interface InstitutionService {

    /**
     * Takes no header map. The page parameter is sent as the "since" query value.
     */
    @fg.f_2("institutions")
    qd.j_2<cg.r_2<List<Institution>>> listInstitutions(@fg.t_2("since") int page);

}
