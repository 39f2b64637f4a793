/*
 * Runs as a Maven goal that finds methods marked with GenerateTemplate in the project's compiled
 * code and writes each one's output to a file. It builds a class loader from the compile
 * classpath, scans it with Reflections for annotated methods, and has TemplateMethodRunner check
 * and invoke each method to get its text. The text is written under the project base directory,
 * using the annotation's named value as the file name. Every failure is wrapped in a
 * MojoExecutionException with an empty message.
 */
package mitevel.plugin;

import mitevel.annotation.GenerateTemplate;

import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collection;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Component;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.ResolutionScope;
import org.apache.maven.project.MavenProject;
import org.reflections.Reflections;
import org.reflections.scanners.MethodAnnotationsScanner;
import org.reflections.scanners.TypeAnnotationsScanner;
import org.reflections.util.ClasspathHelper;
import org.reflections.util.ConfigurationBuilder;

@Mojo(
    name = "generate-cloud-formation-template",
    requiresDependencyResolution = ResolutionScope.COMPILE
)
public final class GenerateCloudFormationTemplate extends AbstractMojo {

  @Component private MavenProject project;

  public void execute() throws MojoExecutionException, MojoFailureException {
    // The loader is closed only after the loop, so scanning and invoking all happen while it is
    // still open.
    try (URLClassLoader child = getClassLoader()) {
      Collection<Method> methods = getTemplateMethods(child);
      for (Method method : methods) {
        final String templateOutput;
        try {
          templateOutput = TemplateMethodRunner.generateJson(method);
        } catch (ReflectiveOperationException e) {
          throw new MojoExecutionException("", e);
        }
        final String fileName = getOutputFilename(method);
        // PrintWriter(String) creates or truncates the file; a base directory of /work/app and a
        // named value of stack.json give /work/app/stack.json.
        try (PrintWriter writer = new PrintWriter(project.getBasedir() + "/" + fileName)) {
          writer.write(templateOutput);
        } catch (FileNotFoundException e) {
          throw new MojoExecutionException("", e);
        }
      }
    } catch (IOException e) {
      throw new MojoExecutionException("", e);
    }
  }

  /**
   * Each compile classpath entry, whether a directory or a jar, becomes one URL. With no parent
   * given, URLClassLoader uses the system class loader as its parent.
   */
  private URLClassLoader getClassLoader() {
    final ImmutableList.Builder<URL> builder = ImmutableList.builder();
    try {
      for (final String elem : project.getCompileClasspathElements()) {
        builder.add(new File(elem).toURI().toURL());
      }
    } catch (Exception e) {
      // Checked exceptions from classpath resolution or URL conversion are rethrown unchecked.
      throw Throwables.propagate(e);
    }
    final ImmutableList<URL> urls = builder.build();
    return new URLClassLoader(urls.toArray(new URL[urls.size()]));
  }

  /**
   * Only the class loader built from the project is scanned, so the plugin's own classes are not
   * searched for annotated methods.
   */
  private static Collection<Method> getTemplateMethods(final ClassLoader loader) {
    final ConfigurationBuilder config = new ConfigurationBuilder();
    config.setUrls(ClasspathHelper.forClassLoader(loader));
    config.setClassLoaders(new ClassLoader[] {loader});
    config.setScanners(new MethodAnnotationsScanner(), new TypeAnnotationsScanner());
    return new Reflections(config).getMethodsAnnotatedWith(GenerateTemplate.class);
  }

  /**
   * The name is read from the declared annotations on the reflected method itself.
   */
  private static String getOutputFilename(final Method method) {
    for (final Annotation annotation : method.getDeclaredAnnotations()) {
      // The annotation comes from another class loader, so its value is read through the proxy's handler.
      if (annotation instanceof Proxy
          && annotation.annotationType().getName().equals(GenerateTemplate.class.getName())) {
        try {
          // The handler is given the plugin-side named method, and it looks up the value by member
          // name, so no cast to the other loader's type is needed.
          return (String)
              Proxy.getInvocationHandler(annotation)
                  .invoke(annotation, GenerateTemplate.class.getMethod("named"), new Object[0]);
        } catch (Throwable e) {
          throw Throwables.propagate(e);
        }
      }
    }
    // This is reached only when no matching annotation is found, which the annotation scan is
    // expected to rule out.
    throw new RuntimeException("shouldn't happen");
  }
}
