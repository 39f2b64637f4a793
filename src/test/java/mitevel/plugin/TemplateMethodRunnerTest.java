/*
 * Checks that TemplateMethodRunner.generateJson rejects a method that breaks one rule for
 * @GenerateTemplate methods. It expects a ReflectiveOperationException whose message names the
 * method and the broken rule. Each of the four helpers below breaks exactly one rule.
 */
package mitevel.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import mitevel.Template;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class TemplateMethodRunnerTest {

  static Template notPublic() {
    return null;
  }

  public Template notStatic() {
    return null;
  }

  public static String notTemplate() {
    return "";
  }

  public static Template withArgs(int arg) {
    return null;
  }

  @ParameterizedTest
  @CsvSource({
    "notPublic, be public",
    "notStatic, be static",
    "notTemplate, return mitevel.Template",
    "withArgs, have zero args"
  })
  void eachBrokenRuleFailsWithItsMessage(String name, String rule) {
    // Finds the helper by its CSV name. Each name is declared once here, so findFirst is
    // unambiguous. A misspelled name fails through orElseThrow.
    final Method method =
        Arrays.stream(getClass().getDeclaredMethods())
            .filter(m -> m.getName().equals(name))
            .findFirst()
            .orElseThrow();
    final ReflectiveOperationException e =
        assertThrows(
            ReflectiveOperationException.class, () -> TemplateMethodRunner.generateJson(method));
    // For withArgs, the expected text is "…TemplateMethodRunnerTest#withArgs: methods annotated
    // with @GenerateTemplate must have zero args" followed by the platform line separator from %n.
    assertEquals(
        String.format(
            "mitevel.plugin.TemplateMethodRunnerTest#%s: methods annotated with @GenerateTemplate"
                + " must %s%n",
            name, rule),
        e.getMessage());
  }
}
