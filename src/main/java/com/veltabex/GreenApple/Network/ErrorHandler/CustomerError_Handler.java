/*
 * Turns the error body of a failed Retrofit response into a CustomerError, using whichever
 * converter the given Retrofit instance has registered for that class.
 */
package com.veltabex.GreenApple.Network.ErrorHandler;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CustomerError_Handler {
        public static CustomerError parsError(Response<?> response, Retrofit retrofit) {
            Converter<ResponseBody, CustomerError> converter =
                    retrofit.responseBodyConverter(CustomerError.class, new Annotation[0]);
            CustomerError error;
            try {

                error = converter.convert(response.errorBody());
                }
             catch (IOException e) {
                error= new CustomerError();
                e.printStackTrace();
            }
            return error;
        }
    }
