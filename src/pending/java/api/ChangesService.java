package api;

import java.util.List;
import java.util.Map;

public interface ChangesService {

    /**
     * Absolute v22 URL. Both maps carry the header-map annotation, so params go out as headers,
     * not query values.
     */
    @fg.f_2("https://api.moneyapp.example/mobile/v22/changes")
    qd.j_2<List<String>> listChanges(@fg.j_2 Map<String, String> headers, @fg.j_2 Map<String, String> params);
}
