package api;

import com.ixreren.android.models.IpInfo;

public interface IpInfoService {

    /**
     * The full URL is given per call, and no header map is sent.
     */
    @fg.f_2
    qd.p_2<IpInfo> getIpInfo(@fg.x_2 String url);

}
