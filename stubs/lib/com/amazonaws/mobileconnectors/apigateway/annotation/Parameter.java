/* Stand-in for the AWS Mobile SDK API Gateway client annotations (aws-android-sdk-apigateway-core). */
package com.amazonaws.mobileconnectors.apigateway.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A call argument sent as a header, a query parameter or a path part; an argument without it is the body. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Parameter {
    String name();

    String location();
}
