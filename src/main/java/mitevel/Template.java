package mitevel;

import com.google.gson.GsonBuilder;

import java.util.Map;

/** A CloudFormation template: its top-level sections, in their order, written as JSON. */
public final class Template {

  private final Map<String, ?> sections;

  public Template(final Map<String, ?> sections) {
    this.sections = sections;
  }

  @Override
  public String toString() {
    return new GsonBuilder().setPrettyPrinting().create().toJson(sections);
  }
}
