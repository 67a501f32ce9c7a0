// Stand-in for Mixin's Mixins (reads a mixin config; the stand-in's target methods call its @Inject handlers).
package org.spongepowered.asm.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class Mixins {
    private record Handler(Class<?> target, String method, String at, boolean cancellable, Object mixin, Method handler) {
        boolean matches(Object target, String method, String at) {
            return this.target.isInstance(target) && this.method.equals(method) && this.at.equals(at);
        }
    }

    private static final List<Handler> HANDLERS = new CopyOnWriteArrayList<>();
    private static final Set<String> CONFIGS = ConcurrentHashMap.newKeySet();

    private Mixins() {
    }

    public static void addConfiguration(String configFile) {
        if (!CONFIGS.add(configFile)) {
            return;
        }
        String json = read(configFile);
        Matcher pkg = Pattern.compile("\"package\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        String prefix = pkg.find() ? pkg.group(1) + "." : "";
        // Only the mixins and client lists are read; a server list and the other config keys are
        // ignored here, unlike real configs, where the server list is applied on dedicated
        // servers.
        for (String list : new String[] {"mixins", "client"}) {
            Matcher array = Pattern.compile("\"" + list + "\"\\s*:\\s*\\[([^\\]]*)]").matcher(json);
            if (array.find()) {
                Matcher name = Pattern.compile("\"([^\"]+)\"").matcher(array.group(1));
                while (name.find()) {
                    load(prefix + name.group(1));
                }
            }
        }
    }

    // Called by a stand-in target at HEAD or RETURN of a void method.
    public static void inject(Object target, String method, String at, Object... args) {
        for (Handler handler : HANDLERS) {
            if (handler.matches(target, method, at)) {
                call(handler, args, new CallbackInfo(method, handler.cancellable));
            }
        }
    }

    // Called by a stand-in target at RETURN of a value method; returns the value the handlers leave.
    public static <R> R injectReturn(Object target, String method, R returnValue, Object... args) {
        R value = returnValue;
        for (Handler handler : HANDLERS) {
            if (handler.matches(target, method, "RETURN")) {
                CallbackInfoReturnable<R> info = new CallbackInfoReturnable<>(method, handler.cancellable, value);
                call(handler, args, info);
                value = info.getReturnValue();
            }
        }
        return value;
    }

    private static ClassLoader loader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : Mixins.class.getClassLoader();
    }

    private static String read(String resource) {
        try (InputStream in = loader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalArgumentException("Mixin config " + resource + " was not found on the classpath");
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Could not read mixin config " + resource, e);
        }
    }

    private static void load(String className) {
        try {
            Class<?> mixinClass = Class.forName(className, true, loader());
            Mixin mixin = mixinClass.getAnnotation(Mixin.class);
            if (mixin == null) {
                throw new IllegalStateException(className + " has no @Mixin");
            }
            Constructor<?> constructor = mixinClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object instance = constructor.newInstance();
            for (Method method : mixinClass.getDeclaredMethods()) {
                Inject inject = method.getAnnotation(Inject.class);
                if (inject == null) {
                    continue;
                }
                method.setAccessible(true);
                for (Class<?> target : mixin.value()) {
                    for (String name : inject.method()) {
                        // Everything from the opening parenthesis is dropped, so handlers match by
                        // method name alone and overloads are not told apart, unlike Mixin, which
                        // can use the descriptor to pick one.
                        int descriptor = name.indexOf('(');
                        String targetMethod = descriptor < 0 ? name : name.substring(0, descriptor);
                        for (At at : inject.at()) {
                            HANDLERS.add(new Handler(target, targetMethod, at.value(), inject.cancellable(), instance, method));
                        }
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load mixin " + className, e);
        }
    }

    private static void call(Handler handler, Object[] args, CallbackInfo info) {
        List<Object> params = new ArrayList<>();
        if (handler.handler.getParameterCount() > 1) {
            params.addAll(List.of(args));
        }
        params.add(info);
        try {
            handler.handler.invoke(handler.mixin, params.toArray());
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (e.getCause() instanceof Error error) {
                throw error;
            }
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
