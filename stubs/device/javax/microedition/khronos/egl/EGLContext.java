// Stand-in of the device's GL driver for tests: an EGL that offers one config and draws nothing.
package javax.microedition.khronos.egl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
  /**
   * Unlike Android's native EGL, every call here returns true, zero or null, and eglChooseConfig
   * fakes one config.
   */
  private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(
      EGLContext.class.getClassLoader(), new Class<?>[] {EGL10.class}, new InvocationHandler() {
        public Object invoke(Object proxy, Method method, Object[] args) {
          if (method.getName().equals("eglChooseConfig")) {
            EGLConfig[] configs = (EGLConfig[]) args[2];
            if (configs != null && configs.length > 0) configs[0] = new EGLConfig() {};
            ((int[]) args[4])[0] = 1;
          }
          Class<?> type = method.getReturnType();
          return type == boolean.class ? Boolean.TRUE : type == int.class ? Integer.valueOf(0) : null;
        }
      });

  public static EGL getEGL() {
    return EGL_INSTANCE;
  }

  public abstract GL getGL();
}
