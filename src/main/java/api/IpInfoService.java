/*
 * GETs the caller's full URL and parses the reply as IpInfo.
 */
package api;

import com.ixreren.android.models.IpInfo;
import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface IpInfoService {

    @GET
    Single<IpInfo> getIpInfo(@Url String url);

}
