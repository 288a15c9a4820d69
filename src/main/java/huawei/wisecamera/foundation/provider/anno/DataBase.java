package huawei.wisecamera.foundation.provider.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据库映射
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface DataBase {

    /**
     * 数据库名称
     */
    String name();

    /**
     * 数据库版本(初始)
     */
    int since() default 1;

    /**
     * 数据表声明
     */
    Class<?>[] tables() default {};

    /**
     * 数据库访问入口
     */
    String authority();
}
