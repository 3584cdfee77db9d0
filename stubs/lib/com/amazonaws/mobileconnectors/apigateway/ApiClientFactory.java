/* Stand-in for the AWS Mobile SDK API Gateway client factory (aws-android-sdk-apigateway-core), which no registry
 * here serves. It builds a client from an interface annotated with @Service/@Operation/@Parameter: each call is an
 * HTTP request over OkHttp to endpoint + path, with the x-api-key header, header/query/path arguments from
 * @Parameter, the other argument as the JSON body, and the JSON answer read into the method's return type.
 * Requests are not SigV4-signed: the app sets no AWS credentials provider. */
package com.amazonaws.mobileconnectors.apigateway;

import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Parameter;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiClientFactory {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    private String apiKey;
    private String region;
    private String endpoint;

    public ApiClientFactory apiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    /**
     * The region is only stored here and nothing in this stub ever reads it, whereas the SDK uses
     * the region to sign requests when a credentials provider is set.
     */
    public ApiClientFactory region(String region) {
        this.region = region;
        return this;
    }

    /** Overrides the interface's @Service endpoint. */
    public ApiClientFactory endpoint(String endpoint) {
        this.endpoint = endpoint;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T build(Class<T> apiClass) {
        String base = endpoint;
        if (base == null) {
            Service service = apiClass.getAnnotation(Service.class);
            if (service == null) {
                throw new IllegalArgumentException(apiClass.getName() + " has no @Service endpoint");
            }
            base = service.endpoint();
        }
        final String root = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        return (T) Proxy.newProxyInstance(apiClass.getClassLoader(), new Class<?>[]{apiClass}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                return call(root, method, args);
            }
        });
    }

    private Object call(String root, Method method, Object[] args) {
        Operation operation = method.getAnnotation(Operation.class);
        if (operation == null) {
            throw new IllegalArgumentException(method.getName() + " has no @Operation");
        }
        String path = operation.path();
        Request.Builder request = new Request.Builder();
        Object body = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        StringBuilder query = new StringBuilder();
        for (int i = 0; args != null && i < args.length; i++) {
            Parameter parameter = null;
            for (Annotation a : annotations[i]) {
                if (a instanceof Parameter) {
                    parameter = (Parameter) a;
                }
            }
            if (parameter == null) {
                body = args[i];
            } else if (args[i] != null) {
                String value = String.valueOf(args[i]);
                if ("header".equals(parameter.location())) {
                    request.header(parameter.name(), value);
                } else if ("path".equals(parameter.location())) {
                    path = path.replace("{" + parameter.name() + "}", value);
                } else {
                    query.append(query.length() == 0 ? "" : "&").append(parameter.name()).append('=').append(value);
                }
            }
        }
        HttpUrl url = HttpUrl.get(root + path + (query.length() == 0 ? "" : "?" + query));
        if (apiKey != null) {
            request.header("x-api-key", apiKey);
        }
        String methodName = operation.method().toUpperCase();
        RequestBody requestBody = body == null ? null : RequestBody.create(JSON, new Gson().toJson(body));
        if (requestBody == null && ("POST".equals(methodName) || "PUT".equals(methodName))) {
            requestBody = RequestBody.create(JSON, "");
        }
        request.url(url).method(methodName, requestBody);
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new ApiClientException(response.code() + " " + text, response.code(), null);
            }
            if (method.getReturnType() == void.class) {
                return null;
            }
            return new Gson().fromJson(text, method.getGenericReturnType());
        } catch (IOException e) {
            throw new ApiClientException(e.toString(), 0, e);
        }
    }
}
