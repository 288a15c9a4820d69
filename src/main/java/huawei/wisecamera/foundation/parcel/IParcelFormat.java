package huawei.wisecamera.foundation.parcel;

import android.support.annotation.NonNull;

import java.util.List;
import java.util.Map;

/**
 * 序列化和反序列化接口
 */
public interface IParcelFormat {

    /**
     * 转成Map
     *
     * @param object 对象
     * @return map结果
     */
    Map<String, Object> map(@NonNull Object object);

    /**
     * 序列化
     *
     * @param object 对象
     * @return 字符串
     */
    String string(@NonNull Object object);

    /**
     * 反序列化对象
     *
     * @param content 字符串
     * @param clazz   目标对象类型
     * @return 目标类型对象
     */
    <T> T object(String content, @NonNull Class<T> clazz);

    /**
     * 反序列化对象列表
     *
     * @param content 字符串
     * @param clazz   目标对象类型
     * @return 目标对象列表
     */
    <T> List<T> objects(String content, @NonNull Class<T> clazz);

    /**
     * 反序列化对象列表
     *
     * @param object 对象
     * @param clazz  目标对象类型
     * @return 目标对象列表
     */
    <T> List<T> opts(Object object, @NonNull Class<T> clazz);

    /**
     * 反序列化对象
     *
     * @param object 对象
     * @param clazz  目标对象类型
     * @return 目标对象
     */
    <T> T opt(Object object, @NonNull Class<T> clazz);
}
