// Stand-in for Flutter's method channel, which the Flutter host hands in; the engine is not rebuilt here.
package bridge;

public interface MethodInvoker {
    void invoke(String method, Object arguments, Object result);
}
