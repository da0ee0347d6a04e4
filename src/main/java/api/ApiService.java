package api;

import java.util.List;

import model.ContentItem;
import model.ContentRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The back end's REST calls. */
public interface ApiService {

    /** The home tabs of the app for the user's subscription. */
    @POST("MCMS2-P2/api/ContentList")
    Call<List<ContentItem>> getContentList(@Body ContentRequest request);
}
