package com.classic.okhttp.pelderex.http;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 网络请求中自定义提示语加在方法上
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ReadText {

    /**
     * 自定义提示语
     */
    String text() default "";
}
