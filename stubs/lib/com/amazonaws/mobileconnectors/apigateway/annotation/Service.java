/* Stand-in for the AWS Mobile SDK API Gateway client annotations (aws-android-sdk-apigateway-core), which no
 * registry here serves: only the members that the generated client interfaces in this app use. */
package com.amazonaws.mobileconnectors.apigateway.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The API's base address, on a client interface. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Service {
    String endpoint();
}
