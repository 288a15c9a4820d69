/*
 * Runtime annotation that maps a field to a table column, with its SQL type, the schema version
 * that added it, and key and constraint flags.
 */
package huawei.wisecamera.foundation.provider.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 属性和表字段的关联
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    /**
     * Column名称
     */
    String name();

    /**
     * Column字段类型
     */
    FieldType type() default FieldType.TEXT;

    /**
     * 声明版本(增量)
     */
    int since() default 1;

    boolean primary() default false;

    boolean autoIncrement() default false;

    boolean unique() default false;

    boolean notNull() default false;

    // Value types a column can declare, with TEXT as the default.
    enum FieldType {
        NULL, INTEGER, LONG, TEXT, BLOB, REAL
    }
}
