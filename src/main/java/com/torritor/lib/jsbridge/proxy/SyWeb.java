/*
 * Connects a WebView's page to Java in both directions. The constructor enables JavaScript and
 * exposes this object to the page as SyBridge. register then fills a name-to-method map that call
 * reads whenever the page invokes SyBridge.call. create builds a dynamic proxy whose annotated
 * methods turn their arguments into JSON, put them into a script string and run it through the
 * WebView.
 */
package com.torritor.lib.jsbridge.proxy;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.torritor.lib.jsbridge.SyHandler;
import com.torritor.lib.jsbridge.register.ToJson;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * The bridge between Java and the page. The page calls {@code SyBridge.call(name, json)} to reach
 * a registered {@link SyHandler}; an interface made by {@link #create} calls page functions, on
 * the UI thread.
 */
public class SyWeb {

    public static final String BRIDGE = "SyBridge";

    private final WebView webView;
    private final Gson gson = new Gson();
    /**
     * Keyed by SyHandler name, and the first registration of a name wins. The map is concurrent
     * because call runs on the WebView's bridge thread while register may run elsewhere.
     */
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();

    private record Handler(Object target, Method method) {
    }

    /** A page call made at invoke(). */
    public interface Call {
        void invoke();
    }

    public SyWeb(WebView webView) {
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, BRIDGE);
    }

    /** Collects the object's handlers, its own before its superclasses'. */
    public void register(Object target) {
        // Walks up the class chain so inherited handlers are found. Names already present are
        // skipped, so a subclass method shadows a superclass one of the same name, and a later
        // registered object cannot take over a name.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                SyHandler handler = method.getAnnotation(SyHandler.class);
                if (handler != null && !handlers.containsKey(handler.value())) {
                    // Handlers may sit in non-public classes, such as the anonymous object from
                    // AppMarket.payWebObserver. Reflection cannot invoke their public methods
                    // without this.
                    method.setAccessible(true);
                    handlers.put(handler.value(), new Handler(target, method));
                }
            }
        }
    }

    /** Runs the named handler with the page's JSON; its return value goes back as JSON. */
    @JavascriptInterface
    public String call(String name, String json) throws ReflectiveOperationException {
        Handler handler = handlers.get(name);
        if (handler == null) {
            // An unknown name returns null to the page instead of throwing.
            return null;
        }
        Class<?>[] types = handler.method.getParameterTypes();
        Object[] args = new Object[types.length];
        // Every parameter receives the same page JSON. Parameters marked @ToJson are parsed into
        // their declared type and the rest get the raw string. For example, (@ToJson ThirdPayInfo
        // info) gets a parsed object, while (String raw) gets the text exactly as sent.
        for (int i = 0; i < types.length; i++) {
            boolean parse = handler.method.getParameters()[i].isAnnotationPresent(ToJson.class);
            args[i] = parse ? gson.fromJson(json, types[i]) : json;
        }
        Object result = handler.method.invoke(handler.target, args);
        // Void handlers give null. Any other result is serialized, so a String result comes back
        // quoted as a JSON string.
        return handler.method.getReturnType() == void.class ? null : gson.toJson(result);
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> api) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, method, args) -> {
            // Each argument becomes JSON and the pieces are comma-joined. A method named f called
            // with ("a", 2) produces the script f("a",2), and a call with no arguments gives f().
            String params = args == null ? "" : Arrays.stream(args).map(gson::toJson).collect(Collectors.joining(","));
            // Every interface method must carry SyCallHandler, because its value is read
            // unconditionally here.
            String script = method.getAnnotation(SyCallHandler.class).value() + "(" + params + ")";
            // Posting moves evaluateJavascript onto the WebView's UI thread, and the script's
            // result is ignored.
            Call call = () -> webView.post(() -> webView.evaluateJavascript(script, null));
            // Methods returning Call get a deferred call that the caller runs later. Any other
            // return type runs the script now and yields null.
            if (method.getReturnType() == Call.class) {
                return call;
            }
            call.invoke();
            return null;
        });
    }
}
