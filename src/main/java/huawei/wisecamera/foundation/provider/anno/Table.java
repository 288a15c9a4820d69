package huawei.wisecamera.foundation.provider.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据表声明
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    /**
     * 所属数据库
     */
    Class<?> db();

    /**
     * 表名称
     */
    String name() default "";

    /**
     * 声明版本(增量)
     */
    int since() default 1;
}
