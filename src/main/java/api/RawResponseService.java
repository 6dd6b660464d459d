package api;

public interface RawResponseService {

    /**
     * The full URL is given per call. The body comes back unparsed, and no header map is sent.
     */
    @fg.f_2
    qd.p_2<kf.e0_2> getRawResponse(@fg.x_2 String url);

}
