package com.quateto.api;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Callbacks for API calls. Each method receives the Call and the request code given to
 * RestClient.makeApiRequest.
 */
public interface ApiResponseListener {

    void onApiResponse(Call<Object> call, Response<Object> response, int from);

    void onApiResponse(Call<Object> call, Response<Object> response, int from, int status);

    void onDataNotFound(Call<Object> call, Object object, int from);

    void onApiError(Call<Object> call, Object object, int from);


}
