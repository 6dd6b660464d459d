package api;

import com.ixreren.android.models.Setting;

import java.util.Map;

/**
 * Settings are one resource with no id in the path.
 */
public interface SettingService {

    @fg.p_2("settings")
    qd.p_2<Setting> updateSettings(@fg.j_2 Map<String, String> map, @fg.a_2 Setting setting);

    @fg.f_2("settings")
    qd.p_2<Setting> listSettings(@fg.j_2 Map<String, String> headers);

}
