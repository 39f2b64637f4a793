/*
 * Builds two CloudFormation templates, each marked with @GenerateTemplate and the name of its JSON
 * file. Both go through one private helper that puts a Description and a single named resource
 * under Resources.
 */
package example;

import mitevel.Template;
import mitevel.annotation.GenerateTemplate;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Templates {

  @GenerateTemplate(named = "bucket.json")
  public static Template bucket() {
    return template("A bucket for uploads", "Uploads", Map.of("Type", "AWS::S3::Bucket"));
  }

  @GenerateTemplate(named = "queue.json")
  public static Template queue() {
    return template(
        "A queue of jobs",
        "Jobs",
        Map.of("Type", "AWS::SQS::Queue", "Properties", Map.of("VisibilityTimeout", 60)));
  }

  private static Template template(String description, String name, Map<String, ?> resource) {
    // A LinkedHashMap keeps Description ahead of Resources in the printed JSON, because Gson
    // writes map entries in iteration order.
    final Map<String, Object> sections = new LinkedHashMap<>();
    sections.put("Description", description);
    sections.put("Resources", Map.of(name, resource));
    return new Template(sections);
  }
}
