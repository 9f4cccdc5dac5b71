/*
 * Resolves a request to an API object. It looks up the definition in ApiRegistry.getInstance() by
 * scope plus name and by source, and chooses the declared or the fallback definition. It then
 * checks the source and activity requirements and reuses or reflectively creates the object.
 * Objects are cached by class name per factory, so a factory holds at most one object per class.
 * View APIs get this factory's view handler and callback each time they are returned.
 */
package com.meituan.msi.api;

import androidx.lifecycle.Lifecycle;

import com.meituan.msi.bean.MsiException;
import com.meituan.msi.context.ContainerContext;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.view.MsiViewApi;
import com.meituan.msi.view.ViewCallback;
import com.meituan.msi.view.ViewHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理Api实例的创建逻辑
 */
public class ApiInstanceFactory {
    /**
     * 缓存的api实例
     * <p>
     * className -> instance
     */
    private Map<String, Object> instances = new HashMap<>();
    private ViewHandler viewHost;
    private ViewCallback viewCallback;

    /**
     * 从缓存的instance中找到请求对应的instance，没有则创建
     */
    <T> ApiInstance findInstance(ApiRequest<T> request) throws MsiException {
        ApiRegistry apiRegistry = ApiRegistry.getInstance();
        // The key is scope and name joined with no separator, so scope "default" and name
        // "getLocation" give "defaultgetLocation".
        ApiDefinition definition = apiRegistry.getDefinition(request.getScope() + request.getName(), request.getSource());
        if (definition != null) {
            ApiDefinition matched;
            boolean fallback;

            // A cached object of the declared class wins; otherwise an already cached fallback
            // object is used without consulting the flags.
            if (instances.containsKey(definition.apiClass.getName())) { //优先使用声明的api
                matched = definition;
                fallback = false;
            } else if (definition.fallbackDefinition != null && instances.containsKey(definition.fallbackDefinition.apiClass.getName())) { //fallback节点是否存在instances中
                matched = definition.fallbackDefinition;
                fallback = true;
            } else {
                matched = null;
                fallback = false;
            }

            /**
             * 没有命中则根据flag来决定要不要应用fallback
             */
            if (matched == null) {
                // When nothing is cached, the fallback is taken only if the flags allow it;
                // otherwise the declared definition is kept and created below.
                if (definition.fallbackDefinition != null && ApiFlags.shouldFallback(definition.flags)) {
                    definition = definition.fallbackDefinition;
                    fallback = true;
                }
            } else {
                definition = matched;
            }
            // A null sources set accepts any source; a non-null set without the request's source
            // yields null rather than an exception.
            if (definition.sources != null && !definition.sources.contains(request.getSource())) {
                return null;
            }

            if (definition.requiresActivity) {
                boolean isTopActivity = false;
                ContainerContext containerContext = request.getContainerContext().getContainerContext();
                if (containerContext != null && containerContext.getActivity() != null) {
                    Lifecycle.State state = containerContext.getLifecycleState();
                    // At least CREATED counts as attached, so a container that is only INITIALIZED
                    // or is DESTROYED fails this check and an exception is thrown.
                    if (state != null && state.isAtLeast(Lifecycle.State.CREATED)) {
                        isTopActivity = true;
                    }
                }
                if (!isTopActivity) {
                    throw new MsiException("no activity attached, api " + request.getName() + " returns fallback value");
                }
            }
            try {

                String className = definition.apiClass.getName();
                Object instance = instances.get(className);
                if (instance == null) {
                    // newInstance needs an accessible no-argument constructor; any failure is
                    // caught below, logged as a negative response and turned into a null result.
                    instance = definition.apiClass.newInstance();
                    instances.put(className, instance);
                }
                if (instance instanceof MsiViewApi) { //如果是MsiView的话，就设置viewHost
                    ((MsiViewApi) instance).setViewHost(viewHost);
                    if (viewCallback != null) {
                        ((MsiViewApi) instance).setViewCallback(viewCallback);
                    }
                }

                return new ApiInstance(instance, definition, fallback);

            } catch (Exception e) {
                e.printStackTrace();
                MsiLogger.error(ApiResponse.negativeResponse(null, e, ApiResponse.ErrorType.callbackValue));
                return null;
            }

        }
        return null;
    }
}
