/*
 * Checks that a reflected method is public, static, returns Template and takes no arguments, then
 * invokes it and returns the text of its result. A failed check throws a
 * ReflectiveOperationException whose message names the class and method.
 */
package mitevel.plugin;

import mitevel.Template;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

final class TemplateMethodRunner {

  private TemplateMethodRunner() {}

  static String generateJson(final Method method) throws ReflectiveOperationException {
    if (!Modifier.isPublic(method.getModifiers())) {
      throw new ReflectiveOperationException(
          String.format(
              "%s#%s: methods annotated with @GenerateTemplate must be public%n",
              method.getDeclaringClass().getCanonicalName(), method.getName()));
    }
    if (!Modifier.isStatic(method.getModifiers())) {
      throw new ReflectiveOperationException(
          String.format(
              "%s#%s: methods annotated with @GenerateTemplate must be static%n",
              method.getDeclaringClass().getCanonicalName(), method.getName()));
    }
    // Types are compared by canonical name, not by Class identity, because the method's return
    // type may be loaded by a different class loader.
    if (!Template.class.getCanonicalName().equals(method.getReturnType().getCanonicalName())) {
      throw new ReflectiveOperationException(
          String.format(
              "%s#%s: methods annotated with @GenerateTemplate must return %s%n",
              method.getDeclaringClass().getCanonicalName(),
              method.getName(),
              Template.class.getCanonicalName()));
    }
    if (method.getParameterCount() != 0) {
      throw new ReflectiveOperationException(
          String.format(
              "%s#%s: methods annotated with @GenerateTemplate must have zero args%n",
              method.getDeclaringClass().getCanonicalName(), method.getName()));
    }
    // The receiver is null because the method is static. If the invoked method throws, the
    // exception is wrapped in InvocationTargetException, which the caller catches as a
    // ReflectiveOperationException.
    return method.invoke(null).toString();
  }
}
